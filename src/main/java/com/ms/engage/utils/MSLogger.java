/*
 * Static wrappers that hand a tag and message to the matching android.util.Log level: verbose,
 * debug, warning or error.
 */
package com.ms.engage.utils;

import android.util.Log;

/** The app's log calls, handed on to android.util.Log. */
public class MSLogger {

    public static void v(String tag, String message) {
        // String.valueOf writes a null message as the text "null".
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
