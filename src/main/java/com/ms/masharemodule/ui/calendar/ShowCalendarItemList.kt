package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ms.engage.utils.Utility
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.WeekCalendar
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.formatToYYYYMMDDDate
import com.ms.engage.ui.calendar.getLocalizedString
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.datetime.toJavaLocalDate
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_april
import masharemodule.shared.generated.resources.str_august
import masharemodule.shared.generated.resources.str_december
import masharemodule.shared.generated.resources.str_february
import masharemodule.shared.generated.resources.str_friday
import masharemodule.shared.generated.resources.str_january
import masharemodule.shared.generated.resources.str_july
import masharemodule.shared.generated.resources.str_june
import masharemodule.shared.generated.resources.str_march
import masharemodule.shared.generated.resources.str_may
import masharemodule.shared.generated.resources.str_monday
import masharemodule.shared.generated.resources.str_november
import masharemodule.shared.generated.resources.str_october
import masharemodule.shared.generated.resources.str_saturday
import masharemodule.shared.generated.resources.str_september
import masharemodule.shared.generated.resources.str_sunday
import masharemodule.shared.generated.resources.str_thursday
import masharemodule.shared.generated.resources.str_tuesday
import masharemodule.shared.generated.resources.str_wednesday

/** The header key of a list day (yyyy-MM-dd): "Mon, Jan 05, 2024", read by CalendarListBuilder. */
internal val headerFormat = DateTimeFormatter.ofPattern("EEE, MMM dd, yyyy", Locale.ENGLISH)

/**
 * The calendar list: the loaded entries grouped by their day in the user's zone, drawn by
 * CalendarListBuilder (tabs, a sticky header a day, the holiday and event rows, the loading row).
 * calendarEventDateList gets one yyyy-MM-dd entry for every list row after the tab row, so that a
 * day's index there is its header's list index less one (scrollToSelectedDate) and the day
 * pickers can mark the loaded days. Reaching the end asks onLoadMore for more.
 */
@Composable
fun ShowCalendarItemList(
    viewModel: CalenderViewModel,
    rememberLazyListState: LazyListState,
    calendarHeaderList: SnapshotStateList<String>,
    calendarEventDateList: SnapshotStateList<String?>,
    tabs: ArrayList<MSTab>,
    tabIndex: MutableIntState,
    daysOfWeek: List<DayOfWeek>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    refreshUIOnClick: MutableState<Int>,
    isNetworkAvailable: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler,
    retry: () -> Unit,
    scrollIndex: (Int, Boolean) -> Unit,
    onLoadMore: () -> Unit,
) {
    val state = viewModel.stateExpose.collectAsState().value
    val events = if (state is CalendarListState.ShowUI) state.list else emptyList()
    val timeZone = viewModel.colorUtil?.timeZone ?: ""
    val byDay = LinkedHashMap<String, List<MSCalendarEvent>>()
    events.filter { !it.start.isNullOrEmpty() }
        .groupBy { formatToYYYYMMDDDate(it.start!!, timeZone) }
        .forEach { (day, list) -> byDay[day] = list }
    val dateHeaderItems = LinkedHashMap<String, List<MSCalendarEvent>>()
    calendarHeaderList.clear()
    calendarEventDateList.clear()
    byDay.forEach { (day, list) ->
        dateHeaderItems[java.time.LocalDate.parse(day).format(headerFormat)] = list
        repeat(list.size + 1) { calendarEventDateList.add(day) }
    }
    val builder = CalendarListBuilder(
        dateHeaderItems, calendarHeaderList,
        getLocalizedString(viewModel, StringUtil, Res.string.str_monday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_tuesday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_wednesday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_thursday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_friday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_saturday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_sunday),
        getLocalizedString(viewModel, StringUtil, Res.string.str_january),
        getLocalizedString(viewModel, StringUtil, Res.string.str_february),
        getLocalizedString(viewModel, StringUtil, Res.string.str_march),
        getLocalizedString(viewModel, StringUtil, Res.string.str_april),
        getLocalizedString(viewModel, StringUtil, Res.string.str_may),
        getLocalizedString(viewModel, StringUtil, Res.string.str_june),
        getLocalizedString(viewModel, StringUtil, Res.string.str_july),
        getLocalizedString(viewModel, StringUtil, Res.string.str_august),
        getLocalizedString(viewModel, StringUtil, Res.string.str_september),
        getLocalizedString(viewModel, StringUtil, Res.string.str_october),
        getLocalizedString(viewModel, StringUtil, Res.string.str_november),
        getLocalizedString(viewModel, StringUtil, Res.string.str_december),
        viewModel, tabs, tabIndex, daysOfWeek, monthState, weekState, scrollIndex,
        calendarEventDateList, refreshUIOnClick, isNetworkAvailable, nativeMethodHandler, retry
    )
    LazyColumn(
        state = rememberLazyListState,
        modifier = Modifier.fillMaxSize().background(viewModel.colorUtil!!.feedListBGColor.toComposeColor())
    ) { builder(this) }
    LaunchedEffect(rememberLazyListState) {
        ShowCalendarItemListEffect(rememberLazyListState, viewModel, onLoadMore)
    }
}

