/*
 * Lets the user pick colleagues from several tabbed sources and returns their ids to the calling
 * activity. onMAMCreate builds the toolbar and a fragment tab host whose tabs depend on intent
 * extras, the app type and preferences, and every tab gets isNewConversation and, when present,
 * user_id_list. The selection lives in the shared MAColleaguesCache.tempSelection map. The header
 * shows its size, Done returns its ids as "data" with RESULT_OK, and the logo, home, back and Done
 * paths clear it. Cache updates and results from other activities are passed on to the current
 * tab's fragment when it has a matching type.
 */
package com.ms.engage.invitecontacts;

import watchers.ScreenTextWatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.ContactSyncThread;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomFragmentTabHost;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

public class SelectColleaguesScreen extends EngageBaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener{

	public static final String CONTACTS_TAB = "tab2";
	public static final String NETWORK_TAB = "tab1";
	public static final String GOOGLE_TAB = "tab3";
	public static final String LINKEDIN_TAB = "tab4";
	/**
	 * Weak self-reference, used wherever the screen passes itself as a context or listener.
	 */
	protected WeakReference<SelectColleaguesScreen> _instance;
	public MAToolBar toolbar;
	/**
	 * Kept equal to the size of tempSelection by updateHeaderBarNameWithCount.
	 */
	public int selectionCount;
	/**
	 * Taken from the intent extra "user_id_list" and copied into every tab's arguments when it is
	 * non-null.
	 */
	public ArrayList userIdList;
	public boolean linkedinContactsEnabled;
	public boolean gmailContactsEnabled;
	public TabWidget tabWidget;
	public CustomFragmentTabHost tabHost;
	/**
	 * True from onMAMPause until the next onMAMResume.
	 */
	public boolean parentOnPauseCalled = false;
	public String extraInfo;
	public String convId;
	/**
	 * Static, so one params object is shared by every tab view built by createTabView; it must be
	 * assigned before the first createTabView call.
	 */
	public static LinearLayout.LayoutParams tabLayoutParams;
	public EditText filterEditText;
	public String filterText;

	public boolean isNewConversation;

	/**
	 * getSelectedColleagueIds reuses and returns this list, so a caller holds the same list that a
	 * later call clears and refills.
	 */
	public ArrayList<String> selectedColleagueIds;
	public LayoutInflater inflater;

	public final ScreenTextWatcher filterTextWatcher = new ScreenTextWatcher(this, 2);
	
