/*
 * Shows an error message as a long toast through MAToast and adds nothing else.
 */
package com.ms.engage.utils

import android.content.Context
import android.widget.Toast
import com.ms.engage.widget.MAToast

// Small shared UI messages.
object AppUtils {
    @JvmStatic
    fun showErrorToast(context: Context, message: String) {
        MAToast.makeText(context, message, Toast.LENGTH_LONG)
    }
}
