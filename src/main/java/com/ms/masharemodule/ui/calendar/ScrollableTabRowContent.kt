/*
 * Picks one of two tab row composables by kind and hands both the same tabs, view model, selected
 * index and click callback, so taps reach the caller whichever row is shown.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

/**
 * Shows the add/edit screen tab row for kind 0, the calendar tab row otherwise.
 */
@Composable
fun ScrollableTabRowContent(
    kind: Int,
    tabs: ArrayList<Any?>,
    viewModel: CalenderViewModel,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit
) {
    if (kind == 0) {
        CustomScrollableAddEditScreenTabRow(
            tabs,
            viewModel,
            selectedIndex,
            onTabClick
        )
    } else {
        CustomScrollableTabRow(
            tabs,
            viewModel,
            selectedIndex,
            onTabClick
        )
    }
}
