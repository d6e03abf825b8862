/*
 * Handles taps on the two availability options of the selected week: kind 0 flips the
 * last-week-availability flag, and any other kind flips the not-for-whole-week flag. Neither flag
 * changes once the week already has availability, and switching one on switches the other off.
 */
package com.ms.engage.ui.schedule

import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel

class AvailabilityToggleAction(
    val viewModel: AddAvailabilityViewModel,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kind 0 also needs mLastWeekAvailabilityEnabledState, which card selection sets to
            // true only when the card's last_week is true.
            0 -> if (viewModel.mLastWeekAvailabilityEnabledState.value && !viewModel.isAvailabilityPresentForWeek.value) {
                viewModel.mLastWeekAvailability.value = !viewModel.mLastWeekAvailability.value
                if (viewModel.mLastWeekAvailability.value && viewModel.mNotForWholeWeek.value) {
                    viewModel.mNotForWholeWeek.value = false
                }
            }
            else -> if (!viewModel.isAvailabilityPresentForWeek.value) {
                viewModel.mNotForWholeWeek.value = !viewModel.mNotForWholeWeek.value
                if (viewModel.mNotForWholeWeek.value && viewModel.mLastWeekAvailability.value) {
                    viewModel.mLastWeekAvailability.value = false
                }
            }
        }
    }
}
