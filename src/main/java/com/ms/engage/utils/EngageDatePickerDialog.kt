package com.ms.engage.utils

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import java.util.Calendar

/**
 * A date picker that hands the chosen date (month counted from 0, as Calendar does) and the
 * picker to onDateSet. show() opens it on a date; setMinDate() then keeps earlier days out.
 */
class EngageDatePickerDialog(
    private val context: Context,
    private val onDateSet: (SelectedDate, DatePicker) -> Unit
) {
    class SelectedDate(val year: Int, val month: Int, val dayOfMonth: Int)

    private var dialog: DatePickerDialog? = null

    fun show(year: Int, month: Int, dayOfMonth: Int): EngageDatePickerDialog {
        dialog = DatePickerDialog(context, { picker, y, m, d -> onDateSet(SelectedDate(y, m, d), picker) }, year, month, dayOfMonth)
            .also { it.show() }
        return this
    }

    fun setMinDate(calendar: Calendar) {
        dialog?.datePicker?.minDate = calendar.timeInMillis
    }
}
