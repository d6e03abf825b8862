/*
 * Draws the body of the store schedule screen under pull-to-refresh. The class is a composable
 * lambda that takes the scaffold's inner padding, so it can be handed straight to a layout slot.
 * It switches on the shift list state it was built with. It shows shimmer placeholders while
 * processing, the shift list when the list is loaded or refreshing, an empty message, or a failure
 * view. During composition it also writes back into the state objects passed in: the weekly hours
 * text, the refreshing flag that drives the indicator drawn over the content, and the list of
 * shift dates as yyyy-MM-dd strings.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.layout.PaddingValues

import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.R
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreShiftListState
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.TimeUtility

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two parameters share the MyStoreScheduleViewModel type. The Empty branch reads lastUpdatedTime
 * from scheduleViewModel, while the empty RefreshList branch and the Failed branch use
 * storeScheduleViewModel.
 */
internal class PullRefreshScheduleContent(
    val pullRefreshState: PullRefreshState,
    val shiftListState: MyStoreShiftListState,
    val workHoursText: MutableState<String>,
    val shiftDates:  SnapshotStateList<String>,
    val scheduleViewModel: MyStoreScheduleViewModel,
    val onItemClick: () -> Unit,
    val coroutineScope: CoroutineScope,
    val contentPadding: PaddingValues,
    val itemViewModel: ScheduleItemViewModel,
    val listState: LazyListState,
    val storeScheduleViewModel: MyStoreScheduleViewModel,
    val isRefreshing: MutableState<Boolean>,
    val weekCalendarState:  WeekCalendarState,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Main scrollable content
        Box(modifier = Modifier
            .pullRefresh(pullRefreshState)
            .padding(innerPadding)) {
            // Show appropriate list based on state
            when (shiftListState) {
                // With no shifts, the week's hours become "0", the indicator stops, and the shared
                // date list is emptied, so no dates from an earlier list remain.
                MyStoreShiftListState.Empty -> {
                    workHoursText.value = "0"
                    isRefreshing.value = false
                    shiftDates.clear()
                    ShowEmptyListMessage(scheduleViewModel.lastUpdatedTime,ConfigurationCache.isPersistentTextBelowSchedule,ConfigurationCache.schedule_advanced_setting_persistent_text)
                }

                is MyStoreShiftListState.Process -> {
                    // Five shimmer rows fill the list area while loading, and the refreshing flag
                    // keeps whatever value it had.
                    LazyColumn {
                        items(5) {
                            ShimmerMyStoreScheduleItem()
                        }
                    }
                }

                is MyStoreShiftListState.ShowList -> {
                    // The hours text shows workHoursThisWeek as written, while totalShiftHours
                    // below parses it: "37.5" becomes 37, and a non-numeric value gives null.
                    workHoursText.value = shiftListState.workHoursThisWeek.toString()
                    isRefreshing.value = false

                    // Tapping an item launches onItemClick in the coroutine scope rather than
                    // calling it directly, and the persistent-text settings are read from
                    // ConfigurationCache on every composition.
                    ShowStoreShiftList(
                        bottomSheetState = { coroutineScope.launch { onItemClick() } },
                        scope = coroutineScope,
                        padding = contentPadding,
                        list = shiftListState.list,
                        itemViewModel = itemViewModel,
                        rememberLazyListState = listState,
                        calendarSummaryList = shiftListState.calendarSummaryList,
                        totalShiftHours = shiftListState.workHoursThisWeek.toDoubleOrNull()?.toInt(),
                        isAdvancedSettingUpdated = ConfigurationCache.isPersistentTextBelowSchedule,
                        scheduleAdvancedSettingPersistentText = ConfigurationCache.schedule_advanced_setting_persistent_text
                    )

                    // shiftDates is cleared first, then each shift date is converted and appended,
                    // so recomposing this branch or replacing the list does not duplicate dates.
                    shiftDates.clear()
                    // A 10-digit shiftDate is treated as epoch seconds and padded with three zeros
                    // to reach milliseconds, so 1700000000 becomes 1700000000000. Any other length
                    // is taken as milliseconds already, and toLong() throws if the string is not
                    // numeric.
                    shiftListState.list.forEach {
                        var shiftDate = it.shiftDate.toString()
                        if(shiftDate.length == 10) {
                            shiftDate += "000"
                        }
                        // A new formatter is made for each shift and set to the schedule time
                        // zone, so the yyyy-MM-dd day follows that zone rather than the device
                        // default.
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        sdf.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
                        shiftDates.add(sdf.format(shiftDate.toLong()).toString())
                    }

                }

                is MyStoreShiftListState.RefreshList -> {
                    // While refreshing, the indicator keeps spinning and any rows still present
                    // stay drawn. The hours text and shiftDates are left untouched until the next
                    // ShowList or Empty state.
                    isRefreshing.value = true
                    if (shiftListState.list.isNotEmpty()) {
                        ShowStoreShiftList(
                            bottomSheetState = { coroutineScope.launch { onItemClick() } },
                            scope = coroutineScope,
                            padding = contentPadding,
                            list = shiftListState.list,
                            itemViewModel = itemViewModel,
                            rememberLazyListState = listState,
                            calendarSummaryList = shiftListState.calendarSummaryList,
                            totalShiftHours = shiftListState.workHoursThisWeek.toDoubleOrNull()?.toInt(),
                            isAdvancedSettingUpdated = ConfigurationCache.isPersistentTextBelowSchedule,
                            scheduleAdvancedSettingPersistentText = ConfigurationCache.schedule_advanced_setting_persistent_text
                        )
                    } else {
                        // An empty refresh shows the same message as Empty, but it does not reset
                        // the hours text or the dates.
                        ShowEmptyListMessage(storeScheduleViewModel.lastUpdatedTime,ConfigurationCache.isPersistentTextBelowSchedule,ConfigurationCache.schedule_advanced_setting_persistent_text)
                    }
                }


                is MyStoreShiftListState.Failed -> {
                    // The indicator is stopped before the failure view is drawn, and that view
                    // receives the same refreshing flag and calendar state along with the view
                    // model.
                    isRefreshing.value = false
                    LazyColumn {
                        item {
                            MyScheduleScreenUtils.HandleFailedState(storeScheduleViewModel,weekCalendarState,isRefreshing)
                        }
                    }
                }

                // The location-shift screen's own states are drawn by MyStoreSchedule, not here.
                else -> {}
            }

            // Pull-to-refresh indicator on top of content

            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(R.color.gray_holo_light),
                contentColor = colorResource(R.color.pull_to_refresh)
            )
        }
    }
}
