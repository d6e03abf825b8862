/*
 * Shows the surveys list of the action center with Jetpack Compose. SurveysComposeUI asks
 * UACModuleViewModel for the module list of one action type and turns each UACModuleState it emits
 * into a shimmer placeholder, an empty view, a pull-to-refresh list or a toast. Tapping a survey
 * card or its button goes through openSurveyActivity, which starts SurveyActivity through an
 * activity-result launcher. When that activity returns, UACRepoProvider.updateModuleList is called
 * for the same action type. UACRepoProvider also holds the id of the last opened survey and the
 * loading flag that the pull-to-refresh loop polls.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Context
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
import androidx.compose.ui.zIndex
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.SurveyActivity
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Placeholder shown while the state is Loading: one SurveyShimmerItem in a lazy list with the same
 * 10 dp horizontal and 15 dp vertical padding as the real list, so the first real row lands where
 * the placeholder was.
 */
@Composable
fun UACSurveyLoader() {
    LazyColumn(
        modifier = Modifier.shimmer(),
        content = {
            item { SurveyShimmerItem() }
        },
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp),
    )
}

/**
 * The opt-in is needed because pullRefresh, rememberPullRefreshState and PullRefreshIndicator are
 * experimental Material APIs. The screen needs a network: without one it renders nothing and calls
 * closeActivity instead.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SurveysComposeUI(actionType: String, closeActivity:() -> Unit) {
    val model = viewModel<UACModuleViewModel>()
    val viewModelRem = remember { model }
    // Remembered so the refresh flag survives recomposition; it is set only by a pull and cleared
    // once the pull's reload is answered.
    val isRefreshing = remember {  mutableStateOf(false) }
    // Scope used only by refreshView to clear the refresh flag outside the composition pass that
    // reads it.
    val coroutineScope =  androidx.compose.runtime.rememberCoroutineScope()
    val context = LocalContext.current
    // Ends the pull-to-refresh indicator
    val refreshView: () -> Unit = {
        coroutineScope.launch { isRefreshing.value = false }
    }
    // Checked on every composition. So if the network drops, closeActivity runs on the next
    // recomposition, even while a list is shown.
    if(Utility.isNetworkAvailable(context)) {
        // The key is constant, so the first load runs once each time this branch enters
        // composition. Both flags are false, which means neither a pull-to-refresh nor a footer
        // request.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(false, false, actionType)
        }
        // A separate scope for the pull handler, so the polling loop below is not tied to
        // refreshView's launches.
        val refreshScope = rememberCoroutineScope()
        val pullRefreshState =
            rememberPullRefreshState(
                refreshing = isRefreshing.value, onRefresh = {
                    refreshScope.launch {
                        isRefreshing.value = true
                        // The first flag marks this load as a pull-to-refresh; the indicator stays
                        // on until it is answered, whether or not the list changed (an unchanged
                        // list emits no new state).
                        viewModelRem.getModuleList(true, false, actionType)
                        // Polls every 100 ms until this action type stops loading. For example, a
                        // reload that takes 350 ms leaves the loop on the fourth check, at about
                        // 400 ms. If the load has already finished, the flag clears at once.
                        while (UACRepoProvider.isLoading(actionType)) delay(100)
                        isRefreshing.value = false
                    }
                }
            )
        // Handed to UacListContentLambda as the footer action. It reloads with only the second
        // flag set.
        val actionOnFooter: () -> Unit = {
            viewModelRem.getModuleList(false, true, actionType)
        }
        // The result callback is remembered per actionType, so the launcher keeps a stable
        // callback across recompositions. The ActivityResult is ignored: any return from
        // SurveyActivity, including a cancel, triggers updateModuleList.
        val surveyLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = remember(actionType) {
                { _: ActivityResult -> UACRepoProvider.updateModuleList(actionType) }
            }
        )

        // Each state emitted by the view model recomposes this block; Empty and Failed also end
        // the refresh indicator.
        when (val uiState = viewModelRem.stateExpose.collectAsState().value) {
            is UACModuleState.Loading -> UACSurveyLoader()

            is UACModuleState.Empty -> {
                // An empty list can answer a pull, so the indicator is cleared here as well as by
                // the polling loop.
                refreshView()
                // Empty and ShowData both pass the state's title, count and info details, with the
                // context, to KUtility.setTitleInfoDetails. This repeats on every recomposition of
                // these branches.
                KUtility.setTitleInfoDetails(context, uiState.title, uiState.count, uiState.infoDetails)
                ShowEmptyView(uiState.title)
            }
            is UACModuleState.ShowData -> {
                KUtility.setTitleInfoDetails(context, uiState.title, uiState.count, uiState.infoDetails)
                val list = uiState.dataList
                // pullRefresh attaches the drag gesture to the whole box. zIndex(-1f) draws the
                // box below its siblings in the parent.
                Box(Modifier
                    .pullRefresh(pullRefreshState)
                    .zIndex(-1f)) {
                    // The items come from UacListContentLambda, built from the data list, the
                    // state, the launcher and the footer action. It is invoked on this
                    // LazyListScope as its receiver.
                    LazyColumn(
                        content = {
                            UacListContentLambda<Unit>(list, uiState, surveyLauncher, actionOnFooter).invoke(this)
                        },
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
                    )
                    // Declared after the list, so it draws on top of it, centred at the top. With
                    // scale set to false, the indicator does not grow as the user drags.
                    PullRefreshIndicator(
                        refreshing = isRefreshing.value,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(id = R.color.gray_holo_light),
                        contentColor = colorResource(id = R.color.pull_to_refresh),
                        scale = false
                    )
                }
            }
            is UACModuleState.Failed -> {
                // A failed reload must also stop the pull indicator, or it would keep spinning.
                refreshView()
                // The message is shown once per Failed state, not on each recomposition.
                LaunchedEffect(uiState) { MAToast.makeText(context, uiState.msg, 0) }
            }
        }
    } else closeActivity()
}

/**
 * One survey card. On the left is a 100 by 70 dp thumbnail, chosen in this order: the image URL if
 * there is one, then the icon property, then a default image glyph. On the right are the title, an
 * optional closing-days line and a button. Tapping the card or the button opens the survey through
 * the same launcher.
 */
