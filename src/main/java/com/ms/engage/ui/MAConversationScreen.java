/*
 * Lets the user pick colleagues, teams and contacts into a recipient field and then opens or
 * starts a conversation with them. onMAMCreate stores a weak self-reference and runs callOnCreate,
 * which builds the header bar and sets up the recipient field. onStart runs callOnStart, which
 * fills the recycler adapter from the caches, section by section, and binds that adapter to the
 * field. Changes to the selection reach userCountChange, which enables the action button; pressing
 * it leads to handleNext or createGroupConversation. Server replies pass through cacheModified
 * into mHandler messages, and handleUI acts on them, mostly by calling showComposeScreen, which
 * opens the compose screen and closes this one. A pending attachment upload, marked by sdcardPath,
 * holds back a group create until handleUploadDoc sees it finish.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IAsyncTaskOnCompletionListener;
import com.ms.engage.callback.IFileUploadStatusListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.IUserCountChangeCallback;
import com.ms.engage.communication.ContactSyncThread;
import com.ms.engage.communication.PushService;
import com.ms.engage.invitecontacts.RetreiveGoogleContactsTask;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView;
import com.ms.engage.widget.PressEffectHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance is passed as the click, push, async-task, count-change, upload and row-click
 * callback, so each callback here runs against this screen's fields.
 */
public class MAConversationScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IAsyncTaskOnCompletionListener, IUserCountChangeCallback, IFileUploadStatusListener, SelectConversationRecyclerAdapter.IOnItemClicked {
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Read again from toEditText on each handleNext and createGroupConversation, so it always
	 * reflects the field at the moment of the press.
	 */
	protected ArrayList<MModel> selectedColleagues;
	protected View activityRootView;
    /**
     * Set in onMAMCreate before callOnCreate, because setupHeaderBar and the field setup call
     * _instance.get() straight away.
     */
    protected WeakReference<MAConversationScreen> _instance;
    public MAToolBar toolBar;
    protected OCCustomMultiAutoCompleteTextView toEditText;
    /**
     * Holds the last refresh button pressed; its tag, a section title, decides which reply clears
     * its spinning animation.
     */
    public View refreshingView;
    public SelectConversationRecyclerAdapter adapter;
	public Vector colleagues;
	public Vector teams;
	public Vector addressBookContacts;
	public Vector googleContacts;
	/**
	 * Holds one vector per section, in the same order as the headers handed to the adapter;
	 * callOnStart clears and refills it on every start.
	 */
	public final Vector sectionItems = new Vector();
	/**
	 * Stays non-null while an attachment upload is in progress; createGroupConversation stops
	 * early while it is set, and handleUploadDoc clears it.
	 */
	public String sdcardPath;
	public String attachId = "";
	public String attachUrl = "";
	public String teamName = "";
	public boolean fromCreateTeam = false;
	public boolean isTeamAppType = false;
	/**
	 * Set when Create is pressed, so that a finished upload in handleUploadDoc sends the group
	 * create that was waiting on it.
	 */
	public boolean pendingCreate = false;
	public boolean gmailContactsEnabled;

	/**
	 * isActivityPerformed is set before finishing, and the result is set only when forResult is
	 * true. On API levels above M the keyboard is hidden through toEditText's window token, so
	 * toEditText must already be bound by then.
	 */
	public final void closeScreen(int resultCode,boolean forResult){
		isActivityPerformed = true;
		if(forResult){
			setResult(resultCode);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(toEditText.getWindowToken(), 0);
		}else {
			Utility.hideKeyboard(_instance.get());
		}
		finish();
		UiUtility.endActivityTransition(_instance.get());
	}
	
