package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chinalwb.are.AREditText;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.ui.picker.SelectProjectDialog;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.exoplyer2.StreamingView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import ms.imfusion.model.MModel;

/**
 * Compose screen for posts, questions, polls and direct messages. It keeps the chosen team or
 * teams, recipients, attachments and post settings, and reacts to picker, upload and push
 * callbacks.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements
		View.OnClickListener,IPushNotifier, IFileUploadListener,SelectPeopleCallBack, SelectProjectCallBack {

	public WeakReference activityRef;
	public Project selectedProject;
	public EngageUser selectedUser;
	public Dialog dialog;
	public RelativeLayout ccLayout;
	public ArrayList selectedUsers;
	public boolean isLoaded;
	public String projectId;
	public AwardSubCategoryModel awardSubCategory;
	public String awardCategoryId;
	public LinearLayout attachmentLayout;
	public MentionMultiAutoCompleteTextView messageInput;
	public boolean isDirectMessage;
	public TextView audioCurrentTimeView;
	public boolean isEditMode;
	public TextView audioTotalTimeView;
	public int feedType;
	public boolean isRestored;
	public Feed feed2;
	public String ackMsg;
	public String ackTitle;
	protected boolean announcement;
	protected Date archiveDateObj;
	public MAUploadModel uploadModel;
	public AutoCompleteTextView autoCompleteInput;
	public Comment pendingComment;
	protected Date expireOnDate;
	public String postType;
	public Bundle extras;
	public MAToolBar headerBar;
	protected boolean isArchivePost;
	protected boolean isSchedule;
	protected boolean isVoiceEnable;
	public MentionPickerAdapter mentionPickerAdapter;
	protected boolean mustRead;
	protected String mustReadAckOption;
	public RelativeLayout guestInfoLayout;
	public boolean showGuestWarning;
	public Post post;
	public boolean canShowCc;
	protected Date scheduleDateObj;
	public String templatename;
	public AppCompatDialog optionsDialog;
	public PopupWindow popupWindow;
	/**
	 * -1 means no team chip is selected yet. setupQuestionMode sets it to 0 before applying a real
	 * team id.
	 */
	public int selectedIndex = -1;
	/**
	 * Attachments are kept in separate source lists. removeAttachment merges them into
	 * galleryItems, which is what the attachment grid shows.
	 */
	public final ArrayList imageAttachments = new ArrayList<>();
	public final ArrayList cameraAttachments = new ArrayList<>();
	public final ArrayList documentAttachments = new ArrayList<>();
	public final ArrayList galleryItems = new ArrayList<>();
	protected boolean commentsEnabled = true;
	protected String expireOption = "N";
	public Bundle savedState = null;
	public boolean guestInfoDismissed = false;
	public boolean isCcAllowed = false;
	public boolean isPosting = false;
	public Boolean isPrivatePost;
	public boolean allowTeamMention;
	public ArrayList taggedUsers;
	public boolean isDraft;
	public boolean isShared;
	public boolean isEditPost;
	public boolean isMentionPost;
	public String postCategory;
	public String featuredImagePath;
	public Boolean hasPendingSchedule;
	public Boolean isAllSharePending;
	public int launchRequestCode;
	public boolean isAckPost;
	public boolean fromTemplateAttachment;
	public final Handler uiHandler;
	public boolean isAudioPlaying;
	public TextView audioTitleView;
	public ImageView audioPlayIcon;
	public SeekBar audioSeekBar;
	public String audioFilePath;
	public String hashtagList;
	public String expireDays;
	public boolean isAckTitleEnabled;
	public String categoryId;
	public boolean hideVisibilityOptions;
	public boolean hasGuestEnabledTeam;
	public final ActivityResultLauncher pickerLauncher;
	public boolean isCcPickerShown;
	public boolean isTeamSelected;
	public ArrayList projectIds;
	public final ArrayList pendingItems;

	/**
	 * copies the post settings of the screen into the feed object
	 */
	public final void applyPostSettingsToFeed() {
		feed2.areCommentsEnabled = commentsEnabled;
		feed2.isCompanyMustRead = mustRead;
		feed2.mustReadAckOption = mustReadAckOption;
		// The single announcement flag drives both the team and the company announcement fields on
		// the feed.
		feed2.isAnnouncement = feed2.isCompanyAnnouncement = announcement;
		feed2.expireOption = expireOption;
		// Dates that were never chosen are still passed to formatDate, so a null Date must be
		// handled there.
		feed2.expireOn = formatDate(expireOnDate);
		feed2.expireAfterDays = expireDays;
		feed2.isPostVoiceEnabled = isVoiceEnable;
		// Scheduling is stored in isSad, and the schedule date and time are split across
		// feedEventStartDate and pollCloseTime. When isSchedule is false, both are forced to empty
		// strings rather than left with stale values.
		feed2.isSad = isSchedule;
		// Counts as a template post when it came from a template attachment or when a template
		// name is set.
		feed2.isWow = fromTemplateAttachment || templatename != null;
		feed2.feedEventStartDate = isSchedule ? formatDate(scheduleDateObj) : "";
		feed2.icon_url = formatDate(archiveDateObj);
		feed2.isFeedArchived = isArchivePost;
		feed2.pollCloseTime = isSchedule ? formatTime(scheduleDateObj) : "";
		feed2.isEdited = isEditPost;
		final MModel postModel = post;
		if (postModel != null) {
			// While editing an existing post, its id is carried over. Otherwise the id is
			// explicitly emptied so an earlier value cannot leak into a new post.
			feed2.feedEventID = postModel.id;
		} else {
			feed2.feedEventID = "";
		}
		feed2.isMention = isMentionPost;
		feed2.postCategories = postCategory;
		feed2.featuredImageUrl = featuredImagePath;
		if (isAckPost && isAckTitleEnabled) {
			// The acknowledgement title is copied here only for acknowledgement posts whose title
			// is enabled. feedRawTitle below receives it in every case.
			feed2.quizSurveyIconProperties = ackTitle;
		}
		feed2.feedRawTitle = ackTitle;
		feed2.ideaCampTitle = ackMsg;
		feed2.hashtagModelList = hashtagList;
	}

	@Override
	public void UIStale(int viewType)
	{
		// Only view types 340 and 680 are handled here. They go to mHandler as message 1, with the
		// view type as arg1 and 3 as arg2. Every other type falls through to the base class.
		if(viewType==340 || viewType==680)
			mHandler.sendMessage(mHandler.obtainMessage(1, viewType, 3));
		else
			super.UIStale(viewType);
	}

	/**
	 * Applies a team choice to the compose UI. It resolves the project, builds the guest-user
	 * warning, and sets the To/CC/settings controls according to the compose mode stored in the
	 * message input's tag.
	 */
	public final void applyProjectSelection(String selectedId) {
	    // Reset first, because both the single-team and multi-team passes below can only ever set
	    // it to true.
	    hasGuestEnabledTeam = false;
	    String guestStr;

	    // Fetch project from cache, fall back to the search list
	    if ((selectedProject = MATeamsCache.getProject(selectedId)) == null) {
	        // Teams found only through search are not in the main cache, so the search list is the
	        // fallback. If neither source has the id, the UI takes the else branch at the bottom.
	        selectedProject = MATeamsCache.getProjectFromSearchList(selectedId);
	    }

	    // Build guest users message for single project
	    if (selectedProject != null) {
	        if (selectedProject.hasGuestUsers && !Engage.isGuestUser && showGuestWarning) {
	            guestStr = String.format(getString(R.string.str_has_guest_users), selectedProject.name);
	        } else {
	            guestStr = "";
	        }
	        if (selectedProject.isGuestEnabled) hasGuestEnabledTeam = true;
	        if (selectedProject.teamType == 3) hideVisibilityOptions = true;
	    } else {
	        guestStr = "";
	    }

	    // Build guest users message for multiple projects
	    if (projectIds != null && projectIds.size() > 1) {
	        ArrayList<String> names = new ArrayList<>();
	        for (String id : (ArrayList<String>) projectIds) {
	            Project p = MATeamsCache.getProject(id);
	            if (p == null) p = MATeamsCache.getProjectFromSearchList(id);

	            if (p != null) {
	                if (p.hasGuestUsers && !Engage.isGuestUser && showGuestWarning) names.add(p.name);
	                if (p.isGuestEnabled) hasGuestEnabledTeam = true;
	            }
	        }
	        if (!names.isEmpty()) {
	            guestStr = String.format(getString(R.string.str_has_guest_users), TextUtils.join(", ", names));
	        }
	    }

	    // Handle UI updates if project exists
	    if (selectedProject != null) {
	        int composeTag = Utility.getViewTag(messageInput);
	        // Compose mode is read from the view tag set on messageInput, such as
	        // R.string.str_ask_a_question in setupQuestionMode.
	        if (composeTag == R.string.str_write_a_post) {
	            ((TextView) findViewById(AppResources.ViewIds.to_text_view))
	                    .setText(getString(R.string.share_with_format, ":"));
	            refreshProjectChips();
	        } else {
	            findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.VISIBLE);
	            findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.VISIBLE);
	            refreshProjectChips();
	        }

	        if (autoCompleteInput != null) {
	            updateRecipientVisibility(autoCompleteInput);
	        }

	        if (composeTag != R.string.share_an_update && composeTag != R.string.str_ask_a_question) {
	            findViewById(AppResources.ViewIds.plus_icon).setVisibility(View.GONE);
	        } else {
	            ((TextView) findViewById(AppResources.ViewIds.to_text_view))
	                    .setText(getString(R.string.share_with_format, ":"));
	        }

	        boolean isPostCompose = composeTag == R.string.str_write_a_post || composeTag == R.string.post_an_idea;

	        if (isPostCompose) {
				guestInfoLayout.setVisibility(View.GONE);
	            updateIdeaCampaignTitle("");
	            projectId = selectedProject.id;

	            if (composeTag == R.string.str_write_a_post) {
	                if (!selectedProject.isSecret && !Engage.isGuestUser) {
	                    // The CC button is shown only when CC is allowed and the CC layout is not
	                    // already open, so it does not duplicate an open CC row.
	                    if (canShowCc && ccLayout.getVisibility() != View.VISIBLE) {
	                        findViewById(AppResources.ViewIds.cc_btn).setVisibility(View.VISIBLE);
	                    }
	                } else {
	                    findViewById(AppResources.ViewIds.cc_btn).setVisibility(View.GONE);
	                }
	            } else if ((composeTag == R.string.share_an_update || composeTag == R.string.str_ask_a_question)
	                    && isCcAllowed && ccLayout.getVisibility() != View.VISIBLE) {
	                findViewById(AppResources.ViewIds.cc_btn).setVisibility(View.VISIBLE);
	            }

	            // Guest users drop any saved compose state when a team is applied.
	            if (Engage.isGuestUser) savedState = null;
	        } else if (composeTag == R.string.str_create_a_poll) {
	            findViewById(AppResources.ViewIds.plus_icon).setVisibility(View.GONE);
	        } else if (hasGuestEnabledTeam && !Engage.isGuestUser) {
	            // For share and question modes with a guest-enabled team, the header is rebuilt so
	            // the send action reads "Share".
	            isTeamSelected = true;
	            if (composeTag == R.string.share_an_update || composeTag == R.string.str_ask_a_question) {
	                findViewById(AppResources.ViewIds.settings_icon).setVisibility(View.VISIBLE);
	                if (composeTag == R.string.share_an_update) {
	                    headerBar.removeAllActionViews();
	                    headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_share),
	                            (View.OnClickListener) activityRef.get());
	                }
	            }
	        } else {
	            if (composeTag == R.string.share_an_update && headerBar.getActionBtnTextByTag(R.string.fa_cog) == null) {
	                findViewById(AppResources.ViewIds.settings_icon).setVisibility(View.VISIBLE);
	            }
	            isTeamSelected = true;
	            // Team mentions are forced on when guest warnings apply and forced off for guest
	            // users. Otherwise they are allowed only for update and question post types.
	            if (selectedProject.hasGuestUsers && !Engage.isGuestUser && showGuestWarning) {
	                allowTeamMention = true;
	            } else if (Engage.isGuestUser) {
	                allowTeamMention = false;
	            } else {
	                getString(R.string.str_ask_a_question);
	                // postType must be non-null on this path, because equals is called on it
	                // directly.
	                allowTeamMention = postType.equals(getString(R.string.share_an_update))
	                        || postType.equals(getString(R.string.str_ask_a_question));
	            }
	        }

	        if (!guestStr.isEmpty() && !Engage.isGuestUser && showGuestWarning) {
	            // The guest warning is shown only after a team is selected and only if the user
	            // has not dismissed it.
	            if (isTeamSelected && !guestInfoDismissed) {
	                ((TextView) guestInfoLayout.findViewById(AppResources.ViewIds.guest_team_info_view)).setText(guestStr);
	                guestInfoLayout.setVisibility(View.VISIBLE);
	            } else {
	                guestInfoLayout.setVisibility(View.GONE);
	            }
	        } else {
	            guestInfoLayout.setVisibility(View.GONE);
	        }
	    } else {
	        findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.VISIBLE);
	        findViewById(AppResources.ViewIds.to_layout_divider).setVisibility(View.VISIBLE);
	        // keep only the last child of the chip group
	        final ChipGroup chipGroup = findViewById(AppResources.ViewIds.inputChipGroup);
	        // With no project resolved, every chip except the last is cleared, so one chip always
	        // remains in the group.
	        while (chipGroup.getChildCount() > 1) {
	            chipGroup.removeViewAt(0);
	        }
	        guestInfoLayout.setVisibility(View.GONE);
	    }

	    // With no team ids at all, the guest warning is hidden regardless of the branches above.
	    if (projectIds == null || projectIds.size() == 0) {
	        guestInfoLayout.setVisibility(View.GONE);
	    }
	}

	public final void openAttachment(Attachment attachment) {
		final boolean isVideo = FileUtility.isVideoAttachment(attachment);
		final boolean isImage = attachment.previewURL != null && FileUtility.isImageExtension(attachment.name);

		// Video, streamable and audio attachments open in the streaming player. The mobile video
		// URL is preferred, with the plain url as the fallback.
		if (isVideo || Utility.canStreamVideo(attachment) || FileUtility.isAudio(attachment.name)) {
			final Intent intent = new Intent(getApplicationContext(), StreamingView.class);
			final String downloadURL = (attachment.videoURLMobile == null) ? attachment.url : attachment.videoURLMobile;
			intent.putExtra("url", downloadURL);
			intent.putExtra("streamingUrl", attachment.mobileStreamingUrl);
			intent.putExtra("videoURL", attachment.videoURL);
			intent.putExtra("content_type", attachment.contentType);
			intent.putExtra("file_name", attachment.name);
			if (FileUtility.isAudio(attachment.name)) {
				intent.putExtra("isAudio", true);
			}
			// Marks that a child screen is being launched on purpose. The base class checks this
			// flag.
			isActivityPerformed = true;
			startActivity(intent);
		} else if (isImage) {
			final Intent intent = new Intent(getApplicationContext(), ImagePageViewerActivity.class);
			intent.putExtra("name", attachment.name);
			intent.putExtra("image_url", attachment.previewURL);
			intent.putExtra("fromChat", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			isActivityPerformed = true;
			startActivity(intent);
		}
	}

	public final void showPostSummary(final Boolean isProject) {
		Utility.hideKeyboard(this);
		headerBar.removeAllActionViews();
		headerBar.setActivityName(
				String.format(getString(R.string.str_post_summary), getString(R.string.str_post_as)), 
				(AppCompatActivity) activityRef.get(),
				true);
		final Fragment postSummaryFragment = PostSummaryFragment.Companion.getInstance();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isProjectFeed", isProject);
		// The announcement permission is passed only when a team is selected. Otherwise the
		// fragment gets no such key.
		if(selectedProject != null)
			bundle.putBoolean("canPostAnnouncement", selectedProject.canPostAnnouncement);
		postSummaryFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(AppResources.ViewIds.blog_setting_container, postSummaryFragment, "PostSummaryFragment").commit();
	}

	/*
	 * showCcTeamPicker() displays the team selector for the CC teams,
	 * leaving out the currently selected project
	 */
	public final void showCcTeamPicker() {
		final SelectProjectDialog selectProjectDialog = new SelectProjectDialog();
		final Bundle bundle = new Bundle();
		bundle.putInt("action", 100);
		bundle.putString("whichTeam", "TEAM");
		// The current team is excluded so it cannot also be picked as a CC team.
		bundle.putBoolean("CC_TEAM", true);
		final MModel projectModel = selectedProject;
		if(projectModel != null)
			bundle.putString("excludeProjectID", projectModel.id);
		selectProjectDialog.setArguments(bundle);
		selectProjectDialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
		isCcPickerShown = true;
	}

	public final void handleSendOrFinish() {
		// A result is reported only when a request code was used to launch this screen, with -1
		// meaning no caller is waiting for one.
		if (launchRequestCode != -1) {
			setResult(RESULT_OK);
		}

		// While scheduled or all-share sends are still pending, the screen stays open and shows a
		// loader instead of finishing. Both Boolean fields are unboxed here, so neither may be
		// null.
		if (hasPendingSchedule) {
			headerBar.showProgressLoaderInUI();
		} else if (isAllSharePending) {
			headerBar.showProgressLoaderInUI();
		} else
			clearSelectionAndFinish();
	}

	public final void removeAttachment(CustomGalleryItem attachmentCustom) {
		// Remove the image from combination list.
		final ArrayList resultantList = new ArrayList<>();

		// The item is removed from whichever source list holds it. Then the grid list is rebuilt
		// in the order camera, image, document and re-sorted by updated time.
		if (imageAttachments.size() > 0) {
			imageAttachments.remove(attachmentCustom);
		}

		if (cameraAttachments.size() > 0) {
			cameraAttachments.remove(attachmentCustom);
		}

		if (documentAttachments.size() > 0) {
			documentAttachments.remove(attachmentCustom);
		}

		if (cameraAttachments.size() > 0) {
			resultantList.addAll(cameraAttachments);
		}

		if (imageAttachments.size() > 0) {
			resultantList.addAll(imageAttachments);
		}

		if (documentAttachments.size() > 0) {
			resultantList.addAll(documentAttachments);
		}

		Cache.getInstance().sortListByUpdatedTime(resultantList);

		// update the gallery list
		galleryItems.clear();
		galleryItems.addAll(resultantList);

		// Removing the attachment from processing and pending queue
		if (uploadModel != null) {
			uploadModel.removeAttachment(attachmentCustom);

			// Status 0 means the upload model is still at the picked stage. Only then is the
			// attachment also removed from the queue manager's picked model.
			if (uploadModel.status == 0) {
				MAUploadModelQManager.getInstance().removeAttachmentFromPickedModel(attachmentCustom);
			}
		}

		// The attachment is removed from the feed when one exists. Only otherwise is it removed
		// from the pending comment.
		if (feed2 != null) {
			feed2.attachments.remove(attachmentCustom.attachmemt);
		}
		else if(pendingComment != null)
		{
			pendingComment.attachments.remove(attachmentCustom.attachmemt);
		}

		if (resultantList.size() <= 0) {
			findViewById(AppResources.ViewIds.share_attachment_item).setVisibility(View.GONE);
		}

		// refresh the grid view
		refreshAttachmentViews();
		updateActionButton(false, false);

		// The global selected count is kept equal to the rebuilt gallery list.
		Cache.SELECTED_ATTACHMENT_COUNT = galleryItems.size();
	}

	public final void launchCamera() {
			final Intent cameraIntent = KUtility.INSTANCE.getCameraIntent((Context) activityRef.get());
			cameraIntent.putExtra("fromCompose", true);
			// Video templates and story collection requests open the camera on the front lens with
			// mode 2.
			if(templatename != null && templatename.equalsIgnoreCase("video")) {
				cameraIntent.putExtra("cameraFront", true);
				cameraIntent.putExtra("mode", 2);
			}else if(postType != null && postType.equalsIgnoreCase("STORY_COLLECTION_REQUEST")){
				cameraIntent.putExtra("cameraFront", true);
				cameraIntent.putExtra("mode", 2);
			}
			isActivityPerformed = true;
			// Request code 8 identifies this camera result when it returns.
			startActivityForResult(cameraIntent, 8);
	}

	public final void collectSelectedUsers()
	{
		// Takes the users that a picker left in the shared selection map, then clears the map and
		// sets it to null so the same selection is not consumed twice. If the map is already null,
		// selectedUsers is left unchanged.
		final HashMap<String, Object> messages = Cache.selectionMap;
		if (null != messages) {
			final Iterator<Object> itr = messages.values().iterator();
			selectedUsers = new ArrayList<>();
			EngageUser user;

			while (itr.hasNext()) {

				user = (EngageUser) itr.next();

				if (isUserUnselected(user)) {
					selectedUsers.add(user);
				}
			}

			Cache.selectionMap.clear();
			Cache.selectionMap = null;
		}
	}

	public final void switchToPlainTextMode() {
		AREditText.stopMonitor();
		findViewById(AppResources.ViewIds.rich_text_icon)
				.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), AppResources.drawable.theme_ring));
		((TextView) findViewById(AppResources.ViewIds.rich_text_icon))
				.setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.theme_color));

		if (getResources().getBoolean(AppResources.bool.isAndrewsApp))
            ((TextView) findViewById(AppResources.ViewIds.rich_text_icon))
                    .setTextColor(ContextCompat.getColor((Context) activityRef.get(), AppResources.color.white));

		((MentionMultiAutoCompleteTextView) findViewById(AppResources.ViewIds.compose_msg)).setRichTextEnabled(false);

		final PulsePreferencesUtility preferencesUtility = PulsePreferencesUtility.INSTANCE;
		final SharedPreferences sp = preferencesUtility.get(this);
		final SharedPreferences.Editor spEditor = sp.edit();

		// The rich-text preference is written only for direct messages. apply() is still called in
		// every case.
		if(isDirectMessage)
			spEditor.putBoolean("richTextSelectedByUser", true);

		findViewById(AppResources.ViewIds.footer_inner_layout).setVisibility(View.VISIBLE);
		findViewById(AppResources.ViewIds.richTextBar).setVisibility(View.GONE);
		spEditor.apply();
	}

	public final void showSelectPeopleDialog(final String action) {
		isActivityPerformed = true;
		final SelectPeopleDialog selectPeopleDialog = new SelectPeopleDialog();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("removeSelfUser", true);
		bundle.putBoolean("removeGuestUser", true);
		bundle.putString("COUNT", action);
		selectPeopleDialog.setArguments(bundle);
		selectPeopleDialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
	}

	/**
	 * Switches the screen to question mode and tags the input with str_ask_a_question, which
	 * applyProjectSelection reads. The tag is set before addProjectId and applyProjectSelection
	 * run so that they see the correct mode.
	 */
	public final void setupQuestionMode(String projectId_) {
		showToLayout();
		updateHeader(getString(R.string.str_ask_a_question), true);

		ccLayout.setVisibility(View.GONE);
		attachmentLayout.setVisibility(View.GONE);

		guestInfoLayout.setVisibility(View.GONE);

		findViewById(AppResources.ViewIds.direct_msg_hint_container).setVisibility(View.GONE);

		updateGifLayout(false);

		resetComposeState();

		findViewById(AppResources.ViewIds.settings_icon).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.compose_layout).setVisibility(View.VISIBLE);

		findViewById(AppResources.ViewIds.upload_file_layout).setVisibility(View.GONE);
		messageInput.setHint(getString(R.string.enter_your_question_here));
		messageInput.setTag(R.string.str_ask_a_question);
		findViewById(AppResources.ViewIds.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());
		showFooter();

		if (isCcAllowed) {
			findViewById(AppResources.ViewIds.cc_btn).setOnClickListener(new ShareScreenClickListener(this, 8));
			findViewById(AppResources.ViewIds.cc_plus_icon).setOnClickListener(new ShareScreenClickListener(this, 9));
		}
		addProjectId(projectId_);

		if (projectId_ != null) {
			// "-1" stands for no specific team, so team resolution is skipped and only the mention
			// flag is refreshed.
			if (projectId_.equals("-1")) {
				guestInfoLayout.setVisibility(View.GONE);

				if(mentionPickerAdapter != null) updateMentionPickerFlag();
			} else {
				selectedIndex = 0;
				applyProjectSelection(projectId_);
				
				if(mentionPickerAdapter != null) updateMentionPickerFlag();
			}
		} else {
			// check guest user
			if (Engage.isGuestUser) {
				guestInfoLayout.setVisibility(View.GONE);
				
				if(mentionPickerAdapter != null) updateMentionPickerFlag();

			} else {
				// With no team and a non-guest user, team mentions are turned off.
				if(mentionPickerAdapter != null)  mentionPickerAdapter.setTeamMentionFlag(false);
			}
		}

		// An existing feed's message is loaded only when it is non-empty, so an empty draft does
		// not overwrite the input.
		if (feed2 != null &&  feed2.feedMessage != null && feed2.feedMessage.length() > 0) {
			messageInput.setText(feed2.feedMessage);
		}

		messageInput.setAdapter(mentionPickerAdapter);

		findViewById(AppResources.ViewIds.footer_inner_layout)
				.setVisibility(View.VISIBLE);

		resetComposeView();

		setupComposeTextWatchers();
		hideTeamSelectorIfDisabled();

		updateFooterState();
		restoreLastComposeMessage();
	}
}
