/*
 * Settings screen for the app PIN lock and fingerprint unlock. On creation it reads pin_required
 * from the pulse preferences and passcode_lock and isTouchIDSet from the setting preferences,
 * registers itself on the passcode checkbox, the fingerprint checkbox and the change-passcode
 * item, then syncs the UI through refreshPreferences. Turning the passcode on or off, or changing
 * it, launches a PIN screen for a result. onActivityResult writes the outcome to both preference
 * stores and refreshes the screen. onPreferenceChange always returns false, so the checkboxes
 * change only through the fields and refreshPreferences, never directly from the user's tap.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomPreference;
import com.ms.engage.widget.CustomPreferenceSecurity;
import com.ms.engage.widget.MAToast;

import java.lang.ref.WeakReference;

public class TouchIDFragment extends PreferenceFragmentCompat implements OnPreferenceChangeListener, OnPreferenceClickListener
{
	public static final String TAG                        = TouchIDFragment.class.getSimpleName();
	/**
	 * Raw WeakReference to the most recently created fragment; the listeners are registered
	 * through its get() rather than through this.
	 */
	public static WeakReference instance;
	public final static String KEY_SET_PASSCODE          = "set_passcode";
	public final static String KEY_SET_TOUCH_ID          = "set_touch_id";
	public final static String KEY_CHANGE_PASSCODE       = "change_passcode";
	public final static String KEY_PIN_HINT              = "pin_hint";
	public final static String KEY_SET_PASSCODE_CATEGORY = "set_passcode_category";
	public final static String KEY_TOUCH_ID_CATEGORY     = "touch_id";
	public SharedPreferences               pulsePrefs;
	public SharedPreferences               settingPrefs;
	public CheckBoxPreference              passcodePreference;
	public CheckBoxPreference              touchIdPreference;
	public CustomPreference changePasscodePreference;
	public boolean                         touchIdSet;
	public boolean                         passcodeLock;
	public boolean                         pinRequired;
	public PreferenceCategory              passcodeCategory;
	public PreferenceCategory              touchIdCategory;
	public PreferenceScreen      screen;
	public CustomPreferenceSecurity pinHintPreference;
	public TouchIDPreferences       activity;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		addPreferencesFromResource(R.xml.touch_id_preferences);
		instance = new WeakReference(this);
		// getParentActivity also caches the host activity in the activity field, so the permission
		// check below already has a value to use.
		pulsePrefs = PulsePreferencesUtility.INSTANCE.get(getParentActivity());
		pinRequired = pulsePrefs.getBoolean("pin_required", false);
		settingPrefs = SettingPreferencesUtility.INSTANCE.get(getParentActivity());
		touchIdSet = settingPrefs.getBoolean("isTouchIDSet",false);
		passcodeLock = settingPrefs.getBoolean("passcode_lock",false);
		passcodePreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_SET_PASSCODE);
		passcodePreference.setOnPreferenceChangeListener((OnPreferenceChangeListener) instance.get());
		touchIdPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_SET_TOUCH_ID);
		touchIdPreference.setOnPreferenceChangeListener((OnPreferenceChangeListener) instance.get());
		// A stored fingerprint flag is ignored in memory when the fingerprint permission check
		// fails.
		if (!Utility.checkForTouchIDPermission(this.activity)) touchIdSet = false;
		changePasscodePreference = getPreferenceScreen().findPreference(KEY_CHANGE_PASSCODE);
		changePasscodePreference.setOnPreferenceClickListener((OnPreferenceClickListener) instance.get());
		pinHintPreference = getPreferenceScreen().findPreference(KEY_PIN_HINT);
		pinHintPreference.setHeaderVisibility(false);
		pinHintPreference.setSummary(String.format(getString(R.string.str_set_4_digit_pin), KUtility.INSTANCE.getAppName(requireContext())));
		touchIdPreference.setSummary(String.format(getString(R.string.str_touch_id_pin), KUtility.INSTANCE.getAppName(requireContext())));
		passcodeCategory = getPreferenceScreen().findPreference(KEY_SET_PASSCODE_CATEGORY);
		screen = getPreferenceScreen();
		touchIdCategory = getPreferenceScreen().findPreference(KEY_TOUCH_ID_CATEGORY);
		activity = getParentActivity();
		refreshPreferences();
	}

	public TouchIDPreferences getParentActivity()
	{
		if (activity == null)
			activity = (TouchIDPreferences) getActivity();
		return activity;
	}

	/**
	 * Updating preference elements based on values
	 */
	public final void refreshPreferences()
	{
		// Three states are handled. When PIN is required and the lock is on, the passcode box is
		// checked and disabled so it cannot be turned off. When the lock is off, the box is
		// unchecked and the change-passcode item is removed. When the lock is on but not required,
		// the box is checked, enabled and change-passcode is shown. In every state the fingerprint
		// category is removed unless hasFingerPrintHardwareSupport is exactly 1.
		if (pinRequired && passcodeLock)
		{
			passcodePreference.setChecked(true);
			passcodePreference.setEnabled(false);
			if (EngageApp.hasFingerPrintHardwareSupport==1)
				touchIdPreference.setChecked(touchIdSet);
			else
				screen.removePreference(touchIdCategory);
		}
		else
		{
			if (!passcodeLock)
			{
				passcodePreference.setChecked(false);
				passcodeCategory.removePreference(changePasscodePreference);
				if (EngageApp.hasFingerPrintHardwareSupport==1)
					touchIdPreference.setChecked(touchIdSet);
				else
					screen.removePreference(touchIdCategory);
			}
			else
			{
				passcodePreference.setChecked(true);
				passcodePreference.setEnabled(true);
				passcodeCategory.addPreference(changePasscodePreference);
				if (EngageApp.hasFingerPrintHardwareSupport==1)
					touchIdPreference.setChecked(touchIdSet);
				else
					screen.removePreference(touchIdCategory);
			}
		}
	}

	/**
	 * When user wants to turn on touch id without configuring touch id settings
	 * this function will show a confirmation dialog
	 */
	public final void showConfigureDialog()
	{
		// Uses the activity field, so it assumes onCreatePreferences has already run.
		final Dialog dialog = new Dialog(activity, R.style.nobackgroudDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.touch_id_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txt_yes, txt_no;
		TextView txt_title, txt_message;

		txt_yes = dialog.findViewById(R.id.txt_yes);
		txt_no = dialog.findViewById(R.id.txt_no);
		txt_title = dialog.findViewById(R.id.txt1);
		txt_message = dialog.findViewById(R.id.txt2);

		txt_title.setText(getString(R.string.touch_id_not_configure_title));

		txt_message.setText(getString(R.string.str_touchid_want_configured));

		txt_yes.setText(getString(R.string.text_configure));
		txt_no.setText(getString(R.string.text_later));

		// The same dialog layout holds a confirmation section and an error section; this dialog
		// shows the confirmation section and hides the error section.
		View lytConfirmation = dialog.findViewById(R.id.lyt_confirmation);
		lytConfirmation.setVisibility(View.VISIBLE);

		View lytError = dialog.findViewById(R.id.lyt_error);
		lytError.setVisibility(View.GONE);

		dialog.setOnDismissListener(new DialogDismissListener(4));
		// Both buttons receive the dialog and a code, 1 for configure and 2 for later, so the
		// listener can tell them apart and close the dialog.
		txt_yes.setOnClickListener(new TouchIdDialogClickListener(this, dialog, 1));
		txt_no.setOnClickListener(new TouchIdDialogClickListener(this, dialog, 2));
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Request 200 returns from setting a PIN; the lock is marked on only when the set-PIN screen
		// stored one (backing out returns 300 or RESULT_CANCELED, and "later" on its fingerprint
		// prompt returns RESULT_CANCELED after storing the PIN).
		if (requestCode == 200 && settingPrefs.getBoolean("passcode_lock", false))
		{
			passcodeLock = true;
			// Re-read because the set-PIN screen may have stored the fingerprint choice itself.
			touchIdSet = settingPrefs.getBoolean("isTouchIDSet",false);
			SharedPreferences.Editor editor = settingPrefs.edit();
			editor.putBoolean("isLocalPINSet", true);
		    // pin_value is written with commit, which is synchronous, while the other flags use
		    // apply.
		    pulsePrefs.edit().putString("pin_value", Constants.ALWAYS).commit();
			editor.putBoolean("passcode_lock", passcodeLock);
			editor.apply();
			refreshPreferences();

			if (resultCode == 400)
			{
				// The host activity's flag is set before each launch of another screen, as on
				// every other launch path here.
				activity.isActivityPerformed = true;

				// Going to the settings screen for configuring the fingerprint.
				Intent settingScreen = new Intent(Settings.ACTION_SETTINGS);
				// The result comes back as request 500, where the fingerprint permission is
				// checked again.
				startActivityForResult(settingScreen, 500);
			}
		}

		else if (requestCode == 400)
		{
			// Any result other than RESULT_OK from the turn-off screen leaves the lock and every
			// stored flag unchanged.
			if (resultCode == Activity.RESULT_OK)
			{
				passcodeLock = false;
				touchIdSet = false;
				SharedPreferences.Editor editor = settingPrefs.edit();
				// Turning the lock off clears the stored PIN string, all three lock flags and the
				// fingerprint flag. It also resets ENTER_PIN_SHOWN and sets pin_value to NEVER.
				editor.putString("passcode_lock_string", "");
				editor.putBoolean("passcode_lock", false);
				editor.putBoolean("isLocalPINSet", false);
				editor.putBoolean("isTouchIDSet", false);
				editor.apply();
				SharedPreferences.Editor pulsePrefsEditor = PulsePreferencesUtility.INSTANCE.get(getParentActivity()).edit();
				pulsePrefsEditor.putBoolean("ENTER_PIN_SHOWN", false);
				pulsePrefsEditor.putString("pin_value", Constants.NEVER);
				pulsePrefsEditor.apply();
				refreshPreferences();
			}
		}
		else if (requestCode == 500)
		{
			// The flag is set optimistically and then kept only if the permission check passes
			// after the return from system settings.
			touchIdSet = true;
			if (Utility.checkForTouchIDPermission(activity))
			{
				settingPrefs.edit().putBoolean("isTouchIDSet", true).apply();
			}
			else
			{
				touchIdSet = false;
				settingPrefs.edit().putBoolean("isTouchIDSet", false).apply();
			}
			refreshPreferences();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Preferences are matched by compareTo returning 0 against the cached instances.
		if (preference.compareTo(passcodePreference) == 0)
		{
			if ((Boolean) newValue)
			{
				// will lead to set passcode screen
				Intent intent = new Intent(getParentActivity(), SetPasscodeScreen.class);
				getParentActivity().isActivityPerformed = true;
				// Same extras and request path as changing the passcode, except that request 200
				// is handled in onActivityResult while request 300 matches none of its branches.
				intent.putExtra("extraInfo", 1);

				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 200);
			}
			else
			{
				// will lead to Passcode screen
				getParentActivity().isActivityPerformed = true;
				Intent intent = new Intent(getParentActivity(), PasscodeScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction("Turn_Off_Pin");
				// The Turn_Off_Pin action sends the user to the PIN screen in turn-off mode; only
				// a RESULT_OK return clears the lock.
				startActivityForResult(intent, 400);
			}
		}

		else if (preference.compareTo(touchIdPreference) == 0)
		{
			if (!(Boolean) newValue)
			{
				// Both branches act only when passcodeLock is true, so without a lock, unchecking
				// the fingerprint box changes nothing and the refresh restores the previous state.
				if (pinRequired && passcodeLock)
				{
					touchIdSet = false;
					settingPrefs.edit().putBoolean("isTouchIDSet", false).apply();
					MAToast.makeText(this.activity, getString(R.string.str_touch_id_removed), Toast.LENGTH_SHORT);
				}
				else
				{
					if (passcodeLock)
					{
						touchIdSet = false;
						settingPrefs.edit().putBoolean("isTouchIDSet", false).apply();
						MAToast.makeText(this.activity, getString(R.string.str_touch_id_removed), Toast.LENGTH_SHORT);
					}
				}
				
				refreshPreferences();
			}
			else
			{
				// With the lock on, a missing fingerprint permission opens the configure dialog
				// instead of setting the flag. For example, with passcodeLock true and no enrolled
				// permission, touchIdSet stays false and the refresh leaves the box unchecked.
				if (pinRequired && passcodeLock)
				{
					if (!Utility.checkForTouchIDPermission(this.activity))
						showConfigureDialog();
					else
					{
						touchIdSet = true;
						settingPrefs.edit().putBoolean("isTouchIDSet", true).apply();
						MAToast.makeText(this.activity, getString(R.string.str_touch_id_set), Toast.LENGTH_SHORT);
					}
				}
				else
				{
					if (passcodeLock)
					{
						if (!Utility.checkForTouchIDPermission(this.activity))
							showConfigureDialog();
						else
						{
							touchIdSet = true;
							settingPrefs.edit().putBoolean("isTouchIDSet", true).apply();
							MAToast.makeText(this.activity, getString(R.string.str_touch_id_set), Toast.LENGTH_SHORT);
						}
					}
					else
					{
						// With no lock, fingerprint cannot be enabled; the dialog shows its error
						// section, and the refresh at the end keeps the box unchecked.
						final Dialog dialog = new Dialog(this.activity, R.style.nobackgroudDialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.touch_id_dialog);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

						TextView txt_cancel, txt_ok;

						txt_cancel = dialog.findViewById(R.id.txt_cancel);
						txt_ok = dialog.findViewById(R.id.txt_ok);

						View lytConfirmation = dialog.findViewById(R.id.lyt_confirmation);
						lytConfirmation.setVisibility(View.GONE);

						View lytError = dialog.findViewById(R.id.lyt_error);
						lytError.setVisibility(View.VISIBLE);

						dialog.setOnDismissListener(new DialogDismissListener(3));
						txt_ok.setOnClickListener(new TouchIdDialogClickListener(this, dialog, 0));
						txt_cancel.setOnClickListener(new EditSignatureClickListener(dialog, 9));
						dialog.show();
					}
				}
				refreshPreferences();
			}
		}
		// Returning false means the framework never stores the new value or flips the checkbox
		// itself.
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The change-passcode flow uses request 300; onActivityResult has no branch for it, so the
		// screen's state is left as it was.
		if (preference.compareTo(changePasscodePreference) == 0)
		{
			getParentActivity().isActivityPerformed = true;
			Intent intent = new Intent(getParentActivity(), SetPasscodeScreen.class);
			intent.putExtra("extraInfo", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 300);
		}
		return false;
	}

	/**
	 * PreferenceFragmentCompat asks this for the fragment that handles its preference callbacks;
	 * this fragment handles them itself.
	 */
	@Override
	public Fragment getCallbackFragment()
	{
		return this;
	}

}
