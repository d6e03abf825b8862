/*
 * Handles a tapped link string in one of three ways fixed by actionType at construction. Type 0
 * trims the string and opens it as a view intent through the linkify helper. Type 1 turns a mailto
 * link into a send intent with address, subject and body, or passes any other text to an event
 * redirect. Every other type shows the text in an alert dialog.
 */
package com.ms.engage.ui.calendar

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import com.ms.engage.ui.calendar.CalendarUtils.getActivityOrThrow
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.UrlUtils
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps

class LinkClickHandler(
    private val activity: CalendarActivity,
    private val actionType: Int,
) : (String) -> Unit {

    @SuppressLint("IntentReset")
    override fun invoke(p1: String) {
        when (actionType) {
            0 -> {
                // Strips leading and trailing characters up to and including the space character
                var tail = 0
                val url: String = p1
                var startIdx = 0
                val len = url.length
                var endIdx = len - 1
                var startMarkFound = false
                var endMarkFound = false
                // The scan moves startIdx forward past characters with code 32 or less, then moves
                // endIdx back the same way; endMarkFound holds whether the character at tail is
                // one of them. Example: "  ab " ends with startIdx 2 and endIdx 3, giving "ab"; an
                // all-blank string ends with startIdx past endIdx and yields an empty URI string.
                while (startIdx <= endIdx) {
                    tail = if (!startMarkFound) startIdx else endIdx
                    endMarkFound = url[tail].code <= 32
                    if (startMarkFound) {
                        if (endMarkFound) endIdx--
                        else break
                    } else {
                        if (endMarkFound) startIdx++
                        else startMarkFound = true
                    }
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url.subSequence(startIdx, endIdx + 1).toString()))
                LinkifyWithMangoApps(activity, browserIntent).handleLinkifyText()
            }

            1 -> {
                if (p1.startsWith("mailto:")) {
                    val emailStartIndex = p1.indexOf(":") + 1
                    val emailEndIndex = if (p1.indexOf("?") != -1)
                        p1.indexOf("?") else p1.length

                    val emailString = p1.substring(emailStartIndex, emailEndIndex)
                    val recipients = arrayOf<String>("")

                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.setType("message/rfc822")

                    var emailSubject: String? = ""
                    var emailBody: String? = ""

                    recipients[0] = UrlUtils.urlDecode(emailString)

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)

                    // Both words are searched in the whole link text; once the query is parsed, a
                    // missing subject or body key yields an empty extra.
                    if (p1.contains("subject") || p1.contains("body")) {
                        val queryMap: HashMap<String, String>
                        queryMap = Utility.getURLQueryMap(p1)
                        emailSubject = if (queryMap["subject"] != null) UrlUtils.urlDecode(queryMap["subject"]) else ""
                        emailBody = if (queryMap["body"] != null) UrlUtils.urlDecode(queryMap["body"]) else ""
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody)
                    }

                    activity.getActivityOrThrow().isActivityPerformed = true
                    activity.getActivityOrThrow().startActivity(emailIntent)

                } else {
                    // Non-mailto text is trimmed and passed through Utility.decodeTags before the
                    // redirect.
                    KUtility.redirectToEvent(
                        activity.getActivityOrThrow(),
                        Utility.decodeTags(p1.trim())
                    )
                }
            }

            else -> {
                // The dialog returned by UiUtility.showAlertDialog is asserted non-null before it
                // is shown.
                val dialog = UiUtility.showAlertDialog(activity.instance.get()!!, p1, "")
                dialog!!.show()
            }
        }
    }

}
