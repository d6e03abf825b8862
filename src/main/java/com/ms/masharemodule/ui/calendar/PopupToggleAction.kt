/*
 * A callable that drives three shared states, and kind fixes which values one invoke writes. Kind
 * 0 clears all three. Kinds 1 and 2 show the first and third and hide the second. Any other kind
 * turns the first off and resets the other two to empty strings.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/** Переключает нижнюю панель и всплывающие окна; набор действий выбирает [kind]. */
@Suppress("UNCHECKED_CAST")
class PopupToggleAction(firstState: MutableState<*>, secondState: MutableState<*>, thirdState: MutableState<*>, val kind: Int) : Function0<Unit> {
    /**
     * Widening to MutableState<Any> is what allows one class to store both Booleans and Strings in
     * these states.
     */
    val firstState = firstState as MutableState<Any>
    val secondState = secondState as MutableState<Any>
    val thirdState = thirdState as MutableState<Any>
    override operator fun invoke() {
        when (kind) {
            0 -> {
                firstState.value = false
                secondState.value = false
                thirdState.value = false
            }
            1 -> {
                firstState.value = true
                secondState.value = false
                thirdState.value = true
            }
            2 -> {
                firstState.value = true
                secondState.value = false
                thirdState.value = true
            }

            else -> {
                firstState.value = false
                secondState.value = ""
                thirdState.value = ""
            }
        }
    }
    }
