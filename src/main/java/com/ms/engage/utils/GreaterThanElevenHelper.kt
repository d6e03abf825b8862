package com.ms.engage.utils

import android.app.Activity

// Rebuilds a screen's options menu (the call API 11 brought), skipping screens already gone.
object GreaterThanElevenHelper {

    @JvmStatic
    fun invalidateOptionsMenu(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.invalidateOptionsMenu()
        }
    }
}
