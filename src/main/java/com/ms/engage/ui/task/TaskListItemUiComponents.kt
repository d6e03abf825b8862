/*
 * Compose building blocks for the task screens: status chips, count boxes, empty states, filter
 * rows, full-width dialogs and the store summary list, plus plain helpers that map status strings
 * to colours and owner codes to sort keys. MyTaskSummaryView is the hub: it starts one load
 * through the view model, keeps its filter and dialog flags in saveable state, and picks what to
 * draw from each emission of the view model's uiState. Store rows are drawn by StoreView, which
 * builds its count tiles with TaskCompletionBox. The dialog wrappers only set window properties
 * and hand the shared state and dismiss callbacks to separate content builders.
 */
package com.ms.engage.ui.task

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import androidx.navigation.compose.rememberNavController
import com.ms.assistantcore.ui.compose.DateSelectionLambda
import com.ms.assistantcore.util.ContextAction
import com.ms.engage.R
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.oktaAuth.NavTransitionLambda
import com.ms.engage.ui.oktaAuth.StateInitializer
import com.ms.engage.ui.schedule.MultiActionHandler
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryListState
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToolBar
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Draws a pill-shaped label with white text on the given colour; the clip uses the same
 * CircleShape as the background, so nothing drawn inside spills past the rounded ends.
 */
@Composable
 fun Chip(status: String, color: Color) {
    Row(
        Modifier.background(color, shape = CircleShape).clip(CircleShape),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 590 sits between Medium (500) and SemiBold (600); the font renders the nearest
        // weight it has.
        Text(
            text = status,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight(590)
        )
    }
}

/**
 * Fixed-width tile with a big number over a small title; the width defaults to 82dp unless a
 * caller passes another.
 */
@Composable
fun CompletionBox(count: Int, title: String, color: Color, percent: Boolean,width:Dp=82.dp) {
    val modifier= Modifier
        .width(width)
        .wrapContentHeight()
    // The border uses the same colour as the background, so it adds 1dp of inset without a visible
    // outline.
    val bgColor=colorResource(id = R.color.idea_category_chip_bg)
    val parentMp=modifier
        .clip(RoundedCornerShape(8.dp))
        .background(bgColor)
        .border(1.dp, bgColor, RoundedCornerShape(8.dp))
        .padding(top = 2.dp, bottom = 6.dp)
    Column(
        modifier = parentMp,
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
    ) {
        // The size check counts the raw Int's digits, not the formatted text: 12345 has 5
        // characters and stays at 25sp, 123456 has 6 and drops to 20sp. A minus sign also counts
        // as a character, and the percent sign is not counted.
        Text(
            text = if (percent) "${count}%" else CommonHelper.intToString(
                count
            ), color = color,
            fontSize = if (count.toString().length < 6) 25.sp else 20.sp,
            fontWeight = FontWeight.W400, maxLines = 1, overflow = TextOverflow.Ellipsis
        )
        Text(text = title, color = color, fontSize = 12.sp)
    }
}

/**
 * Holds its own empty search text and a zero flag in remember, so both reset whenever this
 * composable leaves the composition and comes back.
 */
@Composable
fun DialogTaskFilter() {
    val searchText=remember { mutableStateOf("") }
    val searchFlag=remember {
        mutableIntStateOf(0)
    }
    ShowTaskFilter(searchText, searchFlag,
        NavTransitionLambda(20)
    )
}

/**
 * resetFlag removes the 100dp top gap above the icon tile, so the message sits higher when the
 * caller already has content above it.
 */
@Composable
fun EmptyView(message: String, resetFlag: Boolean = false) {
    val topMp=if (resetFlag) 0 else 100
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier
                .padding(top = topMp.dp, bottom = 20.dp)
                .size(88.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(colorResource(id = R.color.multiple_choice_bg_color)),
            contentAlignment = Alignment.Center
        ) {
            FontAwesomeText(
                modifier = Modifier,
                text = R.string.fas_fa_list_check,
                size = 50.sp,
                color = colorResource(
                    id = R.color.attendance_empty_icon_color
                )
            )
        }
        Text(
            text = message,
            color = colorResource(id = R.color.tracker_desc_color) ,
            fontSize = 16.sp, fontWeight = FontWeight.Medium,textAlign = TextAlign.Center
        )
    }
}

