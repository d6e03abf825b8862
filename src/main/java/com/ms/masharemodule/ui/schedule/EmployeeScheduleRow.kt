/*
 * Draws one employee's row for a single day: a day cell holding the localized day name and the
 * date, a divider, then a schedule cell whose text is assembled from non-productive hours and
 * code, the employee's own schedule with its break, and another store's schedule with that store's
 * number. The class implements a composable function type, so an instance can be passed wherever a
 * composable lambda is expected, and invoking it draws the row from the constructor values alone.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.common.ColorModel

/**
 * dayCellWidth and scheduleCellWidth are passed to TableCell as weights, so they split the row's
 * width in proportion rather than setting fixed sizes.
 */
class EmployeeScheduleRow(  private val dayCellWidth : Float,
                            private val scheduleCellWidth :  Float,
                            private val employeeData: EmployeeDataToShow,
                            private val colorModel: ColorModel): @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // IntrinsicSize.Min gives the row the minimum intrinsic height of its tallest child, so a
        // multi-line schedule cell sets the height that the other children can fill.
        Row (modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            TableCell(
                text = getDayNameInUserLanguage(employeeData.dayName, colorModel) +
                        " " + employeeData.date,
                weight = dayCellWidth,
                false,
                "",
                "",
                colorModel,
                false
            )
            RowDivider(colorModel)
            // infoData collects every line shown in the schedule cell, while pulseView keeps only
            // the non-productive code and is passed as TableCell's fourth argument.
            var infoData = ""
            var pulseView = ""

            if (employeeData.nonProductiveHours.isNotEmpty()) {
                infoData = employeeData.nonProductiveHours
            }
            // The space is added even when no hours came first: hours "4" with code "X" gives "4
            // X", and code "X" alone gives " X".
            if (employeeData.nonProductiveCode.isNotEmpty()) {
                infoData += " " + employeeData.nonProductiveCode
                pulseView = employeeData.nonProductiveCode
            }

            if (employeeData.schedule.isNotEmpty()) {
                var schedule = employeeData.schedule
                if (employeeData.scheduleBreakTime.isNotEmpty()) {
                    schedule += "\n(" + employeeData.scheduleBreakTime + "m) "
                }
                // The "\n " separator is added only when earlier text exists. For example, "4 X"
                // with schedule "9-17" and break "30" becomes "4 X\n 9-17\n(30m) ".
                infoData += if (infoData.isNotEmpty()) {
                    "\n $schedule"
                } else
                    schedule
            }
            var isOtherStoreSchedule = false
            // This block runs only when storeNumber is non-empty, so the inner check below always
            // passes: the store number is always appended and isOtherStoreSchedule is always set.
            if (employeeData.storeNumber.isNotEmpty()) {
                var otherStoreSchedule = employeeData.otherStoreSchedule
                if (employeeData.otherStoreScheduleBreakTime.isNotEmpty()) {
                    otherStoreSchedule += "\n(" + employeeData.otherStoreScheduleBreakTime + "m) "
                }
                if (employeeData.storeNumber.isNotEmpty()) {
                    otherStoreSchedule += "\n" + employeeData.storeNumber
                    isOtherStoreSchedule = true
                }
                infoData += if (infoData.isNotEmpty()) {
                    "\n $otherStoreSchedule"
                } else
                    otherStoreSchedule
            }
            // The cell shows the new indicator if any of the three sources is flagged.
            val isNewIndicator = employeeData.nonProductiveShowNewIndicator ||
                    employeeData.scheduleShowNewIndicator
                    || employeeData.otherStoreScheduleShowNewIndicator
            // With no text at all, a " - " placeholder is shown, and only scheduleShowNewIndicator
            // is passed, not the combined flag.
            if (infoData.isEmpty()) {
                TableCell(
                    text =  " - ",
                    weight = scheduleCellWidth,
                    employeeData.showToolTip,
                    " - ",
                    "",
                    colorModel,
                    false,
                    employeeData.scheduleShowNewIndicator
                )

            } else {
                TableCell(
                    text = infoData,
                    weight = scheduleCellWidth,
                    employeeData.showToolTip,
                    pulseView,
                    "",
                    colorModel,
                    isOtherStoreSchedule,
                    isNewIndicator
                )
            }

        }
    }
}
