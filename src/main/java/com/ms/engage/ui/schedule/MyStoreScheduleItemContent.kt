/*
 * Renders one schedule row: profile image then details, left to right, with an optional right
 * chevron overlaid at the end edge. A boolean resource controls the chevron and also reserves end
 * padding so the details do not run under it.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import com.ms.masharemodule.model.MyStoreScheduleModel

@Composable
fun MyStoreScheduleItemContent(
    scheduleModel: MyStoreScheduleModel
) {
    // Read once and used for both the row's end padding and the icon, so the two cannot disagree.
    val showArrow = booleanResource(id = R.bool.isShowArrowInSchedule)
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // With the arrow shown, end space is 10dp plus 20dp, 30dp in all; without it, 10dp.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .align(Alignment.CenterStart)
                .padding(
                    end = if (showArrow) 20.dp else 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ShowMyStoreScheduleProfileImage(
                listItem = scheduleModel,
            )
            ShowMyStoreScheduleDetails(
                listItem = scheduleModel,
            )
        }
        // As the later Box child it draws over the row, centred on the end edge.
        if (showArrow) {
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        end = 8.dp
                    )
                    .align(Alignment.CenterEnd),
                fontSize = 18.sp,
                color = colorResource(id = R.color.main_menu_list_divider_bg),
                icon = R.string.far_fa_angle_right
            )
        }
    }
}
