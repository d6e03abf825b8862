/*
 * Handles taps on the SMS verification screen: mode 0 asks the server to send or resend an SMS
 * code for the current MFA factor, and any other mode calls verifyCode. The request is queued with
 * the SMSVerification itself as the OkHttp callback, so the reply is handled there, while this
 * method updates the button and focuses the code field at once.
 */
package com.ms.engage.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.utils.WebViewCookieHandler

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class SmsVerificationClickListener(
    val verification: SMSVerification,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val c = verification
        when (mode) {
            0 -> {
                c.parentActivity.showProgressBar()
                c.binding.sendCode.isEnabled = false
                val client = OkHttpClient.Builder()
                    .cookieJar(WebViewCookieHandler()).build()
                client.cookieJar
                // The URL is the connected base plus /api/v1/authn/factors/{id}/verify, with
                // /resend added when the button shows the resend text; e.g. id "f1" gives
                // ".../factors/f1/verify/resend". A missing id or stateToken becomes an empty
                // string, and the body is JSON holding the stateToken from Cache.mfaFactor.
                val request = Request.Builder()
                    .url(
                        (c.activity as MFALoginAuthentication).getConnectedOtaUrl() + "/api/v1/authn/factors/" +
                                (if (c.factor!!["id"] != null) c.factor!!["id"] as String else "") + "/verify" +
                                if (c.binding.sendCode.text == c.getString(R.string.str_resend_code)) "/resend" else ""
                    )
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .post(
                        ("{\"stateToken\":\"" +
                                (if (Cache.mfaFactor["stateToken"] != null) Cache.mfaFactor["stateToken"] as String else "") +
                                "\"}").toRequestBody(c.mediaType)
                    )
                    .tag("req")
                    .build()
                // A failure while queueing is only logged; the UI below still switches to the
                // code-sent state.
                try {
                    client.newCall(request).enqueue(c)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // While this text stays on the button, the next tap builds the plain /verify URL.
                c.binding.sendCode.text = c.getString(R.string.str_code_sent)
                // The button stays disabled for 10000 ms, so sends are at least ten seconds apart.
                c.binding.sendCode.postDelayed(
                    {
                        c.binding.sendCode.isEnabled = true
                    }, 10000
                )
                c.binding.verificationCode.editText!!.requestFocus()
                c.binding.verificationCode.editText!!.setOnEditorActionListener(c.editorActionListener)
                // The keyboard is requested only if the input method service is available.
                val imm = c.requireContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager?
                if (imm != null) {
                    imm.showSoftInput(
                        c.binding.verificationCode.editText!!, InputMethodManager.SHOW_IMPLICIT
                    )
                }
            }
            else -> {
                c.verifyCode()
            }
        }
    }
}
