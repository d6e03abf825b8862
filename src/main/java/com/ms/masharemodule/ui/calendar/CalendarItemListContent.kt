/*
 * Composable entry point for the calendar's scrolling event list. It keeps no state of its own:
 * the view model, scroll state, header and date lists, tab and calendar states, network flag and
 * callbacks all come from the caller and reach ShowCalendarItemList unchanged.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import java.time.DayOfWeek

/**
 * Shows the calendar item list by passing all arguments on to [ShowCalendarItemList].
 * */
@Composable
fun CalendarItemListContent(
    viewModel: CalenderViewModel,
    rememberLazyListState: LazyListState,
    calendarHeaderList: SnapshotStateList<String>,
    calendarEventDateList: SnapshotStateList<String?>,
    tabs: ArrayList<MSTab>,
    tabIndex: MutableIntState,
    daysOfWeek: List<DayOfWeek>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    refreshUIOnClick: MutableState<Int>,
    isNetworkAvailable: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler,
    retry: () -> Unit,
    scrollIndex: (Int, Boolean) -> Unit,
    onLoadMore: () -> Unit,
) {
    // The arguments are passed by position. retry and onLoadMore are both () -> Unit, so if their
    // order changed here or in the callee, the compiler would not flag it and the two callbacks
    // would swap.
    ShowCalendarItemList(
        viewModel,
        rememberLazyListState,
        calendarHeaderList,
        calendarEventDateList,
        tabs,
        tabIndex,
        daysOfWeek,
        monthState,
        weekState,
        refreshUIOnClick,
        isNetworkAvailable,
        nativeMethodHandler,
        retry,
        scrollIndex,
        onLoadMore
    )
}
