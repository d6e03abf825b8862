/*
 * Lays out team attendees as rounded name chips inside a FlowRow. invoke is an extension on
 * FlowRowScope, so it has to be called from a FlowRow content lambda; each attendee emits one Row,
 * and the flow row wraps those chips across lines. The chip fill comes from colorModel and the
 * text colour from viewModel.colorUtil.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

class TeamAttendeeNameList(private val attendees: List<AttendeesTeamModel>, private val colorModel: ColorModel, private val viewModel: CalenderViewModel) {

    @Composable
    operator fun FlowRowScope.invoke() {
        // An empty list emits nothing, and every entry produces exactly one chip in list order.
        attendees.forEach { attendee ->
            // Create background with specified radius and color for each chip
            var backgroundModifier: Modifier = Modifier.padding(5.dp)
            // The background helper receives the modifier that already holds the 5dp padding, so
            // that padding sits ahead of the fill in the chain.
            backgroundModifier = UiHelper.createRoundedBackground(
                8,
                backgroundModifier,
                colorModel.feedListBGColor.toComposeColor()
            )

            // The padding after the background insets the name: 5dp on every side plus another 5dp
            // at the end, which gives 10dp at the end edge.
            val modifier = backgroundModifier
                .padding(5.dp)
                .wrapContentHeight()
                .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both name and colorUtil are forced with !!, so a null attendee name or a missing
                // colorUtil throws during composition.
                Text(
                    text = attendee.name!!,
                    modifier = Modifier.padding(0.dp),
                    color = viewModel.colorUtil!!.black_dark.toComposeColor()
                )
            }
        }
    }
}
