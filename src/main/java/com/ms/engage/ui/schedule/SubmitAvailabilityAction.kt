/*
 * Submit handler that sends the pending availability items to the add or edit view model,
 * depending on the mode, but only when the alpha state reads exactly 1f.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableFloatState

import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.masharemodule.model.LastWeekAvailabilityResponse

import kotlin.Unit

class SubmitAvailabilityAction(
    private val alphaValue: MutableFloatState,
    private val isAddMode: Boolean,
    private val addViewModel: AddAvailabilityViewModel?,
    private val lastWeekResponse: LastWeekAvailabilityResponse?,
    private val editViewModel: EditAvailabilityViewModel?
) : Function0<Unit> {
    override fun invoke() {
        // Any other alpha, such as 0.5f, makes the call do nothing.
        if (alphaValue.floatValue == 1f) {
            if (isAddMode) {
                addViewModel?.addAvailabilityData(addViewModel.addAvailabilityItemArray)
            } else {
                // In edit mode nothing is sent while lastWeekResponse is null, even if
                // editViewModel is present. A null view model is skipped by the safe call.
                if (lastWeekResponse != null) {
                    editViewModel?.editAvailabilityData(editViewModel.addAvailabilityItemArray)
                }
            }
        }
    }
}
