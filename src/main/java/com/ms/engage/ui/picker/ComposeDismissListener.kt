/*
 * Adapts a two-argument tracker selection callback so that it carries the dialog state it was
 * built with. When invoked, it passes that stored state plus the boolean and the chosen option to
 * TrackerPickerContent.onTrackerClicked.
 */
package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel

/**
 * Callback invoked when a tracker is selected; forwards the captured dialog state
 * together with the selection to the click handler.
 */
class ComposeDismissListener(
    val isTrackerDialog: Boolean,
    val context: Context,
    val trackerType: Int,
    val trackerLabel: String,
    val onDismiss: () -> Unit,
    val itemName: MutableState<String>,
    val viewModel: SelectTrackerViewModel,
    val mode: Int,
) : Function2<Boolean, TrackerFormOptionsModel, Unit> {
    /**
     * p1 and p2 come from whoever calls this function; they are appended after the seven stored
     * fields.
     */
    override fun invoke(p1: Boolean, p2: TrackerFormOptionsModel) {
        // Both branches make an identical call, so the result does not depend on mode.
        when (mode) {
            0 -> TrackerPickerContent.onTrackerClicked(
                isTrackerDialog,
                context,
                trackerType,
                trackerLabel,
                onDismiss,
                itemName,
                viewModel,
                p1,
                p2
            )
            else -> TrackerPickerContent.onTrackerClicked(
                isTrackerDialog,
                context,
                trackerType,
                trackerLabel,
                onDismiss,
                itemName,
                viewModel,
                p1,
                p2
            )
        }
    }
}
