/*
 * Builds the task list screen in Compose. TaskListUI takes filter, sort, period, team and order
 * states from the view model, and initTaskListUI runs once to restore them, set up the toolbar and
 * ask for the first list. The screen then draws one branch for each TaskListState the view model
 * sends out, each with a chip row that shows the active filter. The list reloads on pull, when a
 * task screen returns RESULT_OK, when the sort changes, and from the row at the end of the list.
 * getFormattedFromDate, getFormattedToDate and getTeamID turn the stored states into request
 * arguments, and openTaskFilter sends the same states to the filter screen as extras.
 */
package com.ms.engage.ui.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController

import com.ms.engage.callback.SearchBarListener
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Project
import com.ms.engage.Cache.TaskCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.task.viewmodel.TaskListState
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Every state passed down comes from the view model, so the branches, callbacks and helpers all
 * read and write the same objects, and a change made in one place is seen in the others.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
@SuppressLint("SimpleDateFormat")
fun TaskListUI(
    id: String,
    headerBar: MAToolBar,
    navController: NavHostController,
    currentView: MutableState<String>,
    fromProject: Boolean,
    startForFilterResult: ActivityResultLauncher<Intent>,
    vModel: TaskListViewModel
) {
    // The toolbar filter icon flips this flag through sortingFilterListener in initTaskListUI, and
    // the block at the end of this function reacts while it is true.
    val isSortingIconShown = remember { mutableStateOf(false) }
    // Controls the Search button row: the Empty state turns it off, and Success or SuccessRefresh
    // with a non-empty list turns it on again unless a search is open.
    val searchVisibility = remember { mutableStateOf(true) }
    // remember returns the view model's own state objects, so reads through them still recompose
    // when the view model changes them.
    val isRefreshing = remember { vModel.refreshing }
    val filterState = remember { vModel.filterState }
    val sortingState = remember { vModel.sortingState }
    val timePeriodState = remember { vModel.timePeriodState }
    val teamState = remember { vModel.teamState }
    val selectedSpecificSelectedTeam = remember { vModel.selectedSpecificSelectedTeam }
    val selectedFromDate = remember { vModel.selectedFromDate }
    val selectedToDate = remember { vModel.selectedToDate }
    val sortOrder = remember { vModel.sortOrder }
    val viewModel = remember { vModel }
    val context = LocalContext.current
    // Chooses the filter flow: on true, the chips and the filter icon open TaskFilterActivity and
    // initTaskListUI restores saved filters; on false, the ShowTaskFilter dialog is used instead.
    val isVersion18_0 = Utility.isServerVersion18_0(context)
    val isSearching = remember { mutableStateOf(false) }
    // Worked once per composition entry; an empty plural name from TaskCache is replaced by
    // "Tasks" in the format.
    val emptyText = remember {
        String.format(
            context.getString(R.string.str_format_no_available),
            TaskCache.taskNamePlural.ifEmpty {
                "Tasks"
            })
    }
    // A plain holder, not Compose state: it is reset to the cache label on each composition, and
    // initTaskListUI reads title.element for the toolbar name.
    val title = Ref.ObjectRef<String>()
    title.element = TaskCache.taskLabel
    // The screen must be hosted by TaskListActivity; any other context makes this cast throw.
    val project = (context as TaskListActivity).project
    if (project != null) {
        // The project's own module name replaces the title only when it is non-empty.
        val label = KUtility.getProjectModuleName(project, "Tasks", TaskCache.taskNamePlural, "")
        if (label.isNotEmpty()) {
            title.element = label
        }
    }
    // Task cards open details through this launcher. Any result other than RESULT_OK leaves the
    // list and states untouched.
    val activityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Reload the list and toolbar after a task screen reports a change
        if (result.resultCode == Activity.RESULT_OK) {
            initTaskListUI(
                isVersion18_0 = isVersion18_0,
                context = context,
                filterState = filterState,
                sortingState = sortingState,
                timePeriodState = timePeriodState,
                selectedFromDate = selectedFromDate,
                selectedToDate = selectedToDate,
                sortOrder = sortOrder,
                teamState = teamState,
                selectedSpecificSelectedTeam = selectedSpecificSelectedTeam,
                fromProject = fromProject,
                vModel = vModel,
                id = id,
                headerBar = headerBar,
                currentView = currentView,
                title = title,
                project = project,
                isSortingIconShown = isSortingIconShown,
                searchVisibility = searchVisibility,
            )
        }
    }
    // The constant key runs this once each time the screen enters composition, not on
    // recomposition, so saved or linked filters are applied only on entry.
    LaunchedEffect(false) {
         initTaskListUI(
            isVersion18_0 = isVersion18_0,
            context = context,
            filterState = filterState,
            sortingState = sortingState,
            timePeriodState = timePeriodState,
            selectedFromDate = selectedFromDate,
            selectedToDate = selectedToDate,
            sortOrder = sortOrder,
            teamState = teamState,
            selectedSpecificSelectedTeam = selectedSpecificSelectedTeam,
            fromProject = fromProject,
            vModel = vModel,
            id = id,
            headerBar = headerBar,
            currentView = currentView,
            title = title,
            project = project,
            isSortingIconShown = isSortingIconShown,
            searchVisibility = searchVisibility,
        )
    }

    val coroutineScope = rememberCoroutineScope()
    // The spinner is driven by the view model's refreshing state: SuccessRefresh sets it and
    // Success clears it. A pull sends the same request as the first load, with true as the last
    // argument.
    val pullRefreshState =
        rememberPullRefreshState(refreshing = isRefreshing.value, onRefresh = {
            coroutineScope.launch {
                vModel.getTaskList(
                    context,
                    id,
                    filterState.value,
                    sortingState.value,
                    timePeriodState.value,
                    getFormattedFromDate(
                        selectedFromDate,
                        timePeriodState,
                        vModel.sdf
                    ),
                    getFormattedToDate(
                        selectedToDate, timePeriodState,
                        vModel.sdf
                    ),
                    teamState.value,
                    getTeamID(selectedSpecificSelectedTeam, teamState),
                    sortOrder.value, true
                )
            }
        })
    // Passed to TaskList for the row at the end of the list. It differs from the pull request only
    // in passing false as the last argument.
    val refreshCallback: () -> Unit = {
        vModel.getTaskList(
            context,
            id,
            filterState.value,
            sortingState.value,
            timePeriodState.value,
            getFormattedFromDate(selectedFromDate, timePeriodState, vModel.sdf),
            getFormattedToDate(selectedToDate, timePeriodState, vModel.sdf),
            teamState.value,
            getTeamID(selectedSpecificSelectedTeam, teamState),
            sortOrder.value, false
        )
    }
    // Shared with the sort dialog callback, so the list can be scrolled back to the top after a
    // new order loads.
    val listState = rememberLazyListState()
    Column {
        // The row also stays visible while KUtility.shouldShowPostPromotionView is true; with
        // search open, it then shows the Done button.
        AnimatedVisibility(
            visible = searchVisibility.value || KUtility.shouldShowPostPromotionView(context)
        ) {
            if (searchVisibility.value) {
                // Search hides this button, marks searching, which drops the chips from TaskList,
                // and opens the toolbar search bar; Done undoes all three.
                ButtonContent(
                    stringResource(R.string.str_search, title.element),
                    isVisible = {
                        searchVisibility.value = false
                        isSearching.value = true
                        headerBar.showSearchBar()
                    }
                )
            } else {
                ButtonContent(
                    stringResource(R.string.str_done),
                    isVisible = {
                        searchVisibility.value = true
                        isSearching.value = false
                        headerBar.removeSearchBar()
                    }
                )
            }
        }

        // A negative zIndex draws the list below its Column sibling, so the search row slides in
        // over it.
        Box(modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
            .zIndex(-1f)
        ) {
            // Each new value from stateExpose recomposes this when block, so exactly one branch is
            // drawn for each state.
            when (val uiState = viewModel.stateExpose.collectAsState().value) {
                // Chips use shouldShow true here because no padded list wraps them; the search
                // button is hidden because there is nothing to search.
                TaskListState.Empty -> {
                    searchVisibility.value = false
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item {
                            FilterChips(
                                isVersion18_0, context, fromProject,
                                filterState, sortingState,
                                timePeriodState, selectedFromDate,
                                selectedToDate, teamState,
                                selectedSpecificSelectedTeam, sortOrder,
                                startForFilterResult, true
                            )
                        }
                        item {
                            Text(
                                text = emptyText,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                textAlign = TextAlign.Center,
                                color = colorResource(id = R.color.black)
                            )
                        }
                    }
                }
                is TaskListState.Error -> {
                    // Drawn like Empty, but the search button is left as it was.
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item {
                            FilterChips(
                                isVersion18_0, context, fromProject,
                                filterState, sortingState,
                                timePeriodState, selectedFromDate,
                                selectedToDate, teamState,
                                selectedSpecificSelectedTeam, sortOrder,
                                startForFilterResult, true
                            )
                        }
                        item {
                            Text(
                                text = emptyText,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                textAlign = TextAlign.Center,
                                color = colorResource(id = R.color.black)
                            )
                        }
                    }
                    // Keyed on the error state, so the toast shows once for each new error and not
                    // on every recomposition.
                    LaunchedEffect(uiState) {
                        MAToast.makeText(
                            context,
                            uiState.msg, Toast.LENGTH_SHORT
                        )
                    }
                }
                // The chips stay visible and tappable while the list loads.
                TaskListState.Progress -> {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        FilterChips(
                            isVersion18_0, context, fromProject,
                            filterState, sortingState,
                            timePeriodState, selectedFromDate,
                            selectedToDate, teamState,
                            selectedSpecificSelectedTeam, sortOrder,
                            startForFilterResult, true
                        )
                        ShowTaskProgress()
                    }
                }
                is TaskListState.Success -> {
                    // The answer's list ends the pull indicator: a SuccessRefresh drawn after the answer had
                    // reset it (TaskListViewModel.cacheModified, on the request's thread) set it again.
                    isRefreshing.value = false
                    // Only a non-empty list brings the search button back, and never while a
                    // search is open.
                    if (!isSearching.value && uiState.list.isNotEmpty()) {
                        searchVisibility.value = true
                    }
                    TaskList(
                        uiState.list, uiState.isFooter, refreshCallback, listState,
                        activityLauncher, isVersion18_0, context, fromProject,
                        filterState, sortingState, timePeriodState,
                        selectedFromDate, selectedToDate, teamState,
                        selectedSpecificSelectedTeam, sortOrder, startForFilterResult,
                        isSearching.value
                    )
                }
                is TaskListState.SuccessRefresh -> {
                    // Keeps the pull spinner running while the list is already drawn.
                    isRefreshing.value = true
                    if (!isSearching.value && uiState.list.isNotEmpty()) {
                        searchVisibility.value = true
                    }
                    TaskList(
                        uiState.list, uiState.isFooter, refreshCallback, listState,
                        activityLauncher, isVersion18_0, context, fromProject,
                        filterState, sortingState, timePeriodState,
                        selectedFromDate, selectedToDate, teamState,
                        selectedSpecificSelectedTeam, sortOrder, startForFilterResult,
                        isSearching.value
                    )
                }
                is TaskListState.SuccessSearch -> {
                    // The tasks found are all shown: its end asks for no next page of the list.
                    TaskList(
                        uiState.list, uiState.isFooter, {}, listState,
                        activityLauncher, isVersion18_0, context, fromProject,
                        filterState, sortingState, timePeriodState,
                        selectedFromDate, selectedToDate, teamState,
                        selectedSpecificSelectedTeam, sortOrder, startForFilterResult,
                        isSearching.value
                    )
                }
            }

            // Declared after the content inside the Box, so it draws over the list at the top
            // centre.
            PullRefreshIndicator(
                modifier = Modifier
                    .align(Alignment.TopCenter),
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                backgroundColor = colorResource(id = R.color.gray_holo_light),
                contentColor = colorResource(id = R.color.pull_to_refresh),
                scale = false,
            )
        }
    }
    // Runs during composition. On 18.0 the flag is cleared before the launch, so one tap opens the
    // filter screen once and not again on the next recomposition.
    if (isSortingIconShown.value) {
        if (isVersion18_0) {
            isSortingIconShown.value = false
            openTaskFilter(
                context = context,
                fromProject = fromProject,
                filterStateState = filterState,
                sortingStateState = sortingState,
                timePeriodState = timePeriodState,
                selectedFromDate = selectedFromDate,
                selectedToDate = selectedToDate,
                teamState = teamState,
                selectedSpecificSelectedTeam = selectedSpecificSelectedTeam,
                sortOrder = sortOrder,
                launcher = startForFilterResult
            )
        } else {
            // The dialog stays up while the flag is true. Its callback clears the flag, reloads
            // with the chosen filter and sort, then scrolls to the top.
            ShowTaskFilter(filterState, sortingState) {
                isSortingIconShown.value = false
                coroutineScope.launch {
                    vModel.getTaskList(
                        context,
                        id,
                        filterState.value,
                        sortingState.value,
                        timePeriodState.value,
                        getFormattedFromDate(selectedFromDate, timePeriodState, vModel.sdf),
                        getFormattedToDate(selectedToDate, timePeriodState, vModel.sdf),
                        teamState.value,
                        getTeamID(selectedSpecificSelectedTeam, teamState),
                        sortOrder.value, true
                    )
                    // Runs after getTaskList in the same coroutine, so the new order is shown from
                    // its first row.
                    listState.scrollToItem(0)
                }
            }
        }
    }
}

