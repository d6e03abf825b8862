package com.ms.engage.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.engage.EngageApp;

/**
 * Usage events sent to Firebase Analytics: screens, actions on them, and failures worth a look.
 * Event names keep to what Analytics accepts (40 characters, letters, digits and underscores).
 */
public class AnalyticsUtility {

    private static void log(Context context, String event, Bundle params) {
        try {
            String name = event.replaceAll("[^A-Za-z0-9_]", "_");
            FirebaseAnalytics.getInstance(context).logEvent(name.length() > 40 ? name.substring(0, 40) : name, params);
        } catch (Exception e) {
            MSLogger.w("AnalyticsUtility", "event not sent: " + event);
        }
    }

    private static Context appContext() {
        return EngageApp.baseAppIntsance.get().getApplicationContext();
    }

    /** An action on a screen, e.g. ("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success"). */
    public static void sendEventOnScreen(String screenName, String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        log(appContext(), screenName, params);
    }

    public static void sendScreenName(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        log(appContext(), FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /** A failure with where it happened and what was seen; the user id goes with it. */
    public static void logFireBaseEvent(String eventPrefix, String where, String detail, Context context) {
        Bundle params = new Bundle();
        params.putString("where", where);
        params.putString("detail", detail);
        params.putString("user", Utility.getFelixID(context));
        log(context, eventPrefix + Utility.getDomainUrl(context), params);
    }
}
