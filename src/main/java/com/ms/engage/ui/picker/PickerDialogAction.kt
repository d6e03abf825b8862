/*
 * Holds the click actions behind picker and confirmation dialogs on Compose screens, working
 * through caller-owned MutableState holders and view models. The invite/remove action flips a
 * dialog flag, sends the request and closes the dialog. The state picker turns a country's state
 * list into sorted names, settles the selection and opens a single-choice dialog whose listener
 * writes the choice back into those holders. The attendance action shows progress and sends an
 * acknowledgement for pending entries when the network is available.
 */
package com.ms.engage.ui.picker

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EditAddressFragment
import com.ms.engage.ui.feed.CancelClickListener
import com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel
import com.ms.engage.ui.reward.TaskActionClickListener
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsViewModel
import com.ms.engage.utils.RadioButtonAdapter
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.masharemodule.model.AttendanceDetailsModel

/**
 * The flag is toggled and the request sent before closeDialog runs; current must be a
 * BaseActivity, or the cast throws ClassCastException.
 */
fun InviteRemoveConfirmAction(
    isLastUpdateDialogShow: MutableState<Boolean>,
    vm: SelectPeopleViewModel,
    current: Context,
    colleagueList: ArrayList<String>,
    shouldGenerateFeed: MutableState<Boolean>,
    closeDialog: () -> Unit,
) {
    isLastUpdateDialogShow.value = !isLastUpdateDialogShow.value
    vm.sendInviteRemoveRequest(current as BaseActivity, colleagueList, shouldGenerateFeed.value)
    closeDialog()
}

fun PickerDialogAction(
    context: Context,
    countryCode: MutableState<String>,
    countryName:MutableState<String>,
    stateCode: MutableState<String>,
    stateName: MutableState<String>,
    selectedStatePosition: MutableIntState,
) {
    // The !! throws if no state string comes back for the country code, while an empty string only
    // shows a toast and clears the state code.
    Utility.getStatesByCountryName(countryCode.value)!!.let {
        if (it.isEmpty()) {
            MAToast.makeText(context,context.getString(R.string.no_state_available,countryName.value), Toast.LENGTH_SHORT)
            stateCode.value = ""
        } else {
            // Entries are separated by "|" and each is split on ":" with the second part kept as
            // the name, so "CA:California" gives "California"; entries without a colon become "".
            val stateValues = if (!TextUtils.isEmpty(it)) it.split("|") else emptyList()

            val states: ArrayList<String> = ArrayList()

            for (i in stateValues.indices) {
                if (!TextUtils.isEmpty(stateValues[i]) && stateValues[i].contains(":") && stateValues[i].split(":").isNotEmpty()) {
                    states.add(stateValues[i].split(":")[1])
                } else states.add("")
            }
            // Sorting puts any "" entries first, so states[0] may be blank.
            states.sort()
            // Position 0 means no choice yet, so the first sorted name becomes the default and its
            // code is also written to the cached shipping address.
            if (selectedStatePosition.intValue == 0) {
                stateName.value = states[0]
                stateCode.value = EditAddressFragment.getStateCode(countryCode.value, stateName.value)
                Cache.shippingAddress.state = stateCode.value
            }
            // The name is looked up again in the sorted list, and a name not found falls back to
            // position 0.
            var currentItem = states.indexOf(stateName.value)
            if (currentItem != -1) selectedStatePosition.intValue = currentItem else selectedStatePosition.intValue = 0

            val alertDialogBuilder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            alertDialogBuilder.setTitle("Select State")
            alertDialogBuilder.setIcon(0)
            alertDialogBuilder.setCancelable(true)

            alertDialogBuilder.setPositiveButton(
                R.string.cancel_txt,
                CancelClickListener(10)
            )
            val stringsAdapter = RadioButtonAdapter(context, states, R.layout.radio_button_adapter_list_item)
            // The listener gets the same sorted list and state holders, so a tapped row maps to
            // the name shown there.
            alertDialogBuilder.setSingleChoiceItems(stringsAdapter, selectedStatePosition.intValue, TaskActionClickListener(states, selectedStatePosition, stateName,countryCode, stateCode ))
            // Creating the dialog object
            val alertDialogObject = alertDialogBuilder.create()
            UiUtility.showThemeAlertDialog(alertDialogObject,context, "Select State")


        }
    }
}

/** The acknowledge button's click handler of the attendance details screen. */
fun PickerDialogAction(
    attendanceModel: AttendanceDetailsModel,
    context: Context,
    showDialogForProgress: MutableState<Boolean>,
    viewModel: AttendanceDetailsViewModel,
    messageState: MutableState<String>,
    onProcessCompleted: () -> Unit,
): () -> Unit = {
    AttendanceAcknowledgeAction(attendanceModel, context, showDialogForProgress, viewModel, messageState, onProcessCompleted)
}

/**
 * Nothing happens for a status other than "pending" or when offline, so progress stays hidden.
 */
fun AttendanceAcknowledgeAction(
    model: AttendanceDetailsModel,
    mContext: Context,
    showProgress: MutableState<Boolean>,
    viewModel: AttendanceDetailsViewModel,
    optionalMessage: MutableState<String>,
    closeDialog: () -> Unit,
) {
    // Only pending entries can be acknowledged, and only when online
    if (model.status == "pending" && Utility.isNetworkAvailable(mContext)) {
        showProgress.value = true
        // closeDialog is passed as a callback, so the dialog closes only when the view model calls
        // it.
        viewModel.sendAcknowledge(mContext, model.id, optionalMessage.value, { closeDialog() })
    }
}
