package com.ms.engage.ui.schedule.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.TimeUtility
import com.ms.masharemodule.AvailabilityRepo
import com.ms.masharemodule.model.AvailabilityResponse
import com.ms.masharemodule.model.DayAvailabilityDataModel
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import com.ms.masharemodule.model.LastWeekAvailabilityResponse
import com.ms.masharemodule.model.WeekDayItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adding availability for one week: the week is picked on the first screen (with the "same as
 * last week" and "not available this week" toggles), its seven days are set on the confirm screen
 * and sent through AvailabilityRepo.addUserAvailability.
 */
class AddAvailabilityViewModel : ViewModel() {
    private val _state = MutableStateFlow<AddAvailabilityState>(AddAvailabilityState.Process)
    val stateExpose: StateFlow<AddAvailabilityState> = _state.asStateFlow()
    private val _confirmState = MutableStateFlow<ConfirmAddAvailabilityState>(ConfirmAddAvailabilityState.Process)
    val confirmStateExpose: StateFlow<ConfirmAddAvailabilityState> = _confirmState.asStateFlow()

    val repo: AvailabilityRepo = RepoProvider.availabilityRepo

    /** The week picked in the period sheet: the card shows it, and its last_week enables the copy switch. */
    var selectedPeriodModel: WeekDayItem? = null
        set(value) {
            field = value
            selectedCard.value = value
            mLastWeekAvailabilityEnabledState.value = value?.last_week == true
        }

    /** The availability settings last loaded, as the server gave them. */
    private var availabilityConfig: AvailabilityResponse? = null
    val selectedCard: MutableState<WeekDayItem?> = mutableStateOf(null)
    val isAvailabilityPresentForWeek: MutableState<Boolean> = mutableStateOf(false)
    val mLastWeekAvailability: MutableState<Boolean> = mutableStateOf(false)
    val mLastWeekAvailabilityEnabledState: MutableState<Boolean> = mutableStateOf(false)
    val mNotForWholeWeek: MutableState<Boolean> = mutableStateOf(false)
    val mNotForWholeWeekEnabledState: MutableState<Boolean> = mutableStateOf(true)

    /** "start::end::sameAsLastWeek::notAvailableForWholeWeek", handed from the week screen to the confirm screen. */
    val strDataToPassNextScreen: MutableState<String> = mutableStateOf("")
    val startWeekDate: MutableState<String> = mutableStateOf("")
    val endWeekDate: MutableState<String> = mutableStateOf("")
    private val lastWeekDataFlagSelected = mutableStateOf(false)
    private val notAvailableForWholeWeekFlagSelected = mutableStateOf(false)

    val addAvailabilityItemArray = ArrayList<LastWeekAvailabilityItem>()
    val showProgress: MutableState<Boolean> = mutableStateOf(false)
    val showAddSuccessMessage: MutableState<Boolean> = mutableStateOf(false)
    val strAddSuccessMessage: MutableState<String> = mutableStateOf("")

    @JvmName("availabilityPresentForWeekState")
    fun isAvailabilityPresentForWeek(): MutableState<Boolean> = isAvailabilityPresentForWeek

    fun isLastWeekDataFlagSelected(): MutableState<Boolean> = lastWeekDataFlagSelected

    fun isNotAvailableForWholeWeekFlagSelected(): MutableState<Boolean> = notAvailableForWholeWeekFlagSelected

    /** Loads the availability settings (options and weeks) and selects the first week. */
    fun getAvailabilityConfigData(activity: BaseActivity) {
        _state.value = AddAvailabilityState.Process
        viewModelScope.launch {
            val response = repo.getScheduleAvailability()
            val error = response?.ms_errors?.error
            val config = response?.ms_response
            when {
                response == null -> _state.value = AddAvailabilityState.Empty
                error != null -> _state.value = AddAvailabilityState.Failed(error.message ?: "")
                config == null || config.weeks.isNullOrEmpty() -> _state.value = AddAvailabilityState.Empty
                else -> {
                    availabilityConfig = config
                    Cache.mAvailabilityConfigDataCache = toAvailabilityConfigData(config)
                    val week = config.weeks!![0]
                    selectedPeriodModel = week
                    selectedCard.value = week
                    isAvailabilityPresentForWeek.value = week.is_availability_present ?: false
                    mNotForWholeWeekEnabledState.value = !isAvailabilityPresentForWeek.value
                    mLastWeekAvailabilityEnabledState.value = !isAvailabilityPresentForWeek.value && week.last_week == true
                    _state.value = AddAvailabilityState.ShowData
                }
            }
        }
    }

    /** Loads the week before the picked one, whose days the new week copies. */
    fun getLastWeekAvailabilityData(activity: BaseActivity, mStartDate: String, mEndDate: String) {
        val config = availabilityConfig
        if (config == null) {
            _confirmState.value = ConfirmAddAvailabilityState.Empty
            return
        }
        _confirmState.value = ConfirmAddAvailabilityState.Process
        viewModelScope.launch {
            val response = repo.getLastWeekAvailability(mStartDate, mEndDate, "")
            val error = response?.ms_errors?.error
            _confirmState.value = when {
                response == null -> ConfirmAddAvailabilityState.Empty
                error != null -> ConfirmAddAvailabilityState.Failed(error.message ?: "")
                else -> ConfirmAddAvailabilityState.ShowAddAvailabilityWeekDataWithLastWeek(config, response.ms_response)
            }
        }
    }

    /** Shows the picked week's days blank, with no copy of the week before. */
    fun updateConfirmStateToShowAddAvailability() {
        val config = availabilityConfig
        _confirmState.value = if (config == null) {
            ConfirmAddAvailabilityState.Empty
        } else {
            ConfirmAddAvailabilityState.ShowAddAvailabilityWeekData(config)
        }
    }

    /**
     * Fills list with the seven days of the picked week: a copy of the same weekday of the week
     * before when lastWeek has it, else a day with no option chosen. A week marked not available
     * as a whole gets the unavailable option (type 0) on every day.
     */
    fun setAvailabilityItemArray(
        list: ArrayList<LastWeekAvailabilityItem>,
        configData: AvailabilityResponse,
        lastWeek: LastWeekAvailabilityResponse?,
        timeIntervalArray: List<String>
    ) {
        list.clear()
        val weekStart = startWeekDate.value.toLongOrNull() ?: return
        for (day in 0 until 7) {
            val dayStart = weekStart + day * SECONDS_PER_DAY
            val copied = lastWeek?.availability?.firstOrNull {
                val start = it.start_date?.toLongOrNull()
                start != null && start >= dayStart - SECONDS_PER_WEEK && start < dayStart - SECONDS_PER_WEEK + SECONDS_PER_DAY
            }
            val item = when {
                notAvailableForWholeWeekFlagSelected.value -> LastWeekAvailabilityItem(
                    show_time = false,
                    start_date = dayStart.toString(),
                    type_id = "0",
                    title = configData.availabilityOptions?.getOrNull(0)?.title
                )
                copied != null -> copied.copy(
                    id = null,
                    start_date = copied.start_date?.toLongOrNull()?.plus(SECONDS_PER_WEEK)?.toString(),
                    end_date = copied.end_date?.toLongOrNull()?.plus(SECONDS_PER_WEEK)?.toString()
                )
                else -> LastWeekAvailabilityItem(show_time = false, start_date = dayStart.toString(), type_id = "")
            }
            if (item.type_id == "1") {
                item.selectedFromTimeIndex = timeIndex(item.start_date, timeIntervalArray)
                item.selectedUntilTimeIndex = timeIndex(item.end_date, timeIntervalArray)
            }
            list.add(item)
        }
    }

    /** Sends the week's days; on success the screen shows strAddSuccessMessage and closes. */
    fun addAvailabilityData(list: ArrayList<LastWeekAvailabilityItem>) {
        showProgress.value = true
        viewModelScope.launch {
            val response = repo.addUserAvailability(ArrayList(list.map { toDayAvailability(it) }))
            showProgress.value = false
            val error = response?.ms_errors?.error
            if (response != null && error == null) {
                // The answer holds the saved days only; the dialog's title tells of the success.
                showAddSuccessMessage.value = true
            } else if (error != null) {
                _confirmState.value = ConfirmAddAvailabilityState.Failed(error.message ?: "")
            }
        }
    }

    companion object {
        const val SECONDS_PER_DAY = 86400L
        const val SECONDS_PER_WEEK = 7 * SECONDS_PER_DAY
    }
}

/** The index in timeIntervalArray of the time of day of an epoch-seconds value, or -1. */
internal fun timeIndex(epochSeconds: String?, timeIntervalArray: List<String>): Int {
    val seconds = epochSeconds?.toLongOrNull() ?: return -1
    val format = SimpleDateFormat(Engage.timeFormat, Locale.ENGLISH)
    format.timeZone = TimeUtility.getTimeZoneObject()
    return timeIntervalArray.indexOf(format.format(seconds * 1000))
}

/** One day as save_week_availability.json takes it: yyyy-MM-dd, the option and, for type 1, HH:mm times. */
internal fun toDayAvailability(item: LastWeekAvailabilityItem): DayAvailabilityDataModel {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    dateFormat.timeZone = TimeUtility.getTimeZoneObject()
    timeFormat.timeZone = TimeUtility.getTimeZoneObject()
    val start = (item.start_date?.toLongOrNull() ?: 0L) * 1000
    val end = item.end_date?.toLongOrNull()?.times(1000)
    val isTimeBound = item.type_id == "1"
    return DayAvailabilityDataModel(
        date = dateFormat.format(start),
        type_id = item.type_id ?: "",
        start_time = if (isTimeBound) timeFormat.format(start) else null,
        end_time = if (isTimeBound && end != null) timeFormat.format(end) else null
    )
}

/** The availability settings in the form the screens read from Cache: the weeks and the day options. */
internal fun toAvailabilityConfigData(config: AvailabilityResponse): Cache.AvailabilityConfigData =
    Cache.AvailabilityConfigData().apply {
        weeksArray = ArrayList(config.weeks ?: arrayListOf())
        availabilityOptions = ArrayList(config.availabilityOptions ?: arrayListOf())
    }
