/*
 * Opens the team summary details route by appending the URL-encoded activity name and the total
 * count as path segments, so characters in the name cannot break the route's segments.
 */
package com.ms.engage.ui.schedule

import androidx.navigation.NavHostController

import com.ms.engage.utils.UrlUtils
import com.ms.masharemodule.model.TeamShiftSummary

class NavigateToTeamSummaryDetails(
    private val navController: NavHostController,
    private val summary: TeamShiftSummary,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "${TeamSummaryNavList.TeamSummaryNavListDetails.route}${
                UrlUtils.urlEncode(summary.activity_name)
            }/${summary.total_count}",
        )
    }
}
