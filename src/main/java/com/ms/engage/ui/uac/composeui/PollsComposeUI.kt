/*
 * Builds the Compose screen that lists polls from UACModuleViewModel. PollsComposeUI asks for the
 * module list once when a network is available, then reacts to each state the view model exposes.
 * ShowData draws a pull-to-refresh LazyColumn filled by uacList, Empty draws an empty view and
 * Failed shows a toast, and Loading draws UACPollsLoader's shimmering placeholders. ShowPollItem
 * draws one clickable poll card that launches an activity through a result launcher whose results
 * go to MultiActionHandler. With no network nothing is drawn and closeActivity is called instead.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Intent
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
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.schedule.MultiActionHandler
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer

/**
 * The opt-in is needed because pullRefresh, rememberPullRefreshState and PullRefreshIndicator are
 * experimental Material APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PollsComposeUI(actionType: String, closeActivity: () -> Unit) {
    val model: UACModuleViewModel = viewModel()
    val viewModelRem = remember { model }
    // This flag is the one shared piece of refresh state: it drives the indicator's refreshing
    // value and is handed to both RefreshAction and PullRefreshHandler, so either of them can
    // change it.
    val listStateRefresh = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    val recalculateSidebar = RefreshAction(coroutineScope, listStateRefresh)


    // The check runs on every composition of this function, so losing the network at any
    // recomposition replaces the whole screen with a call to closeActivity.
    if (Utility.isNetworkAvailable(context)) {
        // The key is a constant, so the first load runs once when this branch enters composition
        // and not on each recomposition; isRefreshed and isUpdate are false to mark it as the
        // initial fetch rather than a pull.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(isRefreshed = false, isUpdate = false, actionType = actionType)
        }


        // The pull gesture reads listStateRefresh.value for its refreshing state, and a pull calls
        // the PullRefreshHandler built from the view model, the flag and the same actionType as
        // the initial load.
        val pullRefreshState = rememberPullRefreshState(
            refreshing = listStateRefresh.value,
            onRefresh = PullRefreshHandler(
                coroutineScope = rememberCoroutineScope(),
                listStateRefresh =listStateRefresh,
                model = viewModelRem,
                actionType = actionType
            )
        )

        // loadMore is built from the same view model and actionType and is passed to uacList along
        // with the list data.
        val loadMore = FooterAction(viewModelRem, actionType)
        // Keying on actionType rebuilds the handler only when the action type changes, so the
        // launcher below keeps the same result callback across recompositions.
        val onResult = remember(actionType) {
            MultiActionHandler<Unit>(
                actionType = actionType
            )
        }
        // The launcher starts an activity from an Intent and hands its ActivityResult to onResult;
        // it is passed down so list rows can open screens and report back.
        val startForResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = onResult
        )


        // collectAsState subscribes to stateExpose, so every new state the view model emits
        // recomposes this when and picks one of the four branches.
        when (val state = viewModelRem.stateExpose.collectAsState().value) {
            is UACModuleState.ShowData -> {
                // The title, count and info details are pushed to the host through KUtility each
                // time ShowData is composed, before the list is drawn.
                KUtility.setTitleInfoDetails(context, state.title, state.count, state.infoDetails)
                val dataList = state.dataList
                // pullRefresh on the enclosing Box makes the whole list area respond to the pull
                // gesture, and the Box stacks the indicator over the LazyColumn.
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .zIndex(-1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    LazyColumn(
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
                    ) {
                        uacList(startForResult = startForResult, dataList = dataList,state=state, loadMore = loadMore)
                    }
                    // scale = false keeps the indicator at full size instead of growing it with
                    // pull distance, and TopCenter alignment overlays it on the top of the list.
                    PullRefreshIndicator(
                        listStateRefresh.value,
                        pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh),
                        scale = false
                    )

                }
            }

            is UACModuleState.Empty -> {
                // Empty and Failed end the pull indicator; a pull on the list ends it itself once
                // the reload is answered (PullRefreshHandler).
                recalculateSidebar.invoke()
                KUtility.setTitleInfoDetails(context, state.title, state.count, state.infoDetails)
                // Only the state's title is passed on, so the empty view shows the same title that
                // was just set on the host.
                ShowEmptyView(title = state.title)
            }

            is UACModuleState.Failed -> {
                recalculateSidebar.invoke()
                // Shown once per Failed state, not on every recomposition.
                LaunchedEffect(state) { MAToast.makeText(context, state.msg, 0) }
            }

            is UACModuleState.Loading -> {
                // While loading, placeholder rows stand in for the list and no pull-to-refresh is
                // attached.
                UACPollsLoader()
            }


        }
    } else
        closeActivity()

}


/**
 * Draws one grey placeholder shaped like a poll card: a 30dp square where the icon goes and two
 * rounded bars for the title and date lines, all filled with divider_color through
 * createRoundedBackground with a radius of 8f.
 */
@Composable
fun PollShimmerItem() {
    val divider = colorResource(R.color.divider_color)
    // IntrinsicSize.Min makes the row as tall as its tallest child, so the square and the text
    // bars line up in height.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min).fillMaxWidth()
            ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier =8f.createRoundedBackground(
                Modifier
                    .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                    .width(30.dp)
                    .height(30.dp),
                divider
            )
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = 8f.createRoundedBackground(
                    Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .height(20.dp),
                    divider
                )
            )
            Box(
                modifier = 8f.createRoundedBackground(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .height(12.dp), divider
                )
            )
        }
    }
}

/**
 * Draws one poll as a clickable card: a chart icon, the title cut to two lines with an ellipsis,
 * and the closing date when one is set. The caller supplies the shape, so it can round corners
 * differently by position, and a click goes to SurveyClickAction with the context, the poll model
 * and the result launcher.
 */
@Composable
fun ShowPollItem(
    shape: RoundedCornerShape, model: UACModuleModel,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .padding(bottom = 2.dp)
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .clip(shape)
            .background(colorResource(id = R.color.cardWhite))
            .clickable(
                onClick = SurveyClickAction(context, model, startForResult)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        FontAwesomeText(
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, bottom = 10.dp),
            text = R.string.far_fa_chart_bar,
            color = colorResource(R.color.task_icon_color),
            textSize = 16.sp,
            fontAwesomeIconStyle = ConfigurationCache.fontAwesomeIconStyle
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            Text(
                text = model.title,
                fontSize = 18.sp,
                color = colorResource(R.color.black_dark),
                fontWeight = FontWeight.Normal,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth()
            )

            // Voting close date
            if (model.closeDate.isNotEmpty()) {
                // The date block is only composed when closeDate is non-empty, so cards without a
                // closing date keep just the title.
                Spacer(modifier = Modifier.height(3.dp))
                // closeDate is held as a string, parsed to a Long timestamp and formatted by
                // TimeUtility, and the result is appended after the localized voting_closes label.
                Text(
                    text = context.getString(R.string.voting_closes) + " " + TimeUtility.formatTimeOfByUserDate(
                        model.closeDate.toLong()
                    ),
                    color = colorResource(R.color.tracker_info_icon_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.padding(top = 1.dp)
                )
            }
        }
    }
}


@Composable
fun UACPollsLoader() {
    // Applying shimmer to the LazyColumn animates all placeholder items together as one block.
    LazyColumn(
        modifier = Modifier.shimmer(),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
    ) {
        // The count is fixed at ten and is not tied to any data, so the loader always shows ten
        // placeholder rows.
        repeat(10) {
            item {
                PollShimmerItem()
            }
        }
    }
}
