/*
 * Supplies the Compose content for the task list screen. A callable object picks the theme by
 * mode, then reads the toolbar, project and view model from TaskListActivity. Two TaskListContent
 * overloads route either to LoadTaskModule or to the onboarding journey progress.
 */
package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.ms.engage.ui.task.viewmodel.OnBoardingJourneyViewModel
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar

class TaskListContentLambda(
    private val mode: Int,
    private val activity: TaskListActivity,
    private val launcher: ActivityResultLauncher<Intent>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Mode 0 composes the module inside whatever theme already surrounds it. Any other value
        // wraps it in Material3 MaterialTheme defaults.
        if (mode == 0) {
            TaskListModuleContent(activity, launcher)
        } else {
            MaterialTheme {
                TaskListModuleContent(activity, launcher)
            }

        }

    }
    @Composable
    private fun TaskListModuleContent(activity: TaskListActivity, launcher: ActivityResultLauncher<Intent>) {
        // These values are read from the activity each time this composes, not captured when the
        // lambda object is created.
        val lToolBar = activity.maToolBar
        val mProjID = activity.projID
        val fromProject = activity.fromProject
        val mViewModel = activity.taskListViewModel
        LoadTaskModule(
            lToolBar,
            mProjID,
            fromProject,
            launcher,
            mViewModel
        )
    }
}

/** The task list screen of a TaskListActivity: its toolbar, project and view model, with the filter launcher. */
@Composable
fun TaskListContent(activity: TaskListActivity, viewModel: TaskListViewModel, launcher: ActivityResultLauncher<Intent>) {
    // This takes the same path as the lambda class, but the view model comes from the caller
    // instead of activity.taskListViewModel.
    LoadTaskModule(activity.maToolBar, activity.projID, activity.fromProject, launcher, viewModel)
}

/** The task list route of the onboarding journey: the journey's stages and tasks of the widget. */
@Composable
fun TaskListContent(
    clickClear: Boolean,
    vModel: OnBoardingJourneyViewModel,
    enableFetchMoreTasks: Boolean,
    headerBar: MAToolBar,
    widgetId: String,
    stageId: String
) {
    OnboardJourneyProgress(headerBar, widgetId, stageId, vModel)
}
