/*
 * Builds the calendar's lazy list as a function object that receives a LazyListScope. The list
 * starts with one tab item. Then, for each key in dateHeaderItems, it adds a sticky date header
 * followed by that date's events, and it ends with a loading row while more events are loading.
 * Each header key is also appended to calendarHeaderList as it is emitted. Day and month
 * abbreviations are read from fixed positions in the key and replaced by the injected localized
 * names.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import java.time.DayOfWeek
import java.util.ArrayList
import java.util.LinkedHashMap

class CalendarListBuilder(
    private val dateHeaderItems: LinkedHashMap<String, List<MSCalendarEvent>>,
    private val calendarHeaderList: SnapshotStateList<String>,
    private val strMonday: String,
    private val strTuesday: String,
    private val strWednesday: String,
    private val strThursday: String,
    private val strFriday: String,
    private val strSaturday: String,
    private val strSunday: String,
    private val strJanuary: String,
    private val strFebruary: String,
    private val strMarch: String,
    private val strApril: String,
    private val strMay: String,
    private val strJune: String,
    private val strJuly: String,
    private val strAugust: String,
    private val strSeptember: String,
    private val strOctober: String,
    private val strNovember: String,
    private val strDecember: String,
    private val viewModel: CalenderViewModel,
    private val tabs: ArrayList<MSTab>,
    private val tabIndex: MutableIntState,
    private val daysOfWeek: List<DayOfWeek>,
    private val monthState: CalendarState,
    private val weekState: WeekCalendarState,
    private val scrollIndex: (Int, Boolean) -> Unit,
    private val calendarEventDateList: SnapshotStateList<String?>,
    private val refreshUIOnClick: MutableState<Int>,
    private val isNetworkAvailable: MutableState<Boolean>,
    private val nativeMethodHandler: NativeMethodHandler,
    private val retry: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        val defaultIndex = defaultIndex
        // The tab item comes first, so the first date header and its events follow it in the list.
        list.item {
            CalendarTabItem(
                viewModel,
                tabs,
                tabIndex,
                daysOfWeek,
                monthState,
                weekState,
                scrollIndex,
                calendarHeaderList,
                calendarEventDateList,
                refreshUIOnClick,
            ).run { invoke() }
        }
        // LinkedHashMap iterates in insertion order, so headers appear, and are appended to
        // calendarHeaderList, in the order the map was filled.
        dateHeaderItems.forEach { (headerItem, holiday) ->
            val year = headerItem
            calendarHeaderList.add(year)
            // For a key such as "Mon, Jan 2024", day is "mon", month is "jan" and year is "2024".
            // A key shorter than 9 characters makes substring throw
            // StringIndexOutOfBoundsException.
            val day = headerItem.substring(0, 3).lowercase()
            val weekDay = when (day) {
                "mon" -> strMonday
                "tue" -> strTuesday
                "wed" -> strWednesday
                "thu" -> strThursday
                "fri" -> strFriday
                "sat" -> strSaturday
                "sun" -> strSunday
                else -> day
            }
            // A localized name longer than three characters is cut to its first three letters, so
            // a six-letter day name keeps only its first three. An unrecognised abbreviation falls
            // through the when unchanged, still lowercased.
            val dayName = if (weekDay.length > 3) weekDay.substring(0, 3) else weekDay
            val month = headerItem.substring(5, 8).lowercase()
            val monthDay = when (month) {
                "jan" -> strJanuary
                "feb" -> strFebruary
                "mar" -> strMarch
                "apr" -> strApril
                "may" -> strMay
                "jun" -> strJune
                "jul" -> strJuly
                "aug" -> strAugust
                "sep" -> strSeptember
                "oct" -> strOctober
                "nov" -> strNovember
                "dec" -> strDecember
                else -> month
            }
            val monthName = if (monthDay.length > 3) monthDay.substring(0, 3) else monthDay
            val yearName = headerItem.substring(9)
            // One sticky header per date stays pinned at the top while that date's events scroll
            // beneath it.
            list.stickyHeader {
                StickyDateHeader(
                    objectRefOf(dayName),
                    objectRefOf(monthName),
                    yearName, viewModel
                )(this)
            }
            // Each event is one lazy item that composes both the holiday view and the event detail
            // view for the same event.
            list.items(holiday.size) { index ->
                val msEvent = holiday[index]
                ShowHolidayCalendarItem(isNetworkAvailable, viewModel, msEvent)
                ShowEventDetailItem(
                    msEvent, isNetworkAvailable, nativeMethodHandler,
                    retry, refreshUIOnClick
                )
            }
        }
        // The loading row is added last, and only while the view model reports that more events
        // are loading.
        if (viewModel.isInMoreLoadingState().value) {
            list.item {
                //this item will show loading indicator item
                LoadingIndicatorItem(viewModel)(this)
            }
        }
    }
}
