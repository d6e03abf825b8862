package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.R.color
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyScheduleModel
import kotlinx.coroutines.launch

val textFontSize: TextUnit = 0.sp
@Composable
fun ShowScheduleDetails(model: MyScheduleModel?) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 5.dp, top = 5.dp)) {
        model?.let {
            if(!model.shift_details.isNullOrEmpty()){
                model.shift_details!!.forEachIndexed{ idx,item ->
                    if(!item.start_time.isNullOrEmpty()){
                        DisplayScheduleDetailsListItemTime(model, item)
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    // A break row appears only when break_time is non-null and non-zero.
                    if(item.break_time != 0 && item.break_time != null){
                        DisplayScheduleDetailsListItemBreakTime(model, item)
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    // Location is always shown for each shift, while time, break and work type
                    // rows depend on their own fields.
                    DisplayScheduleDetailsListItemLocation(model, item)
                    Spacer(modifier = Modifier.height(10.dp))
                    if(!item.work_type.isNullOrEmpty()){
                        DisplayScheduleDetailsListItemWorkType(model, item)
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // The divider goes only between shifts, so none is drawn after the last one.
                    if(idx < model.shift_details!!.size -1){
                        Divider(
                            modifier = Modifier
                                .height(1.dp)
                                .background(colorResource(id = color.shift_activity_separator_color))
                                .padding(12.dp),
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            } else {
                DisplayScheduleLocation(model)
                Spacer(modifier = Modifier.height(8.dp))
                DisplayScheduleTime(model)
                Spacer(modifier = Modifier.height(8.dp))
                DisplayScheduleBreakTime(model)
                Spacer(modifier = Modifier.height(8.dp))
            }

            Spacer(modifier = Modifier.height(8.dp))
            // The activity section and its divider appear only when the model has activities.
            if(!model.activityList.isNullOrEmpty()){
                Divider(
                    modifier = Modifier
                        .height(1.dp)
                        .background(colorResource(id = color.shift_activity_separator_color))
                        .padding(start = 15.dp,top=10.dp),
                )
                Spacer(modifier = Modifier.height(8.dp))
                DisplayMyScheduleActivityDetails(model)
            }
        } ?: run {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 15.dp, top = 5.dp, end = 25.dp)
                    .height(10.dp)
                    .background(Color.Gray)
            )
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 15.dp, top = 10.dp, end = 25.dp)
                    .height(10.dp)
                    .background(Color.Gray)
            )
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 15.dp, top = 10.dp, end = 25.dp)
                    .height(10.dp)
                    .background(Color.Gray)
            )
        }
    }
}

@Composable
fun ShowScheduleItem(bottomSheetState:()->Unit,listItem: MyScheduleModel, itemViewModel: ScheduleItemViewModel){
    // This scope is cancelled when the card leaves composition, which also cancels a click handler
    // that is still running.
    val coroutineScope= rememberCoroutineScope()
    val context= LocalContext.current

    Card(
        modifier=Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 5.dp,
                vertical = 5.dp
            )
            .clickable(
                onClick = {
                    coroutineScope.launch {
                        // The click work runs in a coroutine, so onScheduleItemClick can suspend
                        // without blocking the click callback.
                        onScheduleItemClick(itemViewModel, listItem, bottomSheetState, context)
                    }
                }
            ),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = color.cardWhite),
            elevation = 1.dp,
        ) {
         ScheduleItemContent(listItem)
    }

}



@Composable
fun ShowScheduleTimeInHour(listItem:MyScheduleModel,modifier: Modifier){
    // shiftTotalTime is split into whole hours and leftover minutes. For example, 135 gives "2"
    // and "15", and 65 gives "1" and "5", which the padding below turns into "05".
    val hour=(listItem.shiftTotalTime.div(60)).toString()
    var mins=(listItem.shiftTotalTime.rem(60)).toString()
    // Only single-digit minutes get a leading zero, so the formatted text always has two minute
    // digits for values 0 through 59.
    if(mins.length==1){
        mins = "0$mins"
    }
    val format = stringResource(R.string.str_schedule_time_in_hour)
    val str = String.format(format, hour, mins)
    Text(
        text = str,
        modifier=modifier,
        color = colorResource(color.black_dark),
        fontSize = textFontSize,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}
@Composable
fun ShowShiftList(viewModel: MyScheduleViewModel,bottomSheetState:()->Unit, padding: PaddingValues, list: ArrayList<MyScheduleModel>, itemViewModel: ScheduleItemViewModel, rememberLazyListState: LazyListState,calendarSummaryList:List<CalendarSummary>,mode:Int?,hasHeader:Boolean,scheduleAdvancedSettingPersistentText:String) {
    LazyColumn(
        modifier = Modifier.padding(padding),
        state = rememberLazyListState,
        contentPadding = PaddingValues(
            vertical = 5.dp),
        reverseLayout = false
        , content = ScheduleListContent(list,hasHeader,calendarSummaryList,mode,viewModel,scheduleAdvancedSettingPersistentText,bottomSheetState,itemViewModel)
    )
}

fun Modifier.circleLayout()=layout(SquareBoxMeasurePolicy())
