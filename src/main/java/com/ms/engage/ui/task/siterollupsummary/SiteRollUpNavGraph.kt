/*
 * Registers the site roll-up destinations on a NavGraphBuilder, each under a route of the form
 * "route/{siteId}/{filter}". The first four top-level destinations render
 * SiteRollUpRouteComposable with a fixed level number and the graph's own filter and userSiteId.
 * The nested destinations render SiteRollUpNavContent, called with the composable's scope and
 * back-stack entry. Transitions are either left slides that last Constants.ANIMATION_DURATION or
 * calls to enterTransition() and exitTransition().
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.ms.engage.ui.task.SiteRollUpNavContent
import com.ms.engage.utils.Constants
import com.ms.engage.widget.MAToolBar

/**
 * filter and userSiteId are captured when the graph is built, so every top-level destination
 * receives these values. It does not read the {siteId} and {filter} route arguments.
 */
fun NavGraphBuilder.siteRollUpNavGraph(
    filter: String,
    userSiteId:String,
    navController: NavHostController,
    maToolBar: MAToolBar
) {
    // No transitions are given here, so Country uses the NavHost defaults. It is rendered at level
    // 1.
    composable(
        SiteRollUpSummaryUiItems.PersonaNavList.Country.route + "/{siteId}/{filter}"
    ) {
        SiteRollUpRouteComposable(userSiteId = userSiteId, navController = navController, mFilter = filter, mAToolBar = maToolBar, level = 1)
    }
    // Division is rendered at level 2, with the enterTransition() and exitTransition() helpers.
    composable(
        SiteRollUpSummaryUiItems.PersonaNavList.Division.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        SiteRollUpRouteComposable(userSiteId = userSiteId, navController = navController, mFilter = filter, mAToolBar = maToolBar, level = 2)
    }
    // Region slides to the left both in and out. ANIMATION_DURATION is converted to Int because
    // tween takes its duration in whole milliseconds.
    composable(
        SiteRollUpSummaryUiItems.PersonaNavList.Region.route + "/{siteId}/{filter}",
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }, exitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }
    ) {
        // Region uses level 3.
        SiteRollUpRouteComposable(userSiteId = userSiteId, navController = navController, mFilter = filter, mAToolBar = maToolBar, level = 3)
    }
    // Area uses the same left slides as Region.
    composable(
        SiteRollUpSummaryUiItems.PersonaNavList.Area.route + "/{siteId}/{filter}",
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }, exitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }
    ) {
        // Area is given level 0, not the next number after Region.
        SiteRollUpRouteComposable(userSiteId = userSiteId, navController = navController, mFilter = filter, mAToolBar = maToolBar, level = 0)
    }


    // Country Navigation
    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.CountryRegion.route + "/{siteId}/{filter}",
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }, exitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }
    ) {
        // SiteRollUpNavContent returns content that is invoked with this scope and the back-stack
        // entry, so this destination, unlike the four above, gets the entry and its arguments. It
        // uses index 2.
        SiteRollUpNavContent(navController, maToolBar, 2)(this, it)
    }


    // This destination slides in from the left like CountryRegion but leaves through
    // exitTransition() rather than sliding out.
    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.CountryArea.route + "/{siteId}/{filter}",
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(Constants.ANIMATION_DURATION.toInt())
            )
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Each nested destination passes a different index, from 2 through 10. This one passes 3.
        SiteRollUpNavContent(navController, maToolBar, 3)(this, it)
    }

    // Division Navigation
    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.DivisionCountry.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Division-to-country uses index 4 with the helper transitions.
        SiteRollUpNavContent(navController, maToolBar, 4)(this, it)
    }

    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.DivisionArea.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Division-to-area uses index 5.
        SiteRollUpNavContent(navController, maToolBar, 5)(this, it)
    }

    // Region Navigation
    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.RegionCountry.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Region-to-country uses index 6.
        SiteRollUpNavContent(navController, maToolBar, 6)(this, it)
    }

    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.RegionDivision.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Region-to-division uses index 7.
        SiteRollUpNavContent(navController, maToolBar, 7)(this, it)
    }

    // Area Navigation
    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.AreaCountry.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Area-to-country uses index 8.
        SiteRollUpNavContent(navController, maToolBar, 8)(this, it)
    }

    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.AreaDivision.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Area-to-division uses index 9.
        SiteRollUpNavContent(navController, maToolBar, 9)(this, it)
    }

    composable(
        route = SiteRollUpSummaryUiItems.PersonaNavList.AreaRegion.route + "/{siteId}/{filter}",
        enterTransition = {
            enterTransition()
        }, exitTransition = {
            exitTransition()
        }
    ) {
        // Area-to-region uses index 10, the highest in the graph.
        SiteRollUpNavContent(navController, maToolBar, 10)(this, it)
    }
}
