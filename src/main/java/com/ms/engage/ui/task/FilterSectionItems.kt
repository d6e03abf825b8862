/*
 * Defines the selectable options of the task filter sheet and draws a list of them as tappable
 * rows. Each option type is an immutable data class, so a tap replaces the list entry with the
 * copy from withSelected, and that SnapshotStateList write recomposes the row with or without the
 * check mark. The lists are typed Any?, and entries that are not a FilterSectionOption draw
 * nothing.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** An option row of the filter sheet (FilterSectionContent); a tap swaps in a copy with the flag flipped. */
interface FilterSectionOption {
    val title: String
    val isSelected: Boolean
    /**
     * Returns a new option instead of changing this one, so the selection lives in the list entry
     * that holds it.
     */
    fun withSelected(selected: Boolean): FilterSectionOption
}

/**
 * The option classes differ only by type; copy keeps the title and changes only the flag.
 */
data class StageFilterItem(override val title: String, override val isSelected: Boolean = false) : FilterSectionOption {
    override fun withSelected(selected: Boolean) = copy(isSelected = selected)
}

data class PriorityFilterItem(override val title: String, override val isSelected: Boolean = false) : FilterSectionOption {
    override fun withSelected(selected: Boolean) = copy(isSelected = selected)
}

data class ProjectSectionItem(override val title: String, override val isSelected: Boolean = false) : FilterSectionOption {
    override fun withSelected(selected: Boolean) = copy(isSelected = selected)
}

data class ScheduleSectionItem(override val title: String, override val isSelected: Boolean = false) : FilterSectionOption {
    override fun withSelected(selected: Boolean) = copy(isSelected = selected)
}

data class ImpactSectionItem(override val title: String, override val isSelected: Boolean = false) : FilterSectionOption {
    override fun withSelected(selected: Boolean) = copy(isSelected = selected)
}

data class StatusItem(override val title: String, override val isSelected: Boolean = false) : FilterSectionOption {
    override fun withSelected(selected: Boolean) = copy(isSelected = selected)
}

/** The stage section's options; items of other types are skipped. */
@Composable
fun FilterItemsContent(filterItems: SnapshotStateList<Any?>) = FilterOptionRows(filterItems)

/** The status section's options. */
@Composable
fun StatusItemsContent(statusItems: SnapshotStateList<Any?>) = FilterOptionRows(statusItems)

/**
 * Rows toggle independently, so several options can be selected at once; for example, tapping a
 * selected "High" row stores a copy with isSelected false at the same index.
 */
@Composable
private fun FilterOptionRows(items: SnapshotStateList<Any?>) {
    Column(Modifier.fillMaxWidth()) {
        items.forEachIndexed { index, item ->
            if (item is FilterSectionOption) {
                // The index captured during composition is written back, so the replaced entry
                // keeps its place in the list.
                Box(Modifier.fillMaxWidth().clickable { items[index] = item.withSelected(!item.isSelected) }) {
                    Text(item.title, modifier = Modifier.padding(16.dp, 12.dp).align(Alignment.CenterStart), fontSize = 17.sp)
                    // The check mark appears only for selected options.
                    if (item.isSelected) {
                        ShowFilterCheckUI()
                    }
                }
            }
        }
    }
}
