/*
 * Draws the calendar's header: an optional scrollable tab row, a row of weekday names, and a day
 * picker. The picker is either the shown month as a grid or the week strip. Both public overloads
 * feed one private body. The first turns a LazyListState into a suspending scroll. The second
 * adapts loosely typed lists, states and a scroll callback. In the body, a tab tap or a day tap
 * hands off to CalendarTabAndDayClickAction or CalendarDayClickAction, with a scroll function to
 * the list. refreshUIOnClick chooses the month grid when true and the week strip when false.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.WeekCalendar
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.minusMonths
import com.kizitonwose.calendar.core.plusMonths
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The calendar's tabs and day picker above its list: a tab's change goes to the host (and the list
 * scrolls back to its top); the week strip, or with refreshUIOnClick on the shown month, marks the
 * picked day and the days that have events; a picked day scrolls the list to it or loads from it
 * (CalendarDayClickAction).
 */
@Composable
fun showCalendarTabLayout(
    viewModel: CalenderViewModel,
    tabs: ArrayList<CalendarTabModel>,
    tabIndex: MutableIntState,
    daysOfWeek: List<DayOfWeek>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    rememberLazyListState: LazyListState,
    calendarHeaderList: SnapshotStateList<String>,
    calendarEventDateList: SnapshotStateList<String>,
    refreshUIOnClick: MutableState<Boolean>
) {
    // The list state becomes a suspend scroll function, so the body never needs the LazyListState
    // itself.
    CalendarTabLayoutBody(
        viewModel, tabs, tabIndex, daysOfWeek, monthState, weekState,
        { rememberLazyListState.scrollToItem(it) }, calendarHeaderList, calendarEventDateList, refreshUIOnClick
    )
}

/**
 * The same tab layout for the list pieces that hold the list's position as a scroll function
 * (row index, animate) and the loaded days and refresh flag in looser types: with a redraw counter
 * in place of the month/week flag, the strip redraws when the counter moves and keeps its own flag.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun showCalendarTabLayout(
    viewModel: CalenderViewModel,
    tabs: ArrayList<out Any?>,
    tabIndex: MutableIntState,
    daysOfWeek: List<Any?>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    scrollIndex: (Int, Boolean) -> Unit,
    calendarHeaderList: SnapshotStateList<out Any?>,
    calendarEventDateList: SnapshotStateList<out Any?>,
    refreshUIOnClick: MutableState<*>
) {
    // This is remembered so that a flag that is not Boolean still gets a stable month/week switch
    // of its own across recompositions.
    val ownFlag = remember { mutableStateOf(false) }
    // The cast is used only when the current value really is a Boolean. Otherwise the picker
    // starts on the week strip, because ownFlag starts false.
    val flag = if (refreshUIOnClick.value is Boolean) refreshUIOnClick as MutableState<Boolean> else ownFlag
    // Entries of other types are dropped by filterIsInstance, and the list scrolls without
    // animation (false). The two date lists are cast unchecked to string lists.
    CalendarTabLayoutBody(
        viewModel, ArrayList(tabs.filterIsInstance<CalendarTabModel>()), tabIndex,
        daysOfWeek.filterIsInstance<DayOfWeek>(), monthState, weekState,
        { scrollIndex(it, false) }, calendarHeaderList as SnapshotStateList<String>,
        calendarEventDateList as SnapshotStateList<String>, flag
    )
}

/**
 * Shared body of both overloads. scrollTo takes a row index of the event list.
 */
