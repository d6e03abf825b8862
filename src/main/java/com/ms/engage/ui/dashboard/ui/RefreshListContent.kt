/*
 * Draws a pull-to-refresh area whose body follows the list state exposed by the shared
 * GovernanceListUi view model. Each state maps to one view: a no-data view when empty, the error
 * message, fifteen shimmer rows while loading, or the item list. The caller supplies the refresh
 * and scroll states, the load-more and navigation callbacks, and the refreshing flag. The state
 * flow decides what is drawn, while refreshing only drives the spinner.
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

class RefreshListContent(
    val refreshState: PullRefreshState,
    val onStateChanged: RefreshListState,
    val navigateToDetails: () -> Unit,
    val listState: LazyListState,
    val onLoadMore: () -> Unit,
    val refreshing: MutableState<Boolean>,
) {
    @Composable
    fun Content(values: PaddingValues){
        Column (
            modifier = Modifier.padding(values),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                Modifier
                    .pullRefresh(refreshState)
                    .zIndex(-1F),
                contentAlignment = Alignment.TopStart
            )
            {
                // collectAsState subscribes to the flow while this is composed; each new state
                // triggers recomposition and picks the branch again.
                val allItemsState =
                    GovernanceListUi.allItemsViewModel.allItemsStateExpose.collectAsState().value
                when (allItemsState) {
                    is MyGovernanceListState.Empty -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        // Called during composition, so it runs on every recomposition of this
                        // branch, not only once when the state arrives.
                        onStateChanged.invoke()
                        GovernanceListUi.EmptyView(stringResource(id = R.string.str_no_data_found))
                    }

                    is MyGovernanceListState.Error -> {
                        // Shows the message carried by the state; unlike the Empty and Success
                        // branches it does not call hideProgress.
                        onStateChanged.invoke()
                        GovernanceListUi.EmptyView(allItemsState.msg)
                    }

                    is MyGovernanceListState.Progress -> {
                        onStateChanged.invoke()
                        // Fifteen shimmer placeholders stand in for rows while data loads.
                        LazyColumn(content = { items(15) { GovernanceListUi.ShimmerEffect() } })
                    }

                    is MyGovernanceListState.Success -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        onStateChanged.invoke()
                        GovernanceListUi.AllGovernanceList(
                            GovernanceListUi.allItemsViewModel,
                            allItemsState.list,
                            allItemsState.isFooter,
                            navigateToDetails,
                            listState,
                            onLoadMore
                        )
                    }

                    is MyGovernanceListState.SuccessRefresh -> {
                        (LocalContext.current as MyGovernanceItemsListActivity).hideProgress()
                        onStateChanged.invoke()
                        // Renders the same way as Success, with the same view model, list, footer
                        // flag, scroll state and callbacks.
                        GovernanceListUi.AllGovernanceList(
                            GovernanceListUi.allItemsViewModel,
                            allItemsState.list,
                            allItemsState.isFooter,
                            navigateToDetails,
                            listState,
                            onLoadMore
                        )
                    }
                }

                // Declared after the list inside the Box, so it draws on top of the list at the
                // top centre. It spins while refreshing.value is true, and scale = false keeps its
                // size fixed during the pull.
                PullRefreshIndicator(
                    refreshing.value,
                    refreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    backgroundColor = colorResource(id = R.color.gray_holo_light),
                    contentColor = colorResource(id = R.color.pull_to_refresh),
                    scale = false
                )
            }

        }
    }

}
