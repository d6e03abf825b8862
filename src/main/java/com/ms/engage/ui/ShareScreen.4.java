package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.AppResources.ViewIds;
import com.ms.engage.AppResources.color;
import com.ms.engage.AppResources.drawable;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Compose screen for posts and polls. It builds the local Feed, adds it to FeedsCache at once, and
 * sends the create request directly or through the upload queue.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack,
        SelectProjectCallBack {
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "", bundleFeedId = null;
    public String description = "";

    public ImageView bannerImage;
    public String attachmentData = "";
    public String messageText;
    public Intent intent;
    public Feed feed;
    public boolean isGreeting;
    public boolean allowAttachments;
    public MAToolBar headerBar;
    public ColorPickerView colorPicker2;
    public Project selectedProject;
    public Feed feed2;
    public WeakReference activityRef;
    public MAUploadModel uploadModel;
    public TextView headerTextView;

    public AlertDialog confirmDialog;
    public HashTagChooserFragment hashTagFragment;
    public int feedType;
    public AwardSubCategoryModel awardSubCategory;
    public final ArrayList selectedPeople2;
    public final ArrayList selectedProjects = new ArrayList<>();
    public ArrayList projectIds;
    public String projectId;
    public Boolean hasPendingSchedule, fromPostDetail;
    public String postType;
    public boolean isAlertPost;
    public boolean hasPendingSave;
    public boolean isTeamSelected;
    public MentionMultiAutoCompleteTextView messageInput;
    public final ArrayList selectedPeople = new ArrayList<>();

    /**
     * Dismisses only when the dialog exists and is showing. It is safe to call repeatedly.
     */
    public final void dismissActiveDialog() {
        if (this.confirmDialog != null && confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
    }

    /**
     * send the Poll message
     */
    public final void sendPollFeed(String pMessage, boolean isPrivateMessage) {
        // A null or empty question only shows a toast. No state changes and nothing is sent.
        if (pMessage == null || pMessage.length() <= 0) {
            String errorMsg = getString(R.string.please_enter) + " " + getString(R.string.str_poll_question);

            Utility.showMandatoryFieldToast((Context) activityRef.get(), errorMsg);
            return;
        } else {
            this.messageText = pMessage;
            // Keeps the composed text in Cache before the send path starts.
            Cache.lastComposeMsg = messageInput.getText();
        }

        // All three paths read vote, choice, comment and close time settings from this fragment,
        // so it must already be attached.
        PollSettingFragment fragment = getPollSettingFragment();

        // Three paths. With no people or projects selected, the poll is sent directly with an
        // empty user list. With recipients but no upload model, the send depends on the attachment
        // ids. With an upload model, the send goes through MAUploadModelQManager.
        if (selectedPeople.size() <= 0 && selectedProjects.size() <= 0) {
            String customeTxt = "";
            String errMsg = "";
            // Custom choices are checked only when enabled. An empty errMsg means valid, and any
            // other text is shown as a toast with nothing sent.
            if (fragment.isCustomPollChoice()) {
                customeTxt = fragment.getCustomeTxt();
                errMsg = UiUtility.checkCustomChoiceValidity(customeTxt, ((Activity) activityRef.get()));
            }
            if (errMsg.length() == 0) {
                int pVisibitType;

                // pVisibitType holds a string resource id, not a code: team sharing or all
                // followers.
                if (isTeamSelected == true) {
                    pVisibitType = R.string.share_with_team;
                } else {
                    pVisibitType = R.string.to_all_my_followers;
                }

                // The request takes these flags as the strings "YES" and "NO", not booleans. Each
                // stays "NO" unless the settings fragment turns it on.
                String pollMultiVoteAllowed = "NO";
                String pollCutomChoiceAllowed = "NO";
                String pollCommentAllowed = "NO";

                String pollNotifyVoteAllowed = fragment.isPollNotifyVoteAllowed();
                if (fragment.isPollMultiplVoteAllowed()) pollMultiVoteAllowed = "YES";
                if (fragment.isCustomPollChoice()) pollCutomChoiceAllowed = "YES";
                if (fragment.isPollCommentAllowed()) pollCommentAllowed = "YES";

                // In this branch no people are selected, so an empty JSON array is sent as the
                // user list.
                String userListJson = "[]";

                String pollExpDate = "";

                long pollCloseTimemilis = fragment.getPollCloseTime();
                // A close time of 0 means no expiry, and the request then gets an empty string.
                if (pollCloseTimemilis != 0) {
                    // The server gets whole seconds as a string. For example, 90500 ms becomes
                    // "90", and the remainder is dropped by integer division.
                    String timeWithoutMiliSec = String.valueOf(pollCloseTimemilis / 1000);
                    pollExpDate = timeWithoutMiliSec;

                }

                // A private message is tied to selectedProject, so selectedProject must be
                // non-null on this path. Its name, id and isPrivate feed the title JSON and the
                // feed.
                if (isPrivateMessage) {
                    String prjFeedTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "GRP", "Android",
                            selectedProject.name, "", pMessage, selectedProject.id, feedId, hasSelectedRecipients(), null);

                    buildFeed(feedId, "GRP", Engage.myFullName, pMessage, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "",
                            String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "O", prjFeedTitle, getMyImageUrl(), "", "", "",
                            "false", 0, "false");
                    // Visibility follows the selected project. Non-private posts clear it to an
                    // empty string.
                    String prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.prjFeedVisibility = prjFeedVisibility;
                } else {

                    String msgTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "FAV", "Android", "", "", pMessage, "", feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, pMessage, "", "", Utility.getFelixID((Context) activityRef.get()), "",
                            String.valueOf(System.currentTimeMillis()), "", "O", msgTitle, getMyImageUrl(), "", "", "",
                            "false", 0, "false");
                    feed2.prjFeedVisibility = "";
                }


                // Runs after buildFeed so the poll settings land on the new feed2.
                applyPollSettings();
                // Index 0 puts the new feed at the top. It is cached before the request is sent,
                // so the list shows it at once.
                FeedsCache.getInstance().addFeed(feed2, 0);
                // add feed in cache
                FeedsCache.getInstance().addWallFeed(feed2, 0);
                // Only app type 7 also lists the new feed among notification feeds.
                if (EngageApp.getAppType() == 7) {
                    FeedsCache.getInstance().addNotificationFeed(feed2);
                }

                RequestUtility.sendCreatePollFeedRequest(pMessage, this.projectIds, feed2.prjFeedVisibility, pollMultiVoteAllowed, (pollCloseTimemilis != 0 ? pollExpDate + "" : ""), customeTxt,
                        pollCutomChoiceAllowed, pollCommentAllowed, userListJson, pVisibitType, feedId, (ICacheModifiedListener) activityRef.get(), pollNotifyVoteAllowed,
                        getSelectedHashTagsText(), fragment.getResultFormatChoice());
                this.handleSendOrFinish();
            } else {
                Utility.showMandatoryFieldToast((Context) activityRef.get(), errMsg);
            }
        } else if (uploadModel == null) {


            String customeTxt = "";
            String errMsg = "";
            if (fragment.isCustomPollChoice()) {
                customeTxt = fragment.getCustomeTxt();
                errMsg = UiUtility.checkCustomChoiceValidity(customeTxt, ((Activity) activityRef.get()));
            }
            // Same custom choice check as above. A non-empty message stops the send and shows a
            // toast.
            if (errMsg.length() == 0) {
                int pVisibitType;

                if (isTeamSelected == true) {
                    pVisibitType = R.string.share_with_team;
                } else {
                    pVisibitType = R.string.to_all_my_followers;
                }

                String pollMultiVoteAllowed = "NO";
                String pollCutomChoiceAllowed = "NO";
                String pollCommentAllowed = "NO";
                String pollNotifyVoteAllowed = fragment.isPollNotifyVoteAllowed();
                if (fragment.isPollMultiplVoteAllowed()) pollMultiVoteAllowed = "YES";
                if (fragment.isCustomPollChoice()) pollCutomChoiceAllowed = "YES";
                if (fragment.isPollCommentAllowed()) pollCommentAllowed = "YES";

                String pollExpDate = "";

                long pollCloseTimemilis = fragment.getPollCloseTime();
                // Same millisecond to second conversion as the first branch. 0 still means no
                // expiry.
                if (pollCloseTimemilis != 0) {
                    String timeWithoutMiliSec = String.valueOf(pollCloseTimemilis / 1000);
                    pollExpDate = timeWithoutMiliSec;

                }

                // Setting this before getAttachmentIds means the ids are read from a feed already
                // marked as requested.
                feed2.feedRequestResponse = 1;
                Object[] objects = Utility.getAttachmentIds(feed2);

                // objects[0] is the id string sent with the request. objects[1] is the list
                // checked below.
                String amrId = (String) objects[0];
                ArrayList attachmentIdList = (ArrayList) objects[1];
                // A non-empty id list makes the send wait on the upload queue: only the queued
                // model is updated and no request is sent here. An empty list sends the request
                // directly below, passing amrId in place of the user list.
                if (attachmentIdList != null && attachmentIdList.size() > 0) {
                    // Logs how many attachment ids came back, before the queue path is taken.
                    AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendPollFeed", "FailedAttachmentSize::" + attachmentIdList.size(), (Context) activityRef.get());

                    if (this.galleryItems.size() > 0) {
                        updateAttachments(this.galleryItems);

                        if (isPrivateMessage) {
                            String prjFeedTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "GRP", "Android",
                                    selectedProject.name, "", pMessage, selectedProject.id, feedId, hasSelectedRecipients(), null);

                            buildFeed(feedId, "GRP", Engage.myFullName, pMessage, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "",
                                    String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "O", prjFeedTitle, getMyImageUrl(), "", "", "",
                                    "false", 0, "false");

                            String prjFeedVisibility = getVisibilityType(selectedProject);
                            feed2.prjFeedVisibility = prjFeedVisibility;
                        } else {


                            String msgTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "FAV", "Android", "", "", pMessage, "", feedId, hasSelectedRecipients(), null);
                            buildFeed(feedId, "GRP", Engage.myFullName, pMessage, "", "", Utility.getFelixID((Context) activityRef.get()), "",
                                    String.valueOf(System.currentTimeMillis()), "", "O", msgTitle, getMyImageUrl(), "", "", "",
                                    "false", 0, "false");
                            feed2.prjFeedVisibility = "";
                        }

                        applyPollSettings();


                        // Changes the queued model in place, so the queue sends it with the final
                        // text and project list. isSendClicked tells the queue the user has
                        // pressed send.
                        MAUploadModel tempUploadModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                        Feed feedObj = (Feed) tempUploadModel.modelObj;
                        feedObj.feedMessage = pMessage;
                        // Copies projectIds, so later changes to this screen's list do not change
                        // what the queued model sends.
                        feedObj.projectIdList = new ArrayList<>(this.projectIds);
                        tempUploadModel.isSendClicked = true;
                    }

                } else {

                    if (isPrivateMessage) {
                        String prjFeedVisibility = getVisibilityType(selectedProject);
                        feed2.prjFeedVisibility = prjFeedVisibility;
                    } else {
                        feed2.prjFeedVisibility = "";
                    }
                    applyPollSettings();
                    RequestUtility.sendCreatePollFeedRequest(pMessage, this.projectIds, feed2.prjFeedVisibility, pollMultiVoteAllowed, (pollCloseTimemilis != 0 ? pollExpDate + "" : ""), customeTxt,
                            pollCutomChoiceAllowed, pollCommentAllowed, amrId, pVisibitType, feedId, (ICacheModifiedListener) activityRef.get(), pollNotifyVoteAllowed, getSelectedHashTagsText(), fragment.getResultFormatChoice());
                }
                this.handleSendOrFinish();
            } else {
                Utility.showMandatoryFieldToast((Context) activityRef.get(), errMsg);
            }

        } else {


            String errMsg = "";
            if (fragment.isCustomPollChoice()) {
                errMsg = UiUtility.checkCustomChoiceValidity(fragment.getCustomeTxt(), ((Activity) activityRef.get()));
            }

            // Only the validity check is kept here, because the custom text itself goes through
            // the queued feed.
            if (errMsg.length() == 0) {
                if (isPrivateMessage) {
                    String prjFeedTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "GRP", "Android",
                            selectedProject.name, "", pMessage, selectedProject.id, feedId, hasSelectedRecipients(), null);

                    buildFeed(feedId, "GRP", Engage.myFullName, pMessage, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "",
                            String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "O", prjFeedTitle, getMyImageUrl(), "", "", "",
                            "false", 0, "false");

                    String prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.prjFeedVisibility = prjFeedVisibility;

                } else {


                    String msgTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "FAV", "Android", "", "", pMessage, "", feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, pMessage, "", "", Utility.getFelixID((Context) activityRef.get()), "",
                            String.valueOf(System.currentTimeMillis()), "", "O", msgTitle, getMyImageUrl(), "", "", "",
                            "false", 0, "false");
                    feed2.prjFeedVisibility = "";
                }

                feed2.feedRequestResponse = 1;

                applyPollSettings();
                // Same queue hand-off as the attachment path, then sendRequestForFeed on the line
                // after. Both must happen before handleSendOrFinish.
                MAUploadModel tempUploadModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                Feed feedObj = (Feed) tempUploadModel.modelObj;
                feedObj.feedMessage = pMessage;
                feedObj.projectIdList = new ArrayList<>(this.projectIds);
                tempUploadModel.isSendClicked = true;

                MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, fromPostDetail, hasPendingSchedule, feedType, postType);

                // Same cache insertion as the no-recipient path, done here after the request is
                // queued.
                FeedsCache.getInstance().addFeed(feed2, 0);
                // add feed in cache
                FeedsCache.getInstance().addWallFeed(feed2, 0);
                if (EngageApp.getAppType() == 7) {
                    FeedsCache.getInstance().addNotificationFeed(feed2);
                }
                this.handleSendOrFinish();
            } else {
                Utility.showMandatoryFieldToast((Context) activityRef.get(), errMsg);
            }
        }

    }

    /**
     * Swaps the poll settings fragment into the setting container and hides the footer and
     * attachment rows while it is shown.
     */
    public final void showPollSettings() {
        getSupportFragmentManager().beginTransaction().replace(ViewIds.blog_setting_container, PollSettingFragment.Companion.getInstanceObj(), "PollSettingFragment").commit();

        findViewById(ViewIds.blog_setting_container).setBackgroundResource(color.white);
        findViewById(ViewIds.blog_setting_container).setVisibility(View.VISIBLE);
        // Tags the container with postType, so the current post type can be read back from the
        // view.
        findViewById(ViewIds.blog_setting_container).setTag(postType);
        findViewById(ViewIds.footer_inner_layout).setVisibility(View.GONE);
        findViewById(ViewIds.share_attachment_item).setVisibility(View.GONE);
        // A feed with category "O" is an existing poll, so the header reads edit rather than
        // create.
        if (feed != null && feed.category != null && feed.category.equalsIgnoreCase("O")) {
            updateHeader(getString(R.string.edit_poll), false);
        } else {
            updateHeader(getString(R.string.str_create_a_poll), true);
        }
        headerBar.setBackIcon(drawable.logo_with_arrow);
        // Send is enabled here, before any question is typed. An empty question is rejected later
        // in sendPollFeed.
        enableView(headerBar.getActionBtnTextByTag(R.string.str_send));

    }

    /**
     * Returns the input to plain text: hides the rich text bar, clears its tag and drops all
     * formatting spans.
     */
    public final void resetComposeView() {

        switchToPlainTextMode();
        findViewById(ViewIds.richTextBar).setTag("");
        (((ShareScreen) activityRef.get()).findViewById(ViewIds.richTextBar)).setVisibility(View.GONE);
        findViewById(ViewIds.footer_inner_layout).setVisibility(View.VISIBLE);

        messageInput.setRichTextEnabled(false);
        messageInput.getEditableText().clearSpans();
        messageInput.clearComposingText();
        // Resetting the text to its own plain string removes any spans that clearSpans left. The
        // next line moves the cursor to the end.
        messageInput.setText(messageInput.getEditableText().toString());
        messageInput.setSelection(messageInput.getText().toString().length());
        // The image button may be absent from the layout, hence the null check before recolouring
        // it.
        if (findViewById(ViewIds.image_action_btn) != null) {
            ((TextAwesome) findViewById(ViewIds.image_action_btn)).setTextColor(ContextCompat.getColor((Context) activityRef.get(), color.grey));
        }
    }

}