/** ShowCalendarItemList as the calendar screen's content (CalendarContentLambda) holds its arguments. */
@Suppress("UNCHECKED_CAST")
@Composable
fun ShowCalendarItemList(
    viewModel: CalenderViewModel,
    listState: LazyListState,
    eventItems: SnapshotStateList<Any>,
    eventItemsCopy: SnapshotStateList<Any>,
    eventColors: ArrayList<Any>,
    selectedTabIndex: MutableIntState,
    calendarTabs: List<Any>,
    calendarState: CalendarState,
    weekCalendarState: WeekCalendarState,
    selectedDateState: MutableState<Any?>,
    moreLoadingState: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler,
    onRetry: () -> Unit,
    tabState: CalendarTabState,
    onLoadMore: () -> Unit,
) {
    ShowCalendarItemList(
        viewModel, listState,
        eventItems as SnapshotStateList<String>,
        eventItemsCopy as SnapshotStateList<String?>,
        eventColors as ArrayList<MSTab>,
        selectedTabIndex,
        calendarTabs as List<DayOfWeek>,
        calendarState, weekCalendarState,
        selectedDateState as MutableState<Int>,
        moreLoadingState, nativeMethodHandler, onRetry, tabState, onLoadMore
    )
}

/**
 * Scrolls the list to the picked day's header: calendarEventDateList holds a day for every row
 * after the tab row (ShowCalendarItemList), so the first match plus one is its list index. A day
 * not loaded leaves the list where it is.
 */
suspend fun scrollToSelectedDate(
    day: CalendarDay,
    calendarEventDateList: SnapshotStateList<String>,
    calendarHeaderList: SnapshotStateList<String>,
    viewModel: CalenderViewModel,
    rememberLazyListState: suspend (Int) -> Unit
) {
    val index = calendarEventDateList.indexOf(day.date.toString())
    if (index >= 0) {
        viewModel.updateSelectedDate(day.date)
        rememberLazyListState(index + 1)
    }
}

/**
 * The week strip's form of scrollToSelectedDate: the picked week day's header is scrolled to by
 * the list's scroll function (a suspend (Int) -> Unit). calendarHeight is the strip's height
 * state, which the pick leaves as it is.
 */
@Suppress("UNCHECKED_CAST")
suspend fun showCalendarWeekStripAction(
    day: com.kizitonwose.calendar.core.WeekDay,
    calendarEventDateList: SnapshotStateList<String>,
    calendarHeaderList: SnapshotStateList<Any>,
    viewModel: CalenderViewModel,
    rememberLazyListState: Function2<*, *, *>,
    calendarHeight: MutableState<Any?>,
) {
    val index = calendarEventDateList.indexOf(day.date.toString())
    if (index >= 0) {
        viewModel.updateSelectedDate(day.date)
        (rememberLazyListState as suspend (Int) -> Unit).invoke(index + 1)
    }
}

