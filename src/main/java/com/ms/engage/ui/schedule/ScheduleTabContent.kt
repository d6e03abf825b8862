/*
 * Picks the body of the selected schedule tab from that tab's source string in
 * ConfigurationCache.ScheduleTabsArraylist and composes the matching screen. Before doing so it
 * reports the loading flag and, for list tabs, clears the shared items list. The two shift tabs
 * also get a sheet toggle built with the shared scope, selection callback and bottom sheet state,
 * and they set whether the store schedule is shown.
 */
package com.ms.engage.ui.schedule

import kotlinx.coroutines.Job
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.masharemodule.model.WeekDayItem
import kotlinx.coroutines.CoroutineScope
import me.onebone.toolbar.CollapsingToolbarScaffoldScope

class ScheduleTabContent(
    private val selectedTabIndex: MutableIntState,
    private val onLoadingChanged: (Boolean) -> Unit,
    private val items: SnapshotStateList<String>,
    private val contentPadding: PaddingValues,
    private val viewModel: ScheduleItemViewModel,
    private val weekCalendarState: WeekCalendarState,
    private val dateSelectedState: MutableState<String>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val activity: ScheduleActivity,
    private val isStoreScheduleState: MutableState<Boolean>,
    private val onSelected: (List<WeekDayItem>?) -> Unit,
    private val showBottomSheetState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope2: CollapsingToolbarScaffoldScope) {
        // An empty tab list or an index past its end yields an empty source, which falls to the
        // no-data branch. For example, index 3 with three tabs shows the message.
        val source = if (ConfigurationCache.ScheduleTabsArraylist.isNotEmpty() && selectedTabIndex.intValue < ConfigurationCache.ScheduleTabsArraylist.size) {
            ConfigurationCache.ScheduleTabsArraylist[selectedTabIndex.intValue].source
        } else {
            ""
        }
        when (source) {
            "my_team_attendance" -> {
                // The attendance tabs report loading as true and leave items as they are.
                onLoadingChanged(true)
                MyTeamAttendance(activity, contentPadding, selectedTabIndex.intValue)
            }
            "my_attendance" -> {
                onLoadingChanged(true)
                MyAttendance(activity, contentPadding, selectedTabIndex.intValue)
            }
            "my_shift" -> {
                onLoadingChanged(false)
                // This runs on every composition of this branch, so the shared list starts empty
                // before the schedule screen fills it.
                items.clear()
                // The location tab sets this to true, so the flag follows whichever shift tab was
                // composed last.
                isStoreScheduleState.value = false
                MySchedule(
                    { ScheduleSheetToggle(scope, onSelected, showBottomSheetState, 0)() },
                    contentPadding,
                    viewModel,
                    selectedTabIndex.intValue,
                    weekCalendarState,
                    dateSelectedState,
                    items,
                    listState
                )
            }
            "my_location_shift" -> {
                onLoadingChanged(false)
                items.clear()
                isStoreScheduleState.value = true
                // The location toggle uses kind 1, whose branch returns the launched Job, so the
                // cast holds.
                MyStoreSchedule(
                    { ScheduleSheetToggle(scope, onSelected, showBottomSheetState, 1)() as Job },
                    scope,
                    contentPadding,
                    viewModel,
                    selectedTabIndex.intValue,
                    weekCalendarState,
                    items,
                    listState,
                    dateSelectedState
                )
            }
            "availability" -> {
                onLoadingChanged(true)
                items.clear()
                Availability(contentPadding, selectedTabIndex.intValue, weekCalendarState, items, listState)
            }
            else -> {
                // Unknown sources, including the empty one, report not loading.
                onLoadingChanged(false)
                ShowNoDataAvailableMessage()
            }
        }
    }
}
