// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the days, weeks, months and years the calendars show.
package com.kizitonwose.calendar.core

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/** Where a day of a month calendar lies: in the month, or before or after it in the month's first or last week. */
enum class DayPosition { InDate, MonthDate, OutDate }

/** Where a day of a week calendar lies: in the calendar's date range, or before or after it. */
enum class WeekDayPosition { InDate, RangeDate, OutDate }

data class CalendarDay(val date: LocalDate, val position: DayPosition)

data class WeekDay(val date: LocalDate, val position: WeekDayPosition)

data class Week(val days: List<WeekDay>)

data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)

data class CalendarYear(val year: Int, val months: List<CalendarMonth>)

/** The first day, on or before the date, that falls on the given day of week. */
internal fun LocalDate.startOfWeek(firstDayOfWeek: DayOfWeek): LocalDate {
    val back = (dayOfWeek.ordinal - firstDayOfWeek.ordinal + 7) % 7
    return minus(back, DateTimeUnit.DAY)
}

/** The month laid out in whole weeks starting on firstDayOfWeek. */
internal fun calendarMonth(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
    val first = yearMonth.atStartOfMonth()
    val last = yearMonth.atEndOfMonth()
    var weekStart = first.startOfWeek(firstDayOfWeek)
    val weeks = ArrayList<List<CalendarDay>>()
    while (weekStart <= last) {
        weeks.add((0 until 7).map { offset ->
            val date = weekStart.plus(offset, DateTimeUnit.DAY)
            val position = when {
                date < first -> DayPosition.InDate
                date > last -> DayPosition.OutDate
                else -> DayPosition.MonthDate
            }
            CalendarDay(date, position)
        })
        weekStart = weekStart.plus(7, DateTimeUnit.DAY)
    }
    return CalendarMonth(yearMonth, weeks)
}

/** The year's twelve months laid out in weeks. */
internal fun calendarYear(year: Int, firstDayOfWeek: DayOfWeek): CalendarYear =
    CalendarYear(year, Month.entries.map { calendarMonth(YearMonth(year, it), firstDayOfWeek) })

/** Months from start to end, both included. */
internal fun monthsBetween(start: YearMonth, end: YearMonth): Int =
    (end.year - start.year) * 12 + (end.month.ordinal - start.month.ordinal)
