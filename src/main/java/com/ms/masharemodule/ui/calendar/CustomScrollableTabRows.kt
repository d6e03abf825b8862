/*
 * Draws a Material scrollable tab row for the calendar and for the add/edit event screen. Both
 * public functions hand their arguments unchanged to one private builder. The builder takes its
 * colours from the view model's colour model, or black and white when that is null, and reports a
 * tapped tab only by its index through onTabClick. The caller owns the selected index and must
 * pass the new value back for the highlight to move.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor

/** The calendar's tab row (ScrollableTabRowContent): one tab a calendar tab, the picked one themed. */
@Composable
fun CustomScrollableTabRow(
    tabs: ArrayList<Any?>,
    viewModel: CalenderViewModel,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit
) = ScrollableTabs(tabs, viewModel, selectedIndex, onTabClick)

/** The add/edit event screen's tab row of event types, drawn as the calendar's. */
@Composable
fun CustomScrollableAddEditScreenTabRow(
    tabs: ArrayList<Any?>,
    viewModel: CalenderViewModel,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit
) = ScrollableTabs(tabs, viewModel, selectedIndex, onTabClick)

@Composable
private fun ScrollableTabs(
    tabs: ArrayList<Any?>,
    viewModel: CalenderViewModel,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit
) {
    // Returning on an empty list also keeps the coerceIn below valid: lastIndex would be -1, and
    // coerceIn(0, -1) throws.
    if (tabs.isEmpty()) return
    val colorModel = viewModel.colorUtil
    val themeColor = colorModel?.themeColor?.toComposeColor() ?: Color.Black
    // The clamp keeps the indicator inside the list, so an index of 5 with three tabs puts it on
    // the last tab. The per-tab selected flag uses the raw index, so in that case no tab text is
    // highlighted.
    ScrollableTabRow(
        selectedTabIndex = selectedIndex.coerceIn(0, tabs.lastIndex),
        backgroundColor = colorModel?.cardWhiteColor?.toComposeColor() ?: Color.White,
        contentColor = themeColor,
        edgePadding = 0.dp
    ) {
        // An entry that isn't a CalendarTabModel shows its toString(), and a null entry shows
        // "null".
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = index == selectedIndex,
                onClick = { onTabClick(index) },
                text = {
                    Text(
                        (tab as? CalendarTabModel)?.label ?: tab.toString(),
                        color = if (index == selectedIndex) themeColor else Color.Gray
                    )
                }
            )
        }
    }
}
