/*
 * Renders a pull-to-refresh governance list screen whose body follows the state exposed by
 * GovernanceListUi.unVerifiedItemsViewModel. The caller builds the class once with its refresh
 * state, scroll state and callbacks, then calls it like a composable with the padding to apply.
 * Each state change recomposes the `when` below: empty and error states show a message, progress
 * shows shimmer rows, and both success states show the item list. A refresh indicator is drawn
 * over every state.
 */
package com.ms.engage.ui.dashboard.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex

import com.ms.engage.R
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity
import com.ms.engage.ui.dashboard.viewmodels.MyGovernanceListState

/**
 * isRefreshing only drives the indicator. diskCache, listState and onLoadMore are passed unchanged
 * to the list.
 */
class GovernanceListPullRefreshContent(private val pullRefreshState: PullRefreshState, private val contentReadyCallback: ContentCallback, private val diskCache: () -> Unit, private val listState: LazyListState, private val onLoadMore: () -> Unit, private val isRefreshing: MutableState<Boolean>) {

    /**
     * Because this is an operator invoke, callers can write content(padding) as if this object
     * were a composable function.
     */
    @Composable
    operator fun invoke(values: PaddingValues) {
        Column(modifier = Modifier.padding(values), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // pullRefresh sends drag gestures inside this Box to pullRefreshState, whatever state
            // is showing.
            Box(
                modifier = Modifier.pullRefresh(pullRefreshState).zIndex(-1F),
                contentAlignment = Alignment.TopStart
            ) {
                // collectAsState recomposes on each new state. Every branch runs again on
                // recomposition, so hideProgress and contentReadyCallback can fire many times, not
                // once.
                when (val state = GovernanceListUi.unVerifiedItemsViewModel.allUnverifiedStateExpose.collectAsState().value) {
                    // The context cast requires the host to be MyGovernanceItemsListActivity. Any
                    // other host makes this throw ClassCastException.
                    MyGovernanceListState.Empty -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        contentReadyCallback.invoke()
                        GovernanceListUi.EmptyView(stringResource(R.string.str_no_data_found))
                    }
                    is MyGovernanceListState.Error -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        contentReadyCallback.invoke()
                        // Errors reuse the empty view, showing the state's own message.
                        GovernanceListUi.EmptyView(state.msg)
                    }
                    // Only this branch leaves the activity's progress showing while still calling
                    // contentReadyCallback.
                    MyGovernanceListState.Progress -> {
                        contentReadyCallback.invoke()
                        // Placeholder rows while the list is loading
                        LazyColumn {
                            // Each call adds shimmer items to the same LazyColumn scope, so four
                            // calls give four groups.
                            GovernanceListUi.ShimmerList(this)
                            GovernanceListUi.ShimmerList(this)
                            GovernanceListUi.ShimmerList(this)
                            GovernanceListUi.ShimmerList(this)
                        }
                    }
                    is MyGovernanceListState.Success -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        contentReadyCallback.invoke()
                        // Success and SuccessRefresh render identically. isFooter comes from the
                        // state, and onLoadMore and listState come from the constructor.
                        GovernanceListUi.AllGovernanceList(GovernanceListUi.unVerifiedItemsViewModel,
                            state.list, state.isFooter, diskCache, listState, onLoadMore)
                    }
                    is MyGovernanceListState.SuccessRefresh -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        contentReadyCallback.invoke()
                        GovernanceListUi.AllGovernanceList(GovernanceListUi.unVerifiedItemsViewModel,
                            state.list, state.isFooter, diskCache, listState, onLoadMore)
                    }
                }
                // Declared after the content, so it draws on top. Reading isRefreshing.value
                // recomposes it when refreshing toggles.
                PullRefreshIndicator(isRefreshing.value,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    contentColor = colorResource(R.color.pull_to_refresh),
                    backgroundColor = colorResource(R.color.gray_holo_light),
                    scale = false
                )
            }
        }
    }
}
