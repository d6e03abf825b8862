package com.ms.engage.utils

import android.content.Context
import android.content.SharedPreferences
import com.ms.engage.EngageApp

// The session store: sign-in state (last_logged_in, where false means signed in), domain,
// server_url, felixId, passcode and consent flags, and the other per-session values.
object PulsePreferencesUtility {

    private const val PREFERENCES_NAME = "pulse_preferences"

    private var preferences: SharedPreferences? = null

    // Opens the store once; later calls reuse it.
    fun create(context: Context) {
        if (preferences == null) {
            preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        }
    }

    fun get(context: Context?): SharedPreferences {
        create(context ?: EngageApp.baseAppIntsance.get()!!)
        return preferences!!
    }
}
