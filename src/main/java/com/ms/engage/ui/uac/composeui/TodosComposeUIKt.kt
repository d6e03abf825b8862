package com.ms.engage.ui.uac.composeui

import android.content.Intent
import android.content.Context
import android.content.res.Configuration
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.assistantcore.ui.compose.createIntentWithStringExtra
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.R
import com.ms.engage.ui.ToDoDetailsActivity
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.launch

/**
 * Draws one group card: a colour swatch and title, then one row per entry in uacToDosModel.list.
 * The model must carry a non-null uacToDosModel, because the !! throws otherwise, and its color
 * must be a string that android.graphics.Color.parseColor accepts, or that call throws
 * IllegalArgumentException. An empty list draws only the header row.
 */
@Composable
fun ShowTodoItem(
    shape: RoundedCornerShape,
    model: UACModuleModel,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val current = LocalContext.current
    val todoModel = model.uacToDosModel!!

    // The first padding adds a 2dp gap above the card, outside the clipped background. The second
    // padding insets the content inside the rounded background.
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
                .clip(shape = shape)
                .background(color = colorResource(R.color.cardWhite))
                .padding(start = 15.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = createRoundedBackground(
                    backgroundColor = Color(android.graphics.Color.parseColor(todoModel.color)),
                    cornerRadius = 0f,
                    modifier = Modifier.width(14.dp).height(14.dp)
                )
            )
            Text(
                text = model.title,
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                fontWeight = FontWeight.W400,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                color = colorResource(R.color.black_dark)
            )
        }
        // Indexing by position, so each click lambda reads list[position] when it runs rather than
        // holding a copy of the item.
        repeat(todoModel.list.size) { position ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 3.dp)
                    .clickable {
                        // The row, the checkbox and the text each call openTodoDetails with the
                        // same group id and item id, so every tap target on an item does the same
                        // thing.
                        openTodoDetails(
                            current,
                            model.id,
                            todoModel.list[position].id,
                            startForResult
                        )
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // checked is fixed at false, so tapping never shows a tick. onCheckedChange only
                // opens the details screen, and any state change comes back through the activity
                // result and a reload.
                Checkbox(
                    checked = false,
                    modifier = Modifier.width(40.dp).height(40.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = colorResource(R.color.theme_color),
                        uncheckedColor = colorResource(R.color.theme_color),
                        checkmarkColor = colorResource(R.color.white)
                    ),
                    onCheckedChange = {
                        openTodoDetails(
                            current,
                            model.id,
                            todoModel.list[position].id,
                            startForResult
                        )
                    }
                )
                Text(
                    modifier = Modifier.clickable {
                        openTodoDetails(
                            current,
                            model.id,
                            todoModel.list[position].id,
                            startForResult
                        )
                    },
                    text = todoModel.list[position].title,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    color = colorResource(R.color.black_dark),
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}

/**
 * A placeholder with the same shape as ShowTodoItem: a small square and a title bar, then three
 * indented rows each made of a square and a thin bar, all in the divider colour. The shimmer
 * itself is applied by the parent in UACTodosLoader.
 */
@Composable
fun TodoShimmerItem() {
    val color = colorResource(R.color.divider_color)
    Column(
        modifier =
            Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = createRoundedBackground(
                    backgroundColor = color,
                    cornerRadius = 0f,
                    modifier = Modifier.width(12.dp).height(12.dp)
                )
            )
            Box(
                modifier = createRoundedBackground(
                    backgroundColor = color,
                    cornerRadius = 5f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                )
            )
        }
        repeat(3) { _ ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(start = 30.dp, top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = createRoundedBackground(
                        backgroundColor = color,
                        cornerRadius = 0f,
                        modifier = Modifier.width(16.dp).height(16.dp)
                    )
                )
                Box(
                    modifier = createRoundedBackground(
                        backgroundColor = color,
                        cornerRadius = 5f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(12.dp)
                    )
                )
            }
        }
    }
}

