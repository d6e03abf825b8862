/*
 * Renders an approvals screen in Compose, driven by the state flow of UACModuleViewModel. While
 * the network is available, it requests the module list once. It then shows a shimmer placeholder
 * while loading, an empty view, a failure toast, or a pull-to-refresh card of items. The isFocused
 * flag drives the refresh spinner: a pull sets it, and it is cleared when the repository stops
 * loading or a Failed or Empty state arrives. Tapping a row or its button goes through
 * handleItemClick, which either opens UACApprovalActionActivity with the model as JSON or shows an
 * alert.
 */
package com.ms.engage.ui.uac.composeui

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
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
import com.google.gson.Gson
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws one placeholder row: a 48dp square and two bars, 20dp and 12dp high, all in the divider
 * colour. The shapes follow the image and text column of ShowApprovalItem, so the loading screen
 * roughly matches the loaded layout.
 */
@Composable
fun ApprovalShimmerItem() {
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Uses the same start, top and bottom padding of 10dp as the image box in
        // ShowApprovalItem, so the square sits where the real thumbnail will appear.
        Box(
            modifier = UiHelper.createRoundedBackground(
                cornerRadius = 8f,
                modifier = Modifier
                    .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                    .width(48.dp)
                    .height(48.dp),
                color = colorResource(R.color.divider_color)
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
                modifier = UiHelper.createRoundedBackground(
                    cornerRadius = 8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .height(20.dp),
                    color = colorResource(R.color.divider_color)
                )

            )

            Box(
                modifier = UiHelper.createRoundedBackground(
                    cornerRadius = 8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                        .height(12.dp),
                    color = colorResource(R.color.divider_color)
                )

            )

        }


    }
}

/**
 * actionType selects which module list the view model loads. It is passed to every load and
 * hidden-event call. closeActivity is called instead of drawing anything whenever the network
 * check fails during a composition.
 */
