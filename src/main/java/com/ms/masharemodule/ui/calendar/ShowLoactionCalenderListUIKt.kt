/*
 * Shows the list of calendar entries for one location, driven by CalenderViewModel's state flow.
 * ShowLocationCalenderList gives the view model its repo and colors and starts a load keyed on
 * locationID. It then switches on the collected state: OfficeLocation rows, a failure message with
 * the caller's retry callback, or a shimmer placeholder while loading. Row text is colored from
 * the view model's colorUtil, so a non-null ColorModel must be set before any list is shown. An
 * empty list falls through to a centered "No data found" header.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.OfficeLocation
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarLocationListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.valentinilk.shimmer.shimmer

@Composable
fun ShowLocationCalenderList(
    repo: CalendarRepo, colorUtil: ColorModel?,locationID : String,mshareNativeHandler: NativeMethodHandler?,retry: () -> Unit
) {
    var isUIChangeState = false
    // The factory only runs when this ViewModelStoreOwner has no CalenderViewModel yet. Later
    // compositions get the same instance, so state survives recomposition.
    val policy = viewModel<CalenderViewModel>(factory = viewModelFactory { initializer { CalenderViewModel() } })

    // SideEffect runs after every successful composition, which is after the setColorUtil call
    // below. Whenever the native handler has a colorCallback, its colors therefore replace the
    // colorUtil parameter.
    SideEffect {
        mshareNativeHandler?.colorCallback?.let {
            policy.setColorUtil(it)
            isUIChangeState = true
        }
    }

    val scrollState = rememberLazyListState()
    // remember keeps the first instance. Since viewModel() returns the same object for the same
    // owner, policy and myViewModel refer to one view model.
    val myViewModel = remember { policy }

    // Both setters run on every recomposition, not once. If colorUtil is null and no colorCallback
    // exists, colorUtil stays null and the row rendering's !! dereferences throw.
    myViewModel.setRepo(repo)
    myViewModel.setColorUtil(colorUtil)

    // The key is locationID, so this runs once per entry into composition and re-runs when
    // locationID changes.
    LaunchedEffect(key1 = locationID) {
        // Clears the loading flags left from a previous locationID, so the fetch for the new
        // location does not start in a finished or busy state.
        myViewModel.isInMoreLoadingState().value = false
        myViewModel.allItemsLoaded.value = false
        myViewModel.getLocationHolidayList(repo,locationID, true) // Initial call if needed
    }

    // collectAsState subscribes to the flow. Each new emission recomposes this function and
    // re-runs the when below with the latest state.
    val dataState = myViewModel.locationStateExpose.collectAsState().value

    when (dataState) {
        is CalendarLocationListState.ShowUI -> ShowHolidayCalendarItemList(
            myViewModel,
            dataState.list,
            scrollState
        )

        is CalendarLocationListState.Failed -> ShowFailedMessage(
            dataState.msg,
            myViewModel,
            retry = retry
        )

        // Progress is matched by equality rather than a type check. A single placeholder row is
        // shown, with shimmer applied both to the column and inside ShimmerHolidayItem.
        CalendarLocationListState.Progress -> LazyColumn(modifier = Modifier.shimmer()) {
            item { ShimmerHolidayItem() }
        }
    }
}

@Composable
fun ShowHolidayCalendarItemList(
    viewModel: CalenderViewModel,
    list: List<OfficeLocation>,
    rememberLazyListState: LazyListState
) {
    // An empty list shows the "No data found" message instead of an empty LazyColumn.
    if (list.isNotEmpty()) {
        // Writes to standard output each time a non-empty list is composed.
        println(">>>>>>ShowHolidayCalendarItemList::")
        LazyColumn(modifier = Modifier.fillMaxSize()
            .padding(5.dp)
            .background(viewModel.colorUtil!!.feedListBGColor.toComposeColor())) {

            // No key is given, so rows are identified by their position in the list.
            items(list) { holiday ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp, bottom = 12.dp, start = 16.dp, end = 16.dp)
                        ,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // The weights 1f and 2f share the row width left after the 1dp divider in a
                    // 1:2 ratio. For example, 301dp of inner width minus 1dp leaves 300dp, split
                    // into 100dp for the labels and 200dp for the title, whose 16dp start padding
                    // falls inside its share.
                    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {

                        // today_label and time_label are optional and are skipped when null or
                        // empty. date_label, day_label and title are forced with !!, so a null in
                        // any of them throws NullPointerException during composition.
                        if(!holiday.today_label.isNullOrEmpty()) {
                            Text(text = holiday.today_label!!, color = Color.Gray, fontSize = 14.sp)
                        }
                        Text(text = holiday.date_label!!, color = viewModel.colorUtil!!.themeColor.toComposeColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        if(!holiday.time_label.isNullOrEmpty()) {
                            Text(text = holiday.time_label!!, color = Color.Gray, fontSize = 14.sp)
                        }
                        Text(text = holiday.day_label!!, color =Color.Gray, fontSize = 14.sp)
                    }
                    // Vertical Divider
                    VerticalDivider(
                        thickness = 0.dp,
                        color = Color.LightGray,
                        modifier = Modifier
                            .height(40.dp)
                            .width(1.dp)
                    )

                    // Second Column - Title (About)
                    Text(text = holiday.title!!,modifier = Modifier
                        .weight(2f)
                        .padding(start = 16.dp), color = viewModel.colorUtil!!.black_dark.toComposeColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }

                // Horizontal Divider between items
                HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray, modifier = Modifier.padding(bottom = 0.dp))
            }
        }
    } else {
        // This branch also runs when the view model emits ShowUI with an empty list.
        ShowEmptyHolidayMessage(viewModel)
    }
}

/**
 * stickyHeader is an experimental foundation API, hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun ShowEmptyHolidayMessage(viewModel: CalenderViewModel) {
    LazyColumn(){
        // The message sits in a sticky header, the only entry of this list, so it stays pinned at
        // the top.
        stickyHeader {
            Box(Modifier.fillMaxSize(),contentAlignment = Alignment.Center,){
                Text(text = "No data found", modifier = Modifier.padding(8.dp))
            }
        }
    }

}

/**
 * HolidayItem lays out a row the same way as the inline row in ShowHolidayCalendarItemList. The
 * differences are that it uses the default VerticalDivider thickness and no bottom padding on the
 * HorizontalDivider. A layout change made to one should be mirrored in the other.
 */
