package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar

/**
 * The task area's destinations (TaskNavHostContent2): the task list, whose "{id}" is the project
 * (currentView) unless a store's list was opened; the regional summary; a region's districts
 * ("district/{regionId}", RegionUIKt); a district's stores ("place/{areaName}", DistrictUIKt).
 * isAdminUser is the activity's fromProject flag, as LoadTaskModule hands it on.
 */
fun NavGraphBuilder.taskNavigationGraph(
    activityLauncher: ActivityResultLauncher<Intent>,
    userRoleState: MutableState<String>,
    navController: NavHostController,
    taskListViewModel: TaskListViewModel,
    headerBar: MAToolBar,
    currentView: String,
    isAdminUser: Boolean
) {
    composable(
        TaskNavList.TaskListView.route,
        arguments = listOf(navArgument("id") { type = NavType.StringType; defaultValue = currentView })
    ) { entry ->
        TaskListUI(
            entry.arguments?.getString("id") ?: currentView, headerBar, navController, userRoleState,
            isAdminUser, activityLauncher, taskListViewModel
        )
    }
    composable(TaskNavList.RegionalListView.route) {
        RegionTaskPreview(navController, headerBar, userRoleState)
    }
    composable("district/{regionId}") { entry ->
        DistrictTaskPreview(entry.arguments?.getString("regionId").orEmpty(), navController, headerBar)
    }
    composable("place/{areaName}") { entry ->
        StoreTaskPreview(entry.arguments?.getString("areaName").orEmpty(), navController, headerBar)
    }
}
