package com.ms.engage.ui.learns

import android.content.Intent
import android.net.Uri
import com.ms.engage.ui.BaseActivity
import com.ms.engage.widget.LinkifyWithMangoApps

/** Link actions of the course player. */
object ClickUtils {
    /** Opens a presentation link of a course page in a browser tab over the player. */
    @JvmStatic
    fun openAirTableWeb(url: String, activity: BaseActivity) {
        activity.isActivityPerformed = true
        LinkifyWithMangoApps(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url))).showCustomTab(url)
    }
}
