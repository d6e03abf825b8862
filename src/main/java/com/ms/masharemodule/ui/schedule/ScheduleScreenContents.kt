/*
 * Picks what the entitlement and my schedule screens show. CustomEntitlementContent collects the
 * entitlement view model's state and draws one of four bodies for it, with the pull-refresh
 * indicator laid over each. ScheduleScreenContent turns its arguments into remembered states and
 * passes them to PullRefreshScheduleContent, whose result the Scaffold calls with its padding. The
 * opt-in covers the experimental pull-refresh API both screens use.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.Constants
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.hexToComposeColor
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_unable_to_load_schedule

/**
 * The entitlement screen's body: the employee and the balance table, the week's message when
 * there are no balances, the error row with Retry, or the loading list; pull-to-refresh reloads.
 */
@Composable
fun CustomEntitlementContent(
    pullRefreshState: PullRefreshState,
    model: CustomEntitlementViewModel,
    colorModel: ColorModel,
    refreshing: Boolean,
    repo: CustomScheduleRepo,
    viewModel: CustomEntitlementViewModel,
    employeeName: MutableState<String>,
    employeeID: MutableState<String>,
    contractHours: MutableState<String>,
    balanceModifiedDate: MutableState<String>
) {
    // The pullRefresh modifier sits on the outer Box, so the pull gesture is handled over every
    // state's body, not just the table.
    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState), contentAlignment = Alignment.TopStart) {
        // collectAsState recomposes this body on each emission of stateExpose; the when covers all
        // four cases of the sealed state, so it needs no else.
        when (val state = model.stateExpose.collectAsState().value) {
            is CustomEntitlementState.EMPTY -> {
                // The fallback text stays unless state.msg is a key of watsOnlineCodeToolTipMap;
                // then the mapped string resource is read in the user's locale instead.
                var title = StringUtil.getMAString(Res.string.str_unable_to_load_schedule, colorModel.userLocale)
                Constants.watsOnlineCodeToolTipMap[state.msg]?.let { title = StringUtil.getMAString(it, colorModel.userLocale) }
                LazyColumn(content = MessageListContent(title))
            }
            is CustomEntitlementState.Success -> {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
                    // The details are filled from viewModel while the state comes from model, so
                    // the caller decides which instance each reads.
                    ShowEmployeeEntitlementDetails(viewModel, employeeName, employeeID, colorModel, contractHours, balanceModifiedDate)
                    ShowTableEntitlement(colorModel)
                }
            }
            is CustomEntitlementState.Failed -> {
                // The failed body gets the repository so the row it builds can load again.
                LazyColumn { ActualHoursFailedContent(entitlementViewModel = viewModel, scheduleRepo = repo) }
            }
            // Progress is a data object, so it is matched by equality rather than with is.
            CustomEntitlementState.Progress -> ShowProgressStoreList()
        }
        // The indicator spins while the caller's refreshing flag or showProgress is true; the view
        // model sets showProgress before a fetch and clears it after, so the spinner also shows on
        // a first load or a retry.
        PullRefreshIndicator(
            refreshing || model.showProgress.value,
            pullRefreshState,
            Modifier.align(Alignment.TopCenter),
            backgroundColor = Color.LightGray,
            contentColor = hexToComposeColor(colorModel.themeColor)
        )
    }
}

/**
 * The my schedule screen's body: the week picker, the days and the user's shifts of the week
 * (PullRefreshScheduleContent), with the user's name and id, the chosen day and the refresh flag
 * starting from the values given.
 */
@Composable
fun ScheduleScreenContent(
    pullRefreshState: PullRefreshState,
    useri: String,
    position: String,
    isLoading: Boolean,
    date: String,
    myPosition: String,
    repo: CustomScheduleRepo,
    colorModel: ColorModel,
    model: CustomScheduleViewModel,
    viewModel: CustomScheduleViewModel,
    selectedEmployeeList: ArrayList<EmployeeDataToShow>
) {
    // remember has no keys, so these five states keep their first values; later calls with
    // different arguments do not reset them.
    val employeeName = remember { mutableStateOf(useri) }
    val employeeID = remember { mutableStateOf(position) }
    val refreshing = remember { mutableStateOf(isLoading) }
    val selectedDay = remember { mutableStateOf(date) }
    val expandedDays = remember { mutableStateOf(myPosition) }
    // The call returns a function of the Scaffold's padding, built again on each composition from
    // the remembered states.
    val content = PullRefreshScheduleContent(
        pullRefreshState, employeeName, employeeID, refreshing, selectedDay, expandedDays,
        repo, colorModel, model, viewModel, selectedEmployeeList
    )
    // The Scaffold's inner padding is handed straight to that function.
    Scaffold { padding -> content(padding) }
}