@Composable
fun ShowSurveyItem(shape: RoundedCornerShape, model: UACModuleModel, startForResult : ManagedActivityResultLauncher<Intent, ActivityResult>){
    val context = LocalContext.current
    Row(modifier = Modifier
        .padding(bottom = 2.dp)
        .height(IntrinsicSize.Min)
        .fillMaxWidth()
        .clip(shape)
        .background(colorResource(R.color.cardWhite))
        .clickable { openSurveyActivity(context, startForResult, model) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){
        Box(modifier = Modifier.padding(start = 10.dp, end = 0.dp, top = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.TopStart) {
            if (model.imageUrl.isNotEmpty()) {
                SimpleDraweeViewComposable(
                    modifier = Modifier.width(100.dp).height(70.dp).clip(RoundedCornerShape(5.dp)),
                    placeholderRes = R.drawable.placeholder_1,
                    url = model.imageUrl
                )
            } else if (model.iconProperty.isNotEmpty()) {
                // iconProperty must hold at least three colon-separated parts: icon name,
                // background colour and text colour. For example, "a:b:c" splits into "a", "b" and
                // "c". With fewer parts, the indexing below throws.
                val iconInfo = model.iconProperty.split(":")
                val iconText = iconInfo[0]
                val bgIntColor = iconInfo[1].getColorInt().toComposeColor()
                val textIntColor = iconInfo[2].getColorInt().toComposeColor()
                Box(
                    modifier = Modifier.width(100.dp).height(70.dp).clip(RoundedCornerShape(5.dp)).background(bgIntColor),
                    contentAlignment = Alignment.Center,
                ) {
                    // Icon names that start with "fab" pass true to getIconStyle, so they get a
                    // different font family than other names.
                    Text(
                        text = KUtility.getFABIconString(iconText),
                        modifier = Modifier
                            .background(bgIntColor)
                            .align(Alignment.Center),
                        color = textIntColor,
                        fontSize = 26.sp,
                        fontFamily = KUtility.getIconStyle(iconText.startsWith("fab")),
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // Used when there is neither an image nor an icon: a white far_fa_image glyph on
                // the default course background, drawn in the font-awesome style from
                // ConfigurationCache.
                Box(
                    modifier = Modifier.width(100.dp).height(70.dp).clip(RoundedCornerShape(5.dp))
                        .background(
                            colorResource(id = R.color.course_bg_default)
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    FontAwesomeText(
                        Modifier.align(alignment = Alignment.Center),
                        text = R.string.far_fa_image,
                        fontSize = 26.sp,
                        color = colorResource(id = R.color.white),
                        fontFamily = ConfigurationCache.fontAwesomeIconStyle
                    )
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            // The title is limited to two lines; longer text ends in an ellipsis.
            Text(
                text = model.title,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = com.ms.engage.R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The closing-days line and its 3 dp spacer appear only when the text is non-empty, so
            // cards without it are shorter.
            if (model.closeDays.isNotEmpty()) {
                Spacer(
                    Modifier
                        .height(3.dp)
                )
                Text(
                    text = model.closeDays,
                    modifier = Modifier.padding(start = 0.dp, end = 0.dp, top = 1.dp),
                    color = colorResource(id = com.ms.engage.R.color.tracker_info_icon_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start
                )
            }
            // The label comes from SurveyButtonContent(model). The click does the same as tapping
            // the card.
            Button(
                onClick = { openSurveyActivity(context, startForResult, model) },
                modifier = Modifier.padding(0.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = com.ms.engage.R.color.theme_color),
                    contentColor = colorResource(id = com.ms.engage.R.color.white)
                ),
                content = {SurveyButtonContent(model)}
            )
        }
    }
}

/**
 * Grey blocks that mirror ShowSurveyItem's layout: a 100 by 70 dp thumbnail, a 20 dp title bar and
 * a 12 dp line, all with 8 dp corners. The shimmer animation comes from the parent list's
 * modifier, not from here.
 */
@Composable
fun SurveyShimmerItem(){
    val color = colorResource(id = R.color.divider_color)
    val radius = 8f
    Row(modifier = Modifier
        .height(IntrinsicSize.Min)
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){
        Box(modifier = Modifier
            .padding(start = 10.dp, end = 0.dp, top = 10.dp, bottom = 10.dp)
            .width(100.dp)
            .height(70.dp)
            .background(color, RoundedCornerShape(radius.dp)))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) { Box(modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp)
            .height(20.dp)
            .background(color, RoundedCornerShape(radius.dp)))
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                .height(12.dp)
                .background(color, RoundedCornerShape(radius.dp)))
            }
    }
}

/**
 * Builds the SurveyActivity intent with the survey id, showResults set to false, and FROM_LINK and
 * fromUACScreen set to true. It stores the id in UACRepoProvider.uacModelID before launching, then
 * starts the activity through the caller's launcher, so the launcher's result callback runs when
 * the survey returns.
 */
fun openSurveyActivity(context: Context,surveyLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,  item: UACModuleModel) {
    val i = Intent(context, SurveyActivity::class.java)
    i.putExtra("surveyID", item.id)
    i.putExtra("showResults", false)
    i.putExtra("FROM_LINK", true)
    i.putExtra("fromUACScreen", true)
    UACRepoProvider.uacModelID = item.id
    surveyLauncher.launch(i)
    // Set only when the context is that activity itself; any other context skips the flag.
    if (context is UnifiedActionCenterActivity) {
        context.isActivityPerformed = true
    }
}
