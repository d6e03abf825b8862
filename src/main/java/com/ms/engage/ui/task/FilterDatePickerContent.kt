/*
 * Shows a date picker with the given label, date and callback, using ShowDatePicker when branch is
 * nonzero and TaskShowDatePicker otherwise.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.Composable
import java.util.Date

class FilterDatePickerContent(
    val label: String,
    val date: Date?,
    val function: Function0<Unit>,
    val changed: Int,
    val branch: Int
) {
    @Composable
    operator fun invoke() {
        if (branch != 0) {
            ShowDatePicker(label, date, function)
        } else {
            TaskShowDatePicker(label, date, function)
        }
    }
}
