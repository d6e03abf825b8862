/*
 * Renders the summary row for the week held in the view model's selectedCard: a calendar icon,
 * then the week's start-to-end date range over a "week N" caption. A right-chevron icon is drawn
 * separately in the enclosing Box and aligned to its end. Because of that, the chevron overlays
 * the row's right edge instead of taking a place in the Row's left-to-right order.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText

@Composable
fun AvailabilityDateRow(viewModel: AddAvailabilityViewModel) {
    // TopStart is only the default alignment for the Box's children; the chevron below overrides
    // it with its own CenterEnd alignment.
    Box(contentAlignment = Alignment.TopStart) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 20.dp)
    ) {

        FontAwesomeText(
            modifier = Modifier,
            icon = R.string.far_fa_calendar,
            fontSize = 18.sp,
            color = colorResource(id = R.color.attendance_empty_icon_color)
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(horizontal = 14.dp)
        ) {
            // Both ends of the range go through getDateFromMillisecondsForDisplay. Each end falls
            // back to an empty string when no card is selected, and the two are joined by " - ".
            Text(
                text = getDateFromMillisecondsForDisplay(viewModel.selectedCard.value?.start_week ?: "") + " - " + getDateFromMillisecondsForDisplay(viewModel.selectedCard.value?.end_week ?: ""),
                fontWeight = FontWeight(400),
                fontSize = 17.sp,
                color = colorResource(R.color.black_dark)
            )

            // Unlike the range above, this line reads selectedCard with !!, so the row must only
            // be composed after a card has been selected.
            Text(
                text = stringResource(id = R.string.str_week) + " " + viewModel.selectedCard.value!!.week_num,
                fontWeight = FontWeight(400),
                fontSize = 12.sp,
                color = colorResource(R.color.tracker_info_icon_color)
            )
        }
    }
        FontAwesomeText(
            icon = R.string.far_fa_chevron_right,
            fontSize = 18.sp,
            color = colorResource(id = R.color.attendance_empty_icon_color),
            style = Constants.FA_ICON_STYLE_LIGHT_INT,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(horizontal = 18.dp, vertical = 12.dp)
        )
    }
}