	/** {@inheritDoc} */
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {

		_instance = new WeakReference<SelectColleaguesScreen>(this);
		super.onMAMCreate(savedInstanceState);
		setContentView(R.layout.new_select_colleagues_layout);

		Toolbar headerBar =  (Toolbar) findViewById(R.id.headerBar);
		// The toolbar must exist before updateHeaderBarNameWithCount runs below.
		toolbar = new MAToolBar(_instance.get(), headerBar);

		Bundle args = getIntent().getExtras();
		if (args != null) {
			convId = args.getString("conv_id");
			userIdList = args.getStringArrayList("user_id_list");
			isNewConversation = args.getBoolean("isNewConversation");
			extraInfo = args.getString("extra_info");
		}

		selectionCount = 0;

		// Both contact flags default to false when the preferences have never been written.
		SharedPreferences preferences = SettingPreferencesUtility.INSTANCE.get(this);
		gmailContactsEnabled = preferences.getBoolean("gmail_contacts_pref_key", false);
		linkedinContactsEnabled = preferences.getBoolean("linkedin_contacts_pref_key", false);

		tabHost = (CustomFragmentTabHost) findViewById (android.R.id.tabhost);
		tabHost.setVisibility(View.VISIBLE);
		// setup must run before tabWidget is read and before any addTab.
		tabHost.setup(_instance.get(), getSupportFragmentManager(), R.id.realtabcontent);
		tabWidget = tabHost.getTabWidget();

		updateHeaderBarNameWithCount();

		// Every tab gets the same 0.5 weight.
		tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

		// The inflater must be set before the first createTabView call.
		inflater = (LayoutInflater)_instance.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The network tab is added only when convId is set or isNewConversation is true, and it is
		// the only tab given is_add_coll and conv_id.
		if(convId!=null || isNewConversation){
			Bundle extras = new Bundle();
			extras.putBoolean("is_add_coll", true);
			extras.putString("conv_id", convId);
			extras.putBoolean("isNewConversation", isNewConversation);
			if(userIdList!=null){
				extras.putStringArrayList("user_id_list", userIdList);
			}
			tabHost.addTab(tabHost.newTabSpec(NETWORK_TAB).setIndicator(createTabView(R.string.str_network_contacts, R.drawable.networkcolleague)), MASelectDomainColleaguesListScreen.class, extras);
		}

		// The address book tab is always added, and it always gets extra_info "INVITE" whatever
		// the intent carried.
		Bundle extras2 = new Bundle();
		extras2.putString("extra_info", "INVITE");
		extras2.putBoolean("isNewConversation", isNewConversation);
		if(userIdList!=null){
			extras2.putStringArrayList("user_id_list", userIdList);
		}
		
		tabHost.addTab(tabHost.newTabSpec(CONTACTS_TAB).setIndicator(createTabView(R.string.str_contacts, R.drawable.addressbook)), MASelectAddressbookColleaguesListScreen.class, extras2);
		tabHost.setOnTabChangedListener(_instance.get());

		// The Google tab needs app type 6 and a preference that defaults to true, so on that app
		// type it shows unless the preference is turned off.
		if(preferences.getBoolean("gmail_contacts_int_pref_key", true) && EngageApp.getAppType() == 6){
				Bundle extras3 = new Bundle();
				extras3.putBoolean("isNewConversation", isNewConversation);
				if(userIdList!=null){
					extras3.putStringArrayList("user_id_list", userIdList);
				}
				tabHost.addTab(tabHost.newTabSpec(GOOGLE_TAB).setIndicator(createTabView(R.string.str_google, R.drawable.google)), MASelectGoogleColleaguesListScreen.class, extras3);
		}

		// The LinkedIn tab needs a preference that defaults to false and a non-null extra_info
		// from the intent.
		if(preferences.getBoolean("linkedin_contacts_int_pref_key", false) && extraInfo != null){
				Bundle extras3 = new Bundle();
				extras3.putBoolean("isNewConversation", isNewConversation);
				if(userIdList!=null){
					extras3.putStringArrayList("user_id_list", userIdList);
				}
				tabHost.addTab(tabHost.newTabSpec(LINKEDIN_TAB).setIndicator(createTabView(R.string.str_linked_in, R.drawable.linkedin)), MASelectLinkedinColleaguesListScreen.class, extras3);
			}

		if(extraInfo != null) {
			AnalyticsUtility.sendScreenName("a_invite_coworkers");
		}

		// Styling runs after all tabs are added, so every indicator starts unselected except the
		// current one.
		refreshTabStyles();

		filterEditText = (EditText) findViewById(R.id.filter_edit_text);
		filterEditText.addTextChangedListener(filterTextWatcher);

		// The three leading spaces leave room for the icon, because the span over index 0 to 1
		// replaces the first space with the search drawable.
		SpannableString hintSpannableString = new SpannableString("   " +  getString(R.string.quick_find));

		Drawable searchDrawable = ContextCompat.getDrawable(_instance.get(), R.drawable.search_icon);
		// The icon is a square 1.25 times the text size; for example, 32 px text gives a 40 px
		// icon.
		int textSize = (int)(filterEditText.getTextSize() * 1.25);
		if (searchDrawable != null){
			searchDrawable.setBounds(0, 0, textSize, textSize);
		}
		ImageSpan span = new ImageSpan(searchDrawable);
		hintSpannableString.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		filterEditText.setHint(hintSpannableString);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {

		// Both logo ids cancel the selection, and both action ids confirm it when the view is
		// tagged as Done.
		switch(v.getId()){
			case R.id.activity_title_logo:
			case R.id.app_header_logo:
				//	Clear the temporary colleague selection.
				MAColleaguesCache.tempSelection.clear();
				endActivity();
				break;

			case R.id.action_btn:
			case R.id.image_action_btn:

				int tagValue = Utility.getViewTag(v);
				// Either tag value counts as Done, and any other tag leaves the screen open.
				if (tagValue == R.string.done || tagValue == R.drawable.done) {

					// The ids must be collected before tempSelection is cleared below, otherwise
					// the result would be empty.
					ArrayList<String> selectedUserIds = getSelectedColleagueIds();

					Intent intent = new Intent();
					intent.putStringArrayListExtra("data", selectedUserIds);
					_instance.get().setResult(Activity.RESULT_OK, intent);
					isActivityPerformed = true;
					MAColleaguesCache.tempSelection.clear();
					// Finishes directly, without the exit transition that endActivity applies.
					finish();
				}
				break;
		}
		return;
	}

	/* Returns the ids of the temporarily selected users, caching any not yet known */
	public ArrayList<String> getSelectedColleagueIds(){

		// Users missing from MAColleaguesCache are added to it, and null entries are skipped. For
		// example, if tempSelection holds u1 (cached) and u2 (not cached), u2 is added and both
		// ids are returned in the map's value order.
		Collection<EngageUser> users = MAColleaguesCache.tempSelection.values();
		Iterator<EngageUser> it = users.iterator();
		if(selectedColleagueIds != null){
			selectedColleagueIds.clear();
		}else {
			selectedColleagueIds = new ArrayList<>();
		}

		while(it.hasNext()){
			EngageUser newUser = it.next();
			if(newUser != null){
				EngageUser temp = MAColleaguesCache.getColleague(newUser.id);
				if(temp == null){
					MAColleaguesCache.addColleague(newUser);
				}
				if(selectedColleagueIds != null){
					selectedColleagueIds.add(newUser.id);
				}
			}
		}

		return selectedColleagueIds;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		// Back always leaves the screen and consumes the key, clearing tempSelection the way the
		// logo and home actions do.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MAColleaguesCache.tempSelection.clear();
		    endActivity();
		}else{
			// Other keys keep the base class's handling and its result.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home) {

			//	Clear the temporary colleague selection.
			MAColleaguesCache.tempSelection.clear();
			endActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public final View createTabView(int resId, int iconId) {

		// Inflated against tabWidget without attaching, so the layout root's params resolve; they
		// are then replaced by the shared tabLayoutParams.
		View tabView = inflater.inflate(R.layout.ma_tab_layout, tabWidget, false);
		tabView.setLayoutParams(tabLayoutParams);

		TextView tv = (TextView) tabView.findViewById(R.id.tabLabel);
		tv.setText(resId);
		ImageView imageView = (ImageView) tabView.findViewById(R.id.tabIcon);
		imageView.setImageResource(iconId);
		// The icon is tinted with the theme color on every app type except 6.
		if(EngageApp.getAppType() != 6) {
			imageView.setColorFilter(ContextCompat.getColor(_instance.get(),
					R.color.theme_color));
		}
		return tabView;
	}

	public final void endActivity(){
		// The cancel paths share this method, and the transition is applied after finish on the
		// same activity.
		isActivityPerformed = true;
		this.finish();
		UiUtility.endActivityTransition(_instance.get());
	}

	/** {@inheritDoc} */
	@Override
	public void onMAMDestroy() {

		super.onMAMDestroy();
		toolbar = null;
		tabHost = null;
		userIdList = null;
		selectedColleagueIds =null;
		inflater = null;

		tabWidget = null;
		filterEditText = null;
		tabLayoutParams = null;
	}

	public boolean isParentOnPauseCalled() {
		return parentOnPauseCalled;
	}

	/** {@inheritDoc} */
	@Override
	public void onMAMPause() {
		setParentOnPauseCalled(true);
		super.onMAMPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onMAMResume() {
		setParentOnPauseCalled(false);
		super.onMAMResume();
		if(userIdList != null) {
			selectionCount = MAColleaguesCache.tempSelection.size();
		}
		// Recomputes the header from the shared map when the screen comes back.
		updateHeaderBarNameWithCount();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		super.onStop();
	}


	/** {@inheritDoc} */
	@Override
	public MResponse cacheModified(MTransaction transaction){

		// The base class sees the transaction first, and a handled response is returned at once.
		int requestType = transaction.requestType;
		MResponse response = super.cacheModified(transaction);
		// After onMAMDestroy, tabHost is null, so nothing is passed on.
		if(getSupportFragmentManager() != null && tabHost != null) {
			if (response.isHandled) {
				return response;
			}

			// Only the network tab's fragment receives the transaction, and only while it is the
			// current tab; its return value is ignored and the base response is returned.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if(fragment != null && fragment instanceof  MASelectDomainColleaguesListScreen) {
				MASelectDomainColleaguesListScreen screen = (MASelectDomainColleaguesListScreen)fragment;
				screen.cacheModified(transaction);
			}
		}
		return response;
	}

	public String getCurrentTabTag() {
		// Returns "" instead of null when no tab is current.
		return tabHost.getCurrentTabTag() != null ? tabHost.getCurrentTabTag() : "";
	}

	/** {@inheritDoc} */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// For request 1000 only the first permission is checked: if it is still denied and Android
		// will not show a rationale, a dialog pointing to settings appears. The base handler runs
		// for every request code.
		if(requestCode == 1000) {
			if (permissions.length > 0) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
					if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
						PermissionUtil.showPermissionDialogSetting(_instance.get(), permissions[0], false);
					}
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** {@inheritDoc} */
	@Override
	public void onTabChanged(String tabId) {
		
		refreshTabStyles();
		updateHeaderBarNameWithCount();
	}

	public final void refreshTabStyles() {

		// Resets every tab to the unselected look and then highlights the current one. Each tab
		// view must contain the three ids from ma_tab_layout, as built by createTabView.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			View tv = tabWidget.getChildAt(i);
			View selectedView = tv.findViewById(R.id.tabSelectedDivider);
			selectedView.setVisibility(View.GONE);
			tv.findViewById(R.id.tabDivider).setVisibility(View.VISIBLE);
			TextView textView = (TextView) tv.findViewById(R.id.tabLabel);
			textView.setTextColor(ContextCompat.getColor(_instance.get(), R.color.black));
		}

		View currentView = tabHost.getCurrentTabView();
		View selectedView = currentView.findViewById(R.id.tabSelectedDivider);
		selectedView.setVisibility(View.VISIBLE);
		currentView.findViewById(R.id.tabDivider).setVisibility(View.GONE);

		TextView textView = (TextView) currentView.findViewById(R.id.tabLabel);
		textView.setTextColor(ContextCompat.getColor(_instance.get(), R.color.home_text_color));
	}

	/** {@inheritDoc} */
	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onMAMActivityResult(requestCode, resultCode, intent);

		SharedPreferences sharedPreferences = SettingPreferencesUtility.INSTANCE.get(this);
		SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();

		// Request 100 sets the gmail_contacts_pref_key flag and 101 the linkedin one. RESULT_OK
		// enables the flag and starts a ContactSyncThread, any other result disables it, and the
		// choice is saved with apply.
		if(requestCode == 100){

			if (resultCode == RESULT_OK){
				gmailContactsEnabled = true;
				new ContactSyncThread(5).start();
			}
			else{
				gmailContactsEnabled = false;
			}

			sharedPrefEditor.putBoolean("gmail_contacts_pref_key", gmailContactsEnabled);
			sharedPrefEditor.apply();
		}
		else if(requestCode == 101) {

			if (resultCode == RESULT_OK){
				linkedinContactsEnabled = true;
				new ContactSyncThread(6).start();
			}
			else{
				linkedinContactsEnabled = false;
			}

			sharedPrefEditor.putBoolean("linkedin_contacts_pref_key", linkedinContactsEnabled);
			sharedPrefEditor.apply();
		}

		// The current Google or LinkedIn tab rebuilds its view after any result, not only after
		// 100 and 101.
		if(tabHost.getCurrentTabTag() != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if(fragment instanceof MASelectGoogleColleaguesListScreen) {
				((MASelectGoogleColleaguesListScreen) fragment).setColleaguesView();
			}
			else if(fragment instanceof MASelectLinkedinColleaguesListScreen) {
				((MASelectLinkedinColleaguesListScreen) fragment).setColleaguesView();
			}
		}
		// Set for every request code.
		isActivityPerformed = true;
	}

