// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the week calendar: a row of weeks, one page wide each, snapping a week at a time.
package com.kizitonwose.calendar.compose

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.compose.weekcalendar.rememberWeekCalendarState
import com.kizitonwose.calendar.core.WeekDay

@Composable
fun WeekCalendar(
    modifier: Modifier = Modifier,
    state: WeekCalendarState = rememberWeekCalendarState(),
    dayContent: @Composable BoxScope.(WeekDay) -> Unit,
) {
    LazyRow(
        modifier = modifier,
        state = state.listState,
        flingBehavior = rememberSnapFlingBehavior(state.listState),
    ) {
        items(count = state.weekCount, key = { it }) { index ->
            Row(modifier = Modifier.fillParentMaxWidth()) {
                for (day in state.week(index).days) {
                    Box(modifier = Modifier.weight(1f)) {
                        dayContent(day)
                    }
                }
            }
        }
    }
}
