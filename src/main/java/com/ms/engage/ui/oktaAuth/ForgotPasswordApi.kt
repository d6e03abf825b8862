package com.ms.engage.ui.oktaAuth

import android.os.Handler
import android.os.Looper
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.WebViewCookieHandler
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * The identity provider's password recovery calls of the forgot-password steps: the recovery by
 * SMS for a user, then the SMS code. Each answer's state token is kept in Cache.mfaFactor
 * ("stateToken") for the next step; the reply comes on the main thread (null error when it worked).
 */
object ForgotPasswordApi {
    private const val RECOVERY_PATH = "/api/v1/authn/recovery/password"
    private const val VERIFY_PATH = "/api/v1/authn/recovery/factors/sms/verify"
    private const val JSON = "application/json"
    private val client by lazy { OkHttpClient.Builder().cookieJar(WebViewCookieHandler()).build() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Sends the recovery code by SMS to the user known by userName. */
    fun sendRecoverySms(connectedURL: String, userName: String, onDone: (String?) -> Unit) {
        post(connectedURL, RECOVERY_PATH, JSONObject().put("username", userName).put("factorType", "SMS"), onDone)
    }

    /** Checks the code the user received. */
    fun verifySmsCode(connectedURL: String, passCode: String, onDone: (String?) -> Unit) {
        val body = JSONObject().put("stateToken", Cache.mfaFactor["stateToken"] as? String ?: "").put("passCode", passCode)
        post(connectedURL, VERIFY_PATH, body, onDone)
    }

    private fun post(connectedURL: String, path: String, body: JSONObject, onDone: (String?) -> Unit) {
        val request = try {
            Request.Builder().url(connectedURL.trimEnd('/') + path).addHeader("Accept", JSON)
                .post(body.toString().toRequestBody(JSON.toMediaType())).build()
        } catch (e: IllegalArgumentException) {
            onDone(e.message ?: "")
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onDone(e.message ?: "") }
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = response.use { it.body?.string() ?: "" }
                val json = runCatching { JSONObject(answer) }.getOrNull()
                val error = if (response.isSuccessful) {
                    json?.optString("stateToken")?.takeIf { it.isNotEmpty() }?.let { Cache.mfaFactor["stateToken"] = it }
                    null
                } else {
                    json?.optString("errorSummary")?.takeIf { it.isNotEmpty() } ?: response.message
                }
                mainHandler.post { onDone(error) }
            }
        })
    }
}
