package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.model.AlertPostTemplate;
import com.ms.engage.model.FeedActions;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Single click handler for the whole compose screen. It routes first on the clicked view's id. For
 * the action button it then routes on the integer tag stored on messageInput, which records which
 * compose mode is active.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,
        IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public WeakReference activityRef;
    public String messageText;
    public boolean isEditMode;
    public Project selectedProject;
    public ArrayList selectedUsers;
    public Feed feed;
    public boolean isAwardMode;
    public boolean isGreeting;
    public Comment parentComment;
    public String createdFeedId;
    public AlertPostTemplate alertTemplate;
    public MentionMultiAutoCompleteTextView messageInput;
    public AppCompatDialog dialog2;
    public TextView headerTextView;
    public boolean isColleague;
    public int feedType;
    public boolean isAwardFlow;
    public Feed feed2;
    public AlertDialog confirmDialog;
    public boolean isAcknowledgeRequired;
    public MAUploadModel uploadModel;
    public AutoCompleteTextView ccAutoComplete;
    public Comment pendingComment;
    public boolean hasAttachments;
    public String postType;
    public boolean allowEmptyRecipients;
    public Bundle extras;
    public MAToolBar headerBar;
    public Post post;
    public AutoCompleteTextView autoCompleteInput;
    public boolean canShowCc;
    public HashTagChooserFragment hashTagFragment;
    public String templatename;
    public AppCompatDialog progressDialog;
    public PopupWindow popupWindow;
    public final ArrayList selectedPeople2 = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "";
    public String commentId = "";
    public Bundle savedState = null;
    public boolean fromNotification = false;
    public String draftText = "";
    public String selectPeople = "";
    public boolean hasIdeaCampaigns = false;
    public boolean isCompanyPostSelected = false;
    public boolean ideaCampaignsVisible = true;
    public String stringFlag = null;
    public boolean isDraft = false;
    public boolean hasPendingSave;
    public boolean isCcEnabled;
    public ArrayList selectedCoreValues;
    public boolean fromPostDetail;
    public boolean isApproval;
    public boolean isIdeaCamp;
    public boolean isActionBarEnabled;
    public boolean isDraftPost;
    public boolean isDraftWiki;
    public boolean isRichFlag;
    public boolean isMentionFlag;
    public boolean isEveryoneSelected;
    public boolean isShareStory;
    public String postId;
    public String expireDays;
    public Boolean hasPendingFeature;
    public Boolean hasPendingSchedule;
    public Boolean isReviewShown;
    public Boolean isBlogSettingOpen;
    public Boolean isDeliveryModePending;
    public Boolean isAllSharePending;
    public String ackButtonLabel;
    public int classBadgeColors;
    public String wikiTitle;
    public String featuredImageName;
    public int bgColorIndex;
    public boolean isCharLimitEnforced;
    public int extraReviewData;
    public boolean hasPendingChanges;
    public String commentTitle;
    public boolean fromTemplateAttachment;
    public final Handler uiHandler;
    public boolean postContainsVideo;
    public String comment;
    public int lastPageNumber;
    public String alertTextColor;
    public String featuredImagePath;
    public boolean showCommunityPermission;
    public int contentWidth;
    public final Vector pendingUploads;
    public boolean fromShareIntent;
    public boolean isTeamSelected;
    public ArrayList projectIds;

    /**
     * The action button's meaning depends on the message input's tag rather than on postType. So a
     * mode switch must update that tag, or the wrong send path runs.
     */
    @Override
    public void onClick(View v) {
        // Storage state is read up front but only checked by the file-chooser branch.
        String state = Environment.getExternalStorageState();

        // Choosing a team sets isTeamSelected before any mode setup runs, so the show* calls below
        // already see the team choice.
        if (v.getId() == R.id.select_team_btn) {
            isTeamSelected = true;
            // Questions and updates only need the recipient row switched. Other post types rebuild
            // their compose view first.
            if (postType.equals(getString(R.string.str_ask_a_question)) || postType.equals(getString(R.string.share_an_update))) {
                showToLayout();
            } else {
                if (postType.equals(getString(R.string.str_give_an_award))) {
                    switchToAwardMode();
                } else if (postType.equals(getString(R.string.str_greeting))) {
                    switchToAwardMode();
                } else if (postType.equals(getString(R.string.str_create_a_poll))) {
                    // "-1" is passed as the id argument for polls, ideas, awards and greetings
                    // started from here.
                    showCreatePollScreen("-1");
                    showToLayout();
                } else if (postType.equals(getString(R.string.post_an_idea))) {
                    showIdeaMode("-1");
                    showToLayout();
                } else if (postType.equals(getString(R.string.start_an_idea_compaign))) {
                    showIdeaCampaignCompose();
                    showToLayout();
                } else if (postType.equals(getString(R.string.str_write_a_post))) {
                    showToLayout();
                }
            }
        } else if (v.getId() == R.id.select_people_btn) {
            // The people/company choice clears the team flag. The send paths below then post
            // without requiring projectIds.
            isTeamSelected = false;
            if (postType.equals(getString(R.string.str_ask_a_question)) || postType.equals(getString(R.string.share_an_update))) {
                setupCompanyPost();
            } else {
                if (postType.equals(getString(R.string.str_give_an_award))) {
                    // The award selection is cleared before the award or greeting view is rebuilt,
                    // so nothing picked in the team view carries over.
                    clearAwardSelection();
                    setupAwardMode("-1");
                } else if (postType.equals(getString(R.string.str_greeting))) {
                    clearAwardSelection();
                    showGreetingMode("-1");
                } else if (postType.equals(getString(R.string.str_create_a_poll))) {
                    showCreatePollScreen("-1");
                    setupCompanyPost();
                } else if (postType.equals(getString(R.string.post_an_idea))) {
                    showIdeaMode("-1");
                    setupCompanyPost();
                } else if (postType.equals(getString(R.string.start_an_idea_compaign))) {
                    showIdeaCampaignCompose();
                    setupCompanyPost();
                } else if (postType.equals(getString(R.string.str_write_a_post))) {
                    setupCompanyPost();
                }
            }
        } else if (v.getId() == R.id.action_btn) {
            // The keyboard is hidden before any send path, since several of them finish the
            // activity or open dialogs.
            Utility.hideKeyboard((Activity) activityRef.get());

            int viewTag = Utility.getViewTag(messageInput);
            if (viewTag == R.string.share_an_update) {
                // When any attachment or project is picked, upload permission is checked first. A
                // failed check aborts the whole send with no further message from this method.
                if ((selectedPeople2.size() > 0 || selectedProjects.size() > 0) &&
                        !checkProjectUploadAccess()) {
                    return;
                }
                // The plain text is taken from the spannable input, so formatting spans are not
                // part of what sendFeed receives.
                String messageContent = UiUtility.getTextFromSpan(messageInput.getText());

                // A team post needs at least one project id. A null or empty projectIds shows the
                // "select team" toast and sends nothing.
                if (isTeamSelected) {
                    if (projectIds != null && !projectIds.isEmpty()) {
                        sendFeed(messageContent, true);
                    } else {
                        Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
                    }
                } else {
                    sendFeed(messageContent, false);
                }
            } else if (viewTag == R.string.send_direct_messages) {
                submitComment(false);
            } else if (viewTag == R.string.share_on_a_colleagues_wall) {
                sendColleagueWallMessage();
            } else if (viewTag == R.string.str_ask_a_question) {
                if ((selectedPeople2.size() > 0 || selectedProjects.size() > 0) &&
                        !checkProjectUploadAccess()) {
                    return;
                }
                String messageContent = UiUtility.getTextFromSpan(messageInput.getText());
                if (isTeamSelected) {
                    if (projectIds != null && !projectIds.isEmpty()) {
                        sendQuestionFeed(messageContent, true);
                    } else {
                        Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
                    }
                } else {
                    sendQuestionFeed(messageContent, false);
                }
            } else if (viewTag == R.string.post_an_idea) {
                // A team is required only when idea campaigns are shown and the team option is
                // chosen. In every other case the idea is sent directly.
                if (ideaCampaignsVisible) {
                    if (isTeamSelected) {
                        if (selectedProject != null) {
                            sendIdea();
                        } else {
                            Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
                        }
                    } else {
                        sendIdea();
                    }
                } else {
                    sendIdea();
                }
            } else if (viewTag == R.string.post_feed_comment) {
                postComment(0);
            } else if (viewTag == R.string.edit_feed) {
                // Edits are sent only while online. Offline, the click does nothing and shows no
                // feedback.
                if (Utility.isNetworkAvailable((Context) activityRef.get())) {
                    if (isApproval) {
                        String text = UiUtility.getTextFromSpan(messageInput.getText());

                        // Empty edited text for an approval message is ignored without a toast.
                        if (text != null && text.length() > 0) {
                            messageText = text;
                            // The text is stored after passing through Utility.decodeTags, so the
                            // server request and the local cache both get the decoded form.
                            messageText = Utility.decodeTags(text);
                            RequestUtility.sendUpdateFeedActionMessageRequest((ICacheModifiedListener) activityRef.get(),
                                    feed.feedId,
                                    messageText);
                            // The feed is cast to DirectMessage here, so approval edits expect
                            // feed to be a DirectMessage. The cached action text is updated right
                            // away, without waiting for the server reply.
                            DirectMessage directMessage = (DirectMessage) feed;
                            FeedActions feedAction = directMessage.feedAction;
                            if (feedAction != null) {
                                feedAction.setMessage(messageText);
                                directMessage.isEdited = true;
                            }
                            FeedsCache.getInstance().approvalMessageEdit((DirectMessage) feed, true, messageText);
                            handleSendOrFinish();
                        }
                    } else {
                        saveEditedFeed();
                    }
                }
            } else if (viewTag == R.string.edit_comment || viewTag == R.string.edit_answer
                    || viewTag == R.string.edit_reply) {
                saveEditedComment();
            } else if (viewTag == R.string.post_feed_reply) {
                sendFeedReply();
            } else if (viewTag == R.string.str_respond) {
                // Responding to a question opens a two-button choice. Both buttons get the tag
                // "QuestionComment": the yes button posts an answer through postComment(1), and
                // the no button posts a comment through postComment(0).
                progressDialog = UiUtility.getDialogBox((Activity) activityRef.get(),
                        (View.OnClickListener) activityRef.get(),
                        R.string.str_post_as, R.string.post_as_msg);
                progressDialog.setCancelable(true);
                progressDialog.findViewById(R.id.signout_yes_btn_id).setTag("QuestionComment");
                ((TextView) progressDialog.findViewById(R.id.signout_yes_btn_id)).setText(R.string.str_one_answer);

                progressDialog.findViewById(R.id.signout_no_btn_id).setTag("QuestionComment");
                ((TextView) progressDialog.findViewById(R.id.signout_no_btn_id)).setText(R.string.one_comment_str);
                progressDialog.show();
            } else if (viewTag == R.string.reply) {
                String replyText = UiUtility.getTextFromSpan(messageInput.getText());
                // The content type is set before the text check, so rich replies are validated
                // against their HTML, not the span text.
                pendingComment.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";
                if (pendingComment.msgContentType.equalsIgnoreCase("RICH")) {
                    replyText = messageInput.getHtml();
                }
                // A null or empty reply only shows the mandatory-field toast and keeps the screen
                // open.
                if (replyText == null || replyText.length() <= 0) {
                    String msg = getString(R.string.please_enter) + " " + getString(R.string.reply);
                    Utility.showMandatoryFieldToast((Context) activityRef.get(), msg);
                } else if (selectedPeople2.size() <= 0 && selectedProjects.size() <= 0) {
                    // Without selected attachments the reply is sent right away
                    FeedCommentCreator commentCreator = new FeedCommentCreator();
                    // mergeComment receives the current time in epoch milliseconds as a string,
                    // for example "1700000000000", along with the local user's name and id. This
                    // lets the reply show at once.
                    pendingComment = commentCreator.mergeComment(commentId, replyText, Engage.myFullName, "Android", String.valueOf(new Date().getTime()),
                            Utility.getFelixID((Context) activityRef.get()), getMyImageUrl(), false, 0, false, pendingComment);

                    pendingComment.commentType = 0;
                    pendingComment.parentID = parentComment.id;
                    pendingComment.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";
                    pendingComment.titleForFeed = UiUtility.getCommentTitle(pendingComment, pendingComment.fromUserId, pendingComment.senderName);

                    // The reply is inserted at index 0, so it appears first among the parent's
                    // children before the server confirms it.
                    parentComment.childCommentList.add(0, pendingComment);
                    // At most one gif/image path is kept, and the list is cleared first. A reused
                    // pendingComment never keeps old entries.
                    String gifPath = getFirstImagePath();
                    if (pendingComment.gifList == null) {
                        pendingComment.gifList = new ArrayList<>();
                    }
                    pendingComment.gifList.clear();
                    if (!gifPath.isEmpty()) {
                        pendingComment.gifList.add(gifPath);
                    }
                    // The reply goes to a feed when a non-empty "feedId" extra exists, otherwise
                    // to a document when "docId" exists. With neither extra, nothing is sent, but
                    // the screen still closes.
                    if (extras.getString("feedId") != null && !extras.getString("feedId").isEmpty()) {
                        String feedId = feed != null ? feed.id : this.feedId;
                        RequestUtility.sendReplyOnCommentRequest(replyText, feedId, pendingComment, parentComment,
                                (ICacheModifiedListener) activityRef.get(),
                                Utility.isServerVersion13_00((Context) activityRef.get()) ? pendingComment.msgContentType : "", "[]");
                    } else if (extras.getString("docId") != null && !extras.getString("docId").isEmpty()) {
                        RequestUtility.sendDocumentComment((ICacheModifiedListener) activityRef.get(), extras.getString("docId"), replyText,
                                null, pendingComment.parentID, pendingComment, parentComment, (Context) activityRef.get());
                    }

                    clearSelectionAndFinish();
                } else {
                    // With selected attachments the reply goes through the upload queue
                    FeedCommentCreator commentCreator = new FeedCommentCreator();
                    pendingComment = commentCreator.mergeComment(commentId, replyText, Engage.myFullName, "Android", String.valueOf(new Date().getTime()),
                            Utility.getFelixID((Context) activityRef.get()), getMyImageUrl(), false, 0, false, pendingComment);

                    pendingComment.commentType = 0;
                    pendingComment.parentID = parentComment.id;
                    pendingComment.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";
                    pendingComment.titleForFeed = UiUtility.getCommentTitle(pendingComment, pendingComment.fromUserId, pendingComment.senderName);

                    parentComment.childCommentList.add(0, pendingComment);
                    String gifPath = getFirstImagePath();
                    if (pendingComment.gifList == null) {
                        pendingComment.gifList = new ArrayList<>();
                    }
                    pendingComment.gifList.clear();
                    if (!gifPath.isEmpty()) {
                        pendingComment.gifList.add(gifPath);
                    }

                    // The queued upload model, if still present, is given the final reply text and
                    // marked as sent. The queue then sends the reply once its uploads finish.
                    MAUploadModel modelById = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                    if (modelById != null) {
                        ((Comment) modelById.modelObj).fullMessage = replyText;
                        modelById.isSendClicked = true;
                    }
                    MAUploadModelQManager.getInstance().sendRequestForReplyComment(pendingComment, feedId, parentComment, feedType, postType);
                    clearSelectionAndFinish();
                }
            } else if (viewTag == R.string.str_create_a_poll) {
                // Poll, wiki and post modes use the button's tag to tell "Next" from the final
                // publish step. The tag must be an Integer, or the cast fails.
                if (((Integer) v.getTag()).intValue() == R.string.str_next) {
                    showNextStep();
                } else {
                    if ((selectedPeople2.size() > 0 || selectedProjects.size() > 0) &&
                            !checkProjectUploadAccess()) {
                        return;
                    }
                    submitShareContent();
                }
            } else if (viewTag == R.string.edit_poll) {
                if (((Integer) v.getTag()).intValue() == R.string.str_next) {
                    showNextStep();
                } else {
                    submitPollEdit();
                }
            } else if (viewTag == R.string.str_write_a_post) {
                if (((Integer) v.getTag()).intValue() == R.string.str_next) {
                    // Pressing Next clears the char-limit flag before the blog settings page
                    // opens.
                    isCharLimitEnforced = false;
                    // Only a post from a non-blank template with attachments checks for videos
                    if (Utility.isServerVersion16_0((Context) activityRef.get()) && alertTemplate != null
                            && !alertTemplate.getName().equals(getString(R.string.str_blank))
                            && !galleryItems.isEmpty()) {
                        for (Object object : galleryItems) {
                            // The loop stops at the first video, since a single video is enough to
                            // set the flag.
                            if (((CustomGalleryItem) object).mimeType.startsWith("video")) {
                                postContainsVideo = true;
                                break;
                            }
                        }
                    } else {
                        postContainsVideo = false;
                    }
                    showBlogSettings();
                } else {
                    validateAndPublish();
                }
            } else if (viewTag == R.string.str_give_an_award) {
                if (Utility.isNetworkAvailable((Context) activityRef.get()))
                    sendAward(false);
            } else if (viewTag == R.string.str_greeting) {
                sendGreeting();
            } else if (viewTag == R.string.create_a_wiki) {
                if (((Integer) v.getTag()).intValue() == R.string.str_next) {

                    // Moving to wiki content removes the details fragment and hides its container.
                    // commitAllowingStateLoss avoids a crash if state was already saved.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
                    findViewById(R.id.blog_setting_container).setVisibility(View.GONE);
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction()
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                    updatedWikiHeader();
                    // Action views are removed before the Publish button is added, so the header
                    // never shows both Next and Publish.
                    headerBar.removeAllActionViews();
                    headerBar.setActivityName(getString(R.string.str_enter_wiki_content), (AppCompatActivity) activityRef.get(), true);
                    headerBar.setLastActionTextBtn(R.string.str_publish, getString(R.string.str_publish), (View.OnClickListener) activityRef.get());

                    setupComposeTextWatchers();
                } else if (((Integer) v.getTag()).intValue() == R.string.str_save_details) {
                    // The dialog key "2" names the progress dialog shown while renaming the wiki.
                    ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "2");
                    RequestUtility.sendRenamePost((ICacheModifiedListener) activityRef.get(), postId, wikiTitle, (Context) activityRef.get(), KUtility.INSTANCE.getBGColorRGB(bgColorIndex), featuredImageName);
                } else {
                    // Publishing a wiki from the action button marks it for everyone. The draft
                    // path below sets this to false.
                    isEveryoneSelected = true;
                    sendWiki();
                }
            } else if (viewTag == R.string.start_an_idea_compaign) {
                sendIdeaCampaign();
            } else if (viewTag == R.string.shared_notes) {
                shareNote();
            } else if (viewTag == R.string.str_share_your_story) {
                sendUpdateStory();
            }
        } else if (v.getId() == R.id.cancel) {

            if (dialog2 != null) {
                dialog2.dismiss();
            }
            // A cancel during a wiki edit of an existing post tells the server the edit was
            // dropped. A new wiki sends nothing.
            if (postType != null)
                if (postType.equalsIgnoreCase(getString(R.string.create_a_wiki)) && post != null) {
                    RequestUtility.cancelWikiEditRequest((ICacheModifiedListener) activityRef.get(), postId);
                }

            clearSelectionAndFinish();
        } else if (v.getId() == R.id.signout_yes_btn_id) {

            if (dialog2 != null) {
                dialog2.dismiss();
            }
            // The yes button on the draft prompt saves the draft, but only on servers recognized
            // by isServerVersion13_2. On older servers the DM and discard branches below apply.
            if (isDraftPost && Utility.isServerVersion13_2((Context) activityRef.get())) {

                // Without an existing post id this is a first save, so the char limit is enforced.
                if (post == null || postId == null || postId.isEmpty()) {
                    isCharLimitEnforced = true;
                }
                checkTeamSelection();
                // The selected post category is cleared and savedState dropped, so a later compose
                // starts fresh.
                Cache.selectedPostCategory.clear();
                isActivityPerformed = true;
                savedState = null;

            } else if (isDraftWiki && Utility.isServerVersion13_2((Context) activityRef.get())) {
                isEveryoneSelected = false;
                sendWiki();
                isActivityPerformed = true;
                savedState = null;
                finish();
            } else if (v.getTag() == "TAG_DISCARD_DM_DRAFT") {
                // Saving a DM as a draft still requires text and at least one recipient. On
                // failure only a toast appears and the screen stays open.
                isDraft = true;

                ArrayList recipients = selectedUsers;
                String text = UiUtility.getTextFromSpan(messageInput.getText());

                if (text != null && text.trim().isEmpty()) {
                    Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.direct_message_validity));
                } else if (recipients == null || recipients.size() == 0) {
                    MAToast.makeText((Context) activityRef.get(), getString(R.string.not_specified_recipients), Toast.LENGTH_SHORT);
                } else {

                    submitComment(true);

                    isActivityPerformed = true;
                    savedState = null;
                    finish();
                }
            } else if (postType != null) {

                if (v.getTag() == "TAG_Discard") {
                    if (!isDraft || (feedType != 217 || feedType != 218)) {
                        discardEditedPost();
                    }
                    // Discarding clears the shared project selection in Cache, which other screens
                    // read as well.
                    Cache.selectedProjects.clear();
                    isActivityPerformed = true;
                    savedState = null;
                    finish();
                } else if (v.getTag() == "QuestionComment") {
                    postComment(1);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            } else {
                if (v.getTag() == "TAG_Discard") {
                    if (!isDraft || (feedType != 217 || feedType != 218)) {
                        discardEditedPost();
                    }
                    Cache.selectedProjects.clear();
                    isActivityPerformed = true;
                    savedState = null;
                    finish();
                } else if (v.getTag() == "QuestionComment") {
                    postComment(1);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }


        } else if (v.getId() == R.id.signout_no_btn_id) {

            if (dialog2 != null) {
                dialog2.dismiss();
            }

            // The no button on the draft prompt discards the server draft. Result code 2020 tells
            // the caller a draft was removed.
            if (isDraftPost) {
                RequestUtility.sendPostDiscardDraftRequest((ICacheModifiedListener) activityRef.get(), postId);
                setResult(2020);
                clearSelectionAndFinish();
            } else if (isDraftWiki) {
                setResult(2020);
                RequestUtility.sendDiscardDraftWikiRequest((ICacheModifiedListener) activityRef.get(), postId);
                clearSelectionAndFinish();
            } else if (v.getTag() == "TAG_DISCARD_DM_DRAFT") {
                // For a DM, discardEditedPost runs only when feed2 is not a draft feed id.
                if (feed2 != null && !FeedsCache.isDraftFeedID(feed2.id)) {
                    discardEditedPost();
                }
                isActivityPerformed = true;
                savedState = null;
                finish();

            } else if (v.getTag() != null) {
                if (v.getTag().equals("TAG_UPLOAD_CANCEL")) {

                    String projectId = (String) v.getTag();
                    String message = UiUtility.getTextFromSpan(messageInput.getText());
                    if (message == null) message = "";
                    String commentId;
                    // The select_folder tag decides how the input text is used. For "Comment" it
                    // is sent as the message with an empty comment id. Otherwise it is sent as the
                    // comment id and the message is emptied.
                    if (findViewById(R.id.select_folder).getTag().equals("Comment")) {
                        commentId = "";
                    } else {
                        commentId = message;
                        message = "";
                    }
                    ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "1");
                    RequestUtility.sendUploadFilesRequest(draftText,
                            projectId,
                            commentId,
                            message,
                            (ICacheModifiedListener) activityRef.get());
                } else if (v.getTag() == "QuestionComment") {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    postComment(0);
                }
            }
        } else if ((v.getId() == R.id.activity_title_logo) || (v.getId() == R.id.app_header_logo)) {
            Utility.hideKeyboard((Activity) activityRef.get());

            // While a menu drawer exists, the logo only toggles it and never reaches the discard
            // logic.
            if (mMenuDrawer != null) {
                mMenuDrawer.toggleMenu();
                return;
            }
            String content = messageInput.getText().toString();
            // An empty compose (no gallery items and no text) closes at once. Otherwise the
            // discard dialog asks first.
            if (galleryItems.size() <= 0 && content.length() <= 0) {
                discardEditedPost();
                isActivityPerformed = true;
                savedState = null;
                finish();
            } else {
                showDiscardDialog();
            }
        } else if (v.getId() == R.id.deleteSelected) {
            // A delete view with a tag under the deleteSelected key carries the item itself.
            // Without that tag, its plain tag is an Integer index into galleryItems.
            if (v.getTag(R.id.deleteSelected) != null) {
                // Template attachments are removed one by one. In every other case the whole
                // attachment list is cleared.
                if (fromTemplateAttachment || templatename != null) {
                    attachmentItems.remove((CustomGalleryItem) v.getTag(R.id.deleteSelected));
                    refreshAttachmentViews();
                    updateActionButton(false, false);
                } else {
                    attachmentItems.clear();
                    refreshAttachmentViews();
                    hasAttachments = false;
                }
            } else {
                removeAttachment((CustomGalleryItem) galleryItems.get((Integer) v.getTag()));
            }

        } else if (v.getId() == R.id.att_status) {
            CustomGalleryItem item = (CustomGalleryItem) galleryItems.get((Integer) v.getTag());
            // Status -1 resets a failed attachment before the retry adds it again as a picked
            // item.
            item.attachmemt.status = -1;
            Utility.retryUploadFailedAttachment(item, (LinearLayout) findViewById(R.id.container_layout));
            addPickedItem(item);
        } else if (v.getId() == R.id.imgView || v.getId() == R.id.item_info) {
            CustomGalleryItem item = (CustomGalleryItem) galleryItems.get((Integer) v.getTag());
            // A template attachment with an https path is opened as a remote file instead of in
            // the local attachment dialog.
            if ((fromTemplateAttachment || templatename != null)
                    && item.sdcardPath.startsWith("https")) {
                openAttachment(item.attachmemt);
            } else {
                showAttachmentDialog(item);
            }
        } else if (v.getId() == R.id.to_layout) {
            Utility.getViewTag(messageInput);
        } else if (v.getId() == R.id.plus_icon) {

            int viewTag = Utility.getViewTag(messageInput);
            if (viewTag == R.string.send_direct_messages) {
                showSelectPeopleDialog("");
            } else if (viewTag == R.string.str_write_a_post) {
                if ((R.string.share_with_team == 0) || (R.string.to_everyone == 0))
                    showProjectPicker(10);
            } else if (viewTag == R.string.post_an_idea || viewTag == R.string.create_a_wiki) {
                showProjectPicker(10);
            } else if (viewTag == R.string.str_greeting || viewTag == R.string.shared_notes) {
                if (!isTeamSelected) {
                    showSelectPeopleDialog("");
                } else
                    showProjectPicker(10);
            } else if (viewTag == R.string.str_give_an_award) {
                if (!isTeamSelected) {
                    // The award recipient limit comes from the server configuration cache.
                    showSelectPeopleDialog(ConfigurationCache.awardRecipientLimit);
                }
            } else if (viewTag == R.string.share_an_update) {
                // Updates and questions open the project picker with 100, while ideas, wikis,
                // greetings and notes use 10.
                showProjectPicker(100);
            } else if (viewTag == R.string.str_ask_a_question) {
                showProjectPicker(100);
            } else if (feedType == 229) {
                showSelectPeopleDialog("");
            }
        } else if (v.getId() == R.id.settings_icon) {
            if (!isAwardMode && !isGreeting) {
                showVisibilityDialog();
            }
        } else if (v.getId() == R.id.cc_layout) {
            showCcTeamPicker();
        } else if (v.getId() == R.id.title_layout_idea) {

            if (hasIdeaCampaigns && Utility.getViewTag(findViewById(R.id.action_title_idea)) == R.string.post_an_idea) {
                openIdeaCampaignPicker();
            }
        } else if (v.getId() == R.id.option_one) {
            // The option rows carry an Integer string-resource tag. A null tag is treated as -1
            // and ignored.
            int viewTag = (v.getTag() == null) ? -1 : (Integer) v.getTag();
            if (viewTag != -1) {
                isActivityPerformed = true;
                if (viewTag == R.string.take_photo_txt
                        || viewTag == R.string.take_video_txt) {
                    launchCamera();
                } else if (viewTag == R.string.record_audio_txt) {
                    startAudioRecording();
                }
            }

        } else if (v.getId() == R.id.option_two) {
            int viewTag = (v.getTag() == null) ? -1 : (Integer) v.getTag();
            if (viewTag != -1) {
                isActivityPerformed = true;
                if (viewTag == R.string.choose_photo_txt) {
                    openMediaGallery("image", false);
                } else if (viewTag == R.string.choose_video_txt) {
                    openMediaGallery("video", false);
                } else if (viewTag == R.string.select_audio_txt) {
                    ArrayList selectedAudios = new ArrayList<>();
                    // Only audio and "application" items already in selectedPeople2 are passed on,
                    // so the audio picker starts with them preselected.
                    if (selectedPeople2.size() > 0) {
                        for (Object object : selectedPeople2) {
                            CustomGalleryItem item = (CustomGalleryItem) object;
                            if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
                                selectedAudios.add(item);
                            }
                        }
                    }
                    Intent intent = new Intent((Context) activityRef.get(), CustomGalleryActivity.class);
                    intent.putExtra("mediatType", "audio");
                    intent.putExtra("selected_list", selectedAudios);
                    isActivityPerformed = true;
                    // Request code 8 is shared by the audio picker and the gallery picker, so
                    // their results come back to the same handler.
                    startActivityForResult(intent, 8);
                }
            }

        } else if ((v.getId() == R.id.attachment_layout) ||
                (v.getId() == R.id.attach_file_dialog_btn)) {
            // Every attachment source except GIFs checks project upload access first. A denied
            // check also leaves the attachment dialog open.
            if (!checkProjectUploadAccess()) {
                return;
            }
            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                openFileChooser();
            } else {
                MAToast.makeText((Context) activityRef.get(), getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG);
            }
            dismissActiveDialog();
        } else if ((v.getId() == R.id.camera_layout) ||
                (v.getId() == R.id.camera_dialog_btn)) {
            if (!checkProjectUploadAccess()) {
                return;
            }
            dismissActiveDialog();
            launchCamera();

        } else if ((v.getId() == R.id.gallery_view_layout) ||
                (v.getId() == R.id.gallery_dialog_btn)) {
            if (!checkProjectUploadAccess()) {
                return;
            }
            // With storage unmounted, the gallery branch skips the picker without a toast, unlike
            // the file chooser branch.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent((Context) activityRef.get(), CustomGalleryActivity.class);
                intent.putExtra("mediatType", "gallery");
                intent.putExtra("fromCompose", true);
                intent.putExtra("selected_list", selectedPeople2);
                if (isShareStory) {
                    // Story sharing launches the gallery with a custom pick action.
                    intent.setAction("mangoapps.ACTION_PICK");
                }
                isActivityPerformed = true;
                startActivityForResult(intent, 8);
            }
            dismissActiveDialog();

        } else if ((v.getId() == R.id.audio_rec_layout) ||
                (v.getId() == R.id.record_audio_dialog_btn)) {
            if (!checkProjectUploadAccess()) {
                return;
            }
            dismissActiveDialog();
            startAudioRecording();

        } else if ((v.getId() == R.id.gif_layout) ||
                (v.getId() == R.id.attach_gif_dialog_btn)) {
            // When GIFs are disabled, the click is ignored and the dialog stays open.
            if (!Engage.isGIFEnabled) {
                return;
            }
            dismissActiveDialog();
            openGifPicker();
        } else if ((R.id.select_folder) == (v.getId())) {
            Intent intent = new Intent((Context) activityRef.get(), DocsListActivity.class);
            intent.putExtra("isShareFlow", true);
            // The docs browser starts at folder id "0" in share-flow mode. Its result arrives
            // under request code 100.
            intent.putExtra("intentDocId", "0");
            isActivityPerformed = true;
            startActivityForResult(intent, 100);
        } else if ((R.id.select_award_layout) == (v.getId())) {
            openAwardCategoryList();
        } else if ((R.id.select_core_value_layout) == (v.getId())) {
            Intent intent = new Intent((Context) activityRef.get(), SelectCoreValueListScreen.class);
            intent.putExtra("selectedCoreValues", selectedCoreValues);
            isActivityPerformed = true;
            startActivityForResult(intent, 109);
        } else if ((R.id.awardCategoryLayout) == (v.getId())) {
            openAwardCategoryList();
        } else if ((R.id.shareWithNote) == (v.getId())) {
            showNoteSharePermission();
        } else if ((R.id.hashTagLayout) == (v.getId()) || (R.id.hashtag_dialog_btn) == (v.getId())) {
            hashTagFragment = HashTagChooserFragment.Companion.newInstance();
            hashTagFragment.show(getSupportFragmentManager(), "ActionBottomDialog");
            // A delayed action with code 2 is posted one second after the hashtag sheet opens.
            mHandler.postDelayed(new DelayedAction(ShareScreen.this, 2), 1000L);
        } else if (v.getTag() != null && ((Integer) v.getTag()).intValue() == R.string.far_fa_ellipsis_v) {
            isDraftPost = true;
            headerBar.getViewByTag((Integer) v.getTag());
            showMoreOptions();
        }
    }

}
