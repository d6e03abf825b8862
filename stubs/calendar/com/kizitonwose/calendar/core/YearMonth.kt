// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// a month of a year, on kotlinx-datetime types.
package com.kizitonwose.calendar.core

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.minus
import kotlinx.datetime.plus

data class YearMonth(val year: Int, val month: Month) : Comparable<YearMonth> {

    override fun compareTo(other: YearMonth): Int =
        compareValuesBy(this, other, YearMonth::year, { it.month.ordinal })

    override fun toString(): String = "$year-${(month.ordinal + 1).toString().padStart(2, '0')}"
}

/** The first day of the month. */
fun YearMonth.atStartOfMonth(): LocalDate = LocalDate(year, month, 1)

/** The last day of the month. */
fun YearMonth.atEndOfMonth(): LocalDate = atStartOfMonth().plus(1, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY)

/** The month this date lies in. */
val LocalDate.yearMonth: YearMonth
    get() = YearMonth(year, month)

fun YearMonth.plusMonths(value: Int): YearMonth = atStartOfMonth().plus(value, DateTimeUnit.MONTH).yearMonth

fun YearMonth.minusMonths(value: Int): YearMonth = atStartOfMonth().minus(value, DateTimeUnit.MONTH).yearMonth

val YearMonth.nextMonth: YearMonth
    get() = plusMonths(1)

val YearMonth.previousMonth: YearMonth
    get() = minusMonths(1)
