/*
 * Draws the pull-to-refresh body of the availability screen and picks its content from the current
 * AvailabilityListState: an empty-state item, a loader, an error item, or the full list. In the
 * list state it also rebuilds dateStrings, a snapshot list the caller owns, with one yyyy-MM-dd
 * string per entry in list order. The empty state clears that list. The refresh indicator is drawn
 * in every state and its visibility follows showRefresh, not the list state.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.AvailabilityListState
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Two view models come in: scheduleViewModel drives the empty-state item and the list, and
 * retryViewModel goes only to the error item.
 */
internal class AvailabilityPullRefreshContent(
    private val refreshState: PullRefreshState,
    private val listState: AvailabilityListState,
    private val dateStrings: SnapshotStateList<String>,
    private val scheduleViewModel: AvailabilityViewModel,
    private val padding: PaddingValues,
    private val lazyListState: LazyListState,
    private val weekState: WeekCalendarState,
    private val context: Context,
    private val retryViewModel: AvailabilityViewModel,
    private val showRefresh: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .pullRefresh(refreshState)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            when (listState) {
                is AvailabilityListState.Empty -> {
                    // Clearing here makes sure no dates from an earlier list remain once the list
                    // turns empty.
                    dateStrings.clear()
                    LazyColumn { item(content = { with(AvailabilityEmptyStateItem(scheduleViewModel, weekState, context)) { invoke() } }) }
                }
                is AvailabilityListState.Process -> {
                    LazyColumn { item { AvailabilityLoaderItem() } }
                }
                is AvailabilityListState.Failed -> {
                    LazyColumn { AvailabilityErrorItem(retryViewModel, weekState, context) }
                }
                is AvailabilityListState.ShowList -> {
                    // The current user's id is read again on each composition of this branch and
                    // passed to the list as felixID.
                    val currentFelixId = Utility.getFelixID(context)
                    ShowAvailabilityList(
                        viewModel = scheduleViewModel,
                        padding = padding,
                        list = listState.list,
                        rememberLazyListState = lazyListState,
                        calendarState = weekState,
                        felixID = currentFelixId,
                    )
                    // The formatter uses the app's time zone from TimeUtility, so each entry's
                    // calendar day is taken in that zone and not in the device default.
                    val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply {
                            timeZone = TimeUtility.getTimeZoneObject()
                        }

                    // The list is cleared first, so each run of this branch leaves only the
                    // dates of the current list.
                    dateStrings.clear()
                    for (i in listState.list) {
                        var availabiltyTime = i.availabilityDate.toString()
                        // Times in seconds get padded to milliseconds
                        if (availabiltyTime.length == 10) {
                            availabiltyTime += "000"
                        }
                        // Once padded, the string is parsed as epoch milliseconds; for example,
                        // the 10-digit value 1700000000 becomes 1700000000000, while a 13-digit
                        // value is left as it is.
                        dateStrings.add(simpleDateFormat.format(availabiltyTime.toLong()).toString())
                    }
                }
                is AvailabilityListState.AllEmpty -> {
                }
                else -> {
                }
            }
            // The indicator comes after the when block, so it is drawn above whichever content was
            // chosen; the first color is its background and the second its arrow.
            PullRefreshIndicator(
                showRefresh.value,
                refreshState,
                Modifier.align(Alignment.TopCenter),
                colorResource(R.color.gray_holo_light), colorResource(R.color.pull_to_refresh),
            )
        }
    }
}
