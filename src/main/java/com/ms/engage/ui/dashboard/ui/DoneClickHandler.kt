package com.ms.engage.ui.dashboard.ui

import android.content.Context
import com.ms.engage.ui.picker.viewmodel.SelectTrackerCallBack
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel

/**
 * The Done tap of a tracker picker that allows several picks: hands the picked entries to the
 * hosting screen (when it is a [SelectTrackerCallBack]) with the picker's mode and title, then
 * closes the picker.
 */
class DoneClickHandler(
    val context: Context,
    val pickerModel: SelectTrackerViewModel,
    val mode: Int,
    val title: String,
    val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (context is SelectTrackerCallBack) {
            context.setSelectedTrackerList(ArrayList(pickerModel.selectedTracker), mode, title)
        }
        onClose()
    }
}
