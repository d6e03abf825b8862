/*
 * Shows a pull-to-refresh list of quizzes, driven by the states that UACModuleViewModel emits, and
 * opens QuizActivity when a row or its button is tapped. QuizzesComposeUI asks the view model for
 * the list and then draws one of four things: a shimmer placeholder while loading, an empty view,
 * a toast on failure, or the list. When the list is shown, reaching its last row can ask for the
 * next page. The composables share one isRefreshing flag that drives the pull indicator.
 * openQuizActivity writes the chosen quiz id to UACRepoProvider before launching, and the
 * launcher's result reloads the list for the same actionType.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.content.Intent
import android.widget.Toast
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.QuizActivity
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * actionType is passed unchanged to every list request and to the reload done on return from a
 * quiz. closeActivity is called whenever the device is offline during composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun QuizzesComposeUI(actionType: String, closeActivity: () -> Unit) {
    val model: UACModuleViewModel = viewModel()
    // remember keeps the first view model instance seen, so every later recomposition uses that
    // same object for requests and state.
    val viewModelRem = remember { model }
    // Drives both the pull indicator's refreshing flag and the pull-refresh state, so both show
    // the same spinner status.
    val isRefreshing = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Clears any spinner shown by a pull: it sets the flag to true, waits 200 ms, then sets it to
    // false. It is started once per Empty, Failed or ShowData state.
    val refreshAction = {
        coroutineScope.launch {
            isRefreshing.value = true
            delay(200L)
            isRefreshing.value = false
        }
    }

    // The network is checked on every recomposition, not only the first, so losing the connection
    // later also calls closeActivity.
    if (Utility.isNetworkAvailable(context)) {
        // The key is a constant, so the first fetch (both flags false) runs once while this branch
        // stays in composition, not on every recomposition.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(false, false,actionType)
        }

        val refreshScope = rememberCoroutineScope()
        val pullRefreshState = rememberPullRefreshState(
            refreshing = isRefreshing.value,
            onRefresh = {
                refreshScope.launch {
                    isRefreshing.value = true
                    // A pull passes true as the first flag. The spinner is turned off 200 ms after
                    // this call returns.
                    viewModelRem.getModuleList(true, false,actionType)
                    delay(200L)
                    isRefreshing.value = false
                }
            }
        )

        // Load-more passes true as the second flag. It is handed to CheckLastItemAndFetchNextPage
        // and never called directly here.
        val onLoadMore = {
            viewModelRem.getModuleList(false, true,actionType)
        }

        // Back from a quiz the list is asked for again (as the surveys' list is), so a quiz taken
        // leaves it; the callback is rebuilt only when actionType changes.
        val startForResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = remember(actionType) {
                { _: ActivityResult -> UACRepoProvider.updateModuleList(actionType) }
            }
        )

        // Each new value from the state flow recomposes this screen and picks the branch to draw.
        // A state not matched by these four branches draws nothing.
        when (val currentState = viewModelRem.stateExpose.collectAsState().value) {
            is UACModuleState.Empty -> {
                // The title, count and info details are pushed to the host before the empty view
                // is drawn, just as for ShowData.
                LaunchedEffect(currentState) { refreshAction.invoke() }
                KUtility.setTitleInfoDetails(context, currentState.title, currentState.count, currentState.infoDetails)
                ShowEmptyView(currentState.title)
            }
            is UACModuleState.Failed -> {
                LaunchedEffect(currentState) { refreshAction.invoke() }
                // This effect and the one above share the same key but run independently, so each
                // distinct failure clears the spinner and shows a single toast. No list or empty
                // view is drawn in this state.
                LaunchedEffect(currentState) { MAToast.makeText(context, currentState.msg, Toast.LENGTH_SHORT) }
            }
            is UACModuleState.Loading -> {
                // Shows shimmer placeholders shaped like quiz rows until data or an error arrives.
                UACQuizLoader()
            }
            is UACModuleState.ShowData -> {
                // This runs on every recomposition of the ShowData branch, not once per state.
                KUtility.setTitleInfoDetails(context, currentState.title, currentState.count, currentState.infoDetails)
                val dataList = currentState.dataList
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .zIndex(-1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    LazyColumn(
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp),
                    ) {

                        // Rows are built by index from the list held in this state. A new list
                        // only shows up through a new ShowData value.
                        items(dataList.size) { index ->
                            ShowQuizItem(RoundedCornerShape(5.dp), dataList[index], startForResult)
                            // Only the last row triggers the check, and only when the state is not
                            // already paging. For example, with 10 items that is index 9.
                            if (index == dataList.size - 1 && !currentState.isPaging) {
                                CheckLastItemAndFetchNextPage(currentState, onLoadMore)
                            }
                        }
                    }

                    // scale = false keeps the indicator at full size instead of growing it as the
                    // user pulls.
                    PullRefreshIndicator(
                        refreshing = isRefreshing.value,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh),
                        scale = false
                    )
                }
                // Runs once each time the data state changes, so a spinner left over from a
                // pull is cleared once the list is shown.
                LaunchedEffect(currentState) { refreshAction.invoke() }
            }
        }

    } else {
        // This is called from composition, so it runs again on any recomposition while the device
        // is offline.
        closeActivity()
    }
}

/**
 * Matches ShowQuizItem's layout so the loading view lines up with real rows: a 100×70 dp tile with
 * 10 dp padding, then a 20 dp title bar and a 12 dp line, all painted in the divider color.
 */
