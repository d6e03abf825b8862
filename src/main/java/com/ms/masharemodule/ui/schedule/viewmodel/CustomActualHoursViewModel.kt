package com.ms.masharemodule.ui.schedule.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.ActualHoursResponse
import com.ms.masharemodule.ui.utility.toWatFormat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * The user's actual hours of a week (actual_hours.json): the response (also kept in ShareCache),
 * the weeks to choose from and the chosen one, and the state the screen shows.
 */
class CustomActualHoursViewModel : ViewModel() {

    internal val stateFlow = MutableStateFlow<CustomActualHoursState>(CustomActualHoursState.Progress)
    val stateExpose = stateFlow.asStateFlow()

    val showProgress = mutableStateOf(false)

    val dayDataForActualHoursState = mutableStateOf(DayDataState())

    var apiData: ActualHoursResponse? = null

    /** The weeks as shown, "dd/MM/yyyy - dd/MM/yyyy (Week N)". */
    var weekRanges: List<String> = listOf()

    /**
     * The week picked (one of weekRanges). Setting it records it and its week number in ShareCache,
     * which the next load asks for.
     */
    var selectedActualHoursWeek: String = ShareCache.selectedActualHoursWeekText
        set(value) {
            field = value
            ShareCache.selectedActualHoursWeekText = value
            ShareCache.selectedActualHoursWeekNumber = value.substringAfterLast("(Week ", "").substringBefore(")").trim()
        }

    /**
     * Loads the week (weekNumber empty: the current week). The cached response is shown again
     * when it was loaded for the same week and this is not a refresh.
     */
    fun getCustomActualHoursList(repo: CustomScheduleRepo, weekNumber: String, refreshing: Boolean) {
        val cached = ShareCache.customActualHoursDataCached
        if (cached != null && !refreshing && cached.actualHoursResponse?.selectedWeek == weekNumber && apiData === cached) {
            return
        }
        ShareCache.selectedActualHoursWeekNumber = weekNumber
        showProgress.value = true
        stateFlow.value = if (refreshing) CustomActualHoursState.RefreshList else CustomActualHoursState.Progress
        dayDataForActualHoursState.value = dayDataForActualHoursState.value.copy(isLoading = true, error = "")
        viewModelScope.launch {
            val response = repo.getCustomActualHourList(isForceRefresh = refreshing, weekNumber = weekNumber)
            val data = response?.ms_response
            when {
                response == null -> {
                    dayDataForActualHoursState.value = DayDataState(isLoading = false, data = null, error = "")
                    stateFlow.value = CustomActualHoursState.Failed(null)
                }
                response.ms_errors?.error != null -> {
                    val message = response.ms_errors.error?.message
                    dayDataForActualHoursState.value = DayDataState(isLoading = false, data = null, error = message ?: "")
                    stateFlow.value = CustomActualHoursState.Failed(message)
                }
                data?.actualHoursResponse?.actualHoursWeeksData == null -> {
                    apiData = data
                    dayDataForActualHoursState.value = DayDataState(isLoading = false, data = null, error = "")
                    stateFlow.value = CustomActualHoursState.EMPTY("")
                }
                else -> {
                    apiData = data
                    ShareCache.customActualHoursDataCached = data
                    weekRanges = data.actualHoursResponse.scheduleWeekArray.orEmpty().map { week ->
                        week.mapIndexed { i, date ->
                            when (i) {
                                0 -> LocalDate.parse(date).toWatFormat("dd/MM/yyyy")
                                1 -> " - ${LocalDate.parse(date).toWatFormat("dd/MM/yyyy")}"
                                2 -> " (Week $date)"
                                else -> ""
                            }
                        }.joinToString("")
                    }
                    if (selectedActualHoursWeek.isEmpty() || selectedActualHoursWeek !in weekRanges) {
                        val week = weekNumber.ifEmpty { data.actualHoursResponse.selectedWeek ?: "" }
                        weekRanges.firstOrNull { it.endsWith("(Week $week)") }
                            ?.let { selectedActualHoursWeek = it }
                    }
                    dayDataForActualHoursState.value =
                        DayDataState(isLoading = false, data = data.actualHoursResponse.actualHoursWeeksData.toString(), error = "")
                    stateFlow.value = CustomActualHoursState.Success(weekRanges)
                }
            }
            showProgress.value = false
        }
    }

    /** Fills the employee's name, number and contract hours from the loaded week. */
    fun updateDayDataForActualHours(
        employeeName: MutableState<String>,
        employeeID: MutableState<String>,
        contractHours: MutableState<String>
    ) {
        // Read while the details compose, so they compose again (and are filled) once the week's answer is in.
        if (dayDataForActualHoursState.value.isLoading) return
        val data = (apiData ?: ShareCache.customActualHoursDataCached)?.actualHoursResponse ?: return
        employeeName.value = data.employeeName ?: ""
        employeeID.value = data.employeeNumber ?: ""
        contractHours.value = data.contractHours ?: ""
    }
}