	/**
	 * The checks run in this order: network, progress dialog, pending upload, then selection. The
	 * dialog is therefore already showing when an upload is still running, and handleUploadDoc
	 * later calls back in with showProgressDialog false.
	 */
	public final void createGroupConversation(String _cntId,String _cntUrl,boolean showProgressDialog){
		if(!Utility.isNetworkAvailable(getApplicationContext())){
			handleNoNetworkMessage("");
			return;
		}
		
		if (showProgressDialog) {
			showProgressDialog();
		}

		// Returning here leaves the dialog on screen on purpose; the create goes on from
		// handleUploadDoc once the upload ends.
		if (sdcardPath != null) {//Wait for upload doc to complete else continue
			return;
		}

		selectedColleagues = toEditText.getSelectedModels();

		if (selectedColleagues == null || selectedColleagues.isEmpty() ) {
			Utility.showHeaderToast(_instance.get(), getString(R.string.str_enter_valid_email), Toast.LENGTH_SHORT);
			return;
		}
		Utility.hideKeyboard(_instance.get());
		// A group needs at least two picks of any kind, for example one colleague and one team.
		if(selectedColleagues.size() == 1){
			Utility.showHeaderToast(_instance.get(), "Please select atleast 2 colleagues/team/combination of both", Toast.LENGTH_SHORT);
			return;
		}
		// These collect user ids, invite email addresses and team ids, each entry followed by ':'.
		// For example, ids 12 and 34 give "12:34:" before the trim below.
		StringBuilder builder = new StringBuilder();
		StringBuilder builder1 = new StringBuilder();
		StringBuilder builder2 = new StringBuilder();

		for (MModel model : selectedColleagues) {
			// objectType 0 is a user. A positive numeric id, or an id found in the colleague
			// cache, is sent as a user id. Anything else, a non-numeric id too, is treated as an
			// invite by email.
			if(model.objectType == 0) {
				long id = 0;
				if(model.id != null && !model.id.isEmpty()) {
					try {
						id = Long.parseLong(model.id);
					}catch (Exception e) {
					}
				}
				if (id > 0 || MAColleaguesCache.getUserFromList(MAColleaguesCache.colleaguesList, model.id) != null){
					builder.append(model.id);
					builder.append(":");

				}else {
					EngageUser c = (EngageUser)model;
					builder1.append(c.emailId);
					builder1.append(":");
				}
			}else if(model.objectType == 1) {
				if (isTeamAppType) {
					if(MATeamsCache.getTeamFromList(MATeamsCache.teamsList, model.id) != null) {
						builder2.append(model.id);
						builder2.append(":");
					}
				}else {
					if(MATeamsCache.getTeamFromList( MATeamsCache.projects, model.id) != null) {
						builder2.append(model.id);
						builder2.append(":");
					}
				}
			}
		}
		
		// The trim runs only on non-empty strings, so an empty list goes out as "".
		String userIds = builder.toString();
		
		if (!userIds.isEmpty()) {
			userIds = CalendarUtils.trimString(1, 0, userIds);
		}

		String emailIds = builder1.toString();

		if (!emailIds.isEmpty()) {
			emailIds = CalendarUtils.trimString(1, 0, emailIds);
		}

		String team_ids = builder2.toString();

		if (!team_ids.isEmpty()) {
			team_ids = CalendarUtils.trimString(1, 0, team_ids);
		}
		RequestUtility.startOCNewGroupConversationRequest(_instance.get(), _instance.get(),userIds,emailIds,team_ids,"",_cntId,selectedColleagues.size(),teamName,_cntUrl,"",getIHttpTransactionListener());
	}
	
