package com.ms.engage.ui.watsonline

import android.content.SharedPreferences
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.communication.RepoProvider
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.schedule.ShowCustomActualHoursScreen
import com.ms.masharemodule.ui.schedule.ShowCustomEntitlementScreen
import com.ms.masharemodule.ui.schedule.ShowCustomMyScheduleScreen
import com.ms.masharemodule.ui.schedule.ShowCustomStoreScheduleScreen
import kotlinx.coroutines.CoroutineScope

/** One row of the custom schedule's list: a day of the week shown and its hours ("-:-" unknown). */
class ScheduleModel(val date: String, val hours: String = "-:-")

/**
 * The custom schedule screen under its header: the configured schedule tabs (their labels), the
 * picked one kept as "SELECTED_SCHEDULE_TAB", and the picked tab's schedule: the user's own shifts
 * ("my_shift"), the location's ("my_location_shift"), the hours worked ("actual_hours") or the leave balances ("entitlement"). Picking a tab starts its list and count
 * afresh and offers the add action only on the availability and attendance tabs.
 */
@Composable
fun FelCustomScheduleScreen(
    weekCalendarState: WeekCalendarState,
    selectedTabIndex: MutableIntState,
    listState: LazyListState,
    scope: CoroutineScope,
    contentScope: CoroutineScope,
    filterCount: MutableState<String>,
    listScheduleModel: SnapshotStateList<ScheduleModel>,
    isShiftTabEnabled: MutableState<Boolean>,
    showAlertDialog: MutableState<Boolean>,
    setToolbar: (Toolbar) -> Unit,
    showAddOption: (show: Boolean) -> Unit,
    preferences: SharedPreferences,
    colorModel: ColorModel,
    activity: CustomScheduleActivity
) {
    val repo = remember { CustomScheduleRepo(RepoProvider.configuration) }
    val tabs = ConfigurationCache.ScheduleTabsArraylist
    // Only the tabs the custom source has screens for; selectedTabIndex stays a place in the whole list.
    val shown = tabs.filter { it.source in listOf("my_shift", "my_location_shift", "actual_hours", "entitlement") }
    Column {
        RenderToolbar(setToolbar)
        if (shown.isNotEmpty()) {
            val selected = tabs.getOrNull(selectedTabIndex.intValue)?.takeIf { it in shown } ?: shown[0]
            ScrollableTabRow(selectedTabIndex = shown.indexOf(selected)) {
                shown.forEach { tab ->
                    val position = tabs.indexOf(tab)
                    Tab(
                        selected = tab == selected,
                        enabled = isShiftTabEnabled.value,
                        onClick = {
                            if (position != selectedTabIndex.intValue) {
                                selectedTabIndex.intValue = position
                                preferences.edit().putString("SELECTED_SCHEDULE_TAB", tab.source).apply()
                                listScheduleModel.clear()
                                filterCount.value = "-:-"
                                showAddOption(tab.source == "availability" || tab.source == "my_attendance")
                            }
                        },
                        text = { Text(tab.label) }
                    )
                }
            }
            when (selected.source) {
                "my_location_shift" -> ShowCustomStoreScheduleScreen(colorModel, repo)
                "actual_hours" -> ShowCustomActualHoursScreen(colorModel, repo)
                "entitlement" -> ShowCustomEntitlementScreen(colorModel, repo)
                else -> ShowCustomMyScheduleScreen(colorModel, repo)
            }
        } else {
            ShowCustomMyScheduleScreen(colorModel, repo)
        }
    }
}