@Composable
fun HolidayItem(holiday: OfficeLocation, viewModel: CalenderViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
        ,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {

            if (!holiday.today_label.isNullOrEmpty()) {
                Text(text = holiday.today_label!!, color = Color.Gray, fontSize = 14.sp)
            }

            Text(text = holiday.date_label!!, color = viewModel.colorUtil!!.themeColor.toComposeColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold)

            if (!holiday.time_label.isNullOrEmpty()) {
                Text(text = holiday.time_label!!, color = Color.Gray, fontSize = 14.sp)
            }

            Text(text = holiday.day_label!!, color = Color.Gray, fontSize = 14.sp)
        }

        // Vertical Divider
        VerticalDivider(
            color = Color.LightGray,
            modifier = Modifier
                .height(40.dp)
                .width(1.dp)
        )

        // Second Column - Title (About)
        Text(text = holiday.title!!,modifier = Modifier
            .weight(2f)
            .padding(start = 16.dp), color = viewModel.colorUtil!!.black_dark.toComposeColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    // Horizontal Divider between items
    HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray,)
}

/**
 * Mirrors the row geometry with gray boxes. Two stacked bars of 60x16dp and 40x12dp stand in for
 * the date column, and a 16dp-high bar weighted 2f stands in for the title.
 */
@Composable
fun ShimmerHolidayItem() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
            .shimmer()
        ,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Box(
                modifier = Modifier
                    .size(60.dp, 16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Gray)
            )
            Spacer(modifier = Modifier.height(4.dp))
            Box(
                modifier = Modifier
                    .size(40.dp, 12.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Gray)
            )
        }

        VerticalDivider(
            color = Color.LightGray,
            modifier = Modifier
                .height(40.dp)
                .width(1.dp)
        )

        // The padding comes after clip and background, so it only insets the box's content. The
        // gray bar is drawn across the whole weighted width and starts right at the divider,
        // unlike the padded title text it stands in for.
        Box(
            modifier = Modifier
                .weight(2f)
                .height(16.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color.Gray)
                .padding(start = 16.dp)
        )
    }

    // Horizontal Divider between items
    HorizontalDivider(thickness = 1.dp, color = Color.LightGray)
}
