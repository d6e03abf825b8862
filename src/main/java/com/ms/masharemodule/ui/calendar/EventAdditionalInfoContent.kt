/*
 * Shows a card with a bold title and, below it, one bulleted line per filled-in field of the
 * event's additional info. The info is read from a MutableState during composition, so the card
 * recomposes when that state is replaced. While the state holds null, only the title and spacer
 * appear.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.masharemodule.model.EventAdditionalInfoModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

class EventAdditionalInfoContent(
    private val colorModel: ColorModel,
    private val title: String,
    private val eventInfo: MutableState<EventAdditionalInfoModel?>,
) {

    @Composable
    operator fun invoke() {
        // Padding comes before background in the chain, so the 16dp margin stays outside the card
        // colour rather than being filled by it.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .background(toComposeColor(colorModel.cardWhiteColor)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = toComposeColor(colorModel.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Fields are checked in a fixed order: audience, invite, RSVP, then RSVP organizer.
            // Null and empty strings are both skipped, so an info with only invite set yields a
            // single bullet line.
            eventInfo.value?.let { info ->
                info.additional_info_audience?.takeIf { it.isNotEmpty() }?.let {
                    // The bullet text reads the property again instead of using the takeIf value,
                    // which gives the same non-empty string.
                    InfoItem("• ${info.additional_info_audience}", colorModel)
                }
                info.additional_info_invite?.takeIf { it.isNotEmpty() }?.let {
                    InfoItem("• ${info.additional_info_invite}", colorModel)
                }
                info.additional_info_rsvp?.takeIf { it.isNotEmpty() }?.let {
                    InfoItem("• ${info.additional_info_rsvp}", colorModel)
                }
                info.additional_info_rsvp_organizer?.takeIf { it.isNotEmpty() }?.let {
                    InfoItem("• ${info.additional_info_rsvp_organizer}", colorModel)
                }
            }

        }
    }
}
