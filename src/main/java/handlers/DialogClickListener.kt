package handlers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.Utility

/**
 * Kind 8: Cancel of the flag dialog closes it. Kind 6, (dialog, 6, activity, false): Yes of the
 * sign-out dialog closes it, tells the server, ends the session on the device and restarts the
 * app at its launcher screen.
 */
class DialogClickListener(
    @JvmField val dialog: Dialog,
    @JvmField val kind: Int,
    @JvmField val activity: Activity?,
    @JvmField val flag: Boolean,
) : View.OnClickListener {

    constructor(dialog: Dialog, kind: Int) : this(dialog, kind, null, false)

    override fun onClick(v: View?) {
        dialog.dismiss()
        if (kind != 6) return
        val activity = activity ?: return
        if (activity is BaseActivity) activity.sendLogoutRequest()
        Utility.logOutPulse(activity.applicationContext)
        val launch = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(launch)
        activity.finish()
    }
}
