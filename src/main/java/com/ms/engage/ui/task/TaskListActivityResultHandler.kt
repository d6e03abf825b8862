/*
 * Handles an activity result by rebuilding the task list UI from the captured filter, sort, date,
 * team and toolbar state, but only when the launched screen returns success. Any other result code
 * leaves the list untouched. The constructor values are held only to be handed on to
 * initTaskListUI.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.ms.engage.Cache.Project
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.widget.MAToolBar
import kotlin.jvm.internal.Ref

class TaskListActivityResultHandler(
    val isFromProject: Boolean,
    val context: Context,
    val filterState: MutableState<String>,
    val sortingState: MutableIntState,
    val timePeriodState: MutableState<String>,
    val selectedFromDate: MutableState<String>,
    val selectedToDate: MutableState<String>,
    val sortOrder: MutableIntState,
    val teamState: MutableIntState,
    val selectedSpecificSelectedTeam: MutableState<String>,
    val isPrimary: Boolean,
    val viewModel: TaskListViewModel,
    val id: String,
    val headerBar: MAToolBar,
    val navController: NavHostController,
    val currentView: MutableState<String>,
    val title: Ref.ObjectRef<String>,
    val project: Project?,
    val isSortingIconShown: MutableState<Boolean>,
    val searchVisibility: MutableState<Boolean>
) : Function1<ActivityResult, Unit> {
    override fun invoke(result: ActivityResult) {
        // -1 is the value of Activity.RESULT_OK; cancelled results (0) are ignored.
        if (result.resultCode == -1) {
            // The state holders are passed by reference, so any change initTaskListUI makes to
            // them is seen by every composable that reads the same state.
            initTaskListUI(
                isFromProject, context, filterState, sortingState,
                timePeriodState, selectedFromDate, selectedToDate, sortOrder, teamState,
                selectedSpecificSelectedTeam, isPrimary, viewModel, id, headerBar, currentView, title,
                project, isSortingIconShown, searchVisibility
            )
        }
    }
}
