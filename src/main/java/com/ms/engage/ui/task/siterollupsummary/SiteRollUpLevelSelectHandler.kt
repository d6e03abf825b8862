/*
 * Maps a picked roll-up level to its summary screen. The current destination is popped first, and
 * then the level's siteType is compared, ignoring case, against four level constants. On a match,
 * it navigates to "route/id/userSiteId". If siteType is null or matches none of them, the screen
 * is only popped and nothing new is opened.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.navigation.NavHostController
import com.ms.engage.utils.Constants

class SiteRollUpLevelSelectHandler(
    private val navController: NavHostController,
    private val userSiteId: String
) : (LevelDetails) -> Unit {
    override fun invoke(selectedParentItem: LevelDetails) {
        // Popping before navigating makes the new level screen replace the current one instead of
        // stacking on top of it.
        navController.popBackStack()

        if (selectedParentItem.siteType.equals(Constants.LEVEL_DIVISION, ignoreCase = true)) {
            navController.navigate("${SiteRollUpSummaryUiItems.PersonaNavList.Division.route}/${selectedParentItem.id}/${userSiteId}")
        } else if (selectedParentItem.siteType.equals(Constants.LEVEL_REGION, ignoreCase = true)) {
            navController.navigate("${SiteRollUpSummaryUiItems.PersonaNavList.Region.route}/${selectedParentItem.id}/${userSiteId}")
        } else if (selectedParentItem.siteType.equals(Constants.LEVEL_AREA, ignoreCase = true)) {
            navController.navigate("${SiteRollUpSummaryUiItems.PersonaNavList.Area.route}/${selectedParentItem.id}/${userSiteId}")
        } else if (selectedParentItem.siteType.equals(Constants.LEVEL_COUNTRY, ignoreCase = true)) {
            navController.navigate("${SiteRollUpSummaryUiItems.PersonaNavList.Country.route}/${selectedParentItem.id}/${userSiteId}")
        }
    }
}
