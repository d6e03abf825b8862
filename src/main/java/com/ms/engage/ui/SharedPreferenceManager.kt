package com.ms.engage.ui

import com.ms.engage.utils.PulsePreferencesUtility

/** Reads a value of the session store (PulsePreferencesUtility) by name, "" when it has none. */
object SharedPreferenceManager {
    @JvmStatic
    fun getString(key: String): String = PulsePreferencesUtility.get(null).getString(key, "") ?: ""
}
