package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel

/**
 * Holds the state a dropdown of online events needs, one MutableState per field, so a pick in the
 * menu writes straight into the caller's calendar screen state.
 */
class EventDropdownMenu(
    val events: ArrayList<EventOnlineModel>,
    val colorModel: ColorModel,
    val selectedDate: MutableState<Int>,
    val selectedMonth: MutableState<Int>,
    val selectedYear: MutableState<Int>,
    val menuExpanded: MutableState<Boolean>,
    val selectedEvent: MutableState<EventOnlineModel?>,
    val keyword:String,
    val pendingEvent: MutableState<EventOnlineModel?>,
    val dialogVisible: MutableState<Boolean>,
    val loading: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val selectedCategory: MutableState<ArrayList<CategoryModel>>,
    val selectedCalendar: MutableState<ArrayList<CalendarModel>>,
    val calendarViewModel: CalenderViewModel
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be invoked inside a column-shaped
     * content block such as a dropdown menu's.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // One item per event in list order; an empty list gives an empty menu body. Each item gets
        // its own click action built with that event, so the handler knows which row was chosen.
        events.forEach { item ->
            DropdownMenuItem(
                modifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp),
                text = { EventItemOnline(item, colorModel) },
                onClick = EventOnlineOptionAction(
                    selectedDate = selectedDate,
                    selectedMonth = selectedMonth,
                    selectedYear = selectedYear,
                    eventItem = item,
                    eventsExpanded = menuExpanded,
                    selectedEvent = selectedEvent,
                    keyword = keyword,
                    pendingEvent = pendingEvent,
                    dialogVisible = dialogVisible,
                    loading = loading,
                    errorMessage = errorMessage,
                    selectedCategory = selectedCategory,
                    selectedCalendar = selectedCalendar,
                    calendarViewModel = calendarViewModel,
                )
            )
        }
    }
}
