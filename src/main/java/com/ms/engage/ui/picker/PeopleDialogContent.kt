package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable

/**
 * Shows the people picker dialog for the given project.
 */
@Composable
fun PeopleDialogContent(
    closeDialog: () -> Unit,
    projectID: String,
    isMultiSelect: Boolean,
    loadingProjectMembers: Boolean,
    isBottomLoading: Boolean,
    listType: Int,
    initialLoading: Boolean,
    viewDismiss: Boolean,
    count: String
) {
    // All arguments pass straight through in the same order, so a change to PeopleDialogUI's
    // parameter list must be mirrored here.
    PeopleDialogUI(
        closeDialog,
        projectID,
        isMultiSelect,
        loadingProjectMembers,
        isBottomLoading,
        listType,
        initialLoading,
        viewDismiss,
        count
    )
}
