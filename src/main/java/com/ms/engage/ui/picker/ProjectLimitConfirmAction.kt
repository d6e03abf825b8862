/*
 * Confirm action for the project picker. When the hosting context implements
 * SelectProjectCallBack, it returns the view model's selected projects and closes the dialog, or
 * shows a limit-reached alert if too many are selected.
 */
package com.ms.engage.ui.picker

import android.content.Context
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.picker.viewmodel.SelectProjectViewModel
import com.ms.engage.utils.UiUtility

class ProjectLimitConfirmAction(
    val context: Context,
    val viewModel: SelectProjectViewModel,
    val maxProjectLimit: Int,
    val isFromTeam: Boolean,
    val closeDialog: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If the context does not implement the callback, pressing confirm does nothing, not even
        // closing the dialog.
        if (context is SelectProjectCallBack) {
            // The limit is inclusive: with maxProjectLimit 5, five selections pass and six show
            // the alert.
            if (viewModel.selectedProject.size <= maxProjectLimit) {
                (context as SelectProjectCallBack).setSelectedProjectList(
                    viewModel.selectedProject,
                    isFromTeam
                )
                closeDialog()
            } else {
                val message = context.getString(R.string.str_max_project_limit_reached_message)
                val title = context.getString(R.string.str_max_project_limit_reached_title)
                // The dialog stays open so the user can deselect. This cast requires the context
                // to be a BaseActivity.
                UiUtility.showAlertDialog(context as BaseActivity, message, title)
            }
        }
    }
}
