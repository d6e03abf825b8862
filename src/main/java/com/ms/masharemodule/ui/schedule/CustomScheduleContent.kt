/*
 * Draws the body of a schedule screen inside a pull-to-refresh box and picks what to show from the
 * state that the view model exposes. Empty state shows a localized message, failed state fills a
 * list from PasswordToggleListener, progress calls ShowProgressStoreList, and success shows a week
 * dropdown, day tabs and a table. On success it also keeps the selected week in ShareCache and,
 * when asked, fills in a default date and rebuilds the day list. The MutableState objects and the
 * list are passed in, so the child composables read and change the same values.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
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
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.Constants
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.hexToComposeColor
import com.ms.masharemodule.ui.utility.toDayName

import kotlinx.datetime.LocalDate

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_unable_to_load_schedule

/**
 * Holds no state of its own. viewModel supplies the screen state and the progress flag, while
 * employeeViewModel receives week and day updates and fills dayDataList, which the table then
 * reads.
 */
class CustomScheduleContent(
    private val pullRefreshState: PullRefreshState,
    private val selectedDate: MutableState<String>,
    private val dayName: MutableState<String>,
    private val isRefreshing: MutableState<Boolean>,
    private val weekDayState: MutableState<String>,
    private val tabState: MutableState<String>,
    private val repo: CustomScheduleRepo,
    private val colorModel: ColorModel,
    private val viewModel: CustomScheduleViewModel,
    private val employeeViewModel: CustomScheduleViewModel,
    private val dayDataList: ArrayList<EmployeeDataToShow>
) {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The pullRefresh modifier and the aligned indicator both need this Box as their common
        // parent.
        Box(modifier = Modifier
            .padding(padding)
            .pullRefresh(pullRefreshState)) {

            // Copies the progress flag on every recomposition, so the refresh indicator follows
            // the view model.
            isRefreshing.value = viewModel.showProgress.value
            // Reading the collected flow recomposes this block each time a new state is emitted.
            val tempModel = viewModel.stateExpose.collectAsState().value

            when (tempModel) {
                is CustomScheduleState.EMPTY -> {
                    // Starts from the generic message and replaces it only when msg is a key in
                    // the tooltip map.
                    var str = StringUtil.getMAString(
                        Res.string.str_unable_to_load_schedule, colorModel.userLocale)

                    if (tempModel.msg.isNotEmpty()
                        && Constants.watsOnlineCodeToolTipMap.containsKey(tempModel.msg)
                    ) {
                        val stringRes =
                            Constants.watsOnlineCodeToolTipMap[tempModel.msg]
                        // The key check does not rule out a null value in the map, so the lookup
                        // result is checked as well.
                        if (stringRes != null) {
                            str = StringUtil.getMAString(
                                stringRes, colorModel.userLocale
                            )
                        }
                    }

                    LazyColumn(content = MessageListContent(str))
                }
                is CustomScheduleState.Failed -> {
                    LazyColumn(content = PasswordToggleListener(viewModel, repo))
                }

                CustomScheduleState.Progress -> {
                    ShowProgressStoreList()
                }

                is CustomScheduleState.Success -> {
                    val weekList = tempModel.weekArray

                    // Only the first success seeds the week with weekList[0], so weekList must not
                    // be empty. The week number then takes the two characters before the last one:
                    // a text of length 9 gives substring(6, 8). A text shorter than 3 characters
                    // makes substring throw.
                    if (ShareCache.selectedScheduleWeekText.isEmpty()) {
                        ShareCache.selectedScheduleWeekText = weekList[0]
                    }

                    // The week number sits just before the last character of the week text
                    ShareCache.selectedScheduleWeekNumber = ShareCache.selectedScheduleWeekText.substring(
                        ShareCache.selectedScheduleWeekText.length - 3,
                        ShareCache.selectedScheduleWeekText.length - 1
                    ).trim()

                    // Clears the flag first so the day data is rebuilt once per request, not on
                    // every recomposition.
                    if (employeeViewModel.updateEmployeeData.value) {
                        employeeViewModel.updateEmployeeData.value = false

                        // With no date picked yet, the week's Monday becomes the default. Its text
                        // must parse as an ISO date.
                        if (selectedDate.value.isEmpty()) {
                            val fda = LocalDate.parse(
                                tempModel.response?.storeScheduleResponse?.scheduleWeeksData?.dateMonday.toString()
                            )

                            dayName.value = toDayName(fda.dayOfWeek.name)
                            selectedDate.value = fda.toString()
                        }

                        // Refills dayDataList for the selected date, which
                        // TableStoreScheduleScreen reads below.
                        employeeViewModel.updateDayData(
                            selectedDate.value.toString(), dayDataList
                        )
                    }

                    //Show week days
                    Column(modifier = Modifier.fillMaxWidth().fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                        ShowWeekDropDown(
                            weekList, ShareCache.selectedScheduleWeekText, employeeViewModel, repo, colorModel
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // Receives the same dayName and selectedDate states, so a tab choice
                        // changes what the table shows.
                        WeekDaysTabUI(
                            tempModel.response?.storeScheduleResponse, dayName, selectedDate,
                            employeeViewModel, dayDataList, true, weekDayState, tabState, colorModel
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        TableStoreScheduleScreen(
                            selectedDate, dayDataList, colorModel
                        )
                    }
                }
            }

            // Drawn after the content so it sits on top of it, tinted with the theme colour.
            PullRefreshIndicator(
                isRefreshing.value,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                backgroundColor = Color.LightGray,
                contentColor = hexToComposeColor(colorModel.themeColor)
            )
        }
    }
}
