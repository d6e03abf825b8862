/*
 * Shows a list of posts for one action type and keeps it in step with UACModuleViewModel.
 * PostsComposeUI first checks the network; without it, it closes the screen and draws nothing.
 * Otherwise it starts one load and redraws whenever stateExpose emits, choosing an empty view, an
 * error message, a shimmer list (UATPostLoader) or a pull-to-refresh list. The isRefreshing holder
 * is shared by the pull handler, the action listener and the indicator, so whichever clears it
 * hides the spinner. ShowPostItem draws a single post card, and PostShimmerItem draws a grey
 * placeholder with the same outline.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Intent
import android.graphics.Color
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.schedule.MultiActionHandler
import com.ms.engage.ui.task.siterollupsummary.FeedLoaderListAdapter
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import com.ms.assistantcore.ui.compose.UiHelper

/**
 * Grey placeholder row whose blocks sit where ShowPostItem puts its parts: a 100x70 dp thumbnail
 * with 10 dp start, top and bottom padding, then a short label bar and three text bars in a column
 * padded by 15 dp.
 */
@Composable
fun PostShimmerItem() {
    Row(Modifier
        .height(IntrinsicSize.Min)
        .fillMaxWidth(), verticalAlignment = Alignment.Top) {
        val shmmerColor = colorResource(id = R.color.divider_color)
       Box(
           UiHelper.createRoundedBackground(8f,
           Modifier
               .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
               .width(100.dp)
               .height(70.dp)
               ,shmmerColor)
       )

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The first bar has no top padding and the next three each add 10 dp above, so they
            // stack like the label, title, description and author lines.
            Box(
                UiHelper.createRoundedBackground(8f,Modifier
                    .width(50.dp)
                    .height(12.dp),shmmerColor)
            )
            Box(
                UiHelper.createRoundedBackground(8f,Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(20.dp),shmmerColor)
            )
            Box(
                UiHelper.createRoundedBackground(8f,Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(15.dp),shmmerColor)
            )
            Box(
                UiHelper.createRoundedBackground(8f,Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(12.dp),shmmerColor)
            )
        }
    }
}

/**
 * The pull-refresh APIs used here are marked experimental in Material, hence the opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PostsComposeUI(actionType: String, closeActivity: () -> Unit) {

    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so a rotation or
    // recomposition reuses the same state stream.
    val viewModel: UACModuleViewModel = viewModel()
    val viewModelRem = remember {
        viewModel
    }
    // Read by PullRefreshIndicator and passed into both PullRefreshHandler and FeedActionListener;
    // any of them writing false stops the indicator.
    val isRefreshing = remember {
        mutableStateOf(false)
    }
    val scope = rememberCoroutineScope()
    val mContext = LocalContext.current

    // Built anew on every recomposition and not remembered, but it always gets the same remembered
    // isRefreshing holder.
    val actionListener = FeedActionListener(scope, isRefreshing, 5)
    // The check runs on every recomposition, so losing the network later also reaches
    // closeActivity on the next redraw.
    if (Utility.isNetworkAvailable(mContext)) {
        // The key is a constant, so the first load starts once when this composable enters
        // composition and is not restarted by recomposition.
        LaunchedEffect(key1 = true) {
            viewModelRem.getModuleList(false, false, actionType)
        }
        val refreshScope = rememberCoroutineScope()
        // The indicator state reads isRefreshing on each recomposition, and a completed pull calls
        // PullRefreshHandler with the same view model and action type.
        val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing.value,
            onRefresh = PullRefreshHandler(refreshScope, isRefreshing, viewModelRem, actionType, 4))

        // Passed into the list content as the callback for loading further pages.
        val loadMoreData = FooterAction(viewModelRem, actionType, 4)
        // The launcher is registered before the state branch so the same remembered call happens
        // on every composition, whichever state is shown. Results from screens opened through it
        // go to MultiActionHandler.
        val startForResult =
            rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
                onResult = MultiActionHandler(actionType, 7)
            )
        // collectAsState subscribes to stateExpose, and each new emission recomposes this block.
        // Binding it to value lets each branch read that state's own fields.
        when (val value = viewModelRem.stateExpose.collectAsState().value) {
            is UACModuleState.Empty -> {
                // actionListener runs in the Empty and Failed states; a pull on the list ends its
                // indicator itself once the reload is answered (PullRefreshHandler).
                actionListener.invoke()
                // The title, count and info details are pushed to the screen header before the
                // empty view is drawn.
                KUtility.setTitleInfoDetails(mContext,
                    value.title,
                    value.count,
                    value.infoDetails)
                ShowEmptyView(value.title)
            }
            is UACModuleState.Failed -> {
                actionListener.invoke()
                // Keyed on the Failed value, so the message is raised once for each new failure
                // and not again on later recompositions of the same state.
                LaunchedEffect(value) {
                    MAToast.makeText(mContext,
                        value.msg,
                        Toast.LENGTH_SHORT)
                }
            }
            is UACModuleState.Loading -> {
                // Loading shows only the shimmer list; pull-to-refresh is not attached in this
                // state.
                UATPostLoader()
            }
            is UACModuleState.ShowData -> {
                KUtility.setTitleInfoDetails(mContext,
                    value.title,
                    value.count,
                    value.infoDetails)
                val list = value.dataList

                // pullRefresh on the wrapping Box catches over-scroll drags from the LazyColumn
                // inside it.
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .zIndex(-1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    LazyColumn(
                        modifier = Modifier,
                        contentPadding = PaddingValues(10.dp, 15.dp),
                        content = UacListContentLambda(4,
                            list,
                            value,
                            startForResult,loadMoreData)
                    )
                    // Declared after the list in the same Box, so it is drawn above the rows at
                    // the top centre.
                    PullRefreshIndicator(
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(id = R.color.gray_holo_light),
                        contentColor = colorResource(id = R.color.pull_to_refresh),
                        refreshing = isRefreshing.value,
                        state = pullRefreshState
                    )

                }
            }
        }
    } else closeActivity.invoke()
}

/**
 * Draws one post card. On the left is a 100x70 dp visual: the image URL if present, else a
 * coloured icon from iconProperty, else a default quote glyph. On the right are labels, the title,
 * the description and an author/time line, and a tap goes through SurveyClickAction with the given
 * launcher. uacPostModel must be non-null (each !! throws otherwise), and updatedAt must be
 * numeric when both it and createdBy are present.
 */
