/*
 * Shows a paged, pull-to-refresh list of reward point history records held by a
 * RewardPointHistoryViewModel. ShowRewardHistory requests the first page once, then uses the view
 * model's loading flag to choose between an empty message, the list and a shimmer, and layers a
 * loader and a refresh indicator on top. ShowRewardList lays out the records and asks the view
 * model for more when the last row is composed. Each row is a ShowRewardListItem card with a
 * StatusChip and its own bottom sheet, and ShowBottomDialogRewardItem renders one labelled value
 * with an optional info icon. isLoading, currentPage, totalPages and rewardHistoryModel on the
 * view model are read by several of these functions, so the view model must keep them consistent
 * with each other.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.RewardPointHistoryModel
import kotlinx.coroutines.launch

/**
 * Draws each row by picking one of four cases from the view model's paging state and the row
 * index. The cases are tried in order, so a row that meets an earlier check never reaches a later
 * one. For example, with currentPage 1, totalPages 3 and 20 loaded records, composing index 19
 * while nothing is loading draws the card and then asks for more.
 */
@Composable
fun ShowRewardList(
    model: List<RewardPointHistoryModel>,
    showDivider: Boolean,
    rewardViewModel: RewardPointHistoryViewModel,
) {
    LazyColumn(
        contentPadding = PaddingValues(10.dp)
    ) {
        // itemsIndexed composes rows lazily, so the last-row checks run when that row scrolls into
        // view, not when the list is first built.
        itemsIndexed(model) { index, point ->
            if (!rewardViewModel.isLoading && rewardViewModel.currentPage < rewardViewModel.totalPages && index >= model.size - 1) {
                // This is the last row, more pages remain and no load is running, so the card is
                // drawn and getRewardHistory is called in load-more mode. The isLoading guard is
                // what keeps this row from asking again while that load runs.
                ShowRewardListItem(point)
                rewardViewModel.getRewardHistory(isRefresh = false, isLoadMore = true)
            } else if (rewardViewModel.isRefresh.value && index == 0) {
                // While a refresh runs, the first row shows a shimmer in place of its record, and
                // the other rows keep their cards.
                ShimmerRewardHistory()
            } else if (rewardViewModel.currentPage == rewardViewModel.totalPages - 1 && showDivider && index == model.size - 1) {
                // On the final page, where currentPage equals totalPages minus 1, the last row
                // also gets the swipe-up divider, but only when the caller passed showDivider.
                ShowRewardListItem(point)
                rewardpointdivider(
                    text = stringResource(id = R.string.str_swipe_up_reward_history),
                    showLine = true
                )
            } else {
                // Any other row shows just its card.
                ShowRewardListItem(point)
            }
        }

    }
}

