/*
 * Renders up to three read-only pill chips inside a flow row that summarise the active task
 * filters: status, time period and team. Each chip appears only when its backing state holds a
 * recognised value. Its label is chosen from that same state, so the chips follow whatever the
 * filter controls wrote into the shared Compose states. Because those states are read during
 * composition, the chips recompose when the states change.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.Cache.TaskCache
import com.ms.engage.utils.Constants

/**
 * Holds references to state owned by the caller; it never writes to them and only reads their
 * current values during composition.
 */
class TaskFilterChipsContent(
    private val statusFilterState: MutableState<String>,
    private val timePeriodState: MutableState<String>,
    private val customStartDateState: MutableState<String>,
    private val customEndDateState: MutableState<String>,
    private val showTeamChip: Boolean,
    private val teamFilterTypeState: MutableIntState,
    private val selectedTeamNameState: MutableState<String>
) {
    /**
     * Declared on FlowRowScope, so it can only be called inside a FlowRow, which wraps the chips
     * onto new lines when they do not fit.
     */
    @Composable
    fun FlowRowScope.Content() {
        // The status chip shows only for these five values; any other status string, including an
        // empty one, leaves it out.
        if(statusFilterState.value == Constants.STR_PENDING_TASK ||
            statusFilterState.value == Constants.MY_PENDING_TASK ||
            statusFilterState.value == Constants.ALL_PENDING_TASK ||
            statusFilterState.value == "Pending_Tasks" ||
            statusFilterState.value == Constants.STR_COMPLETED_TASK){
            // A corner radius of 99 dp is larger than half the chip height, which gives fully
            // rounded ends; the other two chips repeat this styling.
            Row(modifier = Modifier
                .border(1.5.dp, colorResource(R.color.tracker_info_icon_color), RoundedCornerShape(99.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically) {
                // If the cached plural task name is empty, it falls back to "Tasks" before being
                // inserted into the format strings.
                val tns = TaskCache.taskNamePlural.ifEmpty { "Tasks" }
                // The three pending values share the "my pending" label and ALL_PENDING_TASK gets
                // its own label. The only other case the guard lets through, STR_COMPLETED_TASK,
                // gets the completed label.
                Text(
                    text = if(statusFilterState.value == Constants.STR_PENDING_TASK || statusFilterState.value == Constants.MY_PENDING_TASK || statusFilterState.value == "Pending_Tasks")
                        String.format(stringResource(R.string.str_my_pending_tasks), tns)
                    else if (statusFilterState.value == Constants.ALL_PENDING_TASK)
                        String.format(stringResource(R.string.str_all_pending_tasks), tns)
                    else String.format(stringResource(R.string.str_my_completed_tasks), tns),
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp,
                    ))
            }
        }
        // Because && binds tighter than ||, the non-empty date check applies only to
        // CUSTOM_DATE_RANGE. "THIS_WEEK" shows even with empty dates, while "CUSTOM_DATE_RANGE"
        // with an empty end date shows no chip.
        if(timePeriodState.value == "ALL_TIME" ||
            timePeriodState.value == "THIS_WEEK" ||
            timePeriodState.value == "LAST_WEEK" ||
            timePeriodState.value == "THIS_MONTH" ||
            timePeriodState.value == "LAST_MONTH" ||
            timePeriodState.value == "CUSTOM_DATE_RANGE" && (customStartDateState.value.isNotEmpty() && customEndDateState.value.isNotEmpty())){
            Row(modifier = Modifier
                .border(1.5.dp, colorResource(R.color.tracker_info_icon_color), RoundedCornerShape(99.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically) {
                // Given the guard above, the else branch is reached only for "ALL_TIME".
                Text(
                    text = when(timePeriodState.value){
                        "THIS_WEEK" -> stringResource(R.string.str_this_week)
                        "LAST_WEEK" -> stringResource(R.string.str_last_week)
                        "THIS_MONTH" -> stringResource(R.string.str_this_month)
                        "LAST_MONTH" -> stringResource(R.string.str_last_month)
                        "CUSTOM_DATE_RANGE" -> stringResource(R.string.str_custom_rang)
                        else -> stringResource(R.string.str_all_time)
                    },
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp,
                    ))
            }
        }
        // The team chip is drawn only when showTeamChip is false. Type 0 means all teams, type 1
        // needs a selected name, and any other type hides the chip.
        if (!showTeamChip && (teamFilterTypeState.intValue == 0 || (teamFilterTypeState.intValue == 1 && selectedTeamNameState.value.isNotEmpty()))) {
            Row(modifier = Modifier
                .border(1.5.dp, colorResource(R.color.tracker_info_icon_color), RoundedCornerShape(99.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically) {
                // Shows the part of the selected team value after the "::" separator
                val sn = if (teamFilterTypeState.intValue == 0) stringResource(R.string.str_all_teams) else
                    if (selectedTeamNameState.value.isNotEmpty()) selectedTeamNameState.value.substring(selectedTeamNameState.value.indexOf("::") + 2, selectedTeamNameState.value.length) else selectedTeamNameState.value
                // For a value of "7::Design", indexOf returns 1, so the substring starts at 3 and
                // the chip shows "Design"; ellipsis and a single line stop long names from
                // widening the chip.
                Text(
                    text = sn,
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp,
                    ), overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
            }
        }
    }
}
