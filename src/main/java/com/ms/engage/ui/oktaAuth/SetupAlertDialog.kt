package com.ms.engage.ui.oktaAuth

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ms.engage.R
import com.ms.engage.utils.UiUtility

/** Shows a failed setup step's message with an OK button that only closes the alert. */
fun showAlertDialog(mContext: Context, message: String) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(mContext, R.style.customMaterialDialogNoTiitle)
    builder.setMessage(message)
    builder.setPositiveButton(mContext.getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
    UiUtility.showThemeAlertDialog(builder.create(), mContext, null)
}
