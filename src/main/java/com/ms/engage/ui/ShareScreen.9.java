package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.chip.ChipGroup;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardCategoryModel;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.model.NoteModel;
import com.ms.engage.model.ShareUser;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import ms.imfusion.model.MUser;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity
        implements View.OnClickListener, IPushNotifier,
        IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {
    public WeakReference activityRef;
    public Project selectedProject;
    public EngageUser selectedUser;
    public ArrayList selectedUsers;
    public boolean isAwardMode;
    public AwardSubCategoryModel awardSubCategory;
    public String ideaCampId;
    public String awardCategoryId;
    public MentionMultiAutoCompleteTextView messageInput;
    public MAMMediaPlayer mediaPlayer;
    public ColorPickerView colorPickerView;
    public AppCompatDialog dialog;
    public AppCompatDialog popupDialog;
    public Feed feed2;
    protected Date archiveDateObj;
    public AutoCompleteTextView autoCompleteInput;
    public Comment comment;
    public String postType;
    public boolean hasAttachments2;
    public Bundle extras;
    protected boolean isArchivePost;
    protected boolean isSchedule;
    public boolean showSettings;
    public NoteModel noteModel;
    public boolean isDirectMessage;
    public HashTagChooserFragment hashTagChooserFragment;
    protected Date scheduleDateObj;
    public int selectedPosition = -1;
    public final ArrayList selectedPeople2 = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList selectedItems = new ArrayList<>();
    public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList<CustomGalleryItem> galleryItems = new ArrayList<>();
    public String draftText = "";
    public boolean isEditing = false;
    public boolean isCcAllowed = false;
    public boolean isDraft = false;
    public boolean isInitialized;
    public boolean isRestored;
    public int guestVisibility;
    public boolean isUpdating;
    public boolean isDraftPost;
    public boolean isDraftWiki;
    public boolean isEveryoneSelected;
    public String postCategory;
    public String featuredImagePath;
    public Boolean hasPendingFeature;
    public Boolean hasPendingSchedule;
    public boolean isAlertPost;
    public boolean isCharLimitEnforced;
    public String classBadgeColors;
    public final Handler uiHandler;
    public boolean isPaused;
    public boolean isLoaded;
    public boolean isResumed;
    public boolean isLongPostAllowed;
    public boolean hasRecipientLimit;
    public String composeTitle;
    public boolean isTeamSelected;
    public String draftSubtitle;
    public ArrayList projectIds;
    public ArrayList ccTeamIds;
    public int selectorMode;

    public final void submitPost() {
        String text = getMessageText();

        // Set content type based on rich text state
        feed2.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

        // Date comparison for scheduled posts
        if (this.isSchedule && scheduleDateObj != null && this.archiveDateObj != null) {
            String archiveDate = formatDate(this.archiveDateObj);
            String schedDate = formatDate(scheduleDateObj);
            // formatDate output is compared as text, so this check is only correct if formatDate
            // yields a fixed-width, most-significant-first layout; an archive date equal to or
            // before the schedule date cancels the submit and shows an error.
            if (archiveDate.compareToIgnoreCase(schedDate) <= 0) {
                MAToast.makeText((Context) activityRef.get(),
                        com.ms.engage.R.string.str_achive_date_schedule_error, Toast.LENGTH_LONG);
                // Returning here leaves the compose screen open with nothing sent, so the user can
                // correct the dates.
                return;
            }
        }

        // The blog settings fragment exists only for blog-style composes; when it is absent the
        // post is submitted directly without the featured image prompt.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("BlogSettingFragment");

        if (fragment instanceof BlogSettingFragment) {
            // A featured image picked in the settings fragment but not yet copied to
            // featuredImagePath is taken from the fragment's temp file, so the prompt below is not
            // shown when an image is already chosen.
            if (featuredImagePath == null) {
                String tempPath = ((BlogSettingFragment) fragment)
                        .getTempFilePath();
                if (tempPath != null && !tempPath.isEmpty()) {
                    featuredImagePath = tempPath;
                }
            }

            // An alert post under an enforced character limit always skips the featured image
            // prompt.
            if (isAlertPost && isCharLimitEnforced) {
                submitShare(text);
            } else if (isDraftPost || !Utility.isServerVersion15_1((Context) activityRef.get()) ||
                    featuredImagePath != null || (classBadgeColors != null && !classBadgeColors.isEmpty()) || hasPendingFeature
                    || hasPendingSchedule) {
                // The prompt is skipped for drafts, for servers where isServerVersion15_1 is
                // false, and when an image, badge colours, a pending feature or a pending schedule
                // is already set. hasPendingFeature and hasPendingSchedule are Boolean objects, so
                // a null in either throws on unboxing here.
                submitShare(text);
            } else {
                // Otherwise the user is asked to set a featured image; the negative button
                // continues without one, and its last argument (0 alert, 1 everyone, 2 schedule)
                // picks which path the listener takes.
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
                builder.setTitle(getString(com.ms.engage.R.string.str_featured_image_title));
                if (isAlertPost) {
                    builder.setMessage(String.format(getString(com.ms.engage.R.string.str_post_feature_image_request)
                            , getString(com.ms.engage.R.string.str_publish).toLowerCase(), getString(com.ms.engage.R.string.str_send_alert_now)));
                    builder.setNegativeButton(getString(com.ms.engage.R.string.str_send_alert_now), new FeatureImageDialogListener(this, text, 0));
                } else if (isEveryoneSelected) {
                    builder.setMessage(String.format(getString(com.ms.engage.R.string.str_post_feature_image_request)
                            , getString(com.ms.engage.R.string.str_publish).toLowerCase(), getString(com.ms.engage.R.string.str_publish_now)));
                    builder.setNegativeButton(getString(com.ms.engage.R.string.str_next), new FeatureImageDialogListener(this, text, 1));
                } else {
                    builder.setMessage(String.format(getString(com.ms.engage.R.string.str_post_feature_image_request)
                            , getString(com.ms.engage.R.string.str_schedule).toLowerCase(), getString(com.ms.engage.R.string.str_schedule_feature_post)));
                    builder.setNegativeButton(getString(com.ms.engage.R.string.str_next), new FeatureImageDialogListener(this, text, 2));
                }

                // The positive button hands the settings fragment to the listener so the image can
                // be picked there.
                builder.setPositiveButton(getString(com.ms.engage.R.string.str_set_feature_image), new FeatureImageSetListener(11, this, fragment));

                UiUtility.showThemeAlertDialog(builder.create(), (Context) activityRef.get(), getString(com.ms.engage.R.string.str_featured_image_title));
            }
        } else {
            submitShare(text);
        }
    }

    /**
     * Rebuilds the note collaborator avatars from scratch and adds each collaborator's id to the
     * selector's selected ids so they are not offered again.
     */
    public final void loadNoteCollaborators() {
        FlowLayout iconContainer = findViewById(R.id.shareWithNote);
        // Clearing first keeps avatars from doubling when this runs more than once.
        iconContainer.removeAllViews();

        findViewById(R.id.progressBarNote).setVisibility(View.GONE);

        ArrayList<String> collabIds = new ArrayList<>();
        for (ShareUser collaborator : noteModel.getCollaborator()) {
            SimpleDraweeView levelImage = (SimpleDraweeView) LayoutInflater.from((Context) activityRef.get()).inflate(
                    R.layout.note_share_ppl_layout, iconContainer, false);

            // A null collaborator still gets an inflated view added, but its getId call below
            // throws, so the list is expected to hold no nulls.
            if (collaborator != null) {
                levelImage.setVisibility(View.VISIBLE);

                // Photo shape 2 makes avatars round; other values keep the layout's own shape.
                if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
                    RoundingParams roundingParams = levelImage.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        levelImage.getHierarchy().setRoundingParams(roundingParams);
                    }
                }

                levelImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName((Context) activityRef.get(), collaborator.getName()));

                if (!(Utility.isDefaultPhoto(collaborator.getPhoto()))) {
                    String imgUrl = collaborator.getPhoto();
                    if (imgUrl != null) {
                        // Spaces in the photo URL are replaced with %20 before loading so the URI
                        // parses.
                        UiHelper.setReplacedImageUri(imgUrl," ","%20",levelImage);
                    } else
                        levelImage.setImageURI(Uri.EMPTY);
                } else {
                    levelImage.setImageURI(Uri.EMPTY);
                }
            }

            iconContainer.addView(levelImage);
            collabIds.add(collaborator.getId());
        }

        // The share icon is appended after all avatars so it stays last in the row.
        addShareIcon();
        ((TeamPeopleSelector)this.autoCompleteInput.getAdapter()).getSelectedUsersIds().addAll(collabIds);
    }

    public final void hideTeamSelectorIfDisabled() {
        if (!ConfigurationCache.isStatusUpdateEnabled || Engage.isGuestUser) {
            findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
        }
    }

    public final void buildFeed(String feedId, String feedTitle, String colleagueId, String feedMessage,
                           String feedDate, String toJid, String posetedTeamJid, String posetedBy, String staus,
                           String colleagueStatus, String feedType, String noOfLikes, String isLiked,
                           String likeBackGround, String likeColor, String likeNameStr, String isComment,
                           int noOfComments, String rawHtml) {
        Feed feed;

        // Idea posts ("I") also carry the decoded draft subtitle and the idea campaign id; every
        // other type uses the shorter constructor.
        if (feedType.equals("I")) {
            feed = new Feed(feedId, feedTitle, colleagueId, feedMessage, feedDate, toJid, posetedTeamJid,
                    posetedBy, "Android", staus, colleagueStatus, feedType, "", "", "", noOfLikes, isLiked, false, likeBackGround, "", likeColor, likeNameStr, "", isComment, noOfComments, rawHtml, Utility.decodeUnicode(draftSubtitle), ideaCampId);
        } else {
            feed = new Feed(feedId, feedTitle, colleagueId, feedMessage, feedDate, toJid, posetedTeamJid,
                    posetedBy, "Android", staus, colleagueStatus, feedType, "", "", "", noOfLikes, isLiked, false, likeBackGround, "", likeColor, likeNameStr, "", isComment, noOfComments, rawHtml);
        }

        feed.feedRawTitle = "";

        MUser objColleague = MAColleaguesCache.getColleague(posetedBy);
        String colleagueName = "";
        if (objColleague != null) {
            colleagueName = objColleague.name;
        }

        feed.feedHeaderTitle = (UiUtility.processFeedHeaderTitle(colleagueName, posetedBy, colleagueId, posetedTeamJid, feedType, toJid, feed.feedRawTitle, feedTitle));
        feed.feedHeaderMessage = (UiUtility.processFeedHeaderMessage(feedMessage));
        // Attachments and GIFs are taken from the current feed2 so merging does not drop them.
        feed.attachments = feed2.attachments;
        feed.gifList = feed2.gifList;
        feed.isFeedArchived = isArchivePost;
        feed.postCategories = postCategory;
        // icon_url is used here to carry the formatted archive date.
        feed.icon_url = formatDate(archiveDateObj);

        ArrayList<HashtagModel> hashTagModels = new ArrayList<>();
        // Hashtags chosen during compose are copied from the shared cache into the feed.
        for (Map.Entry entry : Cache.selectedHashTagsForCompose.entrySet()) {
            hashTagModels.add(Cache.selectedHashTagsForCompose.get(entry.getKey().toString()));
        }

        feed.hashTags = hashTagModels;

        // The freshly built feed is merged into feed2, and feed2 is what later steps read.
        feed2.merge(feed);

        // Attachments are filtered only when some exist.
        if(!feed2.attachments.isEmpty()) {
            Utility.filterAttachments(feed2);
        }
    }

    public final void setupComposeTextWatchers() {
        // Add text change listeners and trigger initial validation
        EditText titleFld = findViewById(R.id.compose_title);

        titleFld.addTextChangedListener(new ComposeTextWatcher(this, 12));

        EditText composeMsg = findViewById(R.id.compose_msg);
        composeMsg.addTextChangedListener(new ComposeMessageWatcher(this));

        // Initial button state update
        updateActionButtonState();

        // Only clear message for specific new post types, and not when editing a wiki
        if (!isDraft && !isDraftPost && !isDraftWiki && !postType.equals(getString(R.string.str_create_a_poll)) &&
                !postType.equals(getString(R.string.post_an_idea))
                && !postType.equals(getString(R.string.start_an_idea_compaign))
                && !(isEditing && postType.equals(getString(R.string.create_a_wiki)))) {
            // The message is cleared only for fresh posts; drafts, polls, ideas, idea campaigns
            // and wiki edits keep their prefilled text.
            composeMsg.setText("");
        }

    }

    /**
     * With no ids left, every chip is removed except the last child, which is the input field
     * itself.
     */
    public final void updateInputChips(ArrayList itemIds) {
        if (itemIds.size() > 0) {
            addMentionChips((ChipGroup) findViewById(R.id.inputChipGroup));
        } else {
            AutoCompleteTextView temp = (AutoCompleteTextView) ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(((ChipGroup) findViewById(R.id.inputChipGroup)).getChildCount() - 1);
            ((ChipGroup) findViewById(R.id.inputChipGroup)).removeAllViews();
            ((ChipGroup) findViewById(R.id.inputChipGroup)).addView(temp);
        }

        // Recent direct message recipients are recorded only for a new direct message, not for one
        // loaded from a draft.
        if (postType != null && postType.equals(getString(R.string.send_direct_messages)))
            if (!isDraft)
                updateRecentDmRecipients(itemIds);
    }

    @Override
    public void OnUploadFailure(String strErrorMsg) {
        int what = -1;
        int arg1 = 0;
        int arg2 = 0;
        // An empty error message is replaced with the default upload failure text; a null message
        // throws here.
        if (strErrorMsg.isEmpty()) {
            strErrorMsg = ((ShareScreen) activityRef.get()).getString(R.string.unable_to_upload_file);
        }
        // The failure is posted to the handler with what = -1 so the UI updates on the handler's
        // thread.
        Message msg = mHandler.obtainMessage(what, arg1, arg2, strErrorMsg);
        mHandler.sendMessage(msg);
    }

    @Override
    public void OnUploadStarted(Object src, Object srcValue) {
        // The action button is disabled while an upload runs.
        updateActionButton(false, true);
    }

    /**
     * Uploads must be cancelled before the lists are cleared, because afterwards the tasks can no
     * longer be reached.
     */
    public final void clearAttachments() {
        // Cancel running upload tasks before clearing the lists
        for (CustomGalleryItem item : this.galleryItems) {
            if (item.attachmemt != null && item.attachmemt.task != null) {
                item.attachmemt.task.cancelUpload(item.attachmemt.task);
            }
        }
        this.galleryItems.clear();
        this.selectedProjects.clear();
        this.selectedItems.clear();
        this.selectedPeople2.clear();
        this.attachmentItems.clear();
    }

    public final void showNotAuthorized() {
        MAToast.makeText(this, getString(R.string.not_authorized), Toast.LENGTH_SHORT);
        clearSelectionAndFinish();
    }

    public final void updateRecipientVisibility(AutoCompleteTextView autoCompleteTextView) {
        AutoCompleteTextView targetDropdown = autoCompleteTextView;

        // Determine if this is the CC dropdown
        boolean isCCDropdown = (targetDropdown.getId() == R.id.ccAutoCompleteTextView);

        // The CC field hides once five teams are chosen, except for updates and questions, where
        // it stays visible.
        if (isCCDropdown) {
            // CC dropdown logic
            if (!postType.equalsIgnoreCase(getString(R.string.share_an_update)) && !postType.equalsIgnoreCase(getString(R.string.str_ask_a_question))) {
                if (ccTeamIds.size() == 5) {
                    targetDropdown.setVisibility(android.view.View.GONE);
                } else {
                    targetDropdown.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                targetDropdown.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            // Main recipient dropdown logic
            if (isTeamSelected && (postType.equals(getString(R.string.str_give_an_award))
                    || ((postType.equalsIgnoreCase(getString(R.string.share_an_update)) || postType.equalsIgnoreCase(getString(R.string.str_ask_a_question))) && isCcAllowed))
                    && projectIds.size() == 1) {
                targetDropdown.setVisibility(android.view.View.GONE);
            } else if (((TeamPeopleSelector) targetDropdown.getAdapter()).getSelectedUsersIds().size() == 0) {
                targetDropdown.setVisibility(android.view.View.VISIBLE);
            } else if (!postType.equals(getString(R.string.create_a_wiki)) && (!postType.equals(getString(R.string.str_write_a_post)) || targetDropdown == findViewById(R.id.ccAutoCompleteTextView))) {
                // At most five recipients are allowed; the field hides at five and shows again
                // when one is removed.
                if (((TeamPeopleSelector) targetDropdown.getAdapter()).getSelectedUsersIds().size() == 5) {
                    targetDropdown.setVisibility(android.view.View.GONE);
                } else {
                    targetDropdown.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                targetDropdown.setVisibility(android.view.View.GONE);
            }
        }

        // A child count of 1 means only the input remains and no chips exist, so a hint is shown;
        // otherwise the hint is cleared so it does not overlap the chips.
        if (((ChipGroup) findViewById(R.id.inputChipGroup)).getChildCount() == 1) {
            if (!((TeamPeopleSelector) targetDropdown.getAdapter()).isPeopleModel()) {
                if (postType.equals(getString(R.string.create_a_wiki))) {
                    findViewById(R.id.blog_setting_container).getVisibility();
                }
            } else {
                // When a limit applies, greetings and awards show their own recipient limit in the
                // hint.
                if (hasRecipientLimit && postType.equals(getString(R.string.str_greeting))) {
                    targetDropdown.setHint(String.format(getString(R.string.str_select_max_users), ConfigurationCache.greetingRecipientLimit));
                } else if (hasRecipientLimit && postType.equals(getString(R.string.str_give_an_award))) {
                    targetDropdown.setHint(String.format(getString(R.string.str_select_max_users), ConfigurationCache.awardRecipientLimit));
                } else {
                    String colleagueHint = getString(R.string.select_colleague);

                    targetDropdown.setHint(colleagueHint);
                }
            }
        } else
            targetDropdown.setHint("");
    }

    /**
     * Re-enables the action button once no attachment is still uploading. Status 1 counts as done
     * and status 2 as failed, and items without an attachment are skipped. Example: with 3 items,
     * 2 done and 1 failed, 2 + 1 = 3, so the button is enabled.
     */
    public final void checkUploadProgress() {
        if (galleryItems.size() > 0) {
            int totalAttachments = galleryItems.size();
            int completedCount = 0;
            int failedCount = 0;

            for (int i = 0; i < galleryItems.size(); i++) {
                CustomGalleryItem item = galleryItems.get(i);
                if (item == null || item.attachmemt == null) continue;

                Attachment att = item.attachmemt;

                if (att.status == 1) {
                    completedCount++;
                    updateProgressUI(att.customGalleryItemId, att.status);
                } else if (att.status == 2) {
                    failedCount++;
                    updateProgressUI(att.customGalleryItemId, att.status);
                }
            }

            // The last condition alone covers the first two. Skipped items count toward the total
            // but never toward done or failed, so if any are present the button is not re-enabled.
            if (completedCount == totalAttachments || failedCount == totalAttachments
                    || (completedCount + failedCount) == totalAttachments) {
                updateActionButton(true, false);
            }
        }
    }

    public final void clearAwardSelection() {
        awardSubCategory = null;
        findViewById(R.id.awardCategory).setVisibility(View.GONE);
        findViewById(R.id.award_desc_text_view).setVisibility(View.GONE);
        findViewById(R.id.award_preview_image).setVisibility(View.GONE);
        findViewById(R.id.award_desc_text_view).setVisibility(View.GONE);
        findViewById(R.id.reward_points_layout).setVisibility(View.GONE);
        messageInput.setText("");
        ((TextView) findViewById(R.id.selectedType)).setText("");
    }

    public final void resetToColleagueMode() {
        // Switching to colleague mode resets the team state, keeps the share overlay visible for a
        // limited award, and clears an award subcategory that needs team recipients.
        hasAttachments2 = true;
        isTeamSelected = false;

        if(hasRecipientLimit && isAwardMode) {
            findViewById(R.id.shareoverlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.share_to_divider).setVisibility(View.VISIBLE);
        } else {
            ((TextView)findViewById(R.id.autoCompleteTextView)).setHint(R.string.select_colleague);
        }
        showPeopleSelection();
        isActivityPerformed = true;
        isTeamSelected = false;

        // Check if current selection matches the current allowed mode
        AwardCategoryModel model = (AwardCategoryModel) Cache.awardCategoryList.getElement(awardCategoryId);

        // An award subcategory limited to teams does not fit colleague mode, so it is cleared.
        if (awardSubCategory != null && model != null) {
            if (model.recipientPermission.equalsIgnoreCase("TEAM")) {
                // If in Colleague mode but a Team was selected, clear it
                clearAwardSelection();
            }
        }
        selectedProject = null;
        // The team selection is dropped so the recipients fit the new mode.
        projectIds.clear();

        ((TextView) findViewById(R.id.to_text_view)).setText(getString(R.string.str_give_to));
        ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_follower));
        findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.settings_icon).setVisibility(View.GONE);
        // The autocomplete is rebuilt in people mode (true) before the selections are cleared.
        setupPeopleAutoComplete((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView), true, (ChipGroup) findViewById(R.id.inputChipGroup));
        // Show the input field again
        ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0).setVisibility(View.VISIBLE);
        clearAllSelections();
    }

    public final void updateRemainingChars() {
        if (isAlertPost) {
            findViewById(R.id.remainChar).setVisibility(View.VISIBLE);
            // Alerts allow 280 characters, or 350 when long posts are enabled. Example: 300 typed
            // under the long limit leaves 50. The count goes negative if more text is present than
            // the limit allows.
            int enabledCharCount = 280;
            if (isLongPostAllowed) {
                enabledCharCount = 350;
            }
            int remainChar = enabledCharCount - messageInput.getText().length();
            ((TextView) findViewById(R.id.remainChar)).setText(String.format(getString(R.string.str_char_left), String.valueOf(remainChar)));
        }
    }

    public final void setColleagueRecipient(String colleagueId) {
        selectedUser = MAColleaguesCache.getColleague(colleagueId);

        // In award mode only the award hint and tag are set, so the wall hint is never applied
        // there.
        if(isAwardMode) {
            messageInput.setHint(R.string.str_you_message_here);
            messageInput.setTag(Integer.valueOf(R.string.str_give_an_award));
            return;
        }

        if (selectedUser != null) {
            messageInput.setHint(String.format(getString(R.string.str_colleagues_wall_hint), ConfigurationCache.ColleagueSingularName));
        } else {
            messageInput.setHint(String.format(getString(R.string.str_colleagues_wall_hint), ConfigurationCache.ColleagueSingularName));
        }
    }

    public final void switchToAwardMode() {
        // Switching to team mode clears an award subcategory that needs people recipients, hides
        // the overlay and rebuilds the autocomplete in team mode (false).
        isTeamSelected = true;

        // Check if current selection matches the current allowed mode
        AwardCategoryModel model = (AwardCategoryModel) Cache.awardCategoryList.getElement(awardCategoryId);
        if (awardSubCategory != null && model != null) {
            if (model.recipientPermission.equalsIgnoreCase("PEOPLE")) {
                // If a Team is required but a Colleague was selected, clear it
                clearAwardSelection();
            }
        }

        findViewById(R.id.shareoverlayout).setVisibility(View.GONE);
        findViewById(R.id.share_to_divider).setVisibility(View.GONE);
        showTeamSelection();
        ((TextView) findViewById(R.id.to_text_view)).setText(getString(R.string.str_give_to));
        findViewById(R.id.plus_icon).setVisibility(View.GONE);
        findViewById(R.id.inputChipGroup).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_to_all_team_setting));
        setupPeopleAutoComplete((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView), false, (ChipGroup) findViewById(R.id.inputChipGroup));
        // Show the input field again
        ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0).setVisibility(View.VISIBLE);
        clearAllSelections();
        MAThemeUtil.INSTANCE.setSwitchColor((SwitchCompat) findViewById(R.id.notify_followers_switch));
    }

    /**
     * Applies a maximum character length filter to the message input,
     * replacing any filters it had before.
     *
     * @param remChars the maximum number of characters allowed
     */
    public final void setMaxLength(int remChars) {
        // Remove all existing filters
        messageInput.setFilters(new InputFilter[0]);

        // Update filters with new length
        InputFilter.LengthFilter filterLength = new InputFilter.LengthFilter(remChars);
        InputFilter[] currentFilters = messageInput.getFilters();
        if (currentFilters != null
                && currentFilters.length == 0) {
            messageInput.setFilters(new InputFilter[]{filterLength});
        } else {
            messageInput.setFilters(Utility.addNewFilter(currentFilters, filterLength));
        }
    }

    /**
     * The campaign is looked up in four caches in turn; if it is not found, or the id is "-1", a
     * generic "select" title is shown instead.
     */
    public final void updateIdeaCampaignTitle(String ideaCampaignId) {
        IdeaCampaign ideaCampaign = Cache.getIdeaCampaign(ideaCampaignId);
        if (ideaCampaign == null) {
            ideaCampaign = Cache.getIdeaCampaignFromSearchList(ideaCampaignId);
        }
        if (ideaCampaign == null) {
            ideaCampaign = (IdeaCampaign) Cache.ideaCampaignListLite.getElement(ideaCampaignId);
        }
        if (ideaCampaign == null) {
            ideaCampaign = (IdeaCampaign) Project.teamIdeaCampaignListLite.getElement(ideaCampaignId);
        }

        if (ideaCampaign == null
                || ideaCampaignId.equals("-1")) {
            String titleString = getString(com.ms.engage.R.string.select_str)+ " " + getString(com.ms.engage.R.string.str_idea_campaign) ;
            ((TextView) findViewById(R.id.action_title_idea)).setText(titleString);
        } else {
            ((TextView) findViewById(R.id.action_title_idea)).setText(ideaCampaign.title);
        }
    }
}
