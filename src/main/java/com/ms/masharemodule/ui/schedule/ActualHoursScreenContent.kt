/*
 * Renders the body of the custom actual hours screen inside a pull-to-refresh box, choosing what
 * to draw from the latest state emitted by the view model. The empty state shows a localized
 * message, the failed state shows a failure item, and the progress and refresh-list states both
 * show the progress list. The success state first makes sure a selected week text is cached in
 * ShareCache and derives the week number from it, then draws the week dropdown, employee details
 * and the table from ShareCache's cached actual hours data. The refresh indicator is drawn last,
 * so it sits above whichever state is shown.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.Constants
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.hexToComposeColor

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_unable_to_load_schedule

/**
 * Body of the custom actual hours screen: handles pull-to-refresh, the
 * EMPTY / Failed / Progress / RefreshList / Success states, the week
 * dropdown, the employee details and the actual hours table.
 */
@Composable
fun ActualHoursScreenContent(
    values: PaddingValues,
    pullRefreshState: PullRefreshState,
    viewModel: CustomActualHoursViewModel,
    colorModel: ColorModel,
    isRefreshing: MutableState<Boolean>,
    customScheduleRepo: CustomScheduleRepo,
    employeeViewModel: CustomActualHoursViewModel,
    employeeState: MutableState<String>,
    detailsState: MutableState<String>,
    tableState: MutableState<String>
) {
    // Padding is applied before pullRefresh, so the drag gesture is detected only inside the
    // padded content area.
    Box(
        modifier = Modifier
            .padding(values)
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // This line runs on every recomposition, so the indicator below always follows the view
        // model's showProgress flag rather than keeping its own value.
        isRefreshing.value = viewModel.showProgress.value
        // collectAsState subscribes to stateExpose, so each new emission recomposes this block and
        // selects one branch.
        when (val uiState = viewModel.stateExpose.collectAsState().value) {
            is CustomActualHoursState.EMPTY -> {
                // The default text is kept unless msg is non-empty, is a key in
                // watsOnlineCodeToolTipMap and maps to a non-null resource, in which case that
                // resource is localized instead.
                var messageToShow = StringUtil.getMAString(Res.string.str_unable_to_load_schedule, colorModel.userLocale)
                if (uiState.msg.isNotEmpty()) {
                    if (Constants.watsOnlineCodeToolTipMap.containsKey(uiState.msg)) {
                        val msg = Constants.watsOnlineCodeToolTipMap[uiState.msg]
                        if (msg != null) {
                            messageToShow = StringUtil.getMAString(msg, colorModel.userLocale)
                        }
                    }
                }
                // The lazy list supplies the LazyItemScope that MessageItemContent requires, and
                // it gives pullRefresh a scrollable child to take the drag from.
                LazyColumn {
                    item {
                        MessageItemContent(messageToShow)
                    }
                }
            }

            is CustomActualHoursState.Failed -> {
                LazyColumn {
                    item {
                        ActualHoursFailedContent(customScheduleRepo = customScheduleRepo, viewModel = viewModel)
                    }
                }
            }

            // Progress and RefreshList draw the same progress list, so a refresh looks the same as
            // a first load.
            CustomActualHoursState.Progress -> {
                ShowProgressStoreList()
            }

            is CustomActualHoursState.RefreshList -> {
                ShowProgressStoreList()
            }

            is CustomActualHoursState.Success -> {
                val weekArray = uiState.weekArray
                // A week already cached in ShareCache is kept across recompositions and later
                // emissions; only when none is cached does the first entry become the default,
                // which requires weekArray to be non-empty.
                if (ShareCache.selectedActualHoursWeekText.isEmpty()) {
                    ShareCache.selectedActualHoursWeekText = weekArray[0]
                }
                // The week number sits in the two characters before the
                // selected week text's last character.
                if (ShareCache.selectedActualHoursWeekText.isNotEmpty()) {
                    // The text must have at least three characters. For example, "Week 12)" has
                    // length 8, so substring(5, 7) gives "12"; "Week 5)" gives " 5", which trim
                    // turns into "5".
                    ShareCache.selectedActualHoursWeekNumber =
                        ShareCache.selectedActualHoursWeekText
                            .substring(
                                ShareCache.selectedActualHoursWeekText.length - 3,
                                ShareCache.selectedActualHoursWeekText.length - 1
                            )
                            .trim()
                            .toString()
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The dropdown is wired to employeeViewModel rather than viewModel, so
                    // selecting a week goes through that instance.
                    ShowWeekDropDownActualHours(
                        options = weekArray,
                        selectedWeek = ShareCache.selectedActualHoursWeekText,
                        viewModel = employeeViewModel,
                        repoObj = customScheduleRepo,
                        colorModel = colorModel
                    )
                    // The two spacers give 5dp between the dropdown and the details, and 15dp
                    // below the table.
                    Spacer(modifier = Modifier.height(5.dp))
                    // Employee details
                    ShowEmployeeDetails(
                        employeeViewModel,
                        employeeState,
                        detailsState,
                        colorModel,
                        tableState
                    )
                    // Actual hours table
                    TableActualHoursScreen(ShareCache.customActualHoursDataCached, colorModel)
                    Spacer(modifier = Modifier.height(15.dp))
                }
            }
        }
        // The arguments are, in order: the refreshing flag, the gesture state, top-centre
        // alignment, a light grey background and a content colour parsed from the theme hex.
        PullRefreshIndicator(
            isRefreshing.value,
            pullRefreshState,
            Modifier.align(Alignment.TopCenter),
            Color.LightGray,
            hexToComposeColor(colorModel.themeColor)
        )
    }
}
