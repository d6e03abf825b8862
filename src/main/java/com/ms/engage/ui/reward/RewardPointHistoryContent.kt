/*
 * Renders the reward point history list as Scaffold content with pull-to-refresh.
 * RewardPointHistoryContent holds the caller's states and is itself a composable lambda taking
 * PaddingValues. On each composition it collects the view model's exposed state and picks one of
 * four views: loading shimmer, empty message, result list, or a failure side effect. A pull
 * gesture sends a FetchData action to the view model. The spinner, however, follows the external
 * isRefreshing state and not the collected state.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryState
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel

/**
 * Implementing the composable function type lets an instance be passed wherever content taking
 * PaddingValues is expected, with the states supplied once at construction.
 */
class RewardPointHistoryContent(val isRefreshing: State<Boolean>,val viewModel: RewardPointHistoryViewModel,val listState: LazyListState,val loadingEmployees: MutableState<Boolean>,val showWarningMessage: MutableState<Boolean>,val currentPage: MutableState<Int>
):@Composable (PaddingValues)->Unit {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing.value, onRefresh = { viewModel.invokeAction(RewardPointHistoryAction.FetchData) })
        // collectAsState subscribes to the flow, so every new value triggers recomposition and a
        // fresh choice in the when below.
        val result = viewModel.stateExpose.collectAsState().value
        Box(
            modifier = Modifier
                .pullRefresh(pullRefreshState)
                .padding(paddingValues)
                .fillMaxSize()
            ,
            contentAlignment = Alignment.TopStart
        ) {
            when (result) {
                // While loading, a single shimmer item is placed in a LazyColumn bound to the
                // shared listState, the same list state object the caller owns.
                RewardPointHistoryState.Progress -> LazyColumn(
                    state = listState
                ){
                    item {
                        ShowShimmerEffect()
                    }
                }
                RewardPointHistoryState.EMPTY-> ShowEmptyViewRedemption(stringResource(R.string.str_reward_point_history))
                is RewardPointHistoryState.Success -> ShowRewardList(result.model, result.showFooter,viewModel)
                is RewardPointHistoryState.Failed ->   {
                    // Keyed on the Failed value, so the handler runs once per distinct failure and
                    // is not re-run on recomposition. An equal failure does not restart it.
                    // Nothing is drawn for this branch apart from the indicator.
                    LaunchedEffect(result) {
                        ShowRewardHistoryEffect(
                            loadingEmployees,
                            showWarningMessage,
                            result,
                            currentPage
                        )
                    }
                }
            }
            // Placed after the branch content, so it draws on top, centered at the top edge of the
            // padded box.
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(id = R.color.gray_holo_light),
                contentColor = colorResource(id = R.color.pull_to_refresh)
            )
        }
    }
}
