/*
 * Selection callback for a user row in the people picker. It is invoked with the new checked value
 * and the EngageUser, and passes them, with the captured position, text field state, view model
 * and close callback, to PeopleSelectionHandler.onUserSelectionChanged.
 */
package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.EngageUser
import com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel

class SelectPeopleUserAction(
    val isChecked: Boolean,
    val context: Context,
    val position: Int,
    val closeDialog: () -> Unit,
    val textFieldState: MutableState<String>,
    val viewModel: SelectPeopleViewModel,
    val kind: Int,
) : (Boolean, EngageUser) -> Unit {
    override fun invoke(newValue: Boolean, user: EngageUser) {
        // All three branches (kind 0, kind 1 and any other value) make the same call with the same
        // arguments, so kind has no effect on the outcome.
        when (kind) {
            0 -> PeopleSelectionHandler.onUserSelectionChanged(
                isChecked,
                context,
                position,
                closeDialog,
                textFieldState,
                viewModel,
                newValue,
                user
            )

            1 -> PeopleSelectionHandler.onUserSelectionChanged(
                isChecked,
                context,
                position,
                closeDialog,
                textFieldState,
                viewModel,
                newValue,
                user
            )

            else -> PeopleSelectionHandler.onUserSelectionChanged(
                isChecked,
                context,
                position,
                closeDialog,
                textFieldState,
                viewModel,
                newValue,
                user
            )
        }
    }
}
