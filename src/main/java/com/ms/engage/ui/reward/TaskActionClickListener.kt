package com.ms.engage.ui.reward

import android.content.DialogInterface
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.EditAddressFragment

/**
 * A state picked in the shipping address's state dialog (states is the dialog's sorted list): its
 * name and code (for the chosen country) are kept, also in the shipping address, and the dialog
 * closes.
 */
class TaskActionClickListener(
    private val states: ArrayList<String>,
    private val selectedStatePosition: MutableIntState,
    private val stateName: MutableState<String>,
    private val countryCode: MutableState<String>,
    private val stateCode: MutableState<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        selectedStatePosition.intValue = which
        stateName.value = states[which]
        stateCode.value = EditAddressFragment.getStateCode(countryCode.value, stateName.value)
        Cache.shippingAddress.state = stateCode.value
        dialog?.dismiss()
    }
}
