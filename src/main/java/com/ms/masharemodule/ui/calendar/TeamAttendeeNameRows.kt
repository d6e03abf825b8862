/*
 * Renders team attendees as rounded chips flowing across a FlowRow. Each list entry becomes a Row
 * that holds its name, the fill colour is colorModel's feedListBGColor, and the text uses the view
 * model's black_dark, so both colour sources have to be ready before composition.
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

class TeamAttendeeNameRows(private val attendees: List<AttendeesTeamModel>, private val colorModel: ColorModel, private val viewModel: CalenderViewModel) {
    //Show attendees name in flow row with specific custom components
    @Composable
    operator fun FlowRowScope.invoke() {
        // Chips keep the order of the list, and an empty list leaves the flow row with no
        // children.
        attendees.forEach { attendee ->
            // Create background with specified radius and color for each chip
           val backgroundModifier = UiHelper.createRoundedBackground(
                8,
                Modifier.padding(5.dp),
                colorModel.feedListBGColor.toComposeColor()
            )
            // The inner padding totals 5dp on the top, bottom and start edges and 10dp on the end
            // edge, with the second padding call adding the extra end space.
            val modifier = backgroundModifier
                .padding(5.dp)
                .wrapContentHeight()
                .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The !! operators require a non-null attendee name and a non-null
                // viewModel.colorUtil; either null raises an exception while composing.
                Text(
                    text = attendee.name!!, modifier = Modifier.padding(0.dp),
                    color = viewModel.colorUtil!!.black_dark.toComposeColor()
                )
            }
        }
    }
}
