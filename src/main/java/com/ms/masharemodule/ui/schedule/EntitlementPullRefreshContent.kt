/*
 * Draws the entitlement screen inside a pull-to-refresh box, choosing the content from the state
 * the view model exposes. EMPTY shows a message list, Success shows employee details above a
 * table, Failed shows a retry item, and Progress shows a loading list. The refresh indicator reads
 * isRefreshing, which is copied from the view model's showProgress whenever this recomposes.
 * Details are read from employeeViewModel, while the branch is chosen from entitlementViewModel's
 * state.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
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

import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.Constants
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.hexToComposeColor

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_unable_to_load_schedule

@Composable
fun EntitlementPullRefreshContent(
    paddingValues: PaddingValues,
    pullRefreshState: PullRefreshState,
    isRefreshing: MutableState<Boolean>,
    entitlementViewModel: CustomEntitlementViewModel,
    employeeViewModel: CustomEntitlementViewModel,
    scheduleRepo: CustomScheduleRepo,
    colorModel: ColorModel,
    searchState: MutableState<String>,
    expandedState: MutableState<String>,
    sortState: MutableState<String>,
    filterState: MutableState<String>,
) {
    Box(
        modifier = Modifier
            .padding(paddingValues)
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart,
    ) {
        // Overwrites the caller's flag on each recomposition, so the indicator follows the view
        // model's progress flag rather than the pull gesture alone.
        isRefreshing.value = entitlementViewModel.showProgress.value

        // collectAsState subscribes to the exposed flow. Each new emitted state recomposes this
        // block and picks the branch again.
        when (val state = entitlementViewModel.stateExpose.collectAsState().value) {
            is CustomEntitlementState.EMPTY -> {
                // The localized "unable to load" text is the default. An empty msg, or a msg that
                // is not a key of the tooltip map, keeps this title.
                var title = StringUtil.getMAString(Res.string.str_unable_to_load_schedule, colorModel.userLocale)

                if (state.msg.isNotEmpty()) {
                    // Only a msg found in the map with a non-null string id replaces the title.
                    // The id is resolved in the user's locale from colorModel.
                    if (Constants.watsOnlineCodeToolTipMap.contains(state.msg)) {
                        val tooltipStringId = Constants.watsOnlineCodeToolTipMap[state.msg]
                        tooltipStringId?.let { title = StringUtil.getMAString(it, colorModel.userLocale) }
                    }
                }

                // Even a single message goes inside a LazyColumn. pullRefresh reacts to nested
                // scrolling, so a scrollable child lets the user pull to refresh from this state.
                LazyColumn(content = {
                    MessageListContent(title)
                })
            }

            is CustomEntitlementState.Success -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The search, sort, filter and expanded states are owned by the caller. They
                    // are passed down so their values survive when this branch leaves and returns.
                    ShowEmployeeEntitlementDetails(
                        employeeViewModel,
                        expandedState,
                        filterState,
                        colorModel,
                        searchState,
                        sortState
                    )
                    ShowTableEntitlement(colorModel = colorModel)
                }
            }

            is CustomEntitlementState.Failed -> {
                // The view model and repository are forwarded so the failed item can issue the
                // request again.
                LazyColumn(
                    content = {
                        ActualHoursFailedContent(
                            entitlementViewModel = entitlementViewModel,
                            scheduleRepo = scheduleRepo,
                        )
                    },
                )
            }

            // Progress is matched as a single object, without an "is" check.
            CustomEntitlementState.Progress -> {
                ShowProgressStoreList()
            }
        }

        // Declared after the content so it draws on top of it. scale = false keeps the indicator
        // at full size while it is pulled.
        PullRefreshIndicator(
            refreshing = isRefreshing.value,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = Color.LightGray,
            contentColor = colorModel.themeColor.hexToComposeColor(),
            scale = false,
        )
    }
}
