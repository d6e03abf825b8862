package com.ms.engage.ui.dashboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.ui.schedule.TeamSummaryListDetails
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryViewModel

/**
 * Route content selected by [kind]. Kind 1 is the team shift summary details route: it reads the
 * activityName and count path arguments of the back stack entry and shows the members behind
 * that count; [data] is the TeamShiftSummaryViewModel and [data2] the summary's date.
 */
fun DashboardComposableLambda(
    navController: NavHostController,
    kind: Int,
    data: Any,
    data2: Any
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    when (kind) {
        1 -> {
            val activityName = entry.arguments?.getString("activityName") ?: ""
            val count = entry.arguments?.getString("count") ?: ""
            TeamSummaryListDetails(navController, data as TeamShiftSummaryViewModel, data2 as String, activityName, count)
        }
    }
}
