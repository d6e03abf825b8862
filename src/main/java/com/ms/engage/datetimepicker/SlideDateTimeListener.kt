package com.ms.engage.datetimepicker

import java.util.Date

/**
 * What a [SlideDateTimePicker] reports: the picked date and time, a clear, or a cancel. Every
 * callback is optional; a picked date also reaches [onDateTimeSet] with cleared false, and a clear
 * reaches it with cleared true, for listeners that take both in one place.
 */
abstract class SlideDateTimeListener {

    open fun onDateTimeSet(date: Date) {
        onDateTimeSet(date, false)
    }

    open fun onDateTimeSet(date: Date, cleared: Boolean) {
    }

    open fun onDateTimeClear() {
        onDateTimeSet(Date(), true)
    }

    open fun onDateTimeCancel() {
    }
}
