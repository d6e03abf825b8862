package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity
        implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public boolean isAwardMode;
    public int maxCount;

    public boolean isDirectMessage2;
    public String messageText;
    public final ArrayList attachmentList;

    public boolean isTeamSelected;
    public int extraReviewData;

    public WeakReference activityRef;
    public boolean isIdeaCamp;

    public ArrayList projectIds;
    public ArrayList selectedUsers;
    public MentionMultiAutoCompleteTextView messageInput;

    public MAToolBar headerBar;
    public boolean isDraft=false;
    public boolean hideVisibilityOptions;
    public EngageUser selectedUser;
    public Project selectedProject;
    public AutoCompleteTextView autoCompleteInput;

    public final ArrayList selectedPeople2 = new ArrayList();
    public final ArrayList selectedProjects = new ArrayList();
    public boolean hasChips;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;

    public int feedType;
    public String postType;
    public Feed feed;

    public Comment pendingComment;
    public boolean isGreeting;

    public Bundle extras;
    public final ArrayList selectedItems = new ArrayList();

    public final ArrayList galleryItems = new ArrayList();

    public String noteId;
    public HashTagChooserFragment hashTagFragment;
    public String feedId = "";
    public String commentId = "";
    public boolean fromNotification = false;

    public String attachmentData = "";

    public String postCategory;
    public boolean isCcAllowed = false;
    public String createdFeedId = null;

    public MAUploadModel uploadModel;
    public Intent intent;
    public TextView titleView;
    public String composeTitle;
    public String bundleMessage;
    public TextView headerTextView;

    public NoteModel noteModel;
    public String projectId;
    public Boolean isAckOptional;
    public ColorPickerView colorPicker;
    public Boolean isReviewShown;
    public String commentTitle;


    /**
     * The whole branch runs only once a feed has been created for this screen and topic-based
     * direct messages are off. Otherwise the message goes out as a new direct message instead.
     */
    public final void submitComment(boolean isDraftSubmit) {
        if (createdFeedId != null && !ConfigurationCache.dmTopicBaseEnabled) {
            feedId = createdFeedId;
            extras.putString("feedId",createdFeedId);
            // Each call lowers the shared counter before using it. Local comment ids therefore
            // stay unique for the session until the server assigns a real one.
            commentId = String.valueOf(--Constants.tempId);
            pendingComment = new FeedCommentCreator().
                    createComment(commentId, "", Engage.myFullName, "Android", String.valueOf(System.currentTimeMillis()),
                            Utility.getFelixID((Context) activityRef.get()), getMyImageUrl(),
                            false, 0, false);
            Feed dm = FeedsCache.getInstance().getFeed(feedId);
            // When the cache has no entry for the new feed, a direct message is saved locally
            // first. The pending comment then has a feed to attach to. If it still can't be found,
            // the comment is kept only on the upload model.
            if (dm == null) {
                ArrayList members = selectedUsers;
                saveDirectMessage(feedId, Engage.myFullName, "", Utility.getFelixID((Context) activityRef.get()),
                        String.valueOf(System.currentTimeMillis()), "",
                        getMyImageUrl(), getUserNames(members), messageInput.isRichTextEnabled() ? "RICH" : "PLAIN");
                dm = FeedsCache.getInstance().getFeed(feedId);
            }
            if (dm != null) {
                dm.comments.add(pendingComment);
            }
            // The comment's image list is reset to just the first selected image, so a resubmit
            // won't pile up stale paths.
            pendingComment.gifList.clear();
            pendingComment.gifList.add(getFirstImagePath());
            if (pendingComment.attachments == null) {
                pendingComment.attachments = new ArrayList();
            }
            pendingComment.attachments.clear();
            ArrayList items = selectedItems;
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    CustomGalleryItem item = (CustomGalleryItem) items.get(i);
                    // Attachments already present are skipped, so an item picked twice is listed
                    // once.
                    if (!pendingComment.attachments.contains(item.attachmemt)) {
                        pendingComment.attachments.add(item.attachmemt);
                    }
                }
            }

            if (uploadModel != null) {
                uploadModel.modelObj = pendingComment;
                uploadModel.modelType = "comment";
                uploadModel.modelId = pendingComment.id;
                uploadModel.feedId = feedId;
                // Gallery items from the upload model are stamped with this comment and feed id
                // before being attached. These adds are not checked for duplicates.
                if (uploadModel.galleryList != null && !uploadModel.galleryList.isEmpty()) {
                    for (CustomGalleryItem item : uploadModel.galleryList) {
                        Attachment attachment = item.attachmemt;
                        attachment.commentID = commentId;
                        attachment.feedID = feedId;
                        pendingComment.attachments.add(attachment);
                    }
                }
            }
            // Type 0 posts a plain comment, not an answer.
            postComment(0);
        } else {
            sendDirectMessage(isDraftSubmit);
        }
    }

    public final void submitPollEdit() {
        String pollQuestion = UiUtility.getTextFromSpan(messageInput.getText());
        PollSettingFragment settings = getPollSettingFragment();
        if (pollQuestion != null && pollQuestion.length() > 0) {
            messageText = pollQuestion;
            messageText = Utility.decodeArrowTags(messageText);
            if (Utility.isNetworkAvailable((Context) activityRef.get())) {
                // The old message, close time and comment flag are captured before the feed is
                // changed. The request gets both the new and the old values.
                String oldMessage = feed.feedMessage;
                String oldCloseTime = feed.pollCloseTime;
                String oldCommentAllowed = feed.pollCommentAllowed ? "YES" : "NO";
                feed.feedMessage = messageText;
                // The picker time is in milliseconds and the request takes seconds, so
                // 1700000000000 becomes "1700000000". A zero time sends an empty string.
                feed.pollCloseTime = settings.getPollCloseTime() != 0
                        ? "" + (settings.getPollCloseTime() / 1000) : "";
                feed.pollCommentAllowed = getPollSettingFragment().isPollCommentAllowed();

                String type = null;
                // The vote-notify setting is sent only for direct messages. Otherwise type stays
                // null.
                if (isDirectMessage2) {
                    type = getPollSettingFragment().getPollNotifyValue();
                    feed.pollNotifyVoteAllowed = type;
                }

                RequestUtility.sendEditPollRequest(feed, pollQuestion, feed.pollCommentAllowed ? "YES" : "NO", feed.pollCloseTime,
                        oldMessage, oldCloseTime, oldCommentAllowed,
                        (ICacheModifiedListener) activityRef.get(), type, settings.getResultFormatChoice());
                // The cache is updated right after the request is queued, not after the server
                // replies.
                FeedsCache.getInstance().editFeed(feed, true, feed.feedMessage);
                handleSendOrFinish();
            }
        } else {
            String type = getString(R.string.str_poll_question);
            Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.please_enter) + " " + type);
        }
    }

    public final void applyBundleArguments(Bundle args) {
        boolean allMember = args.getBoolean("allMember");
        boolean specificMember = args.getBoolean("specificMember");
        // Nothing is applied unless the bundle asks for either all members or specific members of
        // a team.
        if (!allMember && !specificMember) return;

        projectId = args.getString("projectId");
        if (MATeamsCache.getProject(projectId) != null) {
            selectedProject = MATeamsCache.getProject(projectId);
        }
        String label = "";
        if (selectedProject != null) {
            if (allMember) {
                findViewById(R.id.plus_icon).setVisibility(View.GONE);
                label = isGreeting
                        ? selectedProject.name
                        : String.format(getString(R.string.all_team_member_of), selectedProject.name);
                selectedUsers.clear();
                Cache.selectedComposeUsers.clear();
                if (Cache.selectionMap != null) {
                    Cache.selectionMap.clear();
                }
                // maxCount 1 marks the whole team as the single recipient. Any earlier individual
                // selections are cleared above so they can't be sent with it.
                maxCount = 1;
            } else if (specificMember) {
                ccTeamIds = args.getStringArrayList("data");
                if (!ccTeamIds.isEmpty()) {
                    collectSelectedUsers();
                } else {
                    selectedUsers = new ArrayList();
                }
                if (!selectedUsers.isEmpty()) {
                    // maxCount 2 marks a chosen subset of team members.
                    maxCount = 2;
                    if (selectedUsers.size() > 1) {
                        // With four selected users, the label shows the first name plus 3 more.
                        // Exactly two users use the one-more format.
                        int remaining = selectedUsers.size() - 1;
                        if (selectedUsers.size() > 2) {
                            label = String.format(getString(R.string.pulse_format_member),
                                    ((EngageUser) selectedUsers.get(0)).name,
                                    androidx.compose.ui.platform.s_2.i(remaining, ""));
                        } else {
                            label = String.format(getString(R.string.pulse_one_member),
                                    ((EngageUser) selectedUsers.get(0)).name);
                        }
                    } else if (selectedProject != null && selectedUsers.size() > 0) {
                        label = ((EngageUser) selectedUsers.get(0)).name;
                    }
                    label = String.format(getString(R.string.str_format_in), label, selectedProject.name);
                } else {
                    label = String.format(getString(R.string.all_team_member_of), selectedProject.name);
                    findViewById(R.id.inputChipGroup).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.notify_followers_switch))
                            .setText(getString(R.string.str_notify_to_all_team_setting));
                    setupPeopleAutoComplete((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView), false,
                            (ChipGroup) findViewById(R.id.inputChipGroup));
                    ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0)
                            .setVisibility(View.VISIBLE);
                    clearAllSelections();
                }
            }
        }
        findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());
        // If a chip already leads the group, its text is replaced in place. Otherwise a new team
        // chip is added. Either way the second child is hidden.
        if (((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0) instanceof Chip) {
            ((Chip) ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0)).setText(label);
            String labelText = getString(R.string.str_give) + ": ";
            if (!isGreeting) {
                ((TextView) findViewById(R.id.to_text_view)).setText(labelText);
            }
            ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(1).setVisibility(View.GONE);
        } else {
            MentionModel model = new MentionModel(label,
                    selectedProject.hasDefaultPhoto, false,
                    selectedProject.profileImageUrl, selectedProject,
                    false, selectedProject.teamHumanMention);
            addMentionChip(model, (ChipGroup) findViewById(R.id.inputChipGroup));
            ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(1).setVisibility(View.GONE);
        }
        if (isAwardMode) {
            findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_icon).setOnClickListener(new ShareScreenClickListener(2, this, specificMember));
        }
    }

    public final void addMentionChip(MentionModel model, ChipGroup chipGroup) {
        Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.input_chip, chipGroup, false);
        chip.setTag(model);
        chip.setText(model.getName());
        // Width is zero before layout, so the cap applies only once the group has been measured.
        // The 100 leaves room beside the chip.
        if (chipGroup.getWidth() != 0) {
            chip.setMaxWidth(chipGroup.getWidth() - 100);
        }
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
        Fragment wikiFragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
        // The chip's close action must clear the right input. This is the wiki fragment's field,
        // else the blog settings field, else the screen's own field.
        TextView targetEditText = autoCompleteInput;
        if (wikiFragment != null) {
            targetEditText = ((CreateWikiFragment) wikiFragment).getAutoComplete();
        } else if (settingsFragment != null) {
            targetEditText = ((BlogSettingFragment) settingsFragment).getAutoComplete();
        }
        chip.setOnCloseIconClickListener(new ChipCloseListener(6, this, targetEditText,
                settingsFragment, chipGroup));
        if (postType != null) {
            if (postType.equalsIgnoreCase(getString(R.string.send_direct_messages)) ||
                    postType.equalsIgnoreCase(getString(R.string.str_create_a_poll))) {
                if (!hideVisibilityOptions) {
                    if (Engage.isGuestUser) {
                        findViewById(R.id.settings_icon).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.settings_icon).setVisibility(View.GONE);
                }
                if (postType.equalsIgnoreCase(getString(R.string.str_create_a_poll))) {
                    findViewById(R.id.plus_icon).setVisibility(View.GONE);
                }
            } else if (postType.equals(getString(R.string.str_give_an_award)) || postType.equals(getString(R.string.shared_notes))) {
                if (isTeamSelected) {
                    findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.settings_icon).setVisibility(View.GONE);
                    findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
                    findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());
                }
            } else {
                findViewById(R.id.settings_icon).setVisibility(View.GONE);
                // Feed type 229 keeps the plus icon visible for the other post types.
                if (feedType != 229) {
                    findViewById(R.id.plus_icon).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.settings_icon).setVisibility(View.GONE);
            findViewById(R.id.plus_icon).setVisibility(View.GONE);
        }
        chip.setClickable(true);
        // The chip is clickable but disabled, so its body ignores taps while the close icon still
        // works.
        chip.setEnabled(false);
        // The last child of the group is the text input. Chips go just before it so the input
        // stays at the end.
        chipGroup.addView(chip, chipGroup.getChildCount() - 1);
        hasChips = true;
        updateActionButtonState();
        if (targetEditText != null) {
            targetEditText.setHint("");
        }
        // The CC button appears only for posts, or for updates and questions when CC is allowed,
        // and only when a non-secret team is chosen by a user who isn't a guest.
        if (chipGroup.getChildCount() > 1 && postType != null &&
                (postType.equalsIgnoreCase(getString(R.string.str_write_a_post)) ||
                        ((postType.equalsIgnoreCase(getString(R.string.share_an_update)) ||
                                postType.equalsIgnoreCase(getString(R.string.str_ask_a_question))) && isCcAllowed))) {
            if (model.getObj() instanceof Project) {
                Project project = (Project) model.getObj();
                if (!project.isSecret) {
                    if (!Engage.isGuestUser) {
                        findViewById(R.id.cc_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public final boolean checkProjectUploadAccess() {
        if (!Utility.canShowImage((Context) activityRef.get())) {
            UiUtility.showAlertDialog((Activity) activityRef.get(),
                    getString(R.string.str_not_logged_into_box),
                    getString(R.string.str_not_configured));
            return false;
        }
        boolean allowUpload = true;
        // An empty list, or one whose projects can't be found in either cache, leaves upload
        // allowed. Unknown projects are skipped.
        for (Iterator<String> it = projectIds.iterator(); it.hasNext(); ) {
            String projId = it.next();
            Project proj = MATeamsCache.getProject(projId);
            if (proj == null) {
                proj = MATeamsCache.getProjectFromSearchList(projId);
            }
            if (proj == null) continue;
            // The loop stops at the first resolvable project that allows the upload. This happens
            // when the project isn't upload-restricted, or when the user is its creator, a domain
            // admin, or a team admin. Upload is refused only when every resolvable project
            // refuses.
            if (proj.uploadAccess != 1) {
                allowUpload = true;
                break;
            }
            if (Engage.felixId != null && Engage.felixId.equals(proj.creatorID)) {
                allowUpload = true;
                break;
            }
            if (Utility.isDomainAdmin((Context) activityRef.get())) {
                allowUpload = true;
                break;
            }
            if (proj.isTeamAdmin) {
                allowUpload = true;
                break;
            }
            allowUpload = false;
        }
        if (!allowUpload) {
            String message = getString(R.string.str_project_upload_disabled);
            UiUtility.showAlertDialog((Activity) activityRef.get(), message, "");
        }
        return allowUpload;
    }

    public final void postComment(int commentType) {
        String commentText = UiUtility.getTextFromSpan(messageInput.getText());
        pendingComment.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";
        // Rich text is sent as HTML. Plain text uses the visible text with spans removed.
        if (pendingComment.msgContentType.equalsIgnoreCase("RICH")) {
            commentText = messageInput.getHtml();
        }
        if (commentText != null && commentText.length() > 0) {
            messageText = commentText;
            String imagePath = getFirstImagePath();
            // With no people or teams chosen, the comment is sent directly. Otherwise it goes
            // through the upload queue so attachments upload with it.
            if (selectedPeople2.size() <= 0 && selectedProjects.size() <= 0) {
                new FeedCommentCreator().mergeComment(commentId, commentText, Engage.myFullName, "Android",
                        String.valueOf(new Date().getTime()), Utility.getFelixID((Context) activityRef.get()),
                        getMyImageUrl(), false, 0, false, pendingComment);
                pendingComment.commentType = commentType;
                // 1 marks an answer
                if (commentType == 1) {
                    pendingComment.titleForFeed = UiUtility.getCommentTitle(pendingComment,
                            pendingComment.fromUserId, pendingComment.senderName);
                }
                pendingComment.gifList.clear();
                if (!imagePath.isEmpty()) {
                    pendingComment.gifList.add(imagePath);
                }
                // A feed id takes precedence over a document id. With neither, no request is sent
                // but the screen still finishes.
                if (extras.getString("feedId") != null && !extras.getString("feedId").isEmpty()) {
                    RequestUtility.sendFeedCommentRequest("[]", commentText,
                            extras.getString("feedId"), pendingComment,
                            (ICacheModifiedListener) activityRef.get(),
                            Utility.isServerVersion13_00((Context) activityRef.get())
                                    ? pendingComment.msgContentType : "", extraReviewData);
                } else if (extras.getString("docId") != null && !extras.getString("docId").isEmpty()) {
                    RequestUtility.sendDocumentComment((ICacheModifiedListener) activityRef.get(),
                            extras.getString("docId"), commentText, null, null, pendingComment, null, (Context) activityRef.get());
                }
                handleSendOrFinish();
            } else {
                new FeedCommentCreator().mergeComment(commentId, commentText, Engage.myFullName, "Android",
                        String.valueOf(new Date().getTime()), Utility.getFelixID((Context) activityRef.get()),
                        getMyImageUrl(), false, 0, false, pendingComment);
                pendingComment.commentType = commentType;
                if (commentType == 1) {
                    pendingComment.titleForFeed = UiUtility.getCommentTitle(pendingComment,
                            pendingComment.fromUserId, pendingComment.senderName);
                }
                pendingComment.gifList.clear();
                if (!imagePath.isEmpty()) {
                    pendingComment.gifList.add(imagePath);
                }
                // The queued model is found by the upload model's id. It gets the final text and
                // is marked as sent before the queue posts it.
                MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                if (model != null) {
                    ((Comment) model.modelObj).fullMessage = commentText;
                    model.isSendClicked = true;
                }
                MAUploadModelQManager.getInstance().sendRequestForComment(pendingComment, feedId, feedType, postType);
                handleSendOrFinish();
            }
            if (feed != null) {
                feed.viewProperty.showCommentView = UiUtility.showExpandableView(feed);
            }
        } else {
            String type = getString(R.string.comment);
            // Type 1 changes the missing-text prompt from a comment to an answer.
            if (commentType == 1) {
                type = getString(R.string.str_one_answer);
            }
            Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.please_enter) + " " + type);
        }
    }

    /**
     * Hiding the selector marks the team as chosen and shows the recipient row.
     */
    public final void hidePeopleSelector() {
        findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
        showToLayout();
        isTeamSelected = true;
    }

    public final void refreshProjectChips() {
        Fragment wikiFragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
        if (wikiFragment != null && !projectIds.isEmpty()) {
            ((CreateWikiFragment) wikiFragment).addProjectChip();
        } else if (settingsFragment != null && !projectIds.isEmpty()) {
            ((BlogSettingFragment) settingsFragment).addProjectChip();
        } else {
            // The input is the group's last child. It is saved before the group is emptied and
            // then put back, so chips can be rebuilt in front of it.
            AutoCompleteTextView input = (AutoCompleteTextView) ((ChipGroup) findViewById(R.id.inputChipGroup))
                    .getChildAt(((ChipGroup) findViewById(R.id.inputChipGroup)).getChildCount() - 1);
            ((ChipGroup) findViewById(R.id.inputChipGroup)).removeAllViews();
            ((ChipGroup) findViewById(R.id.inputChipGroup)).addView(input);
            // The list is rebuilt from the project ids in their order. Each id must resolve in the
            // team cache.
            attachmentList.clear();
            for (Iterator it = projectIds.iterator(); it.hasNext(); ) {
                String projId = (String) it.next();
                Project proj = MATeamsCache.getProject(projId);
                MentionModel model = new MentionModel(proj.name, proj.hasDefaultPhoto,
                        false, proj.profileImageUrl, proj, false, proj.teamHumanMention);
                attachmentList.add(proj);
                updateMentionFlag();
                addMentionChip(model, (ChipGroup) findViewById(R.id.inputChipGroup));
            }
        }
    }

    public final void updateActionButton(boolean isLoading, boolean isEmpty) {
        // Only feed type 230 changes the header button here. It is enabled while loading if
        // gallery items exist, disabled when empty, and otherwise disabled once the gallery is
        // cleared.
        if (feedType == 230) {
            View actionButton = headerBar.getActionButton();
            if (actionButton != null) {
                if (isLoading) {
                    if (galleryItems.size() > 0 && !actionButton.isEnabled()) {
                        actionButton.setEnabled(true);
                    }
                } else if (isEmpty) {
                    if (actionButton.isEnabled()) {
                        actionButton.setEnabled(false);
                    }
                } else {
                    if (galleryItems.isEmpty() && actionButton.isEnabled()) {
                        actionButton.setEnabled(false);
                    }
                }
            }
        }
    }
}
