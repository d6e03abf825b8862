/*
 * Dispatches one callback message for the reminder screen by kind, returning Unit from every
 * branch even though the declared return type is Any?. Kind 0 shows the string message as an alert
 * on the reminder activity. Kind 2 turns the string into a view intent for the link handler. Every
 * other kind casts the message to Boolean and returns.
 */
package com.ms.engage.ui.calendar

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ms.engage.R
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.LinkifyWithMangoApps

internal class AddEditReminderCallback(
    private val target: Any,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(msg: Any?): Any? {
        when (kind) {
            0 -> {
                val errorMessage = msg as String
                // target has to be an AddEditReminderActivity here; the cast below throws
                // otherwise. The button listener gets code 1, where the calendar callback passes
                // 0.
                val builder = MaterialAlertDialogBuilder(AddEditReminderActivity.instance.get()!! as Context, R.style.AppCompatAlertDialogStyle)
                builder.setMessage(errorMessage)
                builder.setPositiveButton(
                    (target as AddEditReminderActivity).resources.getString(R.string.ok),
                    ActivityClickListener(
                        target,
                        1
                    )
                )
                val alert = builder.create()
                alert.setCanceledOnTouchOutside(false)
                UiUtility.showThemeAlertDialog(
                    alert,
                    AddEditReminderActivity.instance.get() as Context?,
                    null
                )
                return Unit
            }
            1 -> {
                msg as Boolean
                return Unit
            }
            2 -> {
                val link = msg as String
                val getIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link.trim { it <= ' ' }))
                // Leading and trailing spaces and control characters are trimmed before parsing,
                // the same as in the calendar callback.
                LinkifyWithMangoApps(target as AddEditReminderActivity, getIntent).handleLinkifyText()
                return Unit
            }
            else -> {
                msg as Boolean
                return Unit
            }
        }
    }
}
