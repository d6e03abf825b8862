/*
 * Renders the store-level task screen: a list of store summary cards driven by StoreTaskViewModel,
 * plus the filter row and two dialogs. StoreTaskPreview reads the saved sort filter, starts the
 * fetch and the header bar setup once, then collects the view model's state and picks the body for
 * each state. StoreTaskItem draws one store card and hands its click to TaskSummaryClickAction.
 * The title, info and sort flags are MutableState holders shared between FilterBy, the header bar
 * and the dialogs, so a change made by one is seen by the others.
 */
package com.ms.engage.ui.task

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.ms.assistantcore.ui.compose.SortDialogAction
import com.ms.engage.R
import com.ms.engage.model.StoreTaskSummary
import com.ms.engage.ui.task.viewmodel.BaseTaskListState
import com.ms.engage.ui.task.viewmodel.StoreTaskViewModel
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.widget.MAToolBar
import ui.lambdas.FragmentLaunchArgs

/**
 * The card takes the full width with a 10dp bottom gap so stacked items stay apart, and its
 * content is drawn by TaskSummaryCard.
 */
@Composable
fun StoreTaskItem(model: StoreTaskSummary, navController: NavHostController) {
    val context = LocalContext.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .wrapContentHeight()
            .clickable(onClick = TaskSummaryClickAction(6, navController, model)),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.cardWhite)
        ),
        content = { TaskSummaryCard(summary = model, context = context) }
    )
}

/**
 * Callers must be on API 26 or later, and the local context must be a TaskListActivity, because
 * the launched effect casts it and would throw ClassCastException otherwise.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun StoreTaskPreview(name: String, navController: NavHostController, headerBar: MAToolBar) {
    // checkNotNull throws IllegalStateException with this message when no owner is provided;
    // otherwise viewModel returns the instance scoped to that owner, so it survives recomposition.
    val model: StoreTaskViewModel =
        viewModel(checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })
    val storeViewModel = remember { model }
    val isExpandedState = remember { mutableStateOf(false) }
    val context = LocalContext.current

    val isShowInfo = remember { mutableStateOf(false) }
    // The title starts as "30" and is shared with FilterBy and ShowLastUpdatedTask through this
    // one state holder.
    val title = remember { mutableStateOf("30") }

    val pref = SettingPreferencesUtility.get(context)
    // The sort filter is stored under "task_filter" and falls back to 1 when nothing has been
    // saved.
    val sortSelected = pref.getInt("task_filter", 1)
    // Seeded only on the first composition; remember keeps this state, so later changes to the
    // stored preference do not reset it.
    val selectedFilter = remember { mutableStateOf(sortSelected) }

    // Load the store tasks once and set up the header bar for the current sort filter
    LaunchedEffect(false) {
        model.fetchStoreTask(sortFilter = sortSelected)
        setHeaderBarDistrict(headerBar, context as TaskListActivity, isExpandedState, name, sortSelected)
    }
    // Each new value emitted by stateExpose triggers recomposition of the when block below.
    val instance = storeViewModel.stateExpose.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FilterBy(title, remember { StateToggleAction(isShowInfo, 2) })
        // Only SuccessStore draws a list here; the district, region and plain success states leave
        // the body empty under the filter row.
        when (val value = instance.value) {
            is BaseTaskListState.Failed -> EmptyView(value.msg)
            is BaseTaskListState.SuccessDistrict, is BaseTaskListState.SuccessRegion, is BaseTaskListState.Success -> {

            }
            is BaseTaskListState.SuccessStore -> {
                val storeList = value.storeList
                // The list fills the remaining height on the screen background color, with 10dp of
                // padding around its items.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxHeight()
                        .background(colorResource(R.color.screen_bg)),
                    contentPadding = PaddingValues(10.dp),
                    content = RegionListContent(storeList, navController, 2)
                )
            }
            BaseTaskListState.EMPTY -> EmptyView(stringResource(R.string.str_no_data_found))
            BaseTaskListState.Progress -> StoreItemLoadView("")
        }
    }
    if (isShowInfo.value) {
        // The IntRef wraps sortSelected, so the action receives the filter value read during this
        // composition.
        ShowLastUpdatedTask(title, FragmentLaunchArgs(isShowInfo, 11, model, kotlin.jvm.internal.Ref.IntRef().apply { element = sortSelected }) as (Boolean) -> Unit)
    }
    if (isExpandedState.value) {
        // Shown while isExpandedState is true, the same flag handed to setHeaderBarDistrict; the
        // action gets both the editable selection and the stored value.
        ShowSortDialog(selectedFilter,
            SortDialogAction(isExpandedState, selectedFilter, sortSelected, pref, model, headerBar, context, 3))
    }
}
