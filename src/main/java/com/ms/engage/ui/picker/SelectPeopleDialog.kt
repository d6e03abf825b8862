package com.ms.engage.ui.picker

import android.os.Bundle

/**
 * Picks colleagues, of a project when projectID is given. The fields follow the people picker's
 * parameters in order: singleChoice, removeSelfUser, removeGuestUser, the most users that may be
 * picked (MAX_USERS, -1 for no limit), the invite flows (INVITE_FLOW, CHAT_INVITE_FLOW) and the
 * count shown in the title (COUNT).
 */
class SelectPeopleDialog : PickerBottomSheetDialog(5) {
    var projectID: String = ""
    var isSingleChoice: Boolean = false
    var includeSelf: Boolean = false
    var showTeams: Boolean = false
    var tagValue: Int = -1
    var isMention: Boolean = false
    var showGuests: Boolean = false
    var defaultValue: String = ""

    override fun readArguments(bundle: Bundle) {
        projectID = bundle.getString("projectID") ?: ""
        isSingleChoice = bundle.getBoolean("singleChoice", false)
        includeSelf = bundle.getBoolean("removeSelfUser", false)
        showTeams = bundle.getBoolean("removeGuestUser", false)
        tagValue = bundle.getInt("MAX_USERS", if (isSingleChoice) 1 else -1)
        isMention = bundle.getBoolean("INVITE_FLOW", false)
        showGuests = bundle.getBoolean("CHAT_INVITE_FLOW", false)
        defaultValue = bundle.getString("COUNT") ?: ""
    }
}
