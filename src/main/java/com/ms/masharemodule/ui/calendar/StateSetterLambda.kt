/*
 * Writes a value into a Compose MutableState, using stateIndex to choose the expected type and any
 * check made before the write. The holder is cast to MutableState<Any?> so one class can serve
 * states of different types. A value of the wrong type for the chosen index throws
 * ClassCastException. A value that fails a length or digit check is silently dropped, and the
 * previous state is kept.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

/** Lambda wrapper for a Composable state/field setter. */
@Suppress("UNCHECKED_CAST")
class StateSetterLambda(stateHolder: MutableState<*>, val
stateIndex: Int) : (Any?) -> Unit {
    val stateHolder = stateHolder as MutableState<Any?>

    override fun invoke(value: Any?): Unit {
        when (stateIndex) {
            0 -> {
                stateHolder.value = (value as List<Any?>)
            }
            1 -> {
                // Inputs longer than 200 characters are ignored, so a 201-character string leaves
                // the state unchanged.
                if ((value as String).length <= 200)
                    stateHolder.value = value
            }
            2 -> {
                stateHolder.value = (value as Boolean)
            }
            3 -> {
                stateHolder.value = (value as String)
            }
            4 -> {
                // Accepts at most three digits: "42" is stored, while "1234" and "4a" are dropped.
                // An empty string passes, because all returns true for an empty sequence.
                if ((value as String).length <= 3 && value.all { it.isDigit() })
                    stateHolder.value = value
            }
            5 -> {
                stateHolder.value = (value as String)
            }
            6 -> {
                stateHolder.value = (value as String)
            }
            7 -> {
                stateHolder.value = (value as String)
            }
            8 -> {
                // Only the height of the IntSize is stored, so this holder ends up holding an Int
                // rather than the size.
                stateHolder.value = (value as IntSize).height
                println("calendarHeight---1::${(stateHolder.value as Number).toInt()}")
            }
            9 -> {
                stateHolder.value = (value as Boolean)
            }
            10 -> {
                // Indexes 10, 11, 14 and 15 hand the string and the holder to a setter function
                // instead of writing the value directly.
                setSelectedEventRsvpOption(stateHolder, (value as String))
            }
            11 -> {
                setSelectedEventRsvpNote(stateHolder, (value as String))
            }
            12 -> {
                stateHolder.value = (value as String)
            }
            13 -> {
                stateHolder.value = (value as Boolean)
            }
            14 -> {
                setSelectedEventDetailsRsvpOption(stateHolder, (value as String))
            }
            15 -> {
                setSelectedEventDetailsRsvpNote(stateHolder, (value as String))
            }
            16 -> {
                stateHolder.value = (value as String)
            }
            17 -> {
                stateHolder.value = (value as String)
            }
            18 -> {
                if ((value as String).length <= 250)
                    stateHolder.value = value
            }
            else -> {
                // Any index not listed, including a negative one, stores the value as a String.
                stateHolder.value = (value as String)
            }
        }
    }
}