@Composable
fun ApprovalsComposeUI(actionType: String, closeActivity: () -> Unit) {

    val modalList: UACModuleViewModel = viewModel()
    // Wraps the view-model instance in remember so the same reference is captured by the lambdas
    // below across recompositions.
    val viewModelRem = remember { modalList }
    val isFocused = remember {
        mutableStateOf(false)
    }
    val scope = rememberCoroutineScope()
    val mContext = LocalContext.current
    // Clears the refresh flag in a coroutine. It runs on every composition of the Failed and Empty
    // branches, so a pull that ends in either state does not leave the spinner showing. The check
    // skips writing when the flag is already false.
    val updateDataCall: () -> Unit = {
        scope.launch {
            if (isFocused.value) {
                isFocused.value = false
            }
        }
    }

    // Evaluated on each recomposition, not just the first. If connectivity is lost later, the next
    // recomposition calls closeActivity instead of drawing the list.
    if (Utility.isNetworkAvailable(mContext)) {

        // The constant key makes this initial load run once each time the composable enters
        // composition. It passes false as the first argument, where the pull-to-refresh call
        // passes true.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(false, false, actionType)
        }

        // Shadows the outer scope. The refresh coroutine below is launched in this one.
        val scope = rememberCoroutineScope()
        // The refreshing value is read from isFocused, so the indicator state follows the flag set
        // and cleared inside onRefresh.
        val state = rememberPullRefreshState(
            refreshing = isFocused.value,
            onRefresh = {
                scope.launch {
                    delay(100)
                    isFocused.value = true
                    // The repository is then polled every 100 ms until it stops loading for this
                    // actionType. The flag is cleared after that.
                    viewModelRem.getModuleList(true, false, actionType)
                    // The spinner stays until the reload is answered, whether or not the list
                    // changed (an unchanged list emits no new state).
                    while (UACRepoProvider.isLoading(actionType)) delay(100)
                    isFocused.value = false
                }
            }
        )

        // Footer button callback handed to ListBuilder. It only forwards the hidden event for this
        // actionType to the view model.
        val onClick: () -> Unit = {
            viewModelRem.sendHiddenEvent(actionType)

        }


        // Keyed on the context, so the dispose block runs when this UI leaves composition or the
        // context changes. In both cases it pushes the title, count and details taken from the
        // latest exposed state back to the host.
        DisposableEffect(mContext) {
            onDispose {
                val info = KUtility.getTitleInfoDetails<UACModuleState>(viewModelRem.stateExpose)
                KUtility.setTitleInfoDetails(
                    mContext, info.first, info.second, info.third
                )
            }
        }


        // Each new emission from the state flow recomposes this function and selects exactly one
        // branch of the when below.
        val onUIShow: UACModuleState = viewModelRem.stateExpose.collectAsState().value
        when (onUIShow) {
            is UACModuleState.Failed -> {
                // Stops any running refresh spinner before the error toast is shown.
                updateDataCall.invoke()
                // The toast is issued once per Failed state, not on every recomposition.
                LaunchedEffect(onUIShow) { MAToast.makeText(mContext, onUIShow.msg, 0) }


            }

            is UACModuleState.Empty -> {
                updateDataCall.invoke()
                // Runs on every recomposition in this state, so the host's title and count always
                // match the current Empty state.
                KUtility.setTitleInfoDetails(
                    mContext, onUIShow.title, onUIShow.count, onUIShow.infoDetails
                )
                ShowEmptyView(title = onUIShow.title)


            }

            is UACModuleState.Loading -> {
                // A Loading state replaces the whole screen with 22 shimmer placeholder rows.
                UACApprovalsLoader()

            }

            is UACModuleState.ShowData -> {
                // Title info is set here too, so after a refresh the header shows the count that
                // came with the new ShowData.
                KUtility.setTitleInfoDetails(
                    mContext, onUIShow.title, onUIShow.count, onUIShow.infoDetails
                )

                val list = onUIShow.dataList

                // pullRefresh sits on the outer box so a drag anywhere over the card triggers
                // onRefresh. The negative zIndex draws this box beneath its siblings.
                Box(
                    modifier = Modifier
                        .pullRefresh(state)
                        .padding(10.dp)
                        .zIndex(-1f),
                    contentAlignment = Alignment.TopStart
                ) {

                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = colorResource(R.color.cardWhite),
                        )
                    ) {
                        ListBuilder(
                            itemList = list,
                            uacModuleState = onUIShow,
                            onFooterBtnClick = onClick
                        )
                    }



                    // Overlays the spinner at the top centre of the box. It spins while isFocused
                    // is true, and scale is off, so it does not grow with the drag.
                    PullRefreshIndicator(
                        isFocused.value,
                        state,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh),
                        scale = false
                    )

                }
            }
        }
    } else {
        closeActivity()
    }
}


/**
 * Draws one approval row. The thumbnail comes from imageUrl if present, otherwise from
 * iconProperty, otherwise a default image glyph. Tapping the whole row or its button runs the same
 * handleItemClick.
 */