	/**
	 * The action button's tag is actionType, and onClick reads that tag to choose between Next and
	 * Create. The button starts disabled until userCountChange enables it. The support action bar
	 * is hidden only when the screen has a parent activity.
	 */
	public final void setupHeaderBar(int actionType,String title, String actionBtnStr){

		Toolbar toolbarBase = (Toolbar) findViewById(R.id.headerBar);
		toolBar = new MAToolBar(_instance.get(),toolbarBase);
		Utility.setOCHeaderBar(toolBar,title,_instance.get());
		toolBar.setActivityName(title, _instance.get(), true, true);
		if (getParent() != null) {
			if(getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
		}
		toolBar.setTextButtonAction(actionType, actionBtnStr, _instance.get());
		View actionBtn = toolBar.getActionButton();
		if(null != actionBtn) {
			actionBtn.setEnabled(false);
			PressEffectHelper.attach(actionBtn);
		}	
	}

	@Override
	public void asyncTaskOnCompleted() {
		if ( refreshingView != null && refreshingView.getTag() != null) {
			if ( refreshingView.getTag().toString().equalsIgnoreCase(getString(R.string.str_google_contacts)))
				refreshingView.clearAnimation();
		}
	}
	
	@Override
	public MResponse cacheModified(MTransaction transaction)
	{
		HashMap<String,Object> params = transaction.mResponse.response;
		MResponse response = super.cacheModified(transaction);
		int reqTyp = transaction.requestType;
		
		if (response.isHandled) {
			return response;
		}
		
		if (response.isError) {
			if(progressDialog_new != null){
				progressDialog_new.cancel();
			}
			String errStr = response.errorString;
			// These two types are posted with what 1, and handleUI then shows the error text, logs
			// out and closes the screen.
			if (reqTyp == 1 || reqTyp == 251) {
				Message msg = mHandler.obtainMessage(1, reqTyp,4,errStr);
				mHandler.sendMessage(msg);
			} else if (params != null && params.get("error") != null) {
				String status = "";
				StringBuilder sb = new StringBuilder("");
				status = UiHelper.appendMapValue((HashMap)params.get("error"), "status", sb);
				// An error map whose status is empty or any other value is reported. A status of
				// "CONV_DELETED" posts no message.
				if (status.trim().length() == 0 || (!status.equals("USER_DEACTIVATED") && !status.equals("CONV_DELETED") && !status.equals("INAPPROPRIATE_USER"))) {
					Message msg = mHandler.obtainMessage(-1,-162,-162,errStr);
					mHandler.sendMessage(msg);
				}
			} else if(errStr != null && errStr.trim().length() != 0){
				Message msg = mHandler.obtainMessage(-1,-162,-162,errStr);
				mHandler.sendMessage(msg);
			}
		}else{
			// If requestParam[1] is non-empty, the colleague list is requested again. A
			// conversation with no id stops here; otherwise it goes to handleUI with arg2 3.
			// requestParam must have at least two entries.
			if (reqTyp == 261) {
				Object object = transaction.extraInfo;
				if (object instanceof MConversation) {
					MConversation obj = (MConversation)object;
					String colleagueFelixId = transaction.requestParam[1];
					if (colleagueFelixId != null && !colleagueFelixId.isEmpty()) {
						RequestUtility.sendOCColleaguesRequest(_instance.get(), getApplicationContext(),getIHttpTransactionListener() );
					}

					if (obj.id == null || obj.id.length() == 0) {
						return response;
					}

					Message msg = mHandler.obtainMessage(1,reqTyp,3,obj);
		    		mHandler.sendMessage(msg);
				}
			} else if (reqTyp == 256) {
				// extraInfo carries the filter as an Integer. The spinner stops only when the
				// refreshing view's tag matches the section the filter refers to.
				int filter = (Integer) transaction.extraInfo;
				if (filter == 0) {
					//REQUEST_OC_COLLEAGUES
					if ( refreshingView != null && refreshingView.getTag() != null) {
						if ( refreshingView.getTag().toString().equalsIgnoreCase(getString(R.string.str_coworkers)))
							refreshingView.clearAnimation();
					}
				}else if (filter == 1) {
					//REQUEST_OC_PROJECTS
					if ( refreshingView != null && refreshingView.getTag() != null) {
						if ( refreshingView.getTag().toString().equalsIgnoreCase(getString(R.string.str_header_teams)))
							refreshingView.clearAnimation();
					}
				}
				// Posted for every filter value, so the adapter rows refresh even when no spinner
				// was stopped.
				Message msg = mHandler.obtainMessage(1,reqTyp,3);
	    		mHandler.sendMessage(msg);
			}else if (reqTyp == 335) {
				Object object = transaction.extraInfo;
				if (object instanceof MConversation) {
					MConversation obj = (MConversation)object;
					String colleagueFelixId = transaction.requestParam[1];
					if (colleagueFelixId != null && !colleagueFelixId.isEmpty()) {
						RequestUtility.sendOCColleaguesRequest(_instance.get(), getApplicationContext(),getIHttpTransactionListener() );
					}

					if (obj.id == null || obj.id.length() == 0) {
						return response;
					}

					Message msg = mHandler.obtainMessage(1,reqTyp,3,obj);
		    		mHandler.sendMessage(msg);
				}
			} else if (reqTyp == 290) {
				// Search reply. The toolbar loader is hidden before the null checks, so it stops
				// even when the field or adapter is gone.
				HashMap item = (HashMap) transaction.extraInfo;
				toolBar.hideProgressLoaderInUI();
				String searchStr = (String) item.get("searchString");
				if (toEditText == null || adapter == null) {
					return response;
				}
				
				CharSequence oldString = adapter.getOldConstraint();
				if(oldString != null){
					String oldStr = oldString.toString();
					// Results are applied only when the reply's search string matches the
					// adapter's current filter text, ignoring case. If the user typed "an" and
					// then "ann", the reply for "an" is dropped.
					if(searchStr != null && searchStr.equalsIgnoreCase(oldStr)){
						Message msg = mHandler.obtainMessage(1,reqTyp,3);
						mHandler.sendMessage(msg);
					}
				}
			}
		}
		return response;
	}
	
	/**
	 * onMAMCreate passes the intent extras here. When fromCreateTeam is present, it chooses the
	 * team-member title with a Create button or the new-conversation title with Next. Without
	 * extras, or without that key, the screen shows the new-chat title with Next.
	 */
	public void callOnCreate(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("fromCreateTeam")) {
				fromCreateTeam = savedInstanceState.getBoolean("fromCreateTeam");
				teamName = savedInstanceState.getString("teamName");
				if(fromCreateTeam)
					setupHeaderBar(R.string.create,getString(R.string.add_member), getString(R.string.create));
				else
					setupHeaderBar(R.string.str_next,getString(R.string.str_new_conv),getString(R.string.str_next));
				
				// Restores a pending attachment. When attachId already holds a real id, meaning it
				// is non-empty and not "-1", the upload counts as done and sdcardPath is cleared,
				// so Create is not held back.
				if (savedInstanceState.containsKey("uploadItem")) {
					CustomGalleryItem item = (CustomGalleryItem) savedInstanceState.getSerializable("uploadItem");
					if (item != null) {
						sdcardPath = item.sdcardPath;
						attachId = savedInstanceState.getString("attachId");
						attachUrl = savedInstanceState.getString("attachUrl");

						if(attachId.trim().length() != 0 && !attachId.equals("-1")) {
							sdcardPath = null;
						}
					}
				}
			}else {
				setupHeaderBar(R.string.str_next,getString(R.string.str_new_chat),getString(R.string.str_next));
			}
		}else {
			fromCreateTeam = false;
			setupHeaderBar(R.string.str_next,getString(R.string.str_new_chat),getString(R.string.str_next));
		}
		
