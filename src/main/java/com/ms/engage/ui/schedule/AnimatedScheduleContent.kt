package com.ms.engage.ui.schedule

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.WeekDay
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.onebone.toolbar.CollapsingToolbarScaffoldState

/**
 * Lays out the week calendar for the schedule screen and asks the collapsing toolbar to expand
 * when this body enters composition.
 */
@Composable
fun AnimatedVisibilityScope.AnimatedScheduleContent(
    calendarState: WeekCalendarState,
    selectedWeekIndex: MutableIntState,
    selectedDateState: MutableState<String>,
    coroutineScope: CoroutineScope,
    preferences: SharedPreferences,
    toolbarState: CollapsingToolbarScaffoldState,
    listCoroutineScope: CoroutineScope,
    scheduleItems: SnapshotStateList<String>,
    listState: LazyListState,
    expandedState: MutableState<Boolean>
) {
    val MyScheduleScreenActions = ScheduleNavLambda(0, listCoroutineScope, scheduleItems, toolbarState, listState) as (WeekDay) -> Job
    // Remembered so recomposition keeps one updater bound to the same scheduleItems and
    // expandedState.
    val onScheduleItemsChanged = remember {
        ScheduleLambdas(6, scheduleItems, expandedState) as (WeekDay) -> Boolean
    }
    CalendarLayout(
        calendarState,
        MyScheduleScreenActions,
        selectedWeekIndex,
        selectedDateState,
        onScheduleItemsChanged,
        coroutineScope,
        preferences
    )

    // Expands the toolbar when this content enters composition
    val expandToolbar: suspend CoroutineScope.() -> Unit = remember(toolbarState) {
        {
            toolbarState.toolbarState.expand()
        }
    }
    // Runs once per toolbarState, not on every recomposition, so the toolbar can stay collapsed
    // while this content recomposes.
    LaunchedEffect(toolbarState) {
        coroutineScope.launch(block = expandToolbar)
    }
}
