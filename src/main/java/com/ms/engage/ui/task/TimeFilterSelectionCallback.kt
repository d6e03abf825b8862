/*
 * Wraps a four-argument time-filter callback so that each selection flips the bottom-sheet flag
 * before the wrapped callback runs.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState

class TimeFilterSelectionCallback(
    private val onValueSelected: (String, String, Long, Long) -> Unit,
    private val showBottomSheet: MutableState<Boolean>
) : (String, String, Long, Long) -> Unit {
    override fun invoke(selected: String, selectedFormat: String, p3: Long, p4: Long) {
        // This toggles rather than clears: a hidden sheet would become shown.
        showBottomSheet.value = !showBottomSheet.value
        onValueSelected(selected, selectedFormat, p3, p4)
    }
}
