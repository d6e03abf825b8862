package com.ms.engage.utils

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.widget.MAToast

/**
 * Work posted to run later on the main thread:
 * - (text, layout): once the layout is laid out, shows the first web link of the text as its
 *   preview line (nothing when the text has no link);
 * - (activity, message): ends the "processing" progress shown under the tag message and shows
 *   the message.
 */
class InitialValuePoster private constructor(
    private val text: String?,
    private val previewLayout: LinearLayout?,
    private val activity: Activity?
) : Runnable {

    constructor(feedText: String, linkPreviewLayout: LinearLayout) : this(feedText, linkPreviewLayout, null)

    constructor(activity: Activity, message: String) : this(message, null, activity)

    override fun run() {
        if (previewLayout != null) {
            val match = android.util.Patterns.WEB_URL.matcher(text ?: "")
            if (!match.find()) return
            val link = TextView(previewLayout.context)
            link.text = match.group()
            link.setTextColor(MAThemeUtil.getLinkTextColor(previewLayout.context))
            previewLayout.addView(link)
            previewLayout.visibility = View.VISIBLE
        } else if (activity != null && !activity.isFinishing) {
            ProgressDialogHandler.dismiss(activity as FragmentActivity, text)
            MAToast.makeText(activity, text, Toast.LENGTH_SHORT)
        }
    }
}
