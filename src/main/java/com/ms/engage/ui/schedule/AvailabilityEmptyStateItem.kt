/*
 * Renders the availability list's empty state as one lazy-list item: a centered message and an
 * outlined button that starts adding availability. The class keeps the view model, week calendar
 * state and context only so it can hand them to ScheduleClickHandler when the button is built.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel

internal class AvailabilityEmptyStateItem(
    private val viewModel: AvailabilityViewModel,
    private val calendarState: WeekCalendarState,
    private val context: Context,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The height is fixed because an item in a vertically scrolling list has no bounded height
        // to center against, so 500dp gives the message a region to sit in.
        Box(
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The first string is a format pattern, and the lowercased availability label
                // fills its placeholder; String.format uses the default locale here.
                Text(
                    text = String.format(stringResource(R.string.str_no_availability_added), stringResource(R.string.str_availability).lowercase()),
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = colorResource(R.color.grey_about),
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(5.dp))
                // The handler gets the constant 5 along with the shared view model, calendar state
                // and context, and a new handler object is made on each recomposition.
                OutlinedButton(
                    onClick = ScheduleClickHandler(viewModel, 5, calendarState, context),
                    colors = ButtonDefaults.buttonColors(
                        colorResource(R.color.recentPplBg),
                        colorResource(R.color.black_dark),
                    ),
                ) {
                    PersistentTextItem(stringResource(R.string.AddAvailability))
                }
            }
        }
    }
}
