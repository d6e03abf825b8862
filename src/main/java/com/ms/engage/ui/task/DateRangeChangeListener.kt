package com.ms.engage.ui.task

import android.content.Context

import androidx.compose.runtime.MutableState

import java.util.Date

/**
 * Callback for a date picker that writes only firstDate; secondDate is read as the other end of
 * the range.
 */
class DateRangeChangeListener(
    private val pickerMode: Int,
    private val context: Context,
    private val firstDate: MutableState<Date?>,
    private val secondDate: MutableState<Date?>
) : (Long) -> Unit {
    override fun invoke(timestamp: Long) {
        // Both branches accept the new date only when the timestamp is nonzero and checkDateError
        // passes for the new date paired with secondDate; otherwise firstDate is cleared to null, so a rejected or
        // zero pick erases the previous value rather than keeping it.
        when (pickerMode) {
            // Mode 0: firstDate is the end date, secondDate the start date.
            0 -> firstDate.value = if (timestamp != 0L && checkDateError(
                    secondDate.value,
                    Date(timestamp),
                    context
                )
            ) Date(timestamp) else null

            // Other modes: firstDate is the start date, secondDate the end date.
            else -> firstDate.value = if (timestamp != 0L && checkDateError(
                    Date(timestamp),
                    secondDate.value,
                    context
                )
            ) Date(timestamp) else null
        }
    }
}
