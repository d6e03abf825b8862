package okta

import android.content.SharedPreferences
import com.ms.engage.ui.BaseActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The answer of the Okta "current user" check made at start for Google sign-ins. A refused
 * session (any non-2xx answer) is reported to the screen as an error, on its main thread, so it
 * offers to sign in to Okta again; a live session needs nothing. A failed request (no network)
 * changes nothing: the check runs again at the next start.
 */
class OktaSessionCallback(
    @JvmField val activity: BaseActivity,
    @JvmField val oktaUrl: String,
    @JvmField val authType: Int,
    @JvmField val preferences: SharedPreferences,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (it.isSuccessful) return
            val details = it.body?.string() ?: ""
            val status = "Error " + it.code
            activity.runOnUiThread { activity.gotOKTAResponse(status, details) }
        }
    }
}
