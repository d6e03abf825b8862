/*
 * Joins its three callback values into a view intent whose URI text is "projectId/p1:p2:p3", so a,
 * b and true give "projectId/a:b:true", and hands that intent to the linkify helper together with
 * the activity instance.
 */
package com.ms.engage.ui.calendar

import android.content.Intent
import android.net.Uri
import com.ms.engage.widget.LinkifyWithMangoApps

class FeedLinkHandler(
    private val activity: CalendarActivity,
) : (String, String, Boolean) -> Unit {

    override fun invoke(p1: String, p2: String, p3: Boolean) {
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("projectId/$p1:$p2:$p3"))
        LinkifyWithMangoApps(activity.instance.get(), browserIntent).handleLinkifyText()
    }

}
