package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.ms.engage.ui.oktaAuth.NavHostBuilderLambda
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar

/**
 * The task area's destinations (TaskNavHostContent2), as NavHostBuilderLambda's task-list case
 * registers them: divisional, regional and store summaries and the task list of "{id}", where
 * currentView is the project id and isAdminUser the enabled flag it hands on.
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
    NavHostBuilderLambda(activityLauncher, userRoleState, navController, taskListViewModel, headerBar, currentView, isAdminUser)
        .invoke(this)
}
