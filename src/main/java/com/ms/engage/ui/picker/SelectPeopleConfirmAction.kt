/*
 * Confirm action for the people picker. When the context implements SelectPeopleCallBack, it
 * either returns the view model's selected users under selectionIndex and closes the dialog, or
 * flips isLastUpdateDialogShown when in toggle mode with a non-empty selection.
 */
package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel

class SelectPeopleConfirmAction(
    val context: Context,
    val isToggleMode: Boolean,
    val viewModel: SelectPeopleViewModel,
    val isLastUpdateDialogShown: MutableState<Boolean>,
    val sendRemoveRequest: Boolean,
    val selectionIndex: Int,
    val closeDialog: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (context is SelectPeopleCallBack) {
            // Outside toggle mode, or when nothing is selected, the selection is returned
            // directly; an empty list is still passed to the callback.
            if (!isToggleMode || viewModel.selectedUser.isEmpty()) {
                // With sendRemoveRequest set and users selected, their ids are first sent through
                // sendInviteRemoveRequest with false, and then the same list is returned.
                if (sendRemoveRequest && viewModel.selectedUser.isNotEmpty()) {
                    val userIds: ArrayList<String> = ArrayList()
                    for (user in viewModel.selectedUser) userIds.add(user.id)
                    viewModel.sendInviteRemoveRequest(context as BaseActivity, userIds, false)
                    (context as SelectPeopleCallBack).setSelectedList(
                        viewModel.selectedUser,
                        selectionIndex
                    )
                    closeDialog()
                } else {
                    (context as SelectPeopleCallBack).setSelectedList(
                        viewModel.selectedUser,
                        selectionIndex
                    )
                    closeDialog()
                }
            } else {
                // Negating rather than setting true means a second press while the flag is already
                // true clears it again.
                isLastUpdateDialogShown.value = !isLastUpdateDialogShown.value
            }
        }
    }
}
