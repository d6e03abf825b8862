package com.ms.engage.ui.reward

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ms.engage.R
import com.ms.engage.utils.UiUtility

/** The info icon of a reward history entry: the giver's message in a dialog with one OK button. */
fun Context.showRewardInfoDialog(message: String?) {
    val alertDialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        .setMessage(message ?: "")
        .setCancelable(true)
        .setPositiveButton(R.string.ok, null)
        .create()
    UiUtility.showThemeAlertDialog(alertDialog, this, null)
}
