package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AlertPostTemplate;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.ui.post.ExecutiveUser;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Compose screen for writing a post, an alert post or editing a draft. It receives picker, upload
 * and push callbacks directly, so the activity itself is passed as the listener in several places.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity	implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {
	public WeakReference activityRef;
	public String sharedText;
	public Dialog dialog;
	public RelativeLayout ccLayout;
	public TextView ccEmptyText;
	public boolean isEditPost;
	public String ideaCampId;
	public AlertPostTemplate alertTemplate;
	public LinearLayout attachmentLayout;
	public MentionMultiAutoCompleteTextView messageInput;
	public ImageView iconView;
	public AppCompatDialog dialog3;
	public boolean isAwardSelection;
	public Feed feed2;
	public String ackMsg;
	public String ackTitle;
	protected boolean announcement;
	protected Date archiveDateObj;
	public MAUploadModel maUploadModel;
	public boolean hasTitle;
	protected String expireOn;
	protected Date expireOnDate;
	public boolean forAssistant;
	public MAToolBar headerBar;
	protected boolean isArchivePost;
	protected boolean isSchedule;
	protected boolean isVoiceEnable;
	public MentionPickerAdapter mentionPickerAdapter;
	protected boolean mustRead;
	protected String mustReadAckOption;
	public RelativeLayout guestInfoLayout;
	public Post post;
	public NoteModel noteModel;
	public boolean useCustomCreateNoteLogic;
	public HashTagChooserFragment hashTagFragment;
	protected String scheduleDate;
	protected Date scheduleDateObj;
	protected String scheduleTime;
	public final ArrayList selectedItems = new ArrayList<>();
	protected boolean commentsEnabled = true;
	protected String expireOption = "N";
	protected String archiveTime = "";
	public String composeTitle = "";
	public boolean isAlertPost2 = false;
	public Boolean teamMentionFlag;
	public int guestVisibility;
	public boolean isHeaderTeamSelected;
	public boolean isDraftPost;
	public boolean isNotificationPending;
	public String postId;
	public String labelTitle;
	public String featuredImagePath;
	public Boolean fromPostDetail;
	public boolean isAlertPost;
	public int alertTextColor;
	public HashMap<String, String> deliveryModeList;
	public String classBadgeColors;
	public final Handler uiHandler;
	public boolean canShowCc;
	public TextView headerView;
	public boolean isSocialAdvocacyEnabled;
	public String customLink;
	public boolean isAiBasedPost;
	public String isAiBasedPostSummary;
	public int lastPageNumber;
	public String expireDays;
	public String ackButtonLabel;
	public boolean isLongPostAllowed;
	public String labelColor;
	public boolean isDirectMessage;
	public boolean hasSavedDraft;
	public boolean isTeamSelected;
	public String postCategory;
	public String ackLabel;
	public ArrayList hashTagList;
	public ArrayList ccTeamIds;
	public final ArrayList projectIds;

	/**
	 * Builds the compose UI for a new post or a draft. teamId may be null, empty or "-1". Only a
	 * non-null teamId triggers the permission gating below, and only a real id preselects a team.
	 */
	public final void setupScreen(final String teamId) {

		ackTitle = getString(R.string.str_please_provide_your_acknowledgement);
		ackMsg =  getString(R.string.str_post_ack_content_default_message);
		findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.GONE);

		SharedPreferences sharedPreferences = PulsePreferencesUtility.INSTANCE.get(this);
		updateHeader(getString(isAlertPost? R.string.str_create_an_alert: R.string.str_write_a_post), true);

		setupRichTextBar(sharedPreferences);
		findViewById(AppResources.ViewIds.richTextBar).setTag("sticky");
		((ShareScreen)activityRef.get()).findViewById(AppResources.ViewIds.richTextBar).setVisibility(View.VISIBLE);

		messageInput.setRichTextEnabled(true);
		configureRichTextBar();

			// Team mentions and rich-text HTML output depend on the server version, so this flag
			// must be set before getMessageText is called.
			teamMentionFlag = Utility.isServerVersion13_1((Context)activityRef.get());

		if(!isAlertPost2) {
			ccLayout.setVisibility(View.GONE);
			findViewById(AppResources.ViewIds.cc_btn).setOnClickListener(new ShareScreenClickListener(this, 3));

			showToLayout();
			findViewById(AppResources.ViewIds.cc_plus_icon).setOnClickListener(new ShareScreenClickListener(this, 4));

		} else
			ccLayout.setVisibility(View.GONE);

		headerBar.hideDownIcon();
		guestInfoLayout.setVisibility(View.GONE);

		attachmentLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.direct_msg_hint_container).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.compose_layout).setVisibility(View.VISIBLE);
		findViewById(AppResources.ViewIds.upload_file_layout).setVisibility(View.GONE);

		// Attachments and compose state are reset before the draft or feed values are applied
		// below, so nothing from a previous compose survives.
		resetAttachments();
		resetComposeState();

		findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.GONE);
		messageInput.setHint(R.string.str_write_post_hint);
		messageInput.setTag(R.string.str_write_a_post);
		EditText titleEditText = findViewById(AppResources.ViewIds.compose_title);
		findViewById(AppResources.ViewIds.subject_view).setVisibility(View.GONE);
		titleEditText.setHint(R.string.str_post_title_hint);
		MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleEditText);
		Utility.setEmojiFilter(messageInput);
		titleEditText.requestFocus();
		findViewById(AppResources.ViewIds.plus_icon).setOnClickListener((View.OnClickListener)activityRef.get());
        showTeamPeopleSelector();
		final TextView selectTeamBtn = findViewById(AppResources.ViewIds.select_people_btn);
        selectTeamBtn.setText(getString(R.string.everyone));

        // Limit the team/people selection by app type, post permission and admin rights
        boolean isAdminUser = false;
        // With a null teamId the app-type and post-permission checks are skipped entirely, and the
        // selector stays as shown by showTeamPeopleSelector.
        if(teamId != null) {
			if (Engage.isGuestUser) {

				if (AppManager.isPostEnable) {
					hidePeopleSelector();
				}
			} else if (EngageApp.getAppType() != 8) {
				// App types 7 and 8 get their own rules. An admin on a company without post
				// permission gets the selector hidden and no team preselected. A non-admin in that
				// case is shown the not-authorized state.
				if (EngageApp.getAppType() == 7) {
					if (!AppManager.isPostEnable && AppManager.isMangoCompany) {
						if (Engage.isAdmin == true || Engage.isIntranetAdmin) {
							findViewById(AppResources.ViewIds.team_people_selector_layout).setVisibility(View.GONE);
							findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
							isHeaderTeamSelected = false;
							isTeamSelected = false;
							isAdminUser = true;
						} else {
							showNotAuthorized();
						}

					} else if (AppManager.isPostEnable || AppManager.isMangoCompany) {
						// Do nothing.
					} else if (!AppManager.isPostEnable && !AppManager.isMangoCompany) {
						showNotAuthorized();
					}
				} else {
					if (!AppManager.isPostEnable && AppManager.isMangoCompany) {
						if (Engage.isAdmin == true || Engage.isIntranetAdmin) {
							findViewById(AppResources.ViewIds.team_people_selector_layout).setVisibility(View.GONE);
							findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
							isHeaderTeamSelected = false;
							isTeamSelected = false;
							isAdminUser = true;
						} else {
							showNotAuthorized();
						}

					} else if (AppManager.isPostEnable && AppManager.isMangoCompany) {
						if (Engage.isAdmin != true && !Engage.isIntranetAdmin)
							hidePeopleSelector();
					} else if (AppManager.isPostEnable && !AppManager.isMangoCompany) {
						if (Engage.isAdmin != true && !Engage.isIntranetAdmin)
							hidePeopleSelector();
					} else if (!AppManager.isPostEnable && !AppManager.isMangoCompany) {
						showNotAuthorized();
					}
				}
			} else {
				if (AppManager.isPostEnable) {
					if (Engage.isAdmin != true && !Engage.isIntranetAdmin)
						hidePeopleSelector();
				}
			}
		}

		// Feed values prefill the form only when the feed message is non-empty. Otherwise the
		// defaults apply: comments on, standard acknowledgement, and no expiry ("N"/"NEVER").
		if (feed2 != null && feed2.ideaTitle != null && feed2.ideaTitle.length() > 0)
			titleEditText.setText(feed2.ideaTitle);
		else
			titleEditText.setText("");
		if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0) {
			final String fedMessage = feed2.feedMessage;
			messageInput.setText(fedMessage);
			commentsEnabled = feed2.areCommentsEnabled;
			mustRead = feed2.isCompanyMustRead;
			mustReadAckOption = feed2.mustReadAckOption;
			announcement = feed2.isCompanyAnnouncement;
			expireOption = feed2.expireOption;
			expireOn = feed2.expireOn;
		} else {
			commentsEnabled = true;
			mustRead = false;
			mustReadAckOption = "STD";
			announcement = false;
			expireOption = "N";
			expireOn = "NEVER";
		}

		if(mentionPickerAdapter != null) {
			mentionPickerAdapter.setTeamMentionFlag(false);
		}

		messageInput.setAdapter(null);
		// An admin who lost the selector never gets a team preselected. This keeps the post
		// company-wide even when a teamId was passed in.
		if(!isAdminUser && teamId != null && !teamId.isEmpty() && !teamId.equals("-1")){
			isTeamSelected = true ;
			addProjectId(teamId);
			applyProjectSelection(teamId);
		}

		if (isDraftPost) {
			// Drafts are looked up first, then published posts. If neither holds postId, the
			// screen finishes instead of showing an empty edit form.
			post = Cache.masterPostDraftList.get(postId);

			if(post == null){
				post = Cache.masterPostList.get(postId);
			}

			if(post == null)
				clearSelectionAndFinish();
			else {

				// Restores the "on behalf of" executive. If the creator id is not numeric,
				// parseInt throws, the exception is caught, and forAssistant stays false.
				if (post.isAssistant) {
					try {
						EngageUser colleague = MAColleaguesCache.getColleague(post.creatorID);
						if (colleague != null) {
							int userId = Integer.parseInt(colleague.id);
							Cache.selectedBehalfOf = new ExecutiveUser(userId, colleague.name, colleague.imageUrl,
									colleague.hasDefaultPhoto, "", "", colleague.userType);
						} else {
							Cache.selectedBehalfOf = new ExecutiveUser(Integer.parseInt(post.creatorID),post.creatorName,post.creatorImgUrl,
									false,"", "", post.executiveUserType);
						}
						forAssistant = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (isDraftPost) {
					updateHeader(getString(R.string.str_edit_post), true);

				}

				ackButtonLabel = post.ackTitle;
				isSocialAdvocacyEnabled = post.isSocialAdvocacyEnabled;
				customLink = post.socialAdvocacyCustomLink;
				// Page 1 is the social advocacy link page, so a saved custom link reopens there.
				// customLink must be non-null here.
				lastPageNumber = !customLink.isEmpty() ? 1 : 0;

				isAiBasedPost = post.isAiBasedPost;
				isAiBasedPostSummary = post.aiBasedPostSummary;

				classBadgeColors = post.iconProperties;
				featuredImagePath = post.featuredImageUrl;

				if(post.isAlertPost) {
					hideRichTextBar();
					isAlertPost = post.isAlertPost;
					if(!post.alertTextColor.isEmpty()) {
						// Color.parseColor expects a value like "#FF0000". An empty value keeps
						// the current alertTextColor.
						alertTextColor = Color.parseColor(post.alertTextColor);
					}

					// Long-post alerts use combined web/mobile delivery keys. Other alerts use
					// separate mobile and web popup and push keys, and the server reads whichever
					// set was saved.
					if(isAlertPost && isLongPostAllowed) {
						deliveryModeList.put("web_mobile", post.deliveryWebMobilePopup);
						deliveryModeList.put("text_sms", post.deliveryTextSMS);
						deliveryModeList.put("desktop_push_notification", post.deliveryDesktopPushNotif);
						deliveryModeList.put("email", post.deliveryEmail);
					} else {
						deliveryModeList.put("mobile_popup", post.deliveryMobilePopup);
						deliveryModeList.put("mobile_push_notification", post.deliveryMobilePushNotif);
						deliveryModeList.put("text_sms", post.deliveryTextSMS);
						deliveryModeList.put("web_popup", post.deliveryWebPopup);
						deliveryModeList.put("desktop_push_notification", post.deliveryDesktopPushNotif);
						deliveryModeList.put("email", post.deliveryEmail);
					}
				}

				if(!post.ackTitle.isEmpty()){
					ackTitle = post.ackTitle;
				}

				if(!post.ackMessage.isEmpty()){
					ackMsg = post.ackMessage;
				}

				// When editing an existing post, the recipient cannot be changed, so the selector
				// is hidden.
				findViewById(AppResources.ViewIds.team_people_selector_layout).setVisibility(View.GONE);
				if (post.isCompanyPost) {
					setupCompanyPost();

				} else {

					// If the team is not cached, a placeholder project is added with posting
					// enabled. This lets the chip and selection code resolve the id.
					Project project = MATeamsCache.getProject(""+post.conversation_id);
					if(project == null){
						isTeamSelected = true;
						project = new Project(""+post.conversation_id, post.teamName);
						project.isPostEnabled = true;
						MATeamsCache.master.put(""+post.conversation_id, project);
					}  
					addProjectId(""+post.conversation_id);
					applyProjectSelection(""+post.conversation_id);
					findViewById(AppResources.ViewIds.autoCompleteTextView).setVisibility(View.GONE);
				}

				titleEditText.setText(post.getName());
				titleEditText.setSelection(titleEditText.length());
				// This replaces any earlier value with either "ACK" or an empty string. The "STD"
				// default applies only to new posts.
				if (post.isAckRequired)
					mustReadAckOption = "ACK";
				else
					mustReadAckOption = "";
				announcement = post.isAnnouncement || post.isCompanyAnnouncement;

				// Categories are stored comma-separated. For example, "News, HR" becomes "News"
				// and "HR" after trimming. They are appended to the shared Cache lists without
				// clearing them first.
				if (!post.postCategories.isEmpty()) {
					String[] postCategories = post.postCategories.split(",");

					for (String category : postCategories) {
						Cache.selectedPostCategory.add(category.trim());
					}

				}

				if (!post.hashtagModelArrayList.isEmpty()) {
					Cache.selectedPostHashtags.addAll(post.hashtagModelArrayList);
				}
				commentsEnabled = post.canComment;
				if (post.isCompanyPost)
					mustRead = post.isCompanyMustRead;
				else
					mustRead = post.isDepartmentMustRead;

				this.isVoiceEnable = post.isVoiceEnabled;

				isSchedule = post.isScheduled;
				// A scheduledOn value of 0 means no schedule time is stored. The date uses
				// Locale.ENGLISH, while the time uses the device default locale.
				if (post.scheduledOn!= 0 ) {
					scheduleDateObj = new Date(post.scheduledOn);
					SimpleDateFormat sdf = new SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH);
					scheduleDate = sdf.format( scheduleDateObj );

					SimpleDateFormat stf = new SimpleDateFormat(Engage.timeFormat);
					scheduleTime = stf.format( scheduleDateObj );
				}

				if (post.expireOption == null) {
					expireOption = "N";
					expireOn = Constants.NEVER;
				} else {

					// expiresOn arrives as epoch milliseconds in a string. After parsing, expireOn
					// is overwritten with the formatted date, so from here on it holds display
					// text rather than a timestamp.
					expireOption = post.expireOption;
					expireOn = post.expiresOn;
					expireOnDate = new Date(Long.parseLong( expireOn ));

					SimpleDateFormat sdf = new SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH);
					expireOn = sdf.format( expireOnDate);
				}

				if(!TextUtils.isEmpty(post.expiresAfterDays)){
					expireDays = post.expiresAfterDays;
				}

				// Only the "D" archive option carries a date. archiveOn equal to 0 still marks the
				// post as archived, but with an empty archiveTime.
				if (post.archiveOpt != null && post.archiveOpt.equals("D")) {
					if (post.archiveOn != 0 ) {
						archiveDateObj = new Date(post.archiveOn);
						SimpleDateFormat sdf = new SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH);
						archiveTime = sdf.format( archiveDateObj );
					}
					isArchivePost = true;
				}

				// Opening from post detail skips CC teams, attachments and the description reload,
				// except for alert posts.
				if (!fromPostDetail || isAlertPost2) {
					if (!post.ccTeams.isEmpty()) {
						for( KeyValue keyValue: post.ccTeams) {
							// Unknown CC teams are cached under their key so the chips can show
							// their names.
							if(MATeamsCache.getProject(keyValue.key) == null) {
								MATeamsCache.master.put(keyValue.key, new Project(keyValue.key, keyValue.value));
							}
							ccTeamIds.add(keyValue.key);
						}
						if (isAlertPost2) {
							findViewById(AppResources.ViewIds.cc_btn).setVisibility(View.GONE);
							ccLayout.setVisibility(View.VISIBLE);
							ccLayout.setOnClickListener(null);
							findViewById(AppResources.ViewIds.cc_plus_icon).setVisibility(View.VISIBLE);
							setupCcTeamSelector(findViewById(AppResources.ViewIds.ccAutoCompleteTextView), findViewById(AppResources.ViewIds.cc_title_chips));

							if(ccTeamIds != null && !ccTeamIds.isEmpty()) {
								final ChipGroup chipGroup = findViewById(AppResources.ViewIds.cc_title_chips);
								clearCcChips();
								for( String id : (ArrayList<String>) ccTeamIds) {
									addProjectChip2(chipGroup, id);
								}
								ccEmptyText.setVisibility(View.INVISIBLE);
								chipGroup.setVisibility(View.VISIBLE);

							}
						}
					}

					// The full description is fetched again when the network is available. The
					// progress dialog is shown first, and its id "2" is what the response handler
					// dismisses.
					setAttachments(post.attachments);
					hasTitle = !post.getName().isEmpty();

					if (Utility.isNetworkAvailable((Context)activityRef.get())) {
						ProgressDialogHandler.show((FragmentActivity)activityRef.get(), getString(R.string.processing_str), true, false, "2");
						RequestUtility.sendPostDescriptionRequest((ICacheModifiedListener)activityRef.get(), postId);
					}
					updateActionButtonState();
				}

				if (post.featuredImageUrl != null && !post.featuredImageUrl.isEmpty())
					featuredImagePath = post.featuredImageUrl;
			}

		}
		setupComposeTextWatchers();

		// Alert posts have no team selector and no CC row. The character counter is refreshed
		// because alerts have a length limit.
		if (isAlertPost2) {
			findViewById(AppResources.ViewIds.team_people_selector_layout).setVisibility(View.GONE);
			findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);

			findViewById(AppResources.ViewIds.cc_layout).setVisibility(View.GONE);
			updateRemainingChars();

			if(alertTemplate != null) {
				// The template title is used only when isAlertPost is set. The description is HTML
				// and is loaded as rich text.
				titleEditText.setText(isAlertPost ? alertTemplate.getName() : "");
				titleEditText.setSelection(titleEditText.length());

				messageInput.fromHtml(alertTemplate.getDescription());
				classBadgeColors = alertTemplate.getIconProperties();
				// An icon value of "000" means no badge, so it is stored as empty.
				if (classBadgeColors.equals("000")) {
					classBadgeColors = "";
				}
				featuredImagePath = alertTemplate.getImageurl();
			}
		}

		// Runs last so that a saved unsent message overrides the prefilled text above.
		restoreLastComposeMessage();
	}

	/**
	 * HTML is returned only when team mentions are supported and rich text is on. Otherwise the
	 * spans are flattened to plain text.
	 */
	public final String getMessageText() {
		return teamMentionFlag && messageInput.isRichTextEnabled() ? messageInput.getHtml() : UiUtility.getTextFromSpan(messageInput.getText());
	}

	/**
	 * Switches the screen to a company-wide post. It clears team, people and idea campaign
	 * selections and hides the chip row.
	 */
	public final void setupCompanyPost() {
		showPeopleSelection();

			((TextView) findViewById(AppResources.ViewIds.notify_followers_switch)).setText(getString(R.string.str_notify_follower));
			final String[] list = Utility.createOptions((Context)activityRef.get(),false);
			// The second option is preselected when more than one exists. For example, with 2
			// options index 1 is chosen, and with 1 option index 0.
			onShareTargetChanged(list.length > 1 ? 1 : 0, list);
		ideaCampId             = null;
		clearAllSelections();
		updateIdeaCampaignTitle("");
		findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.GONE);
	}
}
