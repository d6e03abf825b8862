/*
 * A composable that passes its calendar state, day callback, tab index, shift-hours text, shift
 * predicate, scope and preferences unchanged to CalendarLayout and adds no layout of its own.
 */
package com.ms.engage.ui.schedule

import kotlinx.coroutines.Job
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import kotlinx.coroutines.CoroutineScope

@Composable
fun CalendarLayoutContent(
    state: WeekCalendarState,
    rememberCoroutineScope: (WeekDay) -> Job,
    tabIndex: MutableState<Int>,
    totalShiftHours: MutableState<String>,
    isShiftOnThisDay: (WeekDay) -> Boolean,
    scope: CoroutineScope,
    mPrefs: SharedPreferences
) {
    // Arguments are positional, so their order must match CalendarLayout's parameter list.
    CalendarLayout(
        state,
        rememberCoroutineScope,
        tabIndex,
        totalShiftHours,
        isShiftOnThisDay,
        scope,
        mPrefs,
    )
}
