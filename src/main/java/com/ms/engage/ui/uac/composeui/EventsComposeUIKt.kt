/*
 * Shows a list of events in Compose and sends RSVP answers for them. EventsComposeUI gets the
 * UACModuleViewModel and asks it once for the module list of the given actionType. It then redraws
 * from the view model's stateExpose flow: a shimmer placeholder while loading, an empty view, a
 * toast on failure, or a pull-to-refresh list. ShowEventItem draws one event card from a
 * UACModuleModel, and EventShimmerItem draws a gray block with the same outline. sendRsvp works on
 * the shared top-level rsvpDialog, so that dialog must be assigned, and must still hold its
 * comment field, before sendRsvp is called.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.Transaction
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.schedule.MultiActionHandler
import com.ms.engage.ui.task.siterollupsummary.NavTransitionFactory
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import java.util.Date

/**
 * Held at file level and shared across calls; sendRsvp reads the comment field from it and
 * dismisses it, and throws if it is still null at that point.
 */
var rsvpDialog: AppCompatDialog? = null
@Composable
fun EventsComposeUI(actionType: String, closeActivity: () -> Unit,) {
    val context = LocalContext.current
    // Throws IllegalStateException with this message when composed outside any
    // ViewModelStoreOwner, so the view model below always has a store to live in.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Owners that have a default factory pass their own creation extras; all other owners fall
    // back to empty extras.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val model: UACModuleViewModel = viewModel(viewModelStoreOwner = viewModelStoreOwner, extras = extras)
    // remember keeps the first model instance for the life of this composition, so later
    // recompositions reuse it.
    val viewModelRem = remember { model }
    // Shared refresh flag: the pull state and the indicator read it, and the handlers built below
    // are given it to change.
    val state = remember { mutableStateOf(false) }
    val refresh = rememberCoroutineScope()
    val errorStatusAction = RefreshAction(refresh, state, 3)
    if (Utility.isNetworkAvailable(context)) {
        // The constant key runs the first load once when this online branch enters composition. If
        // the device goes offline and comes back, the branch leaves composition and re-enters it,
        // and the load runs again.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(false, false, actionType)
        }
        val coroutineScope = rememberCoroutineScope()
        val pullRefreshState = rememberPullRefreshState(state.value, PullRefreshHandler(coroutineScope, state, viewModelRem, actionType, 2))
        val deleteRowAction = FooterAction(viewModelRem, actionType, 2)
        val launchForAction = ActivityResultContracts.StartActivityForResult()
        // Keyed on actionType, so the result handler is rebuilt only when the list type changes.
        // The launcher registered with it is handed to the list content below.
        val launcher = remember(actionType) {
            MultiActionHandler<Unit>(actionType, 5)
        }.run { rememberLauncherForActivityResult(launchForAction, this) }
        // Reading the collected state inside composition subscribes to the flow, so each new state
        // the view model emits recomposes this function and reselects the branch below.
        val state1 = viewModelRem.stateExpose.collectAsState().value
        when (state1) {
            is UACModuleState.Failed -> {
                // Called on each recomposition in the Failed and Empty states to clear the refresh
                // flag; a pull on the list ends it itself once the reload is answered
                // (PullRefreshHandler).
                errorStatusAction.invoke()
                // Keyed on the failed state, so the toast shows once for each distinct failure and
                // not on every recomposition.
                LaunchedEffect(state1) { MAToast.makeText(context, state1.msg, 0) }
            }
            is UACModuleState.Loading -> {
                UACEventsLoader()
            }
            is UACModuleState.Empty -> {
                errorStatusAction.invoke()
                // Title, count and info details are passed to KUtility in both the Empty and
                // ShowData states, so they stay current even when there are no rows.
                KUtility.setTitleInfoDetails(context, state1.title, state1.count, state1.infoDetails)
                ShowEmptyView(state1.title)
            }
            is UACModuleState.ShowData -> {
                KUtility.setTitleInfoDetails(context, state1.title, state1.count, state1.infoDetails)
                val itemList = state1.dataList
                // pullRefresh wraps only the data branch, so the Loading, Empty and Failed screens
                // cannot be pulled to reload; zIndex -1 draws this box behind sibling content.
                Box(modifier = Modifier.pullRefresh(pullRefreshState).zIndex(-1f), contentAlignment = Alignment.TopStart) {
                    LazyColumn(contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp),
                        content = UacListContentLambda(2, itemList, state1,
                            launcher, deleteRowAction)
                    )
                    // Drawn after the list inside the Box, so it sits above the rows at the top
                    // center; scale = false keeps its size fixed while it is pulled.
                    PullRefreshIndicator(state.value, pullRefreshState, Modifier.align(
                        Alignment.TopCenter), backgroundColor = colorResource(R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh), scale = false)
                }
            }
        }
    } else {
        // When offline, nothing is loaded and the close callback runs straight from composition,
        // so it runs again on any recomposition that still finds no network.
        closeActivity()
    }
}

