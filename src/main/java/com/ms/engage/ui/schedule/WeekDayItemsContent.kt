/*
 * Holds a list of week days and the currently selected day, and lays them out as a lazy column of
 * ShowPeriodUI rows. The dismiss callback is passed through to each row, and the tapped day is
 * reported to onItemClick.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.model.WeekDayItem

class WeekDayItemsContent(
    private val items: ArrayList<WeekDayItem>,
    private val weekDayItem: WeekDayItem,
    private val onDismiss: () -> Unit,
    private val onItemClick: (WeekDayItem) -> Unit
) {
    @Composable
    fun Content() {
        val modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp)
        LazyColumn(modifier = modifier) {
            // Rows are keyed by date, or by the item's hash code when the date is null. Keys must
            // stay unique within the list.
            items(items, key = { it.date ?: it.hashCode() }) {
                ShowPeriodUI(model = it, isSelected = it == weekDayItem, closeDialog = onDismiss) { item ->
                    onItemClick(item)
                }
            }
        }
    }
}
