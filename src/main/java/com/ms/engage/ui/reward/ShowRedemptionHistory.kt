/*
 * Renders the reward redemption history screen with Jetpack Compose. ShowRedemptionHistory
 * collects the view model's state flow and, for each state, shows a shimmer placeholder, an empty
 * view or a paginated list whose rows are ShowHistoryItem cards. Each card builds its content from
 * RedemptionNameAndDateRow and RedemptionPointAndMessageRow. Tapping a card stores that
 * GiftCardHistory and opens a modal bottom sheet that shows ShowSelectedCard, which repeats the
 * same rows and adds the message and a resend button. Pull to refresh resets the view model's page
 * to 1, flushes its data and calls updateList on the IO dispatcher. Some error states raise a
 * toast from a LaunchedEffect keyed on the state.
 */
package com.ms.engage.ui.reward

import android.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.rememberCoroutineScope
import com.ms.engage.R
import com.ms.engage.ui.calendar.roundedBorder
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.GiftCardHistory
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Lays the timestamp and the label over each other in one Box: the date is aligned to the end and
 * the label to the start, so the label's end padding is what keeps the two from overlapping.
 */
@Composable
fun RedemptionNameAndDateRow(labelTxt: String, created: String) {
    // A 10-character value is treated as seconds and gets three zeros appended, so "1700000000"
    // becomes "1700000000000" in milliseconds. A value of any other length is passed on unchanged,
    // so it must already be in milliseconds.
    val created = if (created.length == 10) "${created}000" else created
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 5.dp)
    ) {
        // The string is parsed with toLong, so a created value that holds anything but an optional
        // sign and digits throws NumberFormatException while this row is composed.
        Text(
            text = TimeUtility.formatTimeOfByUserDate((created).toLong()),
            fontSize = 12.sp,
            color = colorResource(R.color.time_stamp_color),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 1.dp)
                .wrapContentWidth()
        )
        // The label is limited to one line and ellipsized. The 85dp end padding keeps room for the
        // date text aligned at the Box's end, because both Texts share the Box's full width.
        Text(
            text = Utility.decodeTags(labelTxt),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = colorResource(R.color.black),
                textAlign = TextAlign.Start
            ), modifier = Modifier
                .padding(end = 85.dp)
                .align(Alignment.CenterStart),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            softWrap = false
        )

    }
}

/**
 * Picks between two layouts on orderType. For "direct_remove" and "Others" it shows only the
 * removal message and a unit label. For any other value, including null or empty, it shows the
 * formatted points and then a small quantity text.
 */
@Composable
fun RedemptionPointAndMessageRow(points: String, isRedeemedByVisible: Boolean, redeem_removal_message: String?, orderType: String?) {
    Row(
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxHeight()
            .padding(start = 5.dp, top = 5.dp)
    )
    {
        // Uses the singular unit string only when the message is exactly "1". Otherwise str_points
        // is formatted with an empty argument, so only its fixed text becomes the unit label.
        var pointsLabel = if (redeem_removal_message == "1")
            stringResource(R.string.str_point_single)
        else
            String.format(stringResource(R.string.str_points), "")
        // isNullOrEmpty is checked first, so a null or empty orderType always falls into the else
        // branch. The comparison is exact and case-sensitive, so "others" does not match.
        if (!orderType.isNullOrEmpty() && (orderType.equals("direct_remove") || orderType.equals("Others"))) {
            Text(
                buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.black_dark),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(700)
                        )
                    ) {
                        // In this branch the message text takes the bold, large position that
                        // points takes in the other branch, and the points argument is not shown
                        // at all.
                        append(redeem_removal_message)
                    }
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.task_section_header),
                            fontSize = 14.sp,
                        )
                    ) {
                        // A leading space separates the unit label from the message within the
                        // same annotated string.
                        append(" $pointsLabel")
                    }
                }
            )
        } else {
            // points arrives already formatted by the caller, for example through str_points with
            // the record's points, so it is drawn as given.
            Text(
                text = points,
                fontSize = 20.sp,
                lineHeight = 25.sp,
                fontWeight = FontWeight(700),
                color = colorResource(R.color.black_dark)
            )
            // Recomputed with the same rule as above before it is used in the quantity text.
            pointsLabel = if (redeem_removal_message == "1")
                stringResource(R.string.str_point_single)
            else
                String.format(stringResource(R.string.str_points), "")
            // When isRedeemedByVisible is false, the message and label are wrapped in parentheses
            // and a null message becomes "0". For example, a message of "3" gives "(3 <label>)"
            // and null gives "(0 <label>)". When it is true, only the bare label is shown.
            var quantity =
                if (!isRedeemedByVisible) "(${redeem_removal_message ?: "0"} $pointsLabel)" else pointsLabel
            Text(
                text = quantity,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                fontWeight = FontWeight(400),
                color = colorResource(R.color.task_section_header),
                modifier = Modifier.padding(start = 3.dp, bottom = 3.dp),
            )
        }
    }
}

