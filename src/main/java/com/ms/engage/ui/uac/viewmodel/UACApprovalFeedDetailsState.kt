package com.ms.engage.ui.uac.viewmodel

/** States of the approval details screen of the action center, as UacApprovalsViewModel emits them. */
sealed class UACApprovalFeedDetailsState {
    /** isFromRequest: a request is on its way. */
    data class Loading(val isFromRequest: Boolean = true) : UACApprovalFeedDetailsState()

    /**
     * The item to approve. message and success tell the outcome of an approve or publish request
     * once it is in (message stays empty until then).
     */
    data class ShowData(
        val feed: UACApprovalFeedDetails,
        val isFromRequest: Boolean = true,
        val message: String = "",
        val success: Boolean = false
    ) : UACApprovalFeedDetailsState()

    data class Error(val msg: String) : UACApprovalFeedDetailsState()

    data class Empty(val msg: String) : UACApprovalFeedDetailsState()
}
