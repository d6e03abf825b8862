/*
 * Renders the regional task summary screen for admin views and sets up the toolbar actions that go
 * with it. RegionTaskPreview fetches summaries through RegionTaskViewModel once on entry, and
 * again whenever the last-updated or sort dialog closes. It draws a loader, an error, an empty
 * message or a list of RegionTaskItem cards from the view model's state flow. The sort choice is
 * stored under the "task_filter" preference (default 1) and read back on each recomposition.
 * Tapping a card stores the region in TaskCache.selectedRegion before navigating, so the
 * destination can read it.
 */
package com.ms.engage.ui.task

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.model.RegionTaskSummary
import com.ms.engage.ui.task.viewmodel.BaseTaskListState
import com.ms.engage.ui.task.viewmodel.RegionTaskViewModel
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.widget.MAToolBar

/**
 * Shared at top level; setHeaderBarAdmin clears it and adds "SORT" on each header rebuild, so it
 * holds exactly one entry after each call.
 */
val iconList = ArrayList<String>()

/**
 * Full-width clickable card that passes its own summary back to the caller's callback on tap;
 * RegionTaskCardContent draws the body inside the card's column scope.
 */
@Composable
fun RegionTaskItem(model: RegionTaskSummary, function: (RegionTaskSummary) -> Unit) {
    val context = LocalContext.current

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp, top = 8.dp)
            .wrapContentHeight()
            .clickable { function(model) },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.cardWhite)
        )
    ) {
        RegionTaskCardContent(summary = model, context = context)(this, currentComposer, 0)
    }
}

@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun RegionTaskPreview(
    navController: NavHostController,
    headerBar: MAToolBar,
    currentView: MutableState<String>
) {

    val viewModel: RegionTaskViewModel = viewModel()
    // Remembered so the same view model instance is kept across recompositions.
    val taskViewModel = remember { viewModel }
    val sortOptionsState = remember { mutableStateOf(false) }
    val isDatePickerDialogVisible = remember { mutableStateOf(false) }
    // Initial value of the last-updated filter, shown by FilterBy and edited in
    // ShowLastUpdatedTask.
    val filterBy = remember { mutableStateOf("30") }
    val data by taskViewModel.stateExpose.collectAsState()
    val context = LocalContext.current
    val sharedPreferences = SettingPreferencesUtility.get(context)
    // Re-read from preferences on every recomposition, so the value saved by the sort dialog
    // persists even though this local is only reassigned inside that one callback.
    var sortFilterSelected = sharedPreferences.getInt("task_filter", 1)
    val selectedSortState = remember { mutableStateOf(sortFilterSelected) }

    // The key is constant, so this runs once when the composable enters composition: it loads data
    // and rebuilds the toolbar with the stored sort value.
    LaunchedEffect(false) {
        viewModel.fetchRegionTask(sortFilterSelected = sortFilterSelected)
        setHeaderBarAdmin(
            headerBar,
            context as TaskListActivity,
            sortOptionsState,
            navController,
            currentView, sortFilterSelected
        )

    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FilterBy(filterBy) {
            isDatePickerDialogVisible.value = true
        }
        // Branches on the collected state; any state not listed here draws nothing below the
        // filter row.
        when (data) {
            BaseTaskListState.Progress -> {
                ItemLoadView()
            }

            is BaseTaskListState.Failed -> {
                EmptyView((data as BaseTaskListState.Failed).msg)
            }

            is BaseTaskListState.SuccessRegion -> {
                val regionTasks = (data as BaseTaskListState.SuccessRegion).regionList
                LazyColumn(
                    modifier = Modifier
                        .fillMaxHeight()
                        .background(colorResource(R.color.screen_bg)),
                ) {
                    items(regionTasks.size) { it ->
                        RegionTaskItem(
                            model = regionTasks[it]
                        ) { regionTaskSummary ->
                            val regionId = regionTasks[it].regionId
                            // Set before navigating so the regional list screen can find the
                            // tapped region; only the id and name are filled, and the group fields
                            // are empty strings.
                            TaskCache.selectedRegion = RegionItem(
                                group_type = "",
                                group_id = "",
                                group_name = "",
                                id = regionTasks[it].regionId,
                                name = regionTasks[it].regionName
                            )
                            // Route argument is the tapped region's id, e.g. "regional_list/42".
                            navController.navigate(TaskNavList.RegionalListView.route + regionId)
                        }
                    }
                }
            }

            BaseTaskListState.EMPTY -> {
                EmptyView(stringResource(id = R.string.str_no_data_found))
            }

            else -> {

            }
        }
    }

    // Each dialog is shown by a flag set from the filter row or the toolbar, and each callback
    // hides its dialog before refetching.
    if (isDatePickerDialogVisible.value) {
        ShowLastUpdatedTask(filterBy) {
            isDatePickerDialogVisible.value = false
            viewModel.fetchRegionTask(sortFilterSelected = sortFilterSelected)
        }
    }
    if (sortOptionsState.value) {
        ShowSortDialog(selectedSortState) {
            sortOptionsState.value = false
            sortFilterSelected = selectedSortState.value
            // Saved before the refetch so later recompositions and header rebuilds read the new
            // sort value.
            sharedPreferences.edit().putInt("task_filter", sortFilterSelected).apply()
            viewModel.fetchRegionTask(sortFilterSelected = sortFilterSelected)
            updateFilterIcon(headerBar, context as TaskListActivity, sortFilterSelected)
        }
    }
}

/**
 * Rebuilds the toolbar from scratch, and removing the existing actions first keeps repeated calls
 * from stacking buttons. Slot 1 opens the sort dialog through the shared flag, and slot 0 switches
 * the view to "user" and navigates to the task list. The extra menu is added only when Solr-based
 * search is configured.
 */
private fun setHeaderBarAdmin(
    header: MAToolBar,
    activityTaskList: TaskListActivity,
    sortOptionsState: MutableState<Boolean>,
    navController: NavHostController,
    currentView: MutableState<String>, sortFilterSelected: Int
) {
    header.removeAllActionViews()
    iconList.clear()
    header.setTextAwesomeButtonAction(
        1, R.string.far_fa_sort_alt
    ) {
        sortOptionsState.value = true
    }
    header.setTextAwesomeButtonAction(
        0,
        R.string.far_fa_user_tie
    ) {
        currentView.value = "user"
        navController.navigate(TaskNavList.TaskListView.route)
    }
    updateFilterIcon(header,activityTaskList,sortFilterSelected)
    iconList.add("SORT")
    header.setActivityName(TaskCache.taskLabel, activityTaskList, false, false, true)
    if (ConfigurationCache.isSolrBaseSearch)
        addMoreMenu(header, activityTaskList)
}