@Composable
fun ShowApprovalItem(model: UACModuleModel) {
    val mContext = LocalContext.current
    Row(
        modifier = Modifier
            .padding(bottom = 2.dp)
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .background(colorResource(R.color.cardWhite))
            .clickable {
                handleItemClick(mContext, model)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            if (model.imageUrl.isNotEmpty()) {
                SimpleDraweeViewComposable(
                    modifier = Modifier
                        .width(48.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    placeholderRes = R.drawable.placeholder_1,
                    url = model.imageUrl,

                    )
            } else if (model.iconProperty.isNotEmpty()) {
                // iconProperty holds "icon:backgroundColor:textColor"
                val property = model.iconProperty.split(":").toTypedArray()
                // Indexes 0 to 2 are read, so the property string must have at least three
                // colon-separated parts. For "fab-x:#336699:#222222", the icon is "fab-x", the
                // background is #336699 and the text is #222222.
                val iconName = property[0]
                val backgroundColor = property[1].getColorInt().toComposeColor()

                // A text colour of exactly four characters is replaced by white. For example,
                // "#000" becomes "#ffffff", while "#222222" is kept as it is.
                val textColor = (if (property[2].length == 4) "#ffffff" else property[2])
                    .getColorInt().toComposeColor()

                Box(
                    modifier = Modifier
                        .width(48.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(backgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    // The glyph comes from getFABIconString. The icon font is chosen by whether
                    // the icon name starts with "fab".
                    Text(
                        text = KUtility.getFABIconString(iconName),
                        modifier = Modifier
                            .background(backgroundColor)
                            .align(Alignment.Center),
                        color = textColor,
                        fontSize = 20.sp,
                        fontFamily = KUtility.getIconStyle(iconName.startsWith("fab")),
                        textAlign = TextAlign.Center,
                    )
                }
            } else {
                // Used when neither an image URL nor an icon property is set. It shows a white
                // image glyph on the default course background.
                Box(
                    modifier = Modifier
                        .width(48.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(colorResource(R.color.course_bg_default)),
                    contentAlignment = Alignment.TopStart
                ) {
                    FontAwesomeText(
                        modifier = Modifier.align(Alignment.Center),
                        icon = R.string.far_fa_image,
                        fontSize = 20.sp,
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
            horizontalAlignment = Alignment.Start
        ) {
            // The title wraps to at most two lines, then ends with an ellipsis.
            Text(
                text = model.title,
                modifier = Modifier
                    .fillMaxWidth(),
                color = colorResource(R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2


            )
            // The subtitle and count-description lines are drawn only when their text is
            // non-empty. Each has its own 3dp spacer, so empty fields leave no gap.
            if (model.subTitle.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))

                Text(
                    text = model.subTitle,
                    modifier = Modifier
                        .padding(top = 1.dp),
                    color = colorResource(R.color.tracker_info_icon_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start


                )
            }
            if (model.countDescription.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))

                Text(
                    text = model.countDescription,
                    modifier = Modifier
                        .padding(top = 1.dp),
                    color = colorResource(R.color.uac_count_text_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start


                )
            }

            Spacer(modifier = Modifier.height(3.dp))

            // The button has no content of its own and repeats the row's click handler, so both
            // targets open the same item.
            Button(
                onClick = {
                    handleItemClick(mContext, model)
                },
                modifier = Modifier
                    .padding(0.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.theme_color),
                    contentColor = colorResource(R.color.white)
                ),
            ) {}

        }
    }
}


/**
 * Shows 22 identical placeholder rows. The shimmer modifier is applied to the whole column, so
 * every row animates together.
 */
@Composable
fun UACApprovalsLoader() {
    LazyColumn(
        modifier = Modifier
            .shimmer(),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
    ) {
        repeat(22) {
            item {
                ApprovalShimmerItem()
            }
        }

    }
}


/**
 * Does nothing unless the context is a UnifiedActionCenterActivity. Listed object types open the
 * action screen only when the server version check passes and get an unavailability alert
 * otherwise. Every other type gets the common alert, whatever the server version. For example,
 * "post" on an older server shows str_unavailable_info, while "poll" always shows
 * str_unavailable_info_common.
 */
fun handleItemClick(current: Context, model: UACModuleModel) {
    // The server version is read before the type check, so it is computed even for types that
    // never use it.
    val isServerVersion19: Boolean = Utility.isServerVersion19_0(current)
    if (current is UnifiedActionCenterActivity) {
        when ((model.objectType)) {
            "learnrating", "coursequestionanswer", "awardapproval", "joinrequest", "feedcomment",
            "documentrequest", "trackerrequest", "post", "feed" -> {
                if (isServerVersion19) {
                    (current).isActivityPerformed = true
                    val intent = Intent(current, UACApprovalActionActivity::class.java)
                    // The whole model is passed to the next activity as a Gson JSON string under
                    // the extra key "model".
                    intent.putExtra("model", Gson().toJson(model))
                    current.startActivity(intent)
                } else {
                    UiUtility.showAlertDialogWithHtmlText(
                        current as Activity,
                        current.getString(R.string.str_unavailable_info),
                        current.getString(R.string.str_unavailable_on_mobile)
                    )
                }
            }

            else -> {
                // Needs the Activity cast for the dialog. Inside this branch the earlier type
                // check already guarantees the context is an activity.
                UiUtility.showAlertDialogWithHtmlText(
                    current as Activity,
                    current.getString(R.string.str_unavailable_info_common),
                    current.getString(R.string.str_unavailable_on_mobile)
                )
            }
        }
    }


}
