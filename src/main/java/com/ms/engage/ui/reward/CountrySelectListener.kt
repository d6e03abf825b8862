package com.ms.engage.ui.reward

import android.content.DialogInterface
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.utils.Utility

/**
 * A country picked in the attendance form's country dialog (countryList is the dialog's sorted
 * list): its name and code are kept, the state chosen for the old country is cleared, the form
 * is redrawn (update) and the dialog closes.
 */
class CountrySelectListener(
    private val countryList: ArrayList<String>,
    private val update: () -> Unit,
    private val selectedCountryPosition: MutableIntState,
    private val countryName: MutableState<String>,
    private val countryCode: MutableState<String>,
    private val stateName: MutableState<String>,
    private val stateCode: MutableState<String>,
    private val selectedStatePosition: MutableIntState
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val name = countryList[which]
        if (name != countryName.value) {
            stateName.value = ""
            stateCode.value = ""
            selectedStatePosition.intValue = 0
        }
        selectedCountryPosition.intValue = which
        countryName.value = name
        countryCode.value = Utility.countryMap.entries.firstOrNull { it.value == name }?.key ?: ""
        update()
        dialog?.dismiss()
    }
}