		toEditText = (OCCustomMultiAutoCompleteTextView) findViewById(R.id.to_edit_text);
        toEditText.canServerSearch = true;
        toEditText.isAllowSpace = true;
        toEditText.updateFromInviteFlag(true);
        // The search key is consumed, so it neither submits nor moves focus.
        toEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					return true;
				}
				return false;
			}
		});
        
        findViewById(R.id.list_container).setVisibility(View.VISIBLE);
        
        toEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The parent is told not to intercept touches, so the multi-line field can scroll itself.
        // Returning false keeps normal touch handling in place.
        toEditText.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

		// Each debounced change filters the adapter with the trimmed text. The adapter is built in
		// callOnStart, which runs before the user can type.
		KUtility.INSTANCE.setDebounce(toEditText, _instance.get(), (a) -> {
			String queryStr = a.toString().trim();
			adapter.filterList( queryStr, true);
			return null;
		});

        toEditText.requestFocus();
        // The shared selection sets are emptied on each creation, because userCountChange counts
        // straight from them.
        Cache.selectedComposeUsers.clear();
       	Cache.selectedProjects.clear();
       	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Rebuilds every section from the caches on each start. Colleagues come first, then teams,
	 * then contacts.
	 */
	public void callOnStart()
	{
		// The address book is read only when all three resource flags are false and the cached
		// list is empty; otherwise the cached list is reused.
		addressBookContacts = new Vector();
		// FillUp addressbookListData
		if (!getResources().getBoolean(R.bool.isWatson ) && !getResources().getBoolean(R.bool.isAsWatsonPh ) && !getResources().getBoolean(R.bool.isAsiaWatson )
				&& (MAColleaguesCache.addressBookcolleaguesList.isEmpty() )) {
			MAColleaguesCache.addressBookcolleaguesList = Utility.fetchContactsFromAddressBook(_instance.get());
		}

		if (!getResources().getBoolean(R.bool.isWatson ) && !getResources().getBoolean(R.bool.isAsWatsonPh ) && !getResources().getBoolean(R.bool.isAsiaWatson ) ) {
			Cache.sortColleaguesByName(MAColleaguesCache.addressBookcolleaguesList);
			addressBookContacts.addAll(MAColleaguesCache.addressBookcolleaguesList);
		}
		
		// Google contacts are offered only in the team app type outside team creation, and only
		// when the stored preference is on.
		if (!fromCreateTeam && isTeamAppType) {
			gmailContactsEnabled = SettingPreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("gmail_contacts_pref_key", false);
			if (gmailContactsEnabled) {
				googleContacts = new Vector();
				// FillUp googleContactsListData
				if (MAColleaguesCache.googleContactsColleagueList.isEmpty()) {
					Utility.loadGContactsFromDB(_instance.get());
				}
				Cache.sortColleaguesByName(MAColleaguesCache.googleContactsColleagueList);
				googleContacts.addAll(MAColleaguesCache.googleContactsColleagueList);
			}
		}
		
        sectionItems.clear();
        colleagues = new Vector();
        teams = new Vector();
        ArrayList<String> sectionheaders = new ArrayList<String>();
        
        // In the team app type the colleagues section always gets a header. Teams appear only when
        // team creation is open to any domain user, or open to admins only and the user is an
        // admin, and only when the list is non-empty.
        if(isTeamAppType) {
			MModelVector<EngageUser> allUsers = MAColleaguesCache.getInstance().getUsersExceptMeFromList(MAColleaguesCache.colleaguesList);
			Cache.sortColleaguesByName(allUsers);
			colleagues.addAll(allUsers);
			if(colleagues != null){
				sectionheaders.add(getString(R.string.str_coworkers).toUpperCase());
				sectionItems.add(colleagues);
			}
			if(Engage.teamCreationSettings.equalsIgnoreCase(Constants.ANY_DOMAIN_USER) || (Engage.isAdmin && Engage.teamCreationSettings.equalsIgnoreCase(Constants.ONLY_DOMAIN_ADMIN))) {
				MModelVector teamList = MATeamsCache.teamsList;
				// If sorting fails, the stack trace is printed and the list is used unsorted.
				try{
					Collections.sort(teamList, MATeamsCache.getInstance().new TeamNameComparer());
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				teams.addAll(teamList);
			
				if (teams != null && teams.size()>0)
				{
					sectionheaders.add(getString(R.string.str_header_teams).toUpperCase());
		        	sectionItems.add(teams);
				}
			}
        }else {
        	// In other app types the colleague header comes from
        	// ConfigurationCache.ColleagueLabel, and the chat-project section is added even when
        	// it is empty.
        	MModelVector<EngageUser> allUsers = MAColleaguesCache.getInstance().getUsersExceptMeFromList(MAColleaguesCache.everyone);
         	Cache.sortColleaguesByName(allUsers);
            colleagues.addAll(allUsers);
            if(colleagues != null){
            	sectionheaders.add(ConfigurationCache.ColleagueLabel);
            	sectionItems.add(colleagues);
            }
            MModelVector projectList = MATeamsCache.getAllChatProjects(MATeamsCache.projects, false);
            try{
            	Collections.sort(projectList, MATeamsCache.getInstance().new TeamNameComparer());
            }catch (Exception e) {
				e.printStackTrace();
			}
            teams.addAll(projectList);
            if(teams != null){
            	sectionheaders.add(getString(R.string.str_header_teams));
            	sectionItems.add(teams);
            }
        }
        
        // Address-book and Google contacts are merged into one section, which is added only if it
        // holds at least one entry.
        Vector allContacts = new Vector();
        allContacts.addAll(addressBookContacts);
        if ( googleContacts != null)
        	allContacts.addAll(googleContacts);
        if (allContacts.size() > 0) {
        	sectionheaders.add(getString(R.string.str_contacts));
        	sectionItems.add(allContacts);
        }
        
		if(sectionheaders.isEmpty() && !sectionItems.isEmpty()){
			return;
		}
        
        // A new adapter and a new selected-models list are bound to the field on every start, so
        // the field works against the current sections.
        adapter = new SelectConversationRecyclerAdapter(_instance.get(), sectionItems, sectionheaders, "conversationTab", true, MAConversationScreen.this, false);
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_instance.get());
		linearLayoutManager.setRecycleChildrenOnDetach(true);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// Up to 200 recycled views of view type 0 are kept, so long lists scroll without inflating
		// new rows.
		mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 200);
		mRecyclerView.setAdapter(adapter);
        
		final ArrayList<MModel> _selectedModels = new ArrayList<MModel>();
        toEditText.setData(adapter, _selectedModels);
        toEditText.setCountChangeListener(_instance.get());
        toEditText.requestFocus();
        
        
        // The recipient row is hidden when there are no sections; the empty view shows only when
        // sections and headers are both empty.
        findViewById(R.id.to_layout).setVisibility(sectionItems.isEmpty() ? View.GONE : View.VISIBLE);
       	findViewById(R.id.emptyView).setVisibility((sectionItems.isEmpty() && sectionheaders.isEmpty()) ? View.VISIBLE : View.GONE);
	}
	 
	 /**
	  * Looks the conversation up in the master cache and may return null; showComposeScreen
	  * handles the null case.
	  */
	 public MConversation getConversations(String conv_id)
	 {
		 return MAConversationCache.getInstance().getConversationFromMaster(conv_id);
	 }
	 
	 @Override
	 public void gotPush(HashMap params)
	 {
		if (params != null && params.get("pushType") != null) {
			int type = (Integer)params.get("pushType");
		}
	 }
	 
	public void handleExistingConversation(String convId,String colleagueFelixId){
		showComposeScreen(convId, colleagueFelixId);
	}
	
	/**
	 * Uses the same id rule as the group paths: a positive numeric id, or one found in
	 * colleaguesList, is sent as a user id; otherwise the email is sent. For example, id "abc"
	 * that is not cached sends the user's emailId. The member count passed is 1.
	 */
	public void handleNewSingleConversation(EngageUser user) {
		if(!Utility.isNetworkAvailable(getApplicationContext())){
			handleNoNetworkMessage("");
			return;
		}
		showProgressDialog();
		long id = 0l;
		try {
			if(user.id != null && !user.id.isEmpty() ) {
				id = Long.parseLong(user.id);
			}
		}catch (Exception e) {
		}
		
		String userId = "";
		String emailId = "";
	
		if (id <= 0 && MAColleaguesCache.getUserFromList(MAColleaguesCache.colleaguesList, user.id) == null) {
			emailId = user.emailId;
		}else {
			userId = user.id;
		}
		RequestUtility.startOCNewConversationRequest(_instance.get(), _instance.get(),userId,emailId,"",
				"",1,"","","",getIHttpTransactionListener());
	}
	
	/**
	 * With one pick, a user who has a conversationId opens that conversation, a user without one
	 * gets a new conversation, and a team opens its own id as the conversation id. With several
	 * picks, the colon lists go to NameConvScreen.
	 */
	public void handleNext() {
		selectedColleagues = toEditText.getSelectedModels();

		if (selectedColleagues == null || selectedColleagues.isEmpty() ) {
			Utility.showHeaderToast(_instance.get(), getString(R.string.str_enter_valid_email), Toast.LENGTH_SHORT);
			return;
		}

		Utility.hideKeyboard(_instance.get());
		if(selectedColleagues.size() == 1){
			MModel m = selectedColleagues.get(0);
			
			if (m != null && m.objectType == 0) {
				EngageUser user = (EngageUser)m;
				String existingConvId = user.conversationId;
				
				if (existingConvId != null && existingConvId.length() != 0) {
					handleExistingConversation(existingConvId,user.id);
				}else {
					handleNewSingleConversation(user);
				}
			}else if (m != null && m.objectType == 1) {
				Project p = (Project)m;
				handleExistingConversation(p.id,null);
			}
		}else{
			StringBuilder builder = new StringBuilder();
			StringBuilder builder1 = new StringBuilder();
			StringBuilder builder2 = new StringBuilder();

			for (MModel model : selectedColleagues) {
				if(model.objectType == 0) {
					long id = 0;
					if(model.id != null && !model.id.isEmpty()) {
						try {
							id = Long.parseLong(model.id);
						}catch (Exception e) {
						}
					}
					// Unlike createGroupConversation, an id is also accepted as a user id when it
					// is found in the everyone list.
					if (id > 0 || MAColleaguesCache.getUserFromList(MAColleaguesCache.colleaguesList, model.id) != null ||
							MAColleaguesCache.getUserFromList(MAColleaguesCache.everyone, model.id) != null){
						builder.append(model.id);
						builder.append(":");

					}else {
						EngageUser c = (EngageUser)model;
						builder1.append(c.emailId);
						builder1.append(":");
					}
				}else if(model.objectType == 1) {
					if (isTeamAppType) {
						if(MATeamsCache.getTeamFromList(MATeamsCache.teamsList, model.id) != null) {
							builder2.append(model.id);
							builder2.append(":");
						}
					}else {
						if(MATeamsCache.getTeamFromList( MATeamsCache.projects, model.id) != null) {
							builder2.append(model.id);
							builder2.append(":");
						}
					}
				}
			}

			String user_ids = builder.toString();
			if (!user_ids.isEmpty()) {
				user_ids = CalendarUtils.trimString(1, 0, user_ids);
			}

			String email_ids = builder1.toString();
			if (!email_ids.isEmpty()) {
				email_ids = CalendarUtils.trimString(1, 0, email_ids);
			}

			String team_ids = builder2.toString();

			if (!team_ids.isEmpty()) {
				team_ids = CalendarUtils.trimString(1, 0, team_ids);
			}
			Intent newConvIntent = new Intent(_instance.get(), NameConvScreen.class);
			newConvIntent.putExtra("userIds", user_ids);
			newConvIntent.putExtra("emailIds", email_ids);
			newConvIntent.putExtra("groupIds", team_ids);
			newConvIntent.putExtra("totalSize", selectedColleagues.size());
			// The suggested name is the first pick's name plus the count of the others; three
			// picks starting with "Ann" give "Ann +2".
			newConvIntent.putExtra("convName",selectedColleagues.get(0).getName()+" +"+(selectedColleagues.size()-1));
			isActivityPerformed = true;
			// Request code 1 is what onMAMActivityResult checks for result 1015, in which case
			// this screen finishes too.
			startActivityForResult(newConvIntent, 1);
			UiUtility.startActivityTransition(_instance.get());
		}
	}

	@Override
	public void handleUI(Message msg)
	{
		if(msg.what == 1){
			int  tag = msg.arg1;
			if (tag == 290) {
				if (adapter != null) {
					ArrayList<EngageUser> userList = new ArrayList<EngageUser>();
					ArrayList<Project> teamsList = new ArrayList<Project>();
						
					// The team health app lists every search project; other apps list only
					// chat-enabled ones.
					if(getResources().getBoolean(R.bool.isTeamHealthApp)) {
						teamsList.addAll(MATeamsCache.searchProjectsList);
					}else {
						Project p;
						for(int i = 0, count = MATeamsCache.searchProjectsList.size(); i < count; i++) {
							p = MATeamsCache.searchProjectsList.get(i);
							if(p.isChatEnabled) {
								teamsList.add(p);
							}
						}
					}
					
					userList.addAll(MAColleaguesCache.searchColleaguesList);
					adapter.setUserList(userList);
					adapter.setTeamList(teamsList);
				}
			}else if (tag == 261) {
				// For a one-to-one conversation, the first member whose user id differs from
				// Engage.felixId is the other party. That user is then looked up again in the
				// colleague cache, and their id becomes felixId. A group conversation leaves
				// felixId empty.
				if (msg.arg2 == 3) {
					if(progressDialog_new != null){
		        		progressDialog_new.cancel();
		        	}
					MConversation obj = (MConversation)msg.obj;
					String convId = obj.id;
					String felixId = "";
					EngageUser user = null;
					int memberFound = 0;
					if(!obj.isGroup){
						if (obj.members != null && !obj.members.isEmpty()){
							for (int i = 0; i < obj.members.size(); i++) {
								MMember member = obj.members.get(i);
								if (member != null && member.user != null && !member.user.id.equals(Engage.felixId)){
									user = (EngageUser)member.user;
									memberFound = 1;
									break;
								}	
							} 
							if(user != null){
								user = MAColleaguesCache.getColleague(user.id);
							}
							if (user == null && memberFound == 2)
								user = Engage.myUser;
							}
						if(user != null)
							felixId = user.id;
					}
					// The conversation is cached before showComposeScreen looks it up. Setting
					// isDataStale to true means the FROM_NOTIFICATION extra is not added.
					MAConversationCache.getInstance().addConversationAtPosition(obj, _instance.get(), true);
					if (UiUtility.isActivityAlive(_instance.get())) {
						obj.isDataStale = true;
						showComposeScreen(convId, felixId);
					}
				}
			}else if (tag == 256) {
				if (msg.arg2 == 3 && adapter != null){
					// Rebinds every row so they pick up the refreshed cache data.
					adapter.notifyItemRangeChanged(0,adapter.getConversationList().size());
				}
			}else if (tag == 335) {
				if (msg.arg2 == 3) {
					if(progressDialog_new != null){
						progressDialog_new.cancel();
					}
					MConversation convObj = (MConversation)msg.obj;
					String convId = convObj.id;
					
					MAConversationCache.getInstance().addConversationAtPosition(convObj, _instance.get(), true);
					if (UiUtility.isActivityAlive(_instance.get())) {
						convObj.isDataStale = true;
						showComposeScreen(convId, "");
						AnalyticsUtility.sendScreenName("a_new_conversation");
					}
				}
			} else if (tag == 1 || tag == 251) {
				if(progressDialog_new != null){
					progressDialog_new.cancel();
				}
				String rCode = (String) msg.obj;
				if (rCode != null && rCode.trim().length() > 0) {
					Utility.showHeaderToast(_instance.get(), rCode, Toast.LENGTH_SHORT);
				}
				Utility.logoutOnDeviceDisabledForService(_instance.get(), Cache.responseHandler,"");
				closeScreen(1020,true);
				showLoginScreenUI();
			}
		} else if (msg.what == 2) {
			int  tag = msg.arg1;
			if (tag == -132) {
				// Reload conversations
				if (adapter != null){
					adapter.notifyItemRangeChanged(0,adapter.getConversationList().size());
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.activity_title_logo || v.getId() == R.id.app_header_logo) {
			Utility.hideKeyboard(_instance.get());
			closeScreen(-1,false);
		}else if (v.getId() == R.id.action_btn) {
			int btnTxtType = Utility.getViewTag(v);
			if (btnTxtType == R.string.str_next) {
				handleNext();
			} else if (btnTxtType == R.string.create) {
				//Handle Create
				pendingCreate = true;
				createGroupConversation(attachId, attachUrl,true);
			}
		} else if (v.getId() == R.id.group_refresh) {
			// A refresh button without a non-empty tag is ignored.
			if (v.getTag() == null) {
				return;
			}
			String tag = (String) v.getTag();
			if (tag == null || tag.length() <= 0) {
				return;
			}
			if (tag.equalsIgnoreCase(getString(R.string.str_coworkers))) {
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh );
				rotation.setRepeatCount(0);
				v.startAnimation(rotation);
				refreshingView = v;
				refreshingView.setTag(tag);
				// The type passed is 0 for coworkers and 1 for teams.
				sendColleagueTeamRequest(_instance.get(), 0);
			} else if (tag.equalsIgnoreCase(getString(R.string.str_header_teams))) {
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh );
				rotation.setRepeatCount(0);
				v.startAnimation(rotation);
				refreshingView = v;
				refreshingView.setTag(tag);
				sendColleagueTeamRequest(_instance.get(), 1);
			} else if (tag.equalsIgnoreCase(getString(R.string.str_phone_contacts))) {
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh );
				rotation.setRepeatCount(0);
				v.startAnimation(rotation);
				refreshingView = v;
				refreshingView.setTag(tag);
				Utility.fetchContactsFromAddressBook(_instance.get());
			} else if (tag.equalsIgnoreCase(getString(R.string.str_google_contacts))) {
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh );
				rotation.setRepeatCount(0);
				v.startAnimation(rotation);
				refreshingView = v;
				refreshingView.setTag(tag);
				RetreiveGoogleContactsTask retreiveGoogleContactsTask = new RetreiveGoogleContactsTask (_instance.get(), false, false);
				retreiveGoogleContactsTask.setOnCompletionListener(_instance.get());
				retreiveGoogleContactsTask.execute();
			}
		}
	}
	
	@Override
	public void onStart()
	{
		// Because callOnStart runs on each start, coming back to this screen rebuilds its
		// sections.
		super.onStart();
		callOnStart();
	}
	
	@Override
	public void onStop()
	{
		// Unregisters from push here, matching the registration in callOnResume.
		super.onStop();
		if(PushService.getPushService() != null){
	      	PushService.getPushService().unRegisterPushNotifier(_instance.get() );
	      }
	}
	
	public void callOnResume() {
		if (PushService.getPushService() != null) {
			PushService.getPushService().registerPushNotifier(_instance.get() );
		}
		// The upload listener is set on resume and cleared in onMAMPause, so upload callbacks
		// reach this screen only while it is in the foreground.
		Cache.fileUploadStatusListener = _instance.get();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	closeScreen(-1,false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onItemClicked(int position) {
		toEditText.handleItemClick(adapter, position);
	}
	
	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is stored in the preference that callOnStart reads. RESULT_OK enables the
		// contacts, starts a sync thread and refreshes the rows.
		if (requestCode == 100) {
			SharedPreferences.Editor editor = SettingPreferencesUtility.INSTANCE.get(MAConversationScreen.this).edit();
			if (resultCode == RESULT_OK) {
				gmailContactsEnabled = true;
				new ContactSyncThread(8).start();
			} else
				gmailContactsEnabled = false;
			editor.putBoolean("gmail_contacts_pref_key", gmailContactsEnabled);
			editor.commit();
			if (gmailContactsEnabled) {
				if ( adapter!= null)
					adapter.notifyItemRangeChanged( 0, adapter.getConversationList().size());
			}
		} else if (requestCode == 1) {
			// 1015 comes back from the naming flow, and this screen finishes along with it.
			if (resultCode == 1015) {
				finish();
			}
		}else if (requestCode == 100 && resultCode == RESULT_OK){
			closeScreen(-1,false);
		}
		super.onMAMActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onMAMPause() {
		super.onMAMPause();
		Cache.fileUploadStatusListener = null;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the permission is still denied (checkSelfPermission returns non-zero) and no
		// rationale should be shown, the settings dialog is offered instead.
		if( requestCode == 1000 && permissions.length > 0 ) {
			if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && ContextCompat.checkSelfPermission(this, permissions[0] ) != 0 ) {
				String per = permissions[0];
				PermissionUtil.showPermissionDialogSetting(_instance.get(),per,false);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		_instance = new WeakReference<MAConversationScreen>(this);
		setContentView(R.layout.ma_conversation_layout);
		Bundle extras = getIntent().getExtras();
		isTeamAppType = EngageApp.getAppType() == 6;
		callOnCreate(extras);
	}

	@Override
	public void onMAMDestroy() {

		super.onMAMDestroy();
	}

	@Override
	public void onMAMResume() {

		super.onMAMResume();
		callOnResume();
	}

	@Override
	public void userCountChange() {
		if (toolBar == null) {
			return;
		}

		View btn = toolBar.getActionButton();
		if (btn == null) {
			return;
		}	

		int userCount = Cache.selectedComposeUsers.size();
		int projectCount = Cache.selectedProjects.size();
		int totalCount = userCount + projectCount;
		if (isTeamAppType && Engage.teamCreationSettings.equalsIgnoreCase(Constants.ONLY_DOMAIN_ADMIN) && totalCount == 1 && !Engage.isAdmin ) {
			handleNext();
			return;
		}
			
		if (fromCreateTeam) {
			if (totalCount <= 1) {
				btn.setEnabled(false);
			}else {
				btn.setEnabled(true);
			}
		}else {
			if (totalCount <= 0) {
				btn.setEnabled(false);
			}else {
				btn.setEnabled(true);
			}
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// The home button closes the screen the same way Back does.
		if (i == android.R.id.home) {
			closeScreen(-1,false);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * An empty response, or a status other than "200" or "true", ends the upload without changing
	 * the attachment, and a pending create goes ahead with the current attachId and attachUrl.
	 */
	public void handleUploadDoc(Hashtable<String, String> responseObject) {
		String response = responseObject.get("extra_info");
		if (response == null || response.trim().length() <= 0) {
			sdcardPath = null;
			if (pendingCreate) {
				createGroupConversation(attachId, attachUrl,false);
			}
			return;
		}
		String progress = FileUtility.getStatus(response);
		if (!progress.equals("200") && !progress.equals("true")) {
			sdcardPath = null;
			if (pendingCreate) {
				createGroupConversation(attachId, attachUrl,false);
			}
		}else {
			try{
				JSONObject jResponse = new JSONObject(response);
				
				// JSONObject.getString throws JSONException for a missing key, so a reply without
				// the URL or CONTENT_ID goes to the catch below and is handled like a failed
				// upload.
				if(jResponse.getString(getString(R.string.profile_image_url)) != null &&
						!jResponse.getString(getString(R.string.profile_image_url)).equalsIgnoreCase(getString(R.string.error_txt)))
				{
					attachUrl = jResponse.getString(getString(R.string.profile_image_url));
					if(jResponse.getString("CONTENT_ID") != null){
						attachId = ""+jResponse.getString("CONTENT_ID");
					}
					// sdcardPath is cleared only after the new URL and id are stored, so the
					// resumed create sends them.
					sdcardPath = null;
					if(pendingCreate){
						createGroupConversation(attachId, attachUrl,false);
					}
				}
			}catch (JSONException e1) {
				sdcardPath = null;
				if (pendingCreate) {
					createGroupConversation(attachId, attachUrl,false);
				}
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public void isUploadDone(Object obj, Object str) {
		String tag = (String)str;
		if (tag != null) {
			if (tag.equalsIgnoreCase("hashtable")) {
				handleUploadDoc((Hashtable)obj);
			}
		}
	}
	
	/**
	 * The request goes through Cache.responseHandler, and the screen is passed as the listener
	 * that receives the cache update.
	 */
	public void sendColleagueTeamRequest(ICacheModifiedListener listener,int type){
		RequestUtility.sendOCColleaguesTeamsRequest(listener, getApplicationContext(),Cache.responseHandler,type);
	}
	
	/**
	 * FROM_NOTIFICATION is added only when the conversation is cached and not stale. After
	 * starting the compose screen, this screen closes with result 1015 in the create-team flow, or
	 * with no result otherwise. closeScreen already calls finish before the finish at the end.
	 */
	public void showComposeScreen(String convId, String felixId) {
		Intent intent = new Intent(_instance.get(), MAComposeScreen.class);
		intent.putExtra("isNewConversation", false);
		intent.putExtra("fromInfo", false);
		intent.putExtra("conv_id", convId);
		if (felixId != null && felixId.trim().length() != 0) {
			intent.putExtra("colleague_felix_id", felixId);
		}
		MConversation conv = getConversations(convId);

		if (conv != null && !conv.isDataStale ) {
			intent.putExtra("FROM_NOTIFICATION", true);
		}
		isActivityPerformed = true;
		startActivity(intent);
		UiUtility.startActivityTransition(_instance.get());
		if (fromCreateTeam) {
			closeScreen(1015,true);
		}else {
			closeScreen(-1,false);
		}
		finish();
	}
	
}
