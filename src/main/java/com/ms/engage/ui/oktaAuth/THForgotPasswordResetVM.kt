/*
 * Holds the two typed passwords and the busy flag as Compose state for the reset screen, and posts
 * the new password as JSON to the provider's reset endpoint. The answer comes back on OkHttp's
 * callback thread, which lowers the busy flag and sets state. The screen collects state and reacts
 * to Success or Error.
 */
package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.WebViewCookieHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The last step of the forgot-password flow: the new password, typed twice, sent to the identity
 * provider with the state token of the recovery (Cache.mfaFactor["stateToken"]).
 */
class THForgotPasswordResetVM : ViewModel() {
    /**
     * Starts as Loading, so a collector sees Loading until the first answer, and each call sets
     * Loading again before its request goes out.
     */
    private val _state = MutableStateFlow<Setup2FAApiState>(Setup2FAApiState.Loading)
    /** Error (the provider's message) or Success (its answer) once the reset is answered. */
    val state: StateFlow<Setup2FAApiState> = _state.asStateFlow()

    val newPassword: MutableState<String> = mutableStateOf("")
    val reEnterPassword: MutableState<String> = mutableStateOf("")
    val showProgressBar: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Built on first use, with WebViewCookieHandler as its cookie jar.
     */
    private val client by lazy { OkHttpClient.Builder().cookieJar(WebViewCookieHandler()).build() }

    /** Sets password as the new password at the provider connectedURL. */
    fun resetPassword(connectedURL: String, password: String) {
        // A missing or non-string token is sent as "".
        val body = JSONObject()
            .put("stateToken", Cache.mfaFactor["stateToken"] as? String ?: "")
            .put("newPassword", password)
        // Request.Builder.url throws IllegalArgumentException for an address it cannot parse. For
        // example, an empty connectedURL leaves only the path with no scheme, so the call ends as
        // Error and no request is made.
        val request = try {
            Request.Builder()
                .url(connectedURL.trimEnd('/') + RESET_PATH)
                .addHeader("Accept", JSON)
                .post(body.toString().toRequestBody(JSON.toMediaType()))
                .build()
        } catch (e: IllegalArgumentException) {
            // The screen raised the busy flag before calling, so it is lowered here on every exit.
            showProgressBar.value = false
            _state.value = Setup2FAApiState.Error(e.message ?: "")
            return
        }
        _state.value = Setup2FAApiState.Loading
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                showProgressBar.value = false
                _state.value = Setup2FAApiState.Error(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the body is read once, and an absent body becomes
                // "".
                val answer = response.use { it.body?.string() ?: "" }
                showProgressBar.value = false
                _state.value = if (response.isSuccessful) {
                    Setup2FAApiState.Success(answer)
                } else {
                    // Takes errorSummary from a JSON error body, and falls back to the HTTP reason
                    // phrase when the body is not JSON or lacks that key.
                    Setup2FAApiState.Error(runCatching { JSONObject(answer).getString("errorSummary") }.getOrDefault(response.message))
                }
            }
        })
    }

    companion object {
        /**
         * Appended to the connected address after its trailing slashes are trimmed, so exactly one
         * slash joins them.
         */
        private const val RESET_PATH = "/api/v1/authn/credentials/reset_password"
        private const val JSON = "application/json"
    }
}
