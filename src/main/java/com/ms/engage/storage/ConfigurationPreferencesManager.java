package com.ms.engage.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Cache.ConfigurationCache;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The stored copy of the domain configuration and of the user's choices that go with it (sort and
 * filter orders, time zone options, last unread count). Screens write through setValue and read
 * mPref; restoreSetting puts the stored choices back in ConfigurationCache when the app starts
 * again without a fresh configuration.
 */
public class ConfigurationPreferencesManager {

	private static final String PREF_NAME = "configuration_preferences";
	public static final String KEY_BRANDING_COLORS = "branding_colors";

	private static ConfigurationPreferencesManager instance;

	public final SharedPreferences mPref;

	private ConfigurationPreferencesManager(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void initializeInstance(Context context) {
		if (instance == null) {
			instance = new ConfigurationPreferencesManager(context);
		}
	}

	public static synchronized ConfigurationPreferencesManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(ConfigurationPreferencesManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first");
		}
		return instance;
	}

	public static synchronized ConfigurationPreferencesManager getInstance(Context context) {
		initializeInstance(context);
		return instance;
	}

	public void setValue(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}

	public void setValue(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	/**
	 * Puts the stored choices back in ConfigurationCache; a choice never stored keeps its value.
	 */
	public void restoreSetting() {
		ConfigurationCache.notesSorting = mPref.getInt("default_notes_sorting", ConfigurationCache.notesSorting);
		ConfigurationCache.librarySortFilter = mPref.getInt("default_library_sort_filter", ConfigurationCache.librarySortFilter);
		ConfigurationCache.availabilityFilter = mPref.getInt("default_availability_filter", ConfigurationCache.availabilityFilter);
		ConfigurationCache.availabilityFilterOrder = mPref.getInt("default_availability_filter_order", ConfigurationCache.availabilityFilterOrder);
		ConfigurationCache.mylocationShiftFilterType = mPref.getInt("default_mylocation_filter_type", ConfigurationCache.mylocationShiftFilterType);
		ConfigurationCache.mylocationShiftFilterOrder = mPref.getInt("default_mylocation_filter_order", ConfigurationCache.mylocationShiftFilterOrder);
		ConfigurationCache.isSMSSubscription = mPref.getBoolean("sms_subscription", ConfigurationCache.isSMSSubscription);
		ConfigurationCache.convertToLocationTimeZone = mPref.getBoolean("convert_to_location_time_zone", ConfigurationCache.convertToLocationTimeZone);
		ConfigurationCache.locationTimeZone = mPref.getString("location_time_zone", ConfigurationCache.locationTimeZone);
		ConfigurationCache.isBottomBarEnabledForInnerViews = mPref.getBoolean("mobile_bottom_setting", ConfigurationCache.isBottomBarEnabledForInnerViews);
		ConfigurationCache.ScheduleDataSource = mPref.getString("schedule_type", ConfigurationCache.ScheduleDataSource);
		restoreBrandingColors(false);
	}

	/**
	 * Puts the stored branding colours (a JSON object of colour name to value under
	 * "branding_colors") in ConfigurationCache. Without overwrite, colours already there stay.
	 */
	public void restoreBrandingColors(boolean overwrite) {
		String stored = mPref.getString(KEY_BRANDING_COLORS, null);
		if (stored == null || stored.isEmpty() || ConfigurationCache.brandingColorHashmap == null) {
			return;
		}
		try {
			JSONObject colors = new JSONObject(stored);
			Iterator<String> names = colors.keys();
			while (names.hasNext()) {
				String name = names.next();
				if (overwrite || !ConfigurationCache.brandingColorHashmap.containsKey(name)) {
					ConfigurationCache.brandingColorHashmap.put(name, colors.getString(name));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
