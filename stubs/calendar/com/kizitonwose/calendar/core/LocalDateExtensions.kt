// Stand-in for the multiplatform kizitonwose Calendar library (its -android artifact is not served here):
// the day and month arithmetic on kotlinx LocalDate and today's date.
package com.kizitonwose.calendar.core

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toKotlinLocalDate

/** Today in the system time zone. */
fun LocalDate.Companion.now(): LocalDate = java.time.LocalDate.now().toKotlinLocalDate()

fun LocalDate.plusDays(value: Int): LocalDate = plus(value, DateTimeUnit.DAY)

fun LocalDate.minusDays(value: Int): LocalDate = minus(value, DateTimeUnit.DAY)

fun LocalDate.plusMonths(value: Int): LocalDate = plus(value, DateTimeUnit.MONTH)

fun LocalDate.minusMonths(value: Int): LocalDate = minus(value, DateTimeUnit.MONTH)
