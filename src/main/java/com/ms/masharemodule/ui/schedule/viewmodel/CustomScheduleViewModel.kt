/*
 * Turns a cached week of schedule data into display rows, and holds the state a schedule screen
 * observes. getCustomScheduleList decides whether the requested week must be loaded again, records
 * that week in ShareCache, and starts fetchCustomScheduleList in viewModelScope after raising
 * showProgress. The two row builders read the week back from ShareCache through
 * CalendarUtils.getCustomScheduleResponse: updateDayData makes one row per present employee for
 * one picked date, and updateDayDataForMySchedule makes seven Monday-to-Sunday rows for one user.
 * Both clear a list the caller owns and then refill it, so they give rows only once the cache
 * holds a week. getEmployeeScheduleList only raises updateEmployeeData for the screen to react to.
 */
package com.ms.masharemodule.ui.schedule.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.utility.toWatFormat
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Keeps no copy of the schedule. Each builder reads ShareCache at call time, so its rows reflect
 * whatever week the cache holds when the method runs. The lists that receive the rows belong to
 * the callers.
 */
class CustomScheduleViewModel : ViewModel() {
    /**
     * Starts at Progress, so a screen collecting stateExpose shows the loading state until a new
     * state is written. Internal visibility keeps writes inside the module, while other code gets
     * only the read-only view below.
     */
    internal val stateFlow = MutableStateFlow<CustomScheduleState>(CustomScheduleState.Progress)
    /**
     * Read-only StateFlow view of stateFlow. A new collector gets the current state at once, and a
     * value equal to the current one is not emitted again.
     */
    val stateExpose = stateFlow.asStateFlow()

    /**
     * Begins with a single empty string rather than with no items. Its size is therefore 1, and
     * index 0 reads "" before any week is stored in it.
     */
    var weekList = mutableListOf<String>("")

    /**
     * Raised by getCustomScheduleList only when a load is needed for a non-empty week number. The
     * methods here only ever set it to true, so it stays true until other code sets it back.
     */
    val showProgress = mutableStateOf(false)

    /**
     * Raised by getEmployeeScheduleList after a day is picked. Writing true to a MutableState that
     * already holds true is not a change and triggers no recomposition. It must therefore be set
     * back to false after each rebuild, or the next pick goes unnoticed.
     */
    val updateEmployeeData = mutableStateOf(false)


    /**
     * A day tab of the store's week was picked (its ISO date, for the store and employee of the
     * table): the table's rows are rebuilt from the cached week for that day on the next
     * composition, as after a load.
     */
    fun getEmployeeScheduleList(storeNumber: String, employeeId: String, date: String) {
        // Both conditions must hold: with no cached week there is nothing to rebuild rows from,
        // and an empty date is ignored. When either fails, the flag keeps its previous value. For
        // example, a null cache with any date leaves it unchanged, and so does a cached week with
        // the date "".
        if (ShareCache.customScheduleDataCached != null && date.isNotEmpty()) {
            updateEmployeeData.value = true
        }
    }

    /**
     * Works out shouldFetchData and passes it, with repo and weekNumber, to
     * fetchCustomScheduleList in viewModelScope. The coroutine is launched in both cases, so a
     * cache hit still goes through fetchCustomScheduleList, only with false. viewModelScope
     * cancels the work when the view model is cleared.
     */
    fun getCustomScheduleList(repo: CustomScheduleRepo, weekNumber: String,
                              refreshing: Boolean) {
        // Fetching is the default. Only the cache-hit test below turns it off.
        var shouldFetchData = true
        // A cache hit needs all three: a cached week, the same week number as the last request,
        // and refreshing false. Trace: last request "12" with its data cached. A call with "12"
        // and false gives no load and no progress. A call with "12" and true, or with "13" and
        // false, takes the else path and loads.
        if (ShareCache.customScheduleDataCached != null
            && ShareCache.selectedScheduleWeekNumber == weekNumber && refreshing.not()) {
            shouldFetchData = false
        } else {
            // Stored before the load starts. The next call therefore compares against the week
            // last asked for, which is not necessarily the week whose data sits in the cache.
            ShareCache.selectedScheduleWeekNumber = weekNumber
            // An empty week number still loads, but without the progress flag. With no cache and
            // weekNumber "", the stored week becomes "", showProgress is left untouched, and
            // shouldFetchData stays true.
            if (weekNumber.isNotEmpty()) {
                showProgress.value = true
            }
        }
        // Launched after the flags are written, so showProgress is already true and the week
        // number already stored when fetchCustomScheduleList starts.
        viewModelScope.launch {
            fetchCustomScheduleList(shouldFetchData, repo, weekNumber)
        }
    }

