package com.ms.engage.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per request kind, the time it was last sent, so that requests the app repeats on every
 * resume (configuration, my teams, colleagues' presence) go out at most once in their interval.
 * A stored time of -1 means "not sent yet".
 */
public class RequestPreferencesManager {

	private static final String PREF_NAME = "request_preferences";
	private static final long CONFIGURATION_INTERVAL = 15 * 60 * 1000L;
	private static final long MY_TEAM_INTERVAL = 15 * 60 * 1000L;
	private static final long COLLEAGUES_PRESENCE_INTERVAL = 5 * 60 * 1000L;

	private static RequestPreferencesManager instance;

	public final SharedPreferences mPref;

	private RequestPreferencesManager(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void initializeInstance(Context context) {
		if (instance == null) {
			instance = new RequestPreferencesManager(context);
		}
	}

	public static synchronized RequestPreferencesManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(RequestPreferencesManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first");
		}
		return instance;
	}

	public static synchronized RequestPreferencesManager getInstance(Context context) {
		initializeInstance(context);
		return instance;
	}

	public void setValue(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}

	public boolean canSendConfigurationReq() {
		return canSend("Configuration_Req", CONFIGURATION_INTERVAL);
	}

	public boolean canSendMyTeamReq() {
		return canSend("My_Team_Req", MY_TEAM_INTERVAL);
	}

	public boolean canSendColleaguesPresenceReq() {
		return canSend("Colleagues_Presence_Req", COLLEAGUES_PRESENCE_INTERVAL);
	}

	/**
	 * True when the request was never sent or was last sent at least interval ago; the send time is
	 * then recorded as now.
	 */
	private synchronized boolean canSend(String key, long interval) {
		long now = System.currentTimeMillis();
		long last = mPref.getLong(key, -1L);
		if (last == -1L || now - last >= interval || now < last) {
			setValue(key, now);
			return true;
		}
		return false;
	}
}
