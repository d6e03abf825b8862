/*
 * Selection callback for a project row, invoked with the row's new checked value and its Project.
 * It forwards these, along with its captured flags, view model, bitmask and close callback, to
 * ProjectPickerContent.handleProjectSelection.
 */
package com.ms.engage.ui.picker

import android.content.Context
import com.ms.engage.Cache.Project
import com.ms.engage.ui.picker.viewmodel.SelectProjectViewModel

class ProjectSelectionAction(
    val isChecked: Boolean,
    val context: Context,
    val isFromTeam: Boolean,
    val closeDialog: () -> Unit,
    val viewModel: SelectProjectViewModel,
    val bitmask: Int,
    val kind: Int,
) : (Boolean, Project) -> Unit {
    override fun invoke(
        newValue: Boolean,
        project: Project
    ) {
        // Both branches make the identical call, so the value of kind does not change behaviour.
        when (kind) {
            0 -> ProjectPickerContent.handleProjectSelection(
                isChecked,
                context,
                isFromTeam,
                closeDialog,
                viewModel,
                bitmask,
                newValue,
                project
            )

            else -> ProjectPickerContent.handleProjectSelection(
                isChecked,
                context,
                isFromTeam,
                closeDialog,
                viewModel,
                bitmask,
                newValue,
                project
            )
        }
    }
}
