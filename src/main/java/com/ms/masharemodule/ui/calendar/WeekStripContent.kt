/*
 * Stores the arguments for the calendar week strip. When invoked with a Composer, it forwards them
 * all to CalendarWeekStrip during composition. The file-level suppression lets the file reference
 * declarations that Kotlin would otherwise reject as not visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.updateChangedFlags

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

/** Content block that recomposes the calendar week strip. */
class WeekStripContent(
    val showWeekStrip: Boolean,
    val viewModel: CalenderViewModel,
    val calendarHeaderList: SnapshotStateList<Any?>,
    val calendarEventDateList: SnapshotStateList<Any?>,
    val rememberLazyListState: (Composer, Int) -> Any?,
    val daysOfWeek: List<Any?>,
    val monthState: CalendarState,
    val weekState: WeekCalendarState,
    val refreshUIOnClick: MutableState<Any?>,
    val changedFlags: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The stored changedFlags have bit 1 set before passing through updateChangedFlags, and
        // defaultFlags are passed on unchanged. The flags come from the stored fields, not from
        // the changed argument of invoke.
        CalendarWeekStrip(showWeekStrip, viewModel, calendarHeaderList, calendarEventDateList,
            rememberLazyListState = rememberLazyListState,
            daysOfWeek, monthState, weekState, refreshUIOnClick, composer,
        updateChangedFlags(changedFlags or 1), defaultFlags)
    }
}
