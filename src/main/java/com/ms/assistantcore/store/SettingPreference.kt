package com.ms.assistantcore.store

import android.content.Context

/**
 * The assistant's settings, kept in their own shared preferences: the company domain and server
 * url the requests go to ("acme" and "example.com" give https://acme.example.com/api/), and the
 * session id of the signed-in user.
 */
class SettingPreference(context: Context) {
    private val preferences = context.getSharedPreferences("assistant_settings", Context.MODE_PRIVATE)

    var domain: String
        get() = preferences.getString("domain", "") ?: ""
        set(value) = preferences.edit().putString("domain", value).apply()

    var serverUrl: String
        get() = preferences.getString("server_url", "") ?: ""
        set(value) = preferences.edit().putString("server_url", value).apply()

    var sessionId: String
        get() = preferences.getString("session_id", "") ?: ""
        set(value) = preferences.edit().putString("session_id", value).apply()
}
