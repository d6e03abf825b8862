/*
 * Renders a two-row team filter, an all-teams row and a specific-team row, with a check icon on
 * the row matching selectedTeamState (0 or 1). Clicks on each row go to a separate handler object
 * that gets the same selection state and filter view model, so selection changes come back through
 * the MutableIntState and recompose the check marks. The specific-team row also reveals
 * TaskFilterItemContent, which shares dialogState and the activity with the all-teams handler.
 */
package com.ms.engage.ui.task

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

@Composable
fun TeamFilterContent(
    selectedTeamState: MutableIntState,
    filterViewModel: TaskFilterViewModel,
    dialogState: MutableState<String>,
    activity: TaskFilterActivity
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The whole full-width row is clickable, not just its text, and the handler gets the
        // dialog state and activity as well as the selection.
        Box(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = FilterClickListener(
                    selectedTeamState,
                    filterViewModel,
                    dialogState,
                    activity
                )),
            Alignment.TopStart
        ) {
            Text(
                modifier = Modifier
                    .padding(vertical = 12.dp, horizontal = 10.dp)
                    .align(Alignment.CenterStart),
                text = stringResource(R.string.str_all_teams),
                fontSize = 17.sp,
                color = colorResource(R.color.black_dark)
            )
            // Value 0 marks all teams; any other value leaves this row unchecked.
            if (selectedTeamState.intValue == 0) {
                FontAwesomeText(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                    resId = R.string.far_fa_check,
                    fontSize = 17.sp,
                    color = colorResource(R.color.theme_color),
                    charStyle = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
        HorizontalDivider(
            color = colorResource(R.color.dialog_separator_color)
        )

        // This row's handler gets only the selection state, the view model and the fixed argument
        // 0, not the dialog state or activity.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = FilterOptionClickHandler(
                    selectedTeamState,
                    filterViewModel,
                    0
                )),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.str_specific_team),
                modifier = Modifier
                    .padding(vertical = 12.dp, horizontal = 10.dp)
                    .align(Alignment.CenterStart),
                fontSize = 17.sp,
                color = colorResource(R.color.black_dark)
            )
            // Value 1 marks a specific team; a value other than 0 or 1 would check neither row.
            if (selectedTeamState.intValue == 1) {
                FontAwesomeText(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(10.dp)
                        .align(Alignment.CenterEnd),
                    resId = R.string.far_fa_check,
                    fontSize = 17.sp,
                    color = colorResource(R.color.theme_color),
                    charStyle = Constants.FA_ICON_STYLE_LIGHT_INT
                )
            }
        }
        // The team picker content appears only while a specific team is selected and animates away
        // when the value leaves 1.
        AnimatedVisibility(visible = selectedTeamState.intValue == 1) {
            TaskFilterItemContent(activity, dialogState)
        }
    }
}