/**
 * Needs API 26 because getLastDaysOf uses java.time.LocalDate.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun FilterBy(lastUpdateState: MutableState<String>, function: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.cardWhite))
            .clickable { function() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        FontAwesomeText(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
            text = R.string.far_fa_calendar,
            size = 20.sp,
            color = colorResource(id = R.color.black),
            style = Constants.FA_ICON_STYLE_LIGHT_INT
        )
        // The value "all" shows a fixed label; any other value is passed to getLastDaysOf, which
        // parses it as a whole number of days.
        val filter = if (lastUpdateState.value == "all") {
            "All Time"
        } else {
            "Last ${lastUpdateState.value.uppercase()} days ${getLastDaysOf(
                lastUpdateState.value
            )}"
        }
        Text(
            text = filter,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .align(Alignment.CenterVertically)
                .padding(start = 5.dp, top = 8.dp, end = 2.dp, bottom = 8.dp),
            color = colorResource(id = R.color.black),
            fontSize = 17.sp,
            fontWeight = FontWeight.W400
        )
        FontAwesomeText(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .padding(start = 10.dp, top = 12.dp, bottom = 12.dp),
            text = R.string.far_fa_angle_down,
            size = 20.sp,
            color = colorResource(id = R.color.black),
            style = Constants.FA_ICON_STYLE_LIGHT_INT
        )
    }
}

/**
 * Draws a tappable card whose text comes from selectedFilter; tapping anywhere on it calls
 * showFilterDialog.
 */
@Composable
fun FilterUi(selectedFilter: String, showFilterDialog: () -> Unit) {
    val interactionSource= remember {
        MutableInteractionSource()
    }
    // Modifier order matters: clickable comes before the top padding and the background, so the
    // tappable area includes the 10dp top gap, while the white rounded card is drawn only below
    // it. indication = null turns off the ripple.
    val modifier=Modifier
        .fillMaxWidth()
        .padding(horizontal = 10.dp)
        .clickable(interactionSource = interactionSource, indication = null) {
            showFilterDialog()
        }
        .padding(top = 10.dp)
        .background(
            colorResource(
                id = R.color.cardWhite
            ),
            RoundedCornerShape(8.dp)
        )
    Box(modifier, contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 0.1, 0.8 and 0.1 split the row's width among the icon, the text column
            // and the arrow.
            FontAwesomeText(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .weight(0.1f),
                text = R.string.far_fa_calendar,
                size = 20.sp,
                color = colorResource(id = R.color.black)
            )
            Column(
                modifier = Modifier
                    .weight(0.8f)
                    .padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // selectedFilter holds two lines joined by '#': for "A#B" the first Text shows "A"
                // and the second, smaller grey Text shows "B".
                val filterValue = selectedFilter.split("#")
                if (filterValue.isNotEmpty()) {
                    Text(
                        text = filterValue[0],
                        modifier = Modifier,
                        color = colorResource(id = R.color.black),
                        fontSize = 16.sp
                    )
                    Text(
                        text = filterValue[1],
                        modifier = Modifier,
                        color = colorResource(id = R.color.task_section_header),
                        fontSize = 13.sp
                    )
                }
            }
            FontAwesomeText(
                modifier = Modifier.weight(0.1f).padding(end = 10.dp),
                text = R.string.far_fa_angle_down,
                size = 20.sp,
                color = colorResource(id = R.color.black)
            )
        }
    }
}

@Composable
fun ItemLoadView() {
    LazyColumn(modifier = Modifier.background(colorResource(id = R.color.screen_bg)), content=NavTransitionLambda(19))
}

/**
 * Reads the saved view mode after the first frame and hosts the task navigation content inside a
 * Scaffold.
 */
