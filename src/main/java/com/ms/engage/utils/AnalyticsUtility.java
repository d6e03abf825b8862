package com.ms.engage.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Usage events (screens, actions on them, failures worth a look), written as breadcrumbs to
 * Firebase Crashlytics, which goes with the next crash report, and to the log.
 */
public class AnalyticsUtility {

    private static void log(String line) {
        MSLogger.d("Analytics", line);
        try {
            FirebaseCrashlytics.getInstance().log(line);
        } catch (Exception e) {
            // Crashlytics not started (no Firebase app): the log line is all there is
        }
    }

    /** An action on a screen, e.g. ("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success"). */
    public static void sendEventOnScreen(String screenName, String category, String action, String label) {
        log(screenName + " | " + category + " | " + action + " | " + label);
    }

    public static void sendScreenName(String screenName) {
        log("screen | " + screenName);
    }

    /** A failure with where it happened and what was seen, for this user and domain. */
    public static void logFireBaseEvent(String eventPrefix, String where, String detail, Context context) {
        log(eventPrefix + Utility.getDomainUrl(context) + " | " + where + " | " + detail + " | " + Utility.getFelixID(context));
    }
}
