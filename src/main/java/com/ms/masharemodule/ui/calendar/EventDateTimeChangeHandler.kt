/*
 * Turns a value picked in a date or time picker into three linked pieces of form state: a selected
 * value, a display value and an event value. For a time, each state is derived from the one set
 * just before it, all using colorModel.timeformat. The raw string becomes an index, the index
 * becomes a formatted time string, and that string becomes 24-hour form. For a date, the
 * LocalDate's ISO string is stored, formatted with colorModel.dateformat for display, and the
 * event value is set to false.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.convertTo24HourFormat
import com.ms.masharemodule.ui.utility.formatToUserFormattedDate
import com.ms.masharemodule.ui.utility.getEventTimeObject
import com.ms.masharemodule.ui.utility.getTimeIndex
import kotlinx.datetime.LocalDate

/** Applies a picked end time (0), start date (1) or start time (other) to the event form state. */
class EventDateTimeChangeHandler(
    private val eventSelectedTime: MutableState<Any?>,
    private val displayTime: MutableState<Any?>,
    private val eventTime: MutableState<Any?>,
    private val colorModel: ColorModel,
    private val actionType: Int,
) : ((Any) -> Unit) {
    override fun invoke(value: Any) {
        when (actionType) {
            0 -> {
                // value must be a String here; any other type throws ClassCastException.
                val raw = value as String
                eventSelectedTime.value =
                    getTimeIndex(raw, colorModel.timeformat)
                // Reads back the value just stored, so getTimeIndex must yield an Int or this cast
                // fails.
                displayTime.value =
                    getEventTimeObject(eventSelectedTime.value as Int, colorModel.timeformat)
                // Built from the display string rather than raw, so the 24-hour value matches what
                // the user sees.
                eventTime.value =
                    convertTo24HourFormat(displayTime.value as String, colorModel.timeformat)
            }
            1 -> {
                val newDate = value as LocalDate
                eventSelectedTime.value = newDate.toString()
                displayTime.value =
                    formatToUserFormattedDate(eventSelectedTime.value as String, colorModel.dateformat)
                // eventTime holds a Boolean here but a time string in the other branches.
                eventTime.value = false
            }
            else -> {
                // Runs exactly the same steps as the 0 branch.
                val raw = value as String
                eventSelectedTime.value =
                    getTimeIndex(raw, colorModel.timeformat)
                displayTime.value =
                    getEventTimeObject(eventSelectedTime.value as Int, colorModel.timeformat)
                eventTime.value =
                    convertTo24HourFormat(displayTime.value as String, colorModel.timeformat)
            }
        }
    }
}
