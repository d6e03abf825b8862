package com.ms.engage.ui.uac.composeui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel

/**
 * Watches the approvals screen's activity: each time it comes back to the front (after the edit
 * screen or an approve/decline dialog) the counter in [text] is bumped, so the screen keyed on it
 * reads the approvals of [viewModel] again.
 */
class ApprovalsLifecycleObserver(
    private val text: MutableState<Int>,
    val viewModel: UacApprovalsViewModel
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            text.value = text.value + 1
        }
    }
}
