package com.ms.engage.ui.picker

import android.content.Context
import com.ms.engage.ui.picker.viewmodel.SelectMilestoneCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedMilestoneViewModel

/** Done of the milestone picker: the picked milestone goes to the screen that opened it (when it takes one), then the picker closes. */
fun onDoneButtonClick(context: Context, viewModel: SelectedMilestoneViewModel, closeDialog: () -> Unit) {
    if (context is SelectMilestoneCallBack) {
        context.setSelectedMilestone(viewModel.selectedMilestone)
    }
    closeDialog()
}
