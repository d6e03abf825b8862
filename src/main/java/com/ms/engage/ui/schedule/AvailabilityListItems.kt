package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.padding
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

/** Placeholder rows filling the availability tab while its list loads. */
@Composable
fun ShowAvailabilityBusyIndicator(padding: androidx.compose.foundation.layout.PaddingValues) {
    androidx.compose.foundation.lazy.LazyColumn(modifier = androidx.compose.ui.Modifier.padding(padding)) {
        items(10) { ShimmerAvailabilityItem() }
    }
}

/** Said in the availability tab when the user has no team members whose availability to show. */
@Composable
fun ShowNoUserAvailabilityMessage(padding: androidx.compose.foundation.layout.PaddingValues) {
    EmptyListView(padding, com.ms.engage.R.string.no_team_members_available)
}
