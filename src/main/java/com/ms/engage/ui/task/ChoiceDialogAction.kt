/*
 * Writes a fixed value into a shared Compose state, chosen by an index, and then closes the dialog
 * by calling dismiss with false. Indexes 0 to 3, 6 and 7 store strings, while 4, 5 and 8 store
 * integers, so whoever reads the state must handle both kinds.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState

// Stores the value picked in a choice dialog and closes the dialog
class ChoiceDialogAction(
    private val choice: Int,
    private val state: MutableState<*>,
    private val dismiss: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The state arrives star-projected and cannot be written, so it is cast to accept any
        // value; the cast itself never checks the stored type.
        @Suppress("UNCHECKED_CAST")
        val state = state as MutableState<Any>
        when (choice) {
            0 -> {
                state.value = "30"
                dismiss(false)
            }
            1 -> {
                state.value = "60"
                dismiss(false)
            }
            2 -> {
                state.value = "90"
                dismiss(false)
            }
            3 -> {
                state.value = "all"
                dismiss(false)
            }
            4 -> {
                state.value = 1
                dismiss(false)
            }
            5 -> {
                state.value = 2
                dismiss(false)
            }
            6 -> {
                state.value = "Pending"
                dismiss(false)
            }
            7 -> {
                state.value = "Completed"
                dismiss(false)
            }
            8 -> {
                state.value = 0
                dismiss(false)
            }
            else -> {
                // Any index outside 0 to 8, such as -1 or 9, stores 1, the same as index 4.
                state.value = 1
                dismiss(false)
            }
        }
    }
}
