/*
 * The resource-id overload looks up the string and delegates; the text overload shows at once on
 * the main thread or posts to a main-looper Handler.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's toast: shows a short message from any thread, on the main thread.
 */
public final class MAToast {
	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	private MAToast() {
	}

	public static void makeText(Context context, int resId, int duration) {
		if (context != null) {
			makeText(context, context.getString(resId), duration);
		}
	}

	public static void makeText(Context context, CharSequence text, int duration) {
		// A null context or null or empty text shows nothing.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// The application context is used whenever there is one.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Any duration other than LENGTH_LONG, such as 5, becomes LENGTH_SHORT.
		final int length = duration == LENGTH_LONG ? LENGTH_LONG : LENGTH_SHORT;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, length).show();
		} else {
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, length).show());
		}
	}
}
