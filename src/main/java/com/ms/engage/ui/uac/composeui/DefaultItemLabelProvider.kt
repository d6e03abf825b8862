package com.ms.engage.ui.uac.composeui

import android.content.Intent
import com.ms.engage.Engage
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.utils.KUtility

/**
 * Calls of the schedule's colour model (CustomScheduleActivity), made from the screen in front:
 * kind 6 (openWebView) opens the page in the app's web view, kind 3 (showUserProfile: own id or
 * not, user id) and kinds 4 and 5 (an employee tapped: its id) show the profile.
 */
class DefaultItemLabelProvider(private val kind: Int) : (Any?) -> Unit, (Any?, Any?) -> Unit {
    override fun invoke(arg: Any?) {
        val activity = BaseActivity.baseIntsance?.get() ?: return
        when (kind) {
            6 -> {
                val intent = Intent(activity, BaseWebView::class.java)
                intent.putExtra("url", arg as String)
                intent.putExtra("showHeaderBar", true)
                activity.isActivityPerformed = true
                activity.startActivity(intent)
            }
            4, 5 -> if (!(arg as String?).isNullOrEmpty()) KUtility.showUserProfile(arg!!, activity)
        }
    }

    override fun invoke(useGivenId: Any?, userId: Any?) {
        val activity = BaseActivity.baseIntsance?.get() ?: return
        if (kind == 3) KUtility.showUserProfile((if (useGivenId as Boolean) userId as String else Engage.felixId)!!, activity)
    }
}
