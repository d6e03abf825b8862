package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDate

@Composable
fun BoxScope.CalendarDayContent(
    day: CalendarDay,
    selectedDays: SnapshotStateList<LocalDate>,
    selectedDate: StateFlow<LocalDate?>,
    viewModel: CalenderViewModel,
    events : SnapshotStateList<CalendarEvent>,
    LaunchedEffect: CoroutineScope,onDayclick: (String, String) -> Unit,
) {
    // Only days inside the shown month can be selected; leading and trailing days from adjacent
    // months are never marked selected.
    val isSelectable = day.position == DayPosition.MonthDate
    // selectedDate is read through value, not collected as state, so a change to it alone does not
    // recompose this day.
    val isSelected = isSelectable && selectedDate.value == day.date

    // The click handler is given the day, the events and selectedDays, along with the scope passed
    // in under the name LaunchedEffect.
    Example9PageSharedComponents.Day(day.date, selectedDays, isSelected, isSelectable, viewModel.colorUtil, { calendarTabAndDayClickAction(viewModel, day, onDayclick, events, selectedDays, LaunchedEffect) }
    )
}
