/*
 * Loads and draws the calendar's event list and the details of a picked item, all driven by the
 * single stateExpose flow of a CalenderViewModel. ShowCalenderList feeds the view model its repo
 * and colours, asks once for the events from today, and then draws whatever state the flow holds:
 * shimmer, rows, an empty or failure message, or the rows with a details dialog over them. The
 * same flow carries both list and detail states, so a details load replaces the list state;
 * shownEvents keeps the last list so the rows stay drawn under the details. ShowCalendarEventRows
 * draws the rows. CenteredBottomSheetDialog runs its own details load for a picked item and turns
 * refreshUIOnClick when an RSVP answer is given.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.formatToCustomDate
import com.ms.masharemodule.ui.utility.formattedTime
import com.ms.masharemodule.ui.utility.getCurrentEpochMillis
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import com.valentinilk.shimmer.shimmer

/**
 * The calendar screen (the host's plain calendar, beside ShowLocationCalenderList): the events from
 * today on, pulled down to refresh; a tapped event opens its details over the list.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShowCalenderList(
    repo: CalendarRepo, colorUtil: ColorModel?, mshareNativeHandler: NativeMethodHandler?, retry: () -> Unit
) {
    // The factory runs only when the current ViewModelStoreOwner has no CalenderViewModel yet, so
    // later recompositions get the same instance, and it can outlive this composable.
    val myViewModel = viewModel<CalenderViewModel>(factory = viewModelFactory { initializer { CalenderViewModel() } })
    // Runs on every recomposition. The colour model set here is replaced after each applied
    // composition by the native handler's colorCallback, when that callback is non-null.
    myViewModel.setRepo(repo)
    myViewModel.setColorUtil(colorUtil)
    SideEffect {
        mshareNativeHandler?.colorCallback?.let { myViewModel.setColorUtil(it) }
    }
    // Read during composition because a CompositionLocal cannot be read inside the LaunchedEffect
    // body.
    val viewModelStore = LocalViewModelStoreOwner.current?.viewModelStore
    // The key is a constant, so this runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(key1 = false) {
        if (mshareNativeHandler != null && viewModelStore != null) {
            mshareNativeHandler.updateViewModelData(myViewModel, viewModelStore)
        }
        // Clears paging flags that an earlier load on the same long-lived view model may have left
        // set.
        myViewModel.isInMoreLoadingState().value = false
        myViewModel.allItemsLoaded.value = false
        // With no colour model, an empty zone string is passed on.
        val timeZone = myViewModel.colorUtil?.timeZone ?: ""
        val today = getTodayDateFormatted(timeZone)
        // The first argument is the epoch millis of today's date in that zone, and the second is
        // the current time. Both are passed as strings.
        myViewModel.getList(repo, getEpochMillisFromDate(today).toString(), getCurrentEpochMillis().toString(), today, true)
    }
    // The indicator follows refreshing, which is cleared below once a list or a failure is drawn.
    val pullRefreshState = rememberPullRefreshState(myViewModel.refreshing.value, { myViewModel.refreshCalendar() })
    val scrollState = rememberLazyListState()
    val isNetworkAvailable = remember { mutableStateOf(true) }
    // The list shown before a tap asked for an event's details, kept under the details dialog.
    val shownEvents = remember { mutableStateOf<List<Event>>(emptyList()) }
    // Set by a tap and cleared when the details screen is dismissed. Detail states are only shown
    // while it is true, and the view model's state is left as it is on dismiss.
    val showDetails = remember { mutableStateOf(false) }
    val openEvent: (Event) -> Unit = { event ->
        showDetails.value = true
        myViewModel.getEventDetails(repo, event.id, true)
    }
    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        // collectAsState recomposes this block on every new state of the flow.
        when (val dataState = myViewModel.stateExpose.collectAsState().value) {
            is CalendarListState.ShowUI -> {
                // Kept so that the detail states, which carry no list, can still draw these rows.
                shownEvents.value = dataState.list
                myViewModel.refreshing.value = false
                // Expects the colour model to be set by now; the !! throws otherwise.
                if (dataState.list.isEmpty()) ShowEmptyMessage(myViewModel.colorUtil!!)
                else ShowCalendarEventRows(myViewModel, dataState.list, scrollState, openEvent)
            }
            is CalendarListState.Failed -> {
                myViewModel.refreshing.value = false
                ShowFailedMessage(dataState.msg, myViewModel, retry = retry)
            }
            // A shimmering placeholder stands in for the rows while the list loads.
            CalendarListState.Progress -> LazyColumn(modifier = Modifier.shimmer()) {
                item { ShimmerHolidayItem() }
            }
            // While details load, only the saved rows are drawn here, with no spinner.
            CalendarListState.ProgressEventDetails -> ShowCalendarEventRows(myViewModel, shownEvents.value, scrollState, openEvent)
            is CalendarListState.ShowEventDetailsUI -> {
                ShowCalendarEventRows(myViewModel, shownEvents.value, scrollState, openEvent)
                // The details themselves, over the list: the RSVP dialog takes only a popup kind, and with none it drew an empty window.
                if (showDetails.value) {
                    // The trailing lambda clears showDetails, which hides the details without
                    // changing the view model state.
                    ShowEventDetailScreen(dataState.data, dataState.teamData, dataState.attendingUserList, "", myViewModel.colorUtil, mshareNativeHandler, myViewModel) { showDetails.value = false }
                }
            }
            is CalendarListState.FailedEventDetails -> {
                ShowCalendarEventRows(myViewModel, shownEvents.value, scrollState, openEvent)
                // The failure text is centred over the rows. No retry is offered on this path.
                if (showDetails.value) Text(text = dataState.msg, modifier = Modifier.align(Alignment.Center))
            }
        }
        // Drawn last in the Box so it sits above whichever content the state chose.
        PullRefreshIndicator(
            refreshing = myViewModel.refreshing.value,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = "#ffd0d0d0".toComposeColor(),
            contentColor = "#0099cc".toComposeColor(),
            scale = false
        )
    }
}

/** One row an event: its colour bar, title, time and place; a tap loads its details. */
@Composable
private fun ShowCalendarEventRows(
    viewModel: CalenderViewModel,
    list: List<Event>,
    scrollState: androidx.compose.foundation.lazy.LazyListState,
    onTap: (Event) -> Unit
) {
    // Expects the colour model to be set; the !! throws otherwise.
    val colorModel = viewModel.colorUtil!!
    LazyColumn(
        state = scrollState,
        modifier = Modifier.fillMaxSize().background(colorModel.feedListBGColor.toComposeColor())
    ) {
        items(list) { event ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorModel.cardWhiteColor.toComposeColor())
                    .clickable { onTap(event) }
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The bar uses the event's own colour when it is non-empty and falls back to the
                // theme colour otherwise.
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(event.color?.takeIf { it.isNotEmpty() }?.toComposeColor() ?: colorModel.themeColor.toComposeColor())
                )
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(
                        text = event.title_for_device ?: event.title ?: "",
                        color = colorModel.black_dark.toComposeColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // All-day events show only the date. Other events show the date and start
                    // time, plus " - " and the end time when an end is present. For example, an
                    // event with no end reads "date time".
                    Text(
                        text = if (event.allDay) formatToCustomDate(event.start.orEmpty(), colorModel.timeZone, colorModel.dateformat)
                            else formatToCustomDate(event.start.orEmpty(), colorModel.timeZone, colorModel.dateformat) + " " +
                                formattedTime(event.start.orEmpty(), colorModel.timeZone, colorModel.timeformat) +
                                (if (!event.end.isNullOrEmpty()) " - " + formattedTime(event.end.orEmpty(), colorModel.timeZone, colorModel.timeformat) else ""),
                        color = Color.Gray,
                        fontSize = 14.sp
                    )
                    // The place line is left out when the location is null or empty.
                    if (!event.event_location.isNullOrEmpty()) {
                        Text(text = event.event_location, color = Color.Gray, fontSize = 14.sp)
                    }
                }
            }
            // One thin divider follows every row, including the last.
            HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
        }
    }
}

