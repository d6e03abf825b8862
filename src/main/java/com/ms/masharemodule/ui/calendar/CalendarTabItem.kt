/*
 * Packs the arguments of showCalendarTabLayout into one object so it can serve as a lazy list
 * item. Invoking it inside a LazyItemScope forwards the ten stored values to that function
 * unchanged and in constructor order.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

import java.time.DayOfWeek
import java.time.LocalDate

class CalendarTabItem(
    private val viewModel: CalenderViewModel,
    private val tabs: ArrayList<CalendarTabModel>,
    private val selectedTab: MutableIntState,
    private val days: List<DayOfWeek>,
    private val calendarState: CalendarState,
    private val weekCalendarState: WeekCalendarState,
    private val dayContent: (Int, Boolean) -> Unit,
    private val selectedDates: SnapshotStateList<String>,
    private val events: SnapshotStateList<String?>,
    private val sheetState: MutableState<Int>,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The stored state holders and snapshot lists are passed as references, not read here.
        // showCalendarTabLayout therefore sees their current contents, not copies taken at
        // construction.
        showCalendarTabLayout(
            viewModel,
            tabs,
            selectedTab,
            days,
            calendarState,
            weekCalendarState,
            dayContent,
            selectedDates,
            events,
            sheetState
        )
    }
}
