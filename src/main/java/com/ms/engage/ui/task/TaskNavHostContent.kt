/*
 * Builds the navigation host for the task screens, starting on the task list route. It registers
 * destination groups in order: task list screens built from the constructor's filter and event
 * settings, site roll-up screens, task creation screens, and picker screens. The task creation
 * screens are added only when launched from the create-task route. invoke takes the surrounding
 * padding values and applies them to the host.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.ms.engage.ui.picker.PickerScreenBuilder
import com.ms.engage.ui.task.viewmodel.OnBoardingJourneyViewModel
import com.ms.engage.widget.MAToolBar

class TaskNavHostContent(
    private val navController: NavHostController,
    private val selectedState: String,
    private val enabled: Boolean,
    private val journeyViewModel: OnBoardingJourneyViewModel,
    private val onEvent: Boolean,
    private val toolBar: MAToolBar,
    private val includeAll: String,
    private val launchSource: String
) {
    @Composable
    operator fun invoke(it: PaddingValues) {
        NavHost(
            navController = navController,
            startDestination = TaskNavList.TaskListView.route,
            modifier = Modifier.padding(it),
        ) {
            TaskUI.Builder().navController(navController)
                .filtersState(selectedState)
                .includeAll(includeAll)
                .enabledFilter(enabled)
                .taskListEvent(onEvent)
                .clearAll(journeyViewModel.selectQuickFilteredTasks<Boolean>().value?:false)
                .toolBar(toolBar).build()
                .render(this)
            SiteRollUpNav(navController,toolBar).invoke(this)
            // For any other launchSource, the task creation destinations are left out of the
            // graph, so navigating to them would find no route.
            if(launchSource == TaskNavList.CreateTaskLauncher.route) {
                TaskNav(navController, toolBar, launchSource).invoke(this)
            }
            PickerScreenBuilder().navController(navController).build().render(this)
        }
    }
}
