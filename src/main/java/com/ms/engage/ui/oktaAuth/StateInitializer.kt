package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial states kept across configuration changes (rememberSaveable's init), chosen by kind.
 * Kind 12: the task list's refreshing flag (false). Kind 13: the task module's view mode ("admin").
 */
class StateInitializer<T>(private val kind: Int) : () -> MutableState<T> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): MutableState<T> = when (kind) {
        12 -> mutableStateOf(false)
        13 -> mutableStateOf("admin")
        else -> mutableStateOf(null)
    } as MutableState<T>
}
