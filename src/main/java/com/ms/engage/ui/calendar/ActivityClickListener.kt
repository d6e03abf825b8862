package com.ms.engage.ui.calendar

import android.app.Activity
import android.content.DialogInterface
import com.ms.engage.ui.BaseActivity

/**
 * The OK of the error dialog the add/edit event (kind 0) or reminder (kind 1) screen shows when
 * the calendar can't go on: the dialog closes and so does the screen.
 */
class ActivityClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val activity = target as Activity
        (activity as? BaseActivity)?.isActivityPerformed = true
        activity.finish()
    }
}
