package com.ms.engage.ui.schedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.AvailabilityRepo
import com.ms.masharemodule.model.EditAvailabilityDataModel
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import com.ms.masharemodule.model.LastWeekAvailabilityResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Editing the availability saved for one week (weekStartDate to weekEndDate, yyyy-MM-dd): its
 * days are loaded through AvailabilityRepo.getLastWeekAvailability and changed days are sent
 * through editUserAvailability, a day at a time or the whole week.
 */
class EditAvailabilityViewModel : ViewModel() {
    private val _state = MutableStateFlow<EditAvailabilityState>(EditAvailabilityState.Process)
    val stateExpose: StateFlow<EditAvailabilityState> = _state.asStateFlow()
    private val _confirmState = MutableStateFlow<EditAvailabilityConfirmState>(EditAvailabilityConfirmState.Empty)
    val confirmStateExpose: StateFlow<EditAvailabilityConfirmState> = _confirmState.asStateFlow()

    val repo: AvailabilityRepo = RepoProvider.availabilityRepo
    val addAvailabilityItemArray = ArrayList<LastWeekAvailabilityItem>()
    private var week: LastWeekAvailabilityResponse? = null

    /** Loads the availability settings, then the week. */
    fun getAvailabilityConfigData(activity: BaseActivity, weekStartDate: String, weekEndDate: String) {
        _state.value = EditAvailabilityState.Process
        viewModelScope.launch {
            val response = repo.getScheduleAvailability()
            val error = response?.ms_errors?.error
            val config = response?.ms_response
            when {
                error != null -> _state.value = EditAvailabilityState.ErrorData(errorText(activity, error.message))
                config == null -> _state.value = EditAvailabilityState.Empty
                else -> {
                    Cache.mAvailabilityConfigDataCache = toAvailabilityConfigData(config)
                    getLastWeekData(activity, weekStartDate, weekEndDate)
                }
            }
        }
    }

    /** Loads the days saved for the week. */
    fun getLastWeekData(activity: BaseActivity, weekStartDate: String, weekEndDate: String) {
        if (week == null) {
            _state.value = EditAvailabilityState.Process
        }
        viewModelScope.launch {
            val response = repo.getLastWeekAvailability(weekStartDate, weekEndDate, "")
            val error = response?.ms_errors?.error
            val days = response?.ms_response
            _state.value = when {
                error != null -> EditAvailabilityState.ErrorData(errorText(activity, error.message))
                days == null -> EditAvailabilityState.Empty
                else -> {
                    week = days
                    addAvailabilityItemArray.clear()
                    EditAvailabilityState.Success(days)
                }
            }
        }
    }

    /** Fills list with the week's saved days, with the time slots of time-bound days picked. */
    fun setAvailabilityItemArray(
        list: ArrayList<LastWeekAvailabilityItem>,
        response: LastWeekAvailabilityResponse?,
        timeIntervalArray: List<String>
    ) {
        list.clear()
        response?.availability?.forEach { day ->
            val item = day.copy()
            if (item.type_id == "1") {
                item.selectedFromTimeIndex = timeIndex(item.start_date, timeIntervalArray)
                item.selectedUntilTimeIndex = timeIndex(item.end_date, timeIntervalArray)
            }
            list.add(item)
        }
    }

    /** Sends every day of the list. */
    fun editAvailabilityData(list: ArrayList<LastWeekAvailabilityItem>) {
        send(list, null)
    }

    /** Sends the one day changed at index of the week, then shows the week again. */
    fun editAvailabilityData(
        availabilityDetails: LastWeekAvailabilityItem,
        index: Int,
        activity: BaseActivity,
        weekStartDate: String,
        weekEndDate: String,
        timeList: List<String>
    ) {
        val day = availabilityDetails.copy()
        if (day.type_id == "1" && day.selectedFromTimeIndex != null && day.selectedFromTimeIndex!! >= 0) {
            day.start_date = timeOfDay(day.start_date, timeList.getOrNull(day.selectedFromTimeIndex!!)) ?: day.start_date
            day.end_date = timeOfDay(day.start_date, timeList.getOrNull(day.selectedUntilTimeIndex ?: -1)) ?: day.end_date
        }
        showLoading()
        send(arrayListOf(day)) { getLastWeekData(activity, weekStartDate, weekEndDate) }
    }

    /** Marks a day as the weekly day off (unavailable) or takes that mark away, then shows the week again. */
    fun markWeeklyOffProperty(
        weekStartDate: String,
        weekEndDate: String,
        availabilityDetails: LastWeekAvailabilityItem,
        isWeeklyOff: Boolean,
        activity: BaseActivity
    ) {
        val day = availabilityDetails.copy(type_id = if (isWeeklyOff) UNAVAILABLE else "")
        showLoading()
        send(arrayListOf(day)) { getLastWeekData(activity, weekStartDate, weekEndDate) }
    }

    /** The days left without an option are sent as unavailable, so the week is complete. */
    fun confirmAvailabilityMissingData(activity: BaseActivity, weekStartDate: String, weekEndDate: String) {
        val missing = week?.availability?.filter { it.type_id.isNullOrEmpty() || it.type_id == "-1" }
            ?.map { it.copy(type_id = UNAVAILABLE) } ?: emptyList()
        if (missing.isEmpty()) return
        showLoading()
        send(ArrayList(missing)) { getLastWeekData(activity, weekStartDate, weekEndDate) }
    }

    /** Closes the outcome dialog of an edit. */
    fun setEditProcessEmptyState() {
        _confirmState.value = EditAvailabilityConfirmState.Empty
    }

    private fun showLoading() {
        val current = _state.value
        if (current is EditAvailabilityState.Success) {
            _state.value = current.copy(isLoading = true)
        }
    }

    private fun send(days: ArrayList<LastWeekAvailabilityItem>, then: (() -> Unit)?) {
        _confirmState.value = EditAvailabilityConfirmState.EditProcess
        viewModelScope.launch {
            val response = repo.editUserAvailability(ArrayList(days.map { toEditModel(it) }))
            val error = response?.ms_errors?.error
            _confirmState.value = when {
                response == null -> EditAvailabilityConfirmState.Empty
                error != null -> EditAvailabilityConfirmState.EditFailed(error.message ?: "")
                // The answer holds the saved days only; the dialog's title tells of the success.
                then == null -> EditAvailabilityConfirmState.ShowEditSuccessData("")
                else -> EditAvailabilityConfirmState.Empty
            }
            then?.invoke()
        }
    }

    private fun toEditModel(item: LastWeekAvailabilityItem): EditAvailabilityDataModel {
        val day = toDayAvailability(item)
        return EditAvailabilityDataModel(id = item.id ?: "", type_id = day.type_id, start_time = day.start_time, end_time = day.end_time)
    }

    /** The epoch seconds of the time slot (as timeList shows it) on the day of epochSeconds. */
    private fun timeOfDay(epochSeconds: String?, slot: String?): String? {
        val seconds = epochSeconds?.toLongOrNull() ?: return null
        if (slot == null) return null
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val format = SimpleDateFormat("yyyy-MM-dd " + Engage.timeFormat, Locale.ENGLISH)
        dayFormat.timeZone = TimeUtility.getTimeZoneObject()
        format.timeZone = dayFormat.timeZone
        val date = format.parse(dayFormat.format(seconds * 1000) + " " + slot) ?: return null
        return (date.time / 1000).toString()
    }

    private fun errorText(activity: BaseActivity, message: String?): String =
        if (!Utility.isNetworkAvailable(activity)) "NetworkError" else message ?: ""

    companion object {
        const val UNAVAILABLE = "0"
    }
}
