package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener,
        SelectPeopleCallBack, SelectProjectCallBack {

    public WeakReference activityRef;
    public String messageText;
    public RelativeLayout ccLayout;
    public ArrayList selectedUsers;
    public TextView ccEmptyText;
    public Feed feed;
    public boolean isAwardMode;
    public boolean isGreeting;
    public Comment comment;
    public String projectId;
    public String ideaCampId;
    public MentionMultiAutoCompleteTextView messageInput;
    public AppCompatDialog discardDialog;
    public boolean isDirectMessage;
    public TextView headerTextView;
    public int feedType;
    public Feed pendingFeed;
    public boolean isAwardPending;
    public MAUploadModel uploadModel;
    public Comment pendingComment;
    public String postType;
    protected boolean isSchedule;
    public Post post;
    public AutoCompleteTextView ccAutoComplete;
    public boolean allowAttachments;
    public boolean hideVisibilityOptions;
    public HashTagChooserFragment hashTagFragment;
    public final ArrayList addedMediaItems = new ArrayList<>();
    public final ArrayList addedFileItems = new ArrayList<>();
    public final ArrayList selectedItems = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public String oldFolderId = "";
    public boolean isDirty = false;
    public boolean isEditing = false;
    public boolean isAlertPostPending = false;
    public boolean isDraft = false;
    public int mediaPickerMode;
    public boolean isDraftPost;
    public boolean isDraftWiki;
    public boolean isShareStory;
    public boolean isRecipientsSet;
    public String draftId;
    public String featuredImagePath;
    public Boolean isBlogSettingOpen;
    public Boolean hasPendingSchedule;
    public Boolean isAckOptional;
    public Boolean isAllSharePending;
    public boolean isAlertPost;
    public boolean isDeliveryModePending;
    public HashMap<String, String> deliveryModeList;
    public boolean hasChips;
    public boolean hasPendingSave;
    public final Vector pendingUploads;
    public boolean mightClickTopic;
    public final ActivityResultLauncher galleryLauncher;
    public final ActivityResultLauncher pickerLauncher;
    public boolean isTeamSelected;
    public String bundleMessage;
    public String postCategory;
    public final ArrayList attachmentList;
    public ArrayList projectIds;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;
    public final ArrayList selectedPeople;

    public final void showFooter() {
        findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.attachment_layout).setVisibility(View.GONE);
        findViewById(R.id.camera_layout).setVisibility(View.GONE);
        findViewById(R.id.audio_rec_layout).setVisibility(View.GONE);
        findViewById(R.id.gallery_view_layout).setVisibility(View.GONE);
        updateGifLayout(true);
    }

    public final void clearSelectionAndFinish() {
        // Compose selections are held in static caches, so they are cleared before finishing or
        // they would carry over into the next compose screen.
        Cache.selectedPostCategory.clear();
        Cache.selectedPostHashtags.clear();
        isActivityPerformed = true;
        finish();
    }

    public final void removeAttachments(ArrayList list) {
        // Nothing is done when the list is empty or no upload model exists. Once an upload model
        // exists, pendingFeed or pendingComment must be non-null for the matching modelType.
        if (list.size() > 0 && uploadModel != null) {
            uploadModel.removeAttachment(list);
            // A status of 0 means the model is still in the picked queue, so the attachment is
            // also taken out of the queue manager.
            if (uploadModel.status == 0) {
                MAUploadModelQManager.getInstance().removeAttachmentFromPickedModel(uploadModel);
            }
            // Each item's attachment is removed from the pending feed or comment that matches the
            // model type. Any other model type only has its upload model updated.
            for (CustomGalleryItem item : (ArrayList<CustomGalleryItem>) list) {
                if (uploadModel.modelType.equals("Feed")) {
                    pendingFeed.attachments.size();
                    pendingFeed.attachments.remove(item.attachmemt);
                    pendingFeed.attachments.size();
                } else if (uploadModel.modelType.equals("Comment")) {
                    pendingComment.attachments.size();
                    pendingComment.attachments.remove(item.attachmemt);
                    pendingComment.attachments.size();
                }
            }
        }
    }

    public final void showDiscardDialog() {
        // The award and schedule flags are reset before the dialog opens, so a cancelled send does
        // not leave them set.
        isAwardPending = true;
        isAckOptional = hasPendingSchedule = Boolean.FALSE;
        // The DM draft path applies only to feed type 0 whose post type is the direct-message
        // label, and only when topic-based DMs are on or this is a draft. Here yes and no both
        // carry the DM draft tag instead of the discard tag.
        boolean isDM = (ConfigurationCache.dmTopicBaseEnabled || isDraft) && feedType == 0
                && postType != null && postType.equals(getString(R.string.send_direct_messages));

        int messageId;
        // Feed types 217 and 218 use the cancel-edit message whatever isDM is.
        if (feedType == 217 || feedType == 218) {
            messageId = R.string.str_cancel_edit_text;
        } else {
            messageId = isDM ? R.string.str_dm_save_as_draft : R.string.str_discard_text;
        }
        AppCompatDialog dialog = UiUtility.getDialogBoxForDiscart((Activity) activityRef.get(),
                (View.OnClickListener) activityRef.get(), isDM ? R.string.str_dm_draft_list : R.string.discard, messageId);

        discardDialog = dialog;
        if (isDM) {
            discardDialog.findViewById(R.id.signout_yes_btn_id).setTag("TAG_DISCARD_DM_DRAFT");
            discardDialog.findViewById(R.id.signout_no_btn_id).setTag("TAG_DISCARD_DM_DRAFT");
        } else {
            discardDialog.findViewById(R.id.signout_yes_btn_id).setTag("TAG_Discard");
            discardDialog.findViewById(R.id.signout_no_btn_id).setTag("TAG_Discard");
        }

        // Only 13.2 servers get the save-as-draft layout for posts and wikis. All other cases fall
        // through to a horizontal two-button row with a 20dp gap.
        if (Utility.isServerVersion13_2((Context) activityRef.get()) && postType != null) {
            if (postType.equals(getString(R.string.str_write_a_post))) {
                ((TextView) discardDialog.findViewById(R.id.signout_yes_btn_id)).setText(getString(R.string.str_dm_save_as_draft));
                discardDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                // For a new post, the no button is hidden and the cancel button discards it. The
                // yes button reads schedule rather than save when scheduling is on.
                if (post == null) {
                    if (isSchedule) {
                        ((TextView) discardDialog.findViewById(R.id.signout_yes_btn_id)).setText(getString(R.string.str_schedule));
                    }
                    discardDialog.findViewById(R.id.signout_no_btn_id).setVisibility(View.GONE);
                    ((TextView) discardDialog.findViewById(R.id.cancel)).setText(R.string.discard);
                } else if (post.isScheduled) {
                    ((TextView) discardDialog.findViewById(R.id.message_txt)).setText(R.string.str_schedule_post);
                    ((TextView) discardDialog.findViewById(R.id.signout_no_btn_id)).setText(getString(R.string.str_discard_draft));
                    ((TextView) discardDialog.findViewById(R.id.title)).setText(getString(R.string.str_schedule));
                    ((TextView) discardDialog.findViewById(R.id.signout_yes_btn_id)).setText(getString(R.string.str_schedule));
                } else {
                    ((TextView) discardDialog.findViewById(R.id.signout_no_btn_id)).setText(getString(R.string.str_discard_draft));
                }
                // This flag is set whenever the post dialog opens, even if the user then cancels,
                // and later headers read it to show the edit-post title.
                isDraftPost = true;
            } else if (postType.equals(getString(R.string.create_a_wiki))) {
                ((TextView) discardDialog.findViewById(R.id.message_txt)).setText(R.string.str_cancel_edit_text);
                ((TextView) discardDialog.findViewById(R.id.signout_yes_btn_id)).setText(getString(R.string.str_dm_save_as_draft));
                discardDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                if (post == null) {
                    discardDialog.findViewById(R.id.signout_no_btn_id).setVisibility(View.GONE);
                    ((TextView) discardDialog.findViewById(R.id.cancel)).setText(R.string.discard);
                } else {
                    ((TextView) discardDialog.findViewById(R.id.signout_no_btn_id)).setText(getString(R.string.str_discard_draft));
                }
                isDraftWiki = true;
            } else {
                LinearLayout linearLayout = (LinearLayout) discardDialog.findViewById(R.id.signout_btn_layout);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) discardDialog.findViewById(R.id.signout_no_btn_id).getLayoutParams();
                layoutParams.rightMargin = UiUtility.dpToPx((Context) activityRef.get(), 20.0F);
            }
        } else {
            LinearLayout linearLayout = (LinearLayout) discardDialog.findViewById(R.id.signout_btn_layout);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) discardDialog.findViewById(R.id.signout_no_btn_id).getLayoutParams();
            layoutParams.rightMargin = UiUtility.dpToPx((Context) activityRef.get(), 20.0F);
        }
        discardDialog.show();
    }

    public final void validateDeliveryMode() {
        int i = 0;
        // Counts the delivery modes whose value is "1". At least one must be on, or an error
        // dialog is shown and blog settings stay closed.
        for (String value : deliveryModeList.values()) {
            if (value.equals("1")) {
                i++;
            }
        }
        if (i == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
            builder.setTitle(getString(R.string.str_alert_label));
            builder.setMessage(getString(R.string.str_no_deliverymode_error));
            builder.setPositiveButton(getString(R.string.ok), new com.chinalwb.are.styles.g_2(15));
            UiUtility.showThemeAlertDialog(builder.create(), (Context) activityRef.get(), getString(R.string.str_alert_label));
        } else {
            if (isDraftPost) {
                updateHeader(getString(R.string.str_edit_post), true);
            } else {
                updateHeader(postType, true);
            }
            // A pending delivery-mode choice turns the post into an alert once a non-empty mode
            // list is confirmed.
            if (isDeliveryModePending && !deliveryModeList.isEmpty()) {
                isAlertPost = true;
                isDeliveryModePending = false;
            }
            showBlogSettings();
        }
    }

    public final void clearCcChips() {
        // The cc chip group always holds the autocomplete field as its last child, so more than
        // one child means at least one team chip is present; the field is saved and put back after
        // the other chips are removed.
        if (((ChipGroup) findViewById(R.id.cc_title_chips)).getChildCount() - 1 >= 1) {
            AutoCompleteTextView tempView = (AutoCompleteTextView) findViewById(R.id.ccAutoCompleteTextView);
            ((ChipGroup) findViewById(R.id.cc_title_chips)).removeAllViews();
            ((ChipGroup) findViewById(R.id.cc_title_chips)).addView(tempView);
        }
        findViewById(R.id.cc_btn).setVisibility(View.GONE);
    }

    public final void openFileChooser() {
        isActivityPerformed = true;
        Intent i = new Intent((Context) activityRef.get(), FileChooserView.class);

        ArrayList selectedFiles = new ArrayList<>();
        // Only gallery items whose mime type starts with "file" are passed back as preselected. A
        // story allows one file, so its earlier attachments are cleared and multiple selection is
        // turned off.
        if (galleryItems.size() > 0 && !isShareStory) {
            for (CustomGalleryItem item : (ArrayList<CustomGalleryItem>) galleryItems) {
                if (item.mimeType != null && item.mimeType.startsWith("file")) {
                    selectedFiles.add(item);
                }
            }
        }
        if (isShareStory) {
            clearAttachments();
        }
        i.putExtra("selected_list", selectedFiles);
        i.putExtra("isMultipleSelection", !isShareStory);
        i.putExtra("fromCompose", true);
        // The picked files come back through request code 8.
        startActivityForResult(i, 8);
    }

    public void setProgressUI(Attachment attachment) {
        Utility.setAttachmentUploadProgressUI(attachment, (LinearLayout) findViewById(R.id.container_layout),
                (View.OnClickListener) activityRef.get());
    }

    @Override
    public void setSelectedList(@NonNull ArrayList<EngageUser> engageUsers, int requestCode) {
        // Request code 112 loads the picked users into the existing selectedUsers list and builds
        // a specific-member bundle. That bundle is applied only in award mode after the form has
        // changed. Null users are skipped for the id list but are still copied into selectedUsers.
        if (112 == requestCode) {
            ArrayList<String> userIds = new ArrayList<>();
            Bundle bundle = new Bundle();
            for (EngageUser user : engageUsers) {
                if (user != null) {
                    userIds.add(user.id);
                }
            }
            bundle.putBoolean("allMember", false);
            bundle.putBoolean("specificMember", true);
            bundle.putStringArrayList("data", userIds);
            selectedUsers.clear();
            for (EngageUser user : engageUsers) {
                selectedUsers.add(user);
            }
            if (isAwardMode && isDirty) {
                applyBundleArguments(bundle);
            }
        } else {
            // For other request codes the caller's list replaces selectedUsers outright, so later
            // changes to either list are seen by both.
            selectedUsers = engageUsers;
            ArrayList selectedlist = new ArrayList<>();
            for (EngageUser user : engageUsers) {
                if (user != null) {
                    selectedlist.add(user.id);
                }
            }
            updateInputChips(selectedlist);
            if (feedType == 229) {
                findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
            }
            // In award mode with a team chosen, picking nobody falls back to all members of
            // projectId instead of an empty recipient group.
            if (engageUsers.isEmpty() && isAwardMode && isTeamSelected) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("allMember", true);
                bundle.putString("projectId", projectId);
                applyBundleArguments(bundle);
            } else {
                resetRecipientGroup((ChipGroup) findViewById(R.id.inputChipGroup));
            }
        }
    }

    @Override
    public void setSelectedProjectList(@NonNull ArrayList<Project> projects, boolean isCc) {
        // While the blog settings fragment is open, project picks go to it and none of the compose
        // fields here change. isBlogSettingOpen is a Boolean, so it must be set before this
        // callback runs.
        if (isBlogSettingOpen) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
            if (fragment != null) {
                ((BlogSettingFragment) fragment).setSelectedProjectList(projects, isCc);
            }
        } else if (!isCc) {
            projectIds.clear();
            for (Project project : projects) {
                projectIds.add(project.id);
            }
            // The first picked project becomes the current projectId. When it already matches,
            // projectId is reassigned only if more than one project was picked, which leaves the
            // value unchanged. With no projects picked, projectId becomes an empty string, not
            // null.
            if (projectIds != null && projectIds.size() > 0) {
                String newProjectId = (String) projectIds.get(0);
                if (newProjectId.equalsIgnoreCase(projectId)) {
                    if (projectIds != null && projectIds.size() > 1) {
                        projectId = newProjectId;
                    }
                } else {
                    projectId = newProjectId;
                }
            } else {
                projectId = "";
            }
            applyProjectSelection(projectId);
            ideaCampId = null;
            updateIdeaCampaignTitle("");
            findViewById(R.id.autoCompleteTextView).requestFocus();
            if (isAwardMode || isGreeting) {
                refreshRecipientsForProject();
            }
        } else {
            ccTeamIds.clear();
            for (Project project : projects) {
                ccTeamIds.add(project.id);
            }
            ccTeamNames = new ArrayList<>();
            // Choosing cc teams clears the primary projectId when the first picked project differs
            // from it, or when several projects are picked. With an empty cc list projectId is
            // always set to null.
            if (ccTeamIds != null && ccTeamIds.size() > 0 && projectIds.size() > 0) {
                if (((String) projectIds.get(0)).equalsIgnoreCase(projectId)) {
                    if (projectIds != null && projectIds.size() > 1) {
                        projectId = null;
                    }
                } else {
                    projectId = null;
                }
                ((TextView) findViewById(R.id.cc_plus_icon)).setText(R.string.fal_fa_users_medical);
                findViewById(R.id.cc_plus_icon).setVisibility(View.VISIBLE);
            } else if (ccTeamIds == null || ccTeamIds.size() == 0) {
                projectId = null;
                findViewById(R.id.cc_plus_icon).setVisibility(View.GONE);
            }
            int viewTag = Utility.getViewTag(messageInput);
            // Cc team chips are only rebuilt for these three compose kinds, and only while the cc
            // row is shown; in other cases only the ids and the icon change.
            if ((viewTag == R.string.str_write_a_post || viewTag == R.string.share_an_update
                    || viewTag == R.string.str_ask_a_question) && ccLayout.getVisibility() == View.VISIBLE) {
                if (ccTeamIds != null && !ccTeamIds.isEmpty()) {
                    ChipGroup chipGroup = (ChipGroup) findViewById(R.id.cc_title_chips);
                    clearCcChips();
                    // The old chips are cleared first so that repeated picks do not stack
                    // duplicate chips.
                    for (String teamId : (ArrayList<String>) ccTeamIds) {
                        addCcTeamChip(chipGroup, teamId);
                    }
                    ccEmptyText.setVisibility(View.INVISIBLE);
                    chipGroup.setVisibility(View.VISIBLE);
                } else {
                    clearCcChips();
                    ccEmptyText.setText("");
                    findViewById(R.id.cc_plus_icon).setVisibility(View.VISIBLE);
                }
            }
            if (ccTeamIds.isEmpty()) {
                ccAutoComplete.setHint(R.string.mangoprojects_display_name);
            }
            if (findViewById(R.id.ccAutoCompleteTextView).getVisibility() == View.VISIBLE) {
                findViewById(R.id.ccAutoCompleteTextView).clearFocus();
                messageInput.requestFocus();
            }
        }
    }

    public final void submitOrShowProgress() {
        // Sends straight away only when nothing is scheduled, no recipients step is pending and no
        // share-all is pending. Otherwise a progress dialog is shown while the pending work
        // finishes. isAllSharePending is a Boolean and must be set before this call.
        if (!isSchedule && !isRecipientsSet && !isAllSharePending) {
            handleSendOrFinish();
        } else {
            ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "0");
        }
    }

    public final void clearAllSelections() {
        selectedUsers.clear();
        projectIds.clear();
        ArrayList list = attachmentList;
        list.clear();
        Cache.selectedComposeUsers.clear();
        hasChips = false;

        // The last child of the input chip group is the autocomplete field; it is kept aside so
        // that removing every chip leaves the field in place and visible again.
        View autoCompleteView = (AutoCompleteTextView) ((ChipGroup) findViewById(R.id.inputChipGroup))
                .getChildAt(((ChipGroup) findViewById(R.id.inputChipGroup)).getChildCount() - 1);
        ((ChipGroup) findViewById(R.id.inputChipGroup)).removeAllViews();
        ((ChipGroup) findViewById(R.id.inputChipGroup)).addView(autoCompleteView);
        autoCompleteView.setVisibility(View.VISIBLE);
        ccTeamIds.clear();
        ccTeamNames.clear();
        clearCcChips();
        refreshAttachmentViews(list);
        findViewById(R.id.cc_btn).setVisibility(View.GONE);
    }

    public final void updateGifLayout(boolean z) {
        // The footer is hidden only when z is true and the GIF button is unavailable. When GIFs
        // are allowed the footer is always shown.
        if (Engage.isGIFEnabled && allowAttachments) {
            findViewById(R.id.gif_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gif_layout).setOnClickListener((View.OnClickListener) activityRef.get());
            findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gif_layout).setVisibility(View.GONE);
            if (z) {
                findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
            }
        }
    }

    public final void closeBlogSettings(BlogSettingFragment fragment) {
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
        if (fragment != null) {
            // A featured image already set is kept. The fragment's temp file is used only when
            // none is set and its path is not empty.
            if (featuredImagePath == null) {
                if (fragment.getTempFilePath() != null && !fragment.getTempFilePath().isEmpty()) {
                    featuredImagePath = fragment.getTempFilePath();
                }
            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        findViewById(R.id.blog_setting_container).setVisibility(View.GONE);

        if (isDraftPost) {
            updateHeader(getString(R.string.str_edit_post), true);
        } else {
            updateHeader(isAlertPost ? getString(R.string.str_create_an_alert) : postType, true);
        }

        // Cleared last so that project picks go back to this screen only after the fragment is
        // removed.
        isBlogSettingOpen = Boolean.FALSE;
    }

    public final void discardEditedPost() {
        ArrayList tempList = new ArrayList<>();
        // Media and file attachments added during this edit are removed from the upload model and
        // the pending item before the cached copies are dropped.
        if (addedMediaItems.size() > 0) {
            tempList.addAll(addedMediaItems);
        }
        if (addedFileItems.size() > 0) {
            tempList.addAll(addedFileItems);
        }
        if (tempList.size() > 0) {
            removeAttachments(tempList);
        }
        if (pendingFeed != null) {
            Feed cachedFeed = FeedsCache.getInstance().getFeed(pendingFeed.feedId);
            // The pending feed is removed from the master cache and from every list that may hold
            // it: the DM list for direct messages, or else the feed lists. pendingFeed is cleared
            // only when a cached copy was found.
            if (cachedFeed != null) {
                FeedsCache.getInstance().removeFeedFromMaster(cachedFeed);
                if (isDirectMessage) {
                    FeedsCache.directMessagesList.remove(cachedFeed);
                } else {
                    FeedsCache.primaryFeedsList.remove(cachedFeed);
                    FeedsCache.secondaryFeedsList.remove(cachedFeed);
                    FeedsCache.myWallFeedsList.remove(cachedFeed);
                    Project.masterTeamFeedsList.remove(cachedFeed);
                    FeedsCache.colleaguesFeedsList.remove(cachedFeed);
                }
                if (pendingFeed.attachments != null && pendingFeed.attachments.size() > 0) {
                    pendingFeed.attachments.clear();
                }
                pendingFeed = null;
            }
        }
        if (pendingComment != null) {
            // The pending comment is removed from its feed's comments and from the temp list.
            // updateProperties then recalculates the feed.
            if (feed != null) {
                feed.comments.remove(pendingComment.id);
                feed.updateProperties();
            }
            if (!Cache.tempCommentList.isEmpty()) {
                Cache.tempCommentList.remove(pendingComment.id);
            }
            if (pendingComment.attachments != null && pendingComment.attachments.size() > 0) {
                pendingComment.attachments.clear();
            }
            pendingComment = null;
        }
        // Feed type 230 returns the old folder id with a cancelled result so the caller can go
        // back to that folder.
        if (feedType == 230) {
            Intent i = new Intent();
            i.putExtra("oldFolderId", oldFolderId);
            setResult(Activity.RESULT_CANCELED, i);
        }
    }
}
