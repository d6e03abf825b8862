/*
 * Picks the body of the gift card screen from the state the view model exposes. Depending on that
 * state, it shows a no-data message, a failure message, a two-column loading grid, or one of two
 * card grids. All of this sits in a box that reacts to pull-to-refresh. The refresh indicator is
 * drawn only when Utility.isServerVersion17_4 returns true. The class is itself a three-argument
 * function, so it can be passed the inner padding, composer and marker, and it runs its composable
 * block with them.
 */
package com.ms.engage.ui.reward

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.ms.engage.R
import com.ms.engage.ui.oktaAuth.NavTransitionLambda
import com.ms.engage.ui.reward.viewmodel.GiftCardState
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel
import com.ms.engage.utils.Utility


@OptIn(ExperimentalMaterialApi::class)
class GiftCardScreenContent(
    val pullRefreshState: PullRefreshState,
    val viewModel: GiftCardViewModel,
    val onRetry: RefreshLauncher,
    val context: Context,
    val isRefreshing: MutableState<Boolean>,
    val navController: NavHostController,
    val onCardSelected: CardSelectionHandler
) : Any(), Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(innerPadding: PaddingValues, composer: Composer, marker: Int) {
        (@Composable {
        // pullRefresh links drags inside this box to pullRefreshState. zIndex(-1f) draws the box
        // beneath its siblings at the same level.
        Box(
            modifier = Modifier
                .pullRefresh(pullRefreshState)
                .zIndex(-1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // collectAsState subscribes to stateExpose, so each new state recomposes this block
            // and chooses the branch again.
            val state = viewModel.stateExpose.collectAsState()
            // The branches are checked in order, and the first one that matches is the only one
            // rendered.
            if (state.value == GiftCardState.EMPTY) {
                // onRetry is called directly during composition, not inside an effect, so it runs
                // again each time this branch recomposes.
                onRetry()
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.str_no_data_found)
                    )
                }
            } else if (state.value is GiftCardState.Failed) {
                onRetry()
                // With the Failed value as the receiver, the cast on the next lines reads its msg.
                // The else-if condition has already checked that the value is Failed.
                with(state.value) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = (this as GiftCardState.Failed).msg
                        )
                    }
                }

            } else if (state.value == GiftCardState.Progress) {
                // The loading grid has two fixed columns. Unlike the success grids, it does not
                // apply innerPadding.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    content = NavTransitionLambda(8)
                )
            } else if (state.value is GiftCardState.TangoCardsSuccess) {
                // Like the empty and failed branches, the Tango success branch calls onRetry on
                // every composition.
                onRetry()
                // Adaptive(150.dp) fits as many columns as allow at least 150dp each. On a 360dp
                // width that gives 2 columns of 180dp.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(150.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    content = GiftCardGridContent(viewModel, 1, navController, false)
                )
            } else if (state.value is GiftCardState.AllCardsSuccess) {
                // This branch does not call onRetry itself. It passes onRetry and onCardSelected
                // on to AllCardsGridContent.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(150.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    content = AllCardsGridContent(
                        state.value as GiftCardState.AllCardsSuccess,
                        context,
                        onRetry,
                        navController,
                        onCardSelected,
                        0
                    )
                )
            } else {
                // This line is reached only when the state matches none of the five branches
                // above, and the throw fails composition.
                throw NoWhenBranchMatchedException()
            }
            // The indicator comes after the content in this box, so it is drawn on top of it at
            // the top center.
            if (Utility.isServerVersion17_4(context)) {
                PullRefreshIndicator(
                    refreshing = isRefreshing.value,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    backgroundColor = colorResource(id = R.color.gray_holo_light),
                    contentColor = colorResource(id = R.color.pull_to_refresh),
                    scale = false
                )
            }
        }

            } as (Composer, Int) -> Unit)(composer, marker)
    }
}
