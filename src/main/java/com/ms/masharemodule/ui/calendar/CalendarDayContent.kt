package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDate

@Composable
fun BoxScope.CalendarDayContent(
    day: CalendarDay,
    selectedDays: SnapshotStateList<String>,
    selectedDate: StateFlow<LocalDate?>,
    viewModel: CalenderViewModel,
    events : SnapshotStateList<Event>,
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

/**
 * A day of the month calendar was clicked: it becomes the selected date, and the host hears of it
 * with the day (yyyy-MM-dd) and the epoch millis of its start, so it can load that day's events
 * when the day has none in the loaded list (selectedDays holds the days that have).
 */
internal fun calendarTabAndDayClickAction(
    viewModel: CalenderViewModel,
    day: CalendarDay,
    onDayclick: (String, String) -> Unit,
    events: SnapshotStateList<Event>,
    selectedDays: SnapshotStateList<String>,
    scope: CoroutineScope
) {
    viewModel.updateSelectedDate(day.date)
    val date = day.date.toString()
    if (!selectedDays.contains(date) || events.isEmpty()) {
        onDayclick(date, getEpochMillisFromDate(date).toString())
    }
}