	public void setParentOnPauseCalled(boolean parentOnPause) {
		this.parentOnPauseCalled = parentOnPause;
	}

	/**
	 * Method to update Header Bar Name
	 */
	public void updateHeaderBarNameWithCount(){

		// For example, three entries in tempSelection give the str_colleagues text followed by "
		// (3)", while zero shows the plain text.
		selectionCount = MAColleaguesCache.tempSelection.size();
		String name = getString(R.string.str_colleagues);
		if(selectionCount > 0){
			name = name + " (" + selectionCount + ")";
		}
		// App type 6 uses its own header helper; other types clear the action views and show a
		// centered, colored title.
		if (EngageApp.getAppType() == 6) {
			Utility.setOCHeaderBar(toolbar, name, _instance.get());
		} else {
			toolbar.removeAllActionViews();
			toolbar.setActivityName(name, _instance.get(), true);
			toolbar.setTitleTextColor(R.color.header_bar_title_txt_color);
			toolbar.setTitleToCentre();
		}

		// The Done button is set again on every call, after the title, so a toolbar whose action
		// views were cleared gets it back.
		toolbar.setTextAwesomeButtonAction(R.drawable.done,R.string.far_fa_check, _instance.get());
		if (EngageApp.getAppType() != 6) {
			// Needs the text view tagged R.drawable.done that the call above creates.
			TextView rightTextView = toolbar.getActionBtnTextByTag(R.drawable.done);
			rightTextView.setTextColor(ContextCompat.getColor(_instance.get(), R.color.theme_color));
		}
	}
}
