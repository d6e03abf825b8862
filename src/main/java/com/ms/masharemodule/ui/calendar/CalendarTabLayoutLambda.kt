/*
 * Holds the calendar view model, the tab list, the selected tab index, both calendar states, the
 * list scroll state and the header and event-date lists. When its composable Content runs, it
 * passes all of them unchanged to showCalendarTabLayout. The same state objects are handed on, so
 * changes made inside the layout are seen by whoever created them.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState

/**
 * Recomposes the calendar tab layout with the captured state.
 */
class CalendarTabLayoutLambda(
    val viewModel: com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel,
    val tabs: ArrayList<CalendarTabModel>,
    val tabIndex: MutableIntState,
    val daysOfWeek: kotlin.collections.List<java.time.DayOfWeek>,
    val monthState: CalendarState,
    val weekState: WeekCalendarState,
    val rememberLazyListState: androidx.compose.foundation.lazy.LazyListState,
    val calendarHeaderList: SnapshotStateList<kotlin.String>,
    val calendarEventDateList: SnapshotStateList<kotlin.String>,
    val refreshUIOnClick: MutableState<kotlin.Boolean>
) {
    @androidx.compose.runtime.Composable
    fun Content() {
        com.ms.masharemodule.ui.calendar.showCalendarTabLayout(viewModel, tabs, tabIndex, daysOfWeek, monthState, weekState, rememberLazyListState, calendarHeaderList, calendarEventDateList, refreshUIOnClick)
    }
}
