/*
 * Refresh handler for the calendar screen: each call launches a coroutine that reruns retry,
 * resets the view model's dates, requests a schedule fetch, toggles a UI flag and scrolls the
 * month and week calendars back to today.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.toKotlinLocalDate

class CalendarRefreshAction(
    private val refreshScope: CoroutineScope,
    private val retry: () -> Unit,
    private val viewModel: CalenderViewModel,
    private val startDateEpochMillis: Ref.LongRef,
    private val colorModel: ColorModel?,
    private val scope: CoroutineScope,
    private val repo: CalendarRepo,
    private val todayEpochMillis: Ref.LongRef,
    private val todayFormattedDate: Ref.ObjectRef<String>,
    private val refreshUIOnClick: MutableState<Boolean>,
    private val monthState: CalendarState,
    private val weekState: WeekCalendarState
) : Function0<Unit> {
    override fun invoke() {
        // The calendar scroll calls are suspend functions, so the whole sequence runs in a
        // coroutine, reading each Ref holder when it runs.
        refreshScope.launch {
            retry()
            // Week start and today both take startDateEpochMillis, so they match after a refresh.
            viewModel.currentWeekStartDate.value = startDateEpochMillis.element
            viewModel.todayMillis.value = startDateEpochMillis.element
            colorModel?.calendarScheduleFetch(
                scope,
                repo,
                todayEpochMillis.element,
                todayEpochMillis.element,
                todayFormattedDate.element
            )
            // Flipping guarantees the value changes on every click, so observers always see an
            // update.
            refreshUIOnClick.value = !refreshUIOnClick.value

            monthState.scrollToDate(
                getJobLocalDate(todayEpochMillis.element).toKotlinLocalDate()
            )
            weekState.scrollToWeek(
                getJobLocalDate(todayEpochMillis.element).toKotlinLocalDate()
            )
        }
    }
}
