/*
 * Verifies a text-message sign-in code by posting it, with the cached state token, to the identity
 * provider's factor verify endpoint, then hands the answer back to the hosting
 * MFALoginAuthentication. The two buttons are wired to SmsVerificationClickListener kinds 0 and 1,
 * and the keyboard's Done also leads to verifyCode. OkHttp delivers onFailure or onResponse on a
 * background thread, so both switch to the UI thread before hiding the host's progress bar. The
 * binding exists only while the view does.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.databinding.SmsVerificationBinding
import com.ms.engage.utils.WebViewCookieHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The text message step of the multi-factor sign-in (MFALoginAuthentication): Send code asks the
 * identity provider to text a code for the factor (SmsVerificationClickListener kind 0), Verify
 * (or the keyboard's Done) sends the typed code; each answer goes to the screen
 * (handleVerificationResult), an error answer shows its summary (MultiTaskRunnable).
 */
class SMSVerification : Fragment(), Callback {

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not keep views that
     * are gone.
     */
    private var _binding: SmsVerificationBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: SmsVerificationBinding
        get() = _binding!!

    val parentActivity: MFALoginAuthentication
        get() = requireActivity() as MFALoginAuthentication

    /** The factor being verified (its "id" among others), from the sign-in answer. */
    var factor: HashMap<*, *>? = null

    val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

    val editorActionListener = TextView.OnEditorActionListener { _, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            verifyCode()
            true
        } else false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SmsVerificationBinding.inflate(inflater, container, false)
        // A factor set before the view was made is kept; otherwise the host's SMS factor is used.
        if (factor == null) factor = parentActivity.smsFactor()
        binding.sendCode.setOnClickListener(SmsVerificationClickListener(this, 0))
        binding.verifyButton.setOnClickListener(SmsVerificationClickListener(this, 1))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Sends the typed code for the factor. */
    fun verifyCode() {
        val code = binding.verificationCode.editText?.text?.toString()?.trim() ?: ""
        // A blank code sends nothing and leaves the progress bar untouched.
        if (code.isEmpty()) return
        parentActivity.showProgressBar()
        // A missing or non-string token is sent as an empty string.
        val stateToken = Cache.mfaFactor["stateToken"] as? String ?: ""
        val body = JSONObject().put("stateToken", stateToken).put("passCode", code).toString()
        // For factor id "abc" this gives the base URL plus /api/v1/authn/factors/abc/verify; with
        // no factor the id segment is empty.
        val request = Request.Builder()
            .url(parentActivity.getConnectedOtaUrl() + "/api/v1/authn/factors/" + (factor?.get("id") ?: "") + "/verify")
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .post(body.toRequestBody(mediaType))
            .build()
        // A new client per call shares cookies with the WebView; enqueue makes this fragment the
        // callback.
        OkHttpClient.Builder().cookieJar(WebViewCookieHandler()).build().newCall(request).enqueue(this)
    }

    override fun onFailure(call: Call, e: IOException) {
        // Once the fragment is detached, activity is null and no message is shown.
        activity?.runOnUiThread {
            parentActivity.hideProgressBar()
            Toast.makeText(parentActivity, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // Read on the network thread before switching, since string() does I/O and can be read
        // only once.
        val text = response.body?.string() ?: ""
        // A detached fragment drops the answer.
        val host = activity as? MFALoginAuthentication ?: return
        host.runOnUiThread {
            host.hideProgressBar()
            // A body that is not JSON yields null and is passed on unchanged.
            val json = runCatching { JSONObject(text) }.getOrNull()
            if (json != null && json.has("errorCauses")) {
                // Answers carrying errorCauses go to MultiTaskRunnable kind 17, run directly on
                // the UI thread.
                MultiTaskRunnable(17, json, this).run()
            } else {
                host.handleVerificationResult(text)
            }
        }
    }
}
