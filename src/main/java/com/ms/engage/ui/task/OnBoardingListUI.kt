/*
 * Builds the Compose screens for the onboarding journey. LoadOnBoardingModule loads a saved view
 * setting and hosts InviteDialogCallback inside a Scaffold. OnboardJourneyProgress asks the view
 * model for the task list and watches its stateExpose flow. From that state it shows a progress
 * bar, a list of stages or an empty message, and pull-to-refresh asks for the list again.
 * StaffStageList shows each stage as a card that can open and close, and scrolls to the chosen
 * stage. Each card lists its tasks through ShowStageTaskList and StageTaskItemUi, and these cast
 * the context to OnBoardingTaskListActivity, so they must run inside that activity.
 */
package com.ms.engage.ui.task

import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.compose.rememberNavController
import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.OnBoardingJourneyViewModel
import com.ms.engage.ui.task.viewmodel.OnBoardingTaskListState
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.widget.MAToolBar
import kotlinx.coroutines.launch

/**
 * Entry composable that sets up navigation and hands all of its parameters on to
 * InviteDialogCallback, which draws the actual content.
 */
@Composable
fun LoadOnBoardingModule(
    headerBar: MAToolBar, projID: String, taskListTypes: Boolean, widgetId: String,
    stageId: String, vModel: OnBoardingJourneyViewModel, isApp: Boolean
) {
    // This controller is created here and passed down, so the navigation graph belongs to this
    // composition.
    val controller = rememberNavController()
    // Kept with rememberSaveable so the value survives configuration changes. It starts empty
    // until the effect below fills it in.
    val currentView = rememberSaveable {
        mutableStateOf("")
    }
    val context = LocalContext.current
    // The key is the constant false, so the block runs once each time this composable enters the
    // composition. It reads "CurrentViewTask" and uses "admin" when no value is stored.
    LaunchedEffect(key1 = false, block = {
        val mPreferences = PulsePreferencesUtility.get(context)
        currentView.value = mPreferences.getString("CurrentViewTask", "admin")!!
    })
    Scaffold(backgroundColor = colorResource(id = R.color.screen_bg)) {
        InviteDialogCallback(
            navController = controller,
            projID,
            taskListTypes,
            vModel = vModel,
            isApp = isApp,
            headerBar,
            widgetId,
            stageId
        )
    }
}

