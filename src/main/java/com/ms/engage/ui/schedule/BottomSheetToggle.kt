/*
 * Invoking the object launches a coroutine that suspends on the sheet's hide animation and only
 * after it ends clears the shared show flag and reports false through composeState. Both branches
 * run the same three steps.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hides the bottom sheet from the given scope; variant 0 returns Unit, the others the launched job.
@OptIn(ExperimentalMaterial3Api::class)
class BottomSheetToggle(
    val scope: CoroutineScope,
    val sheetState: SheetState,
    val composeState: (Boolean) -> Unit,
    val isShowBottomSheet: MutableState<Boolean>,
    val variant: Int,
) : () -> Any {

    override fun invoke(): Any = when (variant) {
        0 -> {
            scope.launch {
                // hide() suspends, so if the coroutine is cancelled while the sheet is closing,
                // the two updates below do not run.
                sheetState.hide()
                isShowBottomSheet.value = false
                composeState(false)
            }
            Unit
        }
        else -> scope.launch {
            sheetState.hide()
            isShowBottomSheet.value = false
            composeState(false)
        }
    }
}
