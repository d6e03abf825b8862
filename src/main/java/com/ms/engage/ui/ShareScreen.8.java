package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity
        implements View.OnClickListener,
                IPushNotifier,
                IFileUploadListener,
                SelectPeopleCallBack,
                SelectProjectCallBack {
    /** Use WeakReference to hold Activity reference */
    public WeakReference activityRef;

    public String messageText;

    public Project selectedProject;

    public Feed feed;

    public boolean isAwardMode;

    public Comment currentComment;

    public MentionMultiAutoCompleteTextView messageInput;

    public ImageView iconView;

    public ColorPickerView colorPicker, colorPicker2;

    public boolean isDirectMessage;

    public TextView headerTextView;

    public int feedType;

    public Feed feed2;

    public MAUploadModel uploadModel;

    public String postType;

    public boolean forAssistant;

    public Bundle extras;

    public MentionPickerAdapter mentionPickerAdapter;

    public boolean hasPendingSave;

    public NoteModel noteModel;

    public HashTagChooserFragment hashTagFragment;

    public final ArrayList selectedPeople = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();

    public String feedId = "";
    public String feedType_ = "";
    public String bundleFeedId = null;
    public boolean fromNotification = false;
    public String commentId = "";
    public String description = "";
    public boolean isDirty = false;
    public boolean isEditing = false;
    public boolean isDraft = false;

    public Boolean teamMentionFlag;
    public boolean isAcknowledgeRequired;
    public boolean isApproval;
    public boolean isActionBarEnabled;
    public boolean isDraftWiki;
    public boolean isEveryoneSelected;
    public String postId;
    public Boolean hasPendingSchedule;
    public Boolean fromPostDetail;

    /** Used for sending Wikis */
    public String wikiTitle;
    /** Used for sending Wikis */
    public String featuredImageName;
    /** Used for sending Wikis */
    public int bgColorIndex;

    public boolean isDeliveryModePending;
    public String classBadgeColors;
    public String comment;
    public boolean hasRecipientLimit;
    public String composeMode;
    public boolean allowAttachments;
    public boolean isTeamSelected;
    public ArrayList projectIds;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;
    public int lastPosition;

    /**
     * Sends a post built from the composed text. isSay selects a team post ("GRP", request type
     * 202, built from selectedProject) over a personal post ("FAV" with empty team fields). Each
     * kind then takes one of three paths: no people or teams selected, no upload model yet, or an
     * upload model already queued.
     */
    public final void sendFeed(String message, boolean isSay) {
        // An empty or null message only shows a mandatory-field toast. Nothing is cached, built or
        // sent in that case.
        if (message == null || message.length() <= 0) {
            String msg = getString(R.string.please_enter) + " " + getString(R.string.message);
            Utility.showMandatoryFieldToast((Context) activityRef.get(), msg);
        } else {
            messageText = message;
            // The composed text is kept in Cache.lastComposeMsg before any send path runs, so it
            // is stored even if a later step throws.
            Cache.lastComposeMsg = messageInput.getText();
            final ArrayList projects = selectedProjects;
            final ArrayList peoples = selectedPeople;
            final ArrayList items = galleryItems;

            if (isSay) {
                if (peoples.size() <= 0 && projects.size() <= 0) {
                    // On the team paths selectedProject is dereferenced without a null check, so a
                    // team post requires a selected project.
                    String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "GRP", "Android", selectedProject.name, "", message, selectedProject.id, feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, message, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "", description, getMyImageUrl(), "", "", "", "false", 0, "false");
                    // These fields are set only after buildFeed, which means buildFeed is expected
                    // to assign feed2. Setting them earlier would write to the previous object.
                    feed2.isSecret = selectedProject.isSecret;
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.teamTypeRequest = 202;
                    feed2.gifList.add(getFirstImagePath());
                    feed2.isAcknowledge = isAcknowledgeRequired;
                    String projectId = selectedProject.id;
                    // Assistant-driven posts skip the local feed and wall caches, so they only
                    // show up once the server sends them back.
                    if (!forAssistant) {
                        FeedsCache.getInstance().addFeed(feed2, 0);
                        FeedsCache.getInstance().addWallFeed(feed2, 0);
                        // Only when the app type is 7 is the new post also added to the
                        // notification feed list.
                        if (EngageApp.getAppType() == 7) {
                            FeedsCache.getInstance().addNotificationFeed(feed2);
                        }
                    }
                    // "[]" is sent as the attachment id list because this path has no attachments
                    // to resolve. CC teams are passed as a comma-joined string, and as "" when
                    // there are none.
                    RequestUtility.sendTeamRequest("[]", message, 202, projectIds, feedId, getVisibilityType(selectedProject), getFirstImagePath(), (ICacheModifiedListener) activityRef.get(), feed2.isAcknowledge, getSelectedHashTagsText(), ccTeamIds.isEmpty() ? "" : TextUtils.join(",", ccTeamIds), getBehalfOfId());
                    handleSendOrFinish();
                } else if (uploadModel == null) {
                    feed2.isAcknowledge = isAcknowledgeRequired;
                    feed2.feedRequestResponse = 1;
                    // getAttachmentIds returns a two-element array. Index 0 is the id string sent
                    // in the request, and index 1 is the list of attachments that could not be
                    // resolved.
                    Object[] objects = Utility.getAttachmentIds(feed2);
                    ArrayList failedCases = (ArrayList) objects[1];
                    // If some attachments failed and gallery items exist, the post is handed to
                    // the upload queue rather than sent now. The queued model is marked as
                    // send-clicked so it is posted after the uploads finish. If attachments failed
                    // but there are no gallery items, nothing is sent, but the screen is still
                    // finished below.
                    if (failedCases != null && failedCases.size() > 0) {
                        AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendUpdateFeed-1", "FailedAttachmentSize::" + failedCases.size(), (Context) activityRef.get());
                        if (items.size() > 0) {
                            queueAttachmentsForUpload(items);
                            String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "GRP", "Android", selectedProject.name, "", message, selectedProject.id, feedId, hasSelectedRecipients(), null);
                            buildFeed(feedId, "GRP", Engage.myFullName, message, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "", description, getMyImageUrl(), "", "", "", "false", 0, "false");
                            feed2.isSecret = selectedProject.isSecret;
                            feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                            feed2.teamTypeRequest = 202;
                            feed2.gifList.add(getFirstImagePath());
                            // CC team names are paired with ids by index. The loop runs over
                            // ccTeamIds.size(), so ccTeamNames must be at least that long.
                            if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                                for (int i = 0; i < ccTeamIds.size(); i++) {
                                    feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));
                                }
                            }
                            // This reads uploadModel.modelId after queueAttachmentsForUpload. That
                            // call is expected to have set uploadModel, because on this branch it
                            // was null when entered.
                            MAUploadModel queuedModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                            ((Feed) queuedModel.modelObj).feedMessage = message;
                            ((Feed) queuedModel.modelObj).quizID = getBehalfOfId();
                            ((Feed) queuedModel.modelObj).projectIdList = new ArrayList<>(projectIds);
                            queuedModel.isSendClicked = true;
                        }
                    } else {
                        RequestUtility.sendTeamRequest((String) objects[0], message, 202, projectIds, feedId, getVisibilityType(selectedProject), getFirstImagePath(), (ICacheModifiedListener) activityRef.get(), feed2.isAcknowledge, getSelectedHashTagsText(), ccTeamIds.isEmpty() ? "" : TextUtils.join(",", ccTeamIds), getBehalfOfId());
                    }
                    handleSendOrFinish();
                } else {
                    // An upload model already exists here. The feed is cached and sent through the
                    // upload queue manager rather than directly, and the queued model is marked as
                    // send-clicked.
                    String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "GRP", "Android", selectedProject.name, "", message, selectedProject.id, feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, message, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "", description, getMyImageUrl(), "", "", "", "false", 0, "false");
                    feed2.feedRequestResponse = 1;
                    feed2.isSecret = selectedProject.isSecret;
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.teamTypeRequest = 202;
                    feed2.gifList.add(getFirstImagePath());
                    feed2.isAcknowledge = isAcknowledgeRequired;
                    if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                        for (int i = 0; i < ccTeamIds.size(); i++) {
                            feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));
                        }
                    }
                    MAUploadModel queuedModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                    ((Feed) queuedModel.modelObj).feedMessage = message;
                    ((Feed) queuedModel.modelObj).quizID = getBehalfOfId();
                    ((Feed) queuedModel.modelObj).projectIdList = new ArrayList<>(projectIds);

                    queuedModel.isSendClicked = true;
                    MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, fromPostDetail, hasPendingSchedule, feedType, postType);
                    if (!forAssistant) {
                        FeedsCache.getInstance().addFeed(feed2, 0);
                        FeedsCache.getInstance().addWallFeed(feed2, 0);
                        if (EngageApp.getAppType() == 7) {
                            FeedsCache.getInstance().addNotificationFeed(feed2);
                        }
                    }
                    handleSendOrFinish();
                }
            } else if (peoples.size() <= 0 && projects.size() <= 0) {
                // This is a personal post with no recipients. Team name and id are empty, and
                // feedType "FAV" makes updateMentionPickerFlag turn team mentions off for it.
                String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "FAV", "Android", "", "", message, "", feedId, hasSelectedRecipients(), null);
                buildFeed(feedId, "FAV", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "", description, getMyImageUrl(), "", "", "", "false", 0, "false");
                feed2.feedRequestResponse = 1;
                if (!forAssistant) {
                    FeedsCache.getInstance().addFeed(feed2, 0);
                    FeedsCache.getInstance().addWallFeed(feed2, 0);
                    if (EngageApp.getAppType() == 7) {
                        FeedsCache.getInstance().addNotificationFeed(feed2);
                    }
                }
                RequestUtility.sendFeedRequest("[]", message, feedId, getFirstImagePath(), getSelectedHashTagsText(), getBehalfOfId(), (ICacheModifiedListener) activityRef.get());
                handleSendOrFinish();
            } else if (uploadModel == null) {
                feed2.feedRequestResponse = 1;
                Object[] objects = Utility.getAttachmentIds(feed2);
                ArrayList failedCases = (ArrayList) objects[1];
                if (failedCases != null && failedCases.size() > 0) {
                    AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendUpdateFeed-2", "FailedAttachmentSize::" + failedCases.size(), (Context) activityRef.get());
                    if (items.size() > 0) {
                        queueAttachmentsForUpload(items);
                        String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "FAV", "Android", "", "", message, "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "FAV", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "", description, getMyImageUrl(), "", "", "", "false", 0, "false");
                        // This path has no project list, unlike the team path, and queuedModel is
                        // not null-checked here. The last branch of this method does check it.
                        MAUploadModel queuedModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                        ((Feed) queuedModel.modelObj).feedMessage = message;
                        ((Feed) queuedModel.modelObj).quizID = getBehalfOfId();
                        queuedModel.isSendClicked = true;
                        feed2.gifList.add(getFirstImagePath());
                    }
                } else {
                    RequestUtility.sendFeedRequest((String) objects[0], message, feedId, getFirstImagePath(), getSelectedHashTagsText(), getBehalfOfId(), (ICacheModifiedListener) activityRef.get());
                }
                handleSendOrFinish();
            } else {
                String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "FAV", "Android", "", "", message, "", feedId, hasSelectedRecipients(), null);
                buildFeed(feedId, "FAV", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "", description, getMyImageUrl(), "", "", "", "false", 0, "false");
                feed2.feedRequestResponse = 1;

                MAUploadModel queuedModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                // Only in this branch is a missing queued model tolerated. The request is still
                // sent through sendRequestForFeed.
                if (queuedModel != null) {
                    ((Feed) queuedModel.modelObj).feedMessage = message;
                    ((Feed) queuedModel.modelObj).quizID = getBehalfOfId();
                    queuedModel.isSendClicked = true;
                }
                MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, fromPostDetail, hasPendingSchedule, feedType, postType);
                if (!forAssistant) {
                    FeedsCache.getInstance().addFeed(feed2, 0);
                    FeedsCache.getInstance().addWallFeed(feed2, 0);
                    if (EngageApp.getAppType() == 7) {
                        FeedsCache.getInstance().addNotificationFeed(feed2);
                    }
                }
                // The first image path is added to gifList after the feed has been cached and
                // handed to the queue manager.
                feed2.gifList.add(getFirstImagePath());
                handleSendOrFinish();
            }
        }
    }

    /**
     * Creates a wiki. The title comes from wikiTitle when editing, or from the title field
     * otherwise. Validation runs in this order: title, team selection, body text, network. Each
     * failure shows a toast or returns early, except the network check, which returns with no
     * message.
     */
    public final void sendWiki() {
        String title;
        if (isEditing) {
            title = wikiTitle;
        } else {
            EditText titleEditText = (EditText) findViewById(R.id.compose_title);
            title = com.ms.assistantcore.ui.compose.UiHelper.getTrimmedText(titleEditText);
            if (title.trim().isEmpty()) {
                MAToast.makeText(this, R.string.str_enter_wikiName, Toast.LENGTH_SHORT);
                titleEditText.requestFocus();
                return;
            }
        }

        String message = messageInput.getHtml();
        Cache.lastComposeMsg = messageInput.getText();
        // A wiki needs at least one team id, even when isTeamSelected is false. In that case an
        // empty team id is sent.
        if (projectIds == null || projectIds.isEmpty()) {
            MAToast.makeText(this, R.string.str_plz_select_team, Toast.LENGTH_SHORT);
            return;
        }
        if (message.trim().isEmpty()) {
            MAToast.makeText(this, R.string.str_enter_text, Toast.LENGTH_SHORT);
            messageInput.requestFocus();
            return;
        }
        if (!Utility.isNetworkAvailable((Context) activityRef.get())) {
            return;
        }
        Object[] objects = Utility.getAttachmentIds(feed2);
        ArrayList failedCases = (ArrayList) objects[1];
        if (failedCases != null && failedCases.size() > 0) {
            AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendWikiRequest", "FailedAttachmentSize::" + failedCases.size(), (Context) activityRef.get());
            if (galleryItems.size() > 0) {
                queueAttachmentsForUpload(galleryItems);
                // The wiki is built with type "W", and the title goes in the description slot of
                // buildFeed.
                buildFeed(feedId, "GRP", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "W", title, getMyImageUrl(), "", "", "", "false", 0, "false");
                MAUploadModel queuedModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                Feed wikiFeed = (Feed) queuedModel.modelObj;
                wikiFeed.feedMessage = message;
                wikiFeed.isEdited = isDraftWiki;
                // Wiki-specific values reuse general Feed fields: postVoiceUrl holds postId, isSad
                // holds isEveryoneSelected, isEdited holds the draft flag, and iconProperties
                // holds the featured image name.
                wikiFeed.postVoiceUrl = postId;
                wikiFeed.isSad = isEveryoneSelected;
                // Only the first selected team id is used for a wiki.
                wikiFeed.convId = isTeamSelected ? (String) projectIds.get(0) : "";
                wikiFeed.iconProperties = featuredImageName;
                wikiFeed.colorCode = KUtility.INSTANCE.getBGColorRGB(bgColorIndex);
                queuedModel.isSendClicked = true;
            }
        } else {
            RequestUtility.sendCreateWikiRequest((String) objects[0], title, message, isTeamSelected ? (String) projectIds.get(0) : "", (ICacheModifiedListener) activityRef.get(), isDraftWiki, postId, isEveryoneSelected, featuredImageName, KUtility.INSTANCE.getBGColorRGB(bgColorIndex));
        }
        // This runs on both branches, including when attachments failed and nothing was queued.
        submitOrShowProgress();
    }

    /**
     * awardD2 is always made visible. Share-to controls are hidden for team selection and shown
     * only for a recipient-limited award in mango messages mode. Otherwise visibility stays as it
     * was.
     */
    public final void updateOverlayVisibility() {
        findViewById(R.id.awardD2).setVisibility(View.VISIBLE);
        if (isTeamSelected) {
            findViewById(R.id.shareoverlayout).setVisibility(View.GONE);
            findViewById(R.id.share_to_divider).setVisibility(View.GONE);
            findViewById(R.id.subjectLayout).setVisibility(View.GONE);
        } else if (hasRecipientLimit && AppManager.isMangoMessages && isAwardMode) {
            findViewById(R.id.shareoverlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.share_to_divider).setVisibility(View.VISIBLE);
            // The == here compares string references, not content. The subject row is shown only
            // when composeMode is the same "M" instance.
            if (composeMode == "M" && ConfigurationCache.dmHasSubject) {
                findViewById(R.id.subjectLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When isDirty is set, sets teamMentionFlag (and isActionBarEnabled for direct messages) if the
     * screen is an unapproved direct message, a rich-text comment or an idea post.
     */
    public final void updateTeamMentionFlag() {
        // A missing "feedId" extra gives null, and the lookup result is only used through
        // instanceof checks.
        Feed feed = FeedsCache.getInstance().getFeed(extras.getString("feedId"));
        // Because && binds tighter than ||, the RICH comment check applies only to feedType 218.
        // Type 224, idea posts and unapproved direct messages each qualify on their own.
        if ((isDirectMessage && !isApproval) || (feedType == 224) || (feedType == 218) && (currentComment != null && currentComment.msgContentType != null && currentComment.msgContentType.equalsIgnoreCase("RICH")) || ((postType != null && postType.equals(getString(R.string.post_an_idea)) || (postType != null && postType.equals(getString(R.string.start_an_idea_compaign)))) || (feed instanceof DirectMessage && !isApproval))) {
            if (isDirty) {
                teamMentionFlag = Boolean.TRUE;
                if (isDirectMessage || (feed instanceof DirectMessage)) {
                    isActionBarEnabled = true;
                }
            }
        }
    }

    /**
     * Sets the mention picker flag based on the team and feed type.
     *
     * This method checks if the current team is secret. If it is, a flag for team mentions is disabled and the team ID is
     * set for the mention picker adapter. Otherwise, the team mention flag is enabled.
     *
     * If the current team is not available, the method checks the feed type.
     * If the feed is of type "FAV", the team mention flag is set to `false`,
     * otherwise, the flag is set to `true`.
     *
     */
    public final void updateMentionPickerFlag() {
        if (selectedProject != null) {
            if (selectedProject.isSecret) {
                mentionPickerAdapter.setTeamMentionFlag(false);
                // A secret team turns team mentions off and limits the picker to that team's id.
                mentionPickerAdapter.setSecretTeamId(selectedProject.id);
            } else {
                mentionPickerAdapter.setTeamMentionFlag(true);
            }
        } else {
            if (feed != null && feed.feedType != null && feed.feedType.equalsIgnoreCase("FAV")) {
                mentionPickerAdapter.setTeamMentionFlag(false);
            } else {
                mentionPickerAdapter.setTeamMentionFlag(true);
            }
        }
    }

    /**
     * Builds a local direct message of type "LST" and stores it in the master feed map under
     * feedId. The id parameter is not used as the key. It also merges the message into the direct
     * message list.
     */
    public final void saveDirectMessage(String id, String sender, String shareMessage, String title, String senderImg, String privacyType, String collabType, String givenName, String msgContentType) {
        DirectMessage message = new DirectMessage(id, "LST", sender, shareMessage, "", "", title, "", "Android", senderImg, "", "", "", "", "", privacyType, collabType, false, "", "", "", "", "", "false", givenName, 0, "false");
        message.feedRawTitle = "";
        // updatedAt is set equal to createdAt, so a new message sorts as just updated.
        message.updatedAt = message.createdAt;
        message.isDraft = isDraft;
        message.msgContentType = msgContentType;
        message.feedHeaderTitle = UiUtility.processFeedHeaderTitleForDirectMessage(title, message, "", false);
        message.feedHeaderMessage = UiUtility.processFeedHeaderMessage(shareMessage);
        // The attachment list object is shared with feed2, not copied, so filtering it also
        // changes feed2.attachments.
        message.attachments = feed2.attachments;
        if (!message.attachments.isEmpty()) {
            Utility.filterAttachments(message);
        }
        FeedsCache.getMasterFeedsList().put(feedId, message);
        FeedsCache.getInstance().mergeDirectMessageList(message);
    }

    /**
     * Adds a single share-status icon to the note header. It is tinted and shows a link glyph when
     * link sharing is on, and a grey lock otherwise. Each call adds another icon, so calling it
     * twice shows two.
     */
    public final void addShareIcon() {
        FlowLayout shareWithNoteLayout = (FlowLayout) findViewById(R.id.shareWithNote);
        TextAwesome textView = (TextAwesome) LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.note_share_icon, shareWithNoteLayout, false);
        if (noteModel.isLinkSharingOn()) {
            textView.getBackground().setColorFilter(((ShareScreen) activityRef.get()).getResources().getColor(R.color.rsvp_attending_border_selected), PorterDuff.Mode.SRC_IN);
            textView.setText(R.string.far_fa_link);
        } else {
            textView.getBackground().setColorFilter(((ShareScreen) activityRef.get()).getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
            textView.setText(R.string.far_fa_lock_alt);
        }
        shareWithNoteLayout.addView(textView);
    }
}