@Composable
fun ShowPostItem(
    shape: RoundedCornerShape,
    model: UACModuleModel,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val mContext = LocalContext.current
    // clip comes before background and clickable, so both the card colour and the press ripple
    // follow the given shape.
    Row(
        Modifier
            .padding(bottom = 2.dp)
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .clip(shape)
            .background(colorResource(id = R.color.cardWhite))
            .clickable(onClick = SurveyClickAction(mContext, model, startForResult, 3)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            Modifier.padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            if (model.imageUrl.isNotEmpty()) {
                Box(modifier = Modifier
                    .width(100.dp)
                    .height(70.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(colorResource(id = R.color.course_bg_default)),
                    contentAlignment = Alignment.Center) {
                    SimpleDraweeViewComposable(Modifier.width(100.dp).height(70.dp).clip(RoundedCornerShape(5.dp)),
                        R.drawable.placeholder_1,
                        model.imageUrl)
                }

            } else if (model.iconProperty.isNotEmpty()) {
                // icon name, background color and foreground color separated by ':'
                val properyArr = model.iconProperty.split(":")
                // Each index throws IndexOutOfBoundsException when fewer parts exist; for example,
                // "a:b" gives two parts, so reading index 2 fails.
                val icon = properyArr[0]
                val icon_bg_color = properyArr[1].getColorInt().toComposeColor()
                val icon_fg_color = properyArr[2].getColorInt().toComposeColor()

                Box(modifier = Modifier
                    .width(100.dp)
                    .height(70.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(icon_bg_color),
                    contentAlignment = Alignment.Center) {

                    // The icon name is mapped to its glyph text. A name starting with "fab"
                    // selects the brand font family, and any other name selects the regular icon
                    // style.
                    val c = KUtility.getFABIconString(icon)
                    Text(text = c,
                        modifier = Modifier
                            .background(icon_bg_color)
                            .align(Alignment.Center),
                        color = icon_fg_color,
                        fontSize = 26.sp,
                        fontFamily = KUtility.getIconStyle(icon.startsWith("fab")),
                        textAlign = TextAlign.Center,
                    )
                }

            } else {
                // This is the fallback when there is neither an image nor icon properties: a white
                // quote-left glyph in the style set in ConfigurationCache.
                Box(modifier = Modifier
                    .width(100.dp)
                    .height(70.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(colorResource(id = R.color.course_bg_default)),
                    contentAlignment = Alignment.TopStart) {
                    FontAwesomeText(Modifier.align(Alignment.Center),
                        R.string.far_fa_quote_left,
                        fontSize = 26.sp,
                        color = colorResource(id = R.color.white),
                        fancyIconStyle = ConfigurationCache.fontAwesomeIconStyle)
                }
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A custom label replaces the must-read and announcement badges. Without one, both
            // badges can appear together, 4 dp apart.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (model.uacPostModel!!.isCustomLabel) {
                    // The colour comes from the configuration map. A missing or empty entry falls
                    // back to "#4E5661", and a non-empty but unparsable value makes
                    // Color.parseColor throw IllegalArgumentException.
                    var customLabelBGColor = ConfigurationCache.colorConfigureMap["Custom_Label_Post"]
                    if(customLabelBGColor.isNullOrEmpty()){
                        customLabelBGColor="#4E5661"
                    }
                    Text(text = model.uacPostModel!!.customLabelText,
                        modifier = Modifier
                            .background(Color.parseColor(customLabelBGColor).toComposeColor(), RoundedCornerShape(3.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        fontSize = 12.sp,
                        color = colorResource(id = R.color.white),
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Start,
                    )
                } else {
                    if (model.uacPostModel!!.isMustRead) {
                        Text(text = stringResource(id = R.string.mustread),
                            modifier = Modifier
                                .background(colorResource(id = R.color.alert_red), RoundedCornerShape(3.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            fontSize = 12.sp,
                            color = colorResource(id = R.color.white),
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Start,
                        )

                    }



                    if (model.uacPostModel!!.isAnnouncement) {
                        Text(text = stringResource(id = R.string.announcement),
                            modifier = Modifier
                                .background(colorResource(id = R.color.gov_verified_color), RoundedCornerShape(3.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            fontSize = 12.sp,
                            color = colorResource(id = R.color.white),
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Start,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(3.dp))
            // The title may contain HTML. fromHtml renders it, and toString keeps only the plain
            // text, which is capped at two lines with an ellipsis.
            Text(text = KUtility.fromHtml(model.title).toString(),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight(590),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2)
            // The spacer sits inside the check, so an empty description leaves no extra gap.
            if (model.description.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(text = model.description,
                    modifier = Modifier,
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

            }
            // The author line is shown only when both the author and the update time are present.
            if (model.uacPostModel!!.createdBy.isNotEmpty() && model.uacPostModel!!.updatedAt.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))

                Row(Modifier.padding(top = 1.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start) {
                    Text(text = stringResource(id = R.string.by_txt) + " " + model.uacPostModel!!.createdBy,
                        color = colorResource(id = R.color.tracker_info_icon_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Start,
                    )
                    if (model.uacPostModel!!.updatedAt.isNotEmpty()) {

                        // A 2 sp solid circle glyph serves as the dot between the author name and
                        // the time.
                        FontAwesomeText(Modifier
                            .padding(start = 5.dp, end = 5.dp)
                            .align(Alignment.CenterVertically),
                            R.string.far_fa_circle,
                            fontSize = 2.sp,
                            colorResource(id = R.color.tracker_info_icon_color),
                            R.font.fa_solid_900)


                        // updatedAt is parsed with toLong, so a non-numeric value throws
                        // NumberFormatException during composition.
                        val timeForm = TimeUtility.formatTime(
                            model.uacPostModel!!.updatedAt.toLong())
                        Text(text = timeForm,
                            color = colorResource(id = R.color.tracker_info_icon_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1)
                    }
                }
            }
        }
    }
}

/**
 * Loading list: shimmer() on the LazyColumn animates every child at once. The content padding of
 * 10 dp horizontal and 15 dp vertical matches the data list, so the rows line up when the real
 * data replaces them.
 */
@Composable
fun UATPostLoader() {
    LazyColumn(
        modifier = Modifier.shimmer(),
        contentPadding = PaddingValues(10.dp, 15.dp),
        content = FeedLoaderListAdapter(27),
    )
}