@Composable
@Preview
fun ShimmerHistoryItem() {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .shimmer()
    ) {
        // The 10dp padding matches the spacing the real rows are laid out with, so the placeholder
        // list has a similar rhythm.
        val padding = 10.dp
        Card(
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)
                .height(85.dp),
            elevation = 8.dp
        ) {

        }
    }
}

/**
 * Draws one caption/value pair for a detail sheet. key is the small caption and title is the
 * larger value below it. The value may gain the removal message in parentheses. isMessage adds a
 * divider under the pair, and the "redeemed by" row can show an info icon that opens the record's
 * message.
 */
@Composable
fun ShowBottomDialogItem(key: String, title: String, isMessage: Boolean, model: GiftCardHistory) {
    val ctx = LocalContext.current
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier.fillMaxWidth()
    ) {
        Column (
            verticalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(0.dp)
                .padding(end = 10.dp),
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = key,
                fontSize = 13.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight(400),
                color = colorResource(R.color.task_section_header),
                modifier = Modifier.padding(bottom = 5.dp),
            )
            // Compares key with localized resource text, so the extra text only appears when the
            // caller passes exactly the value string or the bare points label produced by the same
            // resources and locale.
            val isRedeemedByVisible = key == stringResource(R.string.str_value) || key == String.format(stringResource(R.string.str_points), "")
            Text(
                buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.black_dark),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400)
                        )
                    ) {
                        append(Utility.decodeTags(title))
                    }
                    // The parenthesized removal message is added only for those keys and only when
                    // the message is non-empty. For example, title "50" with message "2" shows "50
                    // (2)".
                    if (isRedeemedByVisible && !model.redeemption_removal_message.isNullOrEmpty()) {
                        withStyle(
                            style = SpanStyle(
                                color = colorResource(R.color.task_section_header),
                                fontSize = 14.sp,
                            )
                        ) {
                            append(" (${model.redeemption_removal_message})")
                        }
                    }
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                softWrap = false,
                modifier = Modifier.padding(end = 10.dp)
            )

            // The divider is drawn at 70% opacity of divider_color with 12dp vertical padding.
            if (isMessage) {
                Divider(
                    color = colorResource(id = R.color.divider_color).copy(alpha = 0.7f),
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .height(0.5.dp)

                )

            }
        }

        // Shown only on the row whose key is the "redeemed by" text, and only when the record has
        // a non-empty message. Tapping it opens a platform AlertDialog built on the current
        // context that shows that message.
        if (key == stringResource(R.string.str_redeemed_by) && !model.message.isNullOrEmpty()) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(bottom = 0.dp)
                    .clickable(onClick = {
                        AlertDialog.Builder(ctx).setMessage(model.message).show()
                    }),
                text = "circle-info",
                fontFamily = FontFamily(Font(R.font.fa_regular_400)),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                color = colorResource(R.color.theme_color),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Empty state: a circular gift icon above one note. The default empty availablePoints selects the
 * generic no-history text.
 */
