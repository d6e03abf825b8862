package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel

/** The placeholder row of the availability list while it loads. */
@Composable
fun AvailabilityLoaderItem() {
    ShimmerAvailabilityItem()
}

/** The availability list's failure row: the message with a retry that reloads the visible week. */
fun LazyListScope.AvailabilityErrorItem(viewModel: AvailabilityViewModel, calendarState: WeekCalendarState, context: Context) {
    item { with(AvailabilityEmptyStateItem(viewModel, calendarState, context)) { invoke() } }
}