@Composable
private fun CalendarTabLayoutBody(
    viewModel: CalenderViewModel,
    tabs: ArrayList<CalendarTabModel>,
    tabIndex: MutableIntState,
    daysOfWeek: List<DayOfWeek>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    scrollTo: suspend (Int) -> Unit,
    calendarHeaderList: SnapshotStateList<String>,
    calendarEventDateList: SnapshotStateList<String>,
    refreshUIOnClick: MutableState<Boolean>
) {
    // colorUtil must be set before this is composed, or the !! throws.
    val colorModel = viewModel.colorUtil!!
    val scope = rememberCoroutineScope()
    val themeColor = colorModel.themeColor.toComposeColor()
    // The selected date comes from the view model's flow, so a day picked anywhere redraws the
    // highlight here.
    val selectedDate = viewModel.getSelectedDate().collectAsState().value
    Column(modifier = Modifier.fillMaxWidth().background(colorModel.cardWhiteColor.toComposeColor())) {
        // With no tabs the whole tab row is left out. This also keeps the coerceIn below from
        // getting an upper bound of -1.
        if (tabs.isNotEmpty()) {
            // An out-of-range tabIndex is clamped for the indicator only. For example, index 5
            // with 3 tabs shows tab 2 as selected, while no tab's text is coloured as selected.
            ScrollableTabRow(
                selectedTabIndex = tabIndex.intValue.coerceIn(0, tabs.lastIndex),
                backgroundColor = colorModel.cardWhiteColor.toComposeColor(),
                contentColor = themeColor,
                edgePadding = 0.dp
            ) {
                // Each tab gets its own click action, given scrollTo(0) so the list can go back to
                // its top. The let wraps it so the tab's index is passed on tap.
                tabs.forEachIndexed { index, tab ->
                    Tab(
                        selected = index == tabIndex.intValue,
                        onClick = CalendarTabAndDayClickAction(
                            tabIndex, refreshUIOnClick, viewModel.nativeMethodHandler, tabs, scope
                        ) { scrollTo(0) }.let { action -> { action(index) } },
                        text = { Text(tab.label, color = if (index == tabIndex.intValue) themeColor else Color.Gray) }
                    )
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp)) {
            // Short weekday names use the device's default locale, in the order daysOfWeek gives.
            daysOfWeek.forEach {
                Text(
                    text = it.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    fontSize = 12.sp,
                    color = Color.Gray
                )
            }
        }
        // One cell for both pickers: a square with a filled theme circle when selected, and a dot
        // when calendarEventDateList holds the day's yyyy-MM-dd text.
        val dayCell: @Composable (CalendarDay) -> Unit = { day ->
            val isSelected = day.date == selectedDate
            val hasEvents = calendarEventDateList.contains(day.date.toString())
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .padding(4.dp)
                    .background(if (isSelected) themeColor else Color.Transparent, CircleShape)
                    .clickable(enabled = day.position == DayPosition.MonthDate) {
                        // A new day action is built on each tap and called with the tapped date.
                        // Only MonthDate days are clickable.
                        CalendarDayClickAction(viewModel, day, calendarEventDateList, scope, calendarHeaderList, scrollTo)
                            .invoke(day.date)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = day.date.dayOfMonth.toString(),
                    color = when {
                        // The selected colour wins over the out-of-month grey, so a selected day
                        // from a neighbouring month still shows white text.
                        isSelected -> Color.White
                        day.position != DayPosition.MonthDate -> Color.LightGray
                        else -> colorModel.black_dark.toComposeColor()
                    }
                )
                // The event dot turns white on a selected day so it stays visible on the theme
                // circle.
                if (hasEvents) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .size(4.dp)
                            .background(if (isSelected) Color.White else themeColor, CircleShape)
                    )
                }
            }
        }
        // true shows the month grid with its title and arrows. The arrows animate one month back
        // or forward from the first visible month.
        if (refreshUIOnClick.value) {
            SimpleCalendarTitle(
                colorModel,
                Modifier.fillMaxWidth(),
                monthState.firstVisibleMonth.yearMonth,
                goToPrevious = {
                    scope.launch { monthState.animateScrollToMonth(monthState.firstVisibleMonth.yearMonth.minusMonths(1)) }
                },
                goToNext = {
                    scope.launch { monthState.animateScrollToMonth(monthState.firstVisibleMonth.yearMonth.plusMonths(1)) }
                },
                refreshUIOnClick = refreshUIOnClick
            )
            Column(verticalArrangement = Arrangement.Top) {
                // Lays out every week of the first visible month, including neighbouring-month
                // days, as rows of equal-weight cells.
                monthState.firstVisibleMonth.weekDays.forEach { week ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        week.forEach { day -> Box(modifier = Modifier.weight(1f)) { dayCell(day) } }
                    }
                }
            }
        } else {
            // Each week day is wrapped as a MonthDate, so every day of the strip is clickable and
            // drawn in normal colours.
            WeekCalendar(state = weekState) { weekDay ->
                dayCell(CalendarDay(weekDay.date, DayPosition.MonthDate))
            }
        }
    }
}
