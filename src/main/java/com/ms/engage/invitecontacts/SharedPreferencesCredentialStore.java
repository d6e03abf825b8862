package com.ms.engage.invitecontacts;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.utils.Constants;

/**
 * Holds the LinkedIn sign-in credentials (the "access_token" that the invite screen reads) in the
 * LinkedIn auth preferences. One instance is shared; clearStrore drops it so the next getInstance
 * reads the preferences again.
 */
public final class SharedPreferencesCredentialStore {

    private static SharedPreferencesCredentialStore store;

    public final SharedPreferences preferences;

    private SharedPreferencesCredentialStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(Constants.LINKEDIN_AUTH_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesCredentialStore getInstance(Context context) {
        if (store == null) {
            store = new SharedPreferencesCredentialStore(context);
        }
        return store;
    }

    public static synchronized void clearStrore() {
        store = null;
    }

    /** Removes the stored LinkedIn token and everything saved with it. */
    public void clearLinkedInCredentials() {
        preferences.edit().clear().apply();
    }
}
