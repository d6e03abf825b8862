package com.ms.engage.utils

import android.util.Log

// Error logging with the stack trace as text.
object Debug {

    @JvmStatic
    fun e(tag: String, message: String?) {
        Log.e(tag, message ?: "")
    }

    @JvmStatic
    fun getStackTrace(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