@Composable
fun LoadTaskModule(headerBar: MAToolBar, projID: String, resetFlag: Boolean, startForFilterResult: ActivityResultLauncher<Intent>,vModel:TaskListViewModel) {
    val navController= rememberNavController()
    val currentViewAs = rememberSaveable(init = StateInitializer<String>(13))
    val context= LocalContext.current
    // The constant key false means this effect runs once when the composable enters the
    // composition and is not restarted by recomposition. The first frame therefore uses the value
    // from the saveable initializer, and the stored preference replaces it afterwards.
    LaunchedEffect(false) {
        val prefs= PulsePreferencesUtility.get(context)
        // The lookup falls back to "admin" when nothing is stored under "CurrentViewTask".
        currentViewAs.value = prefs.getString("CurrentViewTask", "admin")!!
    }
    Scaffold (backgroundColor = colorResource(id = R.color.screen_bg)
    ){
        // The Scaffold's content padding is passed straight to the lambda built from the launcher,
        // view mode, flags, controller, view model, toolbar and project id.
        TaskNavHostContent2(
            startForFilterResult,
            currentViewAs,
            resetFlag,navController,vModel,headerBar,projID
        ).invoke(it)
    }
}

@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter", "UnrememberedGetBackStackEntry",
    "EnqueueWork"
)
/**
 * Store summary screen: one load at entry, pull-to-refresh, a list chosen by uiState, and optional
 * time-range and sort dialogs whose visibility is held in saveable Boolean state.
 */
@Composable
fun MyTaskSummaryView(viewModel: MyTaskSummaryViewModel, dueDateFilter: String, owner: Int, subFilter: String) {
    // The owner code is turned into a sort key before the first load; owner 0 gives
    // "delayed_on_top", and owners 1 and 2 both give "name_az".
    val orderBy=fetchProjectOrderBy(owner)
    // Runs once per entry into the composition, so recomposing with new parameters does not reload
    // by itself. The call is a plain first load, neither a refresh nor a load-more, and uses the
    // view model's current start and end dates.
    LaunchedEffect(false) {
        viewModel.getTaskSummaryList(
            isRefreshCalled = false, isLoadMore = false,
            dueDateFilter, orderBy,  viewModel.startDate.value,  viewModel.endDate.value,subFilter
        )
    }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // This Boolean drives both rememberPullRefreshState and PullRefreshIndicator below, so the
    // spinner and the refresh state always read the same value.
    val taskListItemResponse = rememberSaveable(init = StateInitializer<Boolean>(12))
    val start = rememberSaveable(init = FilterStateSupplier(dueDateFilter, 0))

    // The initial filter text is computed once from dueDateFilter and the context, then kept
    // across configuration changes.
    val taskItemClick =rememberSaveable(init = { TaskSummaryClickAction(8, dueDateFilter, context).filterText() })
    val orderByFilter = rememberSaveable(init = TaskSummaryValueSupplier<Boolean>(viewModel, 0))
    val myTimeFilter = rememberSaveable(init = TaskSummaryValueSupplier<Boolean>(viewModel, 1))
    val selectedOption = rememberSaveable(init = FilterStateSupplier(orderBy, 1))
    val selectedFilter = rememberSaveable(init = TaskSummaryValueSupplier<String>(viewModel, 2))
    val startDate = rememberSaveable(init = TaskSummaryValueSupplier<String>(viewModel, 3))
    val endDate = rememberSaveable(init = TaskSummaryValueSupplier<String>(viewModel, 4))
    // Runs on every recomposition while endDate is non-empty, so the activity's header is set
    // again each time this screen redraws.
    if (context is TaskSummaryActivity && endDate.value.isNotEmpty()) {
        context.setHeaderBar(endDate.value)
    }
    // Built with the same scope and refresh flag as the refresh handler; it is invoked in the
    // empty, failed and success branches but not while progress is showing.
    val onSwipeTriggered = OnTaskListStateUpdated(coroutineScope, taskListItemResponse, 2)
    val pullRefreshState = rememberPullRefreshState(
        taskListItemResponse.value,
        HandleRefresh(coroutineScope, taskListItemResponse, viewModel, start, selectedOption, selectedFilter, startDate, subFilter)
    )
    Column(modifier = Modifier,verticalArrangement = Arrangement.Top,horizontalAlignment=Alignment.Start){
        // zIndex(-1f) draws this box beneath any sibling placed in the same parent.
        Box(
            modifier = Modifier
                .pullRefresh(pullRefreshState)
                .zIndex(-1f),
            contentAlignment = Alignment.TopStart
        ) {
            // collectAsState subscribes during composition, so each new uiState value recomposes
            // this block and selects one of the four branches.
            when (val result = viewModel.uiState.collectAsState().value) {
                is MyTaskSummaryListState.Progress -> {
                    StoreItemLoadView(subFilter)
                }

                is MyTaskSummaryListState.EMPTY -> {
                    // The callback is invoked during composition, so it runs again on every
                    // recomposition of this branch, not only once per result.
                    onSwipeTriggered.invoke()
                    EmptyView(LocalContext.current.getString(R.string.str_no_data_available))
                }

                is MyTaskSummaryListState.Failed -> {
                    onSwipeTriggered.invoke()
                    EmptyView(LocalContext.current.getString(R.string.EXP_MALFORMED_URL))
                }

                is MyTaskSummaryListState.Success -> {
                    onSwipeTriggered.invoke()
                    Column(
                        modifier = Modifier.background(colorResource(id = R.color.recentPplBg)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Receives the success result together with the shared click, filter, sort
                        // and date states, so list items can open the time filter or change the
                        // selection.
                        val contentLazyTaskList = TaskSummaryLazyContent(
                            result,
                            taskItemClick,
                            myTimeFilter,
                            viewModel,
                            subFilter,
                            context,
                            start,
                            selectedOption,
                            selectedFilter,
                            startDate
                        )
                        LazyColumn(
                            content = contentLazyTaskList
                        )
                        // The time-filter dialog shows while myTimeFilter is true; it gets the
                        // view model's current date range and the selected start value, plus
                        // handlers that close it and apply a new selection.
                        if (myTimeFilter.value) {
                            ShowTaskTimeFilter(viewModel.startDate.value,viewModel.endDate.value,start.value,FilterDialogToggle(myTimeFilter,viewModel,0),FilterSelectionHandler(viewModel, selectedFilter, startDate, taskItemClick,start,myTimeFilter,taskListItemResponse,selectedOption,subFilter))
                        }
                        // The sort dialog shows while orderByFilter is true; the handler receives
                        // the same states as the refresh handler, so a new sort choice can reload
                        // the list with the current filters.
                        if (orderByFilter.value) {
                            val sortingOption=selectedOption.value
                            val sortingOptionChange=SortOptionHandler(orderByFilter, selectedOption,taskListItemResponse, viewModel, start, selectedFilter, startDate
                                , subFilter
                            )

                            ShowTaskSummaryOrderBy(
                                sortingOption,subFilter, sortingOptionChange,DateSelectionLambda(orderByFilter
                                    , 15))
                        }
                    }
                }

            }
            PullRefreshIndicator(
                taskListItemResponse.value, pullRefreshState, Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(id = R.color.gray_holo_light),
                contentColor = colorResource(id = R.color.pull_to_refresh)
            )
        }

    }
}

/**
 * The dialog content and its dismiss callback share lastUpdateState, so a choice made inside the
 * dialog is visible to the caller's filter row.
 */
@Composable
fun ShowLastUpdatedTask(lastUpdateState: MutableState<String>, dismiss: (Boolean) -> Unit) {
    val modifier = Modifier.fillMaxWidth()
    // Back press and outside taps both call dismiss(false); usePlatformDefaultWidth = false lets
    // the fillMaxWidth content span the screen instead of the platform's narrower default.
    Dialog(
        onDismissRequest = {
            dismiss.invoke(false)
                           },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
            ),
    ) {
        LastUpdatedDialogContent(lastUpdateState, dismiss, modifier).invoke()
    }

}

