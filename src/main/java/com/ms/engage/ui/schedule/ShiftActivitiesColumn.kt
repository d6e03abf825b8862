/*
 * Lists a shift's activities in a column, one row each with title, color and time, with thin
 * dividers between the rows.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.masharemodule.model.ShiftDetailsModel

@Composable
fun ShiftActivitiesColumn(details: ShiftDetailsModel) {
    Column(modifier = Modifier.padding(horizontal = 3.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // i counts the rows drawn so far; comparing it to the list size puts a divider between
        // rows but none after the last, so three activities get two dividers.
        var i = 0
        // A null activityList leaves the column empty.
        details.activityList?.forEach { activity ->
            i++
            DisplayActivityItemRow(activity.title, activity.color, activity.time)
            if (i < details.activityList?.size!!) {
                Divider(
                    modifier = Modifier
                        .height(1.dp)
                        .background(colorResource(id = R.color.main_menu_list_divider_bg))
                        .padding(start = 50.dp)
                )
            }
        }
    }
}
