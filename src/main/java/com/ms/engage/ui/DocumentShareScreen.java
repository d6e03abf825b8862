/*
 * Shows a sharing screen for either a cached document or folder or a media gallery item, chosen in
 * onMAMCreate from the intent extras. From it the user can send the item to a team or to
 * colleagues, copy its internal link, or copy or create its public link. onMAMCreate fills the
 * header and starts the access-roles request, plus a public-link or related-actions request where
 * needed. cacheModified turns each server response into a mHandler message (what 1, request type
 * in arg1, outcome in arg2), and handleUI applies it to the views. Picker callbacks and activity
 * results replace the selected team and colleague id lists, which refreshSelectedNames renders and
 * onClick reads when sharing.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.MediaGalleryItem;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.ui.picker.SelectProjectDialog;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.TextDrawable;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MUser;

public class DocumentShareScreen extends EngageBaseActivity
		implements View.OnClickListener, SelectProjectCallBack, SelectPeopleCallBack {

	/**
	 * Shows the comma-joined names of the current picks, and tapping it opens the team or people
	 * picker. The share action runs only while this is non-null.
	 */
	public TextView				toEditText;
	public AccessMemberAdapter		adapter;
	/**
	 * Raw list of access entries. It is refilled from Cache.tempDocRoles on a successful roles
	 * response, cleared on a failed one, and handed to the adapter each time.
	 */
	public final ArrayList	accessMembers	= new ArrayList<>();
	/**
	 * Set once in onMAMCreate from a preference comparison. Only when it is true does a document
	 * get its existing public link requested at start.
	 */
	public boolean					hasNewerVersion;
	/**
	 * Team ids read by the team share path, which sends only element 0. The picker callback or an
	 * activity result replaces the contents.
	 */
	public ArrayList<String>		selectedTeamIds	= new ArrayList<>();
	/**
	 * Colleague ids, resolved through MAColleaguesCache both when rendering names and when
	 * building the share request.
	 */
	public ArrayList<String>		selectedColleagueIds	= new ArrayList<>();
	/**
	 * Set from Utility.isRestrictedUser in onMAMCreate. When true, the share controls and the
	 * Share toolbar button are never shown.
	 */
	public boolean					isRestricted	=	false;
	/**
	 * Current selections handed back to the pickers so they can show what is already chosen. The
	 * setSelected callbacks replace these lists wholesale.
	 */
	public ArrayList<Project>		selectedProjects	= new ArrayList<>();
	public ArrayList<EngageUser> selectedUsers	= new ArrayList<>();
	public EmptyRecyclerView	accessList;
	/**
	 * When non-null, document wins over mediaItem in every branch that reads a link or an id.
	 */
	public AdvancedDocument	document;
	public MAToolBar			toolBar;
	public MediaGalleryItem	mediaItem;
	/**
	 * Nearly every listener, request and dialog on this screen takes activityRef.get(), so it must
	 * be set before any of them run.
	 */
	public WeakReference<DocumentShareScreen> activityRef;


	/**
	 * Creates the adapter lazily on the first call and binds it to accessList. Later calls pass
	 * the same accessMembers list to setData. accessList must already be looked up, which
	 * onMAMCreate does before any path reaches here.
	 */
	public final void updateAccessAdapter() {
		if (adapter == null) {
			adapter = new AccessMemberAdapter(activityRef.get(), accessMembers);
			accessList.setAdapter(adapter);
		} else {
			adapter.setData(accessMembers);
		}
	}

	/**
	 * Copies the document's public link when a document is loaded, otherwise the media item's. The
	 * toast appears only when Utility.copytext reports success. This is called when the link
	 * already exists, or after the create request succeeds.
	 */
	public final void copyPublicLink() {
		final String link = document != null ? document.publicLink : mediaItem.publicLink;
		if (Utility.copytext(link, activityRef.get())) {
			MAToast.makeText(activityRef.get(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Draws a file-type glyph in place of the image: fileFontResPair[0] is the text resource and
	 * [1] the background colour. Photo shape 1 gives a rectangle with corner radius 10, and any
	 * other shape an oval. The glyph view is shown and the image view hidden.
	 */
	public final void setFileIconView(int[] fileFontResPair, TextAwesome doc_img, SimpleDraweeView imageView) {
		if(Utility.getPhotoShape(activityRef.get()) == 1) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setCornerRadius(10);
			gradientDrawable.setColor(fileFontResPair[1]);
			doc_img.setBackground(gradientDrawable);
		}
		else {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.OVAL);
			gradientDrawable.setColor(fileFontResPair[1]);
			doc_img.setBackground(gradientDrawable);
		}
		doc_img.setText(fileFontResPair[0]);
		doc_img.setTextColor(ContextCompat.getColor(activityRef.get(), R.color.white));
		doc_img.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	/**
	 * With team false it resolves selectedTeamIds through MATeamsCache, falling back to its search
	 * list. With team true it resolves selectedColleagueIds through the colleague master map. Ids
	 * found in neither cache are skipped, so two picked teams of which one is uncached show one
	 * name. An empty selection sets empty text.
	 */
	public final void refreshSelectedNames(boolean team) {
		final ArrayList<String> output	= new ArrayList<>();
		if (!team) {
			for (final String id : selectedTeamIds) {
				MConversation conv	= MATeamsCache.getInstance().getProject(id);
				if (conv == null) conv	= MATeamsCache.getInstance().getProjectFromSearchList(id);
				if (conv != null) {
					output.add(conv.name);
				}
			}
		} else {
			for (final String id : selectedColleagueIds) {
				final MUser user	= MAColleaguesCache.getInstance().master.get(id);
				if (user != null) output.add(user.name);
			}
		}
		// Joins the names with a comma and a space, so "Design" and "Ops" become "Design, Ops".
		final String spanned = TextUtils.join(", ", output);
		if (toEditText != null) {
			toEditText.setText(spanned);
		}
	}

	/**
	 * The public-link row and its divider show when the document allows public sharing or the
	 * media item is publicable. The click listener is attached only on the visible path. handleUI
	 * re-runs this after responses that can change those flags.
	 */
	public final void updateExternalLinkVisibility () {
		if ((document != null && document.isPublicShareEnabled) || (mediaItem != null && mediaItem.isPublicable)) {
			findViewById(R.id.share_external_link).setVisibility(View.VISIBLE);
			findViewById(R.id.divider2).setVisibility(View.VISIBLE);
			findViewById(R.id.share_external_link).setOnClickListener(activityRef.get());
		} else {
			findViewById(R.id.share_external_link).setVisibility(View.GONE);
			findViewById(R.id.divider2).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the base handling first and acts only on responses the base left unhandled. Every
	 * listed branch posts what 1 with the request type in arg1 and arg2 set to 3 for success or 4
	 * for error. Error branches first post what -1 carrying errorString, which handleUI passes on
	 * to super. Request types not listed post nothing.
	 */
	@Override
	public MResponse cacheModified(MTransaction transaction) {
		final MResponse resp	= super.cacheModified(transaction);
		final int requestType	= transaction.requestType;
		if (!resp.isHandled) {
			if (resp.isError) {
				switch (requestType) {
				// The public link could not be made: the error is shown and the loader hidden.
				case 447:
					mHandler.sendMessage(mHandler.obtainMessage(-1, 0, 0, resp.errorString));
					mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 4));
					break;
				// access roles and related actions: report the error, then mark the load as failed
				case 378:
				case 381:
					final Message errorMsg			= mHandler.obtainMessage(-1, 0, 0, resp.errorString);
					final Message message			= mHandler.obtainMessage(1, requestType, 4);
					mHandler.sendMessage(errorMsg);
					mHandler.sendMessage(message);
				}
			} else {
				switch (requestType) {
				case 378:
					final Message message			= mHandler.obtainMessage(1, requestType, 3);
					mHandler.sendMessage(message);
					break;
				case 446:
				case 447:
					final Message message2			= mHandler.obtainMessage(1, requestType, 3);
					mHandler.sendMessage(message2);
					break;
				case 381:
					final Message message3			= mHandler.obtainMessage(1, requestType, 3);
					mHandler.sendMessage(message3);
					break;
				}
			}
		}
		return resp;
	}

	/**
	 * Gives the people picker the same list instance this screen holds.
	 */
	@Override
	public @NonNull ArrayList<EngageUser> getSelectedList() {
		return selectedUsers;
	}

	/**
	 * Gives the team picker the same list instance this screen holds.
	 */
	@NonNull
	@Override
	public ArrayList<Project> getSelectedProjectList() {
		return selectedProjects;
	}



	/**
	 * Handles only what 1 here; every other message, including the what -1 error text, goes to the
	 * base handleUI.
	 */
	@Override
	public void handleUI(Message msg) {

		int what = msg.what;
		if (what == 1) {
			// arg2 4 means the request failed: a failed public link only hides its loader, any
			// other failure empties the access list
			if (msg.arg2 == 4 && msg.arg1 == 447) {
				toolBar.hideProgressLoaderInUI();
			} else if (msg.arg2 == 4) {
				((TextView) findViewById(R.id.empty_access_member)).setText(R.string.str_no_data_available);
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				accessMembers.clear();
				updateAccessAdapter();
			} else {
				switch (msg.arg1) {
				// Clears before adding so a repeated roles response does not duplicate entries.
				// The empty-view text is set so an empty result reads as no data once the spinner
				// is gone.
				case 378:
					accessMembers.clear();
					accessMembers.addAll(Cache.tempDocRoles);
					updateAccessAdapter();
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					((TextView) findViewById(R.id.empty_access_member)).setText(R.string.str_no_data_available);
					break;
				// Once creation succeeds, the loader shown by the share_external_link click is
				// hidden and copyPublicLink reads the link field as it stands now.
				case 447 :
					toolBar.hideProgressLoaderInUI();
					copyPublicLink();
					break;
				// Both of these request types can change the public-sharing flags, so the link
				// row's visibility is re-evaluated.
				case 446:
					updateExternalLinkVisibility();
					break;
				case 381 :
					updateExternalLinkVisibility();
					break;
				}
			}
		} else {
			super.handleUI(msg);
		}
	}

	/**
	 * Dispatches on the clicked view's id; any id not matched below goes to super.onClick.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.share_with) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),R.style.AppCompatAlertDialogStyle);
			builder.setTitle(getString(R.string.select_colleague_team));
			builder.setIcon(0);

			// The current label decides which choice is pre-checked: the colleagues text gives
			// index 0, and the team text or anything else gives index 1. ShareWithChoiceListener
			// receives the label view so it can update it.
			TextView shareWithTxt = findViewById(R.id.share_with_txt);
			String currentShareWithView = shareWithTxt.getText().toString();
			int itemSelected;

			if (currentShareWithView.equalsIgnoreCase(getString(R.string.str_colleagues))) {
				itemSelected = 0;
			} else if (currentShareWithView.equalsIgnoreCase(getString(R.string.team_txt))) {
				itemSelected = 1;
			} else {
				itemSelected = 1;
			}
			builder.setSingleChoiceItems(R.array.file_share_with, itemSelected, new ShareWithChoiceListener(this, shareWithTxt));
			AlertDialog alert = builder.create();
			UiUtility.showThemeAlertDialog(alert, activityRef.get(), getString(R.string.select_colleague_team));

		} else if (id == R.id.permission) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),R.style.AppCompatAlertDialogStyle);
			builder.setTitle(getString(R.string.select_permission));
			builder.setIcon(0);

			// Pre-checks the current permission: owner is 0, editor 1, viewer 2 and viewer without
			// download 3. Unknown text falls back to index 1, the same as editor.
			TextView permissionText = findViewById(R.id.permission_txt);
			String currentPermission = permissionText.getText().toString();
			int itemSelected;

			if (currentPermission.equalsIgnoreCase(getString(R.string.str_owner))) {
				itemSelected = 0;
			} else if (currentPermission.equalsIgnoreCase(getString(R.string.str_editor))) {
				itemSelected = 1;
			} else if (currentPermission.equalsIgnoreCase(getString(R.string.str_viewer))) {
				itemSelected = 2;
			} else if (currentPermission.equalsIgnoreCase(getString(R.string.str_viewer_no_download))) {
				itemSelected = 3;
			} else {
				itemSelected = 1;
			}
			builder.setSingleChoiceItems(R.array.file_permission, itemSelected, new DocumentPermissionClickListener(this, permissionText));
			AlertDialog alert = builder.create();
			UiUtility.showThemeAlertDialog(alert, activityRef.get(), getString(R.string.select_permission));

		} else if (id == R.id.action_btn) {
			// The team path is taken when share_with_txt matches team_txt ignoring case; any other
			// label takes the colleague path. The message is trimmed for both paths.
			final String message = ((TextView) findViewById(R.id.message_text)).getText().toString().trim();
			if(toEditText != null) {
				final String[] params;
				TextView shareToTxt = findViewById(R.id.share_with_txt);
				String shareToTxtVl = shareToTxt.getText().toString();
				if (shareToTxtVl.equalsIgnoreCase(getString(R.string.team_txt))) {
					if (!selectedTeamIds.isEmpty()) {
						// Only the first selected team id is sent. params carries "Team", that id,
						// the message and "FolderAndFiles", and index 4 is not assigned. The
						// screen finishes right after sending, with isActivityPerformed set first.
						params = new String[5];
						params[0] = "Team";
						params[1] = selectedTeamIds.get(0);
						params[2] = message;
						params[3] = "FolderAndFiles";
						RequestUtility.sendShareDocumentRequest(activityRef.get(),(document != null ? document.id : mediaItem.id), activityRef.get(), params, document != null && document.isFolder);
						isActivityPerformed = true;
						finish();
					} else {
						MAToast.makeText(getApplicationContext(), getString(R.string.str_plz_select_team), Toast.LENGTH_LONG);
					}

				} else {
					if (!selectedColleagueIds.isEmpty()) {
						params = new String[5];
						params[0] = getString(R.string.colleague);
						// Each colleague is appended with a ':' after it, to ids or to e-mails.
						// For example, users 12 and 15 plus one user with id 0 give "12:15:" and
						// one e-mail entry. user.id must parse as an integer. Ids missing from the
						// cache are skipped.
						final StringBuffer idsList = new StringBuffer();
						final StringBuffer emailList = new StringBuffer();
						for (int i = 0; i < selectedColleagueIds.size(); i++) {
							final EngageUser user = MAColleaguesCache.getInstance().master.get(selectedColleagueIds.get(i));
							if (user == null) continue;
							// users without a positive id are invited by e-mail
							if (Integer.parseInt(user.id) > 0) {
								idsList.append(user.id).append(":");
							} else {
								emailList.append(user.emailId).append(":");
							}
						}
						// Only a non-empty string passes through CalendarUtils.trimString, so an
						// empty list stays "" in params.
						String selectedList	= idsList.toString();
						if(!selectedList.isEmpty()) {
							selectedList	= CalendarUtils.trimString(1, 0, selectedList);
						}
						String emailSelectedList = emailList.toString();
						if(!emailSelectedList.isEmpty()) {
							emailSelectedList	= CalendarUtils.trimString(1, 0, emailSelectedList);
						}
						params[1] = selectedList;
						params[2] = emailSelectedList;
						TextView permissionTxt		= findViewById(R.id.permission_txt);
						String permissionString		= permissionTxt.getText().toString().trim();
						// The localized no-download label is replaced by
						// Constants.VIEWER_NO_DOWNLOAD; every other label is sent as displayed.
						if(permissionString.equals(getString(R.string.str_viewer_no_download))){
							permissionString		= Constants.VIEWER_NO_DOWNLOAD;
						}
						params[3] = permissionString;
						params[4] = message;
						RequestUtility.sendShareDocumentRequest(activityRef.get(),(document != null ? document.id : mediaItem.id), activityRef.get(), params, document != null && document.isFolder);
						isActivityPerformed = true;
						finish();
					} else {
						MAToast.makeText(getApplicationContext(), getString(R.string.please_select_atleast_one) + " " + getString(R.string.colleague), Toast.LENGTH_SHORT);
					}
				}
			}
		} else if (id == R.id.to_edit_text) {
			// When the label is the team text, opens the team picker with action 100 and whichTeam
			// TEAM; otherwise it opens the people picker with removeSelfUser. Both use the tag
			// "SelectPeopleDialog" and answer through setSelectedProjectList or setSelectedList.
			TextView shareWithTxt = findViewById(R.id.share_with_txt);
			String shareWithTxtTxt = shareWithTxt.getText().toString();
			if (shareWithTxtTxt.equalsIgnoreCase(getString(R.string.team_txt))) {
				final SelectProjectDialog dialog = new SelectProjectDialog();
				Bundle bundle				= new Bundle();
				bundle.putInt("action",100);
				bundle.putString("whichTeam","TEAM");
				dialog.setArguments(bundle);
				dialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
			} else {
				final SelectPeopleDialog dialog = new SelectPeopleDialog();
				Bundle bundle				= new Bundle();
				bundle.putBoolean("removeSelfUser",true);
				dialog.setArguments(bundle);
				dialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
			}
		} else if (id == R.id.share_internal_link) {
			// Uses the document's mLink when a document is loaded, otherwise the media item's
			// mlink.
			final String link = document != null ? document.mLink : mediaItem.mlink;
			if (Utility.copytext(link, activityRef.get())) {
				MAToast.makeText(activityRef.get(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.share_external_link) {
			// Nothing happens unless public sharing is enabled. An existing link is copied at
			// once. Otherwise a create request is sent and the toolbar loader shown, and handleUI
			// hides the loader when the request succeeds or fails.
			if(document != null) {
				if (document.isPublicShareEnabled) {
					if(document.publicLink != null) {
						copyPublicLink();
					}
					else {
						RequestUtility.createDocumentPublicLinkRequest(activityRef.get(), activityRef.get(), document.id,
								document.isFolder);
						toolBar.showProgressLoaderInUI();
					}
				}
			}
			else if(mediaItem != null) {
				if (mediaItem.isPublicable) {
					if(mediaItem.publicLink != null) {
						copyPublicLink();
					}
					else {
						RequestUtility.createDocumentPublicLinkRequest(activityRef.get(), activityRef.get(), mediaItem.id,
								false);
						toolBar.showProgressLoaderInUI();
					}
				}
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Request code 1 replaces the colleague ids and 225 the team ids, each from the "data" string
	 * list, and the names are then re-rendered. Other codes and results that are not OK are
	 * ignored.
	 */
	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {

		super.onMAMActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null && (data.getExtras() != null)) {
			if (requestCode == 1) {
				selectedColleagueIds	= data.getExtras().getStringArrayList("data");
				refreshSelectedNames(true);
			} else if(requestCode == 225) {
				selectedTeamIds	= data.getExtras().getStringArrayList("data");
				refreshSelectedNames(false);
			}
		}
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {

		super.onMAMCreate(savedInstanceState);
		// This must come first because everything below calls activityRef.get().
		activityRef = new WeakReference<>(this);
		setContentView(R.layout.activity_file_share);
		isRestricted = Utility.isRestrictedUser();
		Toolbar headerBar = (Toolbar) findViewById(R.id.headerBar);
		toolBar				= new MAToolBar(activityRef.get(), headerBar);

		// Restricted users get no Share toolbar button, so the action_btn branch is reachable only
		// for other users.
		if(!isRestricted) {
			toolBar.setLastActionTextBtn(R.id.action_btn, getString(R.string.str_share), activityRef.get());
		}
		findViewById(R.id.share_with).setOnClickListener(activityRef.get());
		findViewById(R.id.permission).setOnClickListener(activityRef.get());
		findViewById(R.id.share_internal_link).setOnClickListener(activityRef.get());
		toEditText = ((TextView) findViewById(R.id.to_edit_text));
		toEditText.setOnClickListener(activityRef.get());
		accessList = ((EmptyRecyclerView) findViewById(R.id.who_has_access_list));

		UiUtility.setRecyclerDecoration(accessList, R.id.empty_access_member, activityRef.get(), null);

		selectedTeamIds.clear();
		selectedColleagueIds.clear();
		// True when comparePreference returns zero or more for the stored version preference
		// against the given value.
		hasNewerVersion =
				CommonHelper.comparePreference(PulsePreferencesUtility.INSTANCE, activityRef.get(),
						"mangoapps_current_version", "0.0",
						"12.9") > -1;
		Bundle extras = getIntent().getExtras();
		// With fromDoc, the id is looked up in masterDocsList and then searchDocsList, and the
		// title depends on whether the result is a folder. Otherwise a fromMediaGallery id is
		// looked up in mediaGalleryMasterList. If neither extra is set, both fields stay null.
		if (extras != null) {
			boolean isFromDocument = extras.getBoolean("fromDoc");
			if (isFromDocument) {
				String docID = extras.getString("id");
				document = DocsCache.masterDocsList.get(docID);
				if (document == null) {
					document = DocsCache.searchDocsList.getElement(docID);
				}
				toolBar.setActivityName(getString(document != null && document.isFolder ? R.string.share_folder : R.string.str_share_file),
						activityRef.get(), true);
			} else {
				boolean isFromMediaGallery = extras.getBoolean("fromMediaGallery");
				if(isFromMediaGallery) {
					String mediaID = extras.getString("id");
					mediaItem = Cache.mediaGalleryMasterList.get(mediaID);
					toolBar.setActivityName(getString(R.string.str_share), activityRef.get(), true);
				}
			}
		}

		if(isRestricted) {
			findViewById(R.id.shareLabel).setVisibility(View.GONE);
			findViewById(R.id.shareWithLayout).setVisibility(View.GONE);
			findViewById(R.id.permission_txt_view).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
			findViewById(R.id.editorPermissionLayout).setVisibility(View.GONE);
		}

		TextView fileNameView = findViewById(R.id.file_name_view);
		SimpleDraweeView profileImage = findViewById(R.id.profile_img);
		TextAwesome playImageView = findViewById(R.id.play_image);
		TextAwesome doc_img = findViewById(R.id.folder_img);
		// The document header, public-link request, icon and roles request all run only on this
		// branch.
		if (document != null) {
			findViewById(R.id.doc_title_layout).setVisibility(View.VISIBLE);

			updateExternalLinkVisibility();
			if (hasNewerVersion) {
				RequestUtility.getDocumentPublicLinkRequest(activityRef.get(), activityRef.get(), document.id, document.isFolder);
			}
			fileNameView.setText(document.name);
			// A folder gets a folder glyph drawable sized to the 40dp dimension, with half of it
			// as text size, set as the placeholder. Uri.EMPTY is set so that placeholder shows.
			if (document.isFolder) {
				int mDefaultMinDimen = UiUtility.dpToPx(activityRef.get(), 40);
				TextDrawable textDrawable = TextDrawable.createDrawableWithoutBold(activityRef.get(),
						"fal_fa_folder", (double)mDefaultMinDimen / 2, ContextCompat.getColor(activityRef.get(), R.color.folder_color),
						mDefaultMinDimen, ContextCompat.getColor(activityRef.get(), R.color.white),Utility.getPhotoShape(activityRef.get()), false);
				profileImage.getHierarchy().setPlaceholderImage(textDrawable);
				profileImage.setImageURI(Uri.EMPTY);
			} else {
				// Non-folder documents are cast to MFile. Spaces in the preview URL become %20, so
				// "q 1.png" gives "q%201.png", and a missing preview gives "".
				MFile file = (MFile) document;
				String downloadableImgURL	= file.docPreviewUrl != null ? file.docPreviewUrl.replaceAll(" ", "%20") : "";
				// Image files with a preview load it into the image view. Photo shape 2 rounds it
				// as a circle when rounding params exist. Any exception while loading keeps the
				// extension placeholder and sets an empty URI.
				if (file.docPreviewUrl != null && !file.docPreviewUrl.isEmpty()
						&& FileUtility.isImageExtension(document.name)) {
					profileImage.setVisibility(View.VISIBLE);
					doc_img.setVisibility(View.GONE);
					if(Utility.getPhotoShape(activityRef.get()) == 2) {
						RoundingParams roundingParams = profileImage.getHierarchy().getRoundingParams();
						if(roundingParams != null) {
							roundingParams.setRoundAsCircle(true);
							profileImage.getHierarchy().setRoundingParams(roundingParams);
						}
					}
					try {
						int placeHolder = FileUtility.getImageForExtension(document.name);
						profileImage.getHierarchy().setPlaceholderImage((activityRef.get().getResources().getDrawable(placeHolder)));
						profileImage.setImageURI(Uri.parse(downloadableImgURL.replaceAll(" ", "%20")));

					} catch (Exception e) {
						int placeHolder = FileUtility.getImageForExtension(document.name);
						profileImage.getHierarchy().setPlaceholderImage((activityRef.get().getResources().getDrawable(placeHolder)));
						profileImage.setImageURI(Uri.EMPTY);
					}

					// The play icon is shown only for content types starting with "video".
					MFile doc = (MFile) document;
					if(doc.contentType != null && doc.contentType.startsWith("video")) {
						playImageView.setVisibility(View.VISIBLE);
						playImageView.setTypeface(ResourcesCompat.getFont(activityRef.get(), R.font.fa_solid_900));
					} else {
						playImageView.setVisibility(View.GONE);
					}
				} else if(file.contentType != null && file.contentType.startsWith("video")){
					profileImage.setVisibility(View.VISIBLE);
					doc_img.setVisibility(View.GONE);


					if(Utility.getPhotoShape(activityRef.get()) == 2) {
						RoundingParams roundingParams = profileImage.getHierarchy().getRoundingParams();
						if(roundingParams != null) {
							roundingParams.setRoundAsCircle(true);
							profileImage.getHierarchy().setRoundingParams(roundingParams);
						}
					}
					try {
						int placeHolder = FileUtility.getImageForExtension(document.name);
						profileImage.getHierarchy().setPlaceholderImage((activityRef.get().getResources().getDrawable(placeHolder)));
						profileImage.setImageURI(Uri.parse(downloadableImgURL.replaceAll(" ", "%20")));
					} catch (Exception e) {
						int placeHolder = FileUtility.getImageForExtension(document.name);
						profileImage.getHierarchy().setPlaceholderImage((activityRef.get().getResources().getDrawable(placeHolder)));
						profileImage.setImageURI(Uri.EMPTY);
					}


					if(((MFile) document).contentType != null && ((MFile) document).contentType.startsWith("video")) {
						playImageView.setVisibility(View.VISIBLE);
						playImageView.setTypeface(ResourcesCompat.getFont(activityRef.get(), R.font.fa_solid_900));
					} else {
						playImageView.setVisibility(View.GONE);
					}
				} else {
					// Any other file gets an icon by extension. With
					// useNewDefaultSetIconWithColor, Microsoft document extensions use an image
					// resource and other extensions a glyph pair. Otherwise the older glyph
					// mapping is used.
					String extention = FileUtility.getExtentionOfFile(document.name);
					if(Cache.useNewDefaultSetIconWithColor) {
						if (FileUtility.isMicrosoftDocument(extention)) {
							int imageResId = FileUtility.getMicrosoftImageFromExtension(extention);
							profileImage.setImageResource(imageResId);
							doc_img.setVisibility(View.GONE);
							profileImage.setVisibility(View.VISIBLE);
						} else {
							int[] fileFontResPair = FileUtility.getDefaultFileFontAwesomeTextExtension(extention, false);
							setFileIconView(fileFontResPair, doc_img, profileImage);
						}
					} else {
						int[] fileFontResPair = FileUtility.getFontAwesomeTextExtension(extention);
						setFileIconView(fileFontResPair, doc_img, profileImage);
					}
				}
			}
			// The location defaults to str_files, and a non-empty parentDocName takes priority.
			// Otherwise a parent id other than "0" whose folder is cached gives that folder's
			// name. parentDocName and parentDocID must be non-null here.
			TextView fileParentNameView = findViewById(R.id.file_parent_name_view);
			String docLocationString	= getString(R.string.str_files);
			if (document != null) {
				if (!document.parentDocName.isEmpty()) {
					docLocationString = document.parentDocName;
				} else if (!document.parentDocID.equalsIgnoreCase("0")) {
					if(DocsCache.masterDocsList.get(document.parentDocID) != null) {
						docLocationString = UiUtility.getFolderName(DocsCache.masterDocsList.get(document.parentDocID), activityRef.get());
					}
				}
			}
			fileParentNameView.setText(docLocationString);
			// The spinner shown here is hidden by handleUI when this roles request succeeds or
			// fails.
			RequestUtility.getDocumentAccessRoles(activityRef.get(), document.id, activityRef.get(), document.isFolder);
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		}
		else if(mediaItem != null) {
			// Related actions are requested only when the item's userRole is null or empty.
			if(mediaItem.userRole == null || mediaItem.userRole.isEmpty()) {
				RequestUtility.getMediaGalleryItemRelatedActionsRequest(activityRef.get(),activityRef.get(),mediaItem);
			}
			findViewById(R.id.doc_title_layout).setVisibility(View.VISIBLE);
			updateExternalLinkVisibility();
			fileNameView.setText(mediaItem.name);
			((TextView)findViewById(R.id.file_parent_name_view)).setText(mediaItem.type);
			// Spaces become %20 as for documents, and an empty or failing URL sets Uri.EMPTY.
			String downloadableImgURL	= mediaItem.previewUrl != null ? mediaItem.previewUrl.replaceAll(" ", "%20") : "";
			if (!downloadableImgURL.isEmpty()) {
				try {
					profileImage.setImageURI(Uri.parse(downloadableImgURL.replaceAll(" ", "%20")));
				} catch (Exception e) {
					profileImage.setImageURI(Uri.EMPTY);
				}
			} else {
				profileImage.setImageURI(Uri.EMPTY);
			}
			// Requests access roles for the media item, always with the folder flag false.
			RequestUtility.getDocumentAccessRoles(activityRef.get(), mediaItem.id, activityRef.get(), false);
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		}
		else {
			// With no source item, an empty adapter is bound so the list shows its empty view.
			updateAccessAdapter();
		}

		toEditText.setOnFocusChangeListener(new ComposeFocusListener(this, 4));
		toEditText.setOnTouchListener(new ComposeTouchListener2(this, 8));
		toEditText.setOnEditorActionListener(new EditorActionHandler(this, 3));
	}

	/**
	 * Home finishes the screen with isActivityPerformed set. This returns true for every item, so
	 * no menu item reaches the base handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			isActivityPerformed = true;
			finish();
		}
		return true;
	}

	/**
	 * Keeps the picker's list and rebuilds the colleague ids from each user's id, in order.
	 * requestType is not used.
	 */
	@Override
	public void setSelectedList(@NonNull ArrayList<EngageUser> xList, int requestType) {
		selectedUsers	= xList;
		selectedColleagueIds.clear();
		for (final EngageUser user : selectedUsers) {
			selectedColleagueIds.add(user.id);
		}
		refreshSelectedNames(true);
	}

	/**
	 * Keeps the picker's list and rebuilds the team ids from each project's id, in order.
	 * fromSearch is not used.
	 */
	@Override
	public void setSelectedProjectList(@NonNull ArrayList<Project> xList, boolean fromSearch) {

		selectedProjects	= xList;
		selectedTeamIds.clear();
		for (final Project project : selectedProjects) {
			selectedTeamIds.add(project.id);
		}
		refreshSelectedNames(false);
	}
}
