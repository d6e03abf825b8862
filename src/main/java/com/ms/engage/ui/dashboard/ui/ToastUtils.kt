package com.ms.engage.ui.dashboard.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

/** Toasts of the dashboard screens. */
object ToastUtils {
    /** A short toast in the middle of the screen; safe to call from any thread. */
    fun showToastInCenter(context: Context, text: String) {
        if (text.isBlank()) return
        Handler(Looper.getMainLooper()).post {
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
