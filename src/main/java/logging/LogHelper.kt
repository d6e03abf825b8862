package logging

import android.util.Log

/** Log lines shared by the player parts. */
object LogHelper {
    /** A warning under tag: the message followed by the value ("Unknown focus change type: 7"). */
    @JvmStatic
    fun logValue(value: Int, message: String, tag: String) {
        Log.w(tag, message + value)
    }
}
