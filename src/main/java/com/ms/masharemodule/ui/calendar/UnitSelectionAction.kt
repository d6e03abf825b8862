/*
 * Handles choosing the reminder time unit. On a real change it swaps the interval option list held
 * in the shared Ref and resets the duration to that unit's default, then it records the chosen
 * label and index.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

class UnitSelectionAction(
    val unitSelected: MutableState<String>,
    val reminderEventIntervalOption: Ref.ObjectRef<ArrayList<String>>,
    val reminderMinutesIntervalOption: ArrayList<String>,
    val reminderTimeDuration: MutableState<String>,
    val reminderHoursIntervalOption: ArrayList<String>,
    val unitSelectedIndex: MutableState<Int>
) : Function2<String, Int, Unit> {

    override fun invoke(value: String, index: Int) {
        // Reselecting the current unit skips the reset, so a duration the user already picked is
        // kept.
        if (unitSelected.value != value) {
            when (index) {
                // Index 0 means minutes with a default of 5, and index 1 means hours with a
                // default of 1. Any other index changes neither the list nor the duration.
                0 -> {
                    reminderEventIntervalOption.element = reminderMinutesIntervalOption
                    reminderTimeDuration.value = "5"
                }

                1 -> {
                    reminderEventIntervalOption.element = reminderHoursIntervalOption
                    reminderTimeDuration.value = "1"
                }
            }
        }
        // The label and index are stored on every call, including when the unit has not changed.
        unitSelected.value = value
        unitSelectedIndex.value = index
    }
}
