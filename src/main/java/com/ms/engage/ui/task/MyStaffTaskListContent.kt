/*
 * Shows the staff task list screen: a padded column with an optional promotion banner above a
 * pull-to-refresh area, and a filter sheet while the filter flag is set. The journey view model's
 * exposed state is collected as Compose state, so every emission recomposes the area and picks a
 * list, a placeholder or an empty view. The states passed in are shared with the filter callback,
 * which also gets a second journey view model, so applying a filter can change the refresh flag,
 * the banner flag and the toolbar this screen reads.
 */
package com.ms.engage.ui.task

import android.content.Context

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.collectAsState

import com.ms.assistantcore.ui.recent.RecentListLambda
import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.MyStaffJourneyViewModel
import com.ms.engage.ui.task.viewmodel.MyStaffTaskListState
import com.ms.engage.utils.KUtility
import com.ms.engage.widget.MAToolBar

@Composable
fun MyStaffTaskListContent(
    showFilterState: MutableState<Boolean>,
    stageState: MutableState<OnBoardingItemStage>,
    secondStageState: MutableState<OnBoardingItemStage>,
    showPostPromotionState: MutableState<Boolean>,
    context: Context,
    pullRefreshState: PullRefreshState,
    toolBar: MAToolBar,
    journeyViewModel: MyStaffJourneyViewModel,
    onTaskListShown: OnTaskListStateUpdated,
    itemListener: RecentListLambda,
    listState: LazyListState,
    refreshState: MutableState<Boolean>,
    filterJourneyViewModel: MyStaffJourneyViewModel,
    values: PaddingValues
) {
    // The padding from the scaffold is applied once here, so both the banner and the refreshable
    // list are inset by it.
    Column(
        Modifier.padding(values)
    ) {
        // The banner stays visible while either condition holds, so clearing
        // showPostPromotionState alone does not hide it if the utility check still returns true.
        AnimatedVisibility(visible = showPostPromotionState.value || KUtility.shouldShowPostPromotionView(context)) {
            PostPromotionBanner(showPostPromotionState, context, toolBar)
        }

        // The negative zIndex draws this box beneath its sibling, so the banner paints over the
        // list while it animates in or out; pull gestures are captured over the whole box.
        Box(
            modifier = Modifier
                .pullRefresh(pullRefreshState)
                .zIndex(-1f),
            contentAlignment = Alignment.TopStart
        ) {

            // collectAsState subscribes to the flow, so each new state triggers recomposition and
            // this when is evaluated again.
            when (val value = journeyViewModel.stateExpose.collectAsState().value) {
                is MyStaffTaskListState.Success -> {
                    // Every branch except Progress calls onTaskListShown, so it runs on each
                    // recomposition that shows a result, including errors and empty results, and
                    // may run many times.
                    onTaskListShown()
                    MyStaffTaskList(value.list, value.isFooter, itemListener as () -> Unit, listState)
                }

                is MyStaffTaskListState.SuccessRefresh -> {
                    onTaskListShown()
                    MyStaffTaskList(value.list, value.isFooter, itemListener as () -> Unit, listState)
                }



                // While loading, only the placeholder is shown and the shown callback is not
                // called.
                MyStaffTaskListState.Progress -> MyStaffListPlaceholder()
                is MyStaffTaskListState.Error -> {
                    onTaskListShown()
                    EmptyView(value.msg, false)
                }

                MyStaffTaskListState.Empty -> {
                    onTaskListShown()
                    // An empty result clears the banner flag during composition, which hides the
                    // banner only when the utility check is also false.
                    showPostPromotionState.value = false
                    EmptyView(stringResource(R.string.str_no_data_found), false)
                }

                is MyStaffTaskListState.SuccessSearch -> {
                    onTaskListShown()
                    MyStaffTaskList(value.list, value.isFooter, itemListener as () -> Unit, listState)
                }
            }


            // Declared after the content so it sits on top of it; its spinner follows
            // refreshState, not the view model state.
            PullRefreshIndicator(
                refreshing = refreshState.value,
                state = pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(R.color.gray_holo_light),
                contentColor = colorResource(R.color.pull_to_refresh),
                scale = false
            )

        }
    }

    // The filter is composed outside the column and only while the flag is true; the stage values
    // are read here, so changing either state recomposes the filter.
    if (showFilterState.value) {
        val stageToggleState = stageState.value
        val secondStageToggleState = secondStageState.value
        ShowMyStaffTaskFilter(
            stageToggleState,
            secondStageToggleState,
            FilterApplyCallback(
            showFilterState, stageState, secondStageState, refreshState, showPostPromotionState, toolBar, filterJourneyViewModel
        )
        )
    }

}
