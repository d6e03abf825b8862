/*
 * Loads a week-based custom store schedule into the view model's state, either from a forced
 * repository fetch or from a previously cached response. The forced path turns the response into
 * one of three outcomes (Failed, EMPTY or Success) and caches only successful data in ShareCache.
 * The non-forced path rebuilds the same week labels from that cache. Both paths publish through
 * stateFlow, set updateEmployeeData and clear showProgress, and share weekList with whatever reads
 * the view model.
 */
package com.ms.masharemodule.ui.schedule.viewmodel

import androidx.lifecycle.viewModelScope
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.utility.toWatFormat
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * With fetchLatestData false and nothing cached, the coroutine does nothing: state, flags and the
 * progress indicator are left as they were.
 */
fun CustomScheduleViewModel.fetchCustomScheduleList(
    fetchLatestData: Boolean,
    repo: CustomScheduleRepo,
    weekNumber: String,
) {
    viewModelScope.launch {
        if (fetchLatestData) {
            // Only the two success branches set this back to true, so it stays false after a
            // failed or empty forced fetch.
            updateEmployeeData.value = false
            val response = repo.getCustomStoreScheduleList(
                isForceRefresh = true,
                weekNumber = weekNumber
            )
            if (response != null) {
                // An error object wins even if ms_response is also filled in, so such a response
                // never reaches the cache.
                if (response.ms_errors?.error != null) {
                    stateFlow.value =
                        CustomScheduleState.Failed(
                            response.ms_errors!!.error!!.message
                        )
                    showProgress.value = false

                } else if (response.ms_response != null) {
                    // Employees missing entirely still count as data; only an empty employee list is treated as empty
                    if (response.ms_response.storeScheduleResponse?.scheduleWeeksData != null &&
                        response.ms_response.storeScheduleResponse?.scheduleWeeksData?.employees?.isEmpty() != true
                    ) {
                        // Only data that passed the check above is cached, so the non-forced
                        // branch always replays the last successful forced fetch.
                        ShareCache.customScheduleDataCached = response.ms_response!!
                        val scheduleWeekArray = response.ms_response.storeScheduleResponse?.scheduleWeekArray
                        // The seed element is cleared at once, so the list starts empty; each add
                        // at index equals the current size and just appends.
                        val weekListCap = mutableListOf("").apply {
                            clear()

                            scheduleWeekArray?.forEachIndexed { index, week ->
                                val formattedWeek = week.mapIndexed { i, date ->
                                    when (i) {
                                        // A week entry of start, end and number 12 becomes "start
                                        // - end (Week 12)", with both dates written as dd/MM/yyyy;
                                        // entries past the third add nothing.
                                        0 -> LocalDate.parse(date).toWatFormat("dd/MM/yyyy")
                                        1 -> " - ${LocalDate.parse(date).toWatFormat("dd/MM/yyyy")}"
                                        2 -> " (Week $date)"
                                        else -> ""
                                    }
                                }.joinToString("")

                                add(index, formattedWeek)
                            }
                        }
                        this@fetchCustomScheduleList.weekList = weekListCap
                        updateEmployeeData.value = true
                        stateFlow.value =
                            CustomScheduleState.Success(
                                response.ms_response!!,
                                weekListCap
                            )
                        showProgress.value = false
                    } else {
                        stateFlow.value =
                            CustomScheduleState.EMPTY(
                                if (response.ms_response.storeScheduleResponse?.messagecode.isNullOrEmpty()) {
                                    ""
                                } else {
                                    // Reached only when messagecode is neither null nor empty, so
                                    // toString yields the code itself rather than "null".
                                    response.ms_response.storeScheduleResponse?.messagecode.toString()
                                }
                            )
                        showProgress.value = false

                    }
                } else {
                    stateFlow.value =
                        CustomScheduleState.Failed(
                            "Response Null"
                        )
                    showProgress.value = false

                }
            } else {
                stateFlow.value =
                    CustomScheduleState.Failed(
                        "Response Null"
                    )
                showProgress.value = false
            }
        } else if (ShareCache.customScheduleDataCached != null) {
            // The result may be null, and then weekList stays empty while Success still carries
            // the cached response.
            val response = CalendarUtils.getCustomScheduleResponse(
                ShareCache
            )

            val weekList = mutableListOf("").apply {
                clear()

                response?.scheduleWeekArray?.forEachIndexed { index, week ->
                    val formattedWeek = week.mapIndexed { i, date ->
                        when (i) {
                            0 -> LocalDate.parse(date).toWatFormat("dd/MM/yyyy")
                            1 -> " - ${LocalDate.parse(date).toWatFormat("dd/MM/yyyy")}"
                            2 -> " (Week $date)"
                            else -> ""
                        }
                    }.joinToString("")

                    add(index, formattedWeek)
                }
            }
            this@fetchCustomScheduleList.weekList = weekList
            updateEmployeeData.value = true
            stateFlow.value =
                CustomScheduleState.Success(
                    ShareCache.customScheduleDataCached,
                    weekList
                )
            showProgress.value = false
        }
    }
}
