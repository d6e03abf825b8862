/*
 * Dialog button handler that closes the given alert, clears the success-message flag and finishes
 * the hosting activity with RESULT_OK.
 */
package com.ms.engage.ui.schedule

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableState

import com.ms.engage.ui.BaseActivity

class DismissAndFinishListener(
    private val alertDialog: AlertDialog,
    private val showSuccessMessage: MutableState<Boolean>,
    private val currentContext: Context
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface?,
        which: Int
    ) {
        alertDialog.dismiss()
        showSuccessMessage.value = false
        (currentContext as BaseActivity).apply {
            setResult(Activity.RESULT_OK)
            isActivityPerformed = true
            finish()
        }
    }
}
