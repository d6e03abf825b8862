/*
 * Hosts the custom schedule screen. The entry composable gets a CustomScheduleViewModel and keeps
 * local UI state. It loads the list for ShareCache.selectedScheduleWeekNumber once on first
 * composition and again on pull-to-refresh, then hands everything to ScheduleScreenContent. Two
 * helpers render either a loading shimmer or one bordered card per employee, with names and
 * schedules split 0.4 to 0.6.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.cardColorDark
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShowCustomMyScheduleScreen(
        colorModel: ColorModel,
        repo: CustomScheduleRepo,
        model: CustomScheduleViewModel = viewModel(
                factory = InitializerViewModelFactoryBuilder().apply {
                    // viewModel returns the instance stored in the current ViewModelStoreOwner, so
                    // this initializer runs only when none exists yet.
                    initializer {
                        CustomScheduleViewModel()
                    }
                }.build()
        )
) {

    // remember pins the first model instance. Both this and the live parameter are passed down as
    // model and viewModel.
    val savedCustomScheduleViewModel = remember { model }
    // useri, position, myPosition and date start empty and are not reassigned here, so
    // ScheduleScreenContent receives empty strings.
    var useri by remember { mutableStateOf("") }
    var refreshing by remember { mutableStateOf(false) }
    var position by remember { mutableStateOf("") }
    var myPosition by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    // A plain ArrayList survives recomposition through remember, but Compose does not observe
    // changes to it, so mutating it does not trigger a redraw.
    val selectedEmployeeList = remember { ArrayList<EmployeeDataToShow>() }

    // onRefresh sets refreshing to true, calls getCustomScheduleList with that true value, and
    // sets it back to false in the same callback.
    val pullRefreshState = rememberPullRefreshState(
            refreshing = refreshing,
            onRefresh = {
                refreshing = true
                // Refresh data
                model.getCustomScheduleList(repo,ShareCache.selectedScheduleWeekNumber, refreshing )
                refreshing = false
            }
    )

    // A constant key makes this effect run once on entering composition, when refreshing is still
    // false.
    LaunchedEffect(false) {

        model.getCustomScheduleList(repo,ShareCache.selectedScheduleWeekNumber,refreshing);

    }

    MaterialTheme {

        ScheduleScreenContent(
                pullRefreshState = pullRefreshState,
                useri=useri,
                position=position,
                isLoading=refreshing,
                date=date,
                myPosition = myPosition,
                repo=repo,
                colorModel=colorModel,
                model =savedCustomScheduleViewModel,
                viewModel = model,
                selectedEmployeeList = selectedEmployeeList
        )

    }


}

@Composable
fun ShowTableShimmer(colorModel: ColorModel) {
    // Exactly one shimmer item is shown, regardless of how many rows will load.
    LazyColumn(modifier = Modifier.padding(16.dp)) {
        item {
            TableShimmerItem(colorModel)
        }
    }
}

@Composable
fun TableMyScheduleScreen(selectedEmployeeData: ArrayList<EmployeeDataToShow>, colorModel: ColorModel) {
    LazyColumn(modifier = Modifier.padding(16.dp)) {
        // The two weights add up to 1, so the name column takes 40% of the row width and the
        // schedule column 60%.
        val column1Weight = 0.4f
        val column2Weight = 0.6f
        items(selectedEmployeeData) { data ->
            val border = 1.dp
            val shape = RoundedCornerShape(7.dp)
            // The border colour follows colorModel.isDarkMode, while the background below follows
            // the system theme, so the two can differ.
            val paddedBorder = CalendarUtils.roundedBorder(5f,Modifier.padding(5.dp),0.5.dp,if (colorModel.isDarkMode)Color.White else Color.Black)
            val backgroundColor = if(isSystemInDarkTheme()){
                cardColorDark
            }else{
                Color.White
            }

            Card(
                    modifier = paddedBorder,
                    shape = shape,
                    border = null,
                    backgroundColor = backgroundColor,
                    elevation = border
            ) {
                // The row is a composable lambda (its invoke draws it); constructing it alone drew nothing.
                EmployeeScheduleRow(column1Weight,column2Weight,data,colorModel)()
            }
        }
    }
}
