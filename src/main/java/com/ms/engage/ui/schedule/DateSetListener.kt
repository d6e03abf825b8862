/*
 * Writes a date picked in a dialog into a shared calendar and passes the resulting epoch
 * milliseconds to a callback and a Compose state; hour and minute stay as they were.
 */
package com.ms.engage.ui.schedule

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.runtime.MutableState
import com.ms.engage.utils.myLog
import java.util.Calendar

class DateSetListener(
    private val calendar: Calendar,
    private val shiftDate: (Long) -> Unit,
    private val cacheShiftDate: MutableState<Long>
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        calendar[Calendar.YEAR] = year
        // Both the picker and Calendar number months from zero, so no offset is needed.
        calendar[Calendar.MONTH] = monthOfYear
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        myLog(calendar.toString())
        // The callback runs before the state is updated.
        shiftDate(calendar.timeInMillis)
        cacheShiftDate.value = calendar.timeInMillis
    }

}
