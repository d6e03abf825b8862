/*
 * Shows the district level of a task summary screen. DistrictTaskPreview asks
 * DistrictTaskViewModel for district summaries and lists them as clickable cards. Tapping a card
 * navigates to the store list for that district. The sort choice is read from settings under
 * "task_filter" and written back there. The header bar's sort button sets the shared `state` flag,
 * which opens the sort dialog. Closing either the last-updated dialog or the sort dialog starts a
 * fresh fetch.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.ms.engage.R
import com.ms.engage.model.DistrictTaskSummary
import com.ms.engage.ui.task.viewmodel.BaseTaskListState
import com.ms.engage.ui.task.viewmodel.DistrictTaskViewModel
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.widget.MAToolBar

@Composable
fun DistrictTaskPreview(
    name: String,
    navController: NavHostController,
    headerBar: MAToolBar,
) {
    val viewModel = viewModel<DistrictTaskViewModel>()
    // remember keeps the first ViewModel instance across recompositions, and the state collected
    // below is read from it.
    val rememberedViewModel = remember { viewModel }
    val state = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val isDialogLastUpdated = remember { mutableStateOf(false) }
    // This value starts at "30" and is shared by FilterBy and ShowLastUpdatedTask, so both show
    // the same window.
    val lastUpdatedInDays = remember { mutableStateOf("30") }
    val pref = SettingPreferencesUtility.get(context)
    // Sort filter last stored in the settings; updated when the user picks another one
    var sortFilterSelected = pref.getInt("task_filter", 1)
    val selectedSortFilter =
        remember { mutableStateOf(sortFilterSelected) }

    // Keyed on Unit, this runs once on first composition: it does the first fetch with the stored
    // sort, then sets up the header. The cast fails with ClassCastException if the host is not a
    // TaskListActivity.
    LaunchedEffect(Unit) {
        viewModel.fetchDistrictTasks(false, sortFilterSelected)
        setHeaderBarDistrict(
            headerBar,
            context as TaskListActivity,
            state,
            name,
            sortFilterSelected
        )
    }
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FilterBy(
            lastUpdatedInDays
        ){ isDialogLastUpdated.value = true }
        // Success, SuccessRegion and SuccessStore draw nothing on this screen; only the district,
        // progress, failure and empty states are rendered.
        when (val region = rememberedViewModel.stateExpose.collectAsState().value) {
            is BaseTaskListState.SuccessDistrict -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxHeight()
                        .background(colorResource(id = R.color.screen_bg))
                ) {
                    // The row index is ignored, and each item becomes one DistrictTaskItem card.
                    itemsIndexed(region.districtList) { _, data ->
                        DistrictTaskItem(data) {
                            // The district's id (its areaName) goes into the store route.
                            navController.navigate(TaskNavList.StoreListView.route + it.areaName)
                        }
                    }
                }
            }

            BaseTaskListState.Progress -> {
                ItemLoadView()
            }

            is BaseTaskListState.Failed -> {
                EmptyView(
                    region.msg
                )
            }

            BaseTaskListState.EMPTY -> {
                EmptyView(
                    stringResource(R.string.str_no_data_found)
                )
            }

            is BaseTaskListState.Success -> {}

            is BaseTaskListState.SuccessRegion -> {}

            is BaseTaskListState.SuccessStore -> {}
        }
    }

    // The dialog stays up while the flag is true. Its close callback clears the flag and fetches
    // again with the current sort.
    if (isDialogLastUpdated.value)
        ShowLastUpdatedTask(
            lastUpdatedInDays,
        ){isDialogLastUpdated.value = false
            viewModel.fetchDistrictTasks(false, sortFilterSelected)}


    // The header's sort button, set up in setHeaderBarDistrict, sets this flag to true.
    if (state.value)
        ShowSortDialog(
            selectedSortFilter
        ) { _ ->
            // The dialog has already stored the picked sort in selectedSortFilter.
            val index = selectedSortFilter.value
            state.value = false
            // commit = true writes the setting synchronously, so the next read of "task_filter"
            // already sees the new index.
            pref.edit(commit = true) { putInt("task_filter", index) }
            sortFilterSelected = index
            viewModel.fetchDistrictTasks(false, index)
            selectedSortFilter.value = index
            // The header icon is updated to match the new sort, in the same way as during the
            // first setup.
            updateFilterIcon(headerBar, context as TaskListActivity, index)
        }
}

@Composable
fun DistrictTaskItem(
    model: DistrictTaskSummary,
    function: (DistrictTaskSummary) -> Unit,
) {
    val context = LocalContext.current
    // The whole card is clickable and hands its own model back to the caller's callback.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp, 8.dp, 8.dp)
            .wrapContentHeight()
            .clickable { function(model) },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.cardWhite)),
    ) {
        TaskSummaryCardContent(model, context).apply { Content() }
    }
}

fun setHeaderBarDistrict(
    headerBar: MAToolBar,
    activity: TaskListActivity,
    isSortingIconShown: MutableState<Boolean>,
    name: String,
    selectedSortFilter: Int,
) {
    headerBar.setActivityName(name, activity, true)
    headerBar.removeAllActionViews()
    // The old action views and iconList are cleared first, so only the sort button added next
    // remains.
    iconList.clear()
    // Tapping button id 1 sets the flag that DistrictTaskPreview watches to show ShowSortDialog.
    headerBar.setTextAwesomeButtonAction(1, R.string.far_fa_sort_alt) { isSortingIconShown.value = true }
    updateFilterIcon(headerBar, activity, selectedSortFilter)
}
