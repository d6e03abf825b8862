/*
 * Adapts onItemSelected to a (Boolean, TrackerChoiceModel) callback by binding the enabled flag,
 * context, close action, text field state and view model, so a click only supplies the flag and
 * the chosen item.
 */
package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.ui.picker.viewmodel.SelectDropDownViewModel

class DropDownItemClickLambda(
    val isEnabled: Boolean,
    val context: Context,
    val closeDialog: () -> Unit,
    val textField: MutableState<*>,
    val viewModel: SelectDropDownViewModel,
    val caseIndex: Int
) : (Boolean, TrackerChoiceModel) -> kotlin.Unit {

    /**
     * p1 and p2 are passed to onItemSelected unchanged as its last two arguments.
     */
    override fun invoke(p1: Boolean, p2: TrackerChoiceModel) {
        if (caseIndex == 0) {
            onItemSelected(isEnabled, context, closeDialog, textField as MutableState<String>, viewModel, p1, p2)
        } else {
            onItemSelected(isEnabled, context, closeDialog, textField as MutableState<String>, viewModel, p1, p2)
        }
    }
}
