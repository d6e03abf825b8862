package com.ms.engage.ui.task

import android.content.Context

import androidx.compose.runtime.MutableState

import java.util.Date

/**
 * Click action for a date field: index 0 opens the picker on the start date, any other index
 * reuses the same dialog and swaps which state gets written.
 */
class DateRangePickerAction(private val index: Int, private val context: Context, private val startDateState: MutableState<Date?>, private val endDateState: MutableState<Date?>) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                // The listener index is the opposite of this action's index, so index 0 here hands
                // 1 to DateRangeChangeListener.
                showDialog(context, startDateState.value, DateRangeChangeListener(1, context, startDateState, endDateState))
            }
            else -> {
                // In this mode the first state holds the end date and the second one the start date
                showDialog(context, startDateState.value, DateRangeChangeListener(0, context, startDateState, endDateState))
            }
        }
    }

}
