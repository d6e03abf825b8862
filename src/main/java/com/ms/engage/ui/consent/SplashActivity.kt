package com.ms.engage.ui.consent

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.utils.RequestUtility

/**
 * Consent gate of the start. While the domain asks for consent (its consent text is set) and
 * this device has not agreed, it shows the consent page; the agree button starts this screen
 * afresh, which sends the acceptance and hands on to the launcher screen to go on with the start.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val consentAsked = ConfigurationCache.ConsentScreenMessage.trim().isNotEmpty()
        if (consentAsked && !db.getBoolean(Constants.HAS_CONSENT)) {
            setContent { ShowConsentScreen(this) }
        } else {
            // Started afresh by the agree button: the server is told the user accepted (users/tos.json).
            if (consentAsked) RequestUtility.sendTOSAccept(null)
            // The launcher activity is the flavour's subclass of Engage.
            val intent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(this, Engage::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }
}
