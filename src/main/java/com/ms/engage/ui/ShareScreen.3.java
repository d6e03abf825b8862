package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.google.android.material.chip.ChipGroup;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MUser;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

	public WeakReference activityRef;
	public String messageText;
	public Project selectedProject;
	public EngageUser selectedUser;
	public Dialog dialog;
	public RelativeLayout ccLayout;
	public ArrayList<EngageUser> selectedUsers;
	public TextView ccEmptyText;
	public Feed feed;
	public boolean isAwardMode;
	public Comment comment;
	public AwardSubCategoryModel awardSubCategory;
	public String ideaCampId;
	public String greetingData;
	public String felixId;
	public String descriptionText;
	public String noteId;
	public MentionMultiAutoCompleteTextView messageInput;
	public ColorPickerView colorPicker;
	public TextView headerTextView;
	public int feedType;
	public Feed feed2;
	public MAUploadModel uploadModel;
	public Comment pendingComment;
	public String postType;
	public MAToolBar headerBar;
	public RelativeLayout guestInfoLayout;
	public boolean canShowCc;
	public Post post;
	public boolean isIdeaPost;
	public boolean showSettings;
	public HashTagChooserFragment hashTagFragment;
	public PopupWindow popupWindow;
	public final ArrayList selectedPeople2 = new ArrayList<>();
	public final ArrayList selectedProjects = new ArrayList<>();
	public final ArrayList selectionList = new ArrayList<>();
	public ArrayList<MAUploadModel> attachmentItems = new ArrayList<>();
	public final ArrayList<MAUploadModel> galleryItems = new ArrayList<>();
	public String feedId = "";
	public Bundle savedState = null;
	public String attachmentData = "";
	public boolean isDraft = false;
	public boolean allowAttachments;
	public String wikiTitle;
	public String featuredImagePath;
	public Boolean isBlogSettingOpen;
	public Boolean hasPendingSave;
	public Boolean fromPostDetail;
	public int bgColorIndex;
	public String postCategory;
	public String draftSubtitle;
	public int selectedOptionIndex;
	public boolean isAlertPost;
	public boolean isCharLimitEnforced;
	public boolean fromTemplateAttachment;
	public String ackOptionText;
	public boolean skipDescriptionCheck;
	public boolean allowEmptyRecipients;
	public boolean isTeamSelected;
	public String composeTitle2;
	public final ArrayList selectedGroups;
	public ArrayList<String> projectIds;
	public int lastPosition;

	/**
	 * Validates and sends a greeting. Checks run in order: recipient, award category, description,
	 * then network; the first failure shows a toast and nothing is sent.
	 */
	public final void sendGreeting() {
		String recipientIds;
		boolean toTeam;
		// A team greeting with no team picked toasts here, and again below because the empty id
		// also fails the recipient check.
		if (isTeamSelected && selectedProject == null) {
			MAToast.makeText(this, R.string.str_plz_select_team, 0);
			recipientIds = "";
			toTeam = false;
		} else if (isTeamSelected) {
			recipientIds = selectedProject != null ? selectedProject.id : "";
			toTeam = true;
		} else {
			// User greetings join the picked user ids with commas, e.g. ids 12 and 40 give
			// "12,40"; an empty selection gives "" and is rejected below.
			ArrayList<String> userIds = new ArrayList<>();
			for (EngageUser u : selectedUsers)
				userIds.add(u.id);
			recipientIds = TextUtils.join(",", userIds);
			toTeam = false;
		}

		if (recipientIds != null && recipientIds.isEmpty()) {
			if (toTeam) {
				MAToast.makeText(this, R.string.str_plz_select_team, 0);
			} else {
				MAToast.makeText(this, R.string.str_please_select_a_user, 0);
			}
		} else if (awardSubCategory == null) {
			MAToast.makeText(this, R.string.str_select_award_cat_error, 0);
		} else if (!skipDescriptionCheck && ConfigurationCache.isGreetingDescriptionEditable && messageInput.getText().toString().trim().isEmpty()) {
			MAToast.makeText(this, R.string.direct_message_validity, 0);
		} else if (Utility.isNetworkAvailable((Context) activityRef.get())) {
			String message = UiUtility.getTextFromSpan(messageInput.getText());
			ProgressDialogHandler.show((FragmentActivity) activityRef.get(), "", true, false, "2");
			// team greetings carry the team id, user greetings the joined user ids
			RequestUtility.sendGreeting((ICacheModifiedListener) activityRef.get(), toTeam, awardSubCategory.id, toTeam ? recipientIds : "", toTeam ? "" : recipientIds,
					message.isEmpty() ? null : message, greetingData, getGreetingOptions());
		}
	}

	/**
	 * Looks up the feed in the cache, falling back to FeedsCache.tempFeed, then the comment in
	 * that feed or in Cache.tempCommentList. Both results are kept in feed and comment for later
	 * use; returns true when no comment was found.
	 */
	public final boolean isCommentMissing(String entityId, String commentId) {
		if ((feed = FeedsCache.getInstance().getFeed(entityId)) == null) {
			feed = FeedsCache.tempFeed;
		}
		Feed existingFeed = feed;
		if (existingFeed != null) {
			comment = existingFeed.getComment(commentId);
		}

		// comment is not cleared first, so when the feed lookup fails this keeps any comment from
		// an earlier call.
		if (comment == null && !Cache.tempCommentList.isEmpty()) {
			comment = (Comment) Cache.tempCommentList.getElement(commentId);
		}
		Objects.toString(feed);
		Objects.toString(comment);
		return (comment == null);
	}

	/**
	 * Ignores null, empty and "-1" ids, so projectIds only holds real team ids.
	 */
	public final void addProjectId(String projectId) {
		if (projectId != null && !projectId.isEmpty() && !projectId.equals("-1")) {
			projectIds.add(projectId);
		}
	}

	/**
	 * Attachments that came from a template are kept; all others are dropped before the views
	 * refresh.
	 */
	public final void resetAttachments()
	{
		findViewById(R.id.gif_layout).setVisibility(View.GONE);
		if(!fromTemplateAttachment)
			attachmentItems.clear();
		refreshAttachmentViews();
	}

	/**
	 * Posts an idea. Title and HTML body are both required. The first id in projectIds names the
	 * team, looked up in the team cache and then in the search results.
	 */
	public final void sendIdea() {
		composeTitle2 = ((EditText)findViewById(R.id.compose_title)).getText().toString();

		Project mProject =null;
		// Only the first selected team is used; further ids are ignored here.
		if(projectIds.size()>0)
		{
			mProject =	MATeamsCache.getProject(projectIds.get(0));

			if(mProject == null) {
				mProject = (Project) MATeamsCache.searchProjectsList.getElement(projectIds.get(0));
			}
		}
		String html = messageInput.getHtml();
		// for title and desc not empty
		if(composeTitle2!=null && composeTitle2.trim().length()==0){
			Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.title_cant_be_blank));
		}
		else if(html!=null && html.length()>0){
			messageText = html;
			// With no selected people or teams, a local feed is built, put at the top of the main
			// and wall feeds, and the request is sent without attachments ("[]").
			if(selectedPeople2.size()<=0 && selectedProjects.size()<=0) {
				StringBuilder storyTitle = new StringBuilder();
				storyTitle.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(Engage.myFullName).append("</b></font>");
				storyTitle.append(" <font color='").append(Constants.COLOR_FEED_TEXT).append("'>");
				// The story title reads "submitted a new idea", with "in <team>" added only when
				// the team has a non-empty name.
				storyTitle.append(getString(mProject !=null && !mProject.name.isEmpty() ? R.string.submitted_new_idea1 : R.string.submitted_new_idea));
				storyTitle.append(mProject !=null && !mProject.name.isEmpty()
						? "  in <font color='" + Constants.COLOR_BLACK + "'><b>"+ 	UiUtility.formatConversation(mProject.id, mProject.name) +"</b></font>" +
						" </font>" : "");
				buildFeed(feedId, "GRP" , Engage.myFullName, Utility.decodeUnicode(html),"", "", Utility.getFelixID((Context) activityRef.get()), "" ,
						String.valueOf(System.currentTimeMillis()), "N", "I", storyTitle.toString(), getMyImageUrl(),
						"0", "Y", "Y", "N", 1, "Y");
				if(mProject !=null)
					feed2.convId=mProject.id;
				FeedsCache.getInstance().addFeed(feed2, 0);
				FeedsCache.getInstance().addWallFeed(feed2, 0);
				RequestUtility.sendIdeaRequest("[]", Utility.encodeChars(html), composeTitle2, "false", feedId, (ICacheModifiedListener) activityRef.get(), ideaCampId, mProject !=null ?mProject.id : null, getSelectedHashtagsText(), getSelectedCategoryText());
				handleSendOrFinish();
			}
			else if(uploadModel == null)
			{
				feed2.feedRequestResponse = 1;
				Object[] objects = Utility.getAttachmentIds(feed2);

				// CHeck if there are failed attachments or some are not uploaded
				ArrayList failedAttachments = (ArrayList) objects[1];
				// When some attachments failed or are still uploading, the send is handed to the
				// upload queue. The model is marked isSendClicked so the queue posts the idea once
				// uploads finish.
				if(failedAttachments != null && failedAttachments.size() > 0)
				{
					AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendIdea", "FailedAttachmentSize::"+failedAttachments.size(), (Context) activityRef.get());
					if(galleryItems.size() > 0) 	{
						updateAttachments(galleryItems);
						StringBuilder storyTitle = new StringBuilder();
						storyTitle.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(Engage.myFullName).append("</b></font>");
						storyTitle.append(" <font color='").append(Constants.COLOR_FEED_TEXT).append("'>");
						storyTitle.append(getString(mProject !=null && !mProject.name.isEmpty() ? R.string.submitted_new_idea1 : R.string.submitted_new_idea));
						storyTitle.append(mProject !=null && !mProject.name.isEmpty()
								? "  in <font color='" + Constants.COLOR_BLACK + "'><b>"+ 	UiUtility.formatConversation(mProject.id, mProject.name) +"</b></font>" +
								" </font>" : "");

						buildFeed(feedId, "GRP" , Engage.myFullName, Utility.decodeUnicode(html),"", "", Utility.getFelixID((Context) activityRef.get()), "" ,
								String.valueOf(System.currentTimeMillis()), "N", "I", storyTitle.toString(), getMyImageUrl(),
								"0", "Y", "Y", "N", 1, "Y");

						feed2.ideaTitle = composeTitle2;
						feed2.ideaCampId = ideaCampId;
						feed2.hashtagModelList=getSelectedHashtagsText();
						feed2.subCategory=getSelectedCategoryText();
						if(mProject !=null)
							feed2.convId=mProject.id;

						// uploadModel is null in this branch, so this lookup depends on
						// updateAttachments having assigned it.
						MAUploadModel model =MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
						((Feed)model.modelObj).feedMessage =html;
						model.isSendClicked = true;
					}
				}
				else
				{
					// Every attachment is uploaded, so the request is sent at once with their ids.
					RequestUtility.sendIdeaRequest((String) objects[0], Utility.encodeChars(html), composeTitle2, "false", feedId, (ICacheModifiedListener) activityRef.get(), ideaCampId, mProject !=null ?mProject.id : null, getSelectedHashtagsText(), getSelectedCategoryText());
				}

				handleSendOrFinish();
			} else {
				StringBuilder storyTitle = new StringBuilder();
				storyTitle.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(Engage.myFullName).append("</b></font>");
				storyTitle.append(" <font color='").append(Constants.COLOR_FEED_TEXT).append("'>");
				storyTitle.append(getString(mProject !=null && !mProject.name.isEmpty() ? R.string.submitted_new_idea1 : R.string.submitted_new_idea));
				storyTitle.append(mProject !=null && !mProject.name.isEmpty()
						? "  in <font color='" + Constants.COLOR_BLACK + "'><b>"+ 	UiUtility.formatConversation(mProject.id, mProject.name) +"</b></font>" +
						" </font>" : "");
				buildFeed(feedId, "GRP" , Engage.myFullName, Utility.decodeUnicode(html),"", "", Utility.getFelixID((Context) activityRef.get()), "" ,
						String.valueOf(System.currentTimeMillis()), "N", "I", storyTitle.toString(), getMyImageUrl(),
						"0", "Y", "Y", "N", 1, "Y");

				feed2.ideaTitle = composeTitle2;
				feed2.ideaCampId = ideaCampId;
				feed2.hashtagModelList=getSelectedHashtagsText();
				feed2.subCategory=getSelectedCategoryText();
				// feedRequestResponse 1 is set before queueing, the same as in the no-upload
				// branch.
				feed2.feedRequestResponse = 1;
				if(mProject !=null)
					feed2.convId=mProject.id;
				MAUploadModel model =	MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
				if(model != null) {
					((Feed) model.modelObj).feedMessage = html;
					model.isSendClicked = true;
				}
				MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, fromPostDetail, hasPendingSave,feedType,postType);
				FeedsCache.getInstance().addFeed(feed2, 0);

				FeedsCache.getInstance().addWallFeed(feed2, 0);
				handleSendOrFinish();
			}
		}
		else {
			Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.desc_cant_be_blank));
		}
	}

	/**
	 * Loads the feed into feed, falling back to FeedsCache.tempFeed; returns true only when
	 * neither exists.
	 */
	public final boolean isFeedMissing(String entityId) {
		Objects.toString(feed = FeedsCache.getInstance().getFeed(entityId));
		if (feed == null) {
			feed = FeedsCache.tempFeed;
		}
		return (feed == null);
	}

	/**
	 * Rebuilds the chips from selectedUsers. The text input is kept and put back first so typing
	 * still works after the chips are cleared.
	 */
	public final void addMentionChips(ChipGroup chipGroup)
	{
		AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)chipGroup.findViewById(R.id.autoCompleteTextView);
		chipGroup.removeAllViews();
		chipGroup.addView(autoCompleteTextView);
		MModelVector users = new MModelVector<>();
		users.addAll(selectedUsers);

		for(Object model : MentionMultiAutoCompleteTextView.getCollegueMentionModel(users))
		{
			addMentionChip((MentionModel) model, chipGroup); // add new chip
		}
	}

	public final void hideRichTextBar()
	{
		findViewById(R.id.rich_text_bar_plus_btn).setVisibility(View.GONE);
		findViewById(R.id.dividerH).setVisibility(View.GONE);
	}

	/**
	 * Sends an idea campaign only when online; offline it does nothing and the screen stays open.
	 */
	public final void sendIdeaCampaign() {

		String title = UiHelper.getTrimmedText((EditText) findViewById(R.id.compose_title));

		String html = messageInput.getHtml();
		if (Utility.isNetworkAvailable((Context) activityRef.get())) {    // for send idea campaign
			// With gallery items the send is queued on the upload model and happens after upload;
			// otherwise the request goes out at once with no attachment ids.
			if(galleryItems.size() > 0) {
				updateAttachments(galleryItems);
				buildFeed(feedId,"GRP",  Engage.myFullName, html, "", "", Utility.getFelixID((Context) activityRef.get()),
						"", String.valueOf(System.currentTimeMillis()), "", "S", title, getMyImageUrl(),
						"", "", "", "false", 0, "false");

				MAUploadModel model =MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
				((Feed)model.modelObj).feedMessage = html;
				((Feed)model.modelObj).convId=  isTeamSelected ? projectIds.get(0) :"";
				model.isSendClicked = true;
			}
			else {
				RequestUtility.sendIdeaCampaignRequest("", title, html, isTeamSelected ? projectIds.get(0) : "", (ICacheModifiedListener) activityRef.get());
			}
			clearSelectionAndFinish();
		}
	}

	/**
	 * Switches the compose form to the "Share with:" team layout and clears all earlier
	 * selections.
	 */
	public final void showToLayout()
	{
		showTeamSelection();

		TextView notifyFollowersSwitch = findViewById(R.id.notify_followers_switch);
		notifyFollowersSwitch.setText(getString(R.string.str_notify_to_all_team_setting));

		findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
		findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
		findViewById(R.id.inputChipGroup).setVisibility(View.VISIBLE);

		onShareTargetChanged(0, Utility.createOptions((Context) activityRef.get(), false));
		clearAllSelections();
		updateIdeaCampaignTitle("");
		String toTitle = getString(R.string.share_with) + ":";
		((TextView) findViewById(R.id.to_text_view)).setText(toTitle);

		// Only post, idea and idea campaign types keep the cc button; the plus icon is hidden in
		// either case.
		if (!postType.equals(getString(R.string.str_write_a_post)) && !postType.equals(getString(R.string.post_an_idea)) && !postType.equals(getString(R.string.start_an_idea_compaign))) {
			findViewById(R.id.cc_btn).setVisibility(View.GONE);
			findViewById(R.id.plus_icon).setVisibility(View.GONE);
			findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());

		} else {
			findViewById(R.id.plus_icon).setVisibility(View.GONE);
		}
		findViewById(R.id.settings_icon).setVisibility(View.GONE);

		setupPeopleAutoComplete((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView), false, (ChipGroup) findViewById(R.id.inputChipGroup));
	}

	/**
	 * Fills the direct message's user id and name lists from a comma-separated id string. Unknown
	 * colleagues get a placeholder name, and the sender is then removed from both lists. Requires
	 * feed to be a DirectMessage.
	 */
	public final void updateDirectMessageUsers(String userIdr) {
		DirectMessage dm = (DirectMessage) feed;
		Vector users = Utility.decodeString(userIdr, ",");
		for (int i = 0; i < users.size(); i++) {
			MUser user = MAColleaguesCache.getColleague(users.get(i).toString());
			if (user != null) {
				dm.addUserNameToList(user.name);
			} else {
				dm.addUserNameToList(EngageApp.baseAppIntsance.get().getApplicationContext().getResources().getString(R.string.unknown));
			}
		}

		dm.setUserIDList(userIdr);
		if (dm.fromUserId != null) {
			dm.removeIdFromUserIDList(dm.fromUserId);
			MUser user = MAColleaguesCache.getColleague(dm.fromUserId);
			if (user != null) {
				dm.removeNameFromUserNameList(user.name);
			}
		}
	}

	/**
	 * Clears the award UI, every cached selection and the selected targets, so the next compose
	 * starts empty.
	 */
	public final void resetComposeState() {
		findViewById(R.id.awardDescLayout).setVisibility(View.GONE);
		findViewById(R.id.awardCategoryLayout).setVisibility(View.GONE);

		((TextView) findViewById(R.id.awardCategory)).setText("");
		findViewById(R.id.awardCategory).setVisibility(View.GONE);

		if (selectedUsers != null) {
			selectedUsers.clear();
			Cache.selectedComposeUsers.clear();
		}
		Cache.selectedProjects.clear();

		HashMap<String, Object> selectionMap = Cache.selectionMap;
		if(selectionMap!=null){
			selectionMap.clear();
		}
		Cache.selectedComposeUsers.clear();
		Cache.selectedHashTagsForCompose.clear();

		if(projectIds != null)
			projectIds.clear();

		// reset properties
		selectedUser = null;
		felixId = null;
		awardSubCategory = null;

		// The message text is cleared only when there is no preset description and the screen is
		// not editing a draft.
		if(descriptionText == null || descriptionText.isEmpty()){
			if(messageInput!=null && !isDraft){
				messageInput.setText("");
			}
		}

		isAwardMode = false;
	}

	/**
	 * Shares a note with the selected users. The sharing mode follows lastPosition: 1 gives "3", 2
	 * gives "8", anything else gives "2".
	 */
	public final void shareNote()
	{
		if(Utility.isNetworkAvailable((Context) activityRef.get()))
		{
			String sharingMode = "2";

			switch (lastPosition){
				case 1:
					sharingMode = "3";
					break;
				case 2:
					sharingMode ="8";
					break;
			}

			String title =UiHelper.getTrimmedText((EditText) findViewById(R.id.compose_title));
			String content = messageInput.getText().toString().trim();
			ArrayList<String> userIds = new ArrayList<>();

			for(EngageUser u: selectedUsers)
				userIds.add(u.id);

			String user =TextUtils.join(",",userIds);
			RequestUtility.shareNoteWithUsers((ICacheModifiedListener) activityRef.get(), noteId,sharingMode, title, content, user);
			clearSelectionAndFinish();
		}
	}

	/**
	 * Opens the blog settings fragment over the compose view with the saved state and the current
	 * post flags.
	 */
	public final void showBlogSettings() {
		Bundle mBundle = new Bundle();
		if (savedState != null)	{
			mBundle.putAll(savedState);
		}
		// selectedTarget is only ever share_with_team or to_all_my_followers, so the to_everyone
		// branch is never taken and "toEveryone" is set only to false.
		int selectedTarget = isTeamSelected ?R.string.share_with_team:R.string.to_all_my_followers;
		if(selectedTarget==R.string.share_with_team){
			mBundle.putBoolean("toEveryone", false);
			if(selectedProject!=null) {
				mBundle.putBoolean("canPostAnnouncement", selectedProject.canPostAnnouncement);
				mBundle.putBoolean("isTeamAdmin", selectedProject.isTeamAdmin);
			}
		}else if(selectedTarget==R.string.to_everyone){
			mBundle.putBoolean("toEveryone", true);
		}
		if(featuredImagePath!=null)
		{
			mBundle.putString("featuredImagePath", featuredImagePath);
		}
		if(ackOptionText!=null){
			// The acknowledgement option text is passed under the key "filesize", which is the key
			// the fragment gets.
			mBundle.putString("filesize", ackOptionText);
		}

		// fromPostDetail is a Boolean and is unboxed here, so it must be set before this runs.
		if(fromPostDetail)
		{
			mBundle.putBoolean("fromPostDetail", fromPostDetail);
		}

		if(isAlertPost)
		{
			mBundle.putBoolean("isAlertPost", this.isAlertPost);
		}
		if(isCharLimitEnforced){
			mBundle.putBoolean("isFirstTimePostDraft", true);
		}
		findViewById(R.id.main_view).setVisibility(View.GONE);

		findViewById(R.id.blog_setting_container).setVisibility(View.VISIBLE);
		headerBar.removeAllActionViews();

		// Servers on version 15.2 get an overflow menu action; older servers get a Publish button
		// instead.
		if (Utility.isServerVersion15_2((Context) activityRef.get())) {
			headerBar.setTextAwesomeButtonAction(R.string.far_fa_ellipsis_v, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
		} else {
			headerBar.setLastActionTextBtn(R.string.str_publish, getString(R.string.str_publish), (View.OnClickListener) activityRef.get());
			enableView(headerBar.getActionBtnTextByTag(R.string.str_publish));
		}
		headerBar.setBackIcon(R.drawable.logo_with_arrow);
		Fragment fragment = BlogSettingFragment.Companion.getInstanceObj();
		fragment.setArguments(mBundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.blog_setting_container, fragment, "BlogSettingFragment")
				.commit();
		// Marks the settings screen open so later navigation can tell which view is showing.
		isBlogSettingOpen = Boolean.TRUE;
	}
}