/**
 * Hosts the whole history screen: the first load, the choice between empty, list and shimmer
 * content, the loader overlay, pull-to-refresh and an optional alert dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowRewardHistory(rewardViewModel: RewardPointHistoryViewModel) {

    val listState = rememberLazyListState()
    // isRefresh is read as a state flow, so the pull gesture and the indicator recompose when the
    // view model changes its refresh flag.
    val isRefreshing = rewardViewModel.isRefresh.collectAsState()

    // alert decides whether the dialog at the end of this function is composed, and the dialog's
    // own callback is what sets it back to false.
    var alert by remember {
        mutableStateOf(false)
    }
    var message by remember {
        mutableStateOf("")
    }
    var showAlertBox by remember {
        mutableStateOf(false)
    }

    // The key is a constant, so the first page is requested once, when the screen enters
    // composition, and not on recomposition. Later requests come from pull-to-refresh and from the
    // list's load-more path.
    LaunchedEffect(true) {
        rewardViewModel.getRewardHistory()
    }

    Scaffold(
        backgroundColor = colorResource(id = R.color.feed_list_bg),
    ){
        // The Box below is hooked to this state through pullToRefresh, so pulling the list down
        // drives the indicator and asks for the first page again.
        val pullRefreshState = rememberPullToRefreshState()
        // A pull on this Box calls getRewardHistory with isRefresh set. The gesture reads
        // isRefreshing, so the indicator stays up until the view model clears that flag.
        Box(
            modifier = Modifier
                .pullToRefresh(isRefreshing.value, pullRefreshState) { rewardViewModel.getRewardHistory(isRefresh = true) }
                .fillMaxSize()
        ) {

            // The three branches cover every state: not loading with no records, not loading with
            // records, and loading, which always shows the shimmer instead of the list.
            when {
                // An empty list after loading finishes shows a centered gray "no content" text.
                !rewardViewModel.isLoading && rewardViewModel.rewardHistoryModel.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 20.dp)
                            .align(Alignment.Center),
                    ) {
                        Text(
                            text = stringResource(id = R.string.no_content_available),
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = colorResource(id = R.color.gray_3),
                            style = TextStyle(
                                fontWeight = FontWeight.Normal,
                                fontSize = 14.sp
                            ),
                        )
                    }
                }

                !rewardViewModel.isLoading && rewardViewModel.rewardHistoryModel.isNotEmpty() -> {

                    // Before the list is drawn, the entry whose reward_request_id equals
                    // REWARD_HISTORY_SHIMMER_REWARD_REQUEST_ID is removed from rewardHistoryModel,
                    // so a placeholder record is not drawn as a real card. When no entry matches,
                    // the list is left as it is.
                    with(rewardViewModel) {
                        rewardHistoryModel.findIndex {
                            it.reward_request_id == REWARD_HISTORY_SHIMMER_REWARD_REQUEST_ID
                        }.ifNotMinusOne {
                            rewardHistoryModel.removeAt(it)
                        }
                    }

                    // showDivider is true only on the final page; for example, with totalPages 4
                    // that is currentPage 3.
                    ShowRewardList(
                        model = rewardViewModel.rewardHistoryModel,
                        showDivider = rewardViewModel.currentPage == rewardViewModel.totalPages-1,
                        rewardViewModel = rewardViewModel
                    )
                }

                rewardViewModel.isLoading -> {
                    ShimmerRewardHistory()
                }
            }

            // The loader shows for the view model's loader flag or for an ordinary load, so during
            // a load it sits over the shimmer branch too.
            ShowLoader(
                isLoaderVisible = rewardViewModel.isLoaderVisible || rewardViewModel.isLoading
            )

            // showAlertBox copies alert on every recomposition, and it controls both the header
            // and the cancel button of the dialog.
            showAlertBox = alert

            // This is the last child of the Box, so the refresh indicator is drawn above the list
            // and the loader, pinned to the top center.
            ShowPullToRefresh(
                isRefreshing = isRefreshing.value,
                pullRefreshState = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )

        }
    }

    // The dialog sits outside the Scaffold and uses message as its body text.
    if (alert) {
        ShowAlertDialog(
            title = stringResource(id = R.string.str_reward_point_history),
            msg = message,
            showHeader = showAlertBox,
            showCancel = showAlertBox,
            function = {
                alert = false
            }
        )
    }
}

/**
 * Draws one history record as a card, and tapping the card opens a bottom sheet with
 * RewardSheetContent for that record. Each card keeps its own selection and sheet state, so
 * opening one card's sheet leaves the other cards alone.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowRewardListItem(model: RewardPointHistoryModel) {

    var showModalBottomSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Holds the record the sheet shows, which is only ever this card's own model or null.
    val selectedReward = remember { mutableStateOf<RewardPointHistoryModel?>(null) }
    val scope = rememberCoroutineScope()

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clickable {
                // A tap while this card's record is selected clears the selection and hides the
                // sheet, and any other tap selects the record and shows the sheet. The check uses
                // ==, so it depends on the model's equals.
                if (selectedReward.value == model) {
                    selectedReward.value = null
                    scope.launch {
                        showModalBottomSheet = false
                    }
                } else {
                    selectedReward.value = model
                    showModalBottomSheet = true
                }
            },
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 4.dp
    ) {
        Box(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = colorResource(id = R.color.cardWhite)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The title is centered across the full width and the status chip is aligned to
                // the end of the same Box, so the two are layered in one area rather than placed
                // side by side in a row.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The title is the program name followed by " :".
                    Text(
                        text = String.format(
                            "%s :",
                            model.program_name
                        ),
                        modifier = Modifier
                            .padding(end = 5.dp),
                        textAlign = TextAlign.Center,
                        color = colorResource(id = R.color.black_dark),
                        style = TextStyle(
                            fontWeight = FontWeight.Normal,
                            fontSize = 17.sp
                        ),
                    )

                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .align(Alignment.CenterEnd),
                    ) {
                        // The chip receives the status code and three point counts and decides by
                        // itself which of them to show.
                        StatusChip(
                            status = model.status,
                            points = model.earned_points,
                            activePoints = model.active_points,
                            removePoints = model.removed_points
                        )
                    }
                }


                Row(
                    modifier = Modifier
                        .padding(top = 10.dp),
                ) {

                    Column(
                        modifier = Modifier
                            .weight(1f),
                    ) {
                        // str_given_by is used as a format string, with points_given_by as its
                        // argument.
                        Text(
                            text = String.format(
                                stringResource(id = R.string.str_given_by),
                                model.points_given_by
                            ),
                            textAlign = TextAlign.Start,
                            modifier = Modifier
                                .padding(bottom = 2.dp),
                            color = colorResource(id = R.color.black_dark),
                            style = TextStyle(
                                fontWeight = FontWeight.Normal,
                                fontSize = 15.sp
                            ),
                        )

                        // The date comes already formatted from givenOnDateFormatted; no date
                        // formatting happens here.
                        Text(
                            text = buildAnnotatedString {
                                append(
                                    String.format(
                                        stringResource(id = R.string.str_given_on),
                                        model.givenOnDateFormatted
                                    )
                                )
                            },
                            modifier = Modifier
                                .padding(bottom = 2.dp),
                            color = colorResource(id = R.color.black_dark),
                            style = TextStyle(
                                fontWeight = FontWeight.Normal,
                                fontSize = 15.sp
                            ),
                        )

                        // The expiration line appears only when program_end_date is neither null
                        // nor empty, and the raw string is passed into the format.
                        if (!model.program_end_date.isNullOrEmpty()) {
                            Text(
                                text = buildAnnotatedString {
                                    append(
                                        String.format(
                                            stringResource(R.string.reward_history_expiration_text),
                                            model.program_end_date
                                        )
                                    )
                                },
                                modifier = Modifier
                                    .padding(bottom = 2.dp),
                                color = colorResource(id = R.color.black_dark),
                                style = TextStyle(
                                    fontWeight = FontWeight.Normal,
                                    fontSize = 15.sp
                                ),
                            )
                        }

                        // The message row appears only for a non-empty message, indented by 10dp
                        // and taking the remaining width.
                        if (!model.message.isNullOrEmpty()) {
                            Row(
                                modifier = Modifier
                                    .padding(start = 10.dp)
                                    .padding(vertical = 10.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = colorResource(id = R.color.black_dark),
                                                fontSize = 17.sp,
                                                fontWeight = FontWeight.Normal
                                            )
                                        ) {
                                            // Utility.decodeTags runs on the message before it is
                                            // displayed.
                                            append(Utility.decodeTags(model.message))
                                        }
                                    },
                                    textAlign = TextAlign.Start,
                                    color = colorResource(id = R.color.black_dark),
                                    style = TextStyle(
                                        fontWeight = FontWeight.Normal,
                                        fontSize = 17.sp
                                    ),
                                    modifier = Modifier
                                        .weight(1f)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet is composed only while the flag is set. Dismissing it clears the flag and
    // selectedReward.
    if (showModalBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                showModalBottomSheet = false
                selectedReward.value = null
            },
            sheetState = sheetState,
            containerColor = colorResource(id = R.color.bottomSheetBG)
        ) {
            // While the sheet is open, selectedReward.value holds this card's own model.
            RewardSheetContent(selectedReward.value)
        }
    }
}

/**
 * Draws a pill with a label chosen from a one-letter status code, followed by up to four lines
 * about points. The codes A, E, P and R each have their own label, and any other code gets the
 * same label and colors as E.
 */
