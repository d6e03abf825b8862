/*
 * Builds the schedule screen as a collapsing-toolbar scaffold. Its header comes from
 * NewScheduleScaffoldContent and its body from ScheduleTabContent, both built from the state
 * holders passed to the constructor. The tab index, week calendar state, selected date, item list,
 * list state and coroutine scope go to both halves. Because of that, a tab or date changed in the
 * header is the same state the body reads. The incoming padding is applied around the scaffold and
 * is also passed to the body as contentPadding.
 */
package com.ms.engage.ui.schedule

import android.content.SharedPreferences
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.masharemodule.model.WeekDayItem
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState

class ScheduleScaffoldLambda(private val onToolbarAction: (Any) -> Unit, private val selectedTabIndex: MutableIntState, private val preferences: SharedPreferences, private val onShowAttendance: (Any) -> Unit, private val showAddButton: MutableState<Boolean>, private val showFilter: MutableState<Boolean>, private val weekCalendarState: WeekCalendarState, private val selectedDate: MutableState<String>, private val coroutineScope: CoroutineScope, private val listCoroutineScope: CoroutineScope, private val scheduleItems: SnapshotStateList<String>, private val listState: LazyListState, private val viewModel: ScheduleItemViewModel, private val activity: ScheduleActivity, private val pState: MutableState<Boolean>, private val onSelected: (List<WeekDayItem>?) -> Unit, private val rState: MutableState<Boolean>) {

    @Composable
    operator fun invoke(padding: PaddingValues) {
        // This sorts the shared tab cache in place by position on every recomposition. As a
        // result, the tab indexes used here and read back by ScheduleDeferredWork refer to tabs in
        // position order.
        ConfigurationCache.ScheduleTabsArraylist.sortBy { it.position }

        // The toolbar state is remembered across recompositions and is also handed to the header
        // as toolbarState.
        val collapsingToolbarScaffoldState = rememberCollapsingToolbarScaffoldState()
        CollapsingToolbarScaffold(
            modifier = Modifier.padding(padding),
            state = collapsingToolbarScaffoldState,
            scrollStrategy = ScrollStrategy.EnterAlways,
            toolbar = { NewScheduleScaffoldContent(onToolbarAction = onToolbarAction, selectedTabIndex = selectedTabIndex, preferences = preferences, onShowAttendance = onShowAttendance, showAddButton = showAddButton, showFilter = showFilter, weekCalendarState = weekCalendarState, selectedDate = selectedDate, coroutineScope = coroutineScope, toolbarState = collapsingToolbarScaffoldState, listCoroutineScope = listCoroutineScope, scheduleItems = scheduleItems, listState = listState)(this) },
            body = { ScheduleTabContent(selectedTabIndex = selectedTabIndex, onLoadingChanged = onShowAttendance, items = scheduleItems, contentPadding = padding, viewModel = viewModel, weekCalendarState = weekCalendarState, dateSelectedState = selectedDate, listState = listState, scope = coroutineScope, activity = activity, isStoreScheduleState = pState, onSelected = onSelected, showBottomSheetState = rState, )(this) },
        )
    }
}
