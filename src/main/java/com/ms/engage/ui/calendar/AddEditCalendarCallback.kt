/*
 * Routes one callback message to a behaviour fixed by kind when the object is built. Kind 0 shows
 * the string message in an alert whose OK button gets ActivityClickListener(activity, 0). Kind 1
 * opens the string as a URL in BaseWebView with a header bar and the app name as title. Any kind
 * above 2 or below 0 turns the string into a view intent for the link handler.
 */
package com.ms.engage.ui.calendar

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ms.engage.R
import com.ms.engage.ui.BaseWebView
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps

internal class AddEditCalendarCallback(
    private val activity: AddEditCalendarActivity,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * A message of the wrong type for the chosen branch fails its cast with a ClassCastException.
     */
    override fun invoke(msg: Any?) {
        when (kind) {
            0 -> {
                val errorMessage = msg as String
                // The dialog is built on the activity held by the static instance reference, not
                // the activity passed in, and the !! throws if get() returns null.
                val calendarInstance = AddEditCalendarActivity.instance.get()!!
                val builder = MaterialAlertDialogBuilder(calendarInstance as Context, R.style.AppCompatAlertDialogStyle)
                builder.setMessage(errorMessage)
                builder.setPositiveButton(
                    activity.resources.getString(R.string.ok),
                    ActivityClickListener(
                        activity,
                        0
                    )
                )
                val alert = builder.create()
                // Touches outside the dialog do not close it, so the OK button is the way to act
                // on the message.
                alert.setCanceledOnTouchOutside(false)
                UiUtility.showThemeAlertDialog(
                    alert,
                    AddEditCalendarActivity.instance.get() as Context?,
                    null
                )
                return Unit
            }
            1 -> {
                val link = msg as String
                val intent = Intent(AddEditCalendarActivity.instance.get() as Context?, BaseWebView::class.java)
                intent.putExtra("url", link)
                intent.putExtra("forceOpenURL", true)
                val app_name = Utility.getApplicationName(AddEditCalendarActivity.instance.get() as Context?)
                intent.putExtra("headertitle", app_name ?: "")
                intent.putExtra("showHeaderBar", true)
                intent.putExtra("isLiveEvent", true)
                // Starting through mLauncher sends the web view's result back to the activity's
                // registered result callback.
                activity.mLauncher.launch(intent)
                return Unit
            }
            2 -> {
                msg as Boolean
                return Unit
            }
            else -> {
                val link = msg as String
                // The trim drops leading and trailing spaces and control characters, so a link
                // ending in a newline parses without it.
                val getIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link.trim { it <= ' ' }))
                LinkifyWithMangoApps(activity, getIntent).handleLinkifyText()
                return Unit
            }
        }
    }
}
