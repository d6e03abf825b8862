/*
 * Builds and runs the app's settings list. It inflates the preference XML, reads stored values and
 * removes rows that build resource flags, the server version, the Android version or the SMS
 * configuration rule out. It then registers itself as the click, change and check listener for the
 * rows that remain. Clicks open other screens, launch system settings intents or show radio-button
 * dialogs that write choices straight to the setting SharedPreferences; checkbox changes are
 * written in onPreferenceChange and again in onPause. Server requests go out through
 * RequestUtility or the transaction queue, and cacheModified reads returned transactions to update
 * rows or stored settings or to restart the app. The fields, filled in onCreatePreferences, hold
 * the found rows and cached values that every later callback reads.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.storage.ConfigurationPreferencesManager;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.ui.feed.setting.FeedSettingScreen;
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity;
import com.ms.engage.ui.learns.QuestionReviewActivity;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PortalSelectedAppUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomCheckBoxPreference;
import com.ms.engage.widget.CustomPreference;
import com.ms.engage.widget.CustomPreferenceCategory;
import com.ms.engage.widget.CustomSwitchPreference;
import com.ms.engage.widget.IconCheckBoxPreference;
import com.ms.engage.widget.MAToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import listeners.DialogDismissListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * One instance is the listener for every wired row. Click, change and compound-button callbacks
 * all land here, and each callback tells rows apart by comparing the passed preference with the
 * stored fields.
 */
