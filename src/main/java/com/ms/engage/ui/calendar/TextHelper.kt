package com.ms.engage.ui.calendar

/** The text helpers Java callers name TextHelper: they are CalendarUtils' own. */
object TextHelper {

    /** Cuts start characters from the front and end characters from the back of value. */
    @JvmStatic
    fun trimString(end: Int, start: Int, value: String): String = CalendarUtils.trimString(end, start, value)
}