/**
 * Draws one tappable event card; model.uacEventModel must be non-null, because each access uses !!
 * and throws otherwise. A tap on the card goes through SurveyClickAction with startForResult,
 * while the inner button has its own EventButtonClickAction.
 */
@Composable
fun ShowEventItem(shape: RoundedCornerShape, model: UACModuleModel, startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val context = LocalContext.current
    Row(modifier = Modifier
        .padding(bottom = 2.dp)
        .height(IntrinsicSize.Min)
        .fillMaxWidth()
        .clip(shape)
        .background(colorResource(R.color.cardWhite))
        .clickable(onClick = SurveyClickAction(context, model, startForResult,1))) {
        Box(modifier = Modifier.padding(start = 10.dp, top = 10.dp, bottom = 10.dp)) {
            // The avatar is circular when getPhotoShape returns 2 and has 8dp corners for any
            // other value; the drawable resource is passed alongside model.imageUrl.
            SimpleDraweeViewComposable(
                Modifier.width(50.dp).height(50.dp).clip(
                    if (Utility.getPhotoShape(context) == 2) RoundedCornerShape(50.dp) else RoundedCornerShape(8.dp)
                ),
                R.drawable.reactsrc_style_event_sample_picture, model.imageUrl
            )
        }
        Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top, modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .weight(1f)) {
            Text(model.title, color = colorResource(R.color.black_dark), fontSize = 18.sp,
                fontWeight = FontWeight(400), modifier = Modifier.fillMaxWidth(),
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            // An all-day event shows only the all-day label. The time range is drawn only for
            // events that are not all-day and have both a start string and an end string.
            if(model.uacEventModel!!.allDay){
                Spacer(modifier = Modifier.height(3.dp))
                Text(context.getString(R.string.str_all_day), color = colorResource(R.color.tracker_info_icon_color), fontSize = 12.sp,
                    textAlign = TextAlign.Start, fontWeight = FontWeight(400), modifier = Modifier.padding(top = 1.dp))
            } else if(model.uacEventModel!!.startDate.isNotEmpty() && model.uacEventModel!!.endDate.isNotEmpty()){
                Spacer(modifier = Modifier.height(3.dp))
                // Both strings are parsed as epoch milliseconds; a value that is not a whole
                // number makes toLong throw NumberFormatException.
                val date = Date(model.uacEventModel!!.startDate.toLong())
                val endDate = Date(model.uacEventModel!!.endDate.toLong())
                // Date.date is the day of month only, so the month and year are compared as well
                // before taking the same-day branch that shows times only.
                val date1 = if(endDate.date == date.date && endDate.month == date.month && endDate.year == date.year){
                    val date = TimeUtility.getTimeFormateForEventStart(model.uacEventModel!!.startDate)
                    val endDate = TimeUtility.getTimeFormateForEventStart(model.uacEventModel!!.endDate)
                    "$date - $endDate"
                }else {
                    // When the two ends fall on different days, both use formatTimeOfByUserDate,
                    // and toString turns each result into text for the range.
                    val date = TimeUtility.formatTimeOfByUserDate(model.uacEventModel!!.startDate.toLong()).toString()
                    val endDate = TimeUtility.formatTimeOfByUserDate(model.uacEventModel!!.endDate.toLong()).toString()
                    "$date - $endDate"
                }
                Text(date1, color = colorResource(R.color.tracker_info_icon_color), fontSize = 12.sp,
                    textAlign = TextAlign.Start, fontWeight = FontWeight(400), modifier = Modifier.padding(top = 1.dp))
            }
            // The button's handler is separate from the card click set on the Row, and
            // model.btnTxt supplies its label.
            Button(onClick = EventButtonClickAction(context, model, 2), colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.theme_color), contentColor = colorResource(R.color.white))
                , modifier = Modifier.padding(0.dp)) {
                Text(text = model.btnTxt, color = colorResource(R.color.white))
            }
        }
        // The calendar badge appears only when both the month and day strings are non-empty; its
        // 48 by 52 dp box matches the right-hand block of EventShimmerItem.
        if(model.uacEventModel!!.eventMonth.isNotEmpty() && model.uacEventModel!!.eventDay.isNotEmpty()) {
            Column(modifier = Modifier.padding(top = 10.dp, end = 10.dp, bottom = 10.dp).width(48.dp).height(52.dp).border(1.dp, colorResource(R.color.idea_category_chip_bg), RoundedCornerShape(8.dp)), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(model.uacEventModel!!.eventMonth, color = colorResource(R.color.tracker_info_icon_color), fontSize = 12.sp,
                    modifier = Modifier)
                Spacer(modifier = Modifier.height(1.dp))
                Text(model.uacEventModel!!.eventDay, fontSize = 16.sp, fontWeight = FontWeight(400), modifier = Modifier
                    , textAlign = TextAlign.Start, color = colorResource(R.color.black_dark))
            }
        }
    }
}