/**
 * Entry screen. With no network it calls closeActivity and draws nothing. Otherwise it renders
 * whichever UACModuleState the view model currently exposes.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TodosComposeUI(actionType: String, closeActivity: () -> Unit) {
    val uacViewModel = viewModel<UACModuleViewModel>()
    // remember keeps the first view model instance for the life of this composition, even if
    // viewModel() is looked up again on recomposition.
    val moduleModel = remember { uacViewModel }
    val refresh = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Clears the pull-refresh flag in a coroutine instead of writing it during composition. Every
    // settled state (Empty, ShowData, Failed) calls it, so a spinner started by a pull or by an
    // activity result stops once new data or an error arrives.
    val onRefresh: () -> Unit = {
        scope.launch {
            if (refresh.value) {
                refresh.value = false
            }
        }
    }
    if (!Utility.isNetworkAvailable(ctx))
        closeActivity()
    else {
        // The key true never changes, so this first load runs once when the composable enters the
        // composition and does not run again on recomposition.
        LaunchedEffect(true) {
            moduleModel.getModuleList(false, false, actionType)
        }

        val refreshScope = rememberCoroutineScope()
        // On pull, the flag is set to true and then cleared inside the launched coroutine before
        // getModuleList(true, true, actionType) is called. It is the same reload call that the
        // activity result makes.
        val pullRefreshState =
            rememberPullRefreshState(refreshing = refresh.value, onRefresh = {
                refresh.value = true
                refreshScope.launch {
                    refresh.value = false
                    moduleModel.getModuleList(true, true, actionType)
                }
            })

        // Passed to the footer shown under the last card. It calls getModuleList with true, false,
        // which differs from both the first load and the refresh calls.
        val loadMore: () -> Unit = {
            moduleModel.getModuleList(true, false, actionType)
        }

        // Any result from the details activity, whatever its result code, turns the spinner on and
        // reloads with the same arguments as pull-to-refresh.
        val resultLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
                refresh.value = true
                moduleModel.getModuleList(true, true, actionType)
            })

        // collectAsState recomposes this when block each time the view model emits, so the branch
        // taken always follows the latest state.
        when (val uiState = moduleModel.stateExpose.collectAsState().value) {
            is UACModuleState.Empty -> {
                onRefresh.invoke()
                // The title, count and info details are handed to KUtility for both Empty and
                // ShowData, so a refresh that empties the list still updates them.
                KUtility.setTitleInfoDetails(
                    ctx,
                    uiState.title,
                    uiState.count,
                    uiState.infoDetails
                )
                ShowEmptyView(uiState.title)
            }
            is UACModuleState.ShowData -> {
                KUtility.setTitleInfoDetails(
                    ctx,
                    uiState.title,
                    uiState.count,
                    uiState.infoDetails
                )
                val dataList = uiState.dataList
                // pullRefresh is placed on the Box that wraps both the list and the indicator, so
                // the pull gesture starts from the list and the indicator draws over its top edge.
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .zIndex(-1f)
                ) {
                    LazyColumn(
                        modifier = Modifier,
                        contentPadding = PaddingValues(vertical = 15.dp, horizontal = 10.dp),
                    ) {
                        // Each item reads the orientation. In landscape the corner shape is
                        // computed from the screen size, the position and the state. In portrait
                        // the corners are square.
                        items(dataList.size) { position ->
                            val configuration = LocalConfiguration.current
                            val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                            val screenSize = getScreenSize(LocalContext.current)
                            val shape = if (isLandscape) {
                                callCalculateRoundedShape(screenSize, position, uiState)
                            } else
                                RoundedCornerShape(0.dp)

                            ShowTodoItem(shape, dataList[position], resultLauncher)

                            // The footer is added under the last item only, and only while the
                            // state reports both more data and showLoader. For example, with 10
                            // items it appears after position 9.
                            if (uiState.hasMoreData && (position == dataList.size - 1) && uiState.showLoader)
                                UacItemFooter(loadMore)
                        }
                    }
                    PullRefreshIndicator(
                        refresh.value,
                        pullRefreshState,
                        Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh),
                        scale = false
                    )
                }
                onRefresh.invoke()
            }
            is UACModuleState.Failed -> {
                onRefresh.invoke()
                // Keyed on uiState, so the toast shows once for each distinct Failed state and
                // does not repeat when the composable recomposes with the same state.
                LaunchedEffect(uiState) { MAToast.makeText(ctx, uiState.msg, 0) }
            }
            is UACModuleState.Loading ->
                UACTodosLoader()
        }
    }
}

@Composable
fun UACTodosLoader() {
    LazyColumn(
        modifier = Modifier
            .shimmer(),
        contentPadding = PaddingValues(vertical = 10.dp, horizontal = 10.dp),
    ) {
        items(3) { TodoShimmerItem() }
    }
}

fun openTodoDetails(
    current: Context,
    modelId: String?,
    todoItemId: String?,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val intent = createIntentWithStringExtra(
        current,
        ToDoDetailsActivity::class.java,
        "todo_id",
        todoItemId
    )
    // The key has the form group id, then "::", then item id. For example, group "g1" and item
    // "t7" give "g1::t7". It is written before the launch, so the value is already in place when
    // the activity starts.
    UACRepoProvider.uacModelID = "$modelId::$todoItemId"
    startForResult.launch(intent)
}
