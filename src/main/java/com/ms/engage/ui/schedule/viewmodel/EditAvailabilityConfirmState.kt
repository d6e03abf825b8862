package com.ms.engage.ui.schedule.viewmodel

/** States of sending the edited days of a week. */
sealed class EditAvailabilityConfirmState {
    object Empty : EditAvailabilityConfirmState()

    object EditProcess : EditAvailabilityConfirmState()

    data class EditFailed(val msg: String) : EditAvailabilityConfirmState()

    data class ShowEditSuccessData(val successMessage: String) : EditAvailabilityConfirmState()
}
