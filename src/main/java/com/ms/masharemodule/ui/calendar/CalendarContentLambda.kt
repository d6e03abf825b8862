/*
 * Renders the calendar screen's body inside the scaffold padding by reading the view model's
 * exposed list state and drawing exactly one branch for it. A Box carries the pull-to-refresh
 * gesture and stacks the indicator over a Column. The Column first shows the tab sheet, animated
 * by the view model's tab-visibility flow, and then the branch for the current CalendarListState.
 * The tab index, selected date, event item lists and calendar states are handed unchanged to the
 * child composables that share them. The ref holders and the repo reach the list only through a
 * CalendarCallbackAction.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.ui.schedule.ScheduleSheetLambda
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.valentinilk.shimmer.shimmer
import kotlin.jvm.internal.Ref

/**
 * Content of the calendar screen: tabs, the list state driven body and the pull-to-refresh indicator.
 */
@OptIn(ExperimentalMaterialApi::class)
class CalendarContentLambda(
    val pullRefreshState: PullRefreshState,
    val colorModel: ColorModel,
    val viewModel: CalenderViewModel,
    val onContentStart: () -> Unit,
    val eventColors: kotlin.collections.ArrayList<Any>,
    val selectedTabIndex: MutableIntState,
    val calendarTabs: List<Any>,
    val calendarState: CalendarState,
    val weekCalendarState: WeekCalendarState,
    val tabState: CalendarTabState,
    val eventItems: SnapshotStateList<Any>,
    val eventItemsCopy: SnapshotStateList<Any>,
    val selectedDateState: MutableState<Any?>,
    val onRetry: () -> Unit,
    val listState: LazyListState,
    val moreLoadingState: MutableState<Boolean>,
    val nativeMethodHandler: NativeMethodHandler,
    val startTimeRef: Ref.LongRef,
    val endTimeRef: Ref.LongRef,
    val clickedItemRef: Ref.ObjectRef<Any>,
    val calendarRepo: CalendarRepo
) : @Composable (PaddingValues) -> Unit {
    /**
     * Runs again whenever stateExpose, isShowTabsState or refreshing changes, so every branch
     * below must be able to run many times.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Padding is applied before pullRefresh, so the pull gesture and fillMaxSize act on the
        // padded area. The Box lets the indicator sit on top of the Column.
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .pullRefresh(pullRefreshState)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Bottom padding is 5dp when platformName is anything other than "ios", including an
            // empty name, and 0dp on "ios".
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        end = 0.dp,
                        top = 0.dp,
                        bottom = if (colorModel.platformName != "ios") 5.dp else 0.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Collecting as state makes a change in the tabs flag recompose this block and
                // animate the sheet in or out.
                val isShowTabs = viewModel.isShowTabsState().collectAsState()
                AnimatedVisibility(
                    visible = isShowTabs.value,
                    content = ScheduleSheetLambda(
                        selectedTabIndex,
                        eventColors,
                        viewModel,
                        tabState,
                        nativeMethodHandler,
                        selectedDateState
                    )
                )

                val stateData = viewModel.stateExpose.collectAsState()
                when (val showList = stateData.value) {
                    is CalendarListState.Progress -> {
                        // onContentStart is called during composition, so it runs on every
                        // recomposition of this branch, not once per state. The same holds for
                        // every branch below.
                        onContentStart()
                        showCalendarTabLayout(viewModel, eventColors, selectedTabIndex,
                            calendarTabs, calendarState, weekCalendarState, tabState, eventItems, eventItemsCopy, selectedDateState)
                        // This is the loading placeholder. The rows come from dispatcher case 18,
                        // and the shimmer modifier animates them.
                        LazyColumn(
                            content = { CalendarLambdaDispatcher(18)(this) },
                            modifier = Modifier.shimmer()
                        )
                    }
                    is CalendarListState.ShowUI -> {
                        onContentStart()
                        // Cleared on every composition of ShowUI, even when the new list is empty,
                        // so rows from an earlier state do not remain. eventItemsCopy is not
                        // touched here.
                        eventItems.clear()

                        if (showList.list.isNotEmpty()) {
                            // A non-empty result ends any "load more" phase.
                            viewModel.isInMoreLoadingState().value = false
                            // A new action is built on each recomposition. It carries the shared
                            // start and end time refs, the clicked-item ref and the repo into the
                            // list.
                            val callbackAction = CalendarCallbackAction(
                                startTimeRef, endTimeRef,
                                viewModel, clickedItemRef, calendarRepo
                            )

                            ShowCalendarItemList(
                                viewModel, listState, eventItems, eventItemsCopy,
                                eventColors, selectedTabIndex, calendarTabs,
                                calendarState, weekCalendarState, selectedDateState,
                                moreLoadingState, nativeMethodHandler, onRetry,
                                tabState, callbackAction
                            )
                        } else {
                            showCalendarTabLayout(viewModel, eventColors, selectedTabIndex,
                                calendarTabs, calendarState, weekCalendarState, tabState,
                                eventItems, eventItemsCopy, selectedDateState)
                            // Throws if colorUtil is null, but only when a successful result has
                            // no items.
                            ShowEmptyMessage(viewModel.colorUtil!!)
                        }
                    }
                    is CalendarListState.Failed -> {
                        onContentStart()
                        showCalendarTabLayout(viewModel, eventColors, selectedTabIndex,
                            calendarTabs, calendarState, weekCalendarState, tabState,
                            eventItems, eventItemsCopy, selectedDateState)
                        // The failure text is shown below the tabs, and onRetry is passed in so
                        // the user can request the data again.
                        ShowFailedMessage(showList.msg, viewModel, onRetry)
                    }
                    is CalendarListState.ProgressEventDetails -> {
                        onContentStart()
                        // Event details loading uses dispatcher case 19, without the tab layout or
                        // shimmer. ShowEventDetailsUI draws nothing here and only calls
                        // onContentStart.
                        LazyColumn(content = { CalendarLambdaDispatcher(19)(this) })
                    }
                    is CalendarListState.ShowEventDetailsUI -> onContentStart()
                    is CalendarListState.FailedEventDetails -> {
                        onContentStart()
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The failure message is centred in a full-size box, and no tabs or
                            // retry option are shown.
                            Text(text = showList.msg, modifier = Modifier.align(Alignment.Center))
                        }
                    }
                }
            }
            // Reading refreshing here ties the spinner to the view model. It shows while the value
            // is true, whatever the pull gesture state.
            val showRefreshLoader = viewModel.refreshing.value
            // scale = false keeps the indicator at full size while it is pulled. It is drawn over
            // the Column at the top centre of the Box.
            PullRefreshIndicator(
                refreshing = showRefreshLoader,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = "#ffd0d0d0".toComposeColor(),
                contentColor = "#0099cc".toComposeColor(),
                scale = false
            )
        }
    }
}
