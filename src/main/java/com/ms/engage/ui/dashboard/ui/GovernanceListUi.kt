/*
 * Compose screens for a dashboard's governance items. `UnverifiedGovernanceUI` and
 * `AllGovernanceUI` each set up a `MyGovernanceItemsViewModel` with the team id and a status
 * filter, load once, wire pull-to-refresh, and pass everything to their content composables.
 * `AllGovernanceList` holds the selected item and two dialog flags. A row tap can open the options
 * dialog, which can open the confirm dialog, whose yes button calls `markAsVerified` and, on
 * success, `refreshWidget`. The view models are kept in object-level `lateinit` fields, so an
 * entry composable must have run before either field is read.
 */
package com.ms.engage.ui.dashboard.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.R
import com.ms.engage.ui.dashboard.viewmodels.GovernanceItem
import com.ms.engage.ui.dashboard.viewmodels.MyGovernanceItemsViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.getFontType
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.launch

/**
 * Singleton holding the composables and the two shared view model references, so every function
 * here reaches the same instances.
 */
object GovernanceListUi {

    /**
     * Entry point for the unverified list: it binds the view model to the team and filter, loads
     * once, and gives the content a pull-refresh state and an `isRefreshing` flag that both
     * refresh paths share.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun UnverifiedGovernanceUI(teamId: String, refreshWidget: () -> Unit) {
        // The shared field is reassigned on every recomposition; `viewModel()` keeps returning the
        // instance scoped to the current owner, so the id and filter below are reapplied to that
        // same object.
        unVerifiedItemsViewModel = viewModel<MyGovernanceItemsViewModel>()
        unVerifiedItemsViewModel.conversionId = teamId
        // Status filter stored on the view model; the other entry point uses "all" here.
        unVerifiedItemsViewModel.status = "unverified"
        val isRefreshing = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // The key is a constant, so the effect runs once when this composable enters composition
        // and is not repeated on recomposition.
        LaunchedEffect(false) { refreshUnverifiedGovernance() }
        val refreshScope = rememberCoroutineScope()

        // `refreshing` is read from `isRefreshing`, so setting that flag to true before the reload
        // makes the pull indicator show while the load runs.
        val pullRefreshState: PullRefreshState = rememberPullRefreshState(
            refreshing = isRefreshing.value,
            onRefresh = {
                refreshScope.launch {
                    // Set before the load starts so the indicator appears at once rather than
                    // after the refresh call returns.
                    isRefreshing.value = true
                    refreshUnverifiedGovernance()
                }
            })

        val listState = rememberLazyListState()
        MaterialTheme {
            // The callback handed to the content sets the flag inside one coroutine and starts the
            // reload in a second, nested coroutine on the same scope, so the outer one finishes
            // without waiting for the load.
            UnverifiedGovernanceContent(pullRefreshState = pullRefreshState,
                onRefresh = {
                    scope.launch {
                        isRefreshing.value = true
                        scope.launch {
                            refreshUnverifiedGovernance()
                        }
                    }
                }, vModel = unVerifiedItemsViewModel, listState = listState,
                refreshWidget, isRefreshing = isRefreshing)
        }
    }

    /**
     * Mirror of `UnverifiedGovernanceUI` for the full list: the same flow of binding, a one-time
     * load and pull-refresh, but with the "all" filter, `refreshAllGovernance` and
     * `AllGovernanceContent`.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun AllGovernanceUI(teamId: String, refreshWidget: () -> Unit) {
        allItemsViewModel = viewModel<MyGovernanceItemsViewModel>()
        allItemsViewModel.conversionId = teamId
        // Filter value that selects every item, in place of only unverified ones.
        allItemsViewModel.status = "all"
        val isRefreshing = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // Constant key, so the initial load happens once per entry into composition.
        LaunchedEffect(false) { refreshAllGovernance() }
        val refreshScope = rememberCoroutineScope()

        val pullRefreshState: PullRefreshState = rememberPullRefreshState(
            refreshing = isRefreshing.value,
            onRefresh = {
                refreshScope.launch {
                    isRefreshing.value = true
                    refreshAllGovernance()
                }
            })

        val listState = rememberLazyListState()
        MaterialTheme {
            AllGovernanceContent(pullRefreshState = pullRefreshState,
                onRefresh = {
                    scope.launch {
                        isRefreshing.value = true
                        scope.launch {
                            refreshAllGovernance()
                        }
                    }
                }, vModel = allItemsViewModel, listState = listState,
                refreshWidget, isRefreshing = isRefreshing)
        }
    }

    /**
     * Written by the entry composables and read through these object fields; reading one before
     * its entry composable has run throws `UninitializedPropertyAccessException`.
     */
    lateinit var unVerifiedItemsViewModel: MyGovernanceItemsViewModel
    lateinit var allItemsViewModel: MyGovernanceItemsViewModel

