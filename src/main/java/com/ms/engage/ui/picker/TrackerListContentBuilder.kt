package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel
import java.util.ArrayList

/**
 * Fills the tracker LazyColumn: the selected list (after a leading item) when it isn't empty,
 * then either a single item when [showPlaceholder] is set, or a leading item followed by the
 * other list, or a single fallback item when that list is empty.
 */
internal class TrackerListContentBuilder(
    val selectedList: ArrayList<Tracker>,
    val showPlaceholder: Boolean,
    val other: ArrayList<Tracker>,
    val function: (Boolean, Tracker) -> Unit,
    val initialPickerType: Int,
    val viewModel: SelectTrackerViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (selectedList.isNotEmpty()) {
            // The leading item is emitted only alongside a non-empty selected list, so no header
            // appears with no rows under it.
            scope.item(content = `ComposableSingletons$TrackerDialogUIKt`.lambda_1)
            scope.items(
                selectedList.size,
                itemContent = TrackerItemRenderer(selectedList, function, initialPickerType, viewModel, 0) as @Composable LazyItemScope.(Int) -> Unit,
            )
        }
        // The placeholder replaces the whole second section, including its leading item and
        // fallback, so the other list is ignored while it is set.
        if (showPlaceholder) {
            scope.item(content = `ComposableSingletons$TrackerDialogUIKt`.lambda_2)
        } else {
            scope.item(content = `ComposableSingletons$TrackerDialogUIKt`.lambda_3)
            // An empty other list still gets its leading item, followed by a single fallback item
            // instead of zero rows.
            if (other.isEmpty()) {
                scope.item(content = `ComposableSingletons$TrackerDialogUIKt`.lambda_4)
            } else {
                scope.items(
                    other.size,
                    itemContent = TrackerItemRenderer(other, function, initialPickerType, viewModel, 1) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
        }
    }
}
