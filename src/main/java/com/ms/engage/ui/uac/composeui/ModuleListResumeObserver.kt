package com.ms.engage.ui.uac.composeui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel

/**
 * Watches a UAC module list's activity (UacListContentLambda's disposable effect, kind 1): each time
 * it comes back to the front, the list of [actionType] is read again from [model] (as a pull to
 * refresh does). [state] is the screen state the effect captured with it.
 */
class ModuleListResumeObserver(
    private val state: MutableState<*>,
    private val kind: Int,
    private val model: UACModuleViewModel,
    private val actionType: String
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (kind == 1 && event == Lifecycle.Event.ON_RESUME) {
            model.getModuleList(true, false, actionType)
        }
    }
}
