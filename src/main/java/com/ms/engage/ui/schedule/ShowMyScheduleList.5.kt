package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText

/**
 * Unspecified leaves the message at the font size of the inherited text style.
 */
private val emptyMessageFontSize=TextUnit.Unspecified

@Composable
fun ShowEmptyListMessage(scheduleLastUpdatedTime:Int?,isFutureSchedule:Boolean,scheduleAdvancedSettingPersistentText:String){
    // The box takes 72% of the available height, and the scroll lets its content overflow that
    // height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.72f)
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ){
        // The persistent text appears exactly once: at the top for non-future schedules, or at the
        // bottom under the update time when isFutureSchedule is true.
        if(!isFutureSchedule){
            Box(
                modifier = Modifier.align(Alignment.TopCenter)
            ){
                ShowPersistentText(scheduleAdvancedSettingPersistentText)
            }
        }

        // Box children are layered, so this centred group is placed apart from the top and bottom
        // groups.
        Box(modifier = Modifier.align(Alignment.Center)){
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.background(
                    color = colorResource(id = R.color.actionbar_gray_light_normal),
                    shape = RoundedCornerShape(8.dp)
                )){
                    FontAwesomeText(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(25.dp),
                        rawValue = R.string.far_fa_calendar_xmark,
                        size = 48.sp,
                        color = colorResource(id = R.color.grey_about)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(id = R.string.str_empty_schedule_message),
                    modifier = Modifier.padding(top = 1.dp),
                    color = colorResource(id = R.color.grey_about),
                    fontSize = emptyMessageFontSize,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        Box(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // A null or zero-or-negative timestamp counts as no update time, so the row is
                // left out rather than showing a meaningless time.
                if(scheduleLastUpdatedTime != null && scheduleLastUpdatedTime > 0){
                    ShowLastUpdatedTimeItem(scheduleLastUpdatedTime)
                }

                if(isFutureSchedule){
                    ShowPersistentText(scheduleAdvancedSettingPersistentText)
                }
            }
        }
    }


}
