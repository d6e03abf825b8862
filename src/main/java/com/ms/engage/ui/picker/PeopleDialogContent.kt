/*
 * Forwards every argument, unchanged and in the same order, to PeopleDialogUI. It adds no state or
 * layout of its own.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable

/**
 * Shows the people picker dialog for the given project.
 */
@Composable
fun PeopleDialogContent(
    closeDialog: () -> Unit,
    projectID: String,
    singleChoice: Boolean,
    removeSelfUser: Boolean,
    isRemoveGuestUser: Boolean,
    maxUsers: Int,
    isInviteFlow: Boolean,
    isChatInviteFlow: Boolean,
    count: String
) {
    PeopleDialogUI(
        closeDialog,
        projectID,
        singleChoice,
        removeSelfUser,
        isRemoveGuestUser,
        maxUsers,
        isInviteFlow,
        isChatInviteFlow,
        count
    )
}
