package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel

/**
 * Invite of the people picker's invite dialog: the picked colleagues (selectedUser, their ids) are
 * added to the team, with an invite feed when the dialog's switch (isAdmin) is on; the dialog and
 * the picker close.
 */
class InviteDialogCallback(
    val showInviteDialog: MutableState<Boolean>,
    val selectionViewModel: SelectPeopleViewModel,
    val context: Context,
    val selectedUser: ArrayList<String>,
    val isAdmin: MutableState<Boolean>,
    val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        showInviteDialog.value = false
        (context as? BaseActivity)?.let { selectionViewModel.sendInviteRemoveRequest(it, selectedUser, isAdmin.value) }
        onDismiss()
    }
}
