/*
 * Holds the availability list screen's state and requests the list from the repo, which reports
 * back through the cacheModified callback. refreshList takes the first visible week from
 * calendarState and passes its first and seventh days as the date range to getList. getList turns
 * the cached sort settings into order and orderBy, shows a loading state or the refresh flag, and
 * launches the repo call with this view model as listener. cacheModified then clears the refresh
 * flag and publishes Failed, Empty or ShowList.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.calendar.getFormattedDayOfMonth
import com.ms.engage.ui.calendar.getFormattedMonth
import com.ms.engage.ui.calendar.getFormattedYear
import com.ms.masharemodule.AvailabilityRepo
import com.ms.masharemodule.model.AvailabilityEmployeeItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

class AvailabilityViewModel : ViewModel(), ICacheModifiedListener {
    var _state = MutableStateFlow<AvailabilityListState>(AvailabilityListState.AllEmpty())
    /**
     * This is a copy of the initial value read once at construction, so it does not follow later
     * updates to _state.
     */
    var state = _state.value
    val stateExpose = _state.asStateFlow()
    /**
     * This flag is true only while a refresh request is outstanding, and cacheModified sets it
     * back to false.
     */
    var refreshing = mutableStateOf(false)
    /**
     * When repo is null, getList launches nothing, so the state it has just set stays as it is.
     */
    var repo: AvailabilityRepo? = RepoProvider.availabilityRepo
    var calendarState: WeekCalendarState? = null

    /**
     * The !! makes a null transaction throw.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = transaction!!.mResponse
        refreshing.value = false
        // The unchecked cast gives null when "data" is missing or not an ArrayList, and that case
        // is shown as Empty.
        val list = response.response["data"] as? ArrayList<AvailabilityEmployeeItem>
        // The error check comes first, so an error response yields Failed even if it carries data.
        _state.value = if (response.isError) AvailabilityListState.Failed(response.errorString)
            else if (list.isNullOrEmpty()) AvailabilityListState.Empty else AvailabilityListState.ShowList(list)
        return response
    }

    /** The sort of the availability list (0 by name, 1 by availability) and its order (0 ascending, 1 descending). */
    var filterType = 0
    var filterOrder = 0

    /** Takes the sort chosen in the sort dialog from the cache, for the screen to read. */
    fun initializeFilterType() {
        filterType = ConfigurationCache.availabilityFilter
        filterOrder = ConfigurationCache.availabilityFilterOrder
    }

    fun getList(
        isRefresh: Boolean,
        startDate: String,
        endDate: String,
        felixID: String
    ) {
        // Filter 0 with order 0 keeps "asc"/false, 0/1 gives "desc"/false, 1/0 gives "asc"/true
        // and 1/1 gives "desc"/true. Any other values keep the defaults. The cache is read
        // directly here, not filterType.
        var order = "asc"
        var orderBy = false
        if (ConfigurationCache.availabilityFilter == 0 && ConfigurationCache.availabilityFilterOrder == 1) {
            order = "desc"
        } else if (ConfigurationCache.availabilityFilter == 1 && ConfigurationCache.availabilityFilterOrder == 0) {
            order = "asc"
            orderBy = true
        } else if (ConfigurationCache.availabilityFilter == 1 && ConfigurationCache.availabilityFilterOrder == 1) {
            order = "desc"
            orderBy = true
        }
        // The full-screen Process state is shown only on a first load with nothing cached. A
        // non-refresh load with cached data changes neither value, so the current list stays
        // visible.
        if (Cache.availabilityList.isEmpty() && !isRefresh) {
            _state.value = AvailabilityListState.Process(isRefresh = isRefresh)
        } else if (isRefresh)
            refreshing.value = true

        viewModelScope.launch {
            // The call runs in viewModelScope and is cancelled when the view model is cleared, and
            // its result arrives through cacheModified.
            repo?.getListInternal(isRefresh, this@AvailabilityViewModel, startDate, endDate, order, orderBy, felixID)
        }
    }

    /**
     * Nothing happens until calendarState has been assigned.
     */
    fun refreshList(isRefresh: Boolean, felixID: String) {
        if (calendarState != null) {
            val from =
                "${getFormattedYear(calendarState!!.firstVisibleWeek.days[0])}-${getFormattedMonth(calendarState!!.firstVisibleWeek.days[0])}-${getFormattedDayOfMonth(calendarState!!.firstVisibleWeek.days[0])}"
            val to =
                "${getFormattedYear(calendarState!!.firstVisibleWeek.days[6])}-${getFormattedMonth(calendarState!!.firstVisibleWeek.days[6])}-${getFormattedDayOfMonth(calendarState!!.firstVisibleWeek.days[6])}"
            getList(isRefresh, from, to, felixID)
        }
    }
}
