/*
 * Picks which shift detail row to draw from its position in the list. Index 0 shows break time, 1
 * shows location and 2 shows time. Any other index, negative or above 2, falls through to the work
 * type row.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composable
import com.ms.masharemodule.model.MyScheduleModel
import com.ms.masharemodule.model.ShiftDetailsListItem

@Composable
fun ScheduleDetailsItemContent(
    index: Int,
    listItem: MyScheduleModel,
    shiftDetails: ShiftDetailsListItem
) {
    when (index) {
        0 -> {
            DisplayScheduleDetailsListItemBreakTime(listItem, shiftDetails)
        }
        1 -> {
            DisplayScheduleDetailsListItemLocation(listItem, shiftDetails)
        }
        2 -> {
            DisplayScheduleDetailsListItemTime(listItem, shiftDetails)

        }
        else -> {

            DisplayScheduleDetailsListItemWorkType(listItem, shiftDetails)
        }
    }
}
