package com.ms.assistantcore.util

import android.content.Context
import android.widget.Toast

/** Shows the message briefly at the bottom of the screen. */
fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
