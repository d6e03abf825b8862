package com.ms.engage.ui

/**
 * Hands a reply's text on to whoever asked for it. MultiTaskRunnable (task type 4) posts
 * the text here on the thread that runs it; the receiver given at construction gets it.
 */
class ReplyHelper(private val onReply: (String) -> Unit) {

    companion object {
        @JvmStatic
        fun handleMessage(helper: ReplyHelper, message: String) {
            helper.onReply(message)
        }
    }
}
