/*
 * Renders one row of a lazy tracker list by looking up the option at the row index and drawing it
 * with ShowTrackerUI. When the index is unchanged, the row is skipped if the composer allows it.
 * Mode only sets the first ShowTrackerUI argument: true for 0, false otherwise.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel

/**
 * Lazy list item content showing one tracker; [mode] 0 renders it for the form
 * selection dialog, any other value for the grouping options list.
 */
class TrackerItemRenderer(
    val trackerList: ArrayList<TrackerFormOptionsModel>,
    val onTrackerSelected: Function2<Boolean, TrackerFormOptionsModel, Unit>,
    val trackerType: Int,
    val viewModel: SelectTrackerViewModel,
    val mode: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * p2 is the row index into trackerList; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        when (mode) {
            0 -> {
                // Skip when the index is unchanged and the composer allows skipping
                var dirty = p4
                // The index is compared only when bits 0x70 of p4 are clear. A changed index adds
                // 32, an unchanged one adds 16.
                if ((p4 and 0x70) == 0) {
                    dirty = p4 or (if (p3.changed(p2)) 32 else 16)
                }
                // Example: p4 = 128 with an unchanged index gives dirty = 144, so the row is
                // skipped if the composer is skipping. With p4 = 0, dirty = 16, so the row is
                // drawn.
                if ((dirty and 0x2d1) == 144 && p3.skipping) {
                    // Skipping keeps whatever this group last composed, so the old row stays on
                    // screen.
                    p3.skipToGroupEnd()
                } else {
                    (@Composable { ShowTrackerUI(
                        true,
                        trackerList[p2],
                        onTrackerSelected,
                        trackerType,
                        viewModel) } as (Composer, Int) -> Unit)(p3, 32838)
                }
            }
            else -> {
                // Same flag check as mode 0; only the boolean passed to ShowTrackerUI differs.
                var dirty = p4
                if ((p4 and 0x70) == 0) {
                    dirty = p4 or (if (p3.changed(p2)) 32 else 16)
                }
                if ((dirty and 0x2d1) == 144 && p3.skipping) {
                    p3.skipToGroupEnd()
                } else {
                    (@Composable { ShowTrackerUI(
                        false,
                        trackerList[p2],
                        onTrackerSelected,
                        trackerType,
                        viewModel) } as (Composer, Int) -> Unit)(p3, 32838)
                }
            }
        }
    }
}
