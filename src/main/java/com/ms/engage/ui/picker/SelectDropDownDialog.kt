package com.ms.engage.ui.picker

import android.os.Bundle

/**
 * Picks choices of a tracker drop-down question (Cache.trackerChoiceModelArrayList): argument
 * singleChoice false makes it multi-select (action 10).
 */
class SelectDropDownDialog : PickerBottomSheetDialog(3) {
    var action: Int = noAction

    override fun readArguments(bundle: Bundle) {
        action = bundle.getInt("action", if (bundle.getBoolean("singleChoice", true)) noAction else 10)
    }
}
