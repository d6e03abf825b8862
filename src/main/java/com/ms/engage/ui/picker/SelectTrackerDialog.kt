package com.ms.engage.ui.picker

import android.os.Bundle

/**
 * Picks entries of a tracker for a tracker-lookup question: action, URL of the entries, TYPE (the
 * picker type the result is routed back by), COLUMN_ID, SINGLE_CHOICE and DEFAULT_VALUE.
 */
class SelectTrackerDialog : PickerBottomSheetDialog(7) {
    var action: Int = 0
    var url: String = ""
    var trackerId: Int = initialPickerType
    var columnId: String = ""
    var isSingleChoice: Boolean = false
    var defaultValue: String = ""

    override fun readArguments(bundle: Bundle) {
        action = bundle.getInt("action", 0)
        url = bundle.getString("URL") ?: ""
        trackerId = bundle.getInt("TYPE", initialPickerType)
        columnId = bundle.getString("COLUMN_ID") ?: ""
        isSingleChoice = bundle.getBoolean("SINGLE_CHOICE", false)
        defaultValue = bundle.getString("DEFAULT_VALUE") ?: ""
    }
}
