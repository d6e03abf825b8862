/*
 * Shows individual user attendees as rounded name chips inside a FlowRow. Because invoke extends
 * FlowRowScope, it can only be called from FlowRow content, and each attendee adds one Row chip
 * that the flow row wraps onto new lines. The fill comes from colorModel and the text colour from
 * viewModel.colorUtil.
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
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * Holds the user attendee list together with the two colour sources that invoke reads on every
 * composition.
 */
class UserAttendeeNameList(private val attendees: List<AttendeesUserModel>, private val colorModel: ColorModel, private val viewModel: CalenderViewModel) {

    @Composable
    operator fun FlowRowScope.invoke() {
        // One chip per entry in list order; an empty list renders nothing.
        attendees.forEach { attendee ->
            // Create background with specified radius and color for each chip
            var backgroundModifier: Modifier = Modifier.padding(5.dp)
            // The 5dp padding is applied before the rounded background is added, so it sits ahead
            // of the fill in the modifier chain rather than inside the chip.
            backgroundModifier = UiHelper.createRoundedBackground(
                8,
                backgroundModifier,
                colorModel.feedListBGColor.toComposeColor()
            )

            // Inside the chip, 5dp surrounds the text and the extra end padding brings the
            // trailing side to 10dp.
            val modifier = backgroundModifier
                .padding(5.dp)
                .wrapContentHeight()
                .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A null name or a null colorUtil fails the !! check and throws during
                // composition.
                Text(
                    text = attendee.name!!,
                    modifier = Modifier.padding(0.dp),
                    color = viewModel.colorUtil!!.black_dark.toComposeColor()
                )
            }
        }
    }
}
