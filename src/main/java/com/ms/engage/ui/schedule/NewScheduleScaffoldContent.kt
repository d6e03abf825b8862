/*
 * Builds the collapsing header of the schedule screen. An empty CollapsingToolbar comes first,
 * then a Column holding the toolbar, the tab bar and the animated schedule section. On each
 * composition it reads the selected tab's source from ConfigurationCache.ScheduleTabsArraylist.
 * From that source it sets showAddButton and showFilter and may call onShowAttendance.
 * showAddButton then decides whether AnimatedScheduleContent is composed at all.
 */
package com.ms.engage.ui.schedule

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import kotlinx.coroutines.CoroutineScope
import me.onebone.toolbar.CollapsingToolbar
import me.onebone.toolbar.CollapsingToolbarScaffoldState
import me.onebone.toolbar.CollapsingToolbarScope
import me.onebone.toolbar.rememberCollapsingToolbarState

class NewScheduleScaffoldContent(
    val onToolbarAction: (Any) -> Unit,
    val selectedTabIndex: MutableIntState,
    val preferences: SharedPreferences,
    val onShowAttendance: (Any) -> Unit,
    val showAddButton: MutableState<Boolean>,
    val showFilter: MutableState<Boolean>,
    val weekCalendarState: WeekCalendarState,
    val selectedDate: MutableState<String>,
    val coroutineScope: CoroutineScope,
    val toolbarState: CollapsingToolbarScaffoldState,
    val listCoroutineScope: CoroutineScope,
    val scheduleItems: SnapshotStateList<String>,
    val listState: LazyListState,
) {

    @Composable
    operator fun invoke(
        scope: CollapsingToolbarScope,
    ) {
        // An empty toolbar with newly remembered state. It holds no content of its own.
        CollapsingToolbar(Modifier, rememberCollapsingToolbarState()) {}
        Column(
            modifier = with(scope) {
                // road moves the Column between CenterStart when the toolbar is collapsed and
                // BottomEnd when it is expanded.
                Modifier.road(
                    Alignment.CenterStart,
                    Alignment.BottomEnd,
                )
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RenderToolbar(onToolbarAction)
            // The tab bar appears only when there are at least two tabs. A single tab gets no tab
            // bar.
            if (ConfigurationCache.ScheduleTabsArraylist.size > 1) {
                TabLayout(selectedTabIndex, ConfigurationCache.ScheduleTabsArraylist, preferences)
            }
            // Guards the index. With no tabs, or an index at or past the list size, this block is
            // skipped, and showAddButton and showFilter keep their previous values.
            if (ConfigurationCache.ScheduleTabsArraylist.size > 0 && selectedTabIndex.intValue < ConfigurationCache.ScheduleTabsArraylist.size) {
                val currentTabSource = ConfigurationCache.ScheduleTabsArraylist[selectedTabIndex.intValue].source
                // For example, "my_shift" shows the add button. "my_attendance" hides it but calls
                // onShowAttendance(true) and keeps the filter. "availability" shows the button,
                // calls the callback and hides the filter.
                showAddButton.value = currentTabSource == "my_shift" || currentTabSource == "my_location_shift" || currentTabSource == "availability"
                if (currentTabSource == "my_attendance" || currentTabSource == "availability") {
                    // Called with true on every composition while such a tab is selected. It is
                    // never called with false here.
                    onShowAttendance.invoke(true)
                }
                showFilter.value = currentTabSource != "availability"
            }
            // AnimatedScheduleContent is composed only while showAddButton is true, so tabs that
            // turn the flag off hide this whole section, with an animation.
            AnimatedVisibility(visible = showAddButton.value) {
                AnimatedScheduleContent(
                    weekCalendarState,
                    selectedTabIndex,
                    selectedDate,
                    coroutineScope,
                    preferences,
                    toolbarState,
                    listCoroutineScope,
                    scheduleItems,
                    listState,
                    showFilter,
                )
            }
        }
    }
}
