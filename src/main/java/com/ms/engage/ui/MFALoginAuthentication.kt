package com.ms.engage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.WebViewCookieHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Plain stand-in for the multi-factor sign-in with the identity provider (Okta, at the address
 * kept as "OKTA_URL"): it shows the text message step (SMSVerification) for the factor of the
 * sign-in answer held in Cache.mfaFactor, and ends the screen once the provider answers SUCCESS
 * (its session token is kept as "SessionToken"). The provider itself is not rebuilt.
 */
class MFALoginAuthentication : BaseActivity() {

    private lateinit var progressBar: ProgressBar

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        progressBar = ProgressBar(this)
        progressBar.visibility = View.GONE
        root.addView(progressBar)
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(container.id, SMSVerification(), "SMSVerification").commit()
        }
    }

    /** The identity provider's address. */
    fun getConnectedOtaUrl(): String = PulsePreferencesUtility.get(this).getString("OKTA_URL", "") ?: ""

    /** The text message factor of the sign-in answer (its "_embedded" "factors"), if any. */
    fun smsFactor(): HashMap<*, *>? {
        val embedded = Cache.mfaFactor["_embedded"] as? Map<*, *>
        val factors = (embedded?.get("factors") ?: Cache.mfaFactor["factors"]) as? List<*> ?: return null
        return factors.filterIsInstance<HashMap<*, *>>().firstOrNull { it["factorType"] == "sms" }
            ?: factors.filterIsInstance<HashMap<*, *>>().firstOrNull()
    }

    fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * An answer of the provider: SUCCESS keeps its session token and ends the screen; an answer
     * with a new state token keeps it for the next step. Anything that is not a JSON answer is
     * ignored.
     */
    fun handleVerificationResult(response: String) {
        val json = runCatching { JSONObject(response) }.getOrNull() ?: return
        if (json.has("stateToken")) Cache.mfaFactor["stateToken"] = json.getString("stateToken")
        if (json.optString("status") == "SUCCESS") {
            PulsePreferencesUtility.get(this).edit().putString("SessionToken", json.optString("sessionToken")).apply()
            setResult(Activity.RESULT_OK)
            isActivityPerformed = true
            finish()
        }
    }

    /** Signs in again with these values (user name, password...) on the sign-in screen. */
    fun loginWithParams(params: HashMap<String, String>, passwordExpired: Boolean) {
        val intent = Intent(this, LoginView::class.java)
        for ((key, value) in params) intent.putExtra(key, value)
        intent.putExtra("passwordExpired", passwordExpired)
        isActivityPerformed = true
        startActivity(intent)
        finish()
    }

    /** Sends the user name and password (params "username", "password") to the provider again. */
    fun sendAuthenticationRequest(params: HashMap<String, String>, warnBeforePasswordExpired: Boolean) {
        showProgressBar()
        val body = JSONObject()
            .put("username", params["username"] ?: "")
            .put("password", params["password"] ?: "")
            .put("options", JSONObject().put("warnBeforePasswordExpired", warnBeforePasswordExpired))
            .toString()
        val request = Request.Builder()
            .url(getConnectedOtaUrl() + "/api/v1/authn")
            .addHeader("Accept", "application/json")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()
        OkHttpClient.Builder().cookieJar(WebViewCookieHandler()).build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    hideProgressBar()
                    Toast.makeText(this@MFALoginAuthentication, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body?.string() ?: ""
                runOnUiThread {
                    hideProgressBar()
                    handleVerificationResult(text)
                }
            }
        })
    }
}
