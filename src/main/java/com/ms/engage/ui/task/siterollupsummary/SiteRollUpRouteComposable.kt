package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.R
import com.ms.engage.utils.Constants
import com.ms.engage.widget.MAToolBar

/**
 * The roll-up screen of one level of the graph: 1 country, 2 division, 3 region, any other level
 * the area screen, each for the graph's filter and the user's site.
 */
@Composable
fun SiteRollUpRouteComposable(
    userSiteId: String,
    navController: NavHostController,
    mFilter: String,
    mAToolBar: MAToolBar,
    level: Int
) {
    when (level) {
        1 -> SiteRollUpSummaryUiItems.SiteTaskRollUpSummary(mFilter, userSiteId, navController, mAToolBar)
        2 -> SiteRollUpSummaryUiItems.SiteTaskRollUpDivision(mFilter, userSiteId, navController, mAToolBar)
        3 -> SiteRollUpSummaryUiItems.SiteTaskRollUpRegion(mFilter, userSiteId, navController, mAToolBar)
        else -> SiteRollUpSummaryUiItems.SiteTaskRollUpArea(mFilter, userSiteId, navController, mAToolBar)
    }
}

/** The spinner shown while a roll-up level loads. */
@Composable
fun ProgressView() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier.size(30.dp),
            color = colorResource(id = R.color.theme_color)
        )
    }
}

/** The shared entering slide of the roll-up destinations. */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enterTransition(): EnterTransition =
    slideIntoContainer(
        AnimatedContentTransitionScope.SlideDirection.Left,
        animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
    )

/** The shared leaving slide of the roll-up destinations. */
fun AnimatedContentTransitionScope<NavBackStackEntry>.exitTransition(): ExitTransition =
    slideOutOfContainer(
        AnimatedContentTransitionScope.SlideDirection.Left,
        animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
    )
