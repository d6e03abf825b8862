/*
 * Produces two composable lambdas for sheets, and both read and write state holders that the
 * caller owns. The first shows the item held in visibleState through ShowAvailabilityItemCard,
 * passing its three strings on as week start, week end and felixID, and its close action sets
 * stateHolder to false. The second draws a scrollable row of the CalendarTabModel entries in tabs,
 * colored from the view model's colorUtil. colorUtil is read with !!, so it must be non-null when
 * the lambda runs.
 */
package com.ms.engage.ui.schedule

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.calendar.CalendarTabModel
import com.ms.masharemodule.ui.calendar.CalendarTabState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor

import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.masharemodule.model.AvailabilityEmployeeItem

// Bottom sheet content showing the selected availability item; closing it hides the sheet.
internal fun ScheduleSheetLambda(
    visibleState: MutableState<AvailabilityEmployeeItem>,
    text: String,
    viewModel: String,
    callback: AvailabilityViewModel,
    handler: String,
    stateHolder: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {

    ShowAvailabilityItemCard(
        item = visibleState.value,
        weekStartDate = text,
        weekEndDate = viewModel,
        viewModel = callback,
        felixID = handler,
        closeDialog = {
            stateHolder.value = false
        }
    )

}

/**
 * The calendar's tab sheet, shown while its tabs are visible: a picked tab becomes the selected
 * one, the host is told, and the list goes back to its top. Picking the selected tab does nothing.
 */
internal fun ScheduleSheetLambda(
    selectedTabIndex: MutableIntState,
    tabs: ArrayList<Any>,
    viewModel: CalenderViewModel,
    tabState: CalendarTabState,
    handler: NativeMethodHandler?,
    selectedDateState: MutableState<Any?>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val colorModel = viewModel.colorUtil!!
    val themeColor = colorModel.themeColor.toComposeColor()
    val calendarTabs = tabs.filterIsInstance<CalendarTabModel>()
    if (calendarTabs.isNotEmpty()) {
        // The isNotEmpty guard is needed because coerceIn(0, lastIndex) throws when lastIndex is
        // -1. Otherwise an out-of-range index is clamped: for example, 5 with three tabs becomes
        // 2.
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex.intValue.coerceIn(0, calendarTabs.lastIndex),
            backgroundColor = colorModel.cardWhiteColor.toComposeColor(),
            contentColor = themeColor,
            edgePadding = 0.dp
        ) {
            // Indices count only the CalendarTabModel entries, so when tabs also holds other
            // objects, a tab's index here can differ from its position in tabs.
            calendarTabs.forEachIndexed { index, tab ->
                Tab(
                    selected = index == selectedTabIndex.intValue,
                    onClick = {
                        if (index != selectedTabIndex.intValue) {
                            selectedTabIndex.intValue = index
                            // With a null handler, only the local index changes and the host is
                            // not told.
                            handler?.updateCalendarTabIndex(index)
                            tabState(0, false)
                        }
                    },
                    text = { Text(tab.label, color = if (index == selectedTabIndex.intValue) themeColor else Color.Gray) }
                )
            }
        }
    }
}