@Composable
fun UACEventsLoader() {
    // The shimmer modifier on the column animates all placeholder content supplied by
    // NavTransitionFactory(25). The padding matches the real list, so rows do not shift when the
    // data arrives.
    LazyColumn(modifier = Modifier
        .shimmer(), contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp),
        content = NavTransitionFactory(25))
}

/**
 * Gray outline of an event card, all in divider_color: a 48dp circle for the avatar, bars for the
 * title, the date line and a 120 by 35 dp button, and a 48 by 52 dp box where the date badge goes.
 */
@Composable
fun EventShimmerItem() {
    val borderColor = colorResource(R.color.divider_color)
    Row(modifier = Modifier.height(IntrinsicSize.Min).fillMaxWidth()) {
        Box(modifier = Modifier.padding(start = 10.dp, top = 10.dp, bottom = 10.dp).width(48.dp).height(48.dp)
            .background(borderColor, RoundedCornerShape(50.dp)))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 15.dp)
            .weight(1f)) {
            Box(modifier = Modifier.fillMaxWidth().height(20.dp)
                .background(borderColor, RoundedCornerShape(8.dp)))
            Box(modifier = Modifier.fillMaxWidth().padding(top = 10.dp).height(12.dp)
                .background(borderColor, RoundedCornerShape(8.dp)))
            Box(modifier = Modifier.width(120.dp).padding(top = 10.dp).height(35.dp)
                .background(borderColor, RoundedCornerShape(4.dp)))
        }
        Box(modifier = Modifier.padding(top = 10.dp, end = 10.dp, bottom = 10.dp).width(48.dp).height(52.dp)
            .background(borderColor, RoundedCornerShape(8.dp)))
    }
}

// Queues the RSVP answer with the comment typed into the dialog, then closes the dialog.
fun sendRsvp(context: Context, which: Int, eventId: String) {
    // Choice 0 maps to Y and every other index maps to N.
    val status = if (which == 0) "Y" else "N"
    // Requires rsvpDialog to be set and to contain an EditText with id ed_comment; otherwise the
    // !! or the cast throws.
    val ed_comment = rsvpDialog!!.findViewById<View>(R.id.ed_comment) as EditText
    // Surrounding whitespace is dropped, so a blank entry is sent as an empty comment.
    val comment = ed_comment.text.toString().trim()
    if (status.equals("-1", ignoreCase = true)) // do nothing - cancel
    else {
        // Parameters are sent in this order: the felixId as a string, the Y/N status, then the
        // trimmed comment.
        val params = arrayOf("" + Engage.felixId, status, comment)
        val ifModSince = HashMap<String, String>()
        // The map passed as the transaction's ifModSince argument carries feed_event_status set to
        // -1.
        ifModSince["feed_event_status"] = "-1"
        // The path embeds eventId after the host formed from Engage.domain and Engage.url; for
        // example, event 42 goes to /api/events/42/rsvp.json on that host.
        val url =
            "https://" + Engage.domain + "." + Engage.url + "/api/events/" + eventId + "/rsvp.json"
        val cookie = Utility.getCookie()
        val mHttpResponseHandler = Cache.responseHandler
        // context must be a UnifiedActionCenterActivity; any other Context throws
        // ClassCastException here, before anything is queued.
        val mUIHandler = context as UnifiedActionCenterActivity
        // The transaction bundles the POST method, URL, cookie and params with the cached response
        // handler and the activity as UI handler.
        val ro = Transaction(1, "POST", url, cookie, 130, params, mHttpResponseHandler, mUIHandler, ifModSince, 1)
        TransactionQManager.getInstance().addRoRToQueue(ro)
        // Records the answered event id in the shared UACRepoProvider.uacModelID field once the
        // request has been queued.
        UACRepoProvider.uacModelID = eventId
        // The dialog is dismissed only on the queue path, after the request has been handed to
        // TransactionQManager.
        rsvpDialog!!.dismiss()
    }
}
