package com.ms.engage.utils

import android.content.Context

// Sends the app's log to support when the server asks for it (push type "DL").
object SendMail {
    fun doInBackground(context: Context) {
        KUtility.sendLogMail()
    }
}