    // Opens the given link through the app's link handler
    private fun viewPost(context: Context, url: String) {
        // `Uri.parse` does not validate its input, so a malformed string still yields a `Uri` and
        // reaches the link handler.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        LinkifyWithMangoApps(context, intent).handleLinkifyText()
    }

    /**
     * Loading placeholder shaped like a governance card: one tall block and four thin rows, all
     * animated by the single shimmer modifier on the outer box.
     */
    @Composable
    fun ShimmerGovernanceItem() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shimmer(),
            contentAlignment = Alignment.Center
        ) {
            // Padding before the background leaves an 8dp gap above and below the card. The second
            // padding sits inside the gray rounded background and insets the blocks by 10dp.
            Column(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .background(
                        Color.Gray.copy(alpha = 0.5f),
                        RoundedCornerShape(10.dp)
                    )
                    .padding(10.dp) // padding for cardView
            )
            {

                // Padding comes before the background, so of the 60dp height only the middle 50dp
                // is painted gray, with 5dp gaps above and below.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .padding(
                            vertical = 5.dp
                        )
                        .background(Color.Gray)
                )

                // Padding comes before height, so each row takes 32dp: a 30dp gray bar with 1dp
                // clear above and below. Four rows give 128dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 1.dp)
                        .height((30).dp)
                        .background(Color.Gray)
                )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 1.dp)
                        .height((30).dp)
                        .background(Color.Gray)
                )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 1.dp)
                        .height((30).dp)
                        .background(Color.Gray)
                )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 1.dp)
                        .height((30).dp)
                        .background(Color.Gray)
                )
            }
        }
    }

    /**
     * Full-size centered placeholder with a checklist icon tile and the given message, shown when
     * there are no items.
     */
    @Composable
    fun EmptyView(message: String) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Size is set before the bottom padding, so the tile is 88dp wide but its clipped
            // background is only 80dp tall. `RoundedCornerShape(20)` means corners at 20 percent
            // of the size, not 20dp.
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .padding(bottom = 8.dp)
                    .clip(RoundedCornerShape(20))
                    .background((colorResource(id = R.color.multiple_choice_bg_color))),
                contentAlignment = Alignment.Center
            ) {
                FontAwesomeText(
                    modifier = Modifier,
                    stringResourceId = R.string.fas_fa_list_check,
                    fontSize = 50.sp,
                    color = colorResource(id = R.color.attendance_empty_icon_color),
                )
            }
            Text(
                text = message, color = colorResource(id = R.color.tracker_desc_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * Renders the item rows and owns the dialog state machine: a row tap can set the selection and
     * open the options dialog, the options can open the confirm dialog, and confirming calls the
     * view model.
     */
    @Composable
    fun AllGovernanceList(vModel: MyGovernanceItemsViewModel, list: ArrayList<GovernanceItem>, isRefreshing: Boolean, function: () -> Unit, rememberLazyListState: LazyListState, refreshWidget: () -> Unit) {
        val context = LocalContext.current
        // The confirm flag is changed only by the options dialog (passed in below) and by this
        // dialog's own dismiss and yes handlers.
        val showingConfirmMarkVerifiedDialog = remember { mutableStateOf(false) }
        val showMoreDialog = remember { mutableStateOf(false) }
        // Typed `Any` so it can start as `false` when the list is empty. The casts in both dialogs
        // below expect it to hold a `GovernanceItem` by the time either dialog shows. `remember`
        // has no key, so a changed list does not reset the selection.
        val selectedGovernanceItemState =
            remember { mutableStateOf<Any>(if (list.isNotEmpty()) list[0] else false) }

        LazyColumn(
            state = rememberLazyListState,
            contentPadding = PaddingValues(bottom = 16.dp)
        ) {
            // The rows receive the options-dialog flag and the selection state, so a tap can
            // record which item the dialogs act on.
            LazyListItems(list, isRefreshing, showMoreDialog, selectedGovernanceItemState, function)
        }
        if (showingConfirmMarkVerifiedDialog.value) {
            // Labels are passed by position: "yes" is the positive action, "no" the negative.
            AlertDialog(
                title = stringResource(R.string.str_mark_as_verified),
                description = String.format(stringResource(R.string.str_next_review_date),
                    (selectedGovernanceItemState.value as GovernanceItem).nextReviewDate),
                context.getString(R.string.yes_txt),
                context.getString(R.string.no_txt),
                onDismissRequest = { showingConfirmMarkVerifiedDialog.value = false },
                positiveClickListener = {
                    if (context is DashBoardActivity) {
                        // Runs only when the context is the dashboard activity. The first callback
                        // shows whatever text the view model reports as a centered toast. The
                        // second gets a boolean, and only `true` leads to the success toast and
                        // the widget refresh.
                        vModel.markAsVerified(context,
                            (selectedGovernanceItemState.value as GovernanceItem).feedId,
                            (selectedGovernanceItemState.value as GovernanceItem).cardId,
                            { text -> ToastUtils.showToastInCenter(context, text) },
                            { viewState ->
                                if (viewState) {
                                    ToastUtils.showToastInCenter(context,
                                        context.getString(R.string.str_mark_as_verified_success))
                                    // Asks the host to reload so the newly verified item is
                                    // reflected.
                                    refreshWidget.invoke()
                                }
                            })
                    }
                    showingConfirmMarkVerifiedDialog.value = false
                })
        }

        if (showMoreDialog.value) {
            val options = ArrayList<String>()
            // For a two-part type the text after "::" names the thing to view: "Wiki::Page" gives
            // "View Page". "Page" alone, or a three-part type such as "A::B::C", keeps the whole
            // `itemType`.
            val aFeature =
                (selectedGovernanceItemState.value as GovernanceItem).itemType.split("::")

            val itemType = (selectedGovernanceItemState.value as GovernanceItem).itemType
            val type = if (aFeature.isNotEmpty() && aFeature.size == 2) aFeature[1] else itemType
            // Options are added in a fixed order: view first, mark as verified second.
            options.add(context.getString(R.string.str_view) + " " + type)
            options.add(context.getString(R.string.str_mark_as_verified))
            // This dialog's own flag goes into the `unverifiedDialogState` parameter, and the
            // confirm flag is passed along so an option can switch from this dialog to the confirm
            // dialog.
            AlertOptionsDialog(options, selectedGovernanceItemState,
                showMoreDialog,
                showingConfirmMarkVerifiedDialog,
                onDismissRequest = { showMoreDialog.value = false })
        }
    }

    /**
     * One row card: tapping it hands the item, the dialog flag and the selection state to
     * `GovernanceItemClick`. The body is drawn by `GovernanceItemContent`.
     */
    @Composable
    fun GovernanceItem(item: GovernanceItem, unverifiedDialogState: MutableState<Boolean>, selectedGovernanceItemState: MutableState<Any>) {

        val context = LocalContext.current

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp, 10.dp, 10.dp, 0.dp)
                .clickable(indication = null,
                    interactionSource = remember { MutableInteractionSource() }) {
                    GovernanceItemClick(item, context, unverifiedDialogState, selectedGovernanceItemState)
                },
            shape = RoundedCornerShape(8.dp),
            backgroundColor = (colorResource(id = R.color.cardWhite)),
            elevation = 3.dp
        ) {
            GovernanceItemContent(item, context)
        }
    }

    /**
     * Row with an icon glyph and a title, both in the theme color. The icon glyph is looked up
     * from a string resource named by the icon text.
     */
    @Composable
    fun QuestionHeader(title: String, icon: String) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 0.dp, end = 23.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Only the text before the first ":" is used as the resource name, e.g.
            // "fa_star:solid" looks up "fa_star". A string without ":" is used whole.
            val stringResourceId = icon.split(":").toTypedArray()[0]
            val context = LocalContext.current
            // The `!!` throws if no string resource matches the name.
            Text(
                text = Utility.getStringResourceByName(context, stringResourceId)!!,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 4.dp),
                color = colorResource(id = R.color.theme_color),
                fontSize = 15.sp,
                fontFamily = getFontType(Constants.FA_ICON_STYLE_LIGHT_INT),
                fontWeight = FontWeight.Normal,
            )

            Text(
                text = title, modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 11.dp), color = colorResource(id = R.color.theme_color),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    /**
     * Label on the left, value pushed to the right edge. When the label equals the localized
     * status string, the value is shown as a colored status badge instead of plain text.
     */
    @Composable
    fun OtherLabelValueRow(label: String, value: String) {
        val context = LocalContext.current

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 23.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = label,
                    color = colorResource(id = R.color.grey_about),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )
            }

            // A weighted spacer takes the free width, so whatever follows is pushed to the end of
            // the row.
            Spacer(Modifier.weight(4f).fillMaxHeight())

            // The match is against the localized string, so a status row is only recognized when
            // the label was built from the same resource.
            if (context.getString(R.string.str_status) == label) {
                Row(verticalAlignment = Alignment.Top) {
                    // Matching is case-insensitive: "Verified" gives the green check. "Due for
                    // Archival" gives the black clock. Any other value, including an empty string,
                    // falls through to the red unverified badge.
                    when (value.lowercase()) {
                        "verified" -> {
                            Text(
                                text = stringResource(id = R.string.fad_fa_circle_check),
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .align(Alignment.CenterVertically),
                                color = colorResource(id = R.color.governance_verified),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = getFontType(Constants.FA_ICON_STYLE_LIGHT_INT)
                            )

                            Text(
                                text = context.getString(R.string.str_verified),
                                modifier = Modifier.padding(start = 6.dp),
                                color = colorResource(id = R.color.governance_verified),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400
                            )
                        }

                        "due for archival" -> {
                            Text(
                                text = stringResource(id = R.string.fad_fa_clock),
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .align(Alignment.CenterVertically),
                                color = colorResource(id = R.color.black),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = getFontType(Constants.FA_ICON_STYLE_LIGHT_INT)
                            )

                            Text(
                                text = context.getString(R.string.str_due_for_archival_governance),
                                modifier = Modifier.padding(start = 6.dp),
                                color = colorResource(id = R.color.black),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400
                            )
                        }

                        else -> {
                            Text(
                                text = stringResource(id = R.string.fad_fa_circle_exclamation),
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .align(Alignment.CenterVertically),
                                color = colorResource(id = R.color.alert_red),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = getFontType(Constants.FA_ICON_STYLE_LIGHT_INT)
                            )

                            Text(
                                text = context.getString(R.string.str_unverified),
                                modifier = Modifier.padding(start = 6.dp),
                                color = colorResource(id = R.color.alert_red),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400
                            )
                        }
                    }
                }
            } else {
                // The value is trimmed and kept to one line with an ellipsis; the 32dp start
                // padding keeps it apart from the label.
                Text(
                    text = value.trim(), modifier = Modifier
                        .padding(start = 32.dp),
                    color = (colorResource(id = R.color.dark_gray)),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }


    /**
     * Confirmation dialog sized to the screen rather than the platform default: 40dp narrower than
     * the screen, e.g. 320dp on a 360dp-wide display.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun AlertDialog(
        title: String,
        description: String,
        positiveActionLabel: String,
        negativeActionLabel: String,
        onDismissRequest: () -> Unit,
        positiveClickListener: () -> Unit
    ) {

        // `screenWidthDp` is an integer, so the subtraction is done in whole dp before conversion.
        val contentMaxWidth = (LocalConfiguration.current.screenWidthDp - 40).dp
        // `usePlatformDefaultWidth = false` is what lets the width modifier apply. The content
        // call takes the negative label before the dismiss handler, and the positive label after
        // it.
        BasicAlertDialog(onDismissRequest = onDismissRequest,
            modifier = Modifier.width(contentMaxWidth),
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
            content = {
                AlertDialogContent(
                    title,
                    description,
                    negativeActionLabel,
                    onDismissRequest,
                    positiveActionLabel,
                    positiveClickListener
                )
            })
    }

    /**
     * Options dialog with the same screen-relative width on a white card background. It forwards
     * the selection and both dialog flags so each option can act on the chosen item and switch
     * dialogs.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun AlertOptionsDialog(
        options: ArrayList<String>,
        selectedGovernanceItemState: MutableState<Any>,
        unverifiedDialogState: MutableState<Boolean>,
        markAsVerifiedDialogState: MutableState<Boolean>,
        onDismissRequest: () -> Unit
    ) {

        // Same width rule as `AlertDialog`: the screen width minus 40dp.
        val contentMaxWidth = (LocalConfiguration.current.screenWidthDp - 40).dp
        val context = LocalContext.current
        BasicAlertDialog(onDismissRequest = onDismissRequest,
            modifier = Modifier
                .width(contentMaxWidth)
                .background(colorResource(R.color.cardWhite)),
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
            content = {
                AlertOptionsContent(
                    options,
                    selectedGovernanceItemState,
                    context,
                    unverifiedDialogState,
                    markAsVerifiedDialogState
                )
            })
    }

}
