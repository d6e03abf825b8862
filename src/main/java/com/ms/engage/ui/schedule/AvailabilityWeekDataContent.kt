/*
 * Wraps a fixed set of availability values as a composable function object, so the week-data
 * screen can be handed around as a value and drawn later by calling it.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composable
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.masharemodule.model.AvailabilityResponse
import com.ms.masharemodule.model.LastWeekAvailabilityResponse

class AvailabilityWeekDataContent(
    val configData: AvailabilityResponse,
    val lastWeekAvailability: LastWeekAvailabilityResponse?,
    val addViewModel: AddAvailabilityViewModel?,
    val editViewModel: EditAvailabilityViewModel?,
    val availabilityLastUpdateOn: String,
    val editedDate: String,
    val isEdit: Boolean,
    val timeIntervalArray: List<String>,
    val changedFlags: Int,
) : @Composable () -> Unit {

    /**
     * Each composition forwards the stored values to ShowAddAvailabilityWeekData in declaration
     * order; either view model may be null.
     */
    @Composable
    override operator fun invoke() {
        ShowAddAvailabilityWeekData(
            configData,
            lastWeekAvailability,
            addViewModel,
            editViewModel,
            availabilityLastUpdateOn,
            editedDate,
            isEdit,
            timeIntervalArray,
        )
    }
}
