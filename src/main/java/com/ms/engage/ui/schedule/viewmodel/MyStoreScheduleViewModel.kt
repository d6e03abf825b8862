/*
 * Loads the shifts of the user's locations for one week and turns each response into a
 * MyStoreShiftListState that the screen reads through stateExpose. refreshList takes the visible
 * week from calendarState and calls getList, which emits an interim state, calls the schedule
 * repository in viewModelScope and emits Empty, ShowList or Failed. The last good shifts,
 * summaries and work hours are kept in fields, so a refresh can show them while the new request
 * runs. Time zone and persistent text settings from each response are copied into
 * ConfigurationCache, and changed time zone values are also saved to preferences.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.communication.RepoProvider
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.ScheduleRepo
import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyStoreScheduleModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MyStoreScheduleViewModel : ViewModel() {
    /**
     * Must be set by the screen before refreshList, which does nothing while it is null.
     */
    var calendarState: WeekCalendarState? = null
    /**
     * Null until the first response with a body arrives, then an empty list for an empty week;
     * getList uses non-null to decide whether it can show cached data.
     */
    var myStoreScheduleModels: ArrayList<MyStoreScheduleModel>? = null
    var calendarSummaryList: ArrayList<CalendarSummary>? = null
    var lastUpdatedTime: Int? = null
    var isRefreshing: Boolean = false
    /**
     * Goes up by one for each getList call so that only the newest call's response reaches the
     * state.
     */
    private var latestRequestId: Int = 0
    var _state = MutableStateFlow<MyStoreShiftListState>(MyStoreShiftListState.Process(false))
    /**
     * Read once, from the value _state held when the view model was built; stateExpose is the flow
     * that follows later changes.
     */
    val state: MyStoreShiftListState = _state.value
    /**
     * Starts as "-1" and is reset to "-1" when a week has no shifts.
     */
    var workHoursThisWeek: String? = "-1"

    var locationTimeZone: String? = ""
    var convertToLocationTimeZone: Boolean? = false
    val stateExpose: StateFlow<MyStoreShiftListState> = _state.asStateFlow()

    val repo: ScheduleRepo = RepoProvider.getScheduleRepo()

    /** The sort of the location list (0 by name, 1 by shift) and its order (0 ascending, 1 descending). */
    var filterType = 0
    var filterOrder = 0

    /** Takes the sort chosen in the sort dialog from the cache, for the screen to read. */
    fun initializeFilterType() {
        filterType = ConfigurationCache.mylocationShiftFilterType
        filterOrder = ConfigurationCache.mylocationShiftFilterOrder
    }

    /**
     * isRefresh chooses the interim state: with cached models, true emits RefreshList with the old
     * data and false emits Process(false); without them, Process(isRefresh) is emitted.
     */
    fun getList(isRefresh: Boolean, startDate: String, endDate: String) {
        myStoreScheduleModels?.let {
            if (isRefresh) {
                _state.value = MyStoreShiftListState.RefreshList(
                    it,
                    this.calendarSummaryList ?: arrayListOf(),
                    this.workHoursThisWeek ?: ""
                )
            } else {
                _state.value = MyStoreShiftListState.Process(isProgress = isRefresh)
            }
        } ?: kotlin.run {
            _state.value = MyStoreShiftListState.Process(isProgress = isRefresh)
        }
        // Example: call A gets id 1 and call B gets id 2 before A returns; when A's response
        // arrives 1 != 2, so it is dropped and only B's result is shown.
        val requestId = ++latestRequestId
        viewModelScope.launch {
            // The sort sent is the one in ConfigurationCache at this moment, not the filterType
            // and filterOrder fields.
            val mResponseData = repo.getMyStoreScheduleList(
                isRefresh,
                startDate,
                endDate,
                ConfigurationCache.mylocationShiftFilterType,
                ConfigurationCache.mylocationShiftFilterOrder
            )
            if (requestId != latestRequestId) return@launch
            // A null response changes nothing: the interim state stays and isRefreshing is not
            // cleared.
            mResponseData?.let {
                isRefreshing = false
                // A server error wins over any body and ends the call with Failed carrying the
                // server's message.
                if (it.ms_errors != null && it.ms_errors!!.error != null) {
                    _state.value =
                        MyStoreShiftListState.Failed(it.ms_errors!!.error!!.message)
                    isRefreshing = false
                    return@launch
                }
                if (it.ms_response != null) {
                    // A null or empty shift list counts as an empty week: the cached lists are
                    // cleared so a later refresh shows no old shifts.
                    if (it.ms_response!!.shifts.isNullOrEmpty()) {
                        myStoreScheduleModels = arrayListOf<MyStoreScheduleModel>()
                        calendarSummaryList = arrayListOf<CalendarSummary>()
                        workHoursThisWeek = "-1"
                        lastUpdatedTime = it.ms_response!!.lastupdatedtime
                        // The time zone flag is only taken when the server sends it, and is
                        // written to preferences only when it differs from the cached value.
                        if (it.ms_response!!.convert_to_location_time_zone != null) {
                            convertToLocationTimeZone =
                                it.ms_response!!.convert_to_location_time_zone
                            if (convertToLocationTimeZone != ConfigurationCache.convertToLocationTimeZone) {
                                ConfigurationCache.convertToLocationTimeZone = convertToLocationTimeZone == true
                                ConfigurationPreferencesManager.getInstance().setValue(
                                    "convert_to_location_time_zone",
                                    ConfigurationCache.convertToLocationTimeZone
                                )
                            }
                        }
                        // An empty or missing time zone keeps the previous one.
                        if (!it.ms_response!!.location_time_zone.isNullOrEmpty()) {
                            locationTimeZone = it.ms_response!!.location_time_zone
                            if (ConfigurationCache.locationTimeZone != locationTimeZone) {
                                ConfigurationCache.locationTimeZone = locationTimeZone
                                ConfigurationPreferencesManager.getInstance().setValue(
                                    "location_time_zone",
                                    ConfigurationCache.locationTimeZone
                                )
                            }
                        }
                        // Position "0" puts the persistent text below the schedule; any other
                        // non-empty value puts it elsewhere.
                        if (!it.ms_response!!.persistent_text_position.isNullOrEmpty()) {
                            ConfigurationCache.isPersistentTextBelowSchedule =
                                it.ms_response!!.persistent_text_position.equals("0")
                        }
                        if (!it.ms_response!!.persistent_text_schedule.isNullOrEmpty()) {
                            ConfigurationCache.schedule_advanced_setting_persistent_text =
                                it.ms_response!!.persistent_text_schedule
                        }
                        // Emitted after the settings are stored, so the screen sees the new
                        // settings when it handles Empty.
                        _state.value = MyStoreShiftListState.Empty
                    } else {
                        // Stored before emitting so a later refresh can show these shifts as
                        // RefreshList.
                        myStoreScheduleModels = it.ms_response!!.shifts
                        calendarSummaryList = it.ms_response!!.calendarSummary
                        workHoursThisWeek = it.ms_response!!.workHoursThisWeek
                        lastUpdatedTime = it.ms_response!!.lastupdatedtime
                        if (it.ms_response!!.convert_to_location_time_zone != null) {
                            convertToLocationTimeZone =
                                it.ms_response!!.convert_to_location_time_zone
                            if (convertToLocationTimeZone != ConfigurationCache.convertToLocationTimeZone) {
                                ConfigurationCache.convertToLocationTimeZone = convertToLocationTimeZone == true
                                ConfigurationPreferencesManager.getInstance().setValue(
                                    "convert_to_location_time_zone",
                                    ConfigurationCache.convertToLocationTimeZone
                                )
                            }
                        }
                        if (!it.ms_response!!.location_time_zone.isNullOrEmpty()) {
                            locationTimeZone = it.ms_response!!.location_time_zone
                            if (ConfigurationCache.locationTimeZone != locationTimeZone) {
                                ConfigurationCache.locationTimeZone = locationTimeZone
                                ConfigurationPreferencesManager.getInstance().setValue(
                                    "location_time_zone",
                                    ConfigurationCache.locationTimeZone
                                )
                            }
                        }
                        if (!it.ms_response!!.persistent_text_position.isNullOrEmpty()) {
                            ConfigurationCache.isPersistentTextBelowSchedule =
                                it.ms_response!!.persistent_text_position.equals("0")
                        }
                        if (!it.ms_response!!.persistent_text_schedule.isNullOrEmpty()) {
                            ConfigurationCache.schedule_advanced_setting_persistent_text =
                                it.ms_response!!.persistent_text_schedule
                        }
                        // Null summary or work hours become an empty list or empty string here,
                        // while the fields above keep the null.
                        _state.value = MyStoreShiftListState.ShowList(
                            myStoreScheduleModels!!,
                            it.ms_response!!.calendarSummary ?: arrayListOf(),
                            it.ms_response!!.workHoursThisWeek ?: ""
                        )
                    }
                } else {
                    // A response with neither an error nor a body is shown as this fixed message.
                    _state.value = MyStoreShiftListState.Failed("Internal server Error")
                }
            }
        }
    }

    /**
     * isRefresh is stored in isRefreshing and passed on; the request always covers the first
     * visible week.
     */
    fun refreshList(isRefresh: Boolean) {
        calendarState?.let {
            isRefreshing = isRefresh

            // Dates of the first and last day of the visible week, as year-month-day
            val startDateString =
                "${CalendarUtils.getFormattedYear(calendarState!!.firstVisibleWeek.days[0])}-" +
                    "${CalendarUtils.getFormattedMonth(calendarState!!.firstVisibleWeek.days[0])}-" +
                    CalendarUtils.getFormattedDayOfMonth(calendarState!!.firstVisibleWeek.days[0])
            // Index 6 is the seventh day, so this reads the first visible week as seven days long;
            // both dates use the same year-month-day format.
            val endDateString =
                "${CalendarUtils.getFormattedYear(calendarState!!.firstVisibleWeek.days[6])}-" +
                    "${CalendarUtils.getFormattedMonth(calendarState!!.firstVisibleWeek.days[6])}-" +
                    CalendarUtils.getFormattedDayOfMonth(calendarState!!.firstVisibleWeek.days[6])
            getList(isRefresh, startDateString, endDateString)
        }
    }
}