/**
 * Screen showing stage-by-stage progress for the widget identified by widgetId. The state flow
 * decides what is shown, and a pull gesture reloads it with the refresh flag set.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OnboardJourneyProgress(
    headerBar: MAToolBar,
    widgetId: String,
    stageId: String,
    vModel: OnBoardingJourneyViewModel
) {
    // A single flag drives both rememberPullRefreshState and PullRefreshIndicator, so setting it
    // shows or hides the spinner.
    val pullRefreshing = remember {
        mutableStateOf(false)
    }

    // Starts as the stageId passed in. StaffStageList compares it with each stage id to choose the
    // card that opens and the item it scrolls to.
    val stageSelectedTab = remember {
        mutableStateOf(stageId)
    }

    val scope = rememberCoroutineScope()
    // hides the pull-to-refresh indicator once a result is shown
    val stopRefreshing = {
        scope.launch {
            // stopRefreshing is called from the composable body below, so the state write is
            // queued through the scope instead of happening during that pass.
            pullRefreshing.value = false
        }
    }
    // remember keeps the first instance it receives, even if a different vModel is passed on a
    // later recomposition.
    val viewModel = remember { vModel }
    val context = LocalContext.current
    // Runs once: it starts the first load without the refresh flag and sets the toolbar title.
    // This is why the host context has to be OnBoardingTaskListActivity.
    LaunchedEffect(key1 = false, block = {
        vModel.getOnBoardingTaskList(widgetId)
        headerBar.setActivityName(
            context.getString(
                R.string.str_my_onboarding_journey_progress
            ), context as OnBoardingTaskListActivity, true, false
        )
    })

    val refreshScope = rememberCoroutineScope()
    // On a pull, the flag is set to true first and then the load runs with refresh = true. The
    // spinner stays up until the collected state reaches a branch that calls stopRefreshing.
    val pullState = rememberPullRefreshState(pullRefreshing.value, {
        refreshScope.launch {
            pullRefreshing.value = true
            vModel.getOnBoardingTaskList(widgetId, true)
        }
    })

    // Created here, above the when, so the Success and SuccessRefresh branches share one scroll
    // position.
    val lazyColumnState = rememberLazyListState()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .pullRefresh(pullState)
                .zIndex((-1).toFloat())
        ) {
            // Every branch except Progress calls stopRefreshing. A pull that ends in Success,
            // SuccessRefresh, Error or Empty therefore hides the spinner, but it stays up while
            // the state is Progress.
            when (val taskResult = viewModel.stateExpose.collectAsState().value) {
                is OnBoardingTaskListState.Progress -> {
                    ShowOnBoardingTaskProgress()
                }

                is OnBoardingTaskListState.Success -> {
                    stopRefreshing()
                    StaffStageList(stageSelectedTab, taskResult.data, lazyColumnState)
                }

                is OnBoardingTaskListState.SuccessRefresh -> {
                    stopRefreshing()
                    StaffStageList(stageSelectedTab, taskResult.data, lazyColumnState)
                }

                is OnBoardingTaskListState.Error -> {
                    stopRefreshing()
                    EmptyView(taskResult.msg)
                }

                is OnBoardingTaskListState.Empty -> {
                    stopRefreshing()
                    EmptyView(stringResource(R.string.str_no_data_found))
                }
            }
            // Placed after the content inside the Box, so it draws on top of the list, centered at
            // the top.
            PullRefreshIndicator(
                pullRefreshing.value, pullState, Modifier.align(Alignment.TopCenter),
                backgroundColor = colorResource(id = R.color.gray_holo_light),
                contentColor = colorResource(id = R.color.pull_to_refresh)
            )
        }
    }
}

/**
 * The bar is wrapped in a LazyColumn so the pull-refresh Box still has a scrollable child, which
 * nested-scroll pull detection needs while loading.
 */
@Composable
fun ShowOnBoardingTaskProgress() {
    LazyColumn() {
        item {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
fun StaffStageList(
    stageId: MutableState<String>, onBoardingStages: OnBoarding,
    rememberLazyListState: LazyListState
) {
    // A plain local, not a remembered value. It goes back to -1 each time StaffStageList
    // recomposes, and within one pass only the first matching stage starts a scroll.
    var visibleTabWindow = -1
    val scope = rememberCoroutineScope()
    LazyColumn(
        state = rememberLazyListState,
        contentPadding = PaddingValues(bottom = 16.dp)
    ) {
        // When allStages is null, no items are added and the list shows nothing.
        onBoardingStages.allStages?.let { stageList2 ->
            itemsIndexed(stageList2) { index, item ->
                val isSelected = item.id == stageId.value
                // scroll once to the stage that was opened
                if (isSelected && visibleTabWindow == -1) {
                    visibleTabWindow = index
                    scope.launch {
                        rememberLazyListState.scrollToItem(index)
                    }
                }
                StageProgressItemUI(item, isSelected)
            }
        }
    }
}

/**
 * One stage card. Its title is always shown, and its tasks appear only while it is open.
 */
@Composable
fun StageProgressItemUI(item: OnBoardingStage, isExpanded: Boolean) {
    // isExpanded only sets the starting value. Because rememberSaveable keeps the state, a later
    // change to isExpanded does not reset the card after the user has tapped it.
    val expanded = rememberSaveable {
        mutableStateOf(isExpanded)
    }
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // The click has indication = null, so tapping to open or close the card shows no ripple.
    Card(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.getting_started_background), RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                expanded.value = !expanded.value
            }
            .wrapContentSize(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(R.color.cardWhite)
    ) {
        Column {
            Text(text = item.title)
            if (expanded.value) {
                ShowStageTaskList(item.tasks)
            }
        }
    }
}

/**
 * Shows a stage's tasks with thin dividers between them.
 */
@Composable
fun ShowStageTaskList(taskList: ArrayList<StageTask>) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // The clickable here has an empty body. It takes taps on the task area, such as the dividers,
    // so they don't reach the card's toggle and close it.
    Column(modifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null
    ) {
    }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HorizontalDivider(modifier = Modifier.height(0.5f.dp))
        // Example with 3 tasks: a divider goes after index 0 and index 1 but not after index 2.
        // Together with the leading divider, that makes 3 dividers.
        for (index in 0 until taskList.size) {
            val item = taskList[index]
            StageTaskItemUi(item)
            // last item hide line
            if (index + 1 != taskList.size) {
                HorizontalDivider(modifier = Modifier.height(0.5f.dp))
            }
        }
    }
}


