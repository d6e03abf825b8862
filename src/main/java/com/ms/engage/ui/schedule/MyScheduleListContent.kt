/*
 * Draws the schedule list area inside a pull-to-refresh Box, with one branch for each
 * ShiftListState. The branches write shared state during composition: weekHoursText, the
 * dateLabels list and refreshingState. The indicator drawn last reads refreshingState. ShowList
 * and RefreshList rebuild dateLabels as one "yyyy-MM-dd" string per shift, in list order. Process
 * and Failed fill a LazyColumn from separate lambda objects.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.ui.schedule.viewmodel.ShiftListState
import com.ms.engage.utils.TimeUtility
import java.text.SimpleDateFormat
import java.util.Locale

@OptIn(ExperimentalMaterialApi::class)
class MyScheduleListContent(
    val pullRefreshState:
        PullRefreshState,
    val listState: ShiftListState,
    val weekHoursText: MutableState<String>,
    val dateLabels: SnapshotStateList<String>,
    val scheduleViewModel: MyScheduleViewModel,
    val onRefresh: () -> Unit,
    val padding:
        PaddingValues,
    val itemViewModel: ScheduleItemViewModel,
    val lazyListState: LazyListState,
    val refreshingState: MutableState<Boolean>,
    val retryViewModel: MyScheduleViewModel,
    val weekCalendarState: WeekCalendarState,
) {
    @Composable
    operator fun invoke(
        innerPadding: PaddingValues,
    ) {
        // pullRefresh is attached to the Box itself, so a drag anywhere in the padded area feeds
        // pullRefreshState.
        Box(
            modifier =
                Modifier
                    .padding(innerPadding)
                    .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart,
        ) {
            when (listState) {
                // Resets the hours text to "0", stops the spinner and clears the labels, so no
                // dates from an earlier list remain.
                ShiftListState.Empty -> {
                    weekHoursText.value = "0"
                    refreshingState.value = false
                    dateLabels.clear()
                    ShowEmptyListMessage(scheduleViewModel.lastUpdatedTime, ConfigurationCache.isPersistentTextBelowSchedule, ConfigurationCache.schedule_advanced_setting_persistent_text)
                }

                is ShiftListState.ShowList -> {
                    weekHoursText.value = listState.weekWorkingHours.toString()
                    // Labels are cleared before they are rebuilt. Without this, every
                    // recomposition would append a second copy, and the labels would no longer
                    // match the shifts one to one.
                    dateLabels.clear()
                    listState.list.forEach {
                        var planStartDate = it.shiftDate.toString()
                        // A 10-digit timestamp is in seconds; pad it to milliseconds
                        if (planStartDate.length == 10) planStartDate += "000"
                        val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        // The label's day comes from the schedule time zone, not the device zone,
                        // so a shift close to midnight can be labelled with a different day than
                        // local time would give.
                        df.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
                        dateLabels.add(df.format(planStartDate.toLong()).toString())
                    }
                    // The spinner stops once a loaded list is shown.
                    refreshingState.value = false
                    ShowShiftList(scheduleViewModel, onRefresh, padding, listState.list, itemViewModel, lazyListState, listState.calendarSummaryList, listState.lastUpdatedTime, ConfigurationCache.isPersistentTextBelowSchedule, ConfigurationCache.schedule_advanced_setting_persistent_text)
                }

                is ShiftListState.Process -> {
                    // The cast to a LazyListScope receiver lambda throws ClassCastException if the
                    // object is not of that function type.
                    LazyColumn(
                        content = ScheduleScreenLambda(18) as LazyListScope.() -> Unit,
                    )
                }

                is ShiftListState.Failed -> {
                    // The failure content is given the retry view model, the calendar state and
                    // refreshingState, so it can use them from inside the list.
                    LazyColumn(
                        content = ComposeLambdaDispatcher(
                            retryViewModel, 5,
                            weekCalendarState,
                            refreshingState,
                        ) as LazyListScope.() -> Unit,
                    )
                    // Turns the spinner off after the failure content has been emitted.
                    refreshingState.value = false
                }

                is ShiftListState.RefreshList -> {
                    // Keeps the spinner running while the refreshed list is shown. Unlike
                    // ShowList, this branch leaves weekHoursText as it was.
                    refreshingState.value = true
                    dateLabels.clear()
                    listState.list.forEach {
                        var planStartDate = it.shiftDate.toString()
                        // A 10-digit timestamp is in seconds; pad it to milliseconds
                        if (planStartDate.length == 10) planStartDate += "000"
                        val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        df.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
                        dateLabels.add(df.format(planStartDate.toLong()).toString())
                    }
                    // An empty refreshed list falls back to the empty message. That message uses
                    // scheduleViewModel.lastUpdatedTime, not the time in listState.
                    if (listState.list.isNotEmpty()) {
                        ShowShiftList(scheduleViewModel, onRefresh, padding, listState.list, itemViewModel, lazyListState, listState.calendarSummaryList, listState.lastUpdatedTime, ConfigurationCache.isPersistentTextBelowSchedule, ConfigurationCache.schedule_advanced_setting_persistent_text)
                    } else {
                        ShowEmptyListMessage(scheduleViewModel.lastUpdatedTime, ConfigurationCache.isPersistentTextBelowSchedule, ConfigurationCache.schedule_advanced_setting_persistent_text)
                    }
                }
            }
            // The indicator is drawn after the list content, so it sits on top at the top centre.
            // The arguments are the refreshing flag, the state, the modifier, the background
            // colour, the content colour, and scale set to false.
            PullRefreshIndicator(
                refreshingState.value,
                pullRefreshState,
                Modifier.align(
                    Alignment.TopCenter,
                ),
                colorResource(R.color.gray_holo_light),
                colorResource(R.color.pull_to_refresh),
                false,
            )
        }
    }
}
