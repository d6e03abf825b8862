/*
 * Two click handlers for the calendar screen, each a function object built with the state it
 * changes. CalendarTabAndDayClickAction switches tabs: it writes the shared tab index, flips a
 * refresh flag, tells the native side, and may run a scroll lambda in the given scope.
 * CalendarDayClickAction stores the selected day in the view model. It then either scrolls to that
 * day's events when its date string is already listed, or checks whether the day lies outside the
 * loaded first-to-last event range and, if so, asks the view model for a new list.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.core.CalendarDay
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.utility.getCurrentEpochMillis
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate
import com.ms.masharemodule.ui.utility.getTimeZoneValue
import com.ms.masharemodule.ui.utility.parseDateStringToInstant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class CalendarTabAndDayClickAction(
    private val tabIndex: MutableIntState,
    private val refreshUIOnTabClick: MutableState<Boolean>,
    private val nativeHandler: NativeMethodHandler?,
    private val tabTitles: ArrayList<CalendarTabModel>,
    private val scope: CoroutineScope,
    private val rememberLazyListState: suspend () -> Unit
) : (Int) -> Unit {
    /**
     * Clicking the tab that is already selected does nothing; the refresh flag is toggled rather
     * than set, so every change of tab gives observers a new value.
     */
    override fun invoke(index: Int) {
        if (index != tabIndex.intValue) {
            tabIndex.intValue = index
            refreshUIOnTabClick.value = !refreshUIOnTabClick.value
            nativeHandler?.updateCalendarTabIndex(index)
            // The index is checked against the title list before it is read, so an index with no
            // matching title skips the scroll; the scroll runs only for tabs whose source is
            // non-empty.
            if (tabTitles.isNotEmpty() && tabIndex.intValue < tabTitles.size) {
                val selectedTab = tabTitles[tabIndex.intValue]
                if(selectedTab.source.isNotEmpty()) {
                    scope.launch {
                        rememberLazyListState()
                    }
                }
            }
        }
    }
}

internal class CalendarDayClickAction(
    private val viewModel: CalenderViewModel,
    private val day: CalendarDay,
    private val calendarEventDateList: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val calendarHeaderList: SnapshotStateList<String>,
    private val rememberLazyListState: suspend (Int) -> Unit
) : (LocalDate) -> Unit {
    override fun invoke(clicked: LocalDate) {
        viewModel.updateSelectedDate(day.date)
        // Membership is tested on the date's string form, so the list must hold dates in that same
        // text format.
        if (calendarEventDateList.contains(day.date.toString())) {
            scope.launch {
                scrollToSelectedDate(
                    day,
                    calendarEventDateList,
                    calendarHeaderList,
                    viewModel,
                    rememberLazyListState
                )
            }
        } else {
            // colorUtil, and repo further down, must be set before a click reaches this branch, or
            // the non-null assertions throw.
            val colorUtil = viewModel.colorUtil!!
            val timeZone = colorUtil.timeZone
            val zoneId = if (timeZone.length > 0) getTimeZoneValue(timeZone).toString() else "Asia/Kolkata"
            // An unknown zone id makes TimeZone.of throw, and the device's default zone is used
            // instead.
            val zone = try {
                TimeZone.of(zoneId)
            } catch (e: Exception) {
                TimeZone.currentSystemDefault()
            }
            val firstEventTime: LocalDateTime?
            val lastEventTime: LocalDateTime?
            if (viewModel.firstEventDate.length > 0) {
                val firstEventDate = viewModel.firstEventDate
                // A ten-character value is treated as a bare date and parsed by
                // parseDateStringToInstant; anything longer is parsed as a full ISO instant. The
                // same rule is applied to the last event date and to the clicked day, so all three
                // are compared in one zone.
                firstEventTime = (if (firstEventDate.length == 10) parseDateStringToInstant(firstEventDate)
                        else Instant.parse(firstEventDate)).toLocalDateTime(zone)
                val lastEventDate = viewModel.lastEventDate
                lastEventTime = (if (lastEventDate.length == 10) parseDateStringToInstant(lastEventDate)
                        else Instant.parse(lastEventDate)).toLocalDateTime(zone)
            } else {
                firstEventTime = null
                lastEventTime = null
            }
            val dayText = day.date.toString()
            val dayTime = (if (dayText.length == 10) parseDateStringToInstant(dayText)
                    else Instant.parse(dayText)).toLocalDateTime(zone)
            // Load events again when the clicked day lies outside the already loaded range
            if (firstEventTime == null || lastEventTime == null || dayTime < firstEventTime
                    || dayTime > lastEventTime) {
                val currentEpochMillis = getCurrentEpochMillis()
                val epochMillisFromDate = getEpochMillisFromDate(clicked.toString())
                val selectedDate = clicked.toString()
                // Both flags are cleared before the new request, so the reload does not carry over
                // flag values from an earlier load.
                viewModel.isInMoreLoadingState.value = false
                viewModel.allItemsLoaded.value = false
                val repo: CalendarRepo = viewModel.repo!!
                viewModel.getList(
                    repo,
                    epochMillisFromDate.toString(),
                    currentEpochMillis.toString(),
                    selectedDate,
                    true
                )
            }
        }
    }
}
