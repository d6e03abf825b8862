/*
 * Builds the pull-to-refresh body of the schedule screen by collecting scheduleViewModel's state
 * and drawing one view per state: a localized message for EMPTY, an empty list for Failed, a
 * progress list, or, on Success, a week dropdown, day tabs and the schedule table. It shares
 * mutable state with its caller. refreshingState is cleared once a result is drawn, the chosen
 * week is kept in ShareCache, and the caller-owned employeeList is emptied while progress shows
 * and refilled in place by myScheduleViewModel. scheduleViewModel drives the state and the
 * progress flag, and myScheduleViewModel handles update requests, the dropdown and the tabs.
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
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.Constants
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.hexToComposeColor

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_unable_to_load_schedule

import kotlin.text.trim

/**
 * The MutableState parameters are owned by the caller, and writes to them here recompose
 * everything else that reads them.
 */
class PullRefreshScheduleContent(
    private val  pullRefreshState : PullRefreshState,
    private val  startDateState : MutableState<String>,
    private val  endDateState : MutableState<String>,
    private val refreshingState : MutableState<Boolean>,
    private val selectedDayState : MutableState<String>,
    private val expandedDaysState : MutableState<String>,
    private val scheduleRepo : CustomScheduleRepo,
    private val colorModel : ColorModel,
    private val scheduleViewModel: CustomScheduleViewModel,
    private val myScheduleViewModel: CustomScheduleViewModel,
    private val employeeList : ArrayList<EmployeeDataToShow>
): @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(contentPadding: PaddingValues) {
        Box(
            modifier = Modifier.padding(contentPadding).pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            // While showProgress is true, the shared list is emptied on every recomposition, so
            // rows from a previous load are not kept alongside new ones.
            if (scheduleViewModel.showProgress.value)
                employeeList.clear()
            // collectAsState subscribes during composition, and each new state recomposes this
            // block and runs the when again.
            when (val state = scheduleViewModel
                .stateExpose
                .collectAsState().value) {
                is CustomScheduleState.EMPTY -> {
                    var message = StringUtil.getMAString(
                        Res.string.str_unable_to_load_schedule ,
                        colorModel.userLocale
                    )
                    // The default message is replaced only when msg is a non-empty key with a
                    // non-null value in the map; together these checks make the !! below unable to
                    // fail.
                    if (state.msg.isNotEmpty() && Constants.watsOnlineCodeToolTipMap.containsKey(state.msg)
                        && Constants.watsOnlineCodeToolTipMap[state.msg] != null
                    ) {
                        message = StringUtil.getMAString(
                            Constants.watsOnlineCodeToolTipMap[state.msg]!!,
                            colorModel.userLocale
                        )
                    }

                    LazyColumn {
                        item {
                            Text(text = message)
                        }
                    }
                    // Clearing the flag hides the refresh indicator once the message is shown.
                    refreshingState.value = false
                }

                is CustomScheduleState.Failed -> {
                    // An empty scrollable list keeps a child able to report nested scroll, which
                    // the pullRefresh modifier relies on, so the user can pull again after a
                    // failure.
                    LazyColumn {
                        item {
                        }
                    }
                    refreshingState.value = false
                }
                // refreshingState is left unchanged here, so the indicator keeps its current state
                // while loading.
                CustomScheduleState.Progress -> {
                    ShowProgressStoreList()
                }
                is CustomScheduleState.Success -> {
                    //week drop down
                    val weekArray = state.weekArray
                    // weekArray must have an entry when the cache is empty, or indexing throws.
                    // For the week number, the text "W (12)" (length 6) yields indices 3 to 4,
                    // giving "12", and "W ( 7)" trims to "7". Text shorter than three characters
                    // throws.
                    if (ShareCache.selectedScheduleWeekText.isEmpty()) {
                        ShareCache.selectedScheduleWeekText = weekArray[0]
                    }
                    // the week number is taken from the last characters of the week text
                    ShareCache.selectedScheduleWeekNumber =
                        ShareCache.selectedScheduleWeekText.substring(
                            ShareCache.selectedScheduleWeekText.length - 3,
                            ShareCache.selectedScheduleWeekText.length - 1
                        ).trim()


                    //reload day data when an update is requested
                    if (myScheduleViewModel.updateEmployeeData.value) {
                        // The flag is reset before the reload, so each request triggers only one
                        // reload instead of one per recomposition.
                        myScheduleViewModel.updateEmployeeData.value = false
                        // Fills employeeList in place with the logged-in user's rows for the range
                        // held in the start and end date states.
                        myScheduleViewModel.updateDayDataForMySchedule(employeeList,
                            colorModel.loginUserID,startDateState,endDateState)
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // The cached week text is passed as the current selection, so it survives
                        // recompositions and remains after this screen leaves composition.
                        ShowWeekDropDown(
                            weekArray,
                            ShareCache.selectedScheduleWeekText,
                            myScheduleViewModel,
                            scheduleRepo,
                            colorModel
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // storeScheduleResponse is null when the success state carries no
                        // response.
                        WeekDaysTabUI(
                            storeScheduleListResponse = state.response?.storeScheduleResponse,
                            selectedDayState,
                            expandedDaysState,
                            myScheduleViewModel ,
                            employeeList,
                            false,
                            startDateState,
                            endDateState,
                            colorModel = colorModel
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // The table and the end of refreshing wait for progress to finish, and
                        // until then the shimmer placeholder stands in.
                        if (!scheduleViewModel.showProgress.value){
                            // A copy: the list is filled in place, and the same list would let the table skip drawing its new rows.
                            TableMyScheduleScreen(ArrayList(employeeList),colorModel)
                            refreshingState.value = false
                        }else{
                            //show shimmer effect
                            ShowTableShimmer(colorModel)
                        }
                    }
                }
            }
            // Drawn last in the Box, the indicator overlays the content at the top centre, and its
            // visibility follows refreshingState.
            PullRefreshIndicator(
                refreshingState.value,
                pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = Color.LightGray,
                contentColor = hexToComposeColor(colorModel.themeColor)
            )

        }
    }
}
