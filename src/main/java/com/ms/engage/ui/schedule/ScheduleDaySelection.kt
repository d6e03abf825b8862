package com.ms.engage.ui.schedule

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.core.WeekDay
import com.ms.masharemodule.model.WeekDayItem
import me.onebone.toolbar.CollapsingToolbarScaffoldState

/**
 * A day picked in the week strip: the calendar stays open and the list scrolls to the first entry
 * of that day; a day with no entry leaves the list where it is.
 */
suspend fun ShowNewSchedule_2ndLaunch(
    day: WeekDay,
    storeScheduleList: SnapshotStateList<WeekDayItem>,
    scaffoldState: CollapsingToolbarScaffoldState,
    listState: LazyListState
) {
    val index = storeScheduleList.indexOfFirst { it.date?.contains(day.date.toString()) == true }
    if (index >= 0) {
        scaffoldState.toolbarState.expand()
        listState.animateScrollToItem(index)
    }
}
