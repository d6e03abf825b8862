/*
 * Applies a picked date to one end of a from/to range. It writes the date state, the shown text
 * and the view model's text together, and clears all three when the pick fails.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.TimeUtility
import java.util.Date

internal class DatePickerResultHandler(
    private val mode: Int,
    private val context: Context,
    private val otherDate: MutableState<java.util.Date?>,
    private val targetDate: MutableState<java.util.Date?>,
    private val pickerText: MutableState<String>,
    private val viewModel: TaskFilterViewModel
) : (Long) -> Unit {

    /**
     * A value of 0 counts as no date. It resets the target to null and both texts to "", and
     * taskCheckDateError is not called.
     */
    override fun invoke(value: Long) {
        when (mode) {
            // Mode 0 treats the pick as the to date, so otherDate is passed first as the start.
            // For example, from 10 May and a pick of 5 May are checked in the order (10 May, 5
            // May).
            0 -> {
                if (value != 0L && taskCheckDateError(otherDate.value,
                        Date(value), context)) {
                    targetDate.value = Date(value)
                    pickerText.value = TimeUtility.formatTimeOfByUserDate(value)
                    viewModel.selectedToDatePicker = pickerText.value
                } else {
                    targetDate.value = null
                    pickerText.value = ""
                    viewModel.selectedToDatePicker = ""
                }
            }
            else -> {
                // Any mode other than 0 treats the pick as the from date, with otherDate as the
                // end. The argument order is reversed from the branch above.
                if (value != 0L && taskCheckDateError(Date(value), otherDate.value, context)) {
                    targetDate.value = Date(value)
                    pickerText.value = TimeUtility.formatTimeOfByUserDate(value)
                    viewModel.selectedFromDatePicker = pickerText.value
                } else {
                    targetDate.value = null
                    pickerText.value = ""
                    viewModel.selectedFromDatePicker = ""
                }
            }
        }
    }
}