private fun MSCalendarEvent.isHoliday(): Boolean = type.equals("holiday", ignoreCase = true)

/** One entry's row: its colour bar, title, time and place; onTap (if any) on a tap. */
@Composable
private fun CalendarEntryRow(event: MSCalendarEvent, colorModel: ColorModel, onTap: (() -> Unit)?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorModel.cardWhiteColor.toComposeColor())
            .let { if (onTap != null) it.clickable { onTap() } else it }
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .background(event.color?.takeIf { it.isNotEmpty() }?.toComposeColor() ?: colorModel.themeColor.toComposeColor())
        )
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(
                text = event.title_for_device ?: event.title ?: "",
                color = colorModel.black_dark.toComposeColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            if (!event.allDay) {
                Text(text = listOfNotNull(event.start, event.end).joinToString(" - "), color = Color.Gray, fontSize = 14.sp)
            }
            if (!event.event_location.isNullOrEmpty()) {
                Text(text = event.event_location, color = Color.Gray, fontSize = 14.sp)
            }
        }
    }
    HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
}

/** A holiday of the list, drawn without a tap (holidays have no details); other entries draw nothing here. */
@Composable
fun ShowHolidayCalendarItem(isNetworkAvailable: MutableState<Boolean>, viewModel: CalenderViewModel, msEvent: MSCalendarEvent) {
    if (msEvent.isHoliday()) CalendarEntryRow(msEvent, viewModel.colorUtil!!, null)
}

/** The holiday at index of a day's entries. */
@Composable
fun ShowHolidayCalendarItem(holiday: List<MSCalendarEvent>, index: Int, viewModel: CalenderViewModel) {
    ShowHolidayCalendarItem(androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(true) }, viewModel, holiday[index])
}

/**
 * An event or reminder of the list; a tap loads its details in the calendar's view model (the one
 * the host made in this owner), or, offline, calls retry. Redrawn when refreshUIOnClick turns.
 */
@Composable
fun ShowEventDetailItem(
    msEvent: MSCalendarEvent,
    isNetworkAvailable: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler,
    retry: () -> Unit,
    refreshUIOnClick: MutableState<Int>
) {
    if (msEvent.isHoliday()) return
    val viewModel = viewModel<CalenderViewModel>(factory = viewModelFactory { initializer { CalenderViewModel() } })
    refreshUIOnClick.value
    CalendarEntryRow(msEvent, viewModel.colorUtil!!) {
        val repo = viewModel.repo
        if (isNetworkAvailable.value && repo != null) viewModel.getEventDetails(repo, msEvent.id, true) else retry()
    }
}

/** The entry at index of a day's entries, drawn with the given colours, without a tap. */
@Composable
fun ShowEventDetailItem(holiday: List<MSCalendarEvent>, index: Int, colorModel: ColorModel) {
    CalendarEntryRow(holiday[index], colorModel, null)
}

/**
 * The week strip (showWeekStrip) or the month grid of the calendar's day picker: the picked day
 * filled, loaded days (calendarEventDateList) dotted; a picked day becomes the view model's day and
 * goes to rememberLazyListState with its index among the loaded rows (-1 if not loaded).
 * calendarHeaderList (the list's headers) is left to the list. refreshUIOnClick is read so a list
 * redraw redraws the marks.
 */
