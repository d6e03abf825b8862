package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Composable content for the task list. A mode of 0 renders without a theme wrapper. Any other
 * value wraps the content in a material3 MaterialTheme.
 */
class TaskListContentLambda(
    private val mode: Int,
    private val activity: TaskListActivity,
    private val launcher: ActivityResultLauncher<Intent>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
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
        // Toolbar, project id, project flag and view model are read from the activity on every
        // recomposition. They are not captured when this object is created.
        val lToolBar = activity.maToolBar
        val mProjID = activity.getProjID()
        val fromProject = activity.getFromProject()
        val mViewModel = activity.taskListViewModel
        LoadTaskModule(
            maToolBar = lToolBar,
            projId = mProjID,
            isFromProject = fromProject,
            pickerActivity = launcher,
            viewModel = mViewModel
        )
    }
}
