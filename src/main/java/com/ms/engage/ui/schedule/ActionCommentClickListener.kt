package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action that shows (kind 1) or hides (any other kind) a sheet by setting its flag from the
 * given scope.
 */
class ActionCommentClickListener(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val showSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch { showSheet.value = kind == 1 }
    }
}