@Composable
fun ShowEmptyViewRedemption(availablePoints: String = "") {
    // The vertical scroll makes this otherwise static column scrollable, so a drag on the empty
    // view still reaches the enclosing pull-to-refresh box.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.cardWhite))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(80.dp)
                .background(color = colorResource(id = R.color.profile_list_btn)),
            contentAlignment = Alignment.Center
        ) {
            FontAwesomeText(
                modifier = Modifier.size(24.dp),
                icon = R.string.far_fa_gift,
                fontSize = 22.sp,
                color = colorResource(id = R.color.black_dark)
            )
        }
        // A non-empty availablePoints is substituted into str_format_no_available, so the note
        // shows the user's point count instead of the no-history text.
        val noteTitle = if (availablePoints.isEmpty()) stringResource(R.string.str_no_redeem_history) else "${String.format(stringResource(R.string.str_format_no_available), availablePoints)}"
        Text(
            text = noteTitle,
            modifier = Modifier.padding(top = 10.dp),
            color = colorResource(id = R.color.grey_about),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }

}

/**
 * One history card plus its own bottom sheet. The open flag and the selected record are remembered
 * per card, so each list row controls its own sheet independently.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowHistoryItem(model: GiftCardHistory, viewModel: GiftCardHistoryViewModel?) {
    var openSheetCard by remember { mutableStateOf(false) }
    // Skipping the partially expanded state makes the sheet open fully expanded and close straight
    // to hidden.
    val skipPartiallyExpanded = true
    val bottomSheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded)
    // Holds the record the sheet shows. It is set only from this card's click, so it is always
    // this card's own model once opened.
    var selectedCard by remember { mutableStateOf<GiftCardHistory?>(null) }
    val scope = rememberCoroutineScope()
    Card(shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(R.color.cardWhite),
        elevation = 4.dp,
        modifier = Modifier
            .padding(vertical = 5.dp)
            .fillMaxWidth()
            .clickable {
                // selectedCard is assigned the non-null model just before the check, so
                // openSheetCard becomes true on every tap.
                scope.launch {
                    selectedCard = model
                    openSheetCard = selectedCard != null
                }
            }
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier
                    .padding(12.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Center
            ) {
                // The main column takes all width left after the badge column because of
                // weight(1f).
                RedemptionNameAndDateRow(
                    model.point_descp,
                    model.created
                )
                // redemption point
                RedemptionPointAndMessageRow(
                    String.format(stringResource(R.string.str_points), model.points),
                    model.isRedeemedByVisible,
                    model.redeemption_removal_message,
                    model.order_type
                )
            }

            // The badge column fills the row's height, and the badge card's weight(1f) stretches
            // it to that full height.
            Column(modifier = Modifier.fillMaxHeight()) {

                // The asymmetric corners (10dp top end, 30dp bottom start, square elsewhere) shape
                // the badge as a tab in the card's top-right corner.
                Card(
                    shape = RoundedCornerShape(
                        topEnd = 10.dp,
                        topStart = 0.dp,
                        bottomStart = 30.dp,
                        bottomEnd = 0.dp
                    ),
                    backgroundColor = colorResource(R.color.unread_notification_bg),
                    elevation = 0.dp,
                    modifier = Modifier
                        .weight(1f)
                ) {

                    Column(
                        modifier = Modifier
                            .padding(start = 7.dp, top = 7.dp, end = 13.dp, bottom = 7.dp),
                    ) {

                        // An empty removal count is shown as "0" through ifEmpty, so the badge
                        // never formats an empty string.
                        Text(
                            text = String.format(
                                stringResource(R.string.str_points),
                                model.redeemption_removal_count.ifEmpty { "0" }),
                            fontWeight = FontWeight.Bold,
                            color = colorResource(R.color.black),
                            fontSize = 20.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                }
            }


        }

    }

    // The sheet is in the composition only while the flag is true. Both a dismiss gesture and the
    // closeDialog callback from ShowSelectedCard clear it.
    if (openSheetCard) {
        ModalBottomSheet(
            sheetState = bottomSheetState,
            containerColor = colorResource(id = R.color.bottomSheetBG),
            onDismissRequest = { openSheetCard = false },
            content = {
                ShowSelectedCard(selectedCard, viewModel) {
                    openSheetCard = false
                }
            })
    }
}

/**
 * Screen entry point. It reads the current state from the view model's flows and maps each
 * GiftCardHistoryState to what is shown, inside a Scaffold and a PullToRefreshBox.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowRedemptionHistory(viewModel: GiftCardHistoryViewModel) {
    // remember keeps the first view model instance passed in, so later recompositions with another
    // instance keep using the first one for the rows.
    val viewModel2 = remember { viewModel }
    // collectAsState recomposes this screen on each new state emission, and the when block below
    // reads the latest value.
    val state = viewModel2.stateExpose.collectAsState().value
    val stateResendMessage = viewModel2.stateExposeResendMessage.collectAsState().value
    var openSheet by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // Read at composition time and passed to both the PullToRefreshBox and its indicator, so the
    // spinner shows whatever value the view model held at the last recomposition.
    val refreshState = viewModel.isRefreshing
    val ctx = LocalContext.current
    val pullToRefreshState = rememberPullToRefreshState()
    // The Scaffold's paddingValues are applied to the inner column and, for most contexts, to the
    // list, so content sits clear of any Scaffold bars.
    Scaffold(
        backgroundColor = colorResource(id = R.color.feed_list_bg),
        content = { paddingValues ->
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                state = pullToRefreshState,
                onRefresh = {
                    if (!viewModel.loading)
                        scope.launch(Dispatchers.IO) {
                            // The refresh runs only when the view model is not already loading, on
                            // the IO dispatcher. The page is reset to 1 and the old data flushed
                            // before updateList, so the reload starts from the first page.
                            viewModel.page=1
                            viewModel.flushResponseData()
                            viewModel.isRefreshing = true
                            viewModel.updateList()
                            viewModel.isRefreshing = false
                        }
                },
                isRefreshing = refreshState,
                indicator = {
                    ShowRefreshIndicator(
                        Modifier.align(Alignment.TopCenter),
                        refreshState,
                        pullToRefreshState = pullToRefreshState
                    )
                }
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(colorResource(id = R.color.feed_list_bg))
                        .padding(paddingValues)
                ) {

                    // Each state branch draws its own content. States without a branch, and the
                    // Initialize branch, show an empty column.
                    when (state) {
                        is GiftCardHistoryState.PaginateState -> {
                            ShowPaginateGiftHistory(state = lazyListState) {
                                // rewards_history is force-unwrapped, so a list item whose packet
                                // lacks it throws NullPointerException while the row is composed.
                                val historyTypeItem = it.data.packet_data.rewards_history!!
                                //popup card view of selected history
                                ShowHistoryItem(historyTypeItem, viewModel2)

                            }
                        }

                        is GiftCardHistoryState.Loading -> {
                            if (paddingValues.calculateTopPadding().value.toInt() != 0) {
                                // Seven shimmer rows are shown as the loading placeholder.
                                ShowListShimmer(shimmer = 7, isPaddingVisible = true)
                            } else
                                ShowListShimmer(shimmer = 7, isPaddingVisible = true)
                        }

                        is GiftCardHistoryState.Initialize -> {
                            if (viewModel.page == Constants.INITIAL_PAGE && viewModel.datalist.isEmpty())
                                viewModel.page = Constants.INITIAL_PAGE
                            // Clears the view model's list when the Initialize state is composed,
                            // so the next list state starts from an empty list.
                            viewModel.datalist.clear()
                        }

                        is GiftCardHistoryState.PullToUpdateDataList -> {
                            // An empty list shows the points-based empty view. pointCount is
                            // force-unwrapped, so this state must carry a non-null count whenever
                            // the list is empty.
                            if (viewModel.datalist.isEmpty()) {
                                ShowEmptyViewRedemption(state.pointCount!!)

                            } else {
                                ShowPaginateGiftHistory(
                                    state = lazyListState
                                ) { itemGif ->
                                    val historyTypeItem = itemGif.data.packet_data.rewards_history!!
                                    //popup card view of selected history
                                    ShowHistoryItem(historyTypeItem, viewModel2)
                                }
                            }
                        }

                        is GiftCardHistoryState.PullToFirebaseUpdateDataList -> {
                            // After a Firebase-driven update, an empty list shows the generic Info
                            // view with the no-history text instead of the points-based empty
                            // view.
                            if (viewModel.datalist.isEmpty()) {
                                Info(
                                    title = stringResource(id = R.string.str_no_history),
                                    imageId = R.drawable.ic_no_favorite,
                                    false
                                ) {}
                            } else {
                                ShowPaginateGiftHistory(
                                    state = lazyListState
                                ) { itemGif ->
                                    val historyTypeItem = itemGif.data.packet_data.rewards_history!!
                                    //popup card view of selected history
                                    ShowHistoryItem(historyTypeItem, viewModel2)
                                }
                            }
                        }

                        is GiftCardHistoryState.FetchedListState -> {

                            // Clears the view model's message each time this state is composed.
                            viewModel.message = ""
                            if (viewModel.datalist.isEmpty()) {
                                // Uses the view model's own pointCount, which is force-unwrapped
                                // like the state's count above.
                                ShowEmptyViewRedemption(viewModel.pointCount!!)
                            } else {
                                // Inside CardDetailsActivity the list gets zero padding. Every
                                // other host passes the Scaffold's paddingValues through.
                                if (ctx is CardDetailsActivity) {
                                    ShowPaginateGiftHistory(
                                        state = lazyListState,
                                        paddingValues = 0.dp
                                    ) { itemGif ->
                                        val historyTypeItem = itemGif.data.packet_data.rewards_history!!
                                        //popup card view of selected history
                                        ShowHistoryItem(historyTypeItem, viewModel2)
                                    }
                                } else {
                                    ShowPaginateGiftHistory(
                                        state = lazyListState,
                                        paddingValues = paddingValues
                                    ) { itemGif ->
                                        val historyTypeItem = itemGif.data.packet_data.rewards_history!!
                                        //popup card view of selected history
                                        ShowHistoryItem(historyTypeItem, viewModel2)
                                    }
                                }

                            }
                        }

                        is GiftCardHistoryState.ErrorToastState -> {
                            // LaunchedEffect is keyed on the state, so the toast logic runs once
                            // per new error state and not again on plain recomposition.
                            LaunchedEffect(state) {
                                when (state.errorType) {
                                    Constants.ErrorType.API_ERROR -> {
                                        // For API errors, the response body is parsed as JSON, and
                                        // a toast appears only if the body has a "message" field.
                                        // A body that is not JSON makes the JSONObject constructor
                                        // throw an org.json.JSONException, caught here: no toast.
                                        try {
                                            val jsonObjectError =
                                                JSONObject(state.apiError!!.string())
                                            // Only a string "message" field is used; a valid JSON
                                            // body without it shows nothing.
                                            if (jsonObjectError.has("message"))
                                                Utility.showToast(jsonObjectError.getString("message"))
                                        } catch (e: JSONException) {
                                        }

                                    }

                                    // SESSION_EXPIRE, ERROR_400, ERROR_404, UNKNOWN_EXCEPTION and
                                    // UNKNOWN_ERROR are matched but show nothing on this screen.
                                    Constants.ErrorType.SESSION_EXPIRE -> {

                                    }

                                    Constants.ErrorType.ERROR_400 -> {

                                    }

                                    Constants.ErrorType.ERROR_404 -> {

                                    }

                                    // A 504 is reported to the user with the no-internet message.
                                    Constants.ErrorType.ERROR_504 -> {
                                        Utility.showToast(ctx.getString(R.string.no_internet_available))
                                    }

                                    // A timeout gets its own timeout message.
                                    Constants.ErrorType.TIMEOUT -> {
                                        Utility.showToast(ctx.getString(R.string.error_timeout))
                                    }

                                    Constants.ErrorType.UNKNOWN_EXCEPTION -> {

                                    }

                                    Constants.ErrorType.UNKNOWN_ERROR -> {

                                    }
                                }
                            }
                        }
                    }
                }
            }//pullToRefresh
        }
    )
}

/**
 * Content of the bottom sheet. A null model renders nothing. Otherwise it repeats the history card
 * with the record's message, and for orders other than removals it adds a resend button.
 */
