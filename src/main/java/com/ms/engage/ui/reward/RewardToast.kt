package com.ms.engage.ui.reward

import android.content.Context

/** Shows message as a short toast (the call form of Context.toast). */
fun toast(context: Context, message: String) {
    context.toast(message)
}