/**
 * Renders the chips (unless searching), one card per task, then either a progress footer or an
 * AlertRow that holds the given callback. Chips use shouldShow false because the LazyColumn
 * already pads 10dp.
 */
@Composable
fun TaskList(
    list: ArrayList<AdvancedTask>,
    isFooter: Boolean,
    function: () -> Unit,
    rememberLazyListState: LazyListState,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isVersion18_0: Boolean,
    current: Context,
    fromProject: Boolean,
    filterState: MutableState<String>,
    sortingState: MutableIntState,
    timePeriodState: MutableState<String>,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>,
    teamState: MutableIntState,
    selectedSpecificSelectedTeam: MutableState<String>,
    sortOrder: MutableIntState,
    startForFilterResult: ActivityResultLauncher<Intent>,
    isSearching: Boolean = false
) {
    LazyColumn(
        state = rememberLazyListState,
        contentPadding = PaddingValues(10.dp)
    ) {
        if (!isSearching) {
            item {
                com.ms.engage.ui.task.FilterChips(
                    isVersion18_0, current, fromProject,
                    filterState, sortingState,
                    timePeriodState, selectedFromDate,
                    selectedToDate, teamState,
                    selectedSpecificSelectedTeam, sortOrder,
                    startForFilterResult, false
                )
            }
        }
        // Rows are keyed by position only, so a changed list order reuses row slots by index.
        items(list.size) { index ->
            TaskItemsUI(list[index], startForResult)
        }
        // isFooter shows the loading row; otherwise AlertRow gets the callback, which is a no-op
        // lambda for search results.
        if (isFooter) {
            item {
                com.ms.engage.ui.socialfeed.ShowProgress()
            }
        } else {
            item {
                AlertRow {
                    function.invoke()
                }
            }
        }
    }
}

