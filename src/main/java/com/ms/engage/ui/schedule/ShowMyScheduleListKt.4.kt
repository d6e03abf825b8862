package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.R
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.utils.Utility
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Part of the schedule list screen: the my-schedule composable that wires up the
// view model, pull-to-refresh and the week-change effect, plus the shimmer placeholder row.
@Composable
fun MySchedule(
    sheetState: () -> Unit,
    padding: PaddingValues,
    itemViewModel: ScheduleItemViewModel,
    shiftColorVersion: Int,
    calendarState: WeekCalendarState,
    totalShiftHours: MutableState<String>,
    storeScheduleList: SnapshotStateList<String>,
    rememberLazyListState: LazyListState

) {
    val context = LocalContext.current
    val myScheduleViewModel: MyScheduleViewModel = viewModel()
    // Later lambdas and the list content capture this one instance.
    val viewModelRem = remember { myScheduleViewModel }
    // Runs on every recomposition, so the server-version flag is reapplied each time.
    viewModelRem.setServerVersion19(Utility.isServerVersion19_0(context))

    val isRefreshing = remember { mutableStateOf(false) }
    val swipeRefreshState = rememberPullRefreshState(isRefreshing.value, {
        // This coroutine runs on the IO dispatcher and is not tied to the composition, so it keeps
        // running if the screen leaves.
        CoroutineScope(Dispatchers.IO).launch {
            isRefreshing.value = true
            // Uses the same seven-day range as the week-change effect below.
            viewModelRem.getList(
                false,
                CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0)) + "-" + CalendarUtils.getFormattedMonth(
                    CalendarUtils.getVisibleWeekDay(calendarState, 0)
                ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0)),
                CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6)) + "-" + CalendarUtils.getFormattedMonth(
                    CalendarUtils.getVisibleWeekDay(calendarState, 6)
                ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6)),
            )
            // Holds the refresh indicator for one more second after getList returns before hiding
            // it.
            delay(1000)
            isRefreshing.value = false
        }
    }
    )


    // Reruns whenever the visible week or the shift colour version changes. Totals, cached models
    // and the store list are reset first, so the previous week's data never mixes into the new
    // request.
    LaunchedEffect(calendarState.firstVisibleWeek, shiftColorVersion) {
        totalShiftHours.value = "0"
        viewModelRem.myScheduleModels = null
        storeScheduleList.clear()
        // Requests the first (index 0) through last (index 6) visible day of the week, each
        // formatted as year-month-day.
        viewModelRem.getList(
            false,

            CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 0)) + "-" + CalendarUtils.getFormattedMonth(
                CalendarUtils.getVisibleWeekDay(calendarState, 0)
            ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 0)),
            CalendarUtils.getFormattedYear(CalendarUtils.getVisibleWeekDay(calendarState, 6)) + "-" + CalendarUtils.getFormattedMonth(
                CalendarUtils.getVisibleWeekDay(calendarState, 6)
            ) + "-" + CalendarUtils.getFormattedDayOfMonth(CalendarUtils.getVisibleWeekDay(calendarState, 6)),
        )
    }


    // Reading the collected value recomposes this screen on each emission of the exposed state.
    val scheduleList = viewModelRem.stateExpose.collectAsState().value

    Scaffold(

        backgroundColor = colorResource(id = R.color.feed_list_bg),
        content = {

            MyScheduleListContent(
                pullRefreshState = swipeRefreshState,
                scheduleList = scheduleList,
                totalShiftHours = totalShiftHours,
                storeScheduleList = storeScheduleList,
                myScheduleViewModel = myScheduleViewModel,
                sheetState = sheetState,
                padding = padding,
                viewModel = itemViewModel,
                listState = rememberLazyListState,
                swipeRefreshState = isRefreshing,
                remember = viewModelRem,
                state = calendarState
            )

        }

    )
}

/**
 * Placeholder row shown while loading. Shimmer is applied to the outer Box, so the whole row
 * animates.
 */
@Composable
fun ShimmerMyScheduleItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shimmer(),
        contentAlignment = Alignment.Center
    ) {

        // The height of 98.dp and padding of 10/5.dp set how much space each loading row takes.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(98.dp)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 1.dp,
            backgroundColor = colorResource(id = R.color.cardWhite)
        ) {

        }
    }
}