public class PreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener,
		CompoundButton.OnCheckedChangeListener, Preference.OnPreferenceChangeListener, View.OnClickListener {

	protected static final String TAG = "Preferences";

	/**
	 * Rows looked up by key in onCreatePreferences; any of them stays null if the inflated XML has
	 * no row with that key.
	 */
	public CustomPreference pushNotificationPreference, aboutPreference, logoutPreference, reportProblemPreference,
			shareFeedbackPreference, tourPreference, changePasswordPreference;
	public CustomPreference upgradeAvailablePreference, upgradeNowPreference;
	public CustomCheckBoxPreference hyperRealTimePreference;
	public CustomPreference newsPreference;

	/**
	 * Cached copies of boolean settings, loaded in onCreatePreferences and written back under the
	 * same keys in onPause.
	 */
	public boolean vibrateEnabled;
	public boolean inAppToasterEnabled;
	public boolean playSoundEnabled;
	public boolean cacheViewedFiles;
	public boolean cacheViewedWikis;
	public boolean passcodeLockEnabled;
	/**
	 * Set when the stored server version text is "12.0" or later. It chooses the
	 * notification-settings request in onStart and keeps the in-app notification row.
	 */
	public boolean isNewServer;
	public SharedPreferences settingPreferences;
	public NotificationManagerCompat notificationManager;
	public CustomPreference dndPreference, darkModePreference;
	public CustomPreference passcodePreference, clearFilesPreference, clearWikisPreference;
	public CustomPreference autoPlayVideoPreference;
	public CustomPreference languageChangePreference;
	public CustomPreference inAppNotifPreference;
	public CustomPreference setHomeIconPreference;
	public CustomPreference notifySoundPreference;
	public CustomPreference gettingStartedPreference;
	public IconCheckBoxPreference vibrateCheckbox, playSoundCheckbox,inAppToastCheckbox;
	public IconCheckBoxPreference cacheFilesCheckbox, cacheWikisCheckbox;
	public IconCheckBoxPreference openInExternalBrowserCheckbox;
	public CustomPreference addPhonePreference;
	public CustomSwitchPreference smsSwitchPreference;
	public boolean smsSubscribed;
	/**
	 * Set when the system returns a mobile network entry, connected or not. With it the auto-play
	 * dialog offers three options, without it only two.
	 */
	public boolean isNetworkConnected;
	/**
	 * Auto-play mode stored under is_auto_play_video: 0 always, 1 only on Wi-Fi, 2 never, as the
	 * summary mapping in onCreatePreferences shows.
	 */
	public int autoPlayVideoSetting = 1;
	/**
	 * Theme mode stored under dark_mode: 0 light, 1 dark, 2 system default; the dialog preselects
	 * 2 when the value is -1.
	 */
	public int darkModeSetting = 0;
	public AppCompatDialog clearFilesDialog, clearWikisDialog;

	public Resources appResources;
	public String userLocale = "en-US";
	/**
	 * Created with the fragment. Response handling posts UI messages to it so they run on the
	 * looper of the thread that built the fragment.
	 */
	public final Handler handler = new Handler();
	/**
	 * Parent activity, filled lazily by getParentActivity or at the start of onCreatePreferences.
	 */
	public Preferences activity;
	/**
	 * Holds this fragment. Each listener registration reads it back and casts it to the listener
	 * interface the row needs.
	 */
	public WeakReference fragmentRef;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		KUtility.INSTANCE.populateLocales(requireContext());
		// The activity must be cached first, since the resources, setting preferences and system
		// services below are all taken from it.
		activity = getParentActivity();
		// Must be set before any row is wired, because every setOn...Listener call below
		// dereferences fragmentRef.get().
		fragmentRef = new WeakReference(this);
		appResources = activity.getResources();
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
		settingPreferences = SettingPreferencesUtility.INSTANCE.get(getParentActivity());
		// Defaults apply on first run: vibrate and sound off, in-app toaster on, and caching of
		// viewed files and wikis on.
		vibrateEnabled = settingPreferences.getBoolean("notify_vibrate", false);
		inAppToasterEnabled = settingPreferences.getBoolean("notify_in_app_toaster", true);
		playSoundEnabled = settingPreferences.getBoolean("notify_play_sound", false);
		cacheViewedFiles = settingPreferences.getBoolean("cache_viewed_files", true);
		cacheViewedWikis = settingPreferences.getBoolean("cache_viewed_wikis", true);
		smsSubscribed = ConfigurationCache.isSMSSubscription;

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a non-null mobile entry counts here. A device without mobile data leaves
		// isNetworkConnected false and gets the two-option auto-play list.
		if (cm != null) {
			NetworkInfo isConn2G3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (isConn2G3G != null) {
				isNetworkConnected = true;
			}
		}

		int videoSettingsDefValues;

		// The build flag picks the default used when nothing is stored yet: 1 (only on Wi-Fi) when
		// on, 2 (never) when off.
		if (appResources.getBoolean(R.bool.videoAutoPlayDefaultON))
			videoSettingsDefValues = 1;
		else
			videoSettingsDefValues = 2;

		autoPlayVideoSetting = settingPreferences.getInt("is_auto_play_video", videoSettingsDefValues);
		userLocale = settingPreferences.getString("user_locale", activity.getString(R.string.default_lang));
		SharedPreferences pulsePreferences = PulsePreferencesUtility.INSTANCE.get(activity);
		// The server version is compared as text, character by character, not as a number. For
		// example, "12.3" against "12.0" differs first at '3' versus '0', so it counts as newer.
		String currentVersion = pulsePreferences.getString("mangoapps_current_version", "0.0");
		if (currentVersion.compareTo("12.0") >= 0) {
			isNewServer = true;
		}
		boolean isHyperRealTimeOn = settingPreferences.getBoolean("hyper_real_time", false);
		// The default for the browser checkbox comes from a build resource when no value is
		// stored.
		boolean isInAppBrowserON = settingPreferences.getBoolean("open_in_app_browser", getResources().getBoolean(R.bool.openInAppBrowser));
		pushNotificationPreference = (CustomPreference) getPreferenceScreen().findPreference("Notif prf key");
		newsPreference = (CustomPreference) getPreferenceScreen().findPreference("news_preference_key");
		inAppNotifPreference = (CustomPreference) getPreferenceScreen().findPreference("in_app notif_prf key");
		// The server-version check decides three things: the title of the in-app notification row,
		// which sound and vibrate checkboxes stay, and whether the in-app toast checkbox is shown.
		boolean isAndroidSDKEnabled = Utility.isServerVersion13_2(getParentActivity());
		if (inAppNotifPreference != null) {
			inAppNotifPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			// On such servers the row reads as chat reminder settings and its summary is cleared.
			if (isAndroidSDKEnabled) {
				inAppNotifPreference.setTitle(R.string.str_chat_reminder_settings);
				inAppNotifPreference.setSummary("");
			}
		}
		vibrateCheckbox = (IconCheckBoxPreference) getPreferenceScreen()
				.findPreference("notify_vibrate_checkbox_preference");
		if (vibrateCheckbox != null) {
			// applyCheckboxIcon runs before the listener and checked state are set, so each
			// checkbox gets the same icon and visibility treatment.
			applyCheckboxIcon(vibrateCheckbox);
			vibrateCheckbox.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
			vibrateCheckbox.setChecked(vibrateEnabled);
		}
		playSoundCheckbox = (IconCheckBoxPreference) getPreferenceScreen().findPreference("notify_playsound_checkbox_preference");
		if (playSoundCheckbox != null) {
			applyCheckboxIcon(playSoundCheckbox);
			playSoundCheckbox.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
			playSoundCheckbox.setChecked(playSoundEnabled);
		}
		smsSwitchPreference = (CustomSwitchPreference) getPreferenceScreen().findPreference("sms_notification_preference_switch");
		addPhonePreference = (CustomPreference) getPreferenceScreen().findPreference("sms_notification_preference_add_phone");


		// SMS rows follow three cases. SMS enabled with a phone number shows the switch and drops
		// the add-phone row. SMS enabled without a number shows the add-phone row and drops the
		// switch. SMS disabled drops both rows.
		if (ConfigurationCache.isSMSEnabled) {
			if (ConfigurationCache.isSMSPhoneNumberPresent) {
				if (smsSwitchPreference != null) {
					// Passing false keeps the switch where the XML placed it; only the add-phone
					// row is removed.
					setupSmsSwitch(false);
				}
			} else {
				if (addPhonePreference != null) {
					addPhonePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
					addPhonePreference.setAddPhoneVisibility(true);
					CustomPreferenceCategory pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("notif_key");
					if (pc != null) {
						// The switch is taken off the screen here. setupSmsSwitch(true), called
						// from the response handled in cacheModified, puts it back once a number
						// is added.
						pc.removePreference(smsSwitchPreference);
					}
				}
			}
		} else {
			CustomPreferenceCategory pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("notif_key");
			if (pc != null) {
				pc.removePreference(smsSwitchPreference);
				pc.removePreference(addPhonePreference);
			}
		}
		inAppToastCheckbox = (IconCheckBoxPreference) getPreferenceScreen().findPreference("show_inapp_toast_checkbox_preference");
		CustomPreferenceCategory pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("notif_key");
		if (pc != null) {
			// The result per case: with the newer server, vibrate is removed, while sound and the
			// in-app toast stay. Without it, on Android below O, vibrate and sound stay and the
			// toast is removed. Without it, on O or later, all three are removed.
			if (isAndroidSDKEnabled || !Utility.isAndroidO(getParentActivity())) {
				// show checkbox.
			} else {

				pc.removePreference(vibrateCheckbox);
				pc.removePreference(playSoundCheckbox);
			}
			if (isAndroidSDKEnabled) {
				pc.removePreference(vibrateCheckbox);
				applyCheckboxIcon(inAppToastCheckbox);
				inAppToastCheckbox.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
				inAppToastCheckbox.setChecked(inAppToasterEnabled);
			}else{
				pc.removePreference(inAppToastCheckbox);
			}

			dndPreference = (CustomPreference) getPreferenceScreen().findPreference("in_app dnd_notif_prf key");
			if (dndPreference != null) {
				// The do-not-disturb row needs API 23 (M). It is clickable there and shows whether
				// notification policy access is granted; on older systems it is removed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					dndPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
					updateDndSummary();
				} else {
					pc.removePreference(dndPreference);
				}
			}
		}

		CustomPreferenceCategory securityCategory = (CustomPreferenceCategory) getPreferenceScreen().findPreference("security");
		passcodePreference = (CustomPreference) getPreferenceScreen().findPreference("passcode_checkbox_preference");
		if (securityCategory != null && passcodePreference != null) {
			// A build flag decides whether the PIN / Touch ID row appears at all; when it is off,
			// the row is removed from the security category.
			boolean isShowPINTouchIDPref = getResources().getBoolean(R.bool.showPINTouchIDPref);
			if (isShowPINTouchIDPref) {
				passcodePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			} else {
				securityCategory.removePreference(passcodePreference);
			}
		}

		changePasswordPreference = (CustomPreference) getPreferenceScreen()
				.findPreference("change_password_preference");
		if (changePasswordPreference != null)
			changePasswordPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		CustomPreferenceCategory categoryPreference = (CustomPreferenceCategory) getPreferenceScreen().findPreference("hyper_real_time_category");

		hyperRealTimePreference = (CustomCheckBoxPreference) getPreferenceScreen()
				.findPreference("hyper_real_time_preference");
		if (hyperRealTimePreference != null) {
			// This row is wired and given its stored state here, but its whole category is removed
			// further down whenever that category exists.
			hyperRealTimePreference.setVisibility(View.GONE);
			hyperRealTimePreference.setTitleText(appResources.getString(R.string.hyper_real_time_preference_text));
			hyperRealTimePreference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
			hyperRealTimePreference.setChecked(isHyperRealTimeOn);
		}

		cacheFilesCheckbox = (IconCheckBoxPreference) getPreferenceScreen()
				.findPreference("cache_viewed_files_checkbox_preference");
		if (cacheFilesCheckbox != null) {
			applyCheckboxIcon(cacheFilesCheckbox);
			cacheFilesCheckbox.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
			cacheFilesCheckbox.setChecked(cacheViewedFiles);
		}
		clearFilesPreference = (CustomPreference) getPreferenceScreen()
				.findPreference("clear_cache_files_preference");
		if (clearFilesPreference != null)
			clearFilesPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		autoPlayVideoPreference = (CustomPreference) getPreferenceScreen().findPreference("auto_play_video");
		if (autoPlayVideoPreference != null) {
			autoPlayVideoPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			// The summary follows the stored mode. For example, setting 0 reads "always" only when
			// a mobile entry exists; without one, 0 falls into the last branch and reads "never",
			// the same as 2.
			autoPlayVideoPreference.setSummary(
					isNetworkConnected ? autoPlayVideoSetting == 0 ? R.string.str_always : autoPlayVideoSetting == 1
							? R.string.str_only_on_wifi : R.string.never
							: autoPlayVideoSetting == 1 ? R.string.str_only_on_wifi : R.string.never);
		}

		languageChangePreference = (CustomPreference) getPreferenceScreen().findPreference("language_change");
		if (languageChangePreference != null) {
			// getLanguageNameRes turns the stored locale code into a language label; codes it does
			// not list fall back to English.
			languageChangePreference.setSummary(getLanguageNameRes(userLocale));
			languageChangePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		}

		openInExternalBrowserCheckbox = (IconCheckBoxPreference) getPreferenceScreen()
				.findPreference("open_in_external_browser");
		if (openInExternalBrowserCheckbox != null) {
			openInExternalBrowserCheckbox.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
			// The checkbox state is read from and written to the open_in_app_browser key, in
			// onPreferenceChange as well as here.
			openInExternalBrowserCheckbox.setChecked(isInAppBrowserON);
		}
		// The language category is dropped for server versions below "12.3" by the same text
		// comparison. findPreference is not null-checked here, so the XML must contain that
		// category.
		if (currentVersion.compareTo("12.3") < 0) {
			getPreferenceScreen()
					.removePreference(getPreferenceScreen().findPreference("language_change_category"));
		}
		cacheWikisCheckbox = (IconCheckBoxPreference) getPreferenceScreen()
				.findPreference("cache_wikis_checkbox_preference");
		if (cacheWikisCheckbox != null) {
			applyCheckboxIcon(cacheWikisCheckbox);
			cacheWikisCheckbox.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) fragmentRef.get());
			cacheWikisCheckbox.setChecked(cacheViewedWikis);
		}
		clearWikisPreference = (CustomPreference) getPreferenceScreen()
				.findPreference("clear_cache_wikis_preference");
		if (clearWikisPreference != null)
			clearWikisPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		reportProblemPreference = (CustomPreference) getPreferenceScreen()
				.findPreference("report_problem_preference");
		if (reportProblemPreference != null) {
			reportProblemPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			reportProblemPreference.setAddPhoneVisibility(false);
		}

		tourPreference = (CustomPreference) getPreferenceScreen().findPreference("tour_preference");
		if (tourPreference != null)
			tourPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		CustomPreferenceCategory infoCategory = (CustomPreferenceCategory) getPreferenceScreen().findPreference("pref_info_category");
		shareFeedbackPreference = (CustomPreference) getPreferenceScreen()
				.findPreference("share_feedback_preference");
		if (shareFeedbackPreference != null)
			shareFeedbackPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		aboutPreference = (CustomPreference) getPreferenceScreen().findPreference("about_preference");
		if (aboutPreference != null)
			aboutPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		gettingStartedPreference = (CustomPreference) getPreferenceScreen().findPreference("getting_started_preference");
		if (gettingStartedPreference != null) {
			gettingStartedPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		}
		logoutPreference = (CustomPreference) getPreferenceScreen().findPreference("logout_preference");
		if (logoutPreference != null)
			logoutPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

		upgradeAvailablePreference = (CustomPreference) getPreferenceScreen().findPreference("upgrade_available");
		upgradeNowPreference = (CustomPreference) getPreferenceScreen().findPreference("upgrade_now");

		setHomeIconPreference = (CustomPreference) getPreferenceScreen().findPreference("set_home_icon_prf_key");

		if (setHomeIconPreference != null)
		{
			setHomeIconPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());

			// Home icon row: when no selected-app string is stored, the engage package always
			// shows it, and other packages show it until IS_HOME_ICON_SET is true. When a string
			// is stored, the row is hidden. onResume repeats this rule.
			if (PortalSelectedAppUtility.INSTANCE.isSelectedAppStringEmpty(activity)) {
				if(PortalSelectedAppUtility.INSTANCE.isEngagePackage(activity)){
					setHomeIconPreference.setVisible(true);
				}
				else{
					setHomeIconPreference.setVisible(!settingPreferences.getBoolean("IS_HOME_ICON_SET", false));
				}
			} else {
				setHomeIconPreference.setVisible(false);
			}
		}

		// The notification sound row is clickable only on servers 16.1 and later; on older servers
		// it is removed from the notification category.
		if (Utility.isServerVersion16_1(requireContext())) {
			notifySoundPreference = (CustomPreference) getPreferenceScreen().findPreference("notify_sound_key");
			if (notifySoundPreference != null) {
				notifySoundPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
				notifySoundPreference.setSummary("");
			}
		} else {
			notifySoundPreference = (CustomPreference) getPreferenceScreen().findPreference("notify_sound_key");
			if (notifySoundPreference != null && pc != null) {
				pc.removePreference(notifySoundPreference);
			}
		}
		// Getting Started is visible only when the server is 16.2 or later and the setup wizard
		// flag is on. gettingStartedPreference is dereferenced without a null check, so the XML
		// must define it.
		if (Utility.isServerVersion16_2(requireContext())) {
			if (ConfigurationCache.isSetupWizardEnable) {
				gettingStartedPreference.setVisible(true);
			} else {
				gettingStartedPreference.setVisible(false);
			}
		} else {
			gettingStartedPreference.setVisible(false);
		}

		// The upgrade category is removed if any one of these holds: a debuggable build; a store
		// build with the upgrade dialog flag off; an empty advertised version; or an advertised
		// version not greater than the installed one. Otherwise both upgrade rows are wired.
		if (Utility.isAppDebuggable(getParentActivity()) || (Utility.isStoreVersion(getParentActivity()) && !ConfigurationCache.show_upgrade_dialog)
				|| ConfigurationCache.app_version.isEmpty() || !KUtility.INSTANCE.isAppVersionGreater(ConfigurationCache.app_version, Utility.getAppVersion(getParentActivity()))) {
			CustomPreferenceCategory pc1 = (CustomPreferenceCategory) getPreferenceScreen()
					.findPreference("upgrade_available_category");
			if (pc1 != null)
				getPreferenceScreen().removePreference(pc1);
		} else {
			upgradeAvailablePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			// The advertised version is placed into the localized version_available format string
			// to form the title.
			upgradeAvailablePreference.setTitle(String.format(getString(R.string.version_available), ConfigurationCache.app_version));
			upgradeNowPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			upgradeNowPreference.setTitleColor(R.color.theme_selector);
		}

		// These build-flag checks decide whether share-feedback and tour stay in the info
		// category. If all three conditions hold, both rows are removed.
		if (!getParentActivity().getResources().getBoolean(R.bool.isMangoApp) && !getParentActivity().getResources().getBoolean(R.bool.showAppIntroScreen)
				&& (!getResources().getBoolean(R.bool.isTeamHealthApp) || getResources().getBoolean(R.bool.isTeamHealthDnYApp))) {
			if(infoCategory != null) {
				infoCategory.removePreference(shareFeedbackPreference);
				infoCategory.removePreference(tourPreference);
			}
		}


		// The hyper-real-time category is removed whenever it exists, so the checkbox set up above
		// never appears on screen.
		if (categoryPreference != null)
			getPreferenceScreen().removePreference(categoryPreference);

		// Change password is removed for restricted users, and for accounts that signed in with
		// Google unless the build flag in the same test is set.
		if ((pulsePreferences.getBoolean("is_google_login", false) && !getResources().getBoolean(R.bool.isTeamHealthApp)) || Utility.isRestrictedUser()) {
			if (securityCategory != null)
				securityCategory.removePreference(changePasswordPreference);
		}

		// A second, narrower test: share-feedback can be removed here even when the tour row
		// survived the earlier test.
		if(!getParentActivity().getResources().getBoolean(R.bool.isMangoApp) && (!getResources().getBoolean(R.bool.isTeamHealthApp) || getResources().getBoolean(R.bool.isTeamHealthDnYApp))) {
			if(infoCategory != null)
				infoCategory.removePreference(shareFeedbackPreference);
		}
		// Either build flag removes the browser choice from the security category.
		if (getResources().getBoolean(R.bool.forceOpenInAppBrowser) || getResources().getBoolean(R.bool.isAsiaWatson)) {
			if (securityCategory != null)
				securityCategory.removePreference(openInExternalBrowserCheckbox);
		}

		// Set late in setup, but before onStart, which is the first caller of
		// updatePushNotificationPreference and updateInAppNotifEnabled, both of which read it.
		notificationManager = NotificationManagerCompat.from(getParentActivity());

		// The wiki cache checkbox and clear-wikis row are removed unless Utility.isCurrentSever
		// reports the current server.
		if (!Utility.isCurrentSever(((PreferencesFragment) fragmentRef.get()).activity)) {
			CustomPreferenceCategory pc2 = (CustomPreferenceCategory) getPreferenceScreen().findPreference("pref_wiki_category");
			if (pc2 != null) {
				pc2.removePreference(cacheWikisCheckbox);
				pc2.removePreference(clearWikisPreference);
			}
		}
		// Servers older than "12.0" lose the in-app notification row.
		if (!isNewServer) {
			if (pc != null)
				pc.removePreference(inAppNotifPreference);
		}
		
		dndPreference = (CustomPreference) getPreferenceScreen().findPreference("in_app dnd_notif_prf key");
		darkModePreference = (CustomPreference) getPreferenceScreen().findPreference("dark_mode");
		// When dark mode is supported, the stored mode is read and shown as the summary. Otherwise
		// the theme category is removed together with its row.
		if(KUtility.INSTANCE.isDarkModeSupported(requireContext())){
			darkModeSetting = settingPreferences.getInt("dark_mode", 0);
			darkModePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
			darkModePreference.setSummary(darkModeSetting == 0 ? getString(R.string.str_light) : darkModeSetting == 1 ? getString(R.string.str_dark) : getString(R.string.str_system_default));
			updateDndSummary();
		}else{
			pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("theme");
			if (pc != null){
				pc.removePreference(darkModePreference);
				getPreferenceScreen().removePreference(pc);
			}

		}

		// A build flag hides the whole report-problem category.
		if(getResources().getBoolean(R.bool.isAloricaApp)){
			// Hide report problem category
			pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("report_problem_preference_category");
			if (pc != null)
				getPreferenceScreen().removePreference(pc);
		}

		pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("news_feed_preference");
		if(pc!=null){

				// The result is stored in the shared AppManager.isMangoInbox field as well as used
				// for the category's visibility and the news row's listener.
				AppManager.isMangoInbox = KUtility.INSTANCE.isNewsFeedModulePresent();
				pc.setVisible(AppManager.isMangoInbox);
				if(AppManager.isMangoInbox)
					newsPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		}
	}

	/**
	 * Wires the SMS switch with the stored subscription and removes the add-phone row. With true
	 * it also re-adds the switch to the notification category, which is how the switch returns
	 * after it was dropped in onCreatePreferences.
	 */
	public final void setupSmsSwitch(boolean sholdAddPreference) {
		smsSwitchPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		smsSwitchPreference.setChecked(smsSubscribed);

		// Toggles reported by the switch widget reach onCheckedChanged, which sends the
		// notification update request.
		smsSwitchPreference.setCheckChangeListener(this::onCheckedChanged);

		CustomPreferenceCategory pc = (CustomPreferenceCategory) getPreferenceScreen().findPreference("notif_key");
		if (pc != null) {
			if (sholdAddPreference) {
				pc.addPreference(smsSwitchPreference);
			}
			pc.removePreference(addPhonePreference);
		}

	}

	/**
	 * Does nothing below API 23. On API 23 and later it shows allowed or disallowed from the
	 * notification policy access check, and it needs dndPreference to be set.
	 */
	public final void updateDndSummary() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isNotificationAccessEnable = KUtility.INSTANCE.isNotificationPolicyAccessGranted(getParentActivity());
			if (isNotificationAccessEnable) {
				dndPreference.setSummary(R.string.str_allowed);
			} else {
				dndPreference.setSummary(R.string.str_disallowed);
			}
		}
	}
	/**
	 * Matches the locale code ignoring case, and only whole codes match. For example, "FR-ca"
	 * returns the Canadian French label, "fr" returns French, and "en-US" or any unlisted code
	 * returns English.
	 */
	public static int getLanguageNameRes(String userLocale) {

		if (userLocale.equalsIgnoreCase("nl")) {
			return R.string.str_dutch;
		} else if (userLocale.equalsIgnoreCase("de")) {
			return R.string.str_german;
		} else if (userLocale.equalsIgnoreCase("fr")) {
			return R.string.str_french;
		} else if (userLocale.equalsIgnoreCase("es")) {
			return R.string.str_spanish;
		} else if (userLocale.equalsIgnoreCase("zh-TW")) {
			return R.string.str_chinese;
		} else if (userLocale.equalsIgnoreCase("zh-CN")) {
			return R.string.str_chinese_simplified;
		} else if (userLocale.equalsIgnoreCase("st")) {
			return R.string.str_lang_sesotho;
		} else if (userLocale.equalsIgnoreCase("hmn")) {
			return R.string.str_lang_hmong;
		} else if (userLocale.equalsIgnoreCase("so")) {
			return R.string.str_lang_somali;
		} else if (userLocale.equalsIgnoreCase("ne")) {
			return R.string.str_lang_nepalese;
		} else if (userLocale.equalsIgnoreCase("my")) {
			return R.string.str_lang_burmese;
		} else if (userLocale.equalsIgnoreCase("th")) {
			return R.string.str_lang_thai;
		} else if (userLocale.equalsIgnoreCase("tl")) {
			return R.string.str_lang_tagalog;
		} else if (userLocale.equalsIgnoreCase("hi")) {
			return R.string.str_lang_hindi;
		} else if (userLocale.equalsIgnoreCase("vi")) {
			return R.string.str_lang_vietnamese;
		} else if (userLocale.equalsIgnoreCase("am")) {
			return R.string.str_lang_amharic;
		} else if (userLocale.equalsIgnoreCase("pt-BZ")) {
			return R.string.str_lang_portuguese_brazil;
		} else if (userLocale.equalsIgnoreCase("pt")) {
			return R.string.str_lang_portuguese_portugal;
		} else if (userLocale.equalsIgnoreCase("ja")) {
			return R.string.str_lang_japanese;
		} else if (userLocale.equalsIgnoreCase("pl")) {
			return R.string.str_lang_polish;
		} else if (userLocale.equalsIgnoreCase("tr")) {
			return R.string.str_lang_turkish;
		} else if (userLocale.equalsIgnoreCase("ko")) {
			return R.string.str_lang_korean;
		} else if (userLocale.equalsIgnoreCase("fr-CA")) {
			return R.string.str_lang_french_canada;
		} else {
			return R.string.str_english;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 102 is the code used when opening the notification settings screen; both notification
		// rows are refreshed when it returns.
		if (requestCode == 102) {
			updatePushNotificationPreference();
			updateInAppNotifEnabled();
		} else if (requestCode == 1003) {
			// A change-password screen returning 1020 logs the user out. Any exception from the
			// logout is only printed.
			if (resultCode == 1020) {

				try {
					Utility.logOutPulse(getParentActivity().getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (requestCode == 400) {
				if (resultCode == Activity.RESULT_OK) {
					// Only the in-memory flag is cleared here; onPause later writes the stored
					// passcode_lock value, re-read from preferences, not this field.
					passcodeLockEnabled = false;
				}
			} else if (requestCode == 500) {
				// The Touch ID flag and toast text depend on whether Touch ID permission is
				// available when the PIN screen returns.
				if (Utility.checkForTouchIDPermission(activity)) {
					settingPreferences.edit().putBoolean("isTouchIDSet", true).apply();
					MAToast.makeText(activity, getString(R.string.str_touch_id_pin_set), Toast.LENGTH_LONG);
				} else {
					settingPreferences.edit().putBoolean("isTouchIDSet", false).apply();
					MAToast.makeText(activity, getString(R.string.str_pin_set), Toast.LENGTH_LONG);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (Utility.isNetworkAvailable(getParentActivity())) {
			if (getParentActivity().uiHelper != null) {
				getParentActivity().uiHelper.showProgressLoaderInUI();
			}
			boolean fromPrefrence = settingPreferences.getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33());

			RequestUtility.sendUpdateNotificationRequest(getParentActivity().getApplicationContext(), getParentActivity(), fromPrefrence, Cache.responseHandler);
			updatePushNotificationPreference();
			updateInAppNotifEnabled();
		}
	}

	public final void updatePushNotificationPreference() {
		// Reads the system-level app notification state each time rather than any stored setting.
		boolean isAllowed = notificationManager.areNotificationsEnabled();
		if (!isAllowed) {
			pushNotificationPreference.setTitle(String.format(getString(R.string.preference_push_notification),
					getString(R.string.notifications_disabled_str)));
			String appName = Utility.getApplicationName(activity);

			String str = String.format(getString(R.string.warning_notification), appName);
			String str2 = getString(R.string.str_important_notification_disabled);
			// The summary has two lines: the app-name warning, then the important-notifications
			// notice.
			String str3 = str + "\n" + str2;
			pushNotificationPreference.setSummary(str3);
			pushNotificationPreference.setSummaryColor(R.color.actionbar_gray_dark_normal);
			// The click listener is attached only on this path. If notifications are enabled, the
			// title and summary are reset, but a listener attached earlier stays.
			pushNotificationPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		} else {

			pushNotificationPreference.setTitle(String.format(getString(R.string.preference_push_notification),
					getString(R.string.notifications_enabled_str)));
			pushNotificationPreference.setSummary("");
		}
	}

	public final void updateInAppNotifEnabled() {
		boolean isAllowed = notificationManager.areNotificationsEnabled();
		// The in-app notification row is clickable only while the app's system notifications are
		// on. The row must exist, even on older servers where it was removed from its category.
		inAppNotifPreference.setEnabled(isAllowed);
	}

	public final void updatePasscodeTitle() {
		// Re-reads passcode_lock into the field that the passcode click branch tests. The title
		// shows Touch ID and PIN only when fingerprint support equals 1.
		passcodeLockEnabled = settingPreferences.getBoolean("passcode_lock", false);
		if (EngageApp.hasFingerPrintHardwareSupport != 1) {
			passcodePreference.setTitle(R.string.str_pin);
		} else {
			passcodePreference.setTitle(R.string.touch_id_and_pin_str);
		}
	}

	public final void applyCheckboxIcon(IconCheckBoxPreference icp) {
		// Every checkbox that goes through here gets the same small icon, and the widget's
		// setVisibility receives View.GONE; what that hides is decided inside the widget.
		icp.setIcon(ContextCompat.getDrawable(getParentActivity(), R.drawable.ack_small));
		icp.setVisibility(View.GONE);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.compareTo(aboutPreference) == 0) {
			// The parent's isActivityPerformed flag is set before each launch of another screen in
			// this method.
			getParentActivity().isActivityPerformed = true;
			startActivity(new Intent(getParentActivity(), About.class));
		} else if (preference.compareTo(logoutPreference) == 0) {
			UiUtility.showLogOutDialog(getParentActivity());
		} else if (preference.compareTo(clearFilesPreference) == 0) {
			// This fragment is the dialog's click listener, so its Yes and No buttons are handled
			// in onClick.
			clearFilesDialog = UiUtility.getDialogBox(activity, (View.OnClickListener) fragmentRef.get(),
					R.string.str_clear_cached_files,
					R.string.clear_files_dialog_txt);
			clearFilesDialog.show();
		} else if (preference.compareTo(clearWikisPreference) == 0) {
			// Show dialog
			clearWikisDialog = UiUtility.getDialogBox(activity, null,
					R.string.str_clear_cached_wikis, R.string.clear_wikis_dialog_txt);

			clearWikisDialog.show();

			// The buttons are looked up after show(); if either one is missing, it is left without
			// a handler.
			Button btnDialogYes = (Button) clearWikisDialog.findViewById(R.id.signout_yes_btn_id);

			Button btnDialogNo = (Button) clearWikisDialog.findViewById(R.id.signout_no_btn_id);

			if (btnDialogYes != null) {
				btnDialogYes.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
				btnDialogYes.setOnClickListener(view -> {
					try {
						// Two folders under the app's private files directory are deleted. Any
						// exception is printed, and the dialog is cancelled either way.
						File file = new File(requireContext().getFilesDir() + appResources.getString(R.string.offline_wikis_path));
						Utility.deleteFolder(file);
						File dir = new File(requireContext().getFilesDir() + appResources.getString(R.string.wiki_sdcard));
						Utility.deleteFolder(dir);
					} catch (Exception e) {
						e.printStackTrace();
					}
					clearWikisDialog.cancel();
				});
			}

			if (btnDialogNo != null) {
				btnDialogNo.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
				btnDialogNo.setOnClickListener(view -> clearWikisDialog.cancel());
			}
		} else if (preference.compareTo(pushNotificationPreference) == 0) {

			// Runs unless EngageApp.getAppType() is 7; the second test also lets it run when the
			// clicked row compares equal to inAppNotifPreference.
			if (EngageApp.getAppType() != 7 || preference.compareTo(inAppNotifPreference) == 0) {
				getParentActivity().isActivityPerformed = true;
				// The system screen opens only while notifications are off; when they are on, the
				// click only sets the activity flag.
				if (!notificationManager.areNotificationsEnabled()) {

					Context pContext = getParentActivity();
					Intent intent = new Intent();
					// On API 26 and later, the package goes in the standard EXTRA_APP_PACKAGE
					// extra. Older systems are given the app_package and app_uid extras on the
					// same action.
					if (Build.VERSION.SDK_INT > 25) {
						intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
						intent.putExtra(Settings.EXTRA_APP_PACKAGE, pContext.getPackageName());
					} else {
						intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
						intent.putExtra("app_package", pContext.getPackageName());
						intent.putExtra("app_uid", pContext.getApplicationInfo().uid);
					}
					startActivityForResult(intent, 901);
				}
			}

		} else if (preference.compareTo(shareFeedbackPreference) == 0) {
			getParentActivity().isActivityPerformed = true;
			startActivity(new Intent(getParentActivity(), ShareFeedbackPreferences.class));
		} else if (preference.compareTo(passcodePreference) == 0) {

			// Three cases. With the PIN required and the lock on, the Touch ID screen opens for
			// result 300. With the lock off, the set-passcode screen opens through
			// passcodeLauncher. With the lock on but no PIN required, the Touch ID screen opens
			// without a result.
			boolean isPassCodeEnabled = PulsePreferencesUtility.INSTANCE.get(getParentActivity()).getBoolean("pin_required", false);

			if (isPassCodeEnabled && passcodeLockEnabled) {
				Intent passcodeIntent = new Intent(getParentActivity(), TouchIDPreferences.class);
				getParentActivity().isActivityPerformed = true;
				passcodeIntent.putExtra("extraInfo", 1);
				startActivityForResult(passcodeIntent, 300);
			} else if (passcodeLockEnabled == false) {
				Intent setPasscodeIntent = new Intent(getParentActivity(), SetPasscodeScreen.class);
				getParentActivity().isActivityPerformed = true;
				setPasscodeIntent.putExtra("extraInfo", 1);
				passcodeLauncher.launch(setPasscodeIntent);
			} else {
				Intent passcodeIntent = new Intent(getParentActivity(), TouchIDPreferences.class);
				getParentActivity().isActivityPerformed = true;
				startActivity(passcodeIntent);
			}
		} else if (preference.compareTo(tourPreference) == 0) {
			getParentActivity().isActivityPerformed = true;
			startActivity(new Intent(getParentActivity(), AppIntroAnimation.class));
		} else if (preference.compareTo(changePasswordPreference) == 0) {
			// Build flags pick the password flow: an in-app screen that changes it through the
			// API, an external custom tab, or the standard change-password screen. Both in-app
			// screens use request 1003, handled in onActivityResult.
			if (getResources().getBoolean(R.bool.isTeamHealthApp)) {
				if (((PreferencesFragment) fragmentRef.get()).getResources().getBoolean(R.bool.isNativeOKTASetup)) {
					Intent intent = new Intent(getParentActivity(), QuestionReviewActivity.class);
					intent.putExtra("title", ((PreferencesFragment) fragmentRef.get()).getString(R.string.change_password));
					intent.putExtra("tag", "THForgotPasswordViaAPI");
					intent.putExtra("fromSettings", true);
					// Joined with a dot; for example, a domain "demo" and url "example.org" give
					// "demo.example.org".
					intent.putExtra("baseURL", Engage.domain + "." + Engage.url);
					getParentActivity().isActivityPerformed = true;
					startActivityForResult(intent, 1003);
				} else {
					getParentActivity().isActivityPerformed = true;
					UiUtility.openCustomTab(getParentActivity(), "https://help.portal-client.example");
				}
			} else {
				getParentActivity().isActivityPerformed = true;
				Intent intent = new Intent(getParentActivity(), ChangePasswordScreen.class);
				startActivityForResult(intent, 1003);
			}
		} else if (preference.compareTo(reportProblemPreference) == 0) {

			// Build flags pick where a report goes, checked in order: a web form in MAWebView; the
			// portal's configured link, if its URL or text resource is not empty; a second web
			// form; or, by default, a feedback email with the user's email, server, role and
			// channel.
			if (getResources().getBoolean(R.bool.isNormanHealthApp)) {
				Intent intent = new Intent(getParentActivity(), MAWebView.class);
				intent.putExtra("url", "https://app.smartsheet.com/b/form/YOUR_FORM_ID");
				intent.putExtra("title", "");
				intent.putExtra("showHeaderBar", true);
				intent.putExtra("forceOpen", true);
				intent.putExtra("openCustomTab", true);
				getParentActivity().isActivityPerformed = true;
				startActivity(intent);
			} else if (getResources().getBoolean(R.bool.isPortalApp) && (!getResources().getString(R.string.report_problem_url).isEmpty() || !getResources().getString(R.string.report_problem_text).isEmpty())) {
				Utility.handleReportProblemLink(getParentActivity());
			} else if (getResources().getBoolean(R.bool.isWatson)) {
				Intent intent = new Intent(getParentActivity(), MAWebView.class);
				intent.putExtra("url", "https://forms.office.com/e/YOUR_FORM_ID?origin=lprLink");
				intent.putExtra("title", "");
				intent.putExtra("showHeaderBar", true);
				intent.putExtra("forceOpen", true);
				intent.putExtra("openCustomTab", true);
				getParentActivity().isActivityPerformed = true;
				startActivity(intent);
			} else {
				getParentActivity().isActivityPerformed = true;
				Utility.sendFeedback(getParentActivity(), Utility.getUserEmailID(
						getParentActivity()), Utility.getServerUrl(getParentActivity()),
						Utility.getUserRole(getParentActivity()), Utility.getCurrentChannel(getParentActivity()));
			}
		} else if (preference.compareTo(autoPlayVideoPreference) == 0) {
			// The options must match the stored numbering: three rows (0, 1, 2) when a mobile
			// entry exists, otherwise two rows standing for modes 1 and 2.
			String[] NewsDateFrmat;
			if (isNetworkConnected) {
				NewsDateFrmat = new String[]{getString(R.string.str_always),
						getString(R.string.str_only_on_wifi),
						getString(R.string.never)};
			} else {
				NewsDateFrmat = new String[]{getString(R.string.str_only_on_wifi),
						getString(R.string.never)};
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
			builder.setIcon(0);
			builder.setTitle(getString(R.string.preference_auto_play_video));

			RadioButtonAdapter listAdapter = new RadioButtonAdapter(requireActivity(), new ArrayList<>(
					Arrays.asList(NewsDateFrmat)), R.layout.radio_button_adapter_list_item);
			// The stored value, shifted down by one without the mobile option, is the preselected row index.
			builder.setSingleChoiceItems(listAdapter, isNetworkConnected ? autoPlayVideoSetting : autoPlayVideoSetting - 1,
					(dialog, which) -> {

						// The choice is written to preferences and the summary at once, and the
						// dialog closes.
						SharedPreferences.Editor autoPlayEditor = settingPreferences.edit();

						if (isNetworkConnected) {
							autoPlayVideoSetting = which;
							autoPlayVideoPreference.setSummary(which == 0 ? R.string.str_always : which == 1
									? R.string.str_only_on_wifi : R.string.never);
						} else {
							// Without the mobile option, row indexes are shifted up by one. For
							// example, tapping row 1 ("never") stores 2, and row 0 stores 1.
							autoPlayVideoSetting = which + 1;
							autoPlayVideoPreference.setSummary(which == 0 ? R.string.str_only_on_wifi : R.string.never);
						}

						autoPlayEditor.putInt("is_auto_play_video", autoPlayVideoSetting);
						autoPlayEditor.apply();
						dialog.dismiss();
					});

			AlertDialog dialog = builder.create();
			// Showing the dialog is left to UiUtility.showThemeAlertDialog; the later calls only
			// set outside-touch cancelling and the dismiss listener on the same dialog.
			UiUtility.showThemeAlertDialog(dialog, requireContext(),getString(R.string.preference_auto_play_video));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new DialogDismissListener(7));
		} else if (preference.compareTo(languageChangePreference) == 0) {
			// The language dialog only opens with network available; otherwise the click does
			// nothing.
			if (Utility.isNetworkAvailable(activity)) {
				String[] langs = getResources().getStringArray(R.array.language);
				// Each older server lacks the languages added after it, so they are stripped by
				// label before the dialog is built: below 15.5 removes the most, and the 17.2 and
				// 18.0 additions are removed on every server older than those versions.
				if (!Utility.isServerVersion15_5(activity)) {
					ArrayList<String> list = new ArrayList<String>(Arrays.asList(langs));
					list.remove(getString(R.string.str_chinese_simplified));
					list.remove(getString(R.string.str_lang_sesotho));
					list.remove(getString(R.string.str_lang_hmong));
					list.remove(getString(R.string.str_lang_somali));
					list.remove(getString(R.string.str_lang_nepalese));
					list.remove(getString(R.string.str_lang_burmese));
					list.remove(getString(R.string.str_lang_thai));
					list.remove(getString(R.string.str_lang_tagalog));
					list.remove(getString(R.string.str_lang_hindi));
					list.remove(getString(R.string.str_lang_vietnamese));
					list.remove(getString(R.string.str_lang_amharic));
					langs = list.toArray(new String[0]);
				} else if (!Utility.isServerVersion16_1(activity)) {
					ArrayList<String> list = new ArrayList<String>(Arrays.asList(langs));
					list.remove(getString(R.string.str_lang_sesotho));
					list.remove(getString(R.string.str_lang_hmong));
					list.remove(getString(R.string.str_lang_somali));
					list.remove(getString(R.string.str_lang_nepalese));
					list.remove(getString(R.string.str_lang_burmese));
					list.remove(getString(R.string.str_lang_thai));
					list.remove(getString(R.string.str_lang_tagalog));
					list.remove(getString(R.string.str_lang_hindi));
					list.remove(getString(R.string.str_lang_vietnamese));
					list.remove(getString(R.string.str_lang_amharic));
					langs = list.toArray(new String[list.size()]);
				} else if (!Utility.isServerVersion16_2(activity)) {
					ArrayList<String> list = new ArrayList<String>(Arrays.asList(langs));
					list.remove(getString(R.string.str_lang_hmong));
					list.remove(getString(R.string.str_lang_somali));
					list.remove(getString(R.string.str_lang_nepalese));
					list.remove(getString(R.string.str_lang_burmese));
					list.remove(getString(R.string.str_lang_thai));
					list.remove(getString(R.string.str_lang_tagalog));
					list.remove(getString(R.string.str_lang_hindi));
					list.remove(getString(R.string.str_lang_vietnamese));
					list.remove(getString(R.string.str_lang_amharic));
					langs = list.toArray(new String[0]);
				}
				// This check runs after the chain above, so on a server below 15.5 both the
				// earlier removals and these five removals apply.
				if (!Utility.isServerVersion17_2(activity)) {
					ArrayList<String> list = new ArrayList<String>(Arrays.asList(langs));
					list.remove(getString(R.string.str_lang_portuguese_brazil));
					list.remove(getString(R.string.str_lang_portuguese_portugal));
					list.remove(getString(R.string.str_lang_japanese));
					list.remove(getString(R.string.str_lang_polish));
					list.remove(getString(R.string.str_lang_turkish));
					langs = list.toArray(new String[list.size()]);
				}
				// Korean is removed on every server below 18.0, on top of whatever the earlier
				// checks removed.
				if (!Utility.isServerVersion18_0(activity)){
					ArrayList<String> list = new ArrayList<String>(Arrays.asList(langs));
					list.remove(getString(R.string.str_lang_korean));
					langs = list.toArray(new String[list.size()]);
				}

				int checkedItem = 0;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
				// The stored locale code is looked up in the locales map to get its label, which
				// is then found in the filtered list.
				String userLanguageName = KUtility.INSTANCE.getLocalesHashMap().get(userLocale);

				ArrayList<String> loginlangsList = new ArrayList<String>(Arrays.asList(langs));
				// indexOf returns -1 when the label is missing, for example after it was filtered
				// out, so no row starts selected.
				checkedItem = loginlangsList.indexOf(userLanguageName);

				builder.setIcon(0);
				builder.setTitle(getString(R.string.change_language));

				ArrayList<String> listOfLanguages = new ArrayList<String>(Arrays.asList(langs));

				RadioButtonAdapter listAdapter = new RadioButtonAdapter(requireActivity(), listOfLanguages, R.layout.radio_button_adapter_list_item);
				builder.setSingleChoiceItems(listAdapter, checkedItem, (dialog, which) -> {
					Map<String, String> langDict = KUtility.INSTANCE.getLocalesHashMap();

					// The tapped label is looked up again in the full language array, because
					// filtering shifts indexes. For example, if two rows above Korean were
					// removed, the label, not the row number, leads back to the full array
					// position.
					int position = Arrays.asList(getResources().getStringArray(R.array.language)).indexOf(listOfLanguages.get(which));
					if (getParentActivity().uiHelper != null) {
						getParentActivity().uiHelper.showProgressLoaderInUI();
					}
					// The position from the full array selects a key from the locales map. This
					// only works if the map's key order matches the order of R.array.language.
					String selectedLanguage = langDict.keySet().toArray(new String[0])[position];
					// The progress loader shown above stays up until the response reaches
					// cacheModified, which updates the summary and restarts the app.
					RequestUtility.saveUserLocaleRequest(getParentActivity(), selectedLanguage);
					dialog.dismiss();
				});

				AlertDialog dialog = builder.create();
				UiUtility.showThemeAlertDialog(dialog, requireContext(),getString(R.string.change_language));
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnDismissListener(new DialogDismissListener(7));
			}
		} else if (preference.compareTo(inAppNotifPreference) == 0) {
			// The branch was entered on this same comparison, so the test holds and the
			// notification settings screen opens for result 102.
			if (EngageApp.getAppType() != 7 || preference.compareTo(inAppNotifPreference) == 0) {
				getParentActivity().isActivityPerformed = true;
				Intent intent = new Intent(getParentActivity(), NotificationsPreferences.class);
				startActivityForResult(intent, 102);
			}
		} else if (preference.compareTo(upgradeNowPreference) == 0) {
			activity.upgradeApp();
		} else if (preference.compareTo(upgradeAvailablePreference) == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity(), R.style.AppCompatAlertDialogStyle);
			builder.setTitle(getString(R.string.str_release_notes));
			// Literal backslash-n pairs in the release notes become real line breaks; for example,
			// "Fixes\\nSpeed" shows on two lines.
			builder.setMessage("\n" + ConfigurationCache.releaseNotes.replace("\\n", "\n") + "\n\n");
			builder.setPositiveButton(getString(R.string.upgrade), (dialog, which) -> activity.upgradeApp());
			builder.setNegativeButton(getString(R.string.str_not_now), (dialog, which) -> dialog.dismiss());
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.setCancelable(true);
			UiUtility.showThemeAlertDialog(alert, requireContext(),getString(R.string.str_release_notes));
		} else if (preference.compareTo(setHomeIconPreference) == 0) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The home icon screen is started by an explicit class name in one of two packages,
			// chosen by isEngagePackage.
			if (PortalSelectedAppUtility.INSTANCE.isEngagePackage(activity)) {
				intent.setClassName("com.ms.engage", "com.ms.engage.PersonalizeHomeIconActivity");
			} else {
				intent.setClassName("com.ms.portal", "com.ms.portal.PersonalizeHomeIconActivity");
			}
			intent.putExtra("fromShortSetting" , true);
			getParentActivity().isActivityPerformed = true;
			startActivity(intent);
		} else if (preference.compareTo(notifySoundPreference) == 0) {
			// The sound setting is opened through ChooseHashTagsActivity, which is told which
			// fragment to show through the class extra.
			Intent intent = new Intent(activity, ChooseHashTagsActivity.class);
			intent.putExtra("class", "NotificationSoundSettingFragment");
			activity.isActivityPerformed = true;
			startActivity(intent);
		} else if (preference.compareTo(gettingStartedPreference) == 0) {
			getParentActivity().isActivityPerformed = true;
			Intent intent = new Intent(getParentActivity(), GettingStartedActivity.class);
			intent.putExtra("isFromSetupWizardFlow", true);
			startActivity(intent);
		} else if (preference.compareTo(newsPreference) == 0) {
			getParentActivity().isActivityPerformed = true;
			Intent settingIntent = new Intent(getParentActivity(), FeedSettingScreen.class);
			settingIntent.putExtra("isFromSettings", true);
			startActivity(settingIntent);
		}
		else if (preference.compareTo(dndPreference) == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				KUtility.INSTANCE.openDndSetting(getParentActivity());
			}
		}
		else if (preference.compareTo(darkModePreference) == 0) {
			// The three labels are in the same order as the stored mode numbers 0, 1 and 2.
			String[] langs = {getString(R.string.str_light),
					getString(R.string.str_dark),getString(R.string.str_system_default)};

			int checkedItem = 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

			builder.setIcon(0);
			builder.setTitle(getString(R.string.str_dark_mode));

			ArrayList<String> listOfDarkModes = new ArrayList<String>(Arrays.asList(langs));

			// A stored -1 preselects row 2, system default; any other value is used as the row
			// index directly.
			checkedItem = darkModeSetting != -1 ? darkModeSetting : 2;

			RadioButtonAdapter listAdapter = new RadioButtonAdapter(requireActivity(), listOfDarkModes, R.layout.radio_button_adapter_list_item);
			builder.setSingleChoiceItems(listAdapter, checkedItem, (dialog, which) -> {

				SharedPreferences.Editor editor = settingPreferences.edit();

				darkModeSetting = which;
				darkModePreference.setSummary(darkModeSetting == 0 ? getString(R.string.str_light) : darkModeSetting == 1 ? getString(R.string.str_dark) : getString(R.string.str_system_default));

				editor.putInt("dark_mode", darkModeSetting);
				// The mode is applied through KUtility.setDarkMode before the edit is saved; the
				// summary already shows the new mode.
				KUtility.INSTANCE.setDarkMode(darkModeSetting, requireContext());
				editor.apply();
				dialog.dismiss();
			});

			AlertDialog dialog = builder.create();
			UiUtility.showThemeAlertDialog(dialog, requireContext(),getString(R.string.str_dark_mode));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new DialogDismissListener(1));
		}else if(addPhonePreference !=null && preference.compareTo(addPhonePreference) == 0) {
			// The dialog is created with this fragment; it is shown only if newInstance returns
			// one.
			DialogFragment addPhoneDialogView = AddPhoneDialog.Companion.newInstance(this);
			if (addPhoneDialogView != null) {
				addPhoneDialogView.show(getParentActivity().getSupportFragmentManager(), "AddPhoneDialog");
			}
		}
		else if(smsSwitchPreference !=null && preference.compareTo(smsSwitchPreference) == 0) {
			// Flipping the state here, not reading it from the switch, keeps the field, the
			// switch, ConfigurationCache and the stored sms_subscription value the same. The
			// request is sent before the caches are updated.
			smsSubscribed = !smsSubscribed;
			smsSwitchPreference.setChecked(smsSubscribed);
			if (getParentActivity().uiHelper != null) {
				getParentActivity().uiHelper.showProgressLoaderInUI();
			}
			RequestUtility.setSMSSubscriptionForSMSNotification(getParentActivity(), smsSubscribed);
			ConfigurationCache.isSMSSubscription = smsSubscribed;
			ConfigurationPreferencesManager.getInstance().setValue("sms_subscription", ConfigurationCache.isSMSSubscription);
		}

		// Every branch returns false, so the click is reported as not handled to the preference
		// library.
		return false;
	}


	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences.Editor editor = settingPreferences.edit();
		Boolean isChecked;
		if (preference.compareTo(inAppToastCheckbox) == 0) {
			editor.putBoolean("notify_in_app_toaster", (Boolean) newValue);
			// When the build's default turns the in-app toast off, a separate key records that the
			// user changed it by hand.
			if(requireContext().getResources().getBoolean(R.bool.isDefaultInAppToastOFF))
				editor.putBoolean("InApp_Toaster_Manually_changed",true);
			editor.apply();
		}
		else if (preference.compareTo(vibrateCheckbox) == 0) {
			isChecked = (Boolean) newValue;
			editor.putBoolean("notify_vibrate", isChecked);
			editor.apply();
			// Turning vibrate on gives an immediate vibration as a preview; turning it off does
			// nothing more.
			if (isChecked)
				Utility.vibrateDevice(getParentActivity());
		} else if (preference.compareTo(playSoundCheckbox) == 0) {
			isChecked = (Boolean) newValue;
			editor.putBoolean("notify_play_sound", isChecked);
			if(requireContext().getResources().getBoolean(R.bool.isDefaultInAppToastOFF))
				editor.putBoolean("Play_Sound_Manually_changed",true);
			editor.apply();
			// Turning sound on plays a sample at once, and the manual-change key is written under
			// the same build flag as for the toast.
			if (isChecked)
				Utility.playMedia(getParentActivity(), false, null, 1);
		} else if (preference.compareTo(hyperRealTimePreference) == 0) {
			editor.putBoolean("hyper_real_time", (Boolean) newValue);
			editor.apply();
		} else if (preference.compareTo(openInExternalBrowserCheckbox) == 0) {
			editor.putBoolean("open_in_app_browser", (Boolean) newValue);
			editor.apply();
		}
		// This marker is written on every change, including changes from rows that match none of
		// the branches above.
		editor.putBoolean("isManualPreferenceChange", true);
		editor.apply();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.signout_yes_btn_id) {
			clearFilesDialog.cancel();
			// Without storage permission nothing is deleted. The permission is requested, and the
			// user must tap Clear again after granting it.
			if (PermissionUtil.checkStoragePermission(getParentActivity())) {
				try {
					File file = new File(requireContext().getFilesDir() + appResources.getString(R.string.sdcard_docs_path));
					Utility.deleteFolder(file);
					// The docs folder is recreated empty straight after deletion, and the vault
					// folder is deleted too. Any failure is printed and not retried.
					Utility.createDirectory(requireContext().getFilesDir() + appResources.getString(R.string.sdcard_docs_path));
					KUtility.INSTANCE.deleteVaultFolder(requireContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				PermissionUtil.askStorageStatePermission(getParentActivity());
			}
		} else if (v.getId() == R.id.signout_no_btn_id) {
			clearFilesDialog.cancel();
		}
	}

	/**
	 * Shows the loader and sends the phone number and OTP in one request, separated by a space;
	 * the response is handled in cacheModified.
	 */
	public void callAddPhoneNumberAPI(String strPhoneNumber, String strOTP) {
		if (getParentActivity().uiHelper != null) {
			getParentActivity().uiHelper.showProgressLoaderInUI();
		}
		// Keeps the text from the '+' up to, but not including, the last ')'. For example,
		// "Country (+44)" becomes "+44". Input without both characters in that order makes
		// substring throw.
		strPhoneNumber = strPhoneNumber.substring(strPhoneNumber.indexOf('+'), strPhoneNumber.lastIndexOf(')'));
		RequestUtility.addPhoneNumberForSMSNotification(getParentActivity(), strPhoneNumber + " " + strOTP);
	}

	@Override
	public void onPause() {
		super.onPause();
		inAppToasterEnabled = inAppToastCheckbox.isChecked();
		vibrateEnabled = vibrateCheckbox.isChecked();
		playSoundEnabled = playSoundCheckbox.isChecked();
		cacheViewedFiles = cacheFilesCheckbox.isChecked();
		cacheViewedWikis = cacheWikisCheckbox.isChecked();
		if(smsSwitchPreference != null) {
			smsSubscribed = smsSwitchPreference.isChecked();
		}
		// The passcode flag is re-read from preferences before it is written, so the stored value
		// itself does not change here.
		passcodeLockEnabled = settingPreferences.getBoolean("passcode_lock", false);
		SharedPreferences.Editor editor = settingPreferences.edit();
		editor.putBoolean("notify_in_app_toaster", inAppToasterEnabled);
		editor.putBoolean("notify_play_sound", playSoundEnabled);
		editor.putBoolean("cache_viewed_files", cacheViewedFiles);
		editor.putBoolean("cache_viewed_wikis", cacheViewedWikis);
		editor.putBoolean("passcode_lock", passcodeLockEnabled);
		editor.apply();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Utility.isNetworkAvailable(getParentActivity())) {
			if (!Cache.getNotifRequestSent) {
				Cache.getNotifRequestSent = true;
				if (getParentActivity().uiHelper != null) {
					getParentActivity().uiHelper.showProgressLoaderInUI();
				}
				updatePushNotificationPreference();
				updateInAppNotifEnabled();
				// An empty Engage.app_id is replaced by Utility.getAppID(); the request carries
				// the device token, the app id and the device id, in that order.
				final String appId = Engage.app_id.isEmpty() ? Utility.getAppID() : Engage.app_id;
				String views[] = new String[]{Engage.deviceToken, appId,
						Utility.getDeviceId(getParentActivity().getApplicationContext())};
				// Servers from "12.0" use the newer request helper. Older ones queue a POST
				// transaction whose response goes to Cache.responseHandler.
				if (isNewServer) {
					RequestUtility.getUserNotificationSettingRequest(getParentActivity(), views);
				} else {
					Transaction transaction = new Transaction(1, "POST",
							Constants.JSON_GET_URL + Constants.JSON_GET_NOTIFICATION_SETTINGS, Utility.getCookie(),
							133, views, Cache.responseHandler, getParentActivity(),
							null, 1);
					TransactionQManager.getInstance().addRoRToQueue(transaction);
				}
			}
		}
		// Runs even without network, so the rows always show the current system notification state
		// after a start.
		updatePushNotificationPreference();
		updateInAppNotifEnabled();
	}

	@Override
	public void onResume() {
		super.onResume();

		updatePasscodeTitle();

		if(PortalSelectedAppUtility.INSTANCE.isSelectedAppStringEmpty(activity))
		{
			if(PortalSelectedAppUtility.INSTANCE.isEngagePackage(activity)){
				setHomeIconPreference.setVisible(true);
			}
			else{
				setHomeIconPreference.setVisible(!settingPreferences.getBoolean("IS_HOME_ICON_SET", false));
			}
		}
		else {
			setHomeIconPreference.setVisible(false);
		}
		updateDndSummary();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Reads a returned transaction and updates the screen. Nothing happens when the response map
	 * is null. Otherwise, the loader is hidden and both notification rows are refreshed after the
	 * error code is handled. It always returns null.
	 */
	public MResponse cacheModified(MTransaction transaction) {
		HashMap<String, Object> data = null;
		String errorCode = null;
		Object obj = transaction.mResponse.response;
		if (obj != null) {
			HashMap<String, Object> hash_obj = transaction.mResponse.response;
			if (hash_obj.containsKey("error_code")) {
				errorCode = ((String) transaction.mResponse.response.get("error_code"));
				// The error code is compared as a string, so "200" must come back as a String
				// value in the response map.
				if (errorCode.equals("200")) {
					if (hash_obj.containsKey("error")) {
						// With request type 425, an error response only dismisses the progress
						// dialog keyed "1"; for other types the error string, if not blank, is
						// shown.
						if (transaction.requestType == 425) {
							if (fragmentRef != null && fragmentRef.get() != null && activity != null) {
								ProgressDialogHandler.dismiss(activity, "1");
							}
						} else {
							String msg = transaction.mResponse.errorString;
							if (msg != null && !msg.trim().isEmpty()) {
								// The message is posted to handler so the UI call runs on its
								// looper thread and not on the thread that delivered the response.
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (getParentActivity().uiHelper != null)
											getParentActivity().uiHelper.show(msg);
									}
								});
							}
						}
					} else {
						// A successful 425 response applies the locale, records the chosen code
						// from extraInfo, then relaunches the app from its launch intent. When the
						// activity is missing, it only applies the locale and updates the label.
						if (transaction.requestType == 425) {
							if (fragmentRef != null && fragmentRef.get() != null) {
								Utility.setApplicationLocale(getParentActivity());
								String selectedLanguage = (String) transaction.extraInfo;
								languageChangePreference.setSummary(getLanguageNameRes(selectedLanguage));
								userLocale = selectedLanguage;
								if (activity != null) {
									ProgressDialogHandler.dismiss(getParentActivity(), "1");
									Intent i = MAMPackageManagement.getLaunchIntentForPackage(activity.getPackageManager(), activity.getPackageName());
									if (i != null) {
										// CLEAR_TOP plus NEW_TASK starts the launcher activity in
										// a fresh task before this activity finishes.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(i);
									}
									activity.finish();
									// The process ends straight after the relaunch is started, so
									// no code after this line runs.
									Runtime.getRuntime().exit(0);
								}
							}
						}
						else if(transaction.requestType == 782) {
							if(smsSwitchPreference != null) {
								smsSubscribed = ConfigurationCache.isSMSSubscription;
								setupSmsSwitch(true);
							}
						}
						else {
							// Other successful responses carry a data map that
							// Utility.saveNotificationSettingsPrefsFromResponse writes into the
							// setting preferences. The edit is applied only if saving does not
							// throw.
							data = (HashMap<String, Object>) transaction.mResponse.response.get("data");
							if (data != null) {
								SharedPreferences.Editor settingsEditor = settingPreferences.edit();
								try {
									Utility.saveNotificationSettingsPrefsFromResponse(data,
											settingPreferences, settingsEditor, getParentActivity());
									settingsEditor.apply();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					// Any error code other than "200" shows the same localized error string,
					// whatever the code was.
					String message = appResources.getString(R.string.EXP_MALFORMED_URL);
					if (!message.trim().isEmpty()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getParentActivity().uiHelper != null)
									getParentActivity().uiHelper.show(message);
							}
						});
					}
				}
			}
			// Runs for every non-null response, including one without an error_code key, so the
			// loader shown before a request is always hidden here.
			if (getParentActivity().uiHelper != null) {
				getParentActivity().uiHelper.hideProgressLoaderInUI();
			}
			updatePushNotificationPreference();
			updateInAppNotifEnabled();
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		boolean isAllGranted = false;
		if (requestCode == 1000) {

			for (String permission : permissions) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					isAllGranted = false;
				} else {
					if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
						isAllGranted = true;
					} else {
						isAllGranted = false;
						PermissionUtil.showPermissionDialogSetting(activity, permission, false);
						break;
					}
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// When the flag ends true, the feedback email that needed these permissions is sent.
		if (isAllGranted) {
			getParentActivity().isActivityPerformed = true;
			Utility.sendFeedback(getParentActivity(), Utility.getUserEmailID(
					getParentActivity()), Utility.getServerUrl(getParentActivity()),
					Utility.getUserRole(getParentActivity()), Utility.getCurrentChannel(getParentActivity()));
		}
	}

	@Override
	@SuppressLint("RestrictedApi")
	public Fragment getCallbackFragment() {
		return this;
	}

	/**
	 * Caches the parent activity on first use. requireActivity throws if the fragment is not
	 * attached, and the cast assumes the host is a Preferences activity.
	 */
	public Preferences getParentActivity() {
		if (activity == null) {
			activity = (Preferences) requireActivity();
		}
		return activity;
	}

	/**
	 * Registered as a field initializer, because result launchers must be registered before the
	 * fragment is created; a PIN set (RESULT_OK) turns the lock on in the list.
	 */
	public final ActivityResultLauncher<Intent> passcodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
				// updatePasscodeTitle re-reads passcode_lock into passcodeLockEnabled. If the
				// set-passcode screen stored it, the next passcode click skips the set-passcode
				// branch.
				if (result.getResultCode() == android.app.Activity.RESULT_OK) {
					updatePasscodeTitle();
				}
			});
}