@SuppressLint("SimpleDateFormat")
@Composable
// The task is the cache's object, changed in place when its page comes again: the row is drawn again with the list, not skipped.
@NonSkippableComposable
fun TaskItemsUI(
    model: AdvancedTask,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // Taps go through startForResult, so TaskListUI's launcher sees the details screen's result.
    val context = LocalContext.current
    Card(
        modifier = Modifier
            .padding(0.dp, 0.dp, 0.dp, 10.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clickable {
                startForResult.launch(Intent(context, TaskDetailsActivity::class.java).putExtra("taskId", model.taskId))
            },
        elevation = CardDefaults.cardElevation(2.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.cardWhite)),
        shape = RoundedCornerShape(8.dp),

        ) {

        Row(verticalAlignment = Alignment.Top) {
            // height(IntrinsicSize.Max) on the card lets this 50dp strip fill the card's content
            // height, coloured by task priority.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(50.dp)
                    .background(
                        color = Color(
                            AndroidUtilities.getPStyleColor(
                                model.taskPriority
                            )
                        )
                    )
            )

            Spacer(modifier = Modifier.size(10.dp))
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(0.dp, 8.dp, 0.dp, 8.dp),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The notification count is added only when positive; for example, 3 on a
                    // title "Open" gives "Open (3)". The text colour also follows priority.
                    Text(
                        text = if (model.totalNotifications > 0) "${model.statusTitle} (${model.totalNotifications})" else model.statusTitle,
                        modifier = Modifier
                            .weight(1f),
                        color = colorResource(
                            id = AndroidUtilities.getPColor(
                                model.taskPriority
                            )
                        ),
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Only managers or creators get the edit icon. It uses startActivity, not the
                    // launcher, so returning from editing does not trigger the RESULT_OK reload.
                    if (model.isManager || model.isCreator) {
                        Text(
                            text = "\uf044",
                            color = colorResource(id = R.color.blue),
                            fontFamily = fontFamily,
                            fontSize = 12.sp,
                            modifier = Modifier
                                .padding(10.dp, 0.dp)
                                .clickable {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            EditTaskActivity::class.java
                                        )
                                            .putExtra("taskId", model.taskId)
                                    )
                                },
                        )
                    }
                }
                Text(
                    text = model.taskName,
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.black),
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(id = R.string.due_date_time_divider),
                        style = MaterialTheme.typography.labelMedium,
                        color = colorResource(id = R.color.black50)

                    )
                    // A null or empty due date shows the not-specified text; otherwise a new
                    // SimpleDateFormat with Constants.SELECTED_DATE_FORMAT is made on each
                    // composition for KUtility.getDisplayLocalDateTime.
                    Text(
                        text = if (model.dueDate.isNullOrEmpty()) stringResource(id = R.string.not_specified) else KUtility.getDisplayLocalDateTime(
                            SimpleDateFormat(Constants.SELECTED_DATE_FORMAT), model.dueDate
                        ),
                        style = MaterialTheme.typography.labelMedium,
                        color = colorResource(id = R.color.black)
                    )

                    // One entry per "|"-separated part; for example "a|b" gives two entries, and
                    // an empty string gives one empty entry. weight(1f) gives the pictures the
                    // rest of the row.
                    AssigneeProfilePic(
                        model.assignedToProfile.split("|"),
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * Order matters: the states are restored first so the request and the chips use them, then the
 * list is requested, then the toolbar is rebuilt. Only on 18.0 are states restored, from a link,
 * from saved preferences, or with the project default.
 */
fun initTaskListUI(
    isVersion18_0: Boolean,
    context: Context,
    filterState: MutableState<String>,
    sortingState: MutableIntState,
    timePeriodState: MutableState<String>,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>,
    sortOrder: MutableIntState,
    teamState: MutableIntState,
    selectedSpecificSelectedTeam: MutableState<String>,
    fromProject: Boolean,
    vModel: TaskListViewModel,
    id: String,
    headerBar: MAToolBar,
    currentView: MutableState<String>,
    title: Ref.ObjectRef<String>,
    project: Project?,
    isSortingIconShown: MutableState<Boolean>,
    searchVisibility: MutableState<Boolean>,
) {
    if (isVersion18_0) {
        val ac = context as TaskListActivity
        // Link values win only when the activity came from a link that carries a filter or a
        // due-date filter; otherwise the saved or project path runs.
        if (ac.fromLink && (ac.selectedFilter.isNotEmpty() || ac.dueDateFilter.isNotEmpty())) {
            filterState.value = ac.selectedFilter
            sortingState.value = ac.orderBy
            // Upper-casing with Locale.ROOT lets the comparison with "CUSTOM_DATE_RANGE" here and
            // in the date helpers match whatever case the link used.
            timePeriodState.value = ac.dueDateFilter.uppercase(Locale.ROOT)
            selectedFromDate.value = ac.startDate
            selectedToDate.value = ac.endDate
            sortOrder.value = ac.sortOrder
            // teamState 1 marks a specific team, which is the only case in which getTeamID trims
            // the stored value.
            if (ac.selectedSpecificProject.isNotEmpty()) {
                teamState.value = 1
                selectedSpecificSelectedTeam.value = ac.selectedSpecificProject
            }
            // Link dates arrive as yyyy/MM/dd but the states must hold Engage.dateFormat, because
            // getFormattedFromDate and getFormattedToDate parse them with that format. An
            // unparsable value becomes the current date.
            if (timePeriodState.value == "CUSTOM_DATE_RANGE") {
                val inputFormat =
                    SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
                val outputFormat =
                    SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
                var fromDate: Date?
                try {
                    fromDate = inputFormat.parse(selectedFromDate.value)
                } catch (e: Exception) {
                    fromDate = Date()
                }

                var toDate: Date?
                try {
                    toDate = inputFormat.parse(selectedToDate.value)
                } catch (e: Exception) {
                    toDate = Date()
                }
                // parse either returns a date or throws, and the catch blocks replace a throw with
                // Date(), so both values are set here.
                selectedFromDate.value = outputFormat.format(fromDate!!)
                selectedToDate.value = outputFormat.format(toDate!!)
            }
        } else {
            if (!fromProject) {
                // Every key except sortOrder must be present in the saved JSON, since the
                // JSONObject getters throw when a key is missing. An empty or absent preference
                // leaves the states unchanged.
                val filters = SettingPreferencesUtility.get(context)
                    .getString("Module_Task_Filter", "")
                if (!filters.isNullOrEmpty()) {
                    val json = JSONObject(filters)

                    filterState.value = json.getString("filterState")
                    sortingState.value = json.getInt("sortingState")
                    timePeriodState.value = json.getString("timePeriod")
                    selectedFromDate.value = json.getString("selectedFromDate")
                    selectedToDate.value = json.getString("selectedToDate")
                    teamState.value = json.getInt("teamState")
                    if (json.has("sortOrder")) {
                        sortOrder.value = json.getInt("sortOrder")
                    }
                    selectedSpecificSelectedTeam.value = json.getString(
                        "selectedSpecificSelectedTeam"
                    )
                }
            } else {
                // Inside a project only the filter is reset, to all pending tasks; the other
                // states keep their values.
                filterState.value = Constants.ALL_PENDING_TASK
            }
        }
    }

    vModel.getTaskList(context, id, filterState.value, sortingState.value,
        timePeriodState.value,
        getFormattedFromDate(selectedFromDate, timePeriodState, vModel.sdf),
        getFormattedToDate(selectedToDate, timePeriodState, vModel.sdf),
        teamState.value,
        getTeamID(selectedSpecificSelectedTeam, teamState),
        sortOrder.value, true)
    val activity = context as TaskListActivity
    val sortingFilterListener = {
        isSortingIconShown.value = !isSortingIconShown.value
    }
    // Clearing actions and iconList first keeps a repeat run, after a RESULT_OK, from stacking
    // icons and menu items.
    headerBar.removeAllActionViews()
    iconList.clear()
    // The icon only flips isSortingIconShown; TaskListUI decides whether that opens the filter
    // screen or the sort dialog.
    headerBar.setTextAwesomeButtonAction(
        1,
        R.string.far_fa_filter
    ) { sortingFilterListener() }
    if (ConfigurationCache.isSolrBaseSearch && !fromProject) {
        addMoreMenu(headerBar, activity)
    }
    // In the user view, "SORT" joins iconList, and with Solr search addMoreMenu runs again so its
    // items are built from the list that now holds it.
    if ("user" == currentView.value && !fromProject) {
        iconList.add("SORT")
        if (ConfigurationCache.isSolrBaseSearch)
            addMoreMenu(headerBar, activity)
    } else if (fromProject) {
        // Inside a project this icon goes back to the previous screen instead.
        headerBar.setTextAwesomeButtonAction(
            R.drawable.main_menu_logo,
            KUtility.fetchProjectMenuIcon()
        ) { activity.onBackPressed() }
    }
    val searchBarListener = object : SearchBarListener {
      // Toggles searchVisibility whatever enable is, so it relies on being called alternately with
      // open and close.
      override fun isSearchUIEnable(enable: Boolean) {
        searchVisibility.value = !searchVisibility.value
        // A closed search shows the current filter's list again.
        if (!enable) vModel.getTaskList(context, id, filterState.value, sortingState.value, timePeriodState.value,
            getFormattedFromDate(selectedFromDate, timePeriodState, vModel.sdf),
            getFormattedToDate(selectedToDate, timePeriodState, vModel.sdf),
            teamState.value, getTeamID(selectedSpecificSelectedTeam, teamState), sortOrder.value, true)
        // Offline, a search can open only from saved results: with none stored under the company's
        // key it shows a toast, otherwise fetchSearch runs with a null query.
        if (enable && KUtility.hasConnectionOFFLINE(context)) {
            if (KUtility.getSavedModuleSearch(Constants.COMMA + TaskListViewModel.SAVED_SEARCH_SUFFIX + KUtility.getCompanyId(context)).isEmpty()) {
                MAToast.makeText(context, context.getString(R.string.msg_search_is_not_saved), Toast.LENGTH_SHORT)
            } else {
                vModel.fetchSearch(context, 0, null)
            }
        }
      }
      // The text searched with the keyboard's search key is searched on the server.
      override fun searchOnServer(searchQuery: String) = vModel.fetchSearch(context, 0, searchQuery)
    }
    headerBar.setSearchBar(searchBarListener)
    currentView.value == "user"
    // Outside a project the title goes on with three flags; inside one, the title is set with true
    // and the toolbar takes the project's name and image.
    if (!fromProject)
        headerBar.setActivityName(
            title.element,
            activity,
            false,
            false,
            true
        )
    else {
        headerBar.setActivityName(title.element, activity, true)
        if (project != null) headerBar.updateToolBarImage(
            project.name,
            project.profileImageUrl, project)
    }
}

/**
 * Builds header items from the shared iconList with two empty strings and returns what
 * showMoreDialog reports; the callers here ignore that value.
 */
fun addMoreMenu(headerBar: MAToolBar, activity: TaskListActivity) :Boolean
{
    val items = ArrayList<HeaderIconModel>()
    HeaderIconUtility.addUniversalMenuItems(
        iconList,
        items,
        "",
        "",
        activity
    )
    return HeaderIconUtility.showMoreDialog(items, headerBar, activity)
}

/**
 * The stored value is returned as it is unless the period is CUSTOM_DATE_RANGE. Then it is parsed
 * with Engage.dateFormat and written again with the view model's sdf, and a value that does not
 * parse throws ParseException.
 */
fun getFormattedToDate(
    selectedToDatePicker: MutableState<String>,
    timePeriodState: MutableState<String>,
    sdf: SimpleDateFormat
): String {
    var formattedToDate = selectedToDatePicker.value
    if (timePeriodState.value == "CUSTOM_DATE_RANGE") {
        val select_date = SimpleDateFormat(
            Engage.dateFormat,
            Locale.ENGLISH
        ).parse(formattedToDate)
        formattedToDate = sdf.format(select_date!!)
    }
    return formattedToDate
}

/**
 * Keeps the text before the first "::", for example "42::Design" becomes "42", but only for
 * teamState 1. The value must then contain "::", because indexOf returns -1 and substring(0, -1)
 * throws.
 */
fun getTeamID(
    selectedSpecificSelectedTeam: MutableState<String>,
    teamState: MutableIntState
): String {
    var selectedTeamID = selectedSpecificSelectedTeam.value
    if (teamState.value == 1 && selectedTeamID.isNotEmpty()) {
        selectedTeamID = selectedTeamID.substring(
            0,
            selectedTeamID.indexOf("::")
        )
    }
    return selectedTeamID
}

fun openTaskFilter(
    context: Context,
    fromProject: Boolean,
    filterStateState: MutableState<String>,
    sortingStateState: MutableIntState,
    timePeriodState: MutableState<String>,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>,
    teamState: MutableIntState,
    selectedSpecificSelectedTeam: MutableState<String>,
    sortOrder: MutableIntState,
    launcher: ActivityResultLauncher<Intent>
) {
    // The extra keys match the ones the saved preference JSON uses, and the result comes back
    // through launcher to the activity that owns it.
    val intent = Intent(context, TaskFilterActivity::class.java)
    intent.putExtra("fromProject", fromProject)
    intent.putExtra("filterState", filterStateState.value)
    intent.putExtra("sortingState", sortingStateState.value)
    intent.putExtra("timePeriod", timePeriodState.value)
    intent.putExtra("selectedFromDate", selectedFromDate.value)
    intent.putExtra("selectedToDate", selectedToDate.value)
    intent.putExtra("teamState", teamState.value)
    intent.putExtra("sortOrder", sortOrder.value)
    intent.putExtra("selectedSpecificSelectedTeam", selectedSpecificSelectedTeam.value)
    (context as BaseActivity).isActivityPerformed = true
    if (context.parent != null) {
        val view: ProjectDetailsView = context.parent as ProjectDetailsView
        view.markActivityAsPerformed()
    }
    launcher.launch(intent)
}

/**
 * The start-date twin of getFormattedToDate, with the same CUSTOM_DATE_RANGE rule and the same
 * parse failure.
 */
fun getFormattedFromDate(
    selectedFromDatePicker: MutableState<String>,
    timePeriodState: MutableState<String>,
    sdf: SimpleDateFormat
): String {
    var formattedFromDate = selectedFromDatePicker.value
    if (timePeriodState.value == "CUSTOM_DATE_RANGE") {
        val select_date = SimpleDateFormat(
            Engage.dateFormat,
            Locale.ENGLISH
        ).parse(formattedFromDate)
        formattedFromDate = sdf.format(select_date!!)
    }
    return formattedFromDate
}

/**
 * Draws nothing before server 18.0. The whole row opens the filter screen without a ripple.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FilterChips(
    isVersion18_0: Boolean,
    current: Context,
    fromProject: Boolean,
    filterState: MutableState<String>,
    sortingState: MutableIntState,
    timePeriodState: MutableState<String>,
    selectedFromDate: MutableState<String>,
    selectedToDate: MutableState<String>,
    teamState: MutableIntState,
    selectedSpecificSelectedTeam: MutableState<String>,
    sortOrder: MutableIntState,
    startForFilterResult: ActivityResultLauncher<Intent>,
    shouldShow: Boolean
) {
    // shouldShow is true outside TaskList; inside it the list's own padding applies, with 15dp
    // below and a smaller top gap that drops to zero inside a project.
    if (isVersion18_0) {
        // Padded on every side when shown outside a padded list
        val startPadding = if (shouldShow) 10.dp else 0.dp
        val topPadding = if (shouldShow) 10.dp else if (fromProject) 0.dp else 5.dp
        val endPadding = if (shouldShow) 10.dp else 0.dp
        val bottomPadding = if (shouldShow) 10.dp else 15.dp
        FlowRow(
            modifier = Modifier
                .padding(start = startPadding, top = topPadding, end = endPadding, bottom = bottomPadding)
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    openTaskFilter(
                        current,
                        fromProject,
                        filterState,
                        sortingState,
                        timePeriodState,
                        selectedFromDate,
                        selectedToDate,
                        teamState,
                        selectedSpecificSelectedTeam,
                        sortOrder,
                        startForFilterResult
                    )
                },
            horizontalArrangement = Arrangement.spacedBy(
                5.dp, Alignment.Start
            ),
            verticalArrangement = Arrangement.spacedBy(
                5.dp, Alignment.Top
            ),
            maxItemsInEachRow = Int.MAX_VALUE,
            maxLines = Int.MAX_VALUE,
        ) {
            val context = LocalContext.current
            // Each chip appears only when its helper returns non-null, so an unset filter, period
            // or team adds no chip.
            getChipTitle(filterState, timePeriodState)?.let { filterTitle ->
                FilterChip(filterTitle)
            }

            getDateTimePeriodFormattedTitle(
                timePeriodState, context, selectedFromDate, selectedToDate
            )?.let { timePeriod ->
                FilterChip(timePeriod)
            }

            // Team chips are skipped inside a project.
            if (!fromProject) {
                getTeamTitle(teamState, context, selectedSpecificSelectedTeam)?.let { team ->
                    FilterChip(team)
                }
            }

            // A fixed trailing glyph in the icon font, drawn after the chips.
            Text(
                text = "\uf078",
                style = MaterialTheme.typography.bodyMedium,
                fontSize = 12.sp,
                color = colorResource(id = R.color.text_color_default),
                fontFamily = fontFamily,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                textDecoration = TextDecoration.None
            )
        }
    }
}


/**
 * One full-width row, centred and padded 16dp, shown under the chips while the state is Progress.
 */
@Composable
fun ShowTaskProgress() {
    LazyColumn(modifier = Modifier) {
        item {
            Row(
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
            }
        }
    }
}
