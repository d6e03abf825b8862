/*
 * Implements one-argument callbacks for the calendar screen, choosing behaviour by caseIndex and
 * reading inputs from seven untyped slots that each branch casts to the types it expects. Case 0
 * handles a tap on a week day: it marks the day selected. It then either shows events already
 * listed for that date or, when the date lies outside the loaded event range, asks the view model
 * to fetch events from that date up to now. Case 1 handles the all-day switch and the remaining
 * case handles a picked start time. Both write slot indices, display strings and 24-hour server
 * strings back into shared MutableState holders.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import com.kizitonwose.calendar.core.WeekDay
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.convertTo24HourFormat
import com.ms.masharemodule.ui.utility.getCurrentEpochMillis
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate
import com.ms.masharemodule.ui.utility.getEventTimeObject
import com.ms.masharemodule.ui.utility.getTimeIndex
import com.ms.masharemodule.ui.utility.getTimeZoneValue
import com.ms.masharemodule.ui.utility.parseDateStringToInstant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * What each slot holds depends on caseIndex, so callers must pass values in the order the matching
 * branch casts them. A wrong type fails with ClassCastException only when invoke runs. The
 * parameter list puts fifthCapture before fourthCapture.
 */
class CalendarActionHandler(
    val firstCapture: Any?, val stateCapture: MutableState<Any?>,
    val secondCapture: Any?, val thirdCapture: Any?,
    val fifthCapture: Any?, val fourthCapture: Any?,
    val sixthCapture: Any?,
    val caseIndex: Int
) : ((Any?) -> Unit) {

    /**
     * Builds the day-click handler (case 0). calendarHeight goes to stateCapture,
     * calendarHeaderList to fifthCapture, the coroutine scope to fourthCapture and the list-state
     * function to sixthCapture, matching the casts in that branch.
     */
    constructor(
        viewModel: CalenderViewModel, day: WeekDay, calendarEventDateList: SnapshotStateList<*>,
        rememberCoroutineScope: CoroutineScope, calendarHeaderList: SnapshotStateList<*>,
        rememberLazyListState: Function2<*, *, *>, calendarHeight: MutableState<Any?>
    ) : this(
        viewModel, calendarHeight, day, calendarEventDateList, calendarHeaderList,
        rememberCoroutineScope, rememberLazyListState, 0
    )

    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // The clicked date supplies the start of any fetch below, while the selection and
                // range checks use day.date.
                val clicked = p1 as LocalDate

                val viewModel = firstCapture as CalenderViewModel

                val day = secondCapture as WeekDay
                val calendarEventDateList = thirdCapture as SnapshotStateList<String>
                val rememberCoroutineScope = fourthCapture as CoroutineScope
                val calendarHeaderList = fifthCapture as SnapshotStateList<Any>
                val rememberLazyListState = sixthCapture as Function2<*, *, *>
                val calendarHeight = stateCapture

                // Selection is updated before either branch, so the view model reflects the tap
                // whether or not events exist for the day.
                viewModel.updateSelectedDate(day.date)

                // Membership by LocalDate.toString form means events for this day are already
                // loaded and only need to be shown; that work runs in a coroutine on the
                // remembered scope.
                if (calendarEventDateList.contains(day.date.toString())) {

                    rememberCoroutineScope.launch {
                        showCalendarWeekStripAction(
                            day,
                            calendarEventDateList,
                            calendarHeaderList,
                            viewModel,
                            rememberLazyListState,
                            calendarHeight,
                        )
                    }
                } else {
                    // Used when no time zone is configured
                    val fallbackTimeZone = "Asia/Kolkata"

                    val configuredTimeZone = viewModel.colorUtil!!.timeZone

                    // A non-empty configured zone is passed through getTimeZoneValue and
                    // stringified; otherwise the fallback id is used.
                    val nicelyFormattedTimeZone = if (configuredTimeZone.isNotEmpty()) {
                        getTimeZoneValue(configuredTimeZone).toString()
                    } else {
                        fallbackTimeZone
                    }


                    // Resolve the configured time zone
                    val systemDefaultObj = try {
                        TimeZone.of(nicelyFormattedTimeZone)
                    } catch (e: Exception) {
                        // Fall back to the system default if the zone id is invalid
                        TimeZone.currentSystemDefault()
                    }

                    // Range of the events already loaded
                    var startLocalDate: LocalDateTime? = null
                    var endLocalDate: LocalDateTime? = null

                    // Only firstEventDate is checked; when it is empty both bounds stay null,
                    // which forces a fetch below.
                    if (viewModel.firstEventDate.isNotEmpty()) {
                        // A 10-character value is a plain date, anything else a full instant
                        val firstEventDate = viewModel.firstEventDate
                        startLocalDate =
                            (if (firstEventDate.length == 10) parseDateStringToInstant(firstEventDate)
                            else Instant.parse(firstEventDate))!!.toLocalDateTime(systemDefaultObj)

                        val lastEventDate = viewModel.lastEventDate
                        endLocalDate =
                            (if (lastEventDate.length == 10) parseDateStringToInstant(lastEventDate)
                            else Instant.parse(lastEventDate))!!.toLocalDateTime(systemDefaultObj)
                    }

                    // Create LocalDateTime objects from the clicked day
                    val dayDate = day.date.toString()
                    // LocalDate.toString gives yyyy-MM-dd, so for four-digit years this takes the
                    // parseDateStringToInstant branch, the same parsing used for plain-date
                    // bounds.
                    val userSelectedLocalDate =
                        (if (dayDate.length == 10) parseDateStringToInstant(dayDate)
                        else Instant.parse(dayDate))!!
                            .toLocalDateTime(systemDefaultObj)
                    // A fetch happens when no range is loaded or the selected day lies strictly
                    // before the first or after the last loaded event, compared as LocalDateTime
                    // in the resolved zone. Example: with events loaded for days 10 to 20 of a
                    // month, tapping day 5 or 25 fetches, while tapping day 15 with no events does
                    // nothing.
                    if (startLocalDate == null || endLocalDate == null ||
                        userSelectedLocalDate > endLocalDate ||
                        userSelectedLocalDate < startLocalDate
                    ) {
                        // The fetch window runs from the clicked date to the current moment, both
                        // as epoch milliseconds passed to getList as strings.
                        val endTime = getCurrentEpochMillis()
                        val startTime =
                            getEpochMillisFromDate(clicked.toString())

                        // Both paging flags are reset to false before getList, so the new window
                        // starts with cleared state.
                        viewModel.isInMoreLoadingState.value = false
                        viewModel.allItemsLoaded.value = false
                        viewModel.getList(
                            viewModel.repo!!,
                            startTime.toString(),
                            endTime.toString(),
                            clicked.toString(),
                            true)
                    }
                }
            }
            // All-day switch: p1 is the switch's new value.
            1 -> {
                val it = p1 as Boolean

                val focusManager = firstCapture as FocusManager
                val isAllDay = stateCapture
                val selectedStartTimeIndex = secondCapture as MutableState<*>
                val selectedEndTimeIndex = thirdCapture as MutableState<Int>
                val selectedEndTimeItem = fifthCapture as MutableState<String>
                val eventEndTimeForServer = sixthCapture as MutableState<String>

                // Focus is cleared first, so no text field keeps focus while the time rows change.
                focusManager.clearFocus()
                isAllDay.value = it
                // Turning all-day off restores a timed end: end index = start + 2, capped at 95.
                // Example: start 40 gives end 42; start 94 gives 96, capped to 95. The start is
                // read as Number because its state holder is untyped.
                if(!it){
                    val startIndex = (selectedStartTimeIndex.value as Number).toInt()
                    var tempEndTimeIndex = startIndex+2
                    if(tempEndTimeIndex>95)
                        tempEndTimeIndex= 95
                    selectedEndTimeIndex.value = tempEndTimeIndex
                    // In this branch fourthCapture is the ColorModel whose timeformat drives both
                    // the display string and its 24-hour conversion.
                    val time = fourthCapture as ColorModel
                    // The display item must be set before eventEndTimeForServer, because the
                    // server string is converted from it.
                    selectedEndTimeItem.value = tempEndTimeIndex.getEventTimeObject(time.timeformat)
                    eventEndTimeForServer.value = convertTo24HourFormat(selectedEndTimeItem.value, time.timeformat)
                }
            }
            else ->{
                // Start-time pick: p1 is the chosen time text. Unlike case 1, firstCapture is the
                // ColorModel and fourthCapture is the end display state.
                val it = p1 as String
                val selectedStartTimeIndex = stateCapture
                val selectedStartTimeItem = secondCapture as MutableState<String>
                val eventStartTimeForServer = thirdCapture as MutableState<String>
                val selectedEndTimeIndex = fifthCapture as MutableState<Int>
                val selectedEndTimeItem = fourthCapture as MutableState<String>
                val eventEndTimeForServer = sixthCapture as MutableState<String>
                val time = firstCapture as ColorModel

                // The index, its display string and its server string are written in that order,
                // since each is derived from the one before.
                val selectedIndex = getTimeIndex(it, time.timeformat)
                selectedStartTimeIndex.value = selectedIndex
                selectedStartTimeItem.value = selectedIndex.getEventTimeObject(time.timeformat)
                eventStartTimeForServer.value = convertTo24HourFormat(selectedStartTimeItem.value, time.timeformat)

                // The end follows the new start by two slots, capped at 95, so a late start cannot
                // push the end past that index; start 95 gives end 95.
                var tempEndTimeIndex = selectedIndex+2
                if(tempEndTimeIndex>95)
                    tempEndTimeIndex= 95
                selectedEndTimeIndex.value = tempEndTimeIndex
                selectedEndTimeItem.value = tempEndTimeIndex.getEventTimeObject(time.timeformat)
                eventEndTimeForServer.value = convertTo24HourFormat(selectedEndTimeItem.value, time.timeformat)
            }
        }
        return kotlin.Unit
    }
}
