/*
 * Lays out one schedule entry as a row: the day rectangle, then the shift details. A trailing
 * arrow is added when the boolean resource isShowArrowInSchedule is set. The same flag reserves
 * extra end space in the row, because the arrow sits on top of the row inside the Box.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel

@Composable
fun ScheduleItemContent(existingRequest: MyScheduleModel) {
    val isShowArrow = booleanResource(id = R.bool.isShowArrowInSchedule)
    Box {
        // The two padding calls add up. With the arrow shown, the end inset is 12 + 5 = 17 dp;
        // without it, 5 dp. The bottom padding is 5 dp only when shift_details has exactly one
        // item; null or any other size gives 0 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart)
                .padding(
                    end = if (isShowArrow)
                        12.dp
                    else
                        0.dp
                )
                .padding(
                    top = 10.dp,
                    start = 5.dp,
                    end = 5.dp,
                    bottom = if (existingRequest.shift_details?.size == 1)
                        5.dp
                    else
                        0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The rectangle comes first so it stays at the start, and Alignment.Top keeps it level
            // with the top of the details.
            ShowScheduleDayRectangle(existingRequest)
            ShowScheduleDetails(existingRequest)
        }

        if (isShowArrow)
            // The arrow is centred vertically on the whole Box, so it stays in the middle however
            // tall the details become.
            FontAwesomeText(
                icon = R.string.far_fa_angle_right,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = 5.dp)
                    .align(Alignment.CenterEnd),
                fontSize = 18.sp,
                color = colorResource(id = R.color.chat_divider)
            )
    }
}