@Composable
fun ShowSortDialog(sortDialogState: MutableState<Int>, dismiss: (Boolean) -> Unit) {
    val modifier = Modifier.fillMaxWidth()
    Dialog(
        onDismissRequest = { dismiss.invoke(false) },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        ),
    ) {
        SortDialogContent(sortDialogState, dismiss, modifier).invoke()
    }
}

/**
 * Unlike the other dialog wrappers here, this one leaves decorFitsSystemWindows at its default.
 */
@Composable
fun ShowTaskFilter(
    filterState: MutableState<String>,
    sortingState: MutableState<Int>,
    dismiss: (Boolean) -> Unit
) {
    val modifier = Modifier.fillMaxWidth()
    Dialog(
        onDismissRequest = { dismiss.invoke(false) },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        TaskFilterDialogContent(filterState, dismiss, sortingState, modifier).invoke()
    }

}

@Composable
fun ShowTaskSummaryOrderBy(
    selected: String,
    subFilter: String,
    onValueSelected: (String) -> Unit,
    dismiss: (Boolean) -> Unit
) {
    val modifier = Modifier.fillMaxWidth()
    // Maps the sort key to the option index the dialog content uses: "name_az" is 1, "name_za" is
    // 2, and any other key, including "delayed_on_top", is 0.
    val index = when (selected) {
        "name_az" -> {
            1
        }

        "name_za" -> {
            2
        }

        else -> {
            0
        }
    }
    Dialog(
        onDismissRequest = { dismiss.invoke(false) },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        ),
    ) {
        TaskSummaryOrderByDialogContent(subFilter, onValueSelected, dismiss, modifier, index).invoke()
    }
}

