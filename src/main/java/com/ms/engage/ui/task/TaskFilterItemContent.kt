/*
 * Draws one tappable row of the task filter screen: a divider, then a full-width box whose click
 * handler is ScheduleActionFunction built from the activity and the number 8. Inside, a row shows
 * a users icon followed by either a "select team" prompt or the chosen team's name in a rounded
 * chip, and a chevron sits at the box's right edge. The selected team is read from a MutableState
 * during composition, so any write to it elsewhere recomposes the row with the new text.
 */
package com.ms.engage.ui.task

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material.Text
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.ui.schedule.ScheduleActionFunction
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

@Composable
fun AnimatedVisibilityScope.TaskFilterItemContent(
    activity: TaskFilterActivity,
    selectedTeam: MutableState<String>
) {
    // The divider is emitted before the box, so it draws as a line above the row's tappable area.
    HorizontalDivider(color = colorResource(R.color.dialog_separator_color))
    // The box fills the width and owns the click, so a tap anywhere on the row, icon, chip or
    // chevron runs the same handler; children place themselves through their own align modifiers.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = ScheduleActionFunction(activity, 8)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 10.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The per-child CenterVertically alignment overrides the row's Top alignment, keeping
            // the icon centred against a chip that may wrap to two lines.
            FontAwesomeText(
                Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically),
                R.string.far_fa_users,
                16.sp,
                colorResource(R.color.task_icon_color),
                Constants.FA_ICON_STYLE_LIGHT_INT
            )

            // An empty string means no team is chosen yet, so the localized prompt is shown in
            // place of a chip.
            if (selectedTeam.value.isEmpty()) {
                Text(
                    text = stringResource(
                        R.string.str_select_team
                    ),
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .align(Alignment.CenterVertically),
                    color = colorResource(R.color.black_dark),
                    fontSize = 17.sp
                )
            }
            // Both branches test the same value, so exactly one of the two texts is composed on
            // each pass.
            if (selectedTeam.value.isNotEmpty()) {
                // For example "12::Sales" gives indexOf 2, plus the two delimiter characters gives
                // 4, and the chip shows "Sales"; longer names wrap to two lines and are then
                // ellipsized.
                Text(
                    // The stored value has the form "<id>::<name>"; only the name is shown
                    text = selectedTeam.value.substring(selectedTeam.value.indexOf("::") + 2),
                    modifier = UiHelper.createRoundedBackground(99, Modifier.padding(start = 10.dp, end = 20.dp), colorResource(R.color.multiple_choice_bg_color))
                        .padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 4.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // Aligned CenterEnd in the box and drawn after the row, so it sits at the far right over
        // the same area the row occupies.
        FontAwesomeText(
            Modifier
                .wrapContentSize()
                .padding(10.dp)
                .align(Alignment.CenterEnd),
            R.string.far_fa_chevron_right,
            17.sp,
            colorResource(R.color.attendance_empty_icon_color),
            Constants.FA_ICON_STYLE_LIGHT_INT
        )
    }
}