@Composable
fun CalendarWeekStrip(
    showWeekStrip: Boolean,
    viewModel: CalenderViewModel,
    calendarHeaderList: SnapshotStateList<java.time.LocalDate?>,
    calendarEventDateList: SnapshotStateList<String?>,
    rememberLazyListState: (java.time.LocalDate, Int) -> Unit,
    daysOfWeek: List<DayOfWeek?>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    refreshUIOnClick: MutableState<Int?>
) {
    val colorModel = viewModel.colorUtil!!
    val themeColor = colorModel.themeColor.toComposeColor()
    val selectedDate = viewModel.getSelectedDate().collectAsState().value
    refreshUIOnClick.value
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
                    viewModel.updateSelectedDate(day.date)
                    rememberLazyListState(day.date.toJavaLocalDate(), calendarEventDateList.indexOf(day.date.toString()))
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = day.date.dayOfMonth.toString(),
                color = when {
                    isSelected -> Color.White
                    day.position != DayPosition.MonthDate -> Color.LightGray
                    else -> colorModel.black_dark.toComposeColor()
                }
            )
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
    Column(modifier = Modifier.fillMaxWidth().background(colorModel.cardWhiteColor.toComposeColor())) {
        Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp)) {
            daysOfWeek.filterNotNull().forEach {
                Text(
                    text = it.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    fontSize = 12.sp,
                    color = Color.Gray
                )
            }
        }
        if (showWeekStrip) {
            WeekCalendar(state = weekState) { weekDay -> dayCell(CalendarDay(weekDay.date, DayPosition.MonthDate)) }
        } else {
            monthState.firstVisibleMonth.weekDays.forEach { week ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    week.forEach { day -> Box(modifier = Modifier.weight(1f)) { dayCell(day) } }
                }
            }
        }
    }
}

/**
 * One calendar entry as a card of another screen's list, called in its compiled form (composer and
 * changed flags given): the holiday or event row of the calendar list, with its tap. alertDialog is
 * the host's open dialog, closed before retry when a tap finds no network.
 */
@Suppress("UNCHECKED_CAST")
fun EventCard(
    event: MSCalendarEvent,
    viewModel: CalenderViewModel,
    refreshUIOnClick: MutableState<Int>,
    nativeMethodHandler: NativeMethodHandler,
    retry: () -> Unit,
    alertDialog: MutableState<androidx.appcompat.app.AlertDialog?>,
    composer: Composer,
    changed: Int
) {
    val content: @Composable () -> Unit = {
        // The device's network as the card is drawn: offline, a tap calls retry instead of asking for the details.
        val isNetworkAvailable = remember { mutableStateOf(true) }
        isNetworkAvailable.value = Utility.isNetworkAvailable(LocalContext.current)
        ShowHolidayCalendarItem(isNetworkAvailable, viewModel, event)
        ShowEventDetailItem(event, isNetworkAvailable, nativeMethodHandler, {
            alertDialog.value?.dismiss()
            alertDialog.value = null
            retry()
        }, refreshUIOnClick)
    }
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

/**
 * CalendarWeekStrip in its compiled call form (WeekStripContent): rememberLazyListState gives the
 * list's state, to which a picked loaded day scrolls (its header follows the tab row).
 */
@Suppress("UNCHECKED_CAST")
fun CalendarWeekStrip(
    showWeekStrip: Boolean,
    viewModel: CalenderViewModel,
    calendarHeaderList: SnapshotStateList<Any?>,
    calendarEventDateList: SnapshotStateList<Any?>,
    rememberLazyListState: (Composer, Int) -> Any?,
    daysOfWeek: List<Any?>,
    monthState: CalendarState,
    weekState: WeekCalendarState,
    refreshUIOnClick: MutableState<Any?>,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val content: @Composable () -> Unit = {
        val listState = rememberLazyListState(currentComposer, 0) as LazyListState
        val scope = rememberCoroutineScope()
        CalendarWeekStrip(
            showWeekStrip, viewModel,
            calendarHeaderList as SnapshotStateList<java.time.LocalDate?>,
            calendarEventDateList as SnapshotStateList<String?>,
            { _, index -> if (index >= 0) scope.launch { listState.scrollToItem(index + 1) } },
            daysOfWeek as List<DayOfWeek?>,
            monthState, weekState,
            refreshUIOnClick as MutableState<Int?>
        )
    }
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}
