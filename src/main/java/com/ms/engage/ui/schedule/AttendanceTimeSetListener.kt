/*
 * Turns a time chosen in a TimePickerDialog into text and writes the same string to two Compose
 * states, the shown time and its cached copy.
 */
package com.ms.engage.ui.schedule

import android.app.TimePickerDialog
import android.widget.TimePicker
import androidx.compose.runtime.MutableState
import com.ms.engage.utils.TimeUtility

class AttendanceTimeSetListener(
    private val time: MutableState<String>,
    private val cacheTime: MutableState<String>,
) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // In the 24-hour branch the hour stays unpadded and the minute gets two digits, so 9 and 5
        // give "9:05". The !! throws if the 12-hour formatter returns null.
        time.value = if (use12HoursFormat) {
            TimeUtility.formatIn12HrTime(hourOfDay, minute)!!
        } else {
            "$hourOfDay:${minute.toString().padStart(2, '0')}"
        }
        cacheTime.value = time.value
    }
}