@Composable
fun StoreItemLoadView(subFilter: String) {
    LazyColumn( content = MultiActionHandler(subFilter,2))
}


/**
 * Store card with an optional status chip, the place name, an optional owner row and three or four
 * count tiles; tapping the card calls clickListener without a ripple.
 */
@Composable
fun StoreView(
    viewModel: MyTaskSummaryViewModel,
    status: String,
    placeName: String,
    taskCount: Int,
    ownerName: String,
    overdueCount: Int,
    pendingCount: Int,
    completedCount: Int,
    executionPercent: Int,
    subFilter: String,
    clickListener: () -> Unit
) {
    val context = LocalContext.current
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .background(colorResource(id = R.color.cardWhite), RoundedCornerShape(8.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { clickListener() }
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty subFilter means the full layout: status chip, owner row and execution
                // tile. A non-empty subFilter hides all three, and the name gets a 4dp bottom gap
                // instead.
                if (subFilter.isEmpty()) {
                    // The view model gives a colour string for the status, which parseColor turns
                    // into a Compose colour.
                    Chip(status, Color(AndroidColor.parseColor(viewModel.fetchTaskStatusColor(status))))
                }
                Text(
                    text = placeName, color = colorResource(id = R.color.black),
                    fontSize = 16.sp,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .padding(bottom = if (subFilter.isEmpty()) 0.dp else 4.dp)
                )
                val point = stringResource(R.string.str_point)
                // The owner row also needs a non-empty ownerName; the task-count text appears only
                // when taskCount is above zero.
                if (subFilter.isEmpty() && ownerName.isNotEmpty()) {
                    Row(

                        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = ownerName + if (taskCount > 0) "$taskCount + " else "",
                            modifier = Modifier.clickable(onClick = ContextAction(context, 5) as () -> Unit),
                            color = colorResource(id = R.color.theme_color),
                            fontSize = 14.sp, fontWeight = FontWeight.W400
                        )
                        if (taskCount > 0) {
                            val tasks = stringResource(R.string.str_tasks)
                            Text(
                                text = " $point $taskCount $tasks",
                                modifier = Modifier.clickable(onClick = ContextAction(context, 6) as () -> Unit),
                                color = colorResource(id = R.color.black),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W400
                            )
                        }
                    }
                }
                // Each tile has weight 0.8 and the spacers are fixed at 10dp, so the tiles share
                // the leftover width equally: three ways when subFilter is set, four ways
                // otherwise.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Absolute.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    TaskCompletionBox(
                        modifier = Modifier.weight(0.8f),
                        overdueCount,
                        stringResource(
                            R.string.str_overdue,
                        ),
                        Color(AndroidColor.parseColor(viewModel.getOverDueColor().value)),
                        false
                    )
                    Spacer(Modifier.width(10.dp))
                    TaskCompletionBox(
                        modifier = Modifier.weight(0.8f),
                        pendingCount,
                        stringResource(
                            R.string.str_pending,
                        ),
                        colorResource(
                            id = R.color.idea_icon
                        ),
                        false
                    )
                    Spacer(Modifier.width(10.dp))
                    TaskCompletionBox(
                        modifier = Modifier.weight(0.8f),
                        completedCount,
                        stringResource(
                            R.string.str_completed,
                        ),
                        Color(AndroidColor.parseColor(viewModel.getCompletedColor().value)),
                        false
                    )
                    if(subFilter.isEmpty()) {
                        Spacer(Modifier.width(10.dp))
                        TaskCompletionBox(
                            modifier = Modifier.weight(0.8f),
                            executionPercent,
                            stringResource(
                                R.string.str_execution,
                            ),
                            colorResource(
                                id = R.color.idea_icon
                            ),
                            true
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fixed 58dp tall count tile whose width comes from the caller's modifier, usually a row weight.
 */
@Composable
fun TaskCompletionBox(
    modifier: Modifier,
    value: Int,
    title: String,
    color: Color,
    percent: Boolean
) {
    val boxModifier=modifier
        .height(58.dp)
        .clip(RoundedCornerShape(8.dp))
        .background(colorResource(id = R.color.idea_category_chip_bg))
        .border(1.dp, colorResource(id = R.color.idea_category_chip_bg), RoundedCornerShape(8.dp))
    Column(
        modifier = boxModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Shrinks sooner than CompletionBox: 999 has 3 digits and stays at 25sp, 1000 has 4 and
        // drops to 19sp. Turning off font padding keeps the number and title close together inside
        // the fixed height.
        Text(
            text = if (percent) "$value%" else CommonHelper.intToString(value),
            color = color, fontSize = if (value.toString().length < 4) 25.sp else 19.sp,
            fontWeight = FontWeight.W400,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
        Text(
            text = title,
            color = color,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = 2.dp, vertical = 0.dp)
                .padding(top = if (title.length > 10) 2.dp else 0.dp),
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

/**
 * Owner 0 and any code not listed give "delayed_on_top"; codes 1 and 2 both give "name_az". No
 * code gives "name_za".
 */
fun fetchProjectOrderBy(projectOrderBy: Int): String {
    return when (projectOrderBy) {
        0 -> {
            "delayed_on_top"
        }

        1, 2 -> {
            "name_az"
        }

        else -> {
            "delayed_on_top"
        }
    }
}

/**
 * Returns hex without a leading '#', so the result is meant for fromHex, which adds the '#' before
 * parsing; "DELAYED" and "AT RISK" get their own colours, and every other status gets the third.
 */
fun fetchStatusColor(status: String) =
    when (status) {
        "DELAYED" -> {
            "F1302B"
        }

        "AT RISK" -> {
            "E59868"
        }

        else -> {
            "298C29"
        }
    }

/**
 * Expects six or eight hex digits without '#': "298C29" becomes "#298C29".
 */
fun fromHex(colorString: String): Color {
    return Color(AndroidColor.parseColor("#$colorString"))
}



/**
 * For value "7" the result is "(today - seven days ago)" in dd/MM form, with today's date first; a
 * value that is not a whole number makes toLong throw.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun getLastDaysOf(value: String): String {
    val currentDate = LocalDate.now() // Get the current date
    val dateFormat = DateTimeFormatter.ofPattern("dd/MM") // Set the date format
    return "(${currentDate.format(dateFormat)} - ${
        LocalDate.now().minusDays(value.toLong()).format(dateFormat)
    })" // Format and return the date
}

/**
 * Unlike fetchStatusColor, these strings already include '#', so taskState can parse them
 * directly; any status not listed gets the grey "#8a8a8e".
 */
fun getTaskStateColor(status: String): String {
    return when (status) {
        "DELIVERED" -> {
            "#cc7900"
        }
        "ACCEPTED" -> {
            "#3b863e"
        }
        "STARTED" -> {
            "#6c64c1"
        }
        "REOPENED" -> {
            "#000000"
        }
        "ON TRACK" -> {
            "#717171"
        }
        else -> {
            "#8a8a8e"
        }
    }
}

val TITLE_DIALOG: TextUnit = 20.sp
const val DEFAULT_: Int = 0

fun taskState(status: String): Color {
    return Color(AndroidColor.parseColor(getTaskStateColor(status)))
}


/**
 * Colours the text of the toolbar's action button tagged 1: filter value 1 gets the header's
 * default filter colour, and any other value gets the filter colour.
 */
fun updateFilterIcon(headerBar: MAToolBar, activity: TaskListActivity, selectedFilter: Int) {
    val tv = headerBar.getActionBtnTextByTag(1)
    if (selectedFilter == 1)
        tv.setTextColor(ContextCompat.getColor(activity, Utility.getHeaderBarDefaultFilterColor(activity)))
    else
        tv.setTextColor(ContextCompat.getColor(activity, Utility.getHeaderBarFilterColor(activity)))
}
