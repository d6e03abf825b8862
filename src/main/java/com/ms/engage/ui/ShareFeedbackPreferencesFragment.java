/*
 * Handles a preference screen with four actions: send feedback by email, write a review, tell a
 * friend by email, and rate the app. onCreatePreferences inflates the XML, finds the four
 * preferences by key and makes this fragment their click listener through a static weak reference.
 * onPreferenceClick matches the clicked preference against the stored fields and starts the
 * corresponding intent after setting isActivityPerformed on the host ShareFeedbackPreferences. The
 * host activity is cast from getActivity once and cached.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

public class ShareFeedbackPreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
	public static String TAG = "ShareFeedbackPreferencesFragment";
	/**
	 * Static weak reference to the latest created instance, used only to register the click
	 * listeners.
	 */
	public static WeakReference fragmentRef;

	public ShareFeedbackPreferences parentActivity;
	public Preference sendFeedbackPreference;
	public Preference rateAppPreference;
	public Preference writeReviewPreference;
	public Preference tellFriendPreference;
	/**
	 * Lazily casts the host, so any other host type throws ClassCastException. A null result is
	 * not cached, and the next call retries.
	 */
	public ShareFeedbackPreferences getParentActivity() {
		if(parentActivity == null) {
			parentActivity = (ShareFeedbackPreferences)getActivity();
		}
		return parentActivity;
	}
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		parentActivity = getParentActivity();
		// Must be assigned before the listener registrations below, which read it back.
		ShareFeedbackPreferencesFragment.fragmentRef = new WeakReference(this);
		addPreferencesFromResource(R.xml.share_feedback_preferences);
		// findPreference returns null for a key missing from the XML, and the next line would then
		// throw.
		sendFeedbackPreference = getPreferenceScreen().findPreference("send_feedback_preference");
		sendFeedbackPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		writeReviewPreference  = getPreferenceScreen().findPreference("write_review_preference");	
		writeReviewPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		rateAppPreference = getPreferenceScreen().findPreference("rate_app_preference");
		rateAppPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
		tellFriendPreference = getPreferenceScreen().findPreference("tell_friend_preference");
		tellFriendPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) fragmentRef.get());
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Preference.compareTo orders by order value and then by title, so this match needs the
		// four preferences to differ in one of them.
		if(preference.compareTo(sendFeedbackPreference) == 0){
			PackageManager pm = getParentActivity().getPackageManager();
			String packageName = getParentActivity().getPackageName();            
			String versionName="";
			// If the lookup fails, versionName stays "", and the body and subject end with an
			// empty version.
			try {
				PackageInfo info;
				info = MAMPackageManagement.getPackageInfo(pm, packageName, 0);
				versionName = info.versionName;            
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Builds three lines: Android release, then manufacturer and model separated by " : ",
			// then app version.
			String bodyText = getString(R.string.str_android_version)
					+ " "
					+ Build.VERSION.RELEASE
					+ "\n"
					+ getString(R.string.str_android_device)
					+ " "
					+ Build.MANUFACTURER
					+ " : "
					+ Build.MODEL
					+ "\n"
					+ getString(R.string.str_app_version)
					+ " "
					+ versionName;
			String subjectText = Utility.getApplicationName(getParentActivity())+" "+versionName;
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent .setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{getString(R.string.feedback_link_label)});
			// Two blank lines come before the device details in the email body.
			emailIntent.putExtra(Intent.EXTRA_TEXT,"\n\n"+bodyText);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,subjectText);
			//create gmail specific intent if exists
			boolean isGmailExist = UiUtility.isGmailClientExists(emailIntent,pm);
			getParentActivity().isActivityPerformed =true;
			// When the Gmail check passes, the intent starts directly. Otherwise a chooser titled
			// with the subject plus " via" is shown.
			if(isGmailExist){
				startActivity(emailIntent );
			}else{
				startActivity(Intent.createChooser(emailIntent, subjectText+" via"));
			}
		} else if (preference.compareTo(writeReviewPreference) == 0) {
			// The store address is the get_suite_uri string followed by this app's package name.
			// Rate app opens the same address.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.get_suite_uri)
							+ getParentActivity().getPackageName()));
			getParentActivity().isActivityPerformed =true;		
			startActivity(intent);
		} else if (preference.compareTo(tellFriendPreference) == 0) {
			String applationName = Utility.getApplicationName(getParentActivity());
			PackageManager pm = getParentActivity().getPackageManager();
			// HTML anchor to the store listing, converted by fromHtml below so EXTRA_TEXT carries
			// styled text instead of raw markup.
			String urlStr = "<a href=\"http://play.google.com/store/apps/details?id="
					+ getParentActivity().getPackageName()
					+ "\">Get "
					+ applationName
					+ "</a>";

			String htmlText = getString(R.string.str_tell_a_friend_body1) +" "+applationName+" "+getString(R.string.str_tell_a_friend_body2)+" "+ urlStr;
			String subject = getString(R.string.str_tell_a_friend_subject)+" "+applationName;
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_TEXT,KUtility.INSTANCE.fromHtml(htmlText));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
			//create gmail specific intent if exists
			boolean isGmailExist = UiUtility.isGmailClientExists(emailIntent, pm);
			getParentActivity().isActivityPerformed =true;
			if(isGmailExist){
				startActivity(emailIntent );
			}else{
				startActivity(Intent.createChooser(emailIntent, subject+ " via"));
			}
		} else if(preference.compareTo(rateAppPreference )==0){
			// Records isAppRaterDlgShown as true before opening the store. apply writes
			// asynchronously.
			SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(getParentActivity());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isAppRaterDlgShown", true);
			editor.apply();
			
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.get_suite_uri)+ getParentActivity().getPackageName()));
			getParentActivity().isActivityPerformed =true;
			startActivity(intent);
		}
		
		// Returning false reports the click as unhandled, so the library's default handling for
		// the preference still runs.
		return false;
	}

	@Override
	public Fragment getCallbackFragment() {
		return this;
	}

}
