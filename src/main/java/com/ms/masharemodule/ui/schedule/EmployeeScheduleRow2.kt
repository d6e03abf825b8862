/*
 * Draws one table row for an employee: a name cell and a schedule cell, each bracketed by
 * RowDivider calls. The schedule text is assembled step by step from non-productive hours and
 * code, the employee's own schedule, and another store's schedule. Each part is joined with
 * newlines, and " - " is shown when nothing was collected.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.common.ColorModel

@Composable
fun EmployeeScheduleRow2(column1Weight:Float,column2Weight:Float, employeeData: EmployeeDataToShow,colorModel: ColorModel) {
    Row(
            modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min), // Ensure equal height
            verticalAlignment = Alignment.CenterVertically // Center content
    ) {
        RowDivider(colorModel)
        TableCell(employeeData.name,column1Weight,false,"",employeeData.useID,colorModel,false)
        RowDivider(colorModel)

        var scheduleString:String = ""

        if (employeeData.nonProductiveHours.isNotEmpty()) {
            scheduleString = employeeData.nonProductiveHours
        }
        var toolTipValue:String = ""

        // Show the non productive code value
        if (employeeData.nonProductiveCode.isNotEmpty()) {
            // If the hours are empty, the string starts with a space, e.g. " VAC". With hours "4"
            // it becomes "4 VAC", and the code alone becomes the tooltip.
            scheduleString = scheduleString + " " + employeeData.nonProductiveCode
            toolTipValue = employeeData.nonProductiveCode
        }

        // Show the schedule values
        if (employeeData.schedule.isNotEmpty() ) {
            var schedule = employeeData.schedule
            if(employeeData.scheduleBreakTime.isNotEmpty()){
                // Break minutes go on their own line, e.g. schedule "9-5" with break "30" gives
                // "9-5\n(30m) ".
                schedule = schedule + "\n(" + employeeData.scheduleBreakTime + "m) "
            }
            // scheduleString is a non-null String, so this is an emptiness check that decides
            // whether a newline separator is needed.
            if(scheduleString.isNullOrEmpty()){
                scheduleString = schedule
            }else {
                scheduleString = scheduleString + "\n " + schedule
            }
        }

        // Show the other store schedule values
        var isMultiStore = false
        // This block runs only when a store number exists. An other-store schedule without a store
        // number is never shown.
        if (employeeData.storeNumber.isNotEmpty() ) {
            var schedule = employeeData.otherStoreSchedule
            if(employeeData.otherStoreScheduleBreakTime.isNotEmpty()){
                schedule = schedule + "\n(" + employeeData.otherStoreScheduleBreakTime + "m) "
            }
            // Inside this block the check always holds, so isMultiStore is true whenever a store
            // number exists.
            if(employeeData.storeNumber.isNotEmpty()){
                isMultiStore=true
                schedule = schedule + "\n" + employeeData.storeNumber
            }
            if(scheduleString.isNullOrEmpty()){
                scheduleString = schedule
            }else{
                scheduleString = scheduleString + "\n " + schedule
            }
        }

        // The cell is flagged as new if any of the three sections carries the new indicator.
        var showIndicator = employeeData.nonProductiveShowNewIndicator or employeeData.scheduleShowNewIndicator or employeeData.otherStoreScheduleShowNewIndicator
        if(scheduleString.isNullOrEmpty()){
            // The placeholder cell passes " - " as the tooltip value and uses only the schedule's
            // own indicator flag.
            TableCell(" - ",column2Weight,employeeData.showToolTip," - ","",colorModel,false,employeeData.scheduleShowNewIndicator)
        }else{
            TableCell(scheduleString,column2Weight,employeeData.showToolTip,toolTipValue,"",colorModel,isMultiStore,showIndicator)
        }

        RowDivider(colorModel)
    }
}
