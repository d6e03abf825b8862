/*
 * Performs one fixed action on a Compose state, chosen by mode. The action can flip a Boolean, set
 * true or false, set a String to CUSTOM_DATE_RANGE, or test a String for that value. Modes 3 and 5
 * return a Boolean through the generic R. Every other mode returns Unit cast to R, so callers pick
 * R to match the mode.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState

internal class StateToggleAction<R>(
    private val toggled: MutableState<*>,
    private val mode: Int
) : Function0<R> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): R {
        // The cast lets any state be written. The real value type is only checked by the casts
        // inside each mode, so flip modes need a non-null Boolean or they throw
        // ClassCastException.
        val state = toggled as MutableState<Any?>
        when (mode) {
            0 -> {
                state.value = !(state.value as Boolean)
            }
            1 -> {
                state.value = !(state.value as Boolean)
            }
            2 -> {
                state.value = !(state.value as Boolean)
            }
            3 -> {
                // Mode 3 compares exactly, so a lower-case code gives false. Mode 5 below ignores
                // case, and a null value gives false there.
                return (state.value == "CUSTOM_DATE_RANGE") as R
            }
            4 -> {
                state.value = true
            }
            5 -> {
                return (state.value as String?).equals("CUSTOM_DATE_RANGE", true) as R
            }
            6 -> {
                state.value = "CUSTOM_DATE_RANGE"
            }
            7 -> {
                state.value = false
            }
            8 -> {
                state.value = false
            }
            9 -> {
                state.value = false
            }
            10 -> {
                state.value = false
            }
            11 -> {
                state.value = true
            }
            12 -> {
                state.value = false
            }
            13 -> {
                state.value = !(state.value as Boolean)
            }
            14 -> {
                state.value = false
            }
            15 -> {
                state.value = false
            }
            16 -> {
                state.value = false
            }
            17 -> {
                state.value = false
            }
            18 -> {
                state.value = false
            }
            19 -> {
                state.value = true
            }
            20 -> {
                state.value = false
            }
            21 -> {
                state.value = true
            }
            22 -> {
                state.value = false
            }
            23 -> {
                state.value = true
            }
            24 -> {
                state.value = true
            }
            25 -> {
                state.value = false
            }
            26 -> {
                state.value = false
            }
            27 -> {
                state.value = !(state.value as Boolean)
            }
            28 -> {
                state.value = !(state.value as Boolean)
            }
            else -> {
                state.value = false
            }
        }
        // R is erased at run time, so this cast succeeds for any R. Setting modes must therefore
        // be used with R as Unit.
        return Unit as R
    }
}
