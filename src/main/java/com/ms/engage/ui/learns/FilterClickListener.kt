package com.ms.engage.ui.learns

import android.view.View
import com.ms.engage.R

/**
 * The two rows of the session filter screen: kind 0 opens the location choices, kind 1 the time
 * choices, each with the current choice checked.
 */
class FilterClickListener(private val activity: ILTSessionFilterActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            activity.showSingleChoiceDialog(activity.getString(R.string.str_locations), activity.binding.selectedLocation.text.toString(), true)
        } else {
            activity.showSingleChoiceDialog(activity.getString(R.string.str_when), activity.binding.selectedTime.text.toString(), false)
        }
    }
}
