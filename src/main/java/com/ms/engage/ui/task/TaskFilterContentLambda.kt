/*
 * Builds the task filter screen's content by copying the launching intent's filter, sort,
 * time-period, date and team extras into the activity's TaskFilterViewModel, then showing the
 * filter dialog. When a specific team was passed, its project comes from MATeamsCache; if it is
 * not cached, a placeholder Project is made and a team-details request is sent. The view model is
 * assigned to the activity first, because every later step reads it through activity.viewModel.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

class TaskFilterContentLambda(val activity: TaskFilterActivity) {
    @Composable
    operator fun invoke() {
        val model = viewModel<TaskFilterViewModel>()
        // remember keeps the same model instance across recompositions, but the assignments below
        // sit in the composable body, so they run again on every recomposition.
        val viewModel = remember { model }
        activity.viewModel = viewModel
        // extras!! throws if the activity was started without extras; a missing string key falls
        // back to "" and a missing int key to 0.
        activity.viewModel!!.selectedFilterState = activity.intent.extras!!.getString("filterState") ?: ""
        activity.viewModel!!.selectedSortingState = activity.intent.extras!!.getInt("sortingState")
        activity.viewModel!!.selectedTimePeriodState = activity.intent.extras!!.getString("timePeriod") ?: ""
        activity.viewModel!!.selectedFromDatePicker = activity.intent.extras!!.getString("selectedFromDate") ?: ""
        activity.viewModel!!.selectedToDatePicker = activity.intent.extras!!.getString("selectedToDate") ?: ""
        activity.viewModel!!.selectedTeamState = activity.intent.extras!!.getInt("teamState")
        activity.viewModel!!.selectedSortOrderState = activity.intent.extras!!.getInt("sortOrder")
        activity.viewModel!!.selectedSpecificSelectedTeam = activity.intent.extras!!.getString("selectedSpecificSelectedTeam") ?: ""
        activity.viewModel!!.setDefaultSelectedProject()

        // The selected team is stored as "<projectId>::<name>"
        if (activity.viewModel!!.selectedSpecificSelectedTeam.isNotEmpty()) {
            // Requires the "::" separator, and the project id is the text before its first
            // occurrence, e.g. "42::Sales" gives "42".
            val projectId = activity.viewModel!!.selectedSpecificSelectedTeam.substring(0, activity.viewModel!!.selectedSpecificSelectedTeam.indexOf("::"))
            activity.project = MATeamsCache.getTeam(projectId)
            if (activity.project != null) {
                activity.selectedProjectList.add(activity.project!!)
            } else {
                // The placeholder keeps the real id under the name "tempProject" and is not added
                // to selectedProjectList.
                activity.project = Project(projectId, "tempProject")
                // The activity instance must implement ICacheModifiedListener, or this cast
                // throws.
                RequestUtility.sendTeamDetailsRequest(activity.instance.get() as ICacheModifiedListener, activity.project, activity.instance.get(), false)
            }
        }

        // A missing "fromProject" extra reads as false.
        activity.ccTeam = activity.intent.extras!!.getBoolean("fromProject")

        TaskFilterDialogUI(activity.instance.get() as TaskFilterActivity, activity.ccTeam, activity.viewModel!!)
    }
}