@Composable
fun StatusChip(
    status: String,
    points: Int,
    activePoints: Int,
    removePoints: Int
) {
    val pillShape = CircleShape

    // borderColor is used only as the label's text color, and only when the status is not A.
    val borderColor = Color(
        android.graphics.Color.parseColor(
            when (status) {
                "E" -> "#9C9C9C"
                "P" -> "#cde99f"
                "R" -> "#298C29"
                else -> "#9C9C9C"
            }
        )
    )

    // Only the background color has a case for A; an A status takes its text color from
    // theme_color instead.
    val bgColor = Color(
        android.graphics.Color.parseColor(
            when (status) {
                "A" -> "#fcf4e9"
                "E" -> "#f5f5f5"
                "P" -> "#f9ebed"
                "R" -> "#eaf3ea"
                else -> "#f5f5f5"
            }
        )
    )

    val statusText = when (status) {
        "A" -> stringResource(R.string.str_status_active)
        "E" -> stringResource(R.string.str_status_expired)
        "P" -> stringResource(R.string.str_status_partially_expired)
        "R" -> stringResource(R.string.str_status_redeemed)
        else -> stringResource(R.string.str_status_expired)
    }


    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .padding(vertical = 4.dp),
        ) {
            Row(
                modifier = Modifier
                    .background(bgColor, pillShape)
                    .clip(pillShape),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // FontWeight(590) lies between medium (500) and semibold (600).
                Text(
                    text = statusText,
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = if (status == "A") colorResource(id = R.color.theme_color) else borderColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590)
                )
            }
        }

        // For example, status "P" with activePoints 5, points 10 and removePoints 0 shows the
        // label, the str_rr_history_expired_points line with 5 and the str_rr_redeemed_points line
        // with 10. It shows no remaining-points line and no removed-points line.
        if (status.equals("P", ignoreCase = true) && activePoints > 0) {
            Text(
                text = String.format(
                    stringResource(id = R.string.str_rr_history_expired_points),
                    activePoints
                ),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
        }

        // This line appears for any status other than E or R, including A, P and unknown codes,
        // whenever points is above zero.
        if (!status.equals("E", ignoreCase = true) && !status.equals(
                "R",
                ignoreCase = true
            ) && points > 0
        ) {
            Text(
                text = String.format(
                    stringResource(id = R.string.str_rr_redeemed_points),
                    points
                ),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
        }

        // These equals checks ignore case, while the when blocks above match case exactly, so a
        // lowercase "a" gets the fallback label and colors but still shows this line.
        if (status.equals("A", ignoreCase = true) && activePoints > 0) {
            Text(
                text = String.format(
                    stringResource(id = R.string.str_rr_remaining_points),
                    activePoints
                ),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
        }

        // Removed points are shown for any status whenever the count is above zero.
        if (removePoints > 0) {
            Text(
                text = String.format(
                    stringResource(id = R.string.str_rr_removed_points),
                    removePoints
                ),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
        }

    }
}

/**
 * Draws one key and value entry: the key as a small caption, the title below it after
 * Utility.decodeTags, an optional divider, and an info icon for the given-by entry.
 */
@Composable
fun ShowBottomDialogRewardItem(
    key: String,
    title: String,
    showDivider: Boolean,
    modelObj: RewardPointHistoryModel,
) {

    // The context is read here, during composition, so that the click lambda further down can use
    // it.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // IntrinsicSize.Max sizes the Column to the tallest intrinsic height of its children, and
        // SpaceBetween spreads the key, value and divider over that height.
        Column(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(0.dp)
                .padding(
                    end = 5.dp
                ),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = key,
                modifier = Modifier
                    .padding(bottom = 5.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.task_section_header),
                    fontWeight = FontWeight.Normal,
                    fontSize = 13.sp,
                    lineHeight = 16.sp
                ),
            )

            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal
                        )
                    ) {
                        append(Utility.decodeTags(title))
                    }

                    // The extra note applies only to the points entry, whose key must equal
                    // str_point_single or else str_points formatted with an empty argument and
                    // then trimmed. For example, if str_points were "%s Points", formatting would
                    // give " Points" and trimming would give "Points", and the key must match that
                    // exactly.
                    if (key == stringResource(R.string.str_point_single) || key == String.format(
                            stringResource(R.string.str_points),
                            ""
                        ).trim()
                    ) {
                        // The note is appended after the value in parentheses, at a smaller 14sp
                        // size in the caption color, and only when points_given_message is not
                        // empty.
                        if (!modelObj.points_given_message.isNullOrEmpty()) {
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.task_section_header),
                                    fontSize = 14.sp
                                )
                            ) {
                                append(" (${modelObj.points_given_message})")
                            }
                        }
                    }
                },
            )

            // The divider is 0.5dp thick, uses the divider color at 70% alpha and has 12dp of
            // space above and below.
            if (showDivider) {
                Divider(
                    color = colorResource(id = R.color.divider_color).copy(alpha = 0.7f),
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .height(0.5f.dp)
                )
            }
        }

        // The info icon appears only when the key equals str_given_by and the record has a
        // non-empty message. It overlaps the Column at the end of the Box, and its 30dp bottom
        // padding lifts it above center.
        if (key == stringResource(R.string.str_given_by) && !modelObj.message.isNullOrEmpty()) {
            // The text "circle-info" is drawn in the fa_regular_400 font and tinted with the theme
            // color.
            Text(
                text = "circle-info",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(bottom = 30.dp)
                    .clickable {
                        // A tap passes the record's message to showRewardInfoDialog on the
                        // captured context.
                        context.showRewardInfoDialog(modelObj.message)
                    },
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = colorResource(id = R.color.theme_color),
                    fontFamily = FontFamily(Font(R.font.fa_regular_400)),
                    fontWeight = FontWeight.Normal,
                    fontSize = 16.sp
                ),
            )
        }
    }
}
