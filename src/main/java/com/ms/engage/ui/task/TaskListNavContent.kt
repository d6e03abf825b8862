/*
 * Draws the task list for one navigation destination. It takes the task id from the route's "id"
 * argument and passes it to TaskListUI, along with the toolbar, controller, filter state, launcher
 * and view model given at construction.
 */
package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar

class TaskListNavContent(
    private val toolBar: MAToolBar, private val navController: NavHostController,
    private val selectedState: MutableState<String>, private val enabled: Boolean,
    private val callReportLauncher: ActivityResultLauncher<Intent>,
    private val viewModel: TaskListViewModel,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The !! throws if the route carries no "id" argument.
        val objectId = backStackEntry.arguments?.getString("id")!!
        // For an id such as "42||abc", only the part before the first "||" is passed on ("42"); an
        // id without "||" is used whole.
        val id = if (objectId.contains("||")) {
            objectId.split("||")[0]
        } else objectId
        TaskListUI(
            id,
            toolBar, navController, selectedState, enabled,
            callReportLauncher, viewModel
        )
    }
}
