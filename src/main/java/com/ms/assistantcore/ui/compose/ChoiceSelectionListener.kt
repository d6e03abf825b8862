package com.ms.assistantcore.ui.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Send click of the feedback sheet: submits, clears the typed description, then hides the sheet
 * and hands it to onHide once it is hidden.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ChoiceSelectionListener(
    val coroutineScope: CoroutineScope,
    val sheetState: SheetState,
    val onHide: (SheetState) -> Unit,
    val description: MutableState<String>,
    val onSubmit: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onSubmit()
        description.value = ""
        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) onHide(sheetState)
        }
    }
}
