package com.ms.engage.utils

import android.content.Context
import android.content.SharedPreferences
import com.ms.engage.EngageApp

// The user's settings store: locale, dark mode, notification and sound choices, the domain URL
// setting, and the encrypted sign-in values. It outlives sign-out.
object SettingPreferencesUtility {

    private const val PREFERENCES_NAME = "setting_preferences"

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
