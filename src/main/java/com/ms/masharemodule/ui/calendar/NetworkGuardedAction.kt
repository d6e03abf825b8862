package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

import com.ms.masharemodule.ui.common.NativeMethodHandler

// Every variant behaves the same: run the action when online, otherwise show the message.
class NetworkGuardedAction(
    private val isNetworkAvailable: MutableState<Boolean>,
    private val onClick: () -> Unit,
    private val toastHandler: NativeMethodHandler?,
    private val noNetworkMessage: String,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        // The flag is read at click time, not at construction, so later network changes take
        // effect. With no handler, an offline click does nothing.
        if (isNetworkAvailable.value) onClick() else toastHandler?.showToast(noNetworkMessage)
    }
}