@Composable
fun QuizShimmerItem() {
    val dividerColor = colorResource(R.color.divider_color)
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                .width(100.dp)
                .height(70.dp)
                .background(dividerColor, RoundedCornerShape(8.dp))
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 15.dp, horizontal = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .height(20.dp)
                    .background(dividerColor, RoundedCornerShape(8.dp))
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                    .height(12.dp)
                    .background(dividerColor, RoundedCornerShape(8.dp))
            )
        }
    }
}

@Composable
fun UACQuizLoader(){
    // The shimmer is applied to the whole column, so all five placeholder rows animate together.
    LazyColumn(
        modifier = Modifier.shimmer(),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp),
    ) {
        items(5) {
            QuizShimmerItem()
        }
    }
}

/**
 * The whole row and its button both call openQuizActivity with the same model and launcher, so
 * either tap starts the same quiz.
 */
@Composable
fun ShowQuizItem(shape:RoundedCornerShape, model: UACModuleModel, startForResult:ManagedActivityResultLauncher<Intent, ActivityResult> ) {
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .padding(bottom = 2.dp)
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .clip(shape)
            .background(colorResource(R.color.cardWhite))
            .clickable { openQuizActivity(
                context = context,
                launcher = startForResult,
                model = model
            ) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier.padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
        ) {
            // The thumbnail is chosen in this order: a non-empty imageUrl, then a non-empty
            // iconProperty, and otherwise a default image glyph on course_bg_default.
            if (model.imageUrl.isNotEmpty()) {
                SimpleDraweeViewComposable(
                    Modifier
                        .width(100.dp)
                        .height(70.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    R.drawable.placeholder_1,
                    model.imageUrl
                )
            } else if (model.iconProperty.isNotEmpty()) {
                // iconProperty is read as colon-separated parts: part 0 is the icon name, part 1
                // the background color and part 2 the icon color. For example, a:b:c gives icon a,
                // background b and icon color c. Parts after the third are ignored, and indexes 1
                // and 2 are read without checking how many parts there are.
                val data = model.iconProperty.split(":").toTypedArray()
                val icon = data[0]
                val bckColor = data[1].getColorInt().toComposeColor()
                val iconColor = data[2].getColorInt().toComposeColor()
                Box(
                    Modifier
                        .width(100.dp)
                        .height(70.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(bckColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = com.ms.engage.utils.KUtility.getFABIconString(icon),
                        color = iconColor,
                        modifier = Modifier
                            .background(bckColor)
                            .align(Alignment.Center),
                        fontSize = 26.sp,
                        fontFamily = com.ms.engage.utils.KUtility.getIconStyle(icon.startsWith("fab")),
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                Box(
                    Modifier
                        .width(100.dp)
                        .height(70.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(colorResource(R.color.course_bg_default)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Fallback when the quiz has neither an image URL nor an icon property. It
                    // uses the app-wide Font Awesome style from ConfigurationCache.
                    FontAwesomeText(
                        modifier = Modifier.align(Alignment.Center),
                        stringId = R.string.far_fa_image,
                        fontSize = 26.sp,
                        color = colorResource(R.color.white),
                        style = ConfigurationCache.fontAwesomeIconStyle
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Long titles are cut to two lines with an ellipsis, so every row keeps a bounded
            // height.
            Text(
                text = model.title,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // The closing text and its 3 dp spacer are left out entirely when closeDays is empty,
            // which moves the button up.
            if(model.closeDays.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = model.closeDays,
                    modifier = Modifier.padding(top = 1.dp),
                    color = colorResource(R.color.tracker_info_icon_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start,
                )
            }
            
            // The button label comes from the model's btnTxt, so the same button can read
            // differently for each quiz.
            Button(
                onClick = { openQuizActivity(
                    context = context,
                    launcher = startForResult,
                    model = model
                )
                },
                modifier = Modifier.padding(0.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.theme_color),
                    contentColor = colorResource(R.color.white)
                ),
                content = {
                    Text(
                        text = model.btnTxt,
                        color = colorResource(R.color.white),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            )

        }
    }
}

/**
 * Builds a QuizActivity intent carrying the quiz id and fixed flags: results hidden, opened from a
 * link, and opened from this screen. It then launches it through the result launcher, so the
 * reload in QuizzesComposeUI runs when the quiz closes.
 */
fun openQuizActivity(context:Context, launcher:ManagedActivityResultLauncher<Intent, ActivityResult> , model: UACModuleModel){
    val intent = Intent(context, QuizActivity::class.java)
    intent.putExtra("quizID", model.id)
    intent.putExtra("showResults", false)
    intent.putExtra("FROM_LINK", true)
    intent.putExtra("fromUACScreen", true)
    // Written to the shared provider before launch, so the id is already in place while the quiz
    // is open and when its result arrives. A later tap overwrites it.
    UACRepoProvider.uacModelID =
        model.id
    launcher.launch(intent)
    // Flag the host screen that an action was performed
    if (context is UnifiedActionCenterActivity) {
        context.isActivityPerformed = true
    }
}
