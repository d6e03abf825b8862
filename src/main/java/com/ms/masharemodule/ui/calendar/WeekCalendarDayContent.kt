/*
 * Renders one cell of a week calendar. It works out whether the day is clickable and selected,
 * then hands drawing and clicks to a shared Day component. A new CalendarActionHandler is built on
 * each composition with the shared date lists, scope, callback and refresh state, so taps act on
 * the state the screen holds.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.WeekDayPosition
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDate

class WeekCalendarDayContent(private val selectedDates: SnapshotStateList<String>, private val selectedDateFlow: StateFlow<LocalDate?>, private val viewModel: CalenderViewModel, private val pendingDates: SnapshotStateList<String> , private val coroutineScope: CoroutineScope, private val onDayClick: (LocalDate, List<Event>) -> Unit, private val refreshState: MutableState<Any?>) : @Composable (BoxScope, WeekDay) -> Unit {
     @Composable
     override fun invoke(
         box: BoxScope,
         weekDay:WeekDay
     ) {

        // Only days inside the calendar's range are clickable. Days outside the range are drawn
        // but never selectable.
        val isClickable = weekDay.position == WeekDayPosition.RangeDate
        val date = weekDay.date
        // A day is selected only when it is in range and equals the flow's current date.
        val isSelected = isClickable && selectedDateFlow.value == weekDay.date
        val colorUtil = viewModel.colorUtil

        Example9PageSharedComponents.Day(
            date,
            selectedDates,
            isSelected,
            isClickable,
            colorUtil,
            CalendarActionHandler(
                viewModel,
                weekDay,
                pendingDates,
                coroutineScope,
                selectedDates,
                onDayClick,
                refreshState
            )
        )
    }
}