    /**
     * Tells whether a yyyy-MM-dd date still counts as current or future. The date is pinned at
     * 23:55 local time and compared with the device clock in its default time zone; equality
     * counts as true. Today's date gives true until 23:55 and false after it; tomorrow's gives
     * true and yesterday's false. Any other text form, such as dd-MM, makes LocalDateTime.parse
     * throw, which is why every caller here passes LocalDate.toString().
     */
    fun isDateStringGreaterThanToday(dateString: String): Boolean {
        // Parse the input date string as a LocalDateTime with a time of 23:55:00
        val inputDateTime = LocalDateTime.parse("${dateString}T23:55:00", LocalDateTime.Formats.ISO)
        // Get the current system date-time
        val currentDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // Compare the parsed input date-time with the current date-time
        return inputDateTime >= currentDateTime
    }

    /**
     * Rebuilds the caller's list with one row per present employee for one ISO date. selectedDate
     * must be yyyy-MM-dd: LocalDate.parse runs before the list is cleared and would throw with the
     * old rows still in place. Rows follow the order of the cached employees list. Each row
     * carries the picked date's schedule fields or, when the employee has no entry for that
     * weekday, only name and user id.
     */
    fun updateDayData(
        selectedDate: String, selectedEmployeeData: ArrayList<EmployeeDataToShow>
    ) {
        val date = LocalDate.parse(selectedDate)
        // DayOfWeek.name is the capitalised English constant, MONDAY to SUNDAY. It both selects
        // the branch below and becomes the row's dayName unchanged. For example, a date falling on
        // a Wednesday yields "WEDNESDAY", so only the Wednesday test can pass.
        val dayOfWeekText = date.dayOfWeek.name
        // Cleared before the cache check, so rows from an earlier day never survive, even when
        // nothing is rebuilt. With no cached week the list comes back empty.
        selectedEmployeeData.clear()

        if (ShareCache.customScheduleDataCached != null) {
            // A null response, null week data or null employees list stops the chain; forEach is
            // then skipped and the list stays empty.
            val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
            // Only the employees list of the week is used here. The week's own day dates are not
            // read, because each row's date comes from selectedDate.
            val employeeDataList = customScheduleResponse?.scheduleWeeksData?.employees
            // Each employee yields at most one row. The presence test compares with true, so both
            // false and null presence skip the employee.
            employeeDataList?.forEach { employees ->
                if (employees.isUserPresent == true) {
                    // userName wins, and name is used only when userName is null. An empty
                    // userName is therefore kept, and the name check at the end drops the row even
                    // if name has text.
                    val applicableUserName = employees.userName ?: employees.name.toString()
                    // Starts blank: the name, twelve empty text fields, four false flags, and the
                    // user id (empty when userID is null). The matching day branch fills in the
                    // rest. When no branch matches, this row is still added with only name and id.
                    val scheduleType = EmployeeDataToShow(
                        applicableUserName, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID ?: ""
                    )
                    // Each branch runs only for its own weekday, and only if the employee has an
                    // entry that day. Every read takes the first element of
                    // nonProductiveHoursArray, scheduleArray or scheduleOtherStoreArray and
                    // ignores later ones. A null array, element or field becomes an empty string
                    // through the ?: defaults.
                    if (dayOfWeekText.startsWith("MONDAY") && employees.mondaySchedule != null) {
                        // The picked date in ISO form. The same text goes to every indicator check
                        // on this row.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        // Hours, code and change time come from the same first non-productive
                        // entry. A code with empty hours, or hours with an empty code, are both
                        // possible.
                        scheduleType.nonProductiveHours = employees.mondaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.mondaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.mondaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        // The indicator depends on a change time being present and on the picked
                        // date, not on the change time's value. For example, picked date tomorrow
                        // with a change time gives true, and picked date yesterday with one gives
                        // false. No change time leaves the indicator false whatever the date.
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        // Cleared here and raised only by the check after the other-store fields,
                        // so it reflects this day's data alone.
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.mondaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.mondaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.mondaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        // Same rule for the store's own shift, decided separately from the
                        // non-productive indicator above.
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        // The other-store shift comes from its own array, read separately from
                        // scheduleArray, so a row may carry either shift, both, or neither.
                        scheduleType.otherStoreSchedule = employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        // The tooltip shows when there is an other-store shift or a non-productive
                        // code. Hours without a code, or a changed main shift, do not raise it.
                        // For example, code "" with other-store "" gives false, while a filled
                        // code with an empty other-store shift gives true.
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        // storeNumber is read from the other-store entry, not from scheduleArray.
                        // It stays empty whenever scheduleOtherStoreArray or its first element is
                        // null.
                        scheduleType.storeNumber = employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    } else if (dayOfWeekText.startsWith("TUESDAY") && employees.tuesdaySchedule != null) {
                        // Tuesday uses the same mapping as Monday, over tuesdaySchedule. The seven
                        // branches are copies, so a change to one field's mapping has to be
                        // repeated in each of them to keep the days alike.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        scheduleType.nonProductiveHours = employees.tuesdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.tuesdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.tuesdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.tuesdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.tuesdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.tuesdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    } else if (dayOfWeekText.startsWith("WEDNESDAY") && employees.wednesdaySchedule != null) {
                        // Wednesday, reading wednesdaySchedule. startsWith acts as an exact match
                        // here because no DayOfWeek name is the start of another, so "WEDNESDAY"
                        // passes only this test.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        scheduleType.nonProductiveHours = employees.wednesdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.wednesdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.wednesdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.wednesdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.wednesdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.wednesdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    } else if (dayOfWeekText.startsWith("THURSDAY") && employees.thursdaySchedule != null) {
                        // Thursday, reading thursdaySchedule. If it is null on a Thursday, the
                        // later tests fail on their day names, so the blank row built above is
                        // what gets added.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        scheduleType.nonProductiveHours = employees.thursdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.thursdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.thursdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.thursdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.thursdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.thursdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    } else if (dayOfWeekText.startsWith("FRIDAY") && employees.fridaySchedule != null) {
                        // Friday, reading fridaySchedule. Worked case: a Friday entry with a shift
                        // but null non-productive and other-store arrays gives the shift and its
                        // break; empty code, hours and storeNumber; showToolTip false; and an
                        // indicator only if the shift's change time is set.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        scheduleType.nonProductiveHours = employees.fridaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.fridaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.fridaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.fridaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.fridaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.fridaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    } else if (dayOfWeekText.startsWith("SATURDAY") && employees.saturdaySchedule != null) {
                        // Saturday, reading saturdaySchedule. All three indicator checks on a row
                        // pass the same date, so they agree on the date part and differ only in
                        // which change time is filled.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        scheduleType.nonProductiveHours = employees.saturdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.saturdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.saturdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.saturdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.saturdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.saturdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    } else if (dayOfWeekText.startsWith("SUNDAY") && employees.sundaySchedule != null) {
                        // Sunday, the last test. The day name matches exactly one test, so each
                        // row leaves this chain either filled from one weekday entry or still
                        // blank.
                        scheduleType.date = date.toString()
                        scheduleType.dayName = dayOfWeekText
                        scheduleType.nonProductiveHours = employees.sundaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.sundaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.sundaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.sundaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.sundaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.sundaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(date.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                    }
                    // Presence alone does not keep a row; the name must also be non-empty. For
                    // example, three present employees, one of them with userName "", give two
                    // rows.
                    if (applicableUserName.isNotEmpty()) {
                        selectedEmployeeData.add(scheduleType)
                    }
                }
            }
          }
    }

    /**
     * Builds the weekly view for one user. Each employee whose userID equals loggedInUserID has
     * its name and id written to the two MutableState holders and appends seven rows, Monday to
     * Sunday, dated from the cached week's own day dates. A day without an entry still gets a row
     * with only date, day name, name and user id. With no match, seven unnamed rows are added
     * instead, so once a week is cached the list ends with a multiple of seven rows.
     */
    fun updateDayDataForMySchedule(
        selectedEmployeeData: ArrayList<EmployeeDataToShow>, loggedInUserID: String,
        employeeName: MutableState<String>, employeeID: MutableState<String>
    ) {
        // Cleared first. With no cached week the list stays empty, and the name and id holders
        // keep their earlier values.
        selectedEmployeeData.clear()
        if (ShareCache.customScheduleDataCached != null) {
            val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
            val employeeDataList = customScheduleResponse?.scheduleWeeksData?.employees
            // Every employee is checked, not only the first match. Two entries with the same
            // userID give fourteen rows, and the holders end with the later entry's name and id.
            employeeDataList?.forEach { employees ->
            if (employees.userID == loggedInUserID) {
                val applicableUserName = employees.userName ?: employees.name.toString()
                // Written before any row is built, because each row's name is read back from
                // employeeName.value.
                employeeName.value = applicableUserName
                // The holder gets id as text, while each row carries userID; these are two
                // distinct fields of the employee.
                employeeID.value = employees.id.toString()
                    // Monday gives a full row when mondaySchedule exists. Otherwise the row has
                    // only date and day name besides the name and user id.
                    if (employees.mondaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                            // Unlike updateDayData, the date is the cached week's dateMonday
                            // rather than a picked date, so the rows show the days of that week.
                            // dateMonday must be ISO yyyy-MM-dd text for LocalDate.parse to accept
                            // it.
                            val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                            val mondayDateString = customScheduleResponse?.scheduleWeeksData?.dateMonday.toString()
                            val datemonday = LocalDate.parse(mondayDateString)
                            // The day label comes from CalendarUtils.getDayNameOfWeek, not from
                            // DayOfWeek.name as in updateDayData.
                            val mondaydayOfWeekText = CalendarUtils.getDayNameOfWeek(datemonday)
                            // The shown date is toWatFormat with pattern dd-MM. The indicator
                            // checks below still pass datemonday.toString(), because
                            // isDateStringGreaterThanToday parses only yyyy-MM-dd.
                            scheduleType.date = datemonday.toWatFormat("dd-MM")
                            scheduleType.dayName = mondaydayOfWeekText
                            // From here the field mapping matches updateDayData's Monday branch:
                            // first array elements only, and an empty string for any null.
                            scheduleType.nonProductiveHours = employees.mondaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                            scheduleType.nonProductiveCode = employees.mondaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                            // Change time of the non-productive entry. Only whether it is present
                            // matters for the indicator below.
                            scheduleType.nonProductiveCodeChangedDateTime = employees.mondaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                            if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                                scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(datemonday.toString())
                            }
                            scheduleType.showToolTip = false
                            scheduleType.schedule = employees.mondaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                            scheduleType.scheduleBreakTime = employees.mondaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                            scheduleType.scheduleChangedDateTime = employees.mondaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                            if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                                // Tested against Monday's own date. In a week already past every
                                // indicator stays false; in the current week Monday's stays on
                                // only until 23:55 that Monday.
                                scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(datemonday.toString())
                            }
                            scheduleType.otherStoreSchedule = employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                            scheduleType.otherStoreScheduleBreakTime = employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                            scheduleType.otherStoreScheduleChangedDateTime= employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                            if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                                scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(datemonday.toString())
                            }
                            if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                                scheduleType.showToolTip = true
                            }
                            // As in updateDayData, storeNumber comes only from the other-store
                            // entry.
                            scheduleType.storeNumber = employees.mondaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                            // Added inside the branch, and the else branch adds its own row, so
                            // exactly one Monday row is appended per matching employee.
                            selectedEmployeeData.add(scheduleType)
                    } else {
                        // Row for a day without an entry. Only date and dayName are set; every
                        // other text stays empty and the four flags stay false, so the row shows
                        // no shift, tooltip or indicator.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val mondayDateString = customScheduleResponse?.scheduleWeeksData?.dateMonday.toString()
                        val datemonday = LocalDate.parse(mondayDateString)
                        val mondaydayOfWeekText = CalendarUtils.getDayNameOfWeek(datemonday)
                        scheduleType.date = datemonday.toWatFormat("dd-MM")
                        scheduleType.dayName = mondaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)
                    }

