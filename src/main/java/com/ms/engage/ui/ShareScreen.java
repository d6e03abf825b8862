package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AlertPostTemplate;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.model.ImageSizeHelper;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ExpandCollapseAnimation;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MUser;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public static final int ALERT_PREVIEW = 2022;

    public WeakReference activityRef;
    public String messageText;
    public boolean isEditMode;
    public Project selectedProject;
    public EngageUser selectedUser;
    public Dialog dialog;
    public RelativeLayout optionsLayout;
    public ArrayList selectedUsers;
    public TextView ccEmptyText;
    public Feed feed;
    public boolean isAwardMode;
    public Comment pendingComment;
    public boolean isGreeting;
    public String projectId;
    public AwardSubCategoryModel awardSubCategory;
    public String feedId;
    public String awardName;
    public String postType;
    public String awardIconUrl;
    public AlertPostTemplate alertTemplate;
    public LinearLayout attachmentLayout;
    public String awardDescription;
    public MentionMultiAutoCompleteTextView messageInput;
    public ImageView iconView;
    public ColorPickerView colorPicker;
    public MAMMediaPlayer mediaPlayer;
    public ColorPickerView secondColorPicker;
    public AppCompatDialog progressDialog;
    public AppCompatDialog optionsDialog;
    public boolean isDirectMessage;
    public boolean isProject;
    public TextView elapsedTimeText;
    public boolean isColleague;
    public TextView totalTimeText;
    public int selectedPosition;
    public boolean isPollPost;
    public Feed sharedFeed;
    public AlertDialog alertDialog;
    public boolean isAudioPlaying;
    public String ackMsg;
    public String ackTitle;
    protected boolean announcement;
    protected Date archiveDateObj;
    public MAUploadModel uploadModel;
    public AutoCompleteTextView autoCompleteInput;
    public Comment editComment;
    public boolean isCommentEdit;
    public boolean isWikiPost;
    public boolean isIdeaPost;
    protected String expireOn;
    protected Date expireOnDate;
    public String ideaCampaignId;
    public boolean isNewsPost;
    public boolean forAssistant;
    public Bundle extras;
    public MAToolBar headerBar;
    protected boolean isArchivePost;
    protected boolean isSchedule;
    protected boolean isVoiceEnable;
    public Intent intent;
    public AlertDialog confirmDialog;
    public MentionPickerAdapter mentionPickerAdapter;
    protected boolean mustRead;
    protected String mustReadAckOption;
    public RelativeLayout ccLayout;
    public boolean isAlertPost;
    public Post post;
    public boolean isAwardPost;
    public AutoCompleteTextView ccAutoComplete;
    public boolean isEventPost;
    public NoteModel noteModel;
    public boolean isQuestionPost;
    public HashTagChooserFragment hashTagFragment;
    protected String scheduleDate;
    protected Date scheduleDateObj;
    protected String scheduleTime;
    public String templatename;
    public AppCompatDialog templateDialog;
    public PopupWindow popupWindow;
    /**
     * -1 means no item is selected; the other index fields in the constructor use the same value.
     */
    public int selectedIndex = -1;
    public final ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList selectedItems = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public ArrayList attachmentList = new ArrayList<>();
    public final ArrayList pendingAttachments = new ArrayList<>();
    public String titleText = "";
    public String draftMessage = "";
    public String wikiId = null;
    protected boolean commentsEnabled = true;
    protected String expireOption = "N";
    protected String archiveTime = "";
    public Bundle savedState = null;
    public boolean isDraftPost = false;
    public String postTitle = "";
    public String postMessage = "";
    public String postLink = "";
    public boolean isEveryoneSelected = false;
    public boolean isCompanyPostSelected = false;
    public boolean isTeamPost = false;
    public boolean isColleaguePost = false;
    public boolean isEditPost = false;
    public boolean isSharePost = false;
    public boolean isReplyPost = false;
    public boolean isForwardPost = false;
    public boolean showRecipients = true;
    public String parentFeedId = null;
    public boolean isFromNotification = false;
    public Boolean isAckRequired;
    public boolean isCategorySelected;
    public boolean isHashtagSelected;
    public int attachmentCount;
    public int maxAttachmentCount;
    public boolean isFirstLoad;
    public ArrayList removedAttachments;
    public boolean isDraftSaved;
    public boolean isDraftChanged;
    public boolean isKeyboardVisible;
    public boolean isHeaderTeamSelected;
    public boolean isAwardFlow;
    public boolean isAttachmentEnabled;
    public boolean isFeaturedPost;
    public boolean isPinnedPost;
    public boolean isLinkPreviewShown;
    public boolean isGifSelected;
    public boolean isMentionShown;
    public boolean isShareStory;
    public String selectedTeamId;
    public boolean isTemplateApplied;
    public String selectedTeamName;
    public String noteId;
    public Boolean isTitleMandatory;
    public Boolean isMessageMandatory;
    public Boolean isCategoryMandatory;
    public Boolean isHashtagMandatory;
    public Boolean isAttachmentMandatory;
    public Boolean isRecipientMandatory;
    public Boolean isCoverImageMandatory;
    public String categoryIds;
    public int selectedTemplateIndex;
    public String hashtagIds;
    public String questionText;
    public int selectedCategoryIndex;
    public boolean isPollEnabled;
    public boolean isQuestionEnabled;
    public int selectedFrequencyIndex;
    public boolean isTemplateSelected;
    public HashMap<String, String> deliveryModeList;
    public String selectedDeliveryMode;
    public boolean fromTemplateAttachment;
    public final Handler handler;
    public boolean canSendPost;
    public boolean isAudioPrepared;
    public boolean isAudioPaused;
    public TextView audioTitleText;
    public ImageView playButton;
    public ImageView pauseButton;
    public SeekBar audioSeekBar;
    public String audioPath;
    public String audioName;
    public boolean postContainsVideo;
    public boolean categoryAndHashTagLogicSetting;
    public boolean isSocialAdvocacyEnabled;
    public String customLink;
    public boolean isAiBasedPost;
    public String isAiBasedPostSummary;
    public boolean isNotifyMembersEnabled;
    public boolean isAlertPostNotify;
    public String comment;
    public String customLinkTxt;
    public boolean isCustomLinkSet;
    public boolean isPostHighLight;
    public int messageLength;
    public String frequency;
    public String archiveOption;
    public boolean isScheduleSet;
    public boolean isArchiveSet;
    public boolean isExpirySet;
    public String notifyOption;
    public String templateId;
    public boolean isLinkedInShare;
    public ArrayList selectedPageIds;
    public boolean isShareEnabled;
    public final AttachmentManager attachmentManager;
    public int selectedAttachmentIndex;
    public boolean isImagePicked;
    public boolean isVideoPicked;
    public final Vector pendingUploads;
    public boolean isUploadInProgress;
    public final ActivityResultLauncher resultLauncher;
    public final ActivityResultLauncher pickerLauncher;
    public boolean isProjectSelected;
    public boolean isTeamSelected;
    public String selectedAwardId;
    public String selectedAwardName;
    public String selectedCategoryId;
    public String selectedCategoryName;
    public String selectedPoints;
    public final ArrayList awardList;
    public ArrayList ccUserIds;
    public ArrayList ccUserNames;
    public ArrayList ccTeamNames;
    public int currentPage;
    public final ActivityResultLauncher previewLauncher;
    public final ArrayList inlineAttachments;
    public int editingPosition;

    public ShareScreen() {
        // One shared Boolean.FALSE feeds the ack flag and every mandatory-field flag, so each of
        // them starts non-null and unboxing them before any setting arrives cannot throw.
        Boolean b = Boolean.FALSE;
        isAckRequired = b;
        isCategorySelected = false;
        isHashtagSelected = false;
        attachmentCount = 0;
        maxAttachmentCount = 0;
        isFirstLoad = true;
        removedAttachments = new ArrayList<>();
        isDraftSaved = false;
        isDraftChanged = false;
        isKeyboardVisible = false;
        isHeaderTeamSelected = true;
        isAwardFlow = false;
        isAttachmentEnabled = false;
        isFeaturedPost = false;
        isPinnedPost = false;
        isLinkPreviewShown = false;
        isGifSelected = false;
        isMentionShown = false;
        isShareStory = false;
        selectedTeamId = "";
        isTemplateApplied = false;
        selectedTeamName = "";
        noteId = null;
        isTitleMandatory = b;
        isMessageMandatory = b;
        isCategoryMandatory = b;
        isHashtagMandatory = b;
        isAttachmentMandatory = b;
        isRecipientMandatory = b;
        isCoverImageMandatory = b;
        categoryIds = "";
        selectedTemplateIndex = -1;
        hashtagIds = "";
        questionText = "";
        selectedCategoryIndex = -1;
        isPollEnabled = false;
        isQuestionEnabled = false;
        selectedFrequencyIndex = -1;
        isTemplateSelected = false;
        deliveryModeList = new HashMap<>();
        selectedDeliveryMode = "";
        fromTemplateAttachment = false;
        // The handler is created during construction, so it binds to the thread that constructs
        // the activity.
        handler = new Handler();
        canSendPost = true;
        isAudioPrepared = false;
        isAudioPaused = false;
        audioTitleText = null;
        playButton = null;
        pauseButton = null;
        audioSeekBar = null;
        audioPath = null;
        audioName = "";
        postContainsVideo = false;
        categoryAndHashTagLogicSetting = false;
        isSocialAdvocacyEnabled = false;
        customLink = "";
        isAiBasedPost = false;
        isAiBasedPostSummary = "";
        isNotifyMembersEnabled = false;
        isAlertPostNotify = false;
        comment = "";
        customLinkTxt = "";
        isCustomLinkSet = false;
        isPostHighLight = false;
        messageLength = 0;
        frequency = null;
        archiveOption = "";
        isScheduleSet = false;
        isArchiveSet = false;
        isExpirySet = false;
        notifyOption = "F";
        templateId = null;
        isLinkedInShare = false;
        selectedPageIds = new ArrayList<>();
        isShareEnabled = false;
        // The attachment manager is built once per screen with a back-reference to this activity;
        // the 7 is passed through unchanged.
        attachmentManager = new AttachmentManager(this, 7);
        selectedAttachmentIndex = -1;
        isImagePicked = false;
        isVideoPicked = false;
        pendingUploads = new Vector<>();
        isUploadInProgress = false;
        // Activity result launchers must be registered before the activity reaches STARTED, so
        // they are created in the constructor and kept final instead of being created in a click
        // handler.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ShareScreenResultCallback(this, 0));
        // Uses the same result callback type as resultLauncher; the second argument (1 here, 0 and
        // 2 for the others) tells the callback which launcher delivered the result. Keep the three
        // numbers distinct.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ShareScreenResultCallback(this, 1));
        isProjectSelected = false;
        isTeamSelected = false;
        selectedAwardId = "";
        selectedAwardName = "";
        selectedCategoryId = "";
        selectedCategoryName = "";
        selectedPoints = "";
        awardList = new ArrayList<>();
        ccUserIds = new ArrayList<>();
        ccUserNames = new ArrayList<>();
        ccTeamNames = new ArrayList<>();
        currentPage = 1;
        // Registered alongside the other two launchers and for the same reason; it must not be
        // moved to a later lifecycle callback.
        previewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ShareScreenResultCallback(this, 2));
        inlineAttachments = new ArrayList<>();
        editingPosition = -1;
    }

    /**
     * Does nothing when the image info is null, for example when loading failed. The screen
     * argument is not read.
     */
    public static void adjustImageHeight(ShareScreen screen, SimpleDraweeView view, ImageInfo info) {
        if (info != null) {
            // Scale the view to the loaded image, then let its height wrap the content
            ImageSizeHelper.getScaledLayoutParams(info.getWidth(), info.getHeight(), view).height = -2;
        }
    }

    /**
     * Builds a comma-separated id list with no spaces, e.g. users A, felix, B gives "A,B". The
     * user whose id equals Engage.felixId and null entries are always left out. An empty list
     * gives "". Every element must be an EngageUser or the cast throws.
     */
    public static String getUserIds(ArrayList users) {
        ArrayList<String> userids = new ArrayList<>();
        for (Object user : users) {
            EngageUser colAtIndex = (EngageUser) user;
            if (colAtIndex != null && !colAtIndex.id.equals(Engage.felixId)) {
                userids.add(colAtIndex.id);
            }
        }
        return TextUtils.join(",", userids);
    }

    /**
     * Same filtering and joining as getUserIds, but with display names, so the two strings line up
     * entry by entry for the same list.
     */
    public static String getUserNames(ArrayList user) {
        ArrayList<String> userNames = new ArrayList<>();
        for (EngageUser model : (ArrayList<EngageUser>) user) {
            if (model != null && !model.id.equals(Engage.felixId)) {
                userNames.add(model.getName());
            }
        }
        return TextUtils.join(",", userNames);
    }

    /**
     * True when any one of the three team kinds is switched on.
     */
    public static boolean isMangoTeamsEnabled() {
        return AppManager.isMangoDepartments || AppManager.isMangoGroups || AppManager.isMangoProjects;
    }

    /**
     * A load is needed only for a non-empty id, and only when the bundle does not set
     * "fromReader". A missing "fromReader" key reads as false.
     */
    public static boolean shouldLoadFeed(Bundle bundleData, String feedId) {
        return (feedId != null) && !feedId.isEmpty() && !bundleData.getBoolean("fromReader");
    }

    /**
     * Builds a local "FAV" feed entirely from the arguments, without asking the server. The header
     * title falls back to an empty name when no colleague is found for the empty id.
     */
    public static Feed createFavouriteFeed(String feedString, String feedId, String feedType, String bundleStr5, String senderId, String senderName) {

        Feed feed = new Feed(feedString, "FAV", feedId, "", "", "", feedType, "", "Android", bundleStr5, "", "", "", "", "", senderId, senderName, false, "", "", "", "", "", "false", 0, "false");
        feed.feedRawTitle = "";
        MUser colleague = MAColleaguesCache.getColleague("");
        feed.feedHeaderTitle = UiUtility.processFeedHeaderTitle((colleague != null ? colleague.name : ""), "", feedId, feedType, "", "", feed.feedRawTitle, "FAV");
        feed.feedHeaderMessage = UiUtility.processFeedHeaderMessage("");

        return feed;
    }

    public static void enableView(TextView view) {
        if (view != null) {
            view.setEnabled(true);
        }
    }

    /**
     * Returns "" for null; otherwise a date such as 5 March 2024 becomes "2024/03/05". A new
     * formatter is made on each call, so concurrent callers share no state.
     */
    public static String formatDate(Date date) {
        return (date != null) ? new SimpleDateFormat("yyyy/MM/dd").format(date) : "";
    }

    /**
     * 24-hour clock: 14:07 gives "14:07" and midnight gives "00:00"; null gives "".
     */
    public static String formatTime(Date date) {
        return (date != null) ? new SimpleDateFormat("HH:mm").format(date) : "";
    }

    /**
     * Returns "" rather than null when there is no current user or no image, so callers can use
     * the result directly.
     */
    public static String getMyUserImageUrl() {
        String url = "";
        if ((Engage.myUser != null) && (Engage.myUser.imageUrl != null)) {
            url = Engage.myUser.imageUrl;
        }
        return url;
    }

    /**
     * Turns the list form "[1, 2]" into "1, 2" by removing the brackets; an empty selection gives
     * "".
     */
    public static String getSelectedCategoryIds() {
        return Cache.selectedPostCategory.toString().replace("[", "").replace("]", "");
    }

    public static String getSelectedHashtagIds() {
        StringBuilder builder = new StringBuilder();
        // Puts ", " between entries but not before the first, e.g. ids 4 and 9 give "4, 9". This
        // matches the separator used in getSelectedCategoryIds.
        Cache.selectedPostHashtags.forEach(model -> {
            if (builder.length() != 0) builder.append(", ");
            builder.append(model.id);
        });
        return builder.toString();
    }

    /**
     * Runs only while the idea title view is tagged with post_an_idea. With no projects and no
     * header team, skip picks between an animated collapse and hiding at once; otherwise the row
     * is shown with the "select campaign" prompt.
     */
    public final void updateIdeaCampaignTitle(MModelVector projects, boolean skip) {
        if (Utility.getViewTag(findViewById(AppResources.ViewIds.action_title_idea)) == R.string.post_an_idea) {
            if (projects.isEmpty() && !isHeaderTeamSelected) {
                if (skip) {
                    ExpandCollapseAnimation animation = new ExpandCollapseAnimation(findViewById(AppResources.ViewIds.title_layout_idea), getResources().getInteger(android.R.integer.config_longAnimTime), 1, (Activity) activityRef.get());
                    findViewById(AppResources.ViewIds.title_layout_idea).startAnimation(animation);
                } else {
                    findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.GONE);
                }
            } else {
                findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.VISIBLE);
                String campaignName = getString(R.string.select_str) + " " + getString(R.string.str_idea_campaign);
                ((TextView) findViewById(AppResources.ViewIds.action_title_idea)).setText(campaignName);
            }
        }
    }

    /**
     * An empty message stops the edit with a mandatory-field toast. With no network it returns
     * quietly, leaving the cache unchanged and the screen open.
     */
    public final void sendEditedFeed() {
        String msg = UiUtility.getTextFromSpan(messageInput.getText());
        feed.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";
        // In rich mode the HTML from the editor replaces the plain span text, so the request sends
        // the markup.
        if (feed.msgContentType.equalsIgnoreCase("RICH")) {
            msg = messageInput.getHtml();
        }
        if (msg != null && msg.length() > 0) {
            messageText = msg;
            messageText = Utility.decodeArrowTags(msg);
            String fileName = getFirstImagePath();
            if ((Utility.isNetworkAvailable((Context) activityRef.get()))) {

                // Read the old text and edited flag before feedMessage is overwritten below; the
                // request needs the values as they were before this edit.
                String previousMessage = feed.feedMessage;
                boolean wasEdited = feed.isEdited;
                feed.gifList.clear();
                // The gif list is replaced by at most one entry, the first image path; any earlier
                // entries are dropped.
                if (!fileName.isEmpty()) feed.gifList.add(fileName);
                RequestUtility.sendEditFeedRequest(feed, msg, previousMessage, (feed instanceof DirectMessage) ? "true" : "false",
                        isProject ? "true" : "false",
                        projectId,
                        isColleague ? "true" : "false", wasEdited, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? feed.msgContentType : "");

                // The local cache is updated right after the request is sent, without waiting for
                // the reply, so lists show the new text at once.
                if (feed instanceof DirectMessage) {
                    feed.feedMessage = messageText;
                    FeedsCache.getInstance().editDirectMessage((DirectMessage) feed, true, feed.feedMessage);
                } else {
                    feed.feedMessage = messageText;
                    if (isProject) {
                        FeedsCache.getInstance().editFeed(feed, true, feed.feedMessage);
                        Project project = MATeamsCache.getProject(projectId);
                        // The project must be in the team cache here; this line has no null check.
                        project.editProjectFeed(feed, true, feed.feedMessage);
                    } else if (isColleague) {
                        FeedsCache.getInstance().editColleaguesFeed(feed, true, feed.toUserId.equals(ColleagueProfileView.felixId), feed.feedMessage);
                    } else {
                        FeedsCache.getInstance().editFeed(feed, true, feed.feedMessage);
                        // Wall posts addressed to the current user are also kept in the wall
                        // cache, so that copy is edited too.
                        if (feed.feedType.equals("WAL") && feed.toUserId.equals(Engage.felixId))
                            FeedsCache.getInstance().editWallFeed(feed, true, feed.feedMessage);
                    }
                }
                handleSendOrFinish();

            }
        } else {
            String fieldName = getString(R.string.please_enter) + " " + getString(R.string.message);
            Utility.showMandatoryFieldToast((Context) activityRef.get(), fieldName);
        }
    }

    public final void refreshRecipientChips() {
        // The returned string is not used.
        getString(R.string.str_give);
        if (selectedUsers.size() > 0) {
            if (isAwardMode || isGreeting || isAttachmentEnabled) {
                addMentionChips((ChipGroup) findViewById(AppResources.ViewIds.inputChipGroup));
            }

        } else {
            // With no recipients, a selected team in greeting mode without a subcategory opens the
            // award category list.
            if ((isTeamSelected && selectedProject != null)) {
                if (isGreeting && (awardSubCategory == null)) {
                    openAwardCategoryList();
                }
            }

            // The input field is the last child of the chip group. It is taken out before
            // removeAllViews and added back, so the user can keep typing after all chips are
            // cleared.
            if (selectedUsers.size() == 0) {
                // Keep only the trailing input field in the chip group
                AutoCompleteTextView child = (AutoCompleteTextView) ((ChipGroup) findViewById(AppResources.ViewIds.inputChipGroup)).getChildAt(((ChipGroup) findViewById(AppResources.ViewIds.inputChipGroup)).getChildCount() - 1);
                ((ChipGroup) findViewById(AppResources.ViewIds.inputChipGroup)).removeAllViews();
                ((ChipGroup) findViewById(AppResources.ViewIds.inputChipGroup)).addView(child);
            }
        }
    }

    /**
     * Looks in the team cache first, then in the search results. The chip is added only when a
     * team is found, but the id is added to the adapter's selection in either case.
     */
    public final void addTeamChip(ChipGroup inputChipGroup, String projectId) {
        MConversation project = MATeamsCache.getProject(projectId);
        if (project == null) {
            project = MATeamsCache.getProjectFromSearchList(projectId);
        }
        if (project != null) {
            ccTeamNames.add(project.name);
            Chip chip = (Chip) LayoutInflater.from((Context) activityRef.get()).inflate(AppResources.layout.input_chip, null);
            chip.setText(project.name);
            ccAutoComplete.setHint("");
            chip.setTag(project);
            chip.setOnCloseIconClickListener(new ChipCloseListener(12, this, inputChipGroup));
            // A disabled chip cannot be changed by the user, which keeps the chosen team fixed.
            chip.setEnabled(false);
            // Placed at childCount - 1 so the input field stays at the end of the group.
            inputChipGroup.addView(chip, inputChipGroup.getChildCount() - 1);
        }
        ((TeamPeopleSelector) ccAutoComplete.getAdapter()).getSelectedUsersIds().add(projectId);
    }

}
