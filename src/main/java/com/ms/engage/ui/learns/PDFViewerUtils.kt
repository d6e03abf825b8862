package com.ms.engage.ui.learns

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.ms.engage.R
import com.ms.engage.utils.Constants

/** Messages of the course player shown at the bottom of its content. */
object PDFViewerUtils {
    /** A short bar over view; an intent with SNAKE_CANCEL_MESSAGE says a file pick was cancelled. */
    @JvmStatic
    fun showAppUpdateSnakeBar(view: View, activity: Activity, intent: Intent) {
        if (intent.getBooleanExtra(Constants.SNAKE_CANCEL_MESSAGE, false)) {
            Snackbar.make(view, activity.getString(R.string.cancelled_txt), Snackbar.LENGTH_SHORT).show()
        }
    }
}
