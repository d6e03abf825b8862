package com.ms.engage.invitecontacts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The LinkedIn access token and secret kept between sign-ins, in the app's preferences; a new
 * sign-in clears them.
 */
public class SharedPreferencesCredentialStore {

    private static final String PREFS_NAME = "linkedin_credentials";
    private static final String ACCESS_TOKEN = "linkedin_access_token";
    private static final String ACCESS_SECRET = "linkedin_access_secret";
    private static SharedPreferencesCredentialStore instance;

    private final SharedPreferences prefs;

    private SharedPreferencesCredentialStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesCredentialStore getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesCredentialStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Forgets the shared store, so the next getInstance reads the preferences afresh. */
    public static synchronized void clearStrore() {
        instance = null;
    }

    public void clearLinkedInCredentials() {
        prefs.edit().remove(ACCESS_TOKEN).remove(ACCESS_SECRET).apply();
    }
}
