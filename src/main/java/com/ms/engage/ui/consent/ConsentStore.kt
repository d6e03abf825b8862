package com.ms.engage.ui.consent

import android.content.Context
import android.content.SharedPreferences

/** Keys of the consent flow's own store. */
object Constants {
    /** The user agreed to the domain's consent text. */
    const val HAS_CONSENT = "has_consent"

    /** The consent settings could not be fetched; the splash says so instead of asking. */
    const val SHOW_API_NOT_WORKING = "show_api_not_working"
}

/**
 * The consent answers, kept apart from the session preferences so that signing out does not
 * ask again on the same device.
 */
class ConsentStore(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("consent_store", Context.MODE_PRIVATE)

    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).commit()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = preferences.getBoolean(key, defaultValue)
}

val Context.db: ConsentStore
    get() = ConsentStore(this)
