package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PostUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier,
        IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {
    public WeakReference activityRef;
    public String messageText;
    public Project selectedProject;
    public LinearLayout attachmentLayout;
    public MentionMultiAutoCompleteTextView messageInput;
    public ColorPickerView colorPicker2;
    public boolean isProject;
    public int feedType;
    public Feed feed2;
    public String ackMsg;
    public String ackTitle;
    protected boolean announcement;
    protected Date archiveDateObj;
    public MAUploadModel uploadModel;
    protected Date expireOnDate;
    public String postType;
    public Bundle extras;
    protected boolean isArchivePost;
    protected boolean isSchedule;
    protected boolean isVoiceEnable;
    protected boolean mustRead;
    protected String mustReadAckOption;
    public RelativeLayout containerLayout;
    public boolean isGroup;
    public Post post;
    protected Date scheduleDateObj;
    public String templatename;
    public final ArrayList selectedPeople2 = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList selectedItems = new ArrayList<>();
    public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "";
    public String commentId = "";
    public String bundleFeedId = null;
    protected boolean commentsEnabled = true;
    protected String expireOption = "N";
    public Bundle savedState = null;
    public boolean fromNotification = false;
    public String description = "";
    public String draftText = "";
    public String attachmentData = "";
    public boolean isEditing = false;
    public boolean isDraft = false;
    public boolean isHeaderTeamSelected;
    public boolean isDraftPost;
    public boolean isIdeaPost;
    public boolean isEveryoneSelected;
    public String postCategory;
    public String featuredImagePath;
    public Boolean hasPendingSchedule;
    public Boolean fromPostDetail;
    public Boolean isAllSharePending;
    public String commentTitle;
    public boolean isAlertPost;
    public boolean isAlertPostEnabled;
    public int alertTextColor;
    public String classBadgeColors;
    public boolean fromTemplateAttachment;
    public ImageView featuredImageView;
    public String attachmentBody;
    public boolean isAlertPostNotify;
    public String customLinkTxt;
    public boolean isCustomLinkSet;
    public String expireDays;
    public String ackButtonLabel;
    public boolean postCategoryEnabled;
    public boolean allTeamSelected;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;

    /**
     * Validates the title, then either sends a post directly through RequestUtility or hands it to
     * the upload queue. The title check always runs first, so an all-whitespace title stops every
     * path, even when there is message text.
     */
    public final void sendPost(String fnlMsg, boolean isGrouped) {

        String titleText = ((EditText) findViewById(R.id.compose_title)).getText().toString();
        Cache.lastComposeMsg = messageInput.getText();

        // The category and hashtag texts are only refreshed when the cache holds a selection. When
        // it is empty, postCategory and attachmentBody keep whatever value they already had and
        // are sent as they are.
        if (!Cache.selectedPostCategory.isEmpty())
            postCategory = getSelectedCategoryText();
        if (!Cache.selectedPostHashtags.isEmpty())
            attachmentBody = getSelectedHashtagsText();

        if (titleText.trim().length() == 0) {
            String message = getString(R.string.title_cant_be_blank);

            Utility.showMandatoryFieldToast((Context) activityRef.get(), message);
            return;
        }

        // An empty message is accepted only when isAllSharePending is true. It is unboxed here, so
        // a null value throws before any toast is shown.
        if (fnlMsg == null || fnlMsg.length() <= 0) {

            if (isAllSharePending) {

                populateExtraProperties();
                int mTo = R.string.share_with_team;
                // The message argument here is fnlMsg itself, which may be null or empty. The
                // attachment list is the literal "[]" because no upload model is consulted on this
                // path.
                RequestUtility.sendWritePostRequest("[]", fnlMsg, mTo, isHeaderTeamSelected ? selectedProject.id : null, feed2.prjFeedVisibility, feedId, titleText, commentsEnabled ? "Y" : "N",
                        mustRead ? "Y" : "N", mustReadAckOption, announcement ? "Y" : "N", expireOption, formatDate(expireOnDate), (ICacheModifiedListener) activityRef.get(), ccTeamIds.isEmpty() ? "" : TextUtils.join(",", ccTeamIds), Utility.isServerVersion13_1((Context) activityRef.get()) ? messageInput.isRichTextEnabled() ? "RICH" : "PLAIN" : ""
                        , isVoiceEnable ? "1" : "0", isSchedule ? "Scheduled" : "", isSchedule ? formatDate(scheduleDateObj) : "", isSchedule ? formatTime(scheduleDateObj) : "", isDraftPost, isDraftPost && post != null ? post.id : "", isEveryoneSelected, isArchivePost, formatDate(archiveDateObj), postCategory, featuredImagePath, isAllSharePending, hasPendingSchedule, isAlertPost, null, 0, "", false,
                        ackTitle, ackMsg, attachmentBody, feed2.extraPropertiesMap, expireDays, false, ackButtonLabel, customLinkTxt, isCustomLinkSet, getBehalfOfId());
            } else {
                String message = getString(R.string.content_cant_be_blank);

                Utility.showMandatoryFieldToast((Context) activityRef.get(), message);
            }

        } else {
            messageText = fnlMsg;
            // When both flags are set, the notification origin takes precedence over the project
            // origin. -1 marks any other origin.
            Cache.fromScreen = fromNotification ? R.string.from_notification :
                    isProject ? R.string.from_project : -1;

            // Any selection in people, projects or items routes the post through attachment
            // handling or the upload queue. With no selection, the post goes straight to the
            // server in the final branch.
            if (selectedPeople2.size() > 0 || selectedProjects.size() > 0 || selectedItems.size() > 0) {

                // With no upload model, attachment ids are resolved right away. When an upload
                // model exists, the queue manager sends the feed once its uploads finish.
                if (uploadModel == null) {
                    int mTo = allTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;
                    feed2.feedRequestResponse = 1;
                    feed2.ideaTitle = titleText;

                    populateFeedFromScreen();
                    // Index 0 holds the ids string passed as the attachment list to the request.
                    // Index 1 holds the ids that could not be resolved.
                    Object[] attachmentIds = Utility.getAttachmentIds(feed2);
                    ArrayList failedIds = (ArrayList) attachmentIds[1];


                    // When some attachments failed, no write request is sent here. The feed is
                    // rebuilt and its queued model is marked as sent instead.
                    if (failedIds != null && failedIds.size() > 0) {
                        AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendPost", "FailedAttachmentSize::"
                                + failedIds.size(), (Context) activityRef.get());
                        // The feed is rebuilt only when there are gallery items to re-attach. With
                        // no gallery items, nothing is sent on this path except the progress call
                        // further down.
                        if (galleryItems.size() > 0) {
                            updateAttachments(galleryItems);

                            if (isGrouped) {
                                String groupJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                                        "GRP", "Android", selectedProject.name, "has created a post", titleText.trim(), selectedProject.id, feedId, hasSelectedRecipients(), null);


                                buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, isHeaderTeamSelected ? selectedProject.id : "", isHeaderTeamSelected ? selectedProject.name : "", Utility.getFelixID((Context) activityRef.get()), "",
                                        String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "P", groupJSON, getFeedExtraField(), "", "", "", "false", 0, "false");
                                feed2.prjFeedVisibility = getVisibilityType(selectedProject);


                                // Team ids and names are paired by index, so the two lists must
                                // stay the same length and in the same order. The loop bound is
                                // the id list, so a shorter name list throws.
                                if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty())
                                    for (int i = 0; i < ccTeamIds.size(); i++)
                                        feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));

                            } else {
                                String favJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                                        "FAV", "Android", "", "has created a post", titleText.trim(), "", feedId, hasSelectedRecipients(), null);
                                buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "P", favJSON, getFeedExtraField(), "", "", "", "false", 0, "false");
                                feed2.prjFeedVisibility = "";
                            }

                            // uploadModel is known to be null in this branch, so reading its
                            // modelId throws a NullPointerException before the model lookup
                            // happens.
                            MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                            Feed feed = (Feed) model.modelObj;
                            feed.feedMessage = fnlMsg;
                            model.isSendClicked = true;


                        }
                    } else {

                        if (isGrouped)
                            feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                        else feed2.prjFeedVisibility = "";
                        // gifList and quizUserNameList get one entry per attachment, in the same
                        // order, so index i in one matches index i in the other.
                        if (attachmentItems != null && !attachmentItems.isEmpty())
                            for (CustomGalleryItem gitem : (ArrayList<CustomGalleryItem>) attachmentItems) {
                                feed2.gifList.add(gitem.sdcardPath);
                                feed2.quizUserNameList.add(gitem.uri);
                            }
                        // With a template, the message text is replaced by the built div followed
                        // by its hidden input tags. Without a template this is null and fnlMsg is
                        // sent unchanged.
                        String printFnTxt = ((fromTemplateAttachment || templatename != null) ?
                                PostUtility.INSTANCE.buildDivForPost(getMessageText(), galleryItems, attachmentItems) + PostUtility.INSTANCE.buildInputHiddenTagsForPost(getMessageText(), galleryItems, attachmentItems) : null);
                        populateExtraProperties();
                        String gifArrayStr = (String) attachmentIds[0];
                        // The content type comes from feed2.msgContentType, not from the editor
                        // state. It is only sent when the server version check passes; otherwise
                        // the argument is an empty string.
                        RequestUtility.sendWritePostRequest(gifArrayStr, (printFnTxt != null) ? printFnTxt : fnlMsg, mTo, isHeaderTeamSelected ? selectedProject.id : null, feed2.prjFeedVisibility, feedId, titleText, commentsEnabled ? "Y" : "N",
                                mustRead ? "Y" : "N", mustReadAckOption, announcement ? "Y" : "N", expireOption, formatDate(expireOnDate), (ICacheModifiedListener) activityRef.get(), ccTeamIds.isEmpty() ? "" : TextUtils.join(",", ccTeamIds), Utility.isServerVersion13_1((Context) activityRef.get()) ? feed2.msgContentType : ""
                                , isVoiceEnable ? "1" : "0", isSchedule ? "Scheduled" : "", isSchedule ? formatDate(scheduleDateObj) : "", isSchedule ? formatTime(scheduleDateObj) : "", isDraftPost, isDraftPost && post != null ? post.id : "", isEveryoneSelected, isArchivePost, formatDate(archiveDateObj), postCategory, featuredImagePath, isAllSharePending, hasPendingSchedule, isAlertPost, null, 0, "", false,
                                ackTitle, ackMsg, attachmentBody, feed2.extraPropertiesMap, expireDays, false, null, customLinkTxt, isCustomLinkSet, getBehalfOfId());
                    }

                    submitOrShowProgress();
                } else {

                    if (isGrouped) {

                        String groupJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                                "GRP", "Android", selectedProject.name, "has created a post", titleText.trim(), selectedProject.id, feedId, hasSelectedRecipients(), null);
                        // Unlike the failed-attachment path, the project id and name are always
                        // filled in when grouped, whether or not isHeaderTeamSelected is set.
                        buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, selectedProject.id, selectedProject.name,
                                Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "P",
                                groupJSON, getFeedExtraField(), "", "", "", "false", 0, "false");
                        feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                        if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty())
                            for (int i = 0; i < ccTeamIds.size(); i++)
                                feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));


                    } else {
                        String favJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                                "FAV", "Android", "", "has created a post", titleText.trim(), "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "P", favJSON, getFeedExtraField(), "", "", "", "false", 0, "false");
                        feed2.prjFeedVisibility = "";
                    }

                    feed2.feedRequestResponse = 1;
                    feed2.ideaTitle = titleText;
                    // These fields are set after buildFeed so that the values built there are
                    // overwritten with the current screen state before the feed is queued.
                    feed2.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";
                    feed2.isEdited = isDraft;
                    feed2.isCustomLabelSet = isCustomLinkSet;
                    feed2.customLabelTxt = customLinkTxt;
                    feed2.quizID = getBehalfOfId();

                    if (attachmentItems != null && !attachmentItems.isEmpty())
                        for (CustomGalleryItem gitem : (ArrayList<CustomGalleryItem>) attachmentItems) {
                            feed2.gifList.add(gitem.sdcardPath);
                            feed2.quizUserNameList.add(gitem.uri);
                        }

                    // Always true in this branch, since uploadModel was checked above. The queued
                    // model may already be gone, hence the null check.
                    if (uploadModel != null) {
                        MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                        if (model != null) {
                            Feed feed = (Feed) model.modelObj;
                            feed.feedMessage = fnlMsg;
                            model.isSendClicked = true;
                        }
                    }
                    // populateFeedFromScreen runs after every field above is set, just before the
                    // feed is queued. Any value it writes takes precedence over those fields.
                    populateFeedFromScreen();
                    MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, isAllSharePending, hasPendingSchedule, feedType, postType);
                    submitOrShowProgress();
                }


            } else {
                // No recipients picked: the post is sent directly
                int mTo = allTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;
                // Here populateFeedFromScreen runs before buildFeed, so values that buildFeed sets
                // may replace what was populated from the screen.
                populateFeedFromScreen();

                if (isGrouped) {
                    String groupJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                            "GRP", "Android", selectedProject.name, "has created a post", titleText.trim(), selectedProject.id, feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, selectedProject.id, selectedProject.name,
                            Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "P",
                            groupJSON, getFeedExtraField(), "", "", "", "false", 0, "false");
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                    if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty())
                        for (int i = 0; i < ccTeamIds.size(); i++)
                            feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));
                } else {
                    String favJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                            "FAV", "Android", "", "has created a post", titleText.trim(), "", feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "P", favJSON, getFeedExtraField(), "", "", "", "false", 0, "false");
                    feed2.prjFeedVisibility = "";
                }
                feed2.ideaTitle = titleText;

                if (isAlertPost) {
                    commentTitle = "";
                    // The delivery mode JSON is stored in commentTitle and passed as the alert
                    // payload of the request.
                    commentTitle = buildDeliveryModeJson();
                    String bgColor;
                    // The class and colour JSON is only built when there is no featured image and
                    // a badge colour string exists. Otherwise the background argument is an empty
                    // string.
                    if ((featuredImagePath == null || featuredImagePath.isEmpty()) && (classBadgeColors != null && !classBadgeColors.isEmpty())) {
                        // Expects at least three ':'-separated parts: a class name, then two
                        // colour strings that Color.parseColor can read. Fewer parts or a
                        // malformed colour throws.
                        String[] classColors = classBadgeColors.split(":");
                        // Only the first '_' in the class name becomes a space, and every
                        // remaining '_' becomes '-'. For example, "a_b_c" becomes "a b-c".
                        bgColor = "{\"class\":\"" +
                                classColors[0].replaceFirst("_", " ").replaceAll("_", "-") + "\"" +
                                ",\"background_color\":\"" +
                                KUtility.INSTANCE.getBGColorRGB(Color.parseColor(classColors[1])) + "\",\"color\":\"" +
                                KUtility.INSTANCE.getBGColorRGB(Color.parseColor(classColors[2])) + "\"}";
                    } else {
                        bgColor = "";
                    }

                    // Alert posts send null in place of the extra-properties map, and
                    // populateExtraProperties is never called on this path. fromPostDetail is
                    // unboxed here, so a null value throws.
                    RequestUtility.sendWritePostRequest("[]", fnlMsg, mTo, isHeaderTeamSelected ? selectedProject.id : null, feed2.prjFeedVisibility, feedId, titleText, commentsEnabled ? "Y" : "N",
                            mustRead ? "Y" : "N", mustReadAckOption, announcement ? "Y" : "N", expireOption, formatDate(expireOnDate), (ICacheModifiedListener) activityRef.get(), ccTeamIds.isEmpty() ? "" : TextUtils.join(",", ccTeamIds), Utility.isServerVersion13_1((Context) activityRef.get()) ? messageInput.isRichTextEnabled() ? "RICH" : "PLAIN" : ""
                            , isVoiceEnable ? "1" : "0", isSchedule ? "Scheduled" : "", isSchedule ? formatDate(scheduleDateObj) : "", isSchedule ? formatTime(scheduleDateObj) : "", isDraftPost, isDraftPost && post != null ? post.id : "", isEveryoneSelected, isArchivePost, formatDate(archiveDateObj), postCategory, featuredImagePath, isAllSharePending, hasPendingSchedule, isAlertPost, commentTitle, alertTextColor, bgColor, fromPostDetail,
                            ackTitle, ackMsg, attachmentBody, null, expireDays, isAlertPostNotify, ackButtonLabel, customLinkTxt, isCustomLinkSet, getBehalfOfId());
                } else {
                    String printFnTxt = ((fromTemplateAttachment || templatename != null) ?
                            PostUtility.INSTANCE.buildDivForPost(getMessageText(), galleryItems, attachmentItems) + PostUtility.INSTANCE.buildInputHiddenTagsForPost(getMessageText(), galleryItems, attachmentItems) : null);
                    populateExtraProperties();
                    RequestUtility.sendWritePostRequest("[]", (printFnTxt != null) ? printFnTxt : fnlMsg, mTo, isHeaderTeamSelected ? selectedProject.id : null, feed2.prjFeedVisibility, feedId, titleText, commentsEnabled ? "Y" : "N",
                            mustRead ? "Y" : "N", mustReadAckOption, announcement ? "Y" : "N", expireOption, formatDate(expireOnDate), (ICacheModifiedListener) activityRef.get(), ccTeamIds.isEmpty() ? "" : TextUtils.join(",", ccTeamIds), Utility.isServerVersion13_1((Context) activityRef.get()) ? messageInput.isRichTextEnabled() ? "RICH" : "PLAIN" : ""
                            , isVoiceEnable ? "1" : "0", isSchedule ? "Scheduled" : "", isSchedule ? formatDate(scheduleDateObj) : "", isSchedule ? formatTime(scheduleDateObj) : "", isDraftPost, isDraftPost && post != null ? post.id : "", isEveryoneSelected, isArchivePost, formatDate(archiveDateObj), postCategory, featuredImagePath, isAllSharePending, hasPendingSchedule, isAlertPost, null, 0, "", false,
                            ackTitle, ackMsg, attachmentBody, feed2.extraPropertiesMap, expireDays, false, null, customLinkTxt, isCustomLinkSet, getBehalfOfId());
                }
                submitOrShowProgress();
            }
        }
    }
}
