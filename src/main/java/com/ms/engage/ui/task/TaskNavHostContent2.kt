/*
 * Holds the dependencies of the task screens. When invoked with the scaffold's inner padding, it
 * builds a NavHost padded by that value whose graph comes from taskNavigationGraph, and every
 * constructor value is passed to that graph unchanged.
 */
package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar

class TaskNavHostContent2(
    private val activityLauncher: ActivityResultLauncher<Intent>,
    private val userRoleState: MutableState<String>,
    private val isAdminUser: Boolean,
    private val navController: NavHostController,
    private val viewModel: TaskListViewModel,
    private val headerBar: MAToolBar,
    private val currentView: String
) {
    /**
     * The operator invoke lets an instance be called like a composable function with the padding
     * values.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        val modifier = Modifier.padding(innerPadding)
        NavHost(
            navController = navController,
            startDestination = if (userRoleState.value == "user" || isAdminUser)
                TaskNavList.TaskListView.route
            else
                TaskNavList.TaskListView.route,
            modifier = modifier
        ) {
            taskNavigationGraph(
                activityLauncher = activityLauncher,
                userRoleState = userRoleState,
                navController = navController,
                taskListViewModel = viewModel,
                headerBar = headerBar,
                currentView = currentView,
                isAdminUser = isAdminUser
            )
        }
    }
}
