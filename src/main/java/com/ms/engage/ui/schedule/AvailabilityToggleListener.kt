/*
 * Handles switch changes for the two availability options, writing the new value only while
 * isAvailabilityPresentForWeek is false and then clearing the other option.
 */
package com.ms.engage.ui.schedule

import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel

// mode 0 toggles "use last week's availability", any other mode toggles "not available for the whole week";
// the two options exclude each other.
class AvailabilityToggleListener(
    private val viewModel: AddAvailabilityViewModel,
    private val mode: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        when (mode) {
            0 -> {
                // Mode 0 also needs its enabled flag to be true, or the change is dropped.
                if (viewModel.mLastWeekAvailabilityEnabledState.value &&
                    !viewModel.isAvailabilityPresentForWeek.value
                ) {
                    viewModel.mLastWeekAvailability.value = checked
                    // This is tested after the write, so only switching on clears the other
                    // option, and switching off leaves it as it is.
                    if (viewModel.mLastWeekAvailability.value && viewModel.mNotForWholeWeek.value) {
                        viewModel.mNotForWholeWeek.value = false
                    }
                }
            }

            else -> {
                if (!viewModel.isAvailabilityPresentForWeek.value) {
                    viewModel.mNotForWholeWeek.value = checked
                    if (viewModel.mNotForWholeWeek.value && viewModel.mLastWeekAvailability.value) {
                        viewModel.mLastWeekAvailability.value = false
                    }
                }
            }
        }
    }
}
