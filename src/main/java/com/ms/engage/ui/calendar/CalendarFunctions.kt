package com.ms.engage.ui.calendar

import androidx.compose.runtime.Composable
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.StringUtil
import org.jetbrains.compose.resources.StringResource

// The CalendarUtils helpers as top-level functions, for the files that import them by name.

fun getVisibleWeekDay(state: WeekCalendarState, index: Int): WeekDay = CalendarUtils.getVisibleWeekDay(state, index)

fun getFormattedMonth(day: WeekDay): String = CalendarUtils.getFormattedMonth(day)

fun getFormattedDayOfMonth(day: WeekDay): String = CalendarUtils.getFormattedDayOfMonth(day)

fun getFormattedYear(day: WeekDay): String = CalendarUtils.getFormattedYear(day)

@Composable
fun getLocalizedString(viewModel: CalenderViewModel, manager: StringUtil, key: StringResource): String =
    CalendarUtils.getLocalizedString(viewModel, manager, key)

/** The month names of the calendar title, in the user's language. */
@Composable
fun getLocalizedStringAndEndGroup(colorModel: ColorModel, manager: StringUtil, key: StringResource): String =
    CalendarUtils.getLocalizedString(colorModel, manager, key)
