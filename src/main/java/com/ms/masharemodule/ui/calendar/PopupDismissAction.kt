/*
 * A callable that hides two UI states by setting both to false when invoked. It can be passed
 * wherever a no-argument lambda is expected.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/** Скрывает нижнюю панель и всплывающее окно RSVP. */
@Suppress("UNCHECKED_CAST")
class PopupDismissAction(firstState: MutableState<*>, secondState: MutableState<*>, val kind: Int) : Function0<Unit> {
    /**
     * The unchecked casts let invoke assign a Boolean regardless of the state's declared type
     * parameter.
     */
    val firstState = firstState as MutableState<Any>
    val secondState = secondState as MutableState<Any>
    override operator fun invoke() {
        // Both branches write the same values, so kind has no effect on the result.
        when (kind) {
            0 -> {
                firstState.value = false
                secondState.value = false
            }

            else -> {
                firstState.value = false
                secondState.value = false
            }
        }
    }
    }
