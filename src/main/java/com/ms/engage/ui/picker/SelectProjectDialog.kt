package com.ms.engage.ui.picker

import android.os.Bundle

/**
 * Picks teams. The fields follow the team picker's parameters in order: whichTeam (TEAM, LST...),
 * action (10 shows the selected teams), CC_TEAM (picking CC teams), the team left out
 * (excludeProjectID, or projectID), isMyTeam, isShareInIdea, isServerSearchOn, a bitmask of team
 * kinds, the ids already picked (originalTeamIDsSelected) and isFromPost (only teams the user can
 * post in).
 */
class SelectProjectDialog : PickerBottomSheetDialog(6) {
    var defaultValue: String = ""
    var action: Int = 0
    var singleChoice: Boolean = false
    var projectID: String = ""
    var createAllowed: Boolean = false
    var showAll: Boolean = false
    var includeArchived: Boolean = false
    var projectType: Int = ProjectDialogDefaultValue
    var categoryId: String = ""
    var showNone: Boolean = false

    override fun readArguments(bundle: Bundle) {
        defaultValue = bundle.getString("whichTeam") ?: ""
        action = bundle.getInt("action", 0)
        singleChoice = bundle.getBoolean("CC_TEAM", false)
        projectID = bundle.getString("excludeProjectID") ?: bundle.getString("projectID") ?: ""
        createAllowed = bundle.getBoolean("isMyTeam", false)
        showAll = bundle.getBoolean("isShareInIdea", false)
        includeArchived = bundle.getBoolean("isServerSearchOn", false)
        projectType = bundle.getInt("bitmask", ProjectDialogDefaultValue)
        categoryId = bundle.getString("originalTeamIDsSelected") ?: ""
        showNone = bundle.getBoolean("isFromPost", false)
    }
}