/**
 * One task row. Tapping it casts the context to OnBoardingTaskListActivity and calls
 * openTaskDetails with this task.
 */
@Composable
fun StageTaskItemUi(task: StageTask) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.clickable {
            (context as OnBoardingTaskListActivity).openTaskDetails(task)
        },
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight 1f here and 0.1f on the chevron, this column gets about 1/1.1, or roughly
        // 91%, of the row's width.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp)
                .padding(vertical = 12.dp)
        ) {
            Row {
                // The status is uppercased both for display and for the taskState color lookup, so
                // "done" and "DONE" get the same background.
                Text(
                    text = task.status.uppercase(),
                    modifier = Modifier
                        .background(taskState(task.status.uppercase()), RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight(590)
                )

                // The overdue badge appears only when isOverDue is true. It is an outlined red
                // pill rather than a filled one.
                if (task.isOverDue) {
                    Text(
                        text = stringResource(R.string.overdue_str).uppercase(),
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .border(
                                BorderStroke(1.dp, colorResource(R.color.alert_red)),
                                RoundedCornerShape(10.dp)
                            )
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = colorResource(R.color.alert_red),
                        fontSize = 11.sp,
                        fontWeight = FontWeight(590)
                    )
                }
            }
            Text(
                text = task.title,
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                style = TextStyle(
                    color = colorResource(R.color.dark_gray),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400)
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp)
            ) {
                Text(
                    text = "Start:",
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = TextStyle(
                        color = colorResource(R.color.idea_icon),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400)
                    )
                )
                // TextUtils.isEmpty is true for both null and "", so either one shows the
                // not_specified text instead of a blank.
                Text(
                    text = if (TextUtils.isEmpty(task.startDate)) stringResource(id = R.string.not_specified) else task.startDate,
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = TextStyle(
                        color = colorResource(R.color.dark_gray),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400)
                    )
                )
                Text(
                    text = "Due:",
                    modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = TextStyle(
                        color = colorResource(R.color.idea_icon),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400)
                    )
                )
                // Same fallback as the start date: a null or empty endDate shows not_specified.
                Text(
                    text = if (TextUtils.isEmpty(task.endDate)) stringResource(id = R.string.not_specified) else task.endDate,
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = TextStyle(
                        color = colorResource(R.color.dark_gray),
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400)
                    )
                )
            }
        }
        // The chevron is a glyph from the bundled icon font, supplied as a string resource and
        // aligned to the end of its narrow weighted slot.
        Text(
            text = stringResource(R.string.far_fa_chevron_right),
            modifier = Modifier
                .weight(0.1f)
                .fillMaxWidth()
                .padding(end = 12.dp),
            fontSize = 13.sp,
            color = colorResource(R.color.black),
            fontFamily = FontFamily(Font(R.font.fa_regular_400)),
            textAlign = TextAlign.End
        )

    }
}
