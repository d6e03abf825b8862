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
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState

/**
 * Scaffold body for the schedule screen; every state holder is passed in from outside so that the
 * toolbar and the tab content share the same instances.
 */
class ScheduleScaffoldLambda(private val onToolbarAction: (ToolbarIcon) -> Unit, private val selectedTabIndex: MutableIntState, private val preferences: SharedPreferences, private val onShowAttendance: (Boolean) -> Unit, private val showAddButton: MutableState<Boolean>, private val showFilter: MutableState<Boolean>, private val weekCalendarState: WeekCalendarState, private val selectedDate: MutableState<LocalDate>, private val coroutineScope: CoroutineScope, private val listCoroutineScope: CoroutineScope, private val scheduleItems: SnapshotStateList<ScheduleItem>, private val listState: LazyListState, private val viewModel: ScheduleItemViewModel, private val activity: ScheduleActivity, private val pState: MutableState<CurrentPrivilegeCheck>, private val onSelected: (ScheduleTabModel) -> Unit, private val rState: MutableState<ScheduleRepositoryState?>) :
    @Composable
    Function1<PaddingValues, Unit> {

    @Composable
    override fun invoke(padding: PaddingValues) {
        // Sorting in place puts the shared tab list into position order before anything reads it
        // by index; selected indexes elsewhere count on this order.
        ConfigurationCache.ScheduleTabsArraylist.sortBy { it.position }

        // Remembered state, so collapse progress survives recomposition; it is handed to both the
        // toolbar and the scaffold so they stay in step.
        val collapsingToolbarScaffoldState = rememberCollapsingToolbarScaffoldState()
        // EnterAlways brings the toolbar back as soon as the list scrolls upward, not only when it
        // reaches the top.
        CollapsingToolbarScaffold(
            modifier = Modifier.padding(padding),
            state = collapsingToolbarScaffoldState,
            scrollStrategy = ScrollStrategy.EnterAlways,
            toolbar = NewScheduleScaffoldContent(onToolbarAction = onToolbarAction, selectedTabIndex = selectedTabIndex, preferences = preferences, onShowAttendance = onShowAttendance, showAddButton = showAddButton, showFilter = showFilter, weekCalendarState = weekCalendarState, selectedDate = selectedDate, coroutineScope = coroutineScope, collapsingToolbarScaffoldState = collapsingToolbarScaffoldState, listCoroutineScope = listCoroutineScope, scheduleItems = scheduleItems, listState = listState),
            body = ScheduleTabContent(selectedTabIndex = selectedTabIndex, onShowAttendance = onShowAttendance, scheduleItems = scheduleItems, padding = padding, viewModel = viewModel, weekCalendarState = weekCalendarState, selectedDate = selectedDate, listState = listState, coroutineScope = coroutineScope, activity = activity, pState = pState, onSelected = onSelected, rState = rState, ),
        )
    }
}