/**
 * The picked calendar item's details over the list: while the item is open (editable or selected)
 * its details load; then they show with their RSVP answers, an answer marking the item in the list
 * and turning refreshUIOnClick so the list redraws; a failed load offers Retry.
 */
@Composable
fun CenteredBottomSheetDialog(
    isAllDay: Boolean,
    event: Event?,
    viewModel: CalenderViewModel,
    isEditable: Boolean,
    isSelected: Boolean,
    isNetworkAvailable: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler?,
    onDismissRequest: () -> Unit,
    retry: () -> Unit,
    refreshUIOnClick: MutableState<Boolean>
) {
    // Nothing is drawn when there is no item, or when the item is neither editable nor selected.
    if (event == null || !(isEditable || isSelected)) return
    // Keyed on the item's id, so the details load once per picked item and again only when another
    // item is picked. The third argument is the negation of isAllDay.
    LaunchedEffect(event.id) { viewModel.getEventDetails(viewModel.repo!!, event.id, !isAllDay) }
    // Any other state, including a list state, falls to the spinner dialog below.
    when (val state = viewModel.stateExpose.collectAsState().value) {
        is CalendarListState.ShowEventDetailsUI -> CenteredBottomSheetEventDetailsDialog(
            true, state.data, parseEventDetailsHash(state.data.event_detail_hash), viewModel, "",
            onDismissRequest, isNetworkAvailable, nativeMethodHandler,
            { rsvp ->
                viewModel.refreshCalendarRSVPItem(event.id, rsvp)
                // Only the flip matters: readers of refreshUIOnClick recompose, and the Boolean
                // itself carries no meaning.
                refreshUIOnClick.value = !refreshUIOnClick.value
            },
            onDismissRequest
        )
        is CalendarListState.FailedEventDetails -> Dialog(onDismissRequest = onDismissRequest) {
            // Retry is handed to the failure message shown inside the dialog.
            ShowFailedMessage(state.msg, viewModel, retry)
        }
        else -> Dialog(onDismissRequest = onDismissRequest) {
            // A spinner in the theme colour is shown until details or a failure arrive; it needs
            // the colour model set.
            CircularProgressIndicator(color = viewModel.colorUtil!!.themeColor.toComposeColor())
        }
    }
}