@Composable
fun ShowSelectedCard(
    model: GiftCardHistory?,
    viewModel: GiftCardHistoryViewModel?,
    closeDialog: () -> Unit
) {

    if (model != null) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 35.dp)
        )
        {
            // Same card layout as ShowHistoryItem, with 16dp horizontal and bottom padding so it
            // sits inset inside the sheet.
            Card(shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(R.color.cardWhite),
                elevation = 4.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .padding(horizontal = 16.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier
                            .padding(12.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Reuses the same name/date and points rows as the list card, so changes
                        // there affect both the list and the sheet.
                        RedemptionNameAndDateRow(
                            model.point_descp,
                            model.created
                        )
                        // redemption point
                        RedemptionPointAndMessageRow(
                            String.format(
                                stringResource(R.string.str_points),
                                model.points
                            ),
                            model.isRedeemedByVisible,
                            model.redeemption_removal_message,
                            model.order_type
                        )

                        // The message is shown under the points, at most two lines and ellipsized,
                        // only when it is non-empty.
                        if (model.message.isNotEmpty()) {
                            Text(
                                text = model.message,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                softWrap = false,
                                color = colorResource(id = R.color.black_dark),
                                fontSize = 14.sp,
                                lineHeight = 15.sp,
                                fontWeight = FontWeight.Normal,
                                modifier = Modifier.padding(top = 7.dp)
                            )
                        }
                    }

                    // Same corner badge as the list card, showing the removal count or "0" when it
                    // is empty.
                    Column(modifier = Modifier.fillMaxHeight()) {

                        Card(
                            shape = RoundedCornerShape(
                                topEnd = 10.dp,
                                topStart = 0.dp,
                                bottomStart = 30.dp,
                                bottomEnd = 0.dp
                            ),
                            backgroundColor = colorResource(R.color.unread_notification_bg),
                            elevation = 0.dp,
                            modifier = Modifier
                                .weight(1f)
                        ) {

                            Column(
                                modifier = Modifier
                                    .padding(
                                        start = 7.dp,
                                        top = 7.dp,
                                        end = 13.dp,
                                        bottom = 7.dp
                                    ),
                            ) {

                                Text(
                                    text = String.format(
                                        stringResource(R.string.str_points),
                                        model.redeemption_removal_count.ifEmpty { "0" }),
                                    fontWeight = FontWeight.Bold,
                                    color = colorResource(R.color.black),
                                    fontSize = 20.sp,
                                    textAlign = TextAlign.Center
                                )
                            }

                        }
                    }


                }

            }

            // The resend button appears only for a non-empty order_type that is neither
            // "direct_remove" nor "Others". This is the complement of the case in which
            // RedemptionPointAndMessageRow shows only the removal message.
            if (!model.order_type.isNullOrEmpty() && !(model.order_type == "direct_remove" || model.order_type == "Others")) {
                Column(
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .clickable {
                            // With a non-empty message, resendMessage is called with the record's
                            // point_id and order type. point_id is force-unwrapped, so a null id
                            // throws here. Otherwise a fixed toast is shown.
                            if (!(model.message.isNullOrEmpty())) {
                                viewModel?.resendMessage(model?.point_id!!, model.order_type)
                            } else {
                                Utility.showToast(
                                    "No Request in Progress"
                                )
                            }
                            // closeDialog runs after either path, so the sheet closes on every tap
                            // of the button.
                            closeDialog()
                        }
                        .roundedBorder(8f, 2.5.dp, colorResource(id = R.color.theme_color))
                        .padding(horizontal = 25.dp, vertical = 10.dp)
                        .wrapContentWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The button's label and its rounded border both use the theme color.
                    Text(
                        text = stringResource(R.string.str_resend_msg),
                        color = colorResource(R.color.theme_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        lineHeight = 21.sp,
                    )
                }

            }


        }

    }
}