                    // Tuesday follows the Monday pattern, using dateTuesday. Each day's date is
                    // parsed from its own field in the week data rather than counted on from
                    // Monday, so that field must be an ISO date too.
                    if (employees.tuesdaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                            val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                            val tuesdayDateString = customScheduleResponse?.scheduleWeeksData?.dateTuesday.toString()
                            val dateTuesday = LocalDate.parse(tuesdayDateString)
                            val tuesdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateTuesday)
                            scheduleType.date = dateTuesday.toWatFormat("dd-MM")
                            scheduleType.dayName = tuesdaydayOfWeekText
                            scheduleType.nonProductiveHours = employees.tuesdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                            scheduleType.nonProductiveCode = employees.tuesdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                            scheduleType.nonProductiveCodeChangedDateTime = employees.tuesdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                            if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                                // Tuesday's indicators test dateTuesday. Within one week the
                                // earlier days therefore lose their indicators first, one day at a
                                // time.
                                scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(dateTuesday.toString())
                            }
                            scheduleType.showToolTip = false
                            scheduleType.schedule = employees.tuesdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                            scheduleType.scheduleBreakTime = employees.tuesdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                            scheduleType.scheduleChangedDateTime = employees.tuesdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                            if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                                scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(dateTuesday.toString())
                            }
                            scheduleType.otherStoreSchedule = employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                            scheduleType.otherStoreScheduleBreakTime = employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                            scheduleType.otherStoreScheduleChangedDateTime= employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                            if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                                scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(dateTuesday.toString())
                            }
                            if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                                scheduleType.showToolTip = true
                            }
                            scheduleType.storeNumber = employees.tuesdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                            // Each Tuesday path appends one row, which keeps Tuesday second in
                            // each seven-row group.
                            selectedEmployeeData.add(scheduleType)

                    } else {
                        // Tuesday row without an entry. It still carries the user's name and
                        // userID, unlike the rows added at the end when nobody matches, which
                        // leave both empty.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val tuesdayDateString = customScheduleResponse?.scheduleWeeksData?.dateTuesday.toString()
                        val dateTuesday = LocalDate.parse(tuesdayDateString)
                        val tuesdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateTuesday)
                        scheduleType.date = dateTuesday.toWatFormat("dd-MM")
                        scheduleType.dayName = tuesdaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)

                    }
                    // Wednesday, from dateWednesday and wednesdaySchedule, with the same mapping
                    // and indicator rules as Monday.
                    if (employees.wednesdaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                                employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val dateString = customScheduleResponse?.scheduleWeeksData?.dateWednesday.toString()
                        // wednesdayLocalDate has two uses below: dd-MM text for display and ISO
                        // text for the indicator checks.
                        val wednesdayLocalDate = LocalDate.parse(dateString)
                        val wednesdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(wednesdayLocalDate)
                        scheduleType.date = wednesdayLocalDate.toWatFormat("dd-MM")
                        scheduleType.dayName = wednesdaydayOfWeekText
                        scheduleType.nonProductiveHours = employees.wednesdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.wednesdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.wednesdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(wednesdayLocalDate.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.wednesdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.wednesdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.wednesdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(wednesdayLocalDate.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(wednesdayLocalDate.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.wednesdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                            // Third row of this employee's group.
                            selectedEmployeeData.add(scheduleType)

                    } else {
                        // Wednesday without an entry. The date still comes from the week data, so
                        // the row shows the right day even with no shift.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val dateString = customScheduleResponse?.scheduleWeeksData?.dateWednesday.toString()
                        val wednesdayLocalDate = LocalDate.parse(dateString)
                        val wednesdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(wednesdayLocalDate)
                        scheduleType.date = wednesdayLocalDate.toWatFormat("dd-MM")
                        scheduleType.dayName = wednesdaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)
                    }
                    // Thursday, from dateThursday and thursdaySchedule. Each day block looks the
                    // response up again from ShareCache rather than reusing the one read above.
                    if (employees.thursdaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                            )
                            val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                            val thursdayDateString = customScheduleResponse?.scheduleWeeksData?.dateThursday.toString()
                            val dateThursday = LocalDate.parse(thursdayDateString)
                            val thursdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateThursday)
                            scheduleType.date = dateThursday.toWatFormat("dd-MM")
                            scheduleType.dayName = thursdaydayOfWeekText
                            scheduleType.nonProductiveHours = employees.thursdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                            scheduleType.nonProductiveCode = employees.thursdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                            scheduleType.nonProductiveCodeChangedDateTime = employees.thursdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                            if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                                scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(dateThursday.toString())
                            }
                            scheduleType.showToolTip = false
                            scheduleType.schedule = employees.thursdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                            scheduleType.scheduleBreakTime = employees.thursdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                            scheduleType.scheduleChangedDateTime = employees.thursdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                            if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                                scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(dateThursday.toString())
                            }
                            scheduleType.otherStoreSchedule = employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                            scheduleType.otherStoreScheduleBreakTime = employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                            scheduleType.otherStoreScheduleChangedDateTime= employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                            if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                                scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(dateThursday.toString())
                            }
                            if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                                scheduleType.showToolTip = true
                            }
                            scheduleType.storeNumber = employees.thursdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                            selectedEmployeeData.add(scheduleType)

                    } else {
                        // Thursday without an entry; fourth row of the group.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val thursdayDateString = customScheduleResponse?.scheduleWeeksData?.dateThursday.toString()
                        val dateThursday = LocalDate.parse(thursdayDateString)
                        val thursdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateThursday)
                        scheduleType.date = dateThursday.toWatFormat("dd-MM")
                        scheduleType.dayName = thursdaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)
                    }
                    // Friday, from dateFriday and fridaySchedule. As on the other days, the
                    // tooltip is raised only by a non-productive code or an other-store shift.
                    if (employees.fridaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val fridayDateString = customScheduleResponse?.scheduleWeeksData?.dateFriday.toString()
                        val fridayLocalDate = LocalDate.parse(fridayDateString)
                        val fridaydayOfWeekText = CalendarUtils.getDayNameOfWeek(fridayLocalDate)
                        scheduleType.date = fridayLocalDate.toWatFormat("dd-MM")
                        scheduleType.dayName = fridaydayOfWeekText
                        scheduleType.nonProductiveHours = employees.fridaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.fridaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.fridaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(fridayLocalDate.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.fridaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.fridaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.fridaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(fridayLocalDate.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(fridayLocalDate.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.fridaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                            selectedEmployeeData.add(scheduleType)
                    } else {
                        // Friday without an entry; fifth row of the group.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val fridayDateString = customScheduleResponse?.scheduleWeeksData?.dateFriday.toString()
                        val fridayLocalDate = LocalDate.parse(fridayDateString)
                        val fridaydayOfWeekText = CalendarUtils.getDayNameOfWeek(fridayLocalDate)
                        scheduleType.date = fridayLocalDate.toWatFormat("dd-MM")
                        scheduleType.dayName = fridaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)
                    }
                    // Saturday, from dateSaturday and saturdaySchedule.
                    if (employees.saturdaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val saturdayDateString = customScheduleResponse?.scheduleWeeksData?.dateSaturday.toString()
                        val dateSaturday = LocalDate.parse(saturdayDateString)
                        val saturdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateSaturday)
                        scheduleType.date = dateSaturday.toWatFormat("dd-MM")
                        scheduleType.dayName = saturdaydayOfWeekText
                        scheduleType.nonProductiveHours = employees.saturdaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.saturdaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.saturdaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            // For a Saturday still ahead, any change time on it shows the
                            // indicator. Once that Saturday has passed 23:55, none do.
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(dateSaturday.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.saturdaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.saturdaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.saturdaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(dateSaturday.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(dateSaturday.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        scheduleType.storeNumber = employees.saturdaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                            selectedEmployeeData.add(scheduleType)
                    } else {
                        // Saturday without an entry; sixth row of the group.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val saturdayDateString = customScheduleResponse?.scheduleWeeksData?.dateSaturday.toString()
                        val dateSaturday = LocalDate.parse(saturdayDateString)
                        val saturdaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateSaturday)
                        scheduleType.date = dateSaturday.toWatFormat("dd-MM")
                        scheduleType.dayName = saturdaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)
                    }
                    // Sunday, from dateSunday and sundaySchedule, closing the seven-row group for
                    // this employee.
                    if (employees.sundaySchedule != null) {
                        val scheduleType = EmployeeDataToShow(
                                employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val sundayDateString = customScheduleResponse?.scheduleWeeksData?.dateSunday.toString()
                        val dateSunday = LocalDate.parse(sundayDateString)
                        val sundaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateSunday)
                        scheduleType.date = dateSunday.toWatFormat("dd-MM")
                        scheduleType.dayName = sundaydayOfWeekText
                        scheduleType.nonProductiveHours = employees.sundaySchedule?.nonProductiveHoursArray?.get(0)?.hours ?: ""
                        scheduleType.nonProductiveCode = employees.sundaySchedule?.nonProductiveHoursArray?.get(0)?.nonProductiveCode  ?: ""
                        scheduleType.nonProductiveCodeChangedDateTime = employees.sundaySchedule?.nonProductiveHoursArray?.get(0)?.changedDateTime ?: ""
                        if (scheduleType.nonProductiveCodeChangedDateTime.isNotEmpty()) {
                            scheduleType.nonProductiveShowNewIndicator = isDateStringGreaterThanToday(dateSunday.toString())
                        }
                        scheduleType.showToolTip = false
                        scheduleType.schedule = employees.sundaySchedule?.scheduleArray?.get(0)?.schedule  ?: ""
                        scheduleType.scheduleBreakTime = employees.sundaySchedule?.scheduleArray?.get(0)?.breakTime  ?: ""
                        scheduleType.scheduleChangedDateTime = employees.sundaySchedule?.scheduleArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.scheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.scheduleShowNewIndicator = isDateStringGreaterThanToday(dateSunday.toString())
                        }
                        scheduleType.otherStoreSchedule = employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.schedule  ?: ""
                        scheduleType.otherStoreScheduleBreakTime = employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.breakTime  ?: ""
                        scheduleType.otherStoreScheduleChangedDateTime= employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.changedDateTime  ?: ""
                        if (scheduleType.otherStoreScheduleChangedDateTime.isNotEmpty()) {
                            scheduleType.otherStoreScheduleShowNewIndicator = isDateStringGreaterThanToday(dateSunday.toString())
                        }
                        if (scheduleType.otherStoreSchedule.isNotEmpty() || scheduleType.nonProductiveCode.isNotEmpty()) {
                            scheduleType.showToolTip = true
                        }
                        // storeNumber again comes only from the other-store entry, as on the other
                        // days.
                        scheduleType.storeNumber = employees.sundaySchedule?.scheduleOtherStoreArray?.get(0)?.storeNumber ?: ""
                        selectedEmployeeData.add(scheduleType)
                    } else {
                        // Sunday without an entry; the last row appended for this employee.
                        val scheduleType = EmployeeDataToShow(
                            employeeName.value, "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, employees.userID
                        )
                        val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                        val sundayDateString = customScheduleResponse?.scheduleWeeksData?.dateSunday.toString()
                        val dateSunday = LocalDate.parse(sundayDateString)
                        val sundaydayOfWeekText = CalendarUtils.getDayNameOfWeek(dateSunday)
                        scheduleType.date = dateSunday.toWatFormat("dd-MM")
                        scheduleType.dayName = sundaydayOfWeekText
                        selectedEmployeeData.add(scheduleType)
                    }
                            }
                        }
            // Runs only when no employee matched, since every match appends seven rows. For
            // example, a loggedInUserID absent from the employees list, or a null list, gives
            // seven rows dated Monday to Sunday from the week data with empty name and user id, so
            // the week's dates still show. The name and id holders are not touched here.
            if (selectedEmployeeData.isEmpty()) {
                    // Monday of the no-match group: empty name and user id, with only date and day
                    // name set.
                    val scheduleType = EmployeeDataToShow(
                        "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                    )
                    val customScheduleResponse = CalendarUtils.getCustomScheduleResponse(ShareCache)
                    val mondayDateString = customScheduleResponse?.scheduleWeeksData?.dateMonday.toString()
                    // Needs dateMonday as ISO text, the same as for the per-user rows.
                    val datemonday = LocalDate.parse(mondayDateString)
                    val mondaydayOfWeekText = CalendarUtils.getDayNameOfWeek(datemonday)
                    scheduleType.date = datemonday.toWatFormat("dd-MM")
                    scheduleType.dayName = mondaydayOfWeekText
                    selectedEmployeeData.add(scheduleType)
                // Tuesday of the no-match group. Each of the seven blocks builds its row the same
                // way; only the week's date field changes.
                val scheduleType1 = EmployeeDataToShow(
                "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                )
                val customScheduleResponse1 = CalendarUtils.getCustomScheduleResponse(ShareCache)
                val tuesdayDateString1 = customScheduleResponse1?.scheduleWeeksData?.dateTuesday.toString()
                val dateTuesday1 = LocalDate.parse(tuesdayDateString1)
                val tuesdaydayOfWeekText1 = CalendarUtils.getDayNameOfWeek(dateTuesday1)
                scheduleType1.date = dateTuesday1.toWatFormat("dd-MM")
                scheduleType1.dayName = tuesdaydayOfWeekText1
                selectedEmployeeData.add(scheduleType1)
                // Wednesday, third row of the no-match group.
                val scheduleType2 = EmployeeDataToShow(
                "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                )
                val customScheduleResponse2 = CalendarUtils.getCustomScheduleResponse(ShareCache)
                val dateString2 = customScheduleResponse2?.scheduleWeeksData?.dateWednesday.toString()
                val wednesdayLocalDate2 = LocalDate.parse(dateString2)
                val wednesdaydayOfWeekText2 = CalendarUtils.getDayNameOfWeek(wednesdayLocalDate2)
                scheduleType2.date = wednesdayLocalDate2.toWatFormat("dd-MM")
                scheduleType2.dayName = wednesdaydayOfWeekText2
                selectedEmployeeData.add(scheduleType2)
                // Thursday, fourth row of the no-match group.
                val scheduleType3 = EmployeeDataToShow(
                "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                    )
                val customScheduleResponse3 = CalendarUtils.getCustomScheduleResponse(ShareCache)
                val thursdayDateString3 = customScheduleResponse3?.scheduleWeeksData?.dateThursday.toString()
                val dateThursday3 = LocalDate.parse(thursdayDateString3)
                val thursdaydayOfWeekText3 = CalendarUtils.getDayNameOfWeek(dateThursday3)
                scheduleType3.date = dateThursday3.toWatFormat("dd-MM")
                scheduleType3.dayName = thursdaydayOfWeekText3
                selectedEmployeeData.add(scheduleType3)
                // Friday, fifth row of the no-match group.
                val scheduleType4 = EmployeeDataToShow(
                "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                    )
                val customScheduleResponse4 = CalendarUtils.getCustomScheduleResponse(ShareCache)
                val fridayDateString4 = customScheduleResponse4?.scheduleWeeksData?.dateFriday.toString()
                val fridayLocalDate4 = LocalDate.parse(fridayDateString4)
                val fridaydayOfWeekText4 = CalendarUtils.getDayNameOfWeek(fridayLocalDate4)
                scheduleType4.date = fridayLocalDate4.toWatFormat("dd-MM")
                scheduleType4.dayName = fridaydayOfWeekText4
                selectedEmployeeData.add(scheduleType4)
                // Saturday, sixth row of the no-match group.
                val scheduleType5 = EmployeeDataToShow(
                    "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                )
                val customScheduleResponse5 = CalendarUtils.getCustomScheduleResponse(ShareCache)
                val saturdayDateString5 = customScheduleResponse5?.scheduleWeeksData?.dateSaturday.toString()
                val dateSaturday5 = LocalDate.parse(saturdayDateString5)
                val saturdaydayOfWeekText5 = CalendarUtils.getDayNameOfWeek(dateSaturday5)
                scheduleType5.date = dateSaturday5.toWatFormat("dd-MM")
                scheduleType5.dayName = saturdaydayOfWeekText5
                selectedEmployeeData.add(scheduleType5)
                // Sunday. After it the list holds exactly seven rows in Monday-to-Sunday order.
                val scheduleType6 = EmployeeDataToShow(
                    "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, false, false, ""
                )
                val customScheduleResponse6 = CalendarUtils.getCustomScheduleResponse(ShareCache)
                val sundayDateString6 = customScheduleResponse6?.scheduleWeeksData?.dateSunday.toString()
                val dateSunday6 = LocalDate.parse(sundayDateString6)
                val sundaydayOfWeekText6 = CalendarUtils.getDayNameOfWeek(dateSunday6)
                // The display date uses dd-MM, as for matched rows, so both kinds of row show
                // dates the same way.
                scheduleType6.date = dateSunday6.toWatFormat("dd-MM")
                scheduleType6.dayName = sundaydayOfWeekText6
                selectedEmployeeData.add(scheduleType6)

            }
        }
    }

}
