package com.ms.engage.ui.picker

import android.os.Bundle

/** Picks a milestone of a project (argument projectId). */
class SelectMilestoneDialog : PickerBottomSheetDialog(4) {
    var projectId: String? = null

    override fun readArguments(bundle: Bundle) {
        projectId = bundle.getString("projectId") ?: bundle.getString("projectID")
    }
}
