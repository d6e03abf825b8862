package com.ms.engage.ui.oktaAuth

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.MFALoginAuthentication
import com.ms.engage.utils.WebViewCookieHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Sets up a second sign-in factor through the identity provider's authentication API: enrolling a
 * phone for SMS codes, checking a code, sending a code again, setting up the verify app and
 * skipping an optional factor. Every call carries the state token of the sign-in in progress
 * (Cache.mfaFactor["stateToken"]); the links to follow come from the previous answers.
 */
class THSetup2FAViaApiViewModel : ViewModel() {
    private val _state = MutableStateFlow<Setup2FAApiState>(Setup2FAApiState.Loading)
    val state: StateFlow<Setup2FAApiState> = _state.asStateFlow()

    val showProgressBar: MutableState<Boolean> = mutableStateOf(false)
    /** Raised to open the phone-number screen; the screen lowers it once it has navigated. */
    val showMobileNoUI: MutableState<Boolean> = mutableStateOf(false)
    /** The link back from the code screen to the enrolment, when the answer gives one. */
    val prevLink: MutableState<String> = mutableStateOf("")

    /** The provider's address (scheme and host), from the sign-in or the last link followed. */
    private var providerUrl = ""
    /** The verify app's activation links of the last enrolment, by channel (email, sms). */
    private val activationLinks = HashMap<String, String>()
    private val client by lazy { OkHttpClient.Builder().cookieJar(WebViewCookieHandler()).build() }

    private fun stateToken(): String = Cache.mfaFactor["stateToken"] as? String ?: ""

    private fun baseUrl(context: Context?): String {
        (context as? MFALoginAuthentication)?.getConnectedOtaUrl()?.takeIf { it.isNotEmpty() }?.let { providerUrl = it.trimEnd('/') }
        return providerUrl
    }

    /** Enrols the phone countryCode + mobileNo for SMS codes; the code is sent at once. */
    fun enrollSMSFactor(context: Context, countryCode: String, mobileNo: String) {
        val body = JSONObject()
            .put("stateToken", stateToken())
            .put("factorType", "sms")
            .put("provider", "OKTA")
            .put("profile", JSONObject().put("phoneNumber", "+" + countryCode.trimStart('+') + mobileNo))
        post(baseUrl(context) + FACTORS_PATH, body, Setup2FAApiState::SMSSend)
    }

    /** Checks the code the user typed against the enrolment's activate link. */
    fun verifyOTP(context: Context, activateLink: String, otp: String) {
        baseUrl(context)
        post(activateLink, JSONObject().put("stateToken", stateToken()).put("passCode", otp), Setup2FAApiState::OTPVerify)
    }

    fun resendOTP(resendLink: String) {
        post(resendLink, JSONObject().put("stateToken", stateToken()), Setup2FAApiState::ResendOTP)
    }

    /** Skips an optional factor through the answer's skip link. */
    fun skipMFA(skipLink: String) {
        post(skipLink, JSONObject().put("stateToken", stateToken()), Setup2FAApiState::OTPVerify)
    }

    /** Enrols the verify app (push) factor; its activation links are kept for sendOktaVerifyMail. */
    fun setupOktaVerify(context: Context) {
        val body = JSONObject()
            .put("stateToken", stateToken())
            .put("factorType", "push")
            .put("provider", "OKTA")
        post(baseUrl(context) + FACTORS_PATH, body) { answer ->
            keepActivationLinks(answer)
            Setup2FAApiState.OTPVerify(answer)
        }
    }

    /** Sends the verify app's activation link to email. */
    fun sendOktaVerifyMail(context: Context, email: String) {
        baseUrl(context)
        val link = activationLinks["email"] ?: ""
        val body = JSONObject().put("stateToken", stateToken()).put("profile", JSONObject().put("email", email))
        post(link, body, Setup2FAApiState::OTPVerify)
    }

    private fun keepActivationLinks(answer: String) {
        activationLinks.clear()
        val send = runCatching {
            JSONObject(answer).getJSONObject("_embedded").getJSONObject("factor").getJSONObject("_embedded")
                .getJSONObject("activation").getJSONObject("_links").getJSONArray("send")
        }.getOrNull() ?: return
        for (i in 0 until send.length()) {
            val link = send.getJSONObject(i)
            activationLinks[link.optString("name")] = link.optString("href")
        }
    }

    private fun post(url: String, body: JSONObject, onSuccess: (String) -> Setup2FAApiState) {
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            _state.value = Setup2FAApiState.Error(NO_LINK)
            return
        }
        providerUrl = httpUrl.scheme + "://" + httpUrl.host + if (httpUrl.port != 443 && httpUrl.port != 80) ":" + httpUrl.port else ""
        showProgressBar.value = true
        _state.value = Setup2FAApiState.Loading
        val request = Request.Builder()
            .url(httpUrl)
            .addHeader("Accept", JSON)
            .post(body.toString().toRequestBody(JSON.toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                showProgressBar.value = false
                _state.value = Setup2FAApiState.Error(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = response.use { it.body?.string() ?: "" }
                showProgressBar.value = false
                _state.value = if (response.isSuccessful) {
                    onSuccess(answer)
                } else {
                    Setup2FAApiState.Error(runCatching { JSONObject(answer).getString("errorSummary") }.getOrDefault(response.message))
                }
            }
        })
    }

    companion object {
        private const val FACTORS_PATH = "/api/v1/authn/factors"
        private const val JSON = "application/json"
        private const val NO_LINK = "Something went wrong, please try again."
    }
}
