/*
 * Picks which task screen to draw for one navigation destination, chosen by the integer display
 * fixed at construction. invoke gets the current back stack entry. Values 0 and 1 read a required
 * "id" argument and show a district or store task preview. The other values read "filter" and
 * "siteId" and show a region, area, division or summary roll-up. Several values share a screen,
 * and any unlisted value falls back to the region roll-up.
 */
package com.ms.engage.ui.task

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.ui.task.siterollupsummary.SiteRollUpSummaryUiItems
import com.ms.engage.widget.MAToolBar

class SiteRollUpNavContent(private val navController: NavHostController, private val toolBar: MAToolBar, private val display: Int) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) = when(display){
        0 -> {
            // The !! throws if the arguments bundle or its "id" entry is missing, so routes for
            // previews 0 and 1 must carry an id.
            val taskID = backStackEntry.arguments?.getString("id")!!
            DistrictTaskPreview(taskID, navController, toolBar)
        }
        1-> {
            val taskID = backStackEntry.arguments?.getString("id")!!
            StoreTaskPreview(taskID, navController, toolBar)
        }
        2-> {
            // A missing argument becomes an empty string rather than an error, so the roll-up
            // screens can receive "" for filter or siteId.
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpRegion(filter,siteId,navController, toolBar)
        }
        3-> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpArea(filter,siteId,navController, toolBar)
        }
        4-> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpSummary(filter,siteId,navController, toolBar)
        }
        // Value 5 shows the same area roll-up as 3; likewise 6 and 8 repeat 4's summary and 9
        // repeats 7's division.
        5 -> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpArea(filter,siteId,navController, toolBar)
        }
        6 -> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpSummary(filter,siteId,navController, toolBar)
        }
        7 -> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpDivision(filter,siteId,navController, toolBar)
        }
        8 -> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpSummary(filter,siteId,navController, toolBar)
        }
        9 -> {
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpDivision(filter,siteId,navController, toolBar)
        }
        else -> {
            // Any display outside 0 to 9, such as -1 or 10, lands here and shows the region
            // roll-up, the same as 2.
            val filter = backStackEntry.arguments?.getString("filter")?:""
            val siteId = backStackEntry.arguments?.getString("siteId")?:""
            SiteRollUpSummaryUiItems.SiteTaskRollUpRegion(filter,siteId,navController, toolBar)
        }
    }
}
