/*
 * Composable pass-through that hands all eleven dialog parameters, in the same order, to
 * ProjectDialogUI and adds no state or logic of its own.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable

@Composable
fun ProjectDialogContent(
    closeDialog: () -> Unit,
    whichTeam: String,
    teamCount: Int,
    isEditable: Boolean,
    projectId: String,
    isRequired: Boolean,
    isEnabled: Boolean,
    showHeader: Boolean,
    maxSelection: Int,
    originalTeamIds: String,
    isSaving: Boolean
) {
    // Arguments are positional, so reordering either parameter list could silently swap same-typed
    // values such as the Boolean flags.
    ProjectDialogUI(
        closeDialog,
        whichTeam,
        teamCount,
        isEditable,
        projectId,
        isRequired,
        isEnabled,
        showHeader,
        maxSelection,
        originalTeamIds,
        isSaving
    )
}
