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
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.chinalwb.are.AREditText;
import com.chinalwb.are.colorpicker.ColorDialog;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentLeft;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_BackgroundColor;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontColor;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontSize;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Italic;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Link;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_ListNumber;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Underline;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EModelItem;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.AwardCategoryModel;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.CoreValue;
import com.ms.engage.model.FeedActions;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.model.ShareUser;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.ui.picker.SelectProjectDialog;
import com.ms.engage.ui.post.ExecutiveUser;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PostUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MAAdvancedTypefaceEditText;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.exoplyer2.StreamingView;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.Objects;
import listeners.TouchConsumeListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Single click handler for the whole compose screen. It routes first on the clicked view's id. For
 * the action button it then routes on the integer tag stored on messageInput, which records which
 * compose mode is active.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public static final int ALERT_PREVIEW = 2022;

    /**
     * Held weakly so that listeners and context lookups built from this screen do not keep the
     * activity alive; callers use get(), which returns null once the activity is collected.
     */
    public WeakReference<ShareScreen>               activityRef;

    public String messageText;
    public boolean isEditMode;
    public Project selectedProject;
    public EngageUser selectedUser;
    public Dialog dialog;
    public RelativeLayout optionsLayout;

	public ArrayList<EngageUser> selectedUsers;

    public TextView ccEmptyText;
    public Feed feed;
    public boolean isAwardMode;
    public Comment pendingComment;
    public boolean isGreeting;
    public String projectId;
    public AwardSubCategoryModel awardSubCategory;

    public String feedId = "";

    public String awardName;
    /* stores post type to be displayed and used */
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

    public boolean isDirectMessage = true;

    public boolean isProject;
    public TextView elapsedTimeText;
    public boolean isColleague;
    public TextView totalTimeText;

    public int selectedPosition = -1;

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
    /* for receiving bundles */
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

	public ArrayList attachmentItems = new ArrayList<>();

    public final ArrayList<CustomGalleryItem> selectedItems = new ArrayList<>();

    /**
     * Never reassigned; setupAwardMode clears its contents in place instead of replacing the list.
     */
    public final ArrayList<CustomGalleryItem> galleryItems = new ArrayList<>();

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
    public ArrayList<String> ccTeamNames;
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
        if (Utility.getViewTag(findViewById(R.id.action_title_idea)) == R.string.post_an_idea) {
            if (projects.isEmpty() && !isHeaderTeamSelected) {
                if (skip) {
                    ExpandCollapseAnimation animation = new ExpandCollapseAnimation(findViewById(R.id.title_layout_idea), getResources().getInteger(android.R.integer.config_longAnimTime), 1, (Activity) activityRef.get());
                    findViewById(R.id.title_layout_idea).startAnimation(animation);
                } else {
                    findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.title_layout_idea).setVisibility(View.VISIBLE);
                String campaignName = getString(R.string.select_str) + " " + getString(R.string.str_idea_campaign);
                ((TextView) findViewById(R.id.action_title_idea)).setText(campaignName);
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
                addMentionChips((ChipGroup) findViewById(R.id.inputChipGroup));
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
                AutoCompleteTextView child = (AutoCompleteTextView) ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(((ChipGroup) findViewById(R.id.inputChipGroup)).getChildCount() - 1);
                ((ChipGroup) findViewById(R.id.inputChipGroup)).removeAllViews();
                ((ChipGroup) findViewById(R.id.inputChipGroup)).addView(child);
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
            Chip chip = (Chip) LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.input_chip, null);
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

    public int maxCount;

    public boolean isDirectMessage2;
    public int extraReviewData;
    public boolean isIdeaCamp;

	public ArrayList<String> projectIds = new ArrayList<>();

    public boolean isDraft=false;
    public boolean hideVisibilityOptions;

    public final ArrayList<CustomGalleryItem> selectedPeople2 = new ArrayList<>();
    public final ArrayList<CustomGalleryItem> selectedProjects = new ArrayList<>();

    public boolean hasChips;
    public ArrayList<String> ccTeamIds = new ArrayList<>();
    /* stores feed type to set according to it */
    public int feedType;
    public String commentId = "";
    public boolean fromNotification = false;

    public String attachmentData = "";

    public String postCategory;
    public boolean isCcAllowed = false;
    public String createdFeedId = null;
    public TextView titleView;

	public String composeTitle = "";

    public String bundleMessage;
    public TextView headerTextView;
    public Boolean isAckOptional = false;
    public Boolean isReviewShown = Boolean.FALSE;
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
                            Utility.getFelixID((Context) activityRef.get()), getMyUserImageUrl(),
                            false, 0, false);
            Feed dm = FeedsCache.getInstance().getFeed(feedId);
            // When the cache has no entry for the new feed, a direct message is saved locally
            // first. The pending comment then has a feed to attach to. If it still can't be found,
            // the comment is kept only on the upload model.
            if (dm == null) {
                ArrayList members = selectedUsers;
                saveDirectMessage(feedId, Engage.myFullName, "", Utility.getFelixID((Context) activityRef.get()),
                        String.valueOf(System.currentTimeMillis()), "",
                        getMyUserImageUrl(), getUserNames(members), messageInput.isRichTextEnabled() ? "RICH" : "PLAIN");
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
                                    selectedUsers.get(0).name,
                                    String.valueOf(remaining));
                        } else {
                            label = String.format(getString(R.string.pulse_one_member),
                                    selectedUsers.get(0).name);
                        }
                    } else if (selectedProject != null && selectedUsers.size() > 0) {
                        label = selectedUsers.get(0).name;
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
                        getMyUserImageUrl(), false, 0, false, pendingComment);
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
                        getMyUserImageUrl(), false, 0, false, pendingComment);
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

	public String ideaCampId;
	public String greetingData;
	public String felixId;
	public String descriptionText;
	public Feed feed2;
	public RelativeLayout guestInfoLayout;

	public boolean canShowCc = false;

	public boolean showSettings;
	public final ArrayList selectionList = new ArrayList<>();
	public boolean allowAttachments;

    /** Used for sending Wikis */
    public String wikiTitle;
	public String featuredImagePath;
	public Boolean isBlogSettingOpen = Boolean.FALSE;

    public boolean hasPendingSave;

	public Boolean fromPostDetail = Boolean.FALSE;
    /** Used for sending Wikis */
    public int bgColorIndex;
	public String draftSubtitle;
	public int selectedOptionIndex;
	public boolean isCharLimitEnforced;
	public String ackOptionText;
	public boolean skipDescriptionCheck;
	public boolean allowEmptyRecipients;
	public String composeTitle2;
	public final ArrayList selectedGroups = new ArrayList();
	public int lastPosition;

	/**
	 * Validates and sends a greeting. Checks run in order: recipient, award category, description,
	 * then network; the first failure shows a toast and nothing is sent.
	 */
	/**
	 * The greeting's option sent with it: "true" when the followers are to be notified (the
	 * notify switch of the greeting), else "false".
	 */
	public final String getGreetingOptions() {
		return String.valueOf(isCcEnabled);
	}

	public final void sendGreeting() {
		String recipientIds;
		boolean toTeam;
		// A team greeting with no team picked toasts here, and again below because the empty id
		// also fails the recipient check.
		if (isTeamSelected && selectedProject == null) {
			MAToast.makeText(this, R.string.str_plz_select_team, 0);
			recipientIds = "";
			toTeam = false;
		} else if (isTeamSelected) {
			recipientIds = selectedProject != null ? selectedProject.id : "";
			toTeam = true;
		} else {
			// User greetings join the picked user ids with commas, e.g. ids 12 and 40 give
			// "12,40"; an empty selection gives "" and is rejected below.
			ArrayList<String> userIds = new ArrayList<>();
			for (EngageUser u : selectedUsers)
				userIds.add(u.id);
			recipientIds = TextUtils.join(",", userIds);
			toTeam = false;
		}

		if (recipientIds != null && recipientIds.isEmpty()) {
			if (toTeam) {
				MAToast.makeText(this, R.string.str_plz_select_team, 0);
			} else {
				MAToast.makeText(this, R.string.str_please_select_a_user, 0);
			}
		} else if (awardSubCategory == null) {
			MAToast.makeText(this, R.string.str_select_award_cat_error, 0);
		} else if (!skipDescriptionCheck && ConfigurationCache.isGreetingDescriptionEditable && messageInput.getText().toString().trim().isEmpty()) {
			MAToast.makeText(this, R.string.direct_message_validity, 0);
		} else if (Utility.isNetworkAvailable((Context) activityRef.get())) {
			String message = UiUtility.getTextFromSpan(messageInput.getText());
			ProgressDialogHandler.show((FragmentActivity) activityRef.get(), "", true, false, "2");
			// team greetings carry the team id, user greetings the joined user ids
			RequestUtility.sendGreeting((ICacheModifiedListener) activityRef.get(), toTeam, awardSubCategory.id, toTeam ? recipientIds : "", toTeam ? "" : recipientIds,
					message.isEmpty() ? null : message, greetingData, getGreetingOptions());
		}
	}

	/**
	 * Looks up the feed in the cache, falling back to FeedsCache.tempFeed, then the comment in
	 * that feed or in Cache.tempCommentList. Both results are kept in feed and selectedComment for later
	 * use; returns true when no comment was found.
	 */
	public final boolean isCommentMissing(String entityId, String commentId) {
		if ((feed = FeedsCache.getInstance().getFeed(entityId)) == null) {
			feed = FeedsCache.tempFeed;
		}
		Feed existingFeed = feed;
		if (existingFeed != null) {
			selectedComment = existingFeed.getComment(commentId);
		}

		// selectedComment is not cleared first, so when the feed lookup fails this keeps any selectedComment from
		// an earlier call.
		if (selectedComment == null && !Cache.tempCommentList.isEmpty()) {
			selectedComment = Cache.tempCommentList.getElement(commentId);
		}
		Objects.toString(feed);
		Objects.toString(selectedComment);
		return (selectedComment == null);
	}

	/**
	 * Ignores null, empty and "-1" ids, so projectIds only holds real team ids.
	 */
	public final void addProjectId(String projectId) {
		if (projectId != null && !projectId.isEmpty() && !projectId.equals("-1")) {
			projectIds.add(projectId);
		}
	}

	/**
	 * Attachments that came from a template are kept; all others are dropped before the views
	 * refresh.
	 */
	public final void resetAttachments()
	{
		findViewById(R.id.gif_layout).setVisibility(View.GONE);
		if(!fromTemplateAttachment)
			attachmentItems.clear();
		refreshAttachmentViews();
	}

	/**
	 * Posts an idea. Title and HTML body are both required. The first id in projectIds names the
	 * team, looked up in the team cache and then in the search results.
	 */
	public final void sendIdea() {
		composeTitle2 = ((EditText)findViewById(R.id.compose_title)).getText().toString();

		Project mProject =null;
		// Only the first selected team is used; further ids are ignored here.
		if(projectIds.size()>0)
		{
			mProject =	MATeamsCache.getProject(projectIds.get(0));

			if(mProject == null) {
				mProject = MATeamsCache.searchProjectsList.getElement(projectIds.get(0));
			}
		}
		String html = messageInput.getHtml();
		// for title and desc not empty
		if(composeTitle2!=null && composeTitle2.trim().length()==0){
			Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.title_cant_be_blank));
		}
		else if(html!=null && html.length()>0){
			messageText = html;
			// With no selected people or teams, a local feed is built, put at the top of the main
			// and wall feeds, and the request is sent without attachments ("[]").
			if(selectedPeople2.size()<=0 && selectedProjects.size()<=0) {
				StringBuilder storyTitle = new StringBuilder();
				storyTitle.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(Engage.myFullName).append("</b></font>");
				storyTitle.append(" <font color='").append(Constants.COLOR_FEED_TEXT).append("'>");
				// The story title reads "submitted a new idea", with "in <team>" added only when
				// the team has a non-empty name.
				storyTitle.append(getString(mProject !=null && !mProject.name.isEmpty() ? R.string.submitted_new_idea1 : R.string.submitted_new_idea));
				storyTitle.append(mProject !=null && !mProject.name.isEmpty()
						? "  in <font color='" + Constants.COLOR_BLACK + "'><b>"+ 	UiUtility.formatConversation(mProject.id, mProject.name) +"</b></font>" +
						" </font>" : "");
				buildFeed(feedId, "GRP" , Engage.myFullName, Utility.decodeUnicode(html),"", "", Utility.getFelixID((Context) activityRef.get()), "" ,
						String.valueOf(System.currentTimeMillis()), "N", "I", storyTitle.toString(), getMyUserImageUrl(),
						"0", "Y", "Y", "N", 1, "Y");
				if(mProject !=null)
					feed2.convId=mProject.id;
				FeedsCache.getInstance().addFeed(feed2, 0);
				FeedsCache.getInstance().addWallFeed(feed2, 0);
				RequestUtility.sendIdeaRequest("[]", Utility.encodeChars(html), composeTitle2, "false", feedId, (ICacheModifiedListener) activityRef.get(), ideaCampId, mProject !=null ?mProject.id : null, getSelectedHashtagIds(), getSelectedCategoryIds());
				handleSendOrFinish();
			}
			else if(uploadModel == null)
			{
				feed2.feedRequestResponse = 1;
				Object[] objects = Utility.getAttachmentIds(feed2);

				// CHeck if there are failed attachments or some are not uploaded
				ArrayList failedAttachments = (ArrayList) objects[1];
				// When some attachments failed or are still uploading, the send is handed to the
				// upload queue. The model is marked isSendClicked so the queue posts the idea once
				// uploads finish.
				if(failedAttachments != null && failedAttachments.size() > 0)
				{
					AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendIdea", "FailedAttachmentSize::"+failedAttachments.size(), (Context) activityRef.get());
					if(galleryItems.size() > 0) 	{
						updateAttachments(galleryItems);
						StringBuilder storyTitle = new StringBuilder();
						storyTitle.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(Engage.myFullName).append("</b></font>");
						storyTitle.append(" <font color='").append(Constants.COLOR_FEED_TEXT).append("'>");
						storyTitle.append(getString(mProject !=null && !mProject.name.isEmpty() ? R.string.submitted_new_idea1 : R.string.submitted_new_idea));
						storyTitle.append(mProject !=null && !mProject.name.isEmpty()
								? "  in <font color='" + Constants.COLOR_BLACK + "'><b>"+ 	UiUtility.formatConversation(mProject.id, mProject.name) +"</b></font>" +
								" </font>" : "");

						buildFeed(feedId, "GRP" , Engage.myFullName, Utility.decodeUnicode(html),"", "", Utility.getFelixID((Context) activityRef.get()), "" ,
								String.valueOf(System.currentTimeMillis()), "N", "I", storyTitle.toString(), getMyUserImageUrl(),
								"0", "Y", "Y", "N", 1, "Y");

						feed2.ideaTitle = composeTitle2;
						feed2.ideaCampId = ideaCampId;
						feed2.hashtagModelList=getSelectedHashtagIds();
						feed2.subCategory=getSelectedCategoryIds();
						if(mProject !=null)
							feed2.convId=mProject.id;

						// uploadModel is null in this branch, so this lookup depends on
						// updateAttachments having assigned it.
						MAUploadModel model =MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
						((Feed)model.modelObj).feedMessage =html;
						model.isSendClicked = true;
					}
				}
				else
				{
					// Every attachment is uploaded, so the request is sent at once with their ids.
					RequestUtility.sendIdeaRequest((String) objects[0], Utility.encodeChars(html), composeTitle2, "false", feedId, (ICacheModifiedListener) activityRef.get(), ideaCampId, mProject !=null ?mProject.id : null, getSelectedHashtagIds(), getSelectedCategoryIds());
				}

				handleSendOrFinish();
			} else {
				StringBuilder storyTitle = new StringBuilder();
				storyTitle.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(Engage.myFullName).append("</b></font>");
				storyTitle.append(" <font color='").append(Constants.COLOR_FEED_TEXT).append("'>");
				storyTitle.append(getString(mProject !=null && !mProject.name.isEmpty() ? R.string.submitted_new_idea1 : R.string.submitted_new_idea));
				storyTitle.append(mProject !=null && !mProject.name.isEmpty()
						? "  in <font color='" + Constants.COLOR_BLACK + "'><b>"+ 	UiUtility.formatConversation(mProject.id, mProject.name) +"</b></font>" +
						" </font>" : "");
				buildFeed(feedId, "GRP" , Engage.myFullName, Utility.decodeUnicode(html),"", "", Utility.getFelixID((Context) activityRef.get()), "" ,
						String.valueOf(System.currentTimeMillis()), "N", "I", storyTitle.toString(), getMyUserImageUrl(),
						"0", "Y", "Y", "N", 1, "Y");

				feed2.ideaTitle = composeTitle2;
				feed2.ideaCampId = ideaCampId;
				feed2.hashtagModelList=getSelectedHashtagIds();
				feed2.subCategory=getSelectedCategoryIds();
				// feedRequestResponse 1 is set before queueing, the same as in the no-upload
				// branch.
				feed2.feedRequestResponse = 1;
				if(mProject !=null)
					feed2.convId=mProject.id;
				MAUploadModel model =	MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
				if(model != null) {
					((Feed) model.modelObj).feedMessage = html;
					model.isSendClicked = true;
				}
				MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, fromPostDetail, hasPendingSave,feedType,postType);
				FeedsCache.getInstance().addFeed(feed2, 0);

				FeedsCache.getInstance().addWallFeed(feed2, 0);
				handleSendOrFinish();
			}
		}
		else {
			Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.desc_cant_be_blank));
		}
	}

	/**
	 * Loads the feed into feed, falling back to FeedsCache.tempFeed; returns true only when
	 * neither exists.
	 */
	public final boolean isFeedMissing(String entityId) {
		Objects.toString(feed = FeedsCache.getInstance().getFeed(entityId));
		if (feed == null) {
			feed = FeedsCache.tempFeed;
		}
		return (feed == null);
	}

	/**
	 * Rebuilds the chips from selectedUsers. The text input is kept and put back first so typing
	 * still works after the chips are cleared.
	 */
	public final void addMentionChips(ChipGroup chipGroup)
	{
		AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)chipGroup.findViewById(R.id.autoCompleteTextView);
		chipGroup.removeAllViews();
		chipGroup.addView(autoCompleteTextView);
		MModelVector users = new MModelVector<>();
		users.addAll(selectedUsers);

		for(Object model : MentionMultiAutoCompleteTextView.getCollegueMentionModel(users))
		{
			addMentionChip((MentionModel) model, chipGroup); // add new chip
		}
	}

	public final void hideRichTextBar()
	{
		findViewById(R.id.rich_text_bar_plus_btn).setVisibility(View.GONE);
		findViewById(R.id.dividerH).setVisibility(View.GONE);
	}

	/**
	 * Sends an idea campaign only when online; offline it does nothing and the screen stays open.
	 */
	public final void sendIdeaCampaign() {

		String title = UiHelper.getTrimmedText((EditText) findViewById(R.id.compose_title));

		String html = messageInput.getHtml();
		if (Utility.isNetworkAvailable((Context) activityRef.get())) {    // for send idea campaign
			// With gallery items the send is queued on the upload model and happens after upload;
			// otherwise the request goes out at once with no attachment ids.
			if(galleryItems.size() > 0) {
				updateAttachments(galleryItems);
				buildFeed(feedId,"GRP",  Engage.myFullName, html, "", "", Utility.getFelixID((Context) activityRef.get()),
						"", String.valueOf(System.currentTimeMillis()), "", "S", title, getMyUserImageUrl(),
						"", "", "", "false", 0, "false");

				MAUploadModel model =MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
				((Feed)model.modelObj).feedMessage = html;
				((Feed)model.modelObj).convId=  isTeamSelected ? projectIds.get(0) :"";
				model.isSendClicked = true;
			}
			else {
				RequestUtility.sendIdeaCampaignRequest("", title, html, isTeamSelected ? projectIds.get(0) : "", (ICacheModifiedListener) activityRef.get());
			}
			clearSelectionAndFinish();
		}
	}

	/**
	 * Switches the compose form to the "Share with:" team layout and clears all earlier
	 * selections.
	 */
	public final void showToLayout()
	{
		showTeamSelection();

		TextView notifyFollowersSwitch = findViewById(R.id.notify_followers_switch);
		notifyFollowersSwitch.setText(getString(R.string.str_notify_to_all_team_setting));

		findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
		findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
		findViewById(R.id.inputChipGroup).setVisibility(View.VISIBLE);

		onShareTargetChanged(0, Utility.createOptions((Context) activityRef.get(), false));
		clearAllSelections();
		updateIdeaCampaignTitle("");
		String toTitle = getString(R.string.share_with) + ":";
		((TextView) findViewById(R.id.to_text_view)).setText(toTitle);

		// Only post, idea and idea campaign types keep the cc button; the plus icon is hidden in
		// either case.
		if (!postType.equals(getString(R.string.str_write_a_post)) && !postType.equals(getString(R.string.post_an_idea)) && !postType.equals(getString(R.string.start_an_idea_compaign))) {
			findViewById(R.id.cc_btn).setVisibility(View.GONE);
			findViewById(R.id.plus_icon).setVisibility(View.GONE);
			findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());

		} else {
			findViewById(R.id.plus_icon).setVisibility(View.GONE);
		}
		findViewById(R.id.settings_icon).setVisibility(View.GONE);

		setupPeopleAutoComplete((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView), false, (ChipGroup) findViewById(R.id.inputChipGroup));
	}

	/**
	 * Fills the direct message's user id and name lists from a comma-separated id string. Unknown
	 * colleagues get a placeholder name, and the sender is then removed from both lists. Requires
	 * feed to be a DirectMessage.
	 */
	public final void updateDirectMessageUsers(String userIdr) {
		DirectMessage dm = (DirectMessage) feed;
		Vector users = Utility.decodeString(userIdr, ",");
		for (int i = 0; i < users.size(); i++) {
			MUser user = MAColleaguesCache.getColleague(users.get(i).toString());
			if (user != null) {
				dm.addUserNameToList(user.name);
			} else {
				dm.addUserNameToList(EngageApp.baseAppIntsance.get().getApplicationContext().getResources().getString(R.string.unknown));
			}
		}

		dm.setUserIDList(userIdr);
		if (dm.fromUserId != null) {
			dm.removeIdFromUserIDList(dm.fromUserId);
			MUser user = MAColleaguesCache.getColleague(dm.fromUserId);
			if (user != null) {
				dm.removeNameFromUserNameList(user.name);
			}
		}
	}

	/**
	 * Clears the award UI, every cached selection and the selected targets, so the next compose
	 * starts empty.
	 */
	public final void resetComposeState() {
		findViewById(R.id.awardDescLayout).setVisibility(View.GONE);
		findViewById(R.id.awardCategoryLayout).setVisibility(View.GONE);

		((TextView) findViewById(R.id.awardCategory)).setText("");
		findViewById(R.id.awardCategory).setVisibility(View.GONE);

		if (selectedUsers != null) {
			selectedUsers.clear();
			Cache.selectedComposeUsers.clear();
		}
		Cache.selectedProjects.clear();

		HashMap<String, Object> selectionMap = Cache.selectionMap;
		if(selectionMap!=null){
			selectionMap.clear();
		}
		Cache.selectedComposeUsers.clear();
		Cache.selectedHashTagsForCompose.clear();

		if(projectIds != null)
			projectIds.clear();

		// reset properties
		selectedUser = null;
		felixId = null;
		awardSubCategory = null;

		// The message text is cleared only when there is no preset description and the screen is
		// not editing a draft.
		if(descriptionText == null || descriptionText.isEmpty()){
			if(messageInput!=null && !isDraft){
				messageInput.setText("");
			}
		}

		isAwardMode = false;
	}

	/**
	 * Shares a note with the selected users. The sharing mode follows lastPosition: 1 gives "3", 2
	 * gives "8", anything else gives "2".
	 */
	public final void shareNote()
	{
		if(Utility.isNetworkAvailable((Context) activityRef.get()))
		{
			String sharingMode = "2";

			switch (lastPosition){
				case 1:
					sharingMode = "3";
					break;
				case 2:
					sharingMode ="8";
					break;
			}

			String title =UiHelper.getTrimmedText((EditText) findViewById(R.id.compose_title));
			String content = messageInput.getText().toString().trim();
			ArrayList<String> userIds = new ArrayList<>();

			for(EngageUser u: selectedUsers)
				userIds.add(u.id);

			String user =TextUtils.join(",",userIds);
			RequestUtility.shareNoteWithUsers((ICacheModifiedListener) activityRef.get(), noteId,sharingMode, title, content, user);
			clearSelectionAndFinish();
		}
	}

	/**
	 * Opens the blog settings fragment over the compose view with the saved state and the current
	 * post flags.
	 */
	public final void showBlogSettings() {
		Bundle mBundle = new Bundle();
		if (savedState != null)	{
			mBundle.putAll(savedState);
		}
		// selectedTarget is only ever share_with_team or to_all_my_followers, so the to_everyone
		// branch is never taken and "toEveryone" is set only to false.
		int selectedTarget = isTeamSelected ?R.string.share_with_team:R.string.to_all_my_followers;
		if(selectedTarget==R.string.share_with_team){
			mBundle.putBoolean("toEveryone", false);
			if(selectedProject!=null) {
				mBundle.putBoolean("canPostAnnouncement", selectedProject.canPostAnnouncement);
				mBundle.putBoolean("isTeamAdmin", selectedProject.isTeamAdmin);
			}
		}else if(selectedTarget==R.string.to_everyone){
			mBundle.putBoolean("toEveryone", true);
		}
		if(featuredImagePath!=null)
		{
			mBundle.putString("featuredImagePath", featuredImagePath);
		}
		if(ackOptionText!=null){
			// The acknowledgement option text is passed under the key "filesize", which is the key
			// the fragment gets.
			mBundle.putString("filesize", ackOptionText);
		}

		// fromPostDetail is false unless the screen was opened from a post's details.
		if(fromPostDetail)
		{
			mBundle.putBoolean("fromPostDetail", fromPostDetail);
		}

		if(isAlertPost)
		{
			mBundle.putBoolean("isAlertPost", this.isAlertPost);
		}
		if(isCharLimitEnforced){
			mBundle.putBoolean("isFirstTimePostDraft", true);
		}
		findViewById(R.id.main_view).setVisibility(View.GONE);

		findViewById(R.id.blog_setting_container).setVisibility(View.VISIBLE);
		headerBar.removeAllActionViews();

		// Servers on version 15.2 get an overflow menu action; older servers get a Publish button
		// instead.
		if (Utility.isServerVersion15_2((Context) activityRef.get())) {
			headerBar.setTextAwesomeButtonAction(R.string.far_fa_ellipsis_v, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
		} else {
			headerBar.setLastActionTextBtn(R.string.str_publish, getString(R.string.str_publish), (View.OnClickListener) activityRef.get());
			enableView(headerBar.getActionBtnTextByTag(R.string.str_publish));
		}
		headerBar.setBackIcon(R.drawable.logo_with_arrow);
		Fragment fragment = BlogSettingFragment.Companion.getInstanceObj();
		fragment.setArguments(mBundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.blog_setting_container, fragment, "BlogSettingFragment")
				.commit();
		// Marks the settings screen open so later navigation can tell which view is showing.
		isBlogSettingOpen = Boolean.TRUE;
	}

    public String bundleFeedId = null;
    public String description = "";

    public ImageView bannerImage;
    public ColorPickerView colorPicker2;
    public Boolean hasPendingSchedule = false;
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
                            String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "O", prjFeedTitle, getMyUserImageUrl(), "", "", "",
                            "false", 0, "false");
                    // Visibility follows the selected project. Non-private posts clear it to an
                    // empty string.
                    String prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.prjFeedVisibility = prjFeedVisibility;
                } else {

                    String msgTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "FAV", "Android", "", "", pMessage, "", feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, pMessage, "", "", Utility.getFelixID((Context) activityRef.get()), "",
                            String.valueOf(System.currentTimeMillis()), "", "O", msgTitle, getMyUserImageUrl(), "", "", "",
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
                                    String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "O", prjFeedTitle, getMyUserImageUrl(), "", "", "",
                                    "false", 0, "false");

                            String prjFeedVisibility = getVisibilityType(selectedProject);
                            feed2.prjFeedVisibility = prjFeedVisibility;
                        } else {


                            String msgTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "FAV", "Android", "", "", pMessage, "", feedId, hasSelectedRecipients(), null);
                            buildFeed(feedId, "GRP", Engage.myFullName, pMessage, "", "", Utility.getFelixID((Context) activityRef.get()), "",
                                    String.valueOf(System.currentTimeMillis()), "", "O", msgTitle, getMyUserImageUrl(), "", "", "",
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
                            String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "O", prjFeedTitle, getMyUserImageUrl(), "", "", "",
                            "false", 0, "false");

                    String prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.prjFeedVisibility = prjFeedVisibility;

                } else {


                    String msgTitle = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "O", "FAV", "Android", "", "", pMessage, "", feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, pMessage, "", "", Utility.getFelixID((Context) activityRef.get()), "",
                            String.valueOf(System.currentTimeMillis()), "", "O", msgTitle, getMyUserImageUrl(), "", "", "",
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
        getSupportFragmentManager().beginTransaction().replace(R.id.blog_setting_container, PollSettingFragment.Companion.getInstanceObj(), "PollSettingFragment").commit();

        findViewById(R.id.blog_setting_container).setBackgroundResource(R.color.white);
        findViewById(R.id.blog_setting_container).setVisibility(View.VISIBLE);
        // Tags the container with postType, so the current post type can be read back from the
        // view.
        findViewById(R.id.blog_setting_container).setTag(postType);
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.share_attachment_item).setVisibility(View.GONE);
        // A feed with category "O" is an existing poll, so the header reads edit rather than
        // create.
        if (feed != null && feed.category != null && feed.category.equalsIgnoreCase("O")) {
            updateHeader(getString(R.string.edit_poll), false);
        } else {
            updateHeader(getString(R.string.str_create_a_poll), true);
        }
        headerBar.setBackIcon(R.drawable.logo_with_arrow);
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
        findViewById(R.id.richTextBar).setTag("");
        (activityRef.get().findViewById(R.id.richTextBar)).setVisibility(View.GONE);
        findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);

        messageInput.setRichTextEnabled(false);
        messageInput.getEditableText().clearSpans();
        messageInput.clearComposingText();
        // Resetting the text to its own plain string removes any spans that clearSpans left. The
        // next line moves the cursor to the end.
        messageInput.setText(messageInput.getEditableText().toString());
        messageInput.setSelection(messageInput.getText().toString().length());
        // The image button may be absent from the layout, hence the null check before recolouring
        // it.
        if (findViewById(R.id.image_action_btn) != null) {
            ((TextAwesome) findViewById(R.id.image_action_btn)).setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.grey));
        }
    }

    public RelativeLayout containerLayout;
    public boolean isGroup;
    public String draftText = "";
    public boolean isEditing = false;
    public Boolean isAllSharePending = false;
    public boolean isAlertPostEnabled;
    public int alertTextColor;
    public String classBadgeColors;
    public ImageView featuredImageView;
    public String attachmentBody;
    public String expireDays;
    public String ackButtonLabel;
    public boolean postCategoryEnabled;
    public boolean allTeamSelected;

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
            postCategory = getSelectedCategoryIds();
        if (!Cache.selectedPostHashtags.isEmpty())
            attachmentBody = getSelectedHashtagIds();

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

                    applyPostSettingsToFeed();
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
                                        String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "P", groupJSON, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                                feed2.prjFeedVisibility = getVisibilityType(selectedProject);


                                // Team ids and names are paired by index, so the two lists must
                                // stay the same length and in the same order. The loop bound is
                                // the id list, so a shorter name list throws.
                                if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty())
                                    for (int i = 0; i < ccTeamIds.size(); i++)
                                        feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));

                            } else {
                                String favJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                                        "FAV", "Android", "", "has created a post", titleText.trim(), "", feedId, hasSelectedRecipients(), null);
                                buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "P", favJSON, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                                groupJSON, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                        feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                        if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty())
                            for (int i = 0; i < ccTeamIds.size(); i++)
                                feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));


                    } else {
                        String favJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                                "FAV", "Android", "", "has created a post", titleText.trim(), "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "P", favJSON, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                    applyPostSettingsToFeed();
                    MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, isAllSharePending, hasPendingSchedule, feedType, postType);
                    submitOrShowProgress();
                }


            } else {
                // No recipients picked: the post is sent directly
                int mTo = allTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;
                // Here populateFeedFromScreen runs before buildFeed, so values that buildFeed sets
                // may replace what was populated from the screen.
                applyPostSettingsToFeed();

                if (isGrouped) {
                    String groupJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                            "GRP", "Android", selectedProject.name, "has created a post", titleText.trim(), selectedProject.id, feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, selectedProject.id, selectedProject.name,
                            Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "P",
                            groupJSON, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                    if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty())
                        for (int i = 0; i < ccTeamIds.size(); i++)
                            feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));
                } else {
                    String favJSON = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "P",
                            "FAV", "Android", "", "has created a post", titleText.trim(), "", feedId, hasSelectedRecipients(), null);
                    buildFeed(feedId, "GRP", Engage.myFullName, fnlMsg, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "P", favJSON, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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

    public String selectedAlertText;
    public HashTagChooserFragment hashTagChooserFragment;
    public boolean isCountEnabled;
    public String postId;
    public Boolean hasPendingScheduleData;
    public int retryCount;
    public final ActivityResultLauncher attachLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ShareScreenResultCallback(this, 0));

    /**
     * Shows the chosen folder path (or description, or a prompt) and switches the input between a
     * 250-character comment and a 10000-character description.
     */
    public final void refreshFolderHint() {
        MFolder mFolderObject = (MFolder) DocsCache.masterDocsList.get(draftText);
        if (mFolderObject != null && mFolderObject.parentDocID !=null && !mFolderObject.parentDocID.isEmpty()) {
            ArrayList<String> mFolderDisplayNames = new ArrayList<>();
            // The path is joined with " > ", e.g. parents "Docs" and "Reports" give "Docs >
            // Reports".
            mFolderDisplayNames = buildFolderPath(mFolderObject,mFolderDisplayNames);
            String folder = TextUtils.join( " > ", mFolderDisplayNames);
            ((EllipsizeTextView) findViewById(R.id.select_folder)).setText(folder);
            // Folders tied to a conversation, or any project context, take a short comment instead
            // of a description.
            if(mFolderObject.convId != null && !mFolderObject.convId.isEmpty() || isProject){
                messageInput.setHint(R.string.upload_doc_comment_hint);
                findViewById(R.id.select_folder).setTag("Comment");
                setMaxLength(250);
            }
            else {
                messageInput.setHint(R.string.str_enter_desc);
                setMaxLength(10000);
                findViewById(R.id.select_folder).setTag("Description");
            }
        }  else if(description != null && description.trim().length()>0) {
            messageInput.setHint(R.string.str_enter_desc);
            setMaxLength(10000);
            findViewById(R.id.select_folder).setTag("Description");
            ((EllipsizeTextView) findViewById(R.id.select_folder)).setText(description);
        }
        else {
            messageInput.setHint(R.string.str_enter_desc);
            setMaxLength(10000);
            findViewById(R.id.select_folder).setTag("Description");
            ((EllipsizeTextView) findViewById(R.id.select_folder)).setText(getString(R.string.str_select_folder));
        }
    }

    /**
     * Hides the compose view and shows the post's review history in the settings container under
     * the configured post label.
     */
    public final void showReviewHistory() {
        findViewById(R.id.main_view).setVisibility(View.GONE);
        findViewById(R.id.blog_setting_container).setVisibility(View.VISIBLE);
        headerBar.setActivityName(String.format(getString(R.string.str_post_review_history),ConfigurationCache.PostLable), (AppCompatActivity) activityRef.get(), true);
        headerBar.removeAllActionTextViews();
        headerBar.setBackIcon(R.drawable.logo_with_arrow);
        ReviewPostHistoryFragment mFragment = new ReviewPostHistoryFragment();
        Bundle args = new Bundle();
        args.putString("postID", postId);
        args.putBoolean("fromShareScreen", true);
        mFragment.setArguments(args);
        // An existing history fragment is removed first so only one copy stays under this tag.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("ReviewPostHistoryFragment");
        if (frag != null)
            getSupportFragmentManager().beginTransaction().remove(frag).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.blog_setting_container, mFragment, "ReviewPostHistoryFragment").commit();
        // Records that the history view is open, so other code can tell which view is showing.
        isReviewShown = true;
    }

    // True when the user is not among the selected users.
    public final boolean isUserUnselected(EngageUser user) {
        // A null or empty selection counts as unselected; users are compared by id, not by
        // reference.
        if(selectedUsers !=null){
            if(!selectedUsers.isEmpty()){
                int selectedUserSize= selectedUsers.size();
                for (int i = 0; i < selectedUserSize; i++) {
                    if (user.id.equals(selectedUsers.get(i).id))
                        return false;
                }
                return true;
            }else
                return true;
        }
        return true;
    }

    /**
     * Sends a question either to a project ("GRP" title with project name and id) or to followers
     * ("FAV" title). Empty or null text shows a mandatory-field toast and sends nothing.
     */
    public final void sendQuestionFeed(String text, boolean isProjQuestion) {
        if (text != null && text.length() > 0) {
            messageText = text;
            Cache.lastComposeMsg = messageInput.getText();

            // The first image path is appended to the feed before any branch, so it is added even
            // when the text later turns out to be sent with no recipients or attachments.
            feed2.gifList.add(getFirstImagePath());
            // With no people or projects chosen, the question is built locally, cached at position
            // 0 and sent with an empty attachment list "[]".
            if (selectedPeople2.isEmpty() && selectedProjects.isEmpty()) {
                int resId = isTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;
                if (isProjQuestion) {
                    final String title = Utility.processFeedTitleJSON("","",Engage.myFullName,Utility.getFelixID((Context) activityRef.get()),"Q","GRP","Android",selectedProject.name,"",text,selectedProject.id, feedId,hasSelectedRecipients(),null);
                    buildFeed(feedId,"GRP",Engage.myFullName, text,selectedProject.id,selectedProject.name,Utility.getFelixID((Context) activityRef.get()),"",String.valueOf(System.currentTimeMillis()),selectedProject.isPrivate+"","Q",title,getMyUserImageUrl(),"", "" , "" , "false", 0,"false");
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                }else {
                    final String title = Utility.processFeedTitleJSON("","",Engage.myFullName,Utility.getFelixID((Context) activityRef.get()),"Q","FAV","Android","","",text,"", feedId,hasSelectedRecipients(),null);
                    buildFeed(feedId,"GRP",Engage.myFullName, text,"","",Utility.getFelixID((Context) activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","Q",title,getMyUserImageUrl(),"", "" , "" , "false", 0,"false");
                    feed2.prjFeedVisibility = "";
                }
                FeedsCache.getInstance().addFeed(feed2,0);
                FeedsCache.getInstance().addWallFeed(feed2,0);
                // App type 7 also lists the new feed among notification feeds.
                if (EngageApp.getAppType() == 7)
                    FeedsCache.getInstance().addNotificationFeed(feed2);
                // cc team ids go as one comma-joined string, or an empty string when none are
                // chosen.
                RequestUtility.sendQuestionFeedRequest("[]", text, resId,projectIds,feed2.prjFeedVisibility,feedId,getFirstImagePath(),getSelectedHashTagsText(),(ICacheModifiedListener) activityRef.get(),ccTeamIds.isEmpty() ? "" : TextUtils.join(",",ccTeamIds));
                handleSendOrFinish();
            } else {
                // With recipients chosen but no upload model, attachment ids are gathered from the
                // feed itself; any failed attachment diverts the post through the upload queue
                // instead of a direct request.
                if(uploadModel==null){
                    int resId = isTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;
                    feed2.feedRequestResponse = 1;
                    Object [] fileInfo = Utility.getAttachmentIds(feed2);
                    ArrayList failedAttachments = (ArrayList) fileInfo[1];
                    // Failed attachments are logged, then the feed is rebuilt and handed to the
                    // upload model so it can be sent once uploads finish; if there are no gallery
                    // items, nothing is sent here and the screen still closes.
                    if(failedAttachments !=null && failedAttachments.size()> 0){
                        AnalyticsUtility.logFireBaseEvent("ss_att_fail_","ShareScreen::sendQuestionFeed","FailedAttachmentSize::"+failedAttachments.size(),(Context) activityRef.get());
                        if(galleryItems.size() > 0){
                            updateAttachments(galleryItems);
                            if (isProjQuestion) {
                                final String title = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "Q", "GRP", "Android", selectedProject.name, "", text, selectedProject.id, feedId, hasSelectedRecipients(), null);
                                buildFeed(feedId, "GRP", Engage.myFullName, text, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), selectedProject.isPrivate + "", "Q", title, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                                feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                                // Team ids and names are paired by index, so both lists must be
                                // the same length; a longer id list would throw when indexing
                                // names.
                                if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                                    for (int i = 0; i < ccTeamIds.size(); i++) {
                                        feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));
                                    }
                                }
                            } else {
                                final String title = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "Q", "FAV", "Android", "", "", text, "", feedId, hasSelectedRecipients(), null);
                                buildFeed(feedId, "GRP", Engage.myFullName, text, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "Q", title, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                                feed2.prjFeedVisibility = "";
                            }
                            // The queued model's feed gets the final text and a copy of the
                            // project ids, so later edits to projectIds on this screen do not
                            // change what the queue sends.
                            MAUploadModel modelForProgress = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                            ((Feed) modelForProgress.modelObj).feedMessage = text;
                            ((Feed) modelForProgress.modelObj).projectIdList = new ArrayList<>(projectIds);
                            // Marking the model as send-clicked tells the queue that the user has
                            // confirmed the post, not merely attached a file.
                            modelForProgress.isSendClicked=true;
                        }
                    }
                    else {
                        if (isProjQuestion)
                            feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                        else
                            feed2.prjFeedVisibility = "";
                        RequestUtility.sendQuestionFeedRequest((String) fileInfo[0], text, resId,projectIds,feed2.prjFeedVisibility,feedId,getFirstImagePath(),getSelectedHashTagsText(),(ICacheModifiedListener) activityRef.get(),ccTeamIds.isEmpty() ? "" : TextUtils.join(",",ccTeamIds));
                    }
                    handleSendOrFinish();
                }
                else {
                    if (isProjQuestion) {
                        final String title = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "Q", "GRP", "Android", selectedProject.name, "", text, selectedProject.id, feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "GRP", Engage.myFullName, text, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), selectedProject.isPrivate + "", "Q", title, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                        feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                        if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                            for (int i = 0; i < ccTeamIds.size(); i++) {
                                feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));
                            }
                        }
                    } else {
                        final String title = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "Q", "FAV", "Android", "", "", text, "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "GRP", Engage.myFullName, text, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "Q", title, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                        feed2.prjFeedVisibility = "";
                    }
                    // The response flag is set before the feed is passed to the queue and the
                    // caches, so every holder sees the same state.
                    feed2.feedRequestResponse = 1;
                    MAUploadModel modelForProgress = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                    ((Feed) modelForProgress.modelObj).feedMessage = text;
                    ((Feed) modelForProgress.modelObj).projectIdList = new ArrayList<>(projectIds);
                    modelForProgress.isSendClicked=true;
                    // The queue sends the feed, and it is then inserted at the top of the main and
                    // wall caches so it shows before the server replies.
                    MAUploadModelQManager.getInstance().sendRequestForFeed(feed2,fromPostDetail,hasPendingScheduleData,feedType,postType);
                    FeedsCache.getInstance().addFeed(feed2,0);
                    FeedsCache.getInstance().addWallFeed(feed2,0);
                    if (EngageApp.getAppType() == 7)
                        FeedsCache.getInstance().addNotificationFeed(feed2);
                    handleSendOrFinish();
                }

            }
        } else {
            final String title = getString(R.string.please_enter) + " "+getString(R.string.str_question);
            Utility.showMandatoryFieldToast((Context) activityRef.get(), title);
        }
    }

    /**
     * Keeps at most the first new attachment; blank or null paths leave the list empty. The path
     * serves as id, thumbnail URL and local path.
     */
    public final void setSingleGalleryItem(ArrayList newAttachments) {
        attachmentItems.clear();
        if(!newAttachments.isEmpty()) {
            CustomGalleryItem galleryItem = new CustomGalleryItem();
            if(newAttachments.get(0) !=null && !((String)newAttachments.get(0)).trim().isEmpty()){
                galleryItem.id = "" + newAttachments.get(0);
                galleryItem.updatedAt = System.currentTimeMillis();
                galleryItem.gifSmallUrl = (String) newAttachments.get(0);
                galleryItem.sdcardPath = (String) newAttachments.get(0);
                attachmentItems.add(galleryItem);
            }
        }
    }

    /**
     * Edit mode shows a Save action; otherwise it shows Next. The container's tag carries postType
     * for the click handler.
     */
    public final void showCreateWikiScreen() {
        headerBar.removeAllActionTextViews();
        headerBar.setActivityName(getString(isEditMode ? R.string.str_edit_properties : R.string.create_a_wiki), (AppCompatActivity) activityRef.get(), true, true);
        if(isEditMode){
            headerBar.setLastActionTextBtn(R.string.str_save_details, getString(R.string.str_save_details), (View.OnClickListener) activityRef.get());
        }
        else {
            headerBar.setTextButtonAction(R.string.str_next, getString(R.string.str_next) + " >", (View.OnClickListener) activityRef.get());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.blog_setting_container, CreateWikiFragment.Companion.getObject(), "CreateWikiFragment").commit();

        findViewById(R.id.blog_setting_container).setVisibility(View.VISIBLE);
        findViewById(R.id.blog_setting_container).setTag(postType);
        findViewById(R.id.blog_setting_container).setOnClickListener(new SelectorCallback(3));

    }

    /**
     * Updates the story for feed. With nothing selected, it sends with no attachment id. In every
     * case the selection is cleared and the screen closes afterwards.
     */
    public final void sendUpdateStory() {
        CustomGalleryItem gtemp;
        String storyMessage = messageInput.getText().toString() ;

        if(selectedPeople2.isEmpty() && selectedProjects.isEmpty() && selectedItems.isEmpty() ){
            RequestUtility.sendUpdateStoryRequest((ICacheModifiedListener) activityRef.get(),feed.id,storyMessage, getFirstImagePath(),"");
        }
        else if( galleryItems!=null && !galleryItems.isEmpty()  && (gtemp = galleryItems.get(0)).attachmemt.status == 1){
            RequestUtility.sendUpdateStoryRequest((ICacheModifiedListener) activityRef.get(),feed.id,storyMessage, getFirstImagePath(),gtemp.attachmemt.id);
        }
        else if( galleryItems!=null && !galleryItems.isEmpty() && (gtemp = galleryItems.get(0)).attachmemt.status != 2){
            updateAttachments(galleryItems);
            buildFeed(feed.id,"GRP",Engage.myFullName,storyMessage,"",getFirstImagePath(), Utility.getFelixID((Context) activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","STORY_COLLECTION_REQUEST","",getMyUserImageUrl(),"", "" , "" , "false", 0,"false");
            // Assumes uploadModel was set by an earlier attachment step; it is dereferenced here
            // without a null check.
            MAUploadModel modelForProgress = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
            modelForProgress.isSendClicked=true;
        }
        else {
            RequestUtility.sendUpdateStoryRequest((ICacheModifiedListener) activityRef.get(),feed.id,storyMessage,getFirstImagePath(),"");
        }
        clearSelectionAndFinish();

    }

    public String					extraText;
    public boolean	isGiveAward;
    public boolean isActionBarEnabled;
    public boolean isLongPostAllowed;
    public final ArrayList extraItems = new ArrayList();

    /**
     * Sets the toolbar title and action button for the current compose mode. The first if/else
     * chain picks the title, the second picks the button, and the button is enabled or disabled
     * last so it applies to whichever button was just set.
     */
    public final void updateHeader(String title,boolean enable)
    {
        // The toolbar wrapper is created lazily once; later calls reuse it and first clear the old
        // action views so buttons from an earlier mode do not pile up.
        if (headerBar == null)
        {
            Toolbar toolbar = findViewById(R.id.headerBar);
            headerBar=new MAToolBar((AppCompatActivity) activityRef.get(),toolbar);
        }

        headerBar.removeAllActionViews();
        headerBar.hideDownIcon();


        // A draft always shows the edit title, whatever title was passed in; the button chain
        // below still goes by the passed title.
        if(isDraft)
        {
            headerBar.setActivityName(getString(R.string.str_edit_message),(AppCompatActivity) activityRef.get(),true,true);
            
        }
        else if(enable) {
            headerBar.setActivityName("",(AppCompatActivity) activityRef.get(),true,true);
            if (title.equalsIgnoreCase(getString(R.string.str_greeting))) {
                headerBar.setActivityName(getString(R.string.send_a_greeting), (AppCompatActivity) activityRef.get(), true, true);

            } else if (title.equals(getString(R.string.str_write_a_post))) {
                headerBar.setActivityName(getString(R.string.str_write_a_post),(AppCompatActivity) activityRef.get(),true,true);

            } else if (title.equals(getString(R.string.send_direct_messages))) {
                headerBar.setActivityName(Utility.getDirectMessageName((Context) activityRef.get()),(AppCompatActivity) activityRef.get(),true,true);
            } else if (title.equals(getString(R.string.str_create_a_poll))) {
                headerBar.setActivityName(getString(R.string.str_create_a_poll),(AppCompatActivity) activityRef.get(),true,true);
            } else if (title.equals(getString(R.string.shared_notes))) {
                headerBar.setActivityName(getString(R.string.share_note),(AppCompatActivity) activityRef.get(),true,true);
            } else {
                headerBar.setActivityName(title,(AppCompatActivity) activityRef.get(),true,true);
            }
        } else {
            // Only this branch swaps the direct-message title, and it reassigns title, so the
            // button chain below no longer matches send_direct_messages for it and falls to a
            // later branch.
            if (title.equalsIgnoreCase(getString(R.string.send_direct_messages))) {
                title = Utility.getDirectMessageName((Context) activityRef.get());
            }
            headerBar.setActivityName(title,(AppCompatActivity) activityRef.get(),true,true);
            headerBar.setTitleToCentre();
        }

        if (title.equals(getString(R.string.write_response)))
        {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.str_post_as),(View.OnClickListener) activityRef.get());
            
        }
        else if(title.equals(getString(R.string.write_reply))) {
            if (isActionBarEnabled && feed!=null && feed instanceof DirectMessage) {
                // Feed type 229 gets no pen button here; it gets its own title and button below
                // instead.
                if (feedType!=229) {
                    headerBar.setTextAwesomeButtonAction(R.string.fal_fa_pen_nib, R.string.fal_fa_pen_nib, (View.OnClickListener) activityRef.get());
                    // For type 224 with extraReviewData of -1, the compose view is reset before
                    // the button is set.
                    if (feedType == 224 && extraReviewData == -1) {
                        resetComposeView();
                    }
                }
            }
            if(feedType==229){
                headerBar.setActivityName(getString(R.string.str_add_coworkers),(AppCompatActivity) activityRef.get(),true,true);
                headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.reply), (View.OnClickListener) activityRef.get());
            } else {
                // extraReviewData of -1 means a plain reply; any other value labels the button as
                // post-as, and the title below reads request-changes for 1 and review-complete
                // otherwise.
                headerBar.setLastActionTextBtn(R.string.str_send, getString((extraReviewData==-1)?R.string.reply:R.string.str_post_as), (View.OnClickListener) activityRef.get());
            }
            if (extraReviewData!=-1){
                headerBar.setActivityName(getString((extraReviewData==1)?R.string.str_request_changes:R.string.str_review_complete),(AppCompatActivity) activityRef.get(),true,true);
            }
        }
        else if(title.equals(getString(R.string.edit_poll)))
        {
            // Settings visible means the user is on the last step, so the button sends; otherwise
            // it moves to the next step.
            if (findViewById(R.id.blog_setting_container).getVisibility() == View.VISIBLE) {
                headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_send), (View.OnClickListener) activityRef.get());
            }
            else
            {
                headerBar.setTextButtonAction(R.string.str_next,getString(R.string.str_next), (View.OnClickListener) activityRef.get());

            }
        }
        else if ((feedType == 217) || (feedType == 218))
        {
             if(feed!=null && feed instanceof DirectMessage) {
                 headerBar.setTextAwesomeButtonAction(R.string.fal_fa_pen_nib,R.string.fal_fa_pen_nib, (View.OnClickListener) activityRef.get());
             }
             headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.save_txt), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_create_a_poll)))
        {
            if (findViewById(R.id.blog_setting_container).getVisibility() == View.VISIBLE) {
                headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.create), (View.OnClickListener) activityRef.get());
            }
            else {
                headerBar.setTextButtonAction(R.string.str_next, getString(R.string.str_next)+" >", (View.OnClickListener) activityRef.get());
            }
        }
        else if(title.equals(getString(R.string.str_ask_a_question)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_ask), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_create_an_alert)) || title.equals(getString(R.string.str_write_a_post)) || title.equals(getString(R.string.str_edit_post)))
        {
            headerBar.setTextButtonAction(R.string.str_next,getString(R.string.str_next)+" >", (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.write_comment)))
        {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.one_comment_str), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_upload_file_headername)))
        {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.actionbar_upload), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_give_an_award))){
            // Set here and never cleared in this method, so once an award title is shown, later
            // calls with other titles still hide the dropdown at the end.
            isGiveAward = true;
            headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_give), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.send_direct_messages)) || title.equalsIgnoreCase(getString(R.string.str_greeting))) {
            updateTeamMentionFlag();
            if(isActionBarEnabled) {
                headerBar.setTextAwesomeButtonAction(R.string.fal_fa_pen_nib, R.string.fal_fa_pen_nib, (View.OnClickListener) activityRef.get());
            }
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_send), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.share_an_update)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.create_a_wiki)) || title.equals(getString(R.string.edit_wiki)))
        {
            headerBar.setLastActionTextBtn(R.string.str_publish,getString(R.string.str_publish), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_edit_wiki_content)))
        {
            headerBar.setLastActionTextBtn(R.string.str_publish,getString(R.string.str_save_n_publish), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.post_an_idea)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.start_an_idea_compaign)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.shared_notes)))
        {
            // Notes show the share button only while settings are hidden; with settings open the
            // title changes to the permission screen and no send button is added.
            if (findViewById(R.id.blog_setting_container).getVisibility() == View.GONE)
            {
                headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
            }
            else
            {
                headerBar.setActivityName(getString(R.string.manage_current_permission),(AppCompatActivity) activityRef.get(),true);
            }
        }

        else if(title.equals(getString(R.string.str_share_your_story)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_post_as), (View.OnClickListener) activityRef.get());
        }
        else {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        View doneButton = headerBar.getActionButton();
        if(doneButton != null) {
            if (title.equals(getString(R.string.str_upload_file_headername))) {
                // Upload stays disabled until text, description and at least one gallery item are
                // all present; null and empty strings both count as missing.
                if (draftText == null || draftText.isEmpty() || description == null || description.isEmpty() || galleryItems.isEmpty())
                    doneButton.setEnabled(false);
                else
                    doneButton.setEnabled(true);
            } else {
               doneButton.setEnabled(true);
            }
        }
        if (isGiveAward){
            headerBar.hideDownIcon();
            headerBar.removeDropDownActionClick();
        }
    }

    /**
     * Builds the JSON object body for delivery settings by appending to commentTitle, so
     * commentTitle must be non-null (empty for a fresh body) before the call. Calling it twice
     * without resetting commentTitle appends every pair a second time.
     */
    public final String buildDeliveryModeJson() {

        // An empty map means no mode was chosen, so all six modes are switched on with "1". The
        // map is filled in place, so later calls see these defaults too.
        if(deliveryModeList.isEmpty()){
            deliveryModeList.put("mobile_popup","1");
            deliveryModeList.put("mobile_push_notification","1");
            deliveryModeList.put("text_sms","1");
            deliveryModeList.put("web_popup","1");
            deliveryModeList.put("desktop_push_notification","1");
            deliveryModeList.put("email","1");
        }

        // Appends every delivery mode as a "key":"value" pair to the JSON body
        for(String key : deliveryModeList.keySet()){
            // Only the first pair goes in without a leading comma; with modes {email:1,
            // text_sms:0} the body grows to "email":"1","text_sms":"0" in the map's iteration
            // order, which a HashMap does not fix.
            if(commentTitle.equals(""))
                commentTitle += "\""+key+"\":"+"\""+deliveryModeList.get(key)+"\"";
            else
                commentTitle += ",\""+key+"\":"+"\""+deliveryModeList.get(key)+"\"";
        }

        // Long posts send only the per-mode pairs; the derived summary fields below are added only
        // otherwise.
        if(isLongPostAllowed){
            return  "{"+commentTitle+"}";
        } else {
            String mDelivery = "0";
            // get() here throws if the map was filled by the caller without the mobile_popup,
            // mobile_push_notification or web_popup keys, since equals is called on the result.
            // With mobile_popup "0" and mobile_push_notification "1", mDelivery becomes "1".
            if(deliveryModeList.get("mobile_popup").equals("1") || deliveryModeList.get("mobile_push_notification").equals("1")){
                mDelivery = "1";
            }
            String wDelivery="0";
            // The web flag is also raised by the post's own webBanner, so an edited post with a
            // banner keeps web delivery even when web_popup is "0".
            if(deliveryModeList.get("web_popup").equals("1") || ((post != null) && (post.webBanner.equals("1")))){
                wDelivery="1";
            }
            // Starts with a comma, which assumes at least one pair was already written; the
            // defaults above make the map non-empty when the method was entered with an empty map.
            commentTitle += ",\"mobile_delivery\":\"" +mDelivery+"\",\"web_delivery\":\"" +wDelivery +"\",\"web_banner\":\"0\",\"is_system_banner\":\"0\",\"story_background\":\"\",\"custom_banner_url\":\"\",\"show_title_on_banner\":\"0\",\"story_text_color\":\"\"";
            return  "{"+commentTitle+"}";
        }
    }

    /**
     * Team mentions are turned off as soon as any attached project is secret. Every attachmentList
     * entry must be a Project, or the cast throws.
     */
    public final void updateMentionFlag(){
        boolean isSecretProject = false;
        for (Object item : attachmentList) {
            if(((Project) item).isSecret){
                isSecretProject = true;
                break;
            }
        }
        
        // Opening the wiki flow re-enables the wiki fragment's next button when that fragment is
        // present.
        if(postType.equals(getString(R.string.create_a_wiki))){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
            if(fragment!=null)
                ((CreateWikiFragment)fragment).enableNextBtn();
        }
        mentionPickerAdapter.setTeamMentionFlag(!isSecretProject);
    }

    public Comment currentComment;
    public String feedType_ = "";
    /**
     * When set together with a selected project, setupAwardMode re-applies the stored extras so
     * that the earlier state is restored.
     */
    public boolean isDirty = false;

    public Boolean teamMentionFlag = Boolean.FALSE;
    public boolean isAcknowledgeRequired;
    public boolean isApproval;
    public boolean isDraftWiki;
    /** Used for sending Wikis */
    public String featuredImageName;

    public boolean isDeliveryModePending;
    public boolean hasRecipientLimit;
    public String composeMode;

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
                    buildFeed(feedId, "GRP", Engage.myFullName, message, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "", description, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                            updateAttachments(items);
                            String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "GRP", "Android", selectedProject.name, "", message, selectedProject.id, feedId, hasSelectedRecipients(), null);
                            buildFeed(feedId, "GRP", Engage.myFullName, message, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "", description, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                            feed2.isSecret = selectedProject.isSecret;
                            feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                            feed2.teamTypeRequest = 202;
                            feed2.gifList.add(getFirstImagePath());
                            // CC team names are paired with ids by index. The loop runs over
                            // ccTeamIds.size(), so ccTeamNames must be at least that long.
                            if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                                for (int i = 0; i < ccTeamIds.size(); i++) {
                                    feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));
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
                    buildFeed(feedId, "GRP", Engage.myFullName, message, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), String.valueOf(selectedProject.isPrivate), "", description, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                    feed2.feedRequestResponse = 1;
                    feed2.isSecret = selectedProject.isSecret;
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                    feed2.teamTypeRequest = 202;
                    feed2.gifList.add(getFirstImagePath());
                    feed2.isAcknowledge = isAcknowledgeRequired;
                    if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                        for (int i = 0; i < ccTeamIds.size(); i++) {
                            feed2.ccTeamDataMap.put(ccTeamIds.get(i), ccTeamNames.get(i));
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
                buildFeed(feedId, "FAV", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "", description, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                        updateAttachments(items);
                        String description = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "FAV", "Android", "", "", message, "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "FAV", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "", description, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                buildFeed(feedId, "FAV", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "", description, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                updateAttachments(galleryItems);
                // The wiki is built with type "W", and the title goes in the description slot of
                // buildFeed.
                buildFeed(feedId, "GRP", Engage.myFullName, message, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "W", title, getMyUserImageUrl(), "", "", "", "false", 0, "false");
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
                wikiFeed.convId = isTeamSelected ? projectIds.get(0) : "";
                wikiFeed.iconProperties = featuredImageName;
                wikiFeed.colorCode = KUtility.INSTANCE.getBGColorRGB(bgColorIndex);
                queuedModel.isSendClicked = true;
            }
        } else {
            RequestUtility.sendCreateWikiRequest((String) objects[0], title, message, isTeamSelected ? projectIds.get(0) : "", (ICacheModifiedListener) activityRef.get(), isDraftWiki, postId, isEveryoneSelected, featuredImageName, KUtility.INSTANCE.getBGColorRGB(bgColorIndex));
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
            textView.getBackground().setColorFilter(activityRef.get().getResources().getColor(R.color.rsvp_attending_border_selected), PorterDuff.Mode.SRC_IN);
            textView.setText(R.string.far_fa_link);
        } else {
            textView.getBackground().setColorFilter(activityRef.get().getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
            textView.setText(R.string.far_fa_lock_alt);
        }
        shareWithNoteLayout.addView(textView);
    }

    public String awardCategoryId;
    public ColorPickerView colorPickerView;
    public AppCompatDialog popupDialog;
    public boolean hasAttachments2;

    public boolean isInitialized = false;

    public boolean isRestored;
    public int guestVisibility;
    public boolean isUpdating;
    public Boolean hasPendingFeature = Boolean.FALSE;
    public final Handler uiHandler = new Handler(android.os.Looper.getMainLooper());
    public boolean isPaused;
    public boolean isLoaded;
    public boolean isResumed;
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
                // is already set.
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
                onUpdateRecentPeople(itemIds);
    }

    @Override
    public void OnUploadFailure(String strErrorMsg) {
        int what = -1;
        int arg1 = 0;
        int arg2 = 0;
        // An empty error message is replaced with the default upload failure text; a null message
        // throws here.
        if (strErrorMsg.isEmpty()) {
            strErrorMsg = activityRef.get().getString(R.string.unable_to_upload_file);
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
                item.attachmemt.task.cancel();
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
        pendingSelection = 1;
        // The give-to row of an award for both says whom it now goes to.
        if (((TextView) findViewById(R.id.selectedType)).length() > 0) ((TextView) findViewById(R.id.selectedType)).setText(R.string.intranet_slide_five_header_text);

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
        AwardCategoryModel model = Cache.awardCategoryList.getElement(awardCategoryId);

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
        pendingSelection = 0;
        if (((TextView) findViewById(R.id.selectedType)).length() > 0) ((TextView) findViewById(R.id.selectedType)).setText(R.string.team_txt);

        // Check if current selection matches the current allowed mode
        AwardCategoryModel model = Cache.awardCategoryList.getElement(awardCategoryId);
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
            ideaCampaign = Cache.ideaCampaignListLite.getElement(ideaCampaignId);
        }
        if (ideaCampaign == null) {
            ideaCampaign = Project.teamIdeaCampaignListLite.getElement(ideaCampaignId);
        }

        if (ideaCampaign == null
                || ideaCampaignId.equals("-1")) {
            String titleString = getString(com.ms.engage.R.string.select_str)+ " " + getString(com.ms.engage.R.string.str_idea_campaign) ;
            ((TextView) findViewById(R.id.action_title_idea)).setText(titleString);
        } else {
            ((TextView) findViewById(R.id.action_title_idea)).setText(ideaCampaign.title);
        }
    }

    public boolean hasSavedDraft;
    public ActivityResultLauncher galleryLauncher;

    public boolean isShareLocation;
    public Intent sourceIntent;
    public final ArrayList pickedItems = new ArrayList<>();
    public TextView headerTitle;
    public ImageView headerIcon;
    public boolean isDraftRestored;

    /**
     * Resets the recipient selection when only one chip is left in the group,
     * then refreshes the recipient input and the compose actions.
     */

    public final void resetRecipientGroup(ChipGroup chipGroup)
    {


        BlogSettingFragment blogSettingFragment= (BlogSettingFragment) getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
        CreateWikiFragment wikiFragment= (CreateWikiFragment) getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
        if (!isTeamSelected)
            findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
        // The reset only runs when exactly one child is left in the chip group. That child is made
        // visible, while the attachment and visibility refresh below always runs.
        boolean contains = chipGroup.getChildCount() == 1;
        if (contains)
        {
            chipGroup.getChildAt(0).setVisibility(View.VISIBLE);
            guestVisibility = 0;
            ((TextView) findViewById(R.id.settings_icon)).setTypeface(ResourcesCompat.getFont((Context) activityRef.get(), R.font.fa_light_300));
            selectedUsers.clear();
            Cache.selectedComposeUsers.clear();
	        selectedProject = null;
            hasChips = false;
            hideVisibilityOptions = false;
            AutoCompleteTextView autoCompleteTextView = autoCompleteInput;
            // A wiki or blog settings fragment, when present, owns the recipient input in place of
            // the screen's own input. The wiki fragment is checked first.
            if (wikiFragment != null)
                autoCompleteTextView = wikiFragment.getAutoComplete();
            else if (blogSettingFragment != null)
                autoCompleteTextView = blogSettingFragment.getAutoComplete();
            ((TeamPeopleSelector) autoCompleteTextView.getAdapter()).updateOriginalList();
            // Direct messages and awards hide the settings icon and also clear the adapter's
            // selected ids, so no stale recipients survive the reset.
            if (postType.equalsIgnoreCase(getString(R.string.send_direct_messages)) || postType.equals(getString(R.string.str_give_an_award)))
            {
                findViewById(R.id.settings_icon).setVisibility(View.GONE);
                ((TeamPeopleSelector) autoCompleteTextView.getAdapter()).getSelectedUsersIds().clear();
            }
            // Posts, questions and updates drop all CC teams. The ids, names and chips are cleared
            // together so that they stay in step.
            if (postType.equalsIgnoreCase(getString(R.string.str_write_a_post)) || postType.equalsIgnoreCase(getString(R.string.str_ask_a_question)) || postType.equalsIgnoreCase(getString(R.string.share_an_update)))
            {
                findViewById(R.id.cc_btn).setVisibility(View.GONE);
                findViewById(R.id.cc_layout).setVisibility(View.GONE);
                ccTeamIds.clear();
                ccTeamNames.clear();
                clearCcChips();

            }
            if (isTeamSelected)
                autoCompleteTextView.setHint(getString(R.string.mangoprojects_display_name));
        }



        updateInputChips(attachmentList);

            // The same fragment precedence as above decides which input's visibility is refreshed.
            if (wikiFragment != null)
                updateRecipientVisibility(wikiFragment.getAutoComplete());
            else if (blogSettingFragment != null)
                updateRecipientVisibility(blogSettingFragment.getAutoComplete());
            else
                updateRecipientVisibility(autoCompleteInput);

        // The action buttons and the mention flag are refreshed last, after the selections above
        // have changed.
        updateActionButtonState();
        updateMentionPickerFlag();
    }

    public final void restoreLastComposeMessage()
    {
        // put the last unsent compose message back into an empty input
        if (messageInput != null && (Cache.lastComposeMsg != null && Cache.lastComposeMsg.length() != 0)
                && messageInput.getText().toString().isEmpty())
        {
            messageInput.setText(Cache.lastComposeMsg);
            // The cursor is placed at the end of the restored text.
            messageInput.setSelection(Cache.lastComposeMsg.length());
        }

    }

    /**
     * Adds a picked gallery item to the upload model and to the feed or comment being composed.
     */
    public final void addPickedItem(CustomGalleryItem item)
    {
        if (uploadModel == null)
        {
            // Feed types 207, 224 and 229 attach to the pending comment, and 230 uploads a
            // standalone file. The remaining cases go to a story, a content post or a plain feed,
            // in that order of precedence.
            if (feedType == 207 || feedType == 224 || feedType == 229)
            {
                uploadModel = new MAUploadModel(pendingComment, item, commentId, "Comment", feedId);
            } else if (feedType == 230)
            {
                uploadModel = new MAUploadModel(null, item, "", "File", "");
            } else if (isShareStory)
            {
                uploadModel = new MAUploadModel(feed2, item, feedId, "Story", feedId);
            } else if (fromTemplateAttachment || templatename != null)
                uploadModel = new MAUploadModel(feed2, item, feedId, "ContentPost", feedId);
            else
            {
                uploadModel = new MAUploadModel(feed2, item, feedId, "Feed", feedId);
            }
            // The model is queued before the attachment is mirrored into the feed or comment. A
            // "File" model has no owner object, so the mirroring is skipped for it.
            MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
            if (!uploadModel.modelType.equals("File"))
            {
                Attachment model = item.attachmemt;

                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("Story") || uploadModel.modelType.equals("ContentPost"))
                {
                    if (feed2 != null)
                    {
                        if (feed2.attachments != null)
                        {
                            ArrayList<Attachment> dubAtt = feed2.attachments;
                            boolean merged = false;
                            // If an attachment with the same id already exists, it is merged into
                            // that entry. Otherwise the attachment is appended, so each id appears
                            // once.
                            for (Attachment att : dubAtt)
                            {
                                if (att.id.equals(model.id))
                                {
                                    merged = true;
                                    att.merge(model);
                                    break;
                                }
                            }
                            if (!merged)
                                feed2.attachments.add(model);
                        } else
                        {
                            feed2.attachments.add(model);
                        }
                    }
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    if (pendingComment != null)
                    {
                        pendingComment.attachments.add(model);
                    }
                }
            }

        } else
        {
            // When a model already exists, the item is appended to it. The queue is only asked to
            // process the model again while its status is 0.
            uploadModel.updateModelAttachmentList(item);
            if (uploadModel.status == 0)
                MAUploadModelQManager.getInstance().processPickedModel(uploadModel);
            if (!uploadModel.modelType.equals("File"))
            {
                Attachment model = item.attachmemt;
                // Unlike the first-item branch, "Story" models are not mirrored into the feed
                // here.
                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("ContentPost"))
                {
                    boolean merged = false;
                    if (feed2.attachments != null)
                    {
                        ArrayList<Attachment> dubAtt = feed2.attachments;
                        for (Attachment att : dubAtt)
                        {
                            if (att.id.equals(model.id))
                            {
                                merged = true;
                                att.merge(model);
                                break;
                            }
                        }
                        if (!merged)
                            feed2.attachments.add(model);
                    } else
                    {
                        feed2.attachments.add(model);
                    }
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    pendingComment.attachments.add(model);
                }
            }
        }

    }

    public final void showPeopleSelection()
    {
        // Both team flags are cleared before the button state is refreshed, so the buttons reflect
        // people mode.
        isHeaderTeamSelected = false;
        isTeamSelected = false;
        updateActionButtonState();
        TextView stb = findViewById(R.id.select_team_btn);
        stb.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.team_selector_bg_unselected));
        // The background must be a LayerDrawable with layer1 and layer2, because each layer is
        // tinted separately.
        LayerDrawable background = (LayerDrawable) stb.getBackground();
        background.findDrawableByLayerId(R.id.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background.findDrawableByLayerId(R.id.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_unselected), PorterDuff.Mode.SRC_IN);
        stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected));
        TextView stb1 = findViewById(R.id.select_people_btn);
        stb1.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.people_selector_bg_selected));
        LayerDrawable background1 = (LayerDrawable) stb1.getBackground();
        background1.findDrawableByLayerId(R.id.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background1.findDrawableByLayerId(R.id.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.ack_done_color));


        // Build-specific text colors are applied after the defaults, so they override them. The
        // later check wins if both apply.
        if (getResources().getBoolean(R.bool.isAlteon)) {
            stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.home_text_color));
        }

        if (getResources().getBoolean(R.bool.isLeapApp) ||
                getResources().getBoolean(R.bool.showComposeTabSelectionWhite)) {
            stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.ack_done_color));
        }

        // Only award and greeting modes keep the chip group and divider visible in people mode.
        if (isAwardMode || isGreeting)
        {
            if (autoCompleteInput != null && hasRecipientLimit)
            {
                if (isAwardMode)
                {
                    // A limit of "0" leaves the hint unchanged, while any other value is shown in
                    // the hint as the maximum.
                    if (!ConfigurationCache.awardRecipientLimit.equals("0"))
                        autoCompleteInput.setHint(String.format(getString(R.string.str_select_max_users), ConfigurationCache.awardRecipientLimit));
                } else
                {
                    if (!ConfigurationCache.greetingRecipientLimit.equals("0"))
                        autoCompleteInput.setHint(String.format(getString((R.string.str_select_max_users)), ConfigurationCache.greetingRecipientLimit));
                }
            }
            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
            findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
        } else
        {
            if (autoCompleteInput != null)
                autoCompleteInput.setHint("");
            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
            findViewById(R.id.to_layout_divider).setVisibility(View.GONE);
        }
    }

    public final void applyPollSettings()
    {
        PollSettingFragment fragment = getPollSettingFragment();
        // A close time of 0 is stored as an empty string. Any other value is divided by 1000, so
        // 90000 becomes "90".
        feed2.pollCloseTime = fragment.getPollCloseTime() == 0 ? "" : fragment.getPollCloseTime() / 1000 + "";
        feed2.pollCommentAllowed = fragment.isPollCommentAllowed();
        feed2.pollMultiplVoteAllowed = fragment.isPollMultiplVoteAllowed();
        feed2.pollNotifyVoteAllowed = fragment.isPollNotifyVoteAllowed();
        HashMap<Integer, Integer> optionsVal = new HashMap<>();
        feed2.hasCustomLabels = fragment.isCustomPollChoice();
        ArrayList<String> list;
        if (feed2.hasCustomLabels)
        {
            Vector<String> customeOpt = fragment.getCustomeOpt();
            int size = customeOpt.size();
            // Vote counts are keyed by option index, starting at 0, with one entry for each custom
            // option.
            for (int i = 0; i < size; i++)
            {
                optionsVal.put(i, 0);
            }
            list = new ArrayList<>(customeOpt);
        } else
        {
            // Without custom labels, four options are used. Index 0 holds an empty string, and
            // indices 1 to 3 hold the fixed answers. Every option starts with 0 votes.
            list = new ArrayList<>(4);
            list.add(0, "");
            optionsVal.put(0, 0);
            list.add(1, "Yes");
            list.add(2, "No");
            list.add(3, "Maybe");
            optionsVal.put(1, 0);
            optionsVal.put(2, 0);
            optionsVal.put(3, 0);
        }
        // These lists are appended to, not replaced. Calling this twice on the same feed doubles
        // the options.
        feed2.pollOptionsList.addAll(list);
        feed2.pollOptionsValuesMap.putAll(optionsVal);
    }

    /**
     * Adds picked gallery items to the upload model and to the feed or comment being composed,
     * skipping items whose url is already attached.
     */
    public final void updateAttachments(Collection<CustomGalleryItem> attachments)
    {
        if (attachments != null && attachments.size() > 0)
        {

            boolean flag = false;

            if (uploadModel == null)
            {
                // This uses the same feed-type routing as addPickedItem, so single picks and batch
                // picks produce the same model type.
                if (feedType == 207 || feedType == 224 || feedType == 229)
                {
                    uploadModel = new MAUploadModel(pendingComment, attachments, commentId, "Comment", feedId);
                } else if (feedType == 230)
                {
                    uploadModel = new MAUploadModel(null, attachments, "", "File", "");
                } else if (isShareStory)
                {
                    uploadModel = new MAUploadModel(feed2, attachments, feedId, "Story", feedId);

                } else if (fromTemplateAttachment || templatename != null)
                {
                    uploadModel = new MAUploadModel(feed2, attachments, feedId, "ContentPost", feedId);
                } else
                {
                    uploadModel = new MAUploadModel(feed2, attachments, feedId, "Feed", feedId);
                }
                MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
                flag = true;
                // A new upload model replaces whatever the feed or comment held before, so the
                // existing attachment list is cleared and rebuilt from the picked items.
                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("Story") || uploadModel.modelType.equals("ContentPost"))
                {
                    this.feed2.attachments.clear();
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    pendingComment.attachments.clear();
                }
                for (CustomGalleryItem newItem : attachments)
                {
                    Attachment attachment = newItem.attachmemt;
                    if (attachment != null)
                    {
                        // Status 2 is rewritten to -1 before the attachment joins the feed or
                        // comment. Other status values pass through unchanged.
                        int status = attachment.status;
                        if (status == 2)
                            status = -1;
                        attachment.status = status;
                        if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("Story") || uploadModel.modelType.equals("ContentPost"))
                        {
                            feed2.attachments.add(attachment);
                        } else if (uploadModel.modelType.equals("Comment"))
                        {
                            pendingComment.attachments.add(attachment);
                        }
                    }
                }
            } else
            {
                this.uploadModel.updateModelAttachmentList(attachments);
                if (this.uploadModel.status == 0)
                {
                    MAUploadModelQManager.getInstance().processPickedModel(this.uploadModel);
                }
            }

            // The flag is set only when the upload model was created in this call. Then the
            // attachments were already copied above, and this merge step is skipped.
            if (!flag)
            {

                if (uploadModel.modelType.equals("Feed") || uploadModel.modelType.equals("ContentPost"))
                {
                    ArrayList<Attachment> attItems = feed2.attachments;
                    if (attItems != null && attItems.size() > 0)
                    {
                        // This snapshot keeps the duplicate check limited to attachments that were
                        // present before this call, not to ones added during the loop.
                        ArrayList<Attachment> oldAttItems = new ArrayList<>(attItems);
                        int oldSize = feed2.attachments.size();

                        for (CustomGalleryItem newItem : attachments)
                        {
                            boolean isOldItem = false;
                            // Items are matched by url against a snapshot taken before this loop.
                            // Two new items with the same url are therefore both added, because
                            // neither is in the snapshot.
                            for (int ii = 0; ii < oldAttItems.size(); ii++)
                            {
                                Attachment attachment = oldAttItems.get(ii);
                                if (attachment.url.equals(newItem.attachmemt.url))
                                {
                                    isOldItem = true;
                                    break;
                                }
                            }
                            if (!isOldItem)
                            {
                                Attachment attachment = newItem.attachmemt;
                                int status = attachment.status;
                                if (status == 2)
                                    status = -1;
                                attachment.status = status;
                                feed2.attachments.add(attachment);
                            }
                        }
                        oldSize = feed2.attachments.size();
                        oldAttItems.clear();
                    } else
                    {
                        feed2.attachments = new ArrayList<Attachment>();
                        for (CustomGalleryItem newItem : attachments)
                        {
                            Attachment attachment = newItem.attachmemt;
                            int status = attachment.status;
                            attachment.status = status;
                            feed2.attachments.add(attachment);
                        }
                    }
                } else if (uploadModel.modelType.equals("Comment"))
                {
                    ArrayList<Attachment> attItems = pendingComment.attachments;
                    if (attItems != null && attItems.size() > 0)
                    {
                        ArrayList<Attachment> oldAttItems = new ArrayList<>(attItems);
                        int oldSize = pendingComment.attachments.size();

                        for (CustomGalleryItem newItem : attachments)
                        {
                            boolean isOldItem = false;
                            for (int ii = 0; ii < oldAttItems.size(); ii++)
                            {
                                Attachment attachment = oldAttItems.get(ii);
                                if (attachment.url.equals(newItem.attachmemt.url))
                                {
                                    isOldItem = true;
                                    break;
                                }
                            }
                            if (!isOldItem)
                            {
                                Attachment attachment = newItem.attachmemt;
                                int status = attachment.status;
                                if (status == 2)
                                    status = -1;
                                attachment.status = status;
                                pendingComment.attachments.add(attachment);
                            }
                        }
                        oldSize = pendingComment.attachments.size();
                        oldAttItems.clear();
                    } else
                    {
                        for (CustomGalleryItem newItem : attachments)
                        {
                            Attachment attachment = newItem.attachmemt;
                            int status = attachment.status;
                            if (status == 2)
                                status = -1;
                            attachment.status = status;
                            pendingComment.attachments.add(attachment);
                        }
                    }
                }

            }
        }
    }

    public final void showTeamSelection()
    {
        // Both team flags are set before the button state is refreshed, so the buttons reflect
        // team mode.
        isHeaderTeamSelected = true;
        isTeamSelected = true;
        updateActionButtonState();
        if (autoCompleteInput != null)
            autoCompleteInput.setHint(R.string.mangoprojects_display_name);
        TextView stb = findViewById(R.id.select_team_btn);
        stb.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.team_selector_bg_selected));
        LayerDrawable background = (LayerDrawable) stb.getBackground();
        background.findDrawableByLayerId(R.id.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background.findDrawableByLayerId(R.id.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        stb.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.ack_done_color));

        TextView stb1 = findViewById(R.id.select_people_btn);
        stb1.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.people_selector_bg_unselected));
        LayerDrawable background1 = (LayerDrawable) stb1.getBackground();
        background1.findDrawableByLayerId(R.id.layer1).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected), PorterDuff.Mode.SRC_IN);
        background1.findDrawableByLayerId(R.id.layer2).setColorFilter(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_unselected), PorterDuff.Mode.SRC_IN);
        stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.compose_tab_selected));


        if (getResources().getBoolean(R.bool.isAlteon)) {
            stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.home_text_color));
        }

        if (getResources().getBoolean(R.bool.isLeapApp) ||
                getResources().getBoolean(R.bool.showComposeTabSelectionWhite)) {
            stb1.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.ack_done_color));
        }

        // Team mode always shows the chip group and divider, regardless of award or greeting mode.
        findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
        findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
    }

	public TextView audioCurrentTimeView;
	public TextView audioTotalTimeView;
	public boolean showGuestWarning;
	/**
	 * Attachments are kept in separate source lists. removeAttachment merges them into
	 * galleryItems, which is what the attachment grid shows.
	 */
	public final ArrayList imageAttachments = new ArrayList<>();
	public final ArrayList cameraAttachments = new ArrayList<>();
	public final ArrayList documentAttachments = new ArrayList<>();
	public boolean guestInfoDismissed = false;
	public boolean isPosting = false;
	public Boolean isPrivatePost;
	public boolean allowTeamMention;
	public ArrayList taggedUsers;

	public boolean isShared = false;

	public boolean isMentionPost;
	public int launchRequestCode;
	public boolean isAckPost;
	public TextView audioTitleView;
	public ImageView audioPlayIcon;
	public String audioFilePath;
	public String hashtagList;
	public boolean isAckTitleEnabled;
	public String categoryId;
	public boolean hasGuestEnabledTeam;
	public boolean isCcPickerShown;
	public final ArrayList pendingItems = new ArrayList();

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
	        for (String id : projectIds) {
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
	            ((TextView) findViewById(R.id.to_text_view))
	                    .setText(getString(R.string.share_with_format, ":"));
	            refreshProjectChips();
	        } else {
	            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
	            findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
	            refreshProjectChips();
	        }

	        if (autoCompleteInput != null) {
	            updateRecipientVisibility(autoCompleteInput);
	        }

	        if (composeTag != R.string.share_an_update && composeTag != R.string.str_ask_a_question) {
	            findViewById(R.id.plus_icon).setVisibility(View.GONE);
	        } else {
	            ((TextView) findViewById(R.id.to_text_view))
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
	                        findViewById(R.id.cc_btn).setVisibility(View.VISIBLE);
	                    }
	                } else {
	                    findViewById(R.id.cc_btn).setVisibility(View.GONE);
	                }
	            } else if ((composeTag == R.string.share_an_update || composeTag == R.string.str_ask_a_question)
	                    && isCcAllowed && ccLayout.getVisibility() != View.VISIBLE) {
	                findViewById(R.id.cc_btn).setVisibility(View.VISIBLE);
	            }

	            // Guest users drop any saved compose state when a team is applied.
	            if (Engage.isGuestUser) savedState = null;
	        } else if (composeTag == R.string.str_create_a_poll) {
	            findViewById(R.id.plus_icon).setVisibility(View.GONE);
	        } else if (hasGuestEnabledTeam && !Engage.isGuestUser) {
	            // For share and question modes with a guest-enabled team, the header is rebuilt so
	            // the send action reads "Share".
	            isTeamSelected = true;
	            if (composeTag == R.string.share_an_update || composeTag == R.string.str_ask_a_question) {
	                findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
	                if (composeTag == R.string.share_an_update) {
	                    headerBar.removeAllActionViews();
	                    headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_share),
	                            (View.OnClickListener) activityRef.get());
	                }
	            }
	        } else {
	            if (composeTag == R.string.share_an_update && headerBar.getActionBtnTextByTag(R.string.fa_cog) == null) {
	                findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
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
	                ((TextView) guestInfoLayout.findViewById(R.id.guest_team_info_view)).setText(guestStr);
	                guestInfoLayout.setVisibility(View.VISIBLE);
	            } else {
	                guestInfoLayout.setVisibility(View.GONE);
	            }
	        } else {
	            guestInfoLayout.setVisibility(View.GONE);
	        }
	    } else {
	        findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
	        findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
	        // keep only the last child of the chip group
	        final ChipGroup chipGroup = findViewById(R.id.inputChipGroup);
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
				.add(R.id.blog_setting_container, postSummaryFragment, "PostSummaryFragment").commit();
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
			findViewById(R.id.share_attachment_item).setVisibility(View.GONE);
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
		findViewById(R.id.rich_text_icon)
				.setBackground(ContextCompat.getDrawable((Context) activityRef.get(), R.drawable.theme_ring));
		((TextView) findViewById(R.id.rich_text_icon))
				.setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));

		if (getResources().getBoolean(R.bool.isAndrewsApp))
            ((TextView) findViewById(R.id.rich_text_icon))
                    .setTextColor(ContextCompat.getColor((Context) activityRef.get(), R.color.white));

		((MentionMultiAutoCompleteTextView) findViewById(R.id.compose_msg)).setRichTextEnabled(false);

		final PulsePreferencesUtility preferencesUtility = PulsePreferencesUtility.INSTANCE;
		final SharedPreferences sp = preferencesUtility.get(this);
		final SharedPreferences.Editor spEditor = sp.edit();

		// The rich-text preference is written only for direct messages. apply() is still called in
		// every case.
		if(isDirectMessage)
			spEditor.putBoolean("richTextSelectedByUser", true);

		findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.richTextBar).setVisibility(View.GONE);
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
		// The header comes first: showing the "to" row sets the state of its send button.
		updateHeader(getString(R.string.str_ask_a_question), true);
		showToLayout();

		ccLayout.setVisibility(View.GONE);
		attachmentLayout.setVisibility(View.GONE);

		guestInfoLayout.setVisibility(View.GONE);

		findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);

		updateGifLayout(false);

		resetComposeState();

		findViewById(R.id.settings_icon).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
		findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);

		findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
		messageInput.setHint(getString(R.string.enter_your_question_here));
		messageInput.setTag(R.string.str_ask_a_question);
		findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) activityRef.get());
		showFooter();

		if (isCcAllowed) {
			findViewById(R.id.cc_btn).setOnClickListener(new ShareScreenClickListener(this, 8));
			findViewById(R.id.cc_plus_icon).setOnClickListener(new ShareScreenClickListener(this, 9));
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

		findViewById(R.id.footer_inner_layout)
				.setVisibility(View.VISIBLE);

		resetComposeView();

		setupComposeTextWatchers();
		hideTeamSelectorIfDisabled();

		showFooter();
		restoreLastComposeMessage();
	}

    public Comment                                  commentModel;
	public String                                   colleagueId;
    public AppCompatDialog                          dialog3;
    public boolean                                  isAwardPending;
    public boolean                                  isDraftMode;
    public boolean                                  isCcEnabled;
    public boolean                                  hasDraftSaved;
    public String                                   ackLabel;
    public boolean                                  isComposeHashTagEnabled;
    public boolean                                  fromDMDetailLink;
    public String                                   draftId;

    public final void openGifPicker() {
        Intent intent = new Intent(activityRef.get(), GifListActivity.class);
        intent.putExtra("fromShare", true);
        // Set before launching so the base activity can tell that the screen is being left for a
        // picker and not closed by the user.
        isActivityPerformed = true;
        isOverridePendingTransition = true;
        // GIF picker request code
        startActivityForResult(intent, 10);
        // Runs right after the launch so the picker slides up while this screen stays still.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

	/**
	 * Edit mode: tag is the string resource id of the edit action and picks both the header and
	 * the input hint. Any tag other than feed, answer, reply or poll is treated as a comment edit,
	 * and a poll edit gets the comment hint. tag must not be null, because equals is called on it
	 * directly.
	 */
	public final void setupEditMode(final String header, final Integer tag) {


			if(tag.equals(R.string.edit_feed))
                updateHeader(getString(R.string.edit_feed), false);
            else if(tag.equals(R.string.edit_answer))
                updateHeader(getString(R.string.edit_answer), false);
            else if(tag.equals(R.string.edit_reply))
                updateHeader(getString(R.string.edit_reply), false);
            else if(tag.equals(R.string.edit_poll))
                updateHeader(getString(R.string.edit_poll), false);
			else
                updateHeader(getString(R.string.edit_comment), false);

			attachmentLayout.setVisibility(View.GONE);
			findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
            findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);

        // The guest notice appears only to non-guest users editing an idea post. It first checks
        // the feed's conversation, whose visibility must be null or "DEFAULT", and otherwise falls
        // back to the cached project.
        if(!Engage.isGuestUser && isIdeaPost) {
            if(feed != null && feed.convHasGuestUsers && (feed.prjFeedVisibility == null || feed.prjFeedVisibility.equals("DEFAULT"))){
                guestInfoLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);
                String prjName = getString(R.string.this_team);

                if(feed != null && feed.convName != null && !feed.convName.isEmpty())
                    prjName = feed.convName;

                ((TextView) guestInfoLayout.findViewById(R.id.guest_team_info_view)).setText(String.format(getString(R.string.str_has_guest_users), prjName));
            }else {
                // The team may be missing from the main teams cache when it was reached through
                // search, so the search list is tried next.
                Project project = MATeamsCache.getProject(projectId);

                if (project == null)
                    project = MATeamsCache.getProjectFromSearchList(projectId);

                if(project != null && project.hasGuestUsers){

                    guestInfoLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);

                    String prjName = getString(R.string.this_team);
                    if(project.name != null && !project.name.isEmpty())
                        prjName = project.name;

                    ((TextView) guestInfoLayout.findViewById(R.id.guest_team_info_view)).setText(String.format(getString(R.string.str_has_guest_users), prjName));

                }else
                    guestInfoLayout.setVisibility(View.GONE);
            }
        }else{
            guestInfoLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.adjust_space).setVisibility(View.VISIBLE);

        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

        // The tag records what is being edited, and the same tag later decides the hint and the
        // poll reset.
        messageInput.setTag(tag);

        if(tag.equals(R.string.edit_feed)) {
            messageInput.setHint(R.string.str_edit_feed_hint);
            showFooter();
        }else if(tag.equals(R.string.edit_answer)) {
            messageInput.setHint(R.string.str_write_answer);
            showFooter();
        }
        else if(tag.equals(R.string.edit_reply)) {
            messageInput.setHint(R.string.str_reply_hint);
            showFooter();
        }
        else {
            messageInput.setHint(R.string.str_write_comment);
            showFooter();
        }
        // When the header is null or empty, the input is left as it is and the cursor and mention
        // linking are skipped.
        if(header != null && header.length() > 0) {

			// teamMentionFlag is a Boolean, so a null value throws on unboxing here; it has to be
			// set before edit mode starts.
			if(teamMentionFlag){
				messageInput.fromHtml(Utility.decodeTags(header));
                messageInput.setRichTextEnabled(true);

                // The comment being edited takes priority over the feed when choosing rich or
                // plain text. The feed's content type is consulted only when there is no comment
                // model. msgContentType must not be null on whichever object is checked.
                if(commentModel != null && commentModel.msgContentType.equals("RICH")){
                    findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
                    configureRichTextBar();
                }else if (commentModel == null && feed != null && feed.msgContentType.equals("RICH")){
                    findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
                    configureRichTextBar();
                }else{
                    findViewById(R.id.richTextBar).setVisibility(View.GONE);
                    switchToPlainTextMode();
                }

			} else {

				String text = header;
				// In plain mode, HTML line breaks become newlines so that multi-line text survives
				// editing. For example, "a<br>b" shows as two lines.
				if (header.contains("<br>")) {
					text = header.replaceAll("<br>", "\n");
				}

                messageInput.setText(text);
			}
            // The cursor is placed at the end so that typing continues after the existing text.
            messageInput.setSelection(messageInput.getText().length());
			Utility.linkifyMentionWithHashTags(messageInput, activityRef.get(), true, false);
        }

        // Attachments are cleared when a poll is edited.
        if(tag.equals(R.string.edit_poll)) {
            resetAttachments(); // removing all attachments with polls
            resetComposeView();
        }
        // The mention adapter's flags are refreshed before the adapter is attached, so suggestions
        // follow the current mode.
        if (mentionPickerAdapter != null)
            updateMentionPickerFlag();

        messageInput.setAdapter(mentionPickerAdapter);

        // For approval direct messages the footer and the pen-nib header action are hidden.
        if((feed != null && feed instanceof DirectMessage && ((DirectMessage)feed).isApprovalDM)) {
            findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
            View btnView = headerBar.getActionBtnTextByTag(R.string.fal_fa_pen_nib);
            if (btnView != null) {
                btnView.setVisibility(View.GONE);
            }
        }
    }

    public final void configureRichTextBar() {

        // Rich-text monitoring starts before the bar is shown, so the styling controls track the
        // input from the moment they appear.
        AREditText.startMonitor();
        if (findViewById(R.id.image_action_btn) != null){
            ((TextAwesome) findViewById(R.id.image_action_btn)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.header_bar_title_txt_color));
        }
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
        findViewById(R.id.rich_text_icon).setBackground(ContextCompat.getDrawable(activityRef.get(), R.drawable.theme_circle));
        ((TextView)findViewById(R.id.rich_text_icon)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.white));
        ((MentionMultiAutoCompleteTextView)findViewById(R.id.compose_msg)).setRichTextEnabled(true);

        // The user's choice of rich text is saved only for direct messages. apply() writes
        // asynchronously and is called even when nothing was put.
        final SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(this).edit();
        if (isDirectMessage) {
            editor.putBoolean("richTextSelectedByUser", true);
        }
        editor.apply();
    }

    public final void openIdeaCampaignPicker(){
        isActivityPerformed = true;

        Intent i = new Intent(getApplicationContext(), SelectIdeaCampaign.class);

        if(ideaCampId != null && !ideaCampId.isEmpty())
            i.putExtra("selected_id", ideaCampId);

        // selectedProject.id must not be null, because isEmpty is called on it directly.
        if(selectedProject != null && !selectedProject.id.isEmpty())
            i.putExtra("projectID", selectedProject.id);

        // Earlier campaign selections are cleared so that the picker starts from only the id
        // passed in "selected_id".
        Cache.selectedIdeaCampaigns.clear();

        // idea campaign picker request code
        startActivityForResult(i, 231);

    }

    /**
     * Award mode: field is looked up as a project id. If it names a non-secret team and team
     * awards are allowed, that team becomes the recipient. Otherwise colleagueId is used when
     * colleague awards are allowed.
     */
    public final void setupAwardMode(String field) {

        isAwardMode = true;

        updateHeader(getString(R.string.str_give_an_award), true);

		((TextView) findViewById(R.id.select_team_btn)).setText(getString(R.string.team_txt));

        ((TextView) findViewById(R.id.select_people_btn)).setText(getString(R.string.intranet_slide_five_header_text));
        findViewById(R.id.select_team_btn).setOnClickListener(activityRef.get());
        findViewById(R.id.select_people_btn).setOnClickListener(activityRef.get());

		final int px10 = Utility.convertPixelsToDP(10, activityRef.get());
		final int px6 = Utility.convertPixelsToDP(6, activityRef.get());

		guestInfoLayout.setVisibility(View.GONE);
        ccLayout.setVisibility(View.GONE);
				attachmentLayout.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);

		findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        findViewById(R.id.richTextBar).setVisibility(View.GONE);

		galleryItems.clear();
        resetAttachments();

        findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
        messageInput.setHint(R.string.enter_your_msg_here);
			messageInput.setVisibility(View.GONE);

        // The award description is made read-only when empty recipients are allowed or when
        // configuration forbids editing. The touch listener swallows taps so the keyboard does not
        // open.
        if (allowEmptyRecipients || !ConfigurationCache.isRecognizeDescriptionEditable) {
            messageInput.setKeyListener(null);
            messageInput.setOnTouchListener(new TouchConsumeListener(4));
        }

        messageInput.setTag(R.string.str_give_an_award);
        messageInput.setMinLines(1);

        findViewById(R.id.subject_view).setVisibility(View.GONE);
		findViewById(R.id.awardCategoryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.select_award_layout).setVisibility(View.VISIBLE);

			final int px14 = Utility.convertPixelsToDP(14, activityRef.get());
			final int px12 = Utility.convertPixelsToDP(12, activityRef.get());

			findViewById(R.id.select_award_layout).setPadding(px14, px12, px14, px12);
			findViewById(R.id.awardD1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.giveToTxt)).setText(getString(R.string.str_give_to).replace(":", ""));

        findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
        findViewById(R.id.to_text_view).setVisibility(View.GONE);

        findViewById(R.id.awardGiveTo).setOnClickListener(new ShareScreenClickListener(this, 1));

        findViewById(R.id.select_award_layout).setOnClickListener(activityRef.get());
        ((TextView) findViewById(R.id.awardName)).setText(String.format(getString(R.string.str_select_formatted), getString(R.string.str_award)));

        findViewById(R.id.select_core_value_layout).setOnClickListener(activityRef.get());

        findViewById(R.id.select_core_value_layout).setPadding(px14, px12, px14, px12);

        findViewById(R.id.awardGiveTo).setPadding(px14, px12, px14, px12);

        SwitchCompat mSwitchButton = findViewById(R.id.notify_followers_switch);

        mSwitchButton.setOnCheckedChangeListener(new NotifyFollowersListener(this, 0));

        findViewById(R.id.notification_setting_layout).setPadding(px14, 0, px14, 0);

			findViewById(R.id.inputChipGroup).setPadding(px10, px6, px10, px6);


		// The share-over row is shown only when a recipient limit applies, a colleague is preset,
		// and messages are enabled.
		if (hasRecipientLimit && !TextUtils.isEmpty(colleagueId) && AppManager.isMangoMessages) {

				findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.shareoverlayout).setVisibility(View.VISIBLE);
				findViewById(R.id.share_to_divider).setVisibility(View.VISIBLE);
        }

		List<String> spinnerArray = new ArrayList<String>();

		// ackLabel records the channel the award is announced over, "M" for mail and "F" for feed.
		// Without a recipient limit, only the feed option is listed and ackLabel is left
		// unchanged.
		if (hasRecipientLimit) {
			if (ConfigurationCache.recognizeChannelShareOver.equals("M")) {
				spinnerArray.add(String.format(getString(R.string.str_in_user_mail), ConfigurationCache.MessageSingularName));
					ackLabel = "M";
			} else {
        			spinnerArray.add(String.format(getString(R.string.str_in_feed), getString(R.string.str_feed),
                            ConfigurationCache.ColleagueSingularName));
					ackLabel = "F";
			}
		} else {
				spinnerArray.add(String.format(getString(R.string.str_in_feed), getString(R.string.str_feed),
                        ConfigurationCache.ColleagueSingularName));
		}

        ((TextView)findViewById(R.id.shareoverlayout).findViewById(R.id.shareOver)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        ((TextView)findViewById(R.id.shareoverlayout).findViewById(R.id.shareOver)).setText(spinnerArray.get(0));

        Utility.setEmojiFilter(messageInput);
        messageInput.setAdapter(mentionPickerAdapter);
        messageInput.requestFocus();


        // The points row is shown only when a positive allocation exists and reward points are
        // enabled for this user.
        if (ConfigurationCache.totalRewardPointsAllocated <= 0 ||
                !Utility.shouldShowRewardPoints(activityRef.get(), null)) {

        } else {
            View divider = findViewById(R.id.reward_points_divider);
            View availablePointLayout = findViewById(R.id.availablePointsLayout);
            TextView ponitsText = findViewById(R.id.availablePoints);
            divider.setVisibility(View.VISIBLE);
            availablePointLayout.setVisibility(View.VISIBLE);
            ponitsText.setText(String.valueOf(ConfigurationCache.totalRewardPointsAllocated));
            availablePointLayout.setOnClickListener(new ShareScreenClickListener(this, 2));
        }

        // Once a team has been chosen, the share-over choice no longer applies and is hidden.
        if (selectedProject != null){
            isTeamSelected = true;
            findViewById(R.id.shareoverlayout).setVisibility(View.GONE);
            findViewById(R.id.share_to_divider).setVisibility(View.GONE);
        }

        if(selectedProject != null && isDirty)
            applyBundleArguments(extras);

        // Core values and the notify switch need server 13.1 or later.
        if(Utility.isServerVersion13_1(activityRef.get()) && ConfigurationCache.coreValuesEnabled) {

            findViewById(R.id.select_core_value_layout).setVisibility(View.VISIBLE);
            String text = String.format(getString(R.string.str_select_formatted), ConfigurationCache.CoreValuesLabel);
            ((TextView) findViewById(R.id.core_value_select_label)).setText(text);
            } else {
            findViewById(R.id.select_core_value_layout).setVisibility(View.GONE);
            findViewById(R.id.select_core_divider).setVisibility(View.GONE);
        }

        if(Utility.isServerVersion13_1(activityRef.get())) {
            findViewById(R.id.notify_followers_switch).setVisibility(View.VISIBLE);
            if(ConfigurationCache.notifyFollowersInAwards) {
                SwitchCompat switchView = findViewById(R.id.notify_followers_switch);
                switchView.setChecked(true);
                isCcEnabled = true;
            }

            if(selectedProject != null)
                ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_to_all_team_setting));
        }else{
            findViewById(R.id.notify_follower_divider).setVisibility(View.GONE);
            findViewById(R.id.notify_followers_switch).setVisibility(View.GONE);
        }

            // When both colleague and team awards are allowed, the give-to chooser is shown.
            // Otherwise the single allowed mode is set directly, and when neither is allowed the
            // user is told they are not authorized.
            if(ConfigurationCache.allowColleagueAwards && ConfigurationCache.allowTeamAwards){
                findViewById(R.id.awardGiveTo).setVisibility(View.VISIBLE);

                // The switch is skipped when attachments are present.
                if(!hasAttachments2)
                    switchToAwardMode();

                findViewById(R.id.chipGroupParent).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify));
            }else{
                findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                if(ConfigurationCache.allowColleagueAwards) {

                    resetToColleagueMode();
                    if(autoCompleteInput != null) {
                        autoCompleteInput.setHint(R.string.select_colleague);
                    }else
                        ((TextView) findViewById(R.id.autoCompleteTextView)).setHint(R.string.select_colleague);
                    ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_follower));
                }else if(ConfigurationCache.allowTeamAwards){
                    switchToAwardMode();


                    if(autoCompleteInput != null) {
                        // postType must not be null when this branch is reached.
                        if(postType.equals(getString(R.string.create_a_wiki)) && findViewById(R.id.blog_setting_container).getVisibility() == View.VISIBLE){
                            autoCompleteInput.setHint(R.string.str_wiki_select_team_hint);
                        }else
                            autoCompleteInput.setHint(R.string.mangoprojects_display_name);

                    }
                    ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_to_all_team_setting));
                }
                else{
                    showNotAuthorized();
                }
            }

        // These rows are hidden unconditionally, after the branches above have already set their
        // visibility and text.
        findViewById(R.id.notification_setting_layout).setVisibility(View.GONE);
        findViewById(R.id.notify_follower_divider).setVisibility(View.GONE);
        findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);


        Project project = MATeamsCache.getProject(field);

        // Secret teams are never preselected as award recipients.
        if(project != null && !project.isSecret && ConfigurationCache.allowTeamAwards){
            final Bundle bundle = new Bundle();
            bundle.putBoolean("allMember", true);
            bundle.putString("projectId", project.id);

                // The team is stored before applyBundleArguments runs, so that call sees the
                // chosen team.
                selectedProject = project;

            applyBundleArguments(bundle);

            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
            }else if(colleagueId != null && !colleagueId.isEmpty() && ConfigurationCache.allowColleagueAwards) {
             resetToColleagueMode();
                final EngageUser colleague1 = MAColleaguesCache.getColleague(colleagueId);

                if(colleague1 != null)
                    selectedUsers.add(colleague1);

                // colleagueId is cleared after one use, so a second call does not add the same
                // colleague again. The colleague is added only if it is still in the cache.
                colleagueId = "";

                refreshRecipientChips();

                findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);

            }

        // The text watchers are attached last, after all preset content has been placed, so that
        // filling in the screen is not mistaken for user edits.
        resetComposeView();
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        setupComposeTextWatchers();

        updateHashTagLayout();
    }

    public String preselectedMembers;
    public boolean categoriesEnabled = false;
    public boolean hasIdeaCampaigns = false;
    public boolean campaignListRequested = false;

    public boolean ideaCampaignsVisible = true;

    public boolean hasTitle;
    public int lastPageNumber;
    public boolean isLinkBackToMyFeed;

    // -------------------------------------------------------------------
    // People/team selectors
    // -------------------------------------------------------------------

    /**
     * Wires the given AutoCompleteTextView to a {@link TeamPeopleSelector}
     * adapter for picking CC teams; picked entries are shown in the given
     * {@link ChipGroup}. The selected project, if any, starts out selected.
     */
    public final void setupCcTeamSelector(AutoCompleteTextView completeTextView, ChipGroup chipGroup) {
        chipGroup.setVisibility(View.VISIBLE);

        final TeamPeopleSelector adapter = new TeamPeopleSelector(this,
                R.layout.mention_item_layout, this, this,
                false, postType, forAssistant, false);

        ccAutoComplete = completeTextView;
        adapter.setForCCTeam(true);

        // The selected project starts out marked as picked, so it is left out of the suggestions
        // or shown as already chosen.
        if (selectedProject != null) {
            adapter.getSelectedUsersIds().add(selectedProject.id);
        }

        // A threshold of 1 shows suggestions after the first typed character.
        completeTextView.setThreshold(1);
        completeTextView.setDropDownVerticalOffset(UiUtility.dpToPx((Context) activityRef.get(), 8));
        completeTextView.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        completeTextView.setAdapter(adapter);

        completeTextView.setOnItemClickListener(new AutoCompleteItemClickListener(this, completeTextView, chipGroup, 1));
        completeTextView.setOnFocusChangeListener(new AutoCompleteFocusListener(adapter, completeTextView, 1));
        completeTextView.addTextChangedListener(new ChipTextWatcher(this, chipGroup, 0));
        completeTextView.setOnKeyListener(new CcTeamKeyListener(this, chipGroup, completeTextView));
    }

    /**
     * Shows the note sharing permission screen in the blog settings container. The container is
     * tagged with the current post type so later handling can tell which post type opened it.
     */
    public final void showNoteSharePermission() {
        getSupportFragmentManager()
                .beginTransaction()
                // Show the note sharing permission fragment inside blog_setting_container
                .replace(R.id.blog_setting_container, NoteSharePermission.Companion.getObject(), "NoteSharePermission")
                .commit();

        findViewById(R.id.blog_setting_container).setVisibility(View.VISIBLE);
        findViewById(R.id.blog_setting_container).setTag(postType);
        updateHeader(postType, true);
    }

    // -------------------------------------------------------------------
    // Greeting-mode scaffolding
    // -------------------------------------------------------------------

    /**
     * Configures this composer to send a greeting. Hides the sections that
     * do not apply, shows the greeting/award pickers and, when
     * {@code modelId} names a known project, applies it as the selected team
     * through {@link #applyBundleArguments(Bundle)}.
     */
    public final void showGreetingMode(final String modelId) {
        isGreeting = true;
        findViewById(R.id.team_people_selector_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.select_team_btn)).setText(getString(R.string.team_txt));
        ((TextView) findViewById(R.id.select_people_btn)).setText(getString(R.string.intranet_slide_five_header_text));
        findViewById(R.id.select_team_btn).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.select_people_btn).setOnClickListener((View.OnClickListener) activityRef.get());
        updateHeader(getString(R.string.str_greeting), true);

        // Despite its name, convertPixelsToDP is used here to turn the values 14, 10 and 6 into
        // the paddings applied below.
        final int paddingPx = Utility.convertPixelsToDP(14, (Context) activityRef.get());
        final int smallPaddingPx = Utility.convertPixelsToDP(10, (Context) activityRef.get());
        final int tinyPaddingPx = Utility.convertPixelsToDP(6, (Context) activityRef.get());
        findViewById(R.id.select_award_layout).setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        findViewById(R.id.to_text_view).setPadding(smallPaddingPx, tinyPaddingPx, smallPaddingPx, tinyPaddingPx);
        messageInput.setPadding(paddingPx, tinyPaddingPx, paddingPx, tinyPaddingPx);

        // The message box is hidden and made read-only when empty recipients are allowed or the
        // configuration forbids editing the greeting text; the touch listener swallows taps so the
        // keyboard cannot open.
        boolean shouldHideInput = allowEmptyRecipients ||
                !ConfigurationCache.isGreetingDescriptionEditable;
        if (shouldHideInput) {
            messageInput.setVisibility(View.GONE);
            messageInput.setKeyListener(null);
            messageInput.setOnTouchListener(new TouchConsumeListener(4));
        }

        applyProjectSelection(modelId);

        guestInfoLayout.setVisibility(View.GONE);
        ccLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        // Greetings carry no attachments, so any gallery picks and pending uploads from an earlier
        // mode are discarded.
        galleryItems.clear();
        resetAttachments();

        findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
        messageInput.setHint(R.string.enter_your_msg_here);
        messageInput.setTag(R.string.str_greeting);
        messageInput.setMinLines(1);

        findViewById(R.id.subject_view).setVisibility(View.GONE);
        findViewById(R.id.awardCategoryLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.select_award_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.select_award_layout).setOnClickListener((View.OnClickListener) activityRef.get());

        Utility.setEmojiFilter(messageInput);
        messageInput.setAdapter(mentionPickerAdapter);
        messageInput.requestFocus();

        findViewById(R.id.plus_icon).setOnClickListener(new ShareScreenClickListener(this, 21));

        ((TextView) findViewById(R.id.awardName)).setText(String.format(getString(R.string.str_select_formatted), getString(R.string.str_greeting)));
        findViewById(R.id.awardD1).setVisibility(View.VISIBLE);
        // A greeting sent with a project already selected counts as a team selection.
        if (selectedProject != null) {
            isTeamSelected = true;
        }
        findViewById(R.id.select_core_value_layout).setVisibility(View.GONE);
        findViewById(R.id.notify_follower_divider).setVisibility(View.GONE);
        findViewById(R.id.select_core_divider).setVisibility(View.GONE);
        findViewById(R.id.notify_followers_switch).setVisibility(View.GONE);

        // Enters award mode only if it is not already active, so the switch does not run twice.
        if (!isAwardFlow) {
            switchToAwardMode();
        }

        // This local shadows the field; the field is overwritten only when the lookup succeeds, so
        // an unknown modelId keeps whatever project was already selected.
        Project selectedProject = MATeamsCache.getProject(modelId);
        if (selectedProject != null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("allMember", true);
            arguments.putString("projectId", selectedProject.id);
            this.selectedProject = selectedProject;
            applyBundleArguments(arguments);
        } else if (preselectedMembers != null && !preselectedMembers.isEmpty()) {
            resetToColleagueMode();
            // collectSelectedUsers is skipped when the selection map was never created.
            if (Cache.selectionMap != null) {
                collectSelectedUsers();
            }
            preselectedMembers = "";
            refreshRecipientChips();
            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
        }
        resetComposeView();
        // The footer is hidden again after resetComposeView, which may show it.
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
        setupComposeTextWatchers();
        updateHashTagLayout();
    }

    // -------------------------------------------------------------------
    // Misc Infra
    // -------------------------------------------------------------------

    public Uri bitmapToUriConverter(Bitmap mBitmap) {
        Uri uri = null;
        try {
            File filesDir = getFilesDir();
            File imageFile = new File(filesDir,
                    "Image" + new Random().nextInt() + ".jpeg");
            // openFileOutput writes into getFilesDir(), the same folder used to build imageFile,
            // so the absolute path below points to the file just written.
            FileOutputStream outputStream = openFileOutput(imageFile.getName(), Context.MODE_PRIVATE);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            String imagePath = imageFile.getAbsolutePath();
            File fileImageC = new File(imagePath);
            ackOptionText = String.valueOf(fileImageC.length());
            uri = Uri.fromFile(fileImageC);
        } catch (Exception e) {
            e.getMessage();
        }
        return uri;
    }

    /**
     * Wires the given AutoCompleteTextView to a {@link TeamPeopleSelector}
     * adapter for picking people or teams; picked entries are shown in the
     * given {@link ChipGroup}. The current project, if any, starts out
     * selected. Does nothing once the activity is gone.
     */
    public final void setupPeopleAutoComplete(AutoCompleteTextView completeTextView, boolean forCCTeam, ChipGroup chipGroup) {
        // Returns early if the activity is finishing or destroyed, so no views or adapters are
        // touched after that.
        if (!UiUtility.isActivityAlive(this)) {
            return;
        }
        chipGroup.setVisibility(View.VISIBLE);

        final TeamPeopleSelector adapter = new TeamPeopleSelector(this,
                R.layout.mention_item_layout, this, this,
                forCCTeam, postType, forAssistant, false);

        autoCompleteInput = completeTextView;
        completeTextView.setThreshold(1);
        completeTextView.setDropDownVerticalOffset(UiUtility.dpToPx((Context) activityRef.get(), 8));
        completeTextView.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        completeTextView.setAdapter(adapter);

        String projectId = this.projectId;
        // updateOriginalList runs after the id is added so the adapter's base list reflects the
        // preselected project.
        if (projectId != null && !projectId.isEmpty()) {
            ((TeamPeopleSelector) completeTextView.getAdapter())
                    .getSelectedUsersIds().add(this.projectId);
            adapter.updateOriginalList();
        }

        completeTextView.setOnItemClickListener(new AutoCompleteItemClickListener(this, completeTextView, chipGroup, 0));
        completeTextView.setOnFocusChangeListener(new AutoCompleteFocusListener(this, completeTextView, 2));
        completeTextView.addTextChangedListener(new ChipTextWatcher(this, chipGroup, 1));
        completeTextView.setOnKeyListener(new PeopleKeyListener(this, chipGroup, forCCTeam, completeTextView));
    }

    // -------------------------------------------------------------------
    // Small modal helpers
    // -------------------------------------------------------------------

    public final void showSingleChoiceDialog(String[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
        builder.setIcon(0);
        builder.setTitle(getString(R.string.str_share));
        builder.setSingleChoiceItems(options, selectedIndex, new ShareOptionChoiceListener(this, options,
        1));
        AlertDialog dlg = builder.create();
        UiUtility.showThemeAlertDialog(dlg, (Context) activityRef.get(), getString(R.string.str_share));
        // Both flags stop the dialog from closing on an outside tap or the back button.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setOnDismissListener(new ShareDialogDismissListener(this, 1));
    }

    // -------------------------------------------------------------------
    // Idea mode
    // -------------------------------------------------------------------

    /**
     * Configures the composer for posting an idea. Enables idea-specific
     * fields (title, hashtags, categories) and fires the idea-campaign
     * list fetch when applicable.
     */
    public final void showIdeaMode(String projectId) {
        updateHeader(getString(R.string.post_an_idea), true);
        attachmentLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
        messageInput.setHint(R.string.str_idea_hint);
        messageInput.setTag(R.string.post_an_idea);
        EditText titleEdit = findViewById(R.id.compose_title);
        findViewById(R.id.subject_view).setVisibility(View.GONE);
        titleEdit.setHint(R.string.idea_title_hint);
        MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleEdit);
        Utility.setEmojiFilter(titleEdit);
        Utility.setEmojiFilter(messageInput);
        titleEdit.requestFocus();
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);

        if (ConfigurationCache.enableIdeaSharingWithFollowers && !Engage.isGuestUser) {
            showTeamPeopleSelector();
        } else {
            findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
        }

        // The category and hashtag rows appear only when categories are enabled and the
        // configuration or categoryAndHashTagLogicSetting allows them.
        if (categoriesEnabled) {
            if (ConfigurationCache.ideaCategoryCount > 0 || categoryAndHashTagLogicSetting) {
                findViewById(R.id.category1Div).setVisibility(View.VISIBLE);
                findViewById(R.id.category2Div).setVisibility(View.VISIBLE);
                findViewById(R.id.categoryLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.categoryLayout).setOnClickListener(new ShareScreenClickListener(this, 10));
            }

            if (AppManager.isMangoHashTag || categoryAndHashTagLogicSetting) {
                findViewById(R.id.hastagDiv).setVisibility(View.VISIBLE);
                findViewById(R.id.hashtagLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.hashtagLayout).setOnClickListener(new ShareScreenClickListener(this, 11));
            }

            MModel ideaTeam = ConfigurationCache.getIdeaDefaultTeam((Context) activityRef.get());
            // The configured default idea team is applied only when the caller passed no project;
            // it replaces any earlier selections and is recorded in both projectId and projectIds.
            if (ideaTeam != null && projectId == null) {
                clearAllSelections();
                applyProjectSelection(ideaTeam.id);
                this.projectId = ideaTeam.id;
                projectIds.add(this.projectId);
            }
        }
        showToLayout();
        configureRichTextBar();
        addProjectId(this.projectId);

        if (isDirectMessage) {
            if (this.projectId != null) {
                // The id "-1" is treated as no project, so no team selection is applied for it.
                if (!this.projectId.equals("-1")) {
                    selectedIndex = 1;
                    applyProjectSelection(this.projectId);
                }
            } else if (Engage.isGuestUser) {
                selectedIndex = 1;
                applyProjectSelection(this.projectId != null ? this.projectId : "");
            } else {
                if (this.mentionPickerAdapter != null) {
                    this.mentionPickerAdapter.setTeamMentionFlag(false);
                }
            }
        }

        if (isIdeaPost && ConfigurationCache.enableIdeaCampaigns) {
            // The campaign row is hidden only when the list is known to be fetched, holds no
            // entries and no team was chosen from the header; otherwise it shows, even before the
            // first fetch finishes.
            if (Cache.isIdeaCampaignListFetched && Cache.getIdeaCampaignsForShare().isEmpty() && !isHeaderTeamSelected) {
                findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
                findViewById(R.id.title_layout_idea).setOnClickListener((View.OnClickListener) activityRef.get());
            } else {
                findViewById(R.id.title_layout_idea).setVisibility(View.VISIBLE);
                findViewById(R.id.title_layout_idea).setOnClickListener((View.OnClickListener) activityRef.get());
            }

            if (!Engage.isGuestUser) {
                if (projectId != null) {
                    updateIdeaCampaignTitle(projectId);
                    findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);
                } else {
                    AbstractCollection ideaCampaigns = Cache.getIdeaCampaignsForShare();
                    // A second call after the campaign list has been requested and fetched skips
                    // the request and just shows the campaign picker.
                    if (campaignListRequested && Cache.isIdeaCampaignListFetched) {
                        hasIdeaCampaigns = true;
                        findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);
                        findViewById(R.id.title_layout_idea).setVisibility(View.VISIBLE);
                    } else {
                        // Set before the fetch so that later calls treat the list as already
                        // requested and do not send the request again.
                        campaignListRequested = true;
                        hasIdeaCampaigns = !ideaCampaigns.isEmpty();
                        String title = getString(R.string.select_str) + " " + getString(R.string.str_idea_campaign);
                        ((TextView) findViewById(R.id.action_title_idea)).setText(title);
                        findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);
                        int pageCount = Cache.ideaCampaignList.size();
                        // Requests at least 20 campaigns per page; a cached list larger than 20
                        // raises the page size to its own length so a refetch covers everything
                        // already held.
                        if (pageCount < 20) {
                            pageCount = 20;
                        }
                        // With a project already chosen no campaign request is sent; the flag is
                        // forced true so the campaign picker stays available.
                        if (this.projectId != null && !this.projectId.isEmpty()) {
                            hasIdeaCampaigns = true;
                        } else {
                            headerBar.showProgressLoaderInUI();
                            RequestUtility.sendGetIdeaCampaignRequestLite((ICacheModifiedListener) activityRef.get(), 0, pageCount, true, this.projectId);
                        }
                    }
                }
            } else {
                // Guest users get an empty project id rather than null, so updateIdeaCampaignTitle
                // always receives a non-null value here.
                if (projectId == null) {
                    projectId = "";
                }
                updateIdeaCampaignTitle(projectId);
                hasIdeaCampaigns = true;
                findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);
            }
        } else {
            findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
            findViewById(R.id.title_layout_idea).setOnClickListener(null);
        }

        // Prefills the message and idea title from feed2 only when those fields are non-empty, so
        // an empty draft leaves the hints visible.
        if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0) {
            messageInput.setText(feed2.feedMessage);
        }

        if (feed2 != null && feed2.ideaTitle != null && feed2.ideaTitle.length() > 0) {
            titleEdit.setText(feed2.ideaTitle);
        }

        if (mentionPickerAdapter != null) {
            mentionPickerAdapter.setTeamMentionFlag(false);
        }
        // Removing the adapter turns off mention suggestions in the idea message, whatever was set
        // up earlier in this method.
        messageInput.setAdapter(null);
        // Guests never see the team/people selector, even when it was shown above.
        if (Engage.isGuestUser) {
            findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
        }
        setupComposeTextWatchers();
    }

    public final ArrayList selectedMediaItems = new ArrayList<>();
    public boolean isAwardSelection;

    public boolean hasAttachments;
    public ArrayList excludedUsers = new ArrayList<>();
    public int pendingSelection;
    public String folderId = "";

    /**
     * A feed the server posted (a post published, a greeting, an award: data.feed) joins the feed
     * lists at once, as a posted update does, and the feed list shown is told to draw it.
     */
    private void showPostedFeed(HashMap<String, Object> response) {
        Object data = response.get("data");
        if (data instanceof HashMap && ((HashMap<?, ?>) data).get("feed") instanceof Feed) {
            FeedsCache.getInstance().replaceTempFeed(null, (Feed) ((HashMap<?, ?>) data).get("feed"));
            if (Cache.feedsListner != null) Cache.feedsListner.gotFeedsList(3, -129);
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> response = transaction.mResponse.response;

        MResponse result = super.cacheModified(transaction);
        Objects.toString(result);
        if (result.isHandled) return result;

        int handlerFrom = transaction.requestType;

        if (result.isError) {

            // Progress dialogs are dismissed by tag; tag "1" is closed before the error is shown,
            // and tags "0" and "2" are closed afterwards for every error path, even when the error
            // message is empty.
            ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
            String errorMsg = result.errorString;
            if (errorMsg != null && errorMsg.trim().length() > 0 ) {
                // Only request types 514, 473 and 523 carry a structured "error" map that can hold
                // recipient limits and a list of users who cannot receive the item; every other
                // error goes to the handler as a plain message.
                if (handlerFrom == 514 || handlerFrom == 473 || handlerFrom == 523) {
                    HashMap<String, Object> data = (HashMap<String, Object>) transaction.mResponse.response.get("error");
                    Object objVal;
                    if (data != null) {
                        objVal = data.get("max_allowed_users");
                        // isGreeting and isAwardMode also decide which limit is stored, so a 523
                        // error updates the greeting limit in greeting mode and the award limit in
                        // award mode, and neither otherwise.
                        if (handlerFrom == 514 || isGreeting) { // Greetings
                            // The limit is stored as a string built by concatenation, so an
                            // Integer 25 from the response becomes "25".
                            if (objVal != null) ConfigurationCache.greetingRecipientLimit = objVal + "";
                        } else if (handlerFrom == 473 || isAwardMode) {
                            if (objVal != null) ConfigurationCache.awardRecipientLimit = objVal + "";
                        }
                    }

                    // data may be null here, because the error body can lack an "error" map;
                    // objVal then stays null and the alert dialog branch runs.
                    objVal = data != null ? data.get("exclude_awarded_users") : null;

                    if (objVal != null) {
                        // The old list is cleared before it is replaced, so any other holder of
                        // the previous list object also sees it emptied.
                        excludedUsers.clear();
                        ArrayList objArr = (ArrayList) objVal;


                        final ArrayList<EngageUser> userList = new ArrayList<>();

                        EngageUser attachModel;

                        for (Object object : objArr) {

                            // Each entry is expected to be a map with an Integer "id"; a missing
                            // id makes the unboxing throw, and any other type makes the cast
                            // throw.
                            final int mId = (Integer) ((HashMap<String, Object>) object).get("id");
                            final String mImage = (String) ((HashMap<String, Object>) object).get("user_image");
                            final String mName = (String) ((HashMap<String, Object>) object).get("name");
                            final Object mTitle = ((HashMap<String, Object>) object).get("title");

                            attachModel = new EngageUser(String.valueOf(mId), mName);
                            attachModel.imageUrl = mImage;
                            // A missing title becomes an empty string, so additionalInfo is never
                            // null.
                            attachModel.additionalInfo = mTitle == null ? "" : (String) mTitle;

                            userList.add(attachModel);

                        }
                        excludedUsers = userList;
                        // The excluded list view is shown only when at least one user came back;
                        // an empty list still replaces excludedUsers but leaves the screen as it
                        // was.
                        if (!userList.isEmpty()) {
                            final ComposeView composeView = findViewById(R.id.excludedListContainer);
                            composeView.setVisibility(View.VISIBLE);
                            isAwardSelection = true;
                            KUtility.INSTANCE.setExcludedListContent(composeView,excludedUsers,errorMsg);
                            // The header is switched to the award title even when the request was
                            // a greeting, because this branch does not check which type failed.
                            headerBar.setActivityName(getString(R.string.str_give_an_award), (AppCompatActivity) activityRef.get(), true, false);
                        }
                    } else {
                        UiUtility.showAlertDialog((Activity) activityRef.get(), errorMsg, getString(R.string.info_str));
                    }
                } else {
                    // what -1 carries the error text to the handler for request types that have no
                    // dedicated error handling.
                    Message msg = mHandler.obtainMessage(-1, 0, 0, errorMsg);
                    mHandler.sendMessage(msg);
                }
            }

            ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "0");
            ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");

            // 566 and 568 close the screen on any error, even when the error text was empty and no
            // message was shown.
            if (handlerFrom == 566 || handlerFrom == 568) {
                clearSelectionAndFinish();
            } else if (handlerFrom == 340 || handlerFrom == 680 || handlerFrom == 537) {
                // arg2 4 marks failure and 3 marks success throughout this method; the handler
                // relies on this pair together with the request type in arg1.
                Message msg = mHandler.obtainMessage(1, handlerFrom, 4);
                mHandler.sendMessage(msg);
                // The upload model is dropped on failure, so a later retry has to build a new one.
                uploadModel = null;

            } else if (handlerFrom == 386) {
                Message msg = mHandler.obtainMessage(1, handlerFrom, 4, errorMsg);
                mHandler.sendMessage(msg);
                uploadModel = null;
            }

        } else {
            Message msg;
            HashMap<String, Object> objHashMap;
            switch (handlerFrom) {
                case 679:
                    // The instanceof test also rules out null, so the extra null check inside the
                    // ternary never picks the empty list.
                    if (result.response.get("data")!=null && result.response.get("data") instanceof HashMap) {
                        final ArrayList<Object> data = result.response.get("data") != null ? (ArrayList<Object>) ((HashMap<String, Object>) result.response.get("data")).get("history") : new ArrayList<>();
                        msg = mHandler.obtainMessage(1, 3,handlerFrom, data);
                        mHandler.sendMessage(msg);
                    }
                    break;

                case 539:
                case 759: {
                    // extraInfo is expected to be a map holding the "searchString" that was sent;
                    // an empty string is used when the key is missing.
                    HashMap<String, Object> receiverMap = (HashMap<String, Object>) transaction.extraInfo;
                    String receiverSearchString = UiHelper.appendMapValueOrDefault(receiverMap, "searchString", new StringBuilder(), "");

                    TeamPeopleSelector objMentionPicker = null;
                    Fragment wikiFragment =
                            getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
                    Fragment blogFragment =
                            getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
                    // The adapter is chosen in a fixed order: wiki fragment, then blog fragment
                    // (focused main field first, then the cc field), then the focused "to" field,
                    // and last the cc field.
                    if (wikiFragment != null && ((CreateWikiFragment) wikiFragment).getAdapter() != null) {
                        objMentionPicker = ((CreateWikiFragment) wikiFragment).getAdapter();
                    } else if (blogFragment != null) {
                        if(((BlogSettingFragment) blogFragment).getAutoComplete().isFocused() && ((BlogSettingFragment) blogFragment).getAutoComplete().getAdapter() != null) {
                            objMentionPicker = ((BlogSettingFragment) blogFragment).getAdapter();
                        } else if(((BlogSettingFragment) blogFragment).getCcAutoComplete().getAdapter() != null){
                            objMentionPicker = (TeamPeopleSelector) ((BlogSettingFragment) blogFragment).getCcAutoComplete().getAdapter();
                        }
                    } else if (autoCompleteInput != null && autoCompleteInput.isFocused()) {
                        objMentionPicker = (TeamPeopleSelector) autoCompleteInput.getAdapter();
                    } else {
                        // With no cc field there is no adapter to refresh, so the response is
                        // dropped.
                        if (ccAutoComplete == null)
                            break;
                        objMentionPicker = (TeamPeopleSelector) ccAutoComplete.getAdapter();
                    }

                    if (objMentionPicker != null) {
                        String mFilter = objMentionPicker.getMyFilter().getMyConstraint();
                        if (mFilter != null) {
                            // Results are applied only while the typed filter still matches the
                            // search that produced them, so a late reply for an older query does
                            // not overwrite newer suggestions.
                            if (receiverSearchString.equalsIgnoreCase(mFilter)) {
                                Message msgDel = mHandler.obtainMessage(1, handlerFrom, 3, true);
                                mHandler.sendMessage(msgDel);
                            }
                        }
                    }

                    break;
                }

                case 524:
                    // 524 posts the feed and then falls through to 527, which posts the reply's
                    // data, so a 524 reply sends two messages.
                    objHashMap = (HashMap<String, Object>) response.get("data");
                    if (objHashMap.containsKey("feed")) {
                        Feed feed = (Feed) objHashMap.get("feed");
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, feed);
                        mHandler.sendMessage(msg);
                    }
                    // fall through
                case 527:
                    objHashMap = (HashMap<String, Object>) response.get("data");
                    if (objHashMap.containsKey("feed")) {
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, objHashMap);
                        mHandler.sendMessage(msg);
                    }
                    break;
                case 523:
                    HashMap<String, Object> resDataVvoucher = (HashMap<String, Object>) response.get("data");
                    msg = mHandler.obtainMessage(1, handlerFrom, 3, resDataVvoucher);
                    mHandler.sendMessage(msg);
                    break;
                case 614:
                case 615:
                    msg = mHandler.obtainMessage(2, handlerFrom, 3);
                    mHandler.sendMessage(msg);
                    break;

                case 352://DocUpload
                    ProgressDialogHandler.dismiss((FragmentActivity)activityRef.get(), "1");
                    // If the server sends no "status_message", the toast falls back to the
                    // built-in upload success text.
                    String status_message = UiHelper.appendMapValue(((HashMap)response.get("data")), "status_message", new StringBuilder("")) ;

                    if (status_message.isEmpty())
                        status_message = getString(R.string.doc_uploaded_successfully);

                    MAToast.makeText((Context) activityRef.get(), status_message, Toast.LENGTH_SHORT);
                    Intent intent  = new Intent();
                    // The folder id is returned to the caller with result code 102 and also stored
                    // in Cache.lastUploadFolderId, so later uploads can start from the same
                    // folder.
                    intent.putExtra("folderId", folderId);
                    Cache.lastUploadFolderId = folderId;
                    setResult(102, intent);
                    clearSelectionAndFinish();
                    break;

                case 566:
                    HashMap<String, Object> resData = (HashMap<String, Object>) response.get("data");
                    // "success" must be present as a Boolean; a missing key makes the unboxing
                    // throw.
                    boolean status = (boolean) resData.get("success");
                    if (status) {
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, resData);
                        mHandler.sendMessage(msg);
                    } else {
                        String resMsg = UiHelper.appendMapValue(resData, "message", new StringBuilder(""));
                        msg = mHandler.obtainMessage(1, handlerFrom, 4, resMsg);
                        mHandler.sendMessage(msg);
                    }
                    break;

                case 568:
                    resData = (HashMap<String, Object>) response.get("data");
                    status = (boolean) resData.get("success");
                    if (status) {
                        // The attachment list from the server replaces the post's attachments
                        // completely, and only when a post is loaded.
                        if (resData.containsKey("attachmentList")){
                            ArrayList resDataAttachment = (ArrayList)resData.get("attachmentList");
                            if(post!=null) {
                                post.attachments.clear();
                                post.attachments.addAll(resDataAttachment);
                            }
                        }
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, resData);
                        mHandler.sendMessage(msg);
                    } else {
                        String resMsg = UiHelper.appendMapValue(resData, "message", new StringBuilder(""));
                        msg = mHandler.obtainMessage(1, handlerFrom, 4, resMsg);
                        mHandler.sendMessage(msg);
                    }
                    break;

                case 611:
                    if (messageInput != null) {
                        String sString = UiHelper.appendMapValueOrDefault((HashMap<String, Object>) transaction.extraInfo, "searchString", new StringBuilder(), "");
                        MentionPickerAdapter adapter = (MentionPickerAdapter) messageInput.getAdapter();
                        // The suggestion refresh is sent only when the mention filter's current
                        // text still equals the search that was sent.
                        if ((adapter != null && adapter.contactFilter != null)) {

                            CharSequence mFilter = adapter.contactFilter.currentConstraint;
                            if (mFilter != null && sString.equalsIgnoreCase(mFilter.toString())) {
                                msg = mHandler.obtainMessage(1, handlerFrom, 3);
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                case 730:
                case 290:
                    if (messageInput != null) {
                        HashMap<String, Object> searchInfo = (HashMap<String, Object>) transaction.extraInfo;
                        String sString = UiHelper.appendMapValueOrDefault(searchInfo, "searchString", new StringBuilder(), "");

                        // "fromTo" marks a search made from the recipient field; that result is
                        // checked against the recipient adapter's filter instead of the mention
                        // filter.
                        boolean isRequested = searchInfo.containsKey("fromTo") && (boolean) searchInfo.get("fromTo");
                        if (isRequested) {
                            TeamPeopleSelector objMentionPicker = (TeamPeopleSelector) autoCompleteInput.getAdapter();
                            String mFilter = objMentionPicker.getMyFilter().getMyConstraint();
                            if (mFilter != null && sString.equalsIgnoreCase(mFilter)) {
                                msg = mHandler.obtainMessage(1, handlerFrom, 3, true);
                                mHandler.sendMessage(msg);
                            }
                        } else if ((messageInput.getAdapter() != null && ((MentionPickerAdapter) messageInput.getAdapter()).contactFilter != null)) {

                            CharSequence mFilter = ((MentionPickerAdapter) messageInput.getAdapter()).contactFilter.currentConstraint;
                            if (mFilter != null && sString.equalsIgnoreCase(mFilter.toString())) {
                                msg = mHandler.obtainMessage(1, handlerFrom, 3);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            msg = mHandler.obtainMessage(1, handlerFrom, 3);
                            mHandler.sendMessage(msg);
                        }
                    }
                    break;

                case 111:
                    if (transaction.extraInfo != null) {
                        HashMap<String, Object> extraInfo = (HashMap<String, Object>) transaction.extraInfo;
                        // The handler gets the value stored under "felixId"; a missing key sends
                        // null.
                        String appointmentId = (String) extraInfo.get("felixId");

                        msg = mHandler.obtainMessage(1, handlerFrom, 3, appointmentId);
                        mHandler.sendMessage(msg);
                    }
                    break;

                case 112:
                    msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);

                    break;

                case 422:
                    objHashMap = (HashMap<String, Object>) response.get("data");
                    // createdFeedId is reset to null when the reply has no feed id, so a value
                    // from an earlier share is never carried over.
                    if(objHashMap != null && objHashMap.get("feed_id")!=null){
                        createdFeedId = (String) objHashMap.get("feed_id");
                    }else{
                        createdFeedId = null;
                    }
                    msg = mHandler.obtainMessage(1, handlerFrom, 3, createdFeedId);
                    mHandler.sendMessage(msg);
                    break;
                case 549:
                    msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);
                    break;

                case 121:
                    HashMap<String, Object> responses = (HashMap<String, Object>) transaction.extraInfo;
                    Object obj;
                    Project proj = null;
                    // A project opened from a link is read from the temporary project cache and
                    // then looked up again by id; otherwise the project is resolved from the
                    // conversation id, and it stays null when neither is present.
                    if(responses.get("isFromLink")!=null){
                        obj = responses.get("isFromLink");
                        boolean isFromLink = obj != null && (boolean) obj;
                        if(isFromLink){
                            proj = MATeamsCache.tempProject;
                        }
                    }
                    if(proj==null) {
                        if (responses.get("conv") != null) {
                            MConversation conv = (MConversation) responses.get("conv");
                            proj = MATeamsCache.getProject(conv.id);
                        }
                    }else{
                        proj = MATeamsCache.getProject(proj.id);
                    }
                    msg = mHandler.obtainMessage(1, handlerFrom, 3, proj);
                    mHandler.sendMessage(msg);

                    break;


                case 680:
                case 537:
                case 340:
                    // The text the server took is no longer an unsent one for the next compose screen.
                    Cache.lastComposeMsg = null;
                    // A post published (not a draft saved) is shown in the feed at once.
                    if (handlerFrom != 537 && !draftSaveRequested && !draftContinueRequested && !draftPreviewRequested)
                        showPostedFeed(response);
                    // The post's reader, back in front, reads the post again now that the edit is answered.
                    if (Cache.getInstance().UIStaleListener instanceof NewReaderPostDetailActivity)
                        Cache.getInstance().UIStaleListener.UIStale(handlerFrom);
                    // A scheduled share or a share to everyone needs the created post back, so
                    // only the first entry of "posts" is passed on; both Boolean flags must be
                    // non-null or the unboxing throws.
                    if (hasPendingSchedule || isAllSharePending) {
                        Post post = ((ArrayList<Post>) ((HashMap<String, Object>) result.response.get("data")).get("posts")).get(0);
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, post);
                    } else msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);
                    break;

                case 200:
                case 202:
                case 68:
                case 331:
                case 42:
                    Cache.lastComposeMsg = null;
                    // The posted feed takes the place of the temporary one the feed lists show
                    // while it is sent, and the feed list shown is told to draw it.
                    objHashMap = (HashMap<String, Object>) response.get("data");
                    if (objHashMap != null && objHashMap.get("feed") instanceof Feed && transaction.extraInfo instanceof HashMap) {
                        FeedsCache.getInstance().replaceTempFeed((String) ((HashMap<String, Object>) transaction.extraInfo).get("tempFeedId"), (Feed) objHashMap.get("feed"));
                        if (Cache.feedsListner != null) Cache.feedsListner.gotFeedsList(3, -129);
                    }
                    break;

                case 473://award
                    Cache.lastComposeMsg = null;
                    showPostedFeed(response);
                    msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);

                    break;

                case 514://greetings
                    Cache.lastComposeMsg = null;
                    showPostedFeed(response);
                    msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);

                    break;

                case 386:
                    msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);

                    break;
                case 406://idea campaigns
                case 407:

                    hasIdeaCampaigns = true;
                    headerBar.hideProgressLoaderInUI();
                    MModelVector<IdeaCampaign> campaignModels = Cache.getIdeaCampaignsForShare();
                    // This check looks for 405, but only 406 and 407 reach this case, so the team
                    // campaign list never replaces the shared one here.
                    if(handlerFrom == 405){
                        Cache.teamLastIdeaCampaignID = projectId;
                        campaignModels.clear();
                        campaignModels.addAll(Project.teamIdeaCampaignListLite);
                    }
                    updateIdeaCampaignTitle(campaignModels,true);

                    break;
                default:
                    break;
            }
        }

        return result;
    }

    public final String getBehalfOfId() {
        // An empty id means the post is made as the current user; the on-behalf id is sent only in
        // assistant mode with a chosen person.
        return Cache.selectedBehalfOf != null && forAssistant ? "" + Cache.selectedBehalfOf.getId() : "";
    }

    /**
     * Only items whose MIME type starts with mimeType are passed as preselected, so an "image"
     * gallery keeps the chosen images and leaves out videos. Nothing happens when external storage
     * is not mounted.
     */
    public final void openMediaGallery(String mimeType, boolean fromCompose) {
        if (Environment.getExternalStorageState()
                .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            final ArrayList<CustomGalleryItem> existedList = new ArrayList<>();
            if (selectedMediaItems.size() > 0) {

                for (CustomGalleryItem selectedItem : (ArrayList<CustomGalleryItem>) selectedMediaItems) {
                    if (selectedItem.mimeType.startsWith(mimeType)) {
                        existedList.add(selectedItem);
                    }
                }

            }

            Intent intent = new Intent((Context) activityRef.get(), CustomGalleryActivity.class);
            intent.putExtra("mediaType", mimeType);
            intent.putExtra("selected_list", existedList);
            if(fromCompose)
                intent.putExtra("fromCompose",true);
            // Marked before the gallery is opened, so the activity knows it is going into the
            // background for an expected reason.
            isActivityPerformed = true;

            // Request code 8 identifies the gallery result when it returns.
            startActivityForResult(intent, 8);
        }
    }

    public final void showIdeaCampaignCompose() {
        updateHeader(getString(R.string.start_an_idea_compaign),true);
        attachmentLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);

        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

        messageInput.setHint(R.string.idea_camp__desc_hint);
        messageInput.setTag(R.string.start_an_idea_compaign);

        EditText edTitle = findViewById(R.id.compose_title);
        findViewById(R.id.subject_view).setVisibility(View.GONE);

        edTitle.setHint(R.string.idea_camp__title_hint);

        MAThemeUtil.INSTANCE.setEdittextCursorDrawable(edTitle);
        Utility.setEmojiFilter(edTitle);
        Utility.setEmojiFilter(messageInput);
        edTitle.requestFocus();
        findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);

        showTeamPeopleSelector();
        configureRichTextBar();

        if (isTeamSelected) {
            showToLayout();
        }
        // A configured default idea team overrides any projectId already set; without one, the
        // earlier value is kept and may still be null.
        MModel project = ConfigurationCache.getIdeaDefaultTeam((Context )activityRef.get());
        if(project!=null) {
            projectId = project.id;
        }
        // addProjectId is called even when projectId is null; only the selection step is skipped
        // for null.
        addProjectId(projectId);
        if (projectId != null)
            applyProjectSelection(projectId);
        // Guests, and setups where idea sharing with followers is off, cannot choose a team or
        // people, so the selector is hidden after it has been set up.
        if (!ConfigurationCache.enableIdeaSharingWithFollowers || Engage.isGuestUser) {
            findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
        }

        setupComposeTextWatchers();

    }

    /**
     * guestVisibility 1 asks for employee-only visibility. With exactly one project it applies
     * only when that project allows guests; with several projects it applies only when
     * hasPendingSave is set. proj is read only in the single-project case, and an empty project
     * list gives "DEFAULT".
     */
    public final String getVisibilityType(Project proj) {
        if (projectIds.size()==1){
            if(proj.isGuestEnabled && guestVisibility==1){
                return "EMPLOYEE_ONLY";
            }else{
                return "DEFAULT";
            }
        }else if(hasPendingSave){
            if(guestVisibility==1){
                return "EMPLOYEE_ONLY";
            }else{
                return "DEFAULT";
            }
        }else{
            return "DEFAULT";
        }
    }

    public boolean   isNoteFlow;
    public boolean isPoll;
    public String  pollSubject;
    public boolean isMyFollower;
    public TextView   headerView;
    public boolean isHashTagEnabled;
    public boolean isHashTagMustEnabled;

    @Override
    @NonNull
    public ArrayList<EngageUser> getSelectedList() {
        // Returns a new list, so callers can change it without touching selectedUsers. The users
        // themselves are the same objects.
        return new ArrayList<>(selectedUsers);
    }

    @Override
    @NonNull
    public ArrayList<Project> getSelectedProjectList() {
        ArrayList<Project> projectList;
        // isBlogSettingOpen is a Boolean, so it must be non-null here or unboxing throws. An open
        // blog setting forces the team-id path.
        if (isBlogSettingOpen)
            isComposeHashTagEnabled = true;
        if (isComposeHashTagEnabled) {
            // Resolve the selected team ids against the teams cache
            projectList = new ArrayList<>();
            // ccTeamIds must hold String team ids. Each id is resolved through
            // MATeamsCache.getProject, and whatever it returns is added unchanged.
            for (String pId : ccTeamIds) {
                projectList.add(MATeamsCache.getProject(pId));
            }
        } else {
            isComposeHashTagEnabled = false;
            // Unlike getSelectedList, this branch returns the live selectedProjects list rather
            // than a copy.
            projectList = (ArrayList) selectedProjects;
        }
        return projectList;
    }

    /**
     * @param header text shown in the activity header.
     */
    public final void showShareComposer(String header, String projectId) {
        updateHeader(header, true);
        showTeamPeopleSelector();

        resetComposeState();
        ccLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        guestInfoLayout.setVisibility(View.GONE);
        updateGifLayout(false);
        findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);

        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
        findViewById(R.id.title_layout_idea).setVisibility(View.GONE);

        messageInput.setTag(R.string.share_an_update);
        messageInput.setHint(R.string.enter_your_update_here);

        showToLayout();
        addProjectId(projectId);

        if (isCcAllowed) {
            findViewById(R.id.cc_btn).setOnClickListener(new ShareScreenClickListener(this, 5));
            findViewById(R.id.cc_plus_icon).setOnClickListener(new ShareScreenClickListener(this, 6));
        }

        findViewById(R.id.settings_icon).setOnClickListener((View.OnClickListener) activityRef.get());

        if (projectId != null) {
            // "-1" stands for no specific team. The settings cog in the header is hidden, and
            // settings are shown only to non-guest users.
            if (projectId.equals("-1")) {
                if (headerBar.getActionBtnByTag(R.string.fa_cog) != null) {
                    headerBar.getActionBtnByTag(R.string.fa_cog).setVisibility(View.GONE);
                }
                guestInfoLayout.setVisibility(View.GONE);
                showSettings = !Engage.isGuestUser;
                if (mentionPickerAdapter != null) {
                    updateMentionPickerFlag();
                }
            } else {
                // A real team id selects the first visibility option before the project is
                // applied.
                selectedIndex = 0;
                if (!Engage.isGuestUser) {
                    EngageApp.getAppType();
                }
                getResources().getStringArray(R.array.feed_visibility)[0] = getString(R.string.all) + " " + getString(R.string.members_txt).toLowerCase();
                applyProjectSelection(projectId);
                if (mentionPickerAdapter != null) {
                    updateMentionPickerFlag();
                }
            }
        } else if (Engage.isGuestUser) {
            findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
            guestInfoLayout.setVisibility(View.GONE);
            if (mentionPickerAdapter != null) {
                updateMentionPickerFlag();
            }
        } else if (mentionPickerAdapter != null) {
            mentionPickerAdapter.setTeamMentionFlag(false);
        }

        // The message is prefilled only from a non-empty feed message, so an empty one never
        // overwrites the input.
        if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0) {
            messageInput.setText(feed2.feedMessage);
        }
        // The mention adapter is attached after any prefill, so setting the text does not go
        // through mention suggestions.
        messageInput.setAdapter(mentionPickerAdapter);

        findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);
        resetComposeView();
        setupComposeTextWatchers();
        hideTeamSelectorIfDisabled();
        showFooter();
        restoreLastComposeMessage();
    }

    // Prepends the folder names up to the root ("Files") to the path list
    public final ArrayList buildFolderPath(MFolder folder, ArrayList pathList) {
        pathList.add(0, folder.name);
        // A null or empty parentDocID ends the walk without adding the root label.
        if (folder.parentDocID != null && !folder.parentDocID.isEmpty()) {
            // "0" marks a top-level folder, so the root label goes in and the recursion stops.
            if (folder.parentDocID.equals("0")) {
                pathList.add(0, getString(R.string.str_files));
            } else {
                MFolder masterFolder = (MFolder) DocsCache.masterDocsList.get(folder.parentDocID);
                // A parent missing from DocsCache.masterDocsList ends the walk, leaving a partial
                // path with no root label.
                if (masterFolder != null) {
                    pathList = buildFolderPath(masterFolder, pathList);
                }
            }
        }
        return pathList;
    }

    public final void startAudioRecording() {
        Intent intent = new Intent((Context) activityRef.get(), AudioRecordingForAttachment.class);
        intent.putExtra("convId", "");
        intent.putExtra("isChat", false);
        intent.putExtra("defaultMessage", "");
        intent.putExtra("fromCompose", true);
        // isActivityPerformed is set before launching the recorder. Request code 6 identifies the
        // recording result.
        isActivityPerformed = true;
        startActivityForResult(intent, 6);
    }

    public final void showCreateWikiScreen(String projectId) {
        updateHeader(getString(R.string.create_a_wiki), true);
        updateGifLayout(false);
        showToLayout();
        addProjectId(projectId);

        applyProjectSelection(projectId);
        galleryItems.clear();
        messageInput.setHint(R.string.wiki_hint_desc);
        messageInput.setTag(R.string.create_a_wiki);
        attachmentLayout.setVisibility(View.VISIBLE);
        EditText title = (EditText) findViewById(R.id.compose_title);
        title.setHint(R.string.wiki_hint);
        MAThemeUtil.INSTANCE.setEdittextCursorDrawable(title);
        findViewById(R.id.subject_view).setVisibility(View.GONE);
        findViewById(R.id.plus_icon).setVisibility(View.GONE);
        configureRichTextBar();
        // A draft copy of the post takes precedence. The published list is consulted only when no
        // draft exists for postId.
        if (isDraftWiki && postId != null) {
            post = Cache.masterPostDraftList.get(postId);
            if (post == null) {
                post = Cache.masterPostList.get(postId);
            }
            if (post != null) {
                updateHeader(isEditing ? getString(R.string.str_edit_wiki_content)
                        : getString(R.string.edit_wiki), true);
                title.setText(post.getName());
                title.setSelection(title.length());
                wikiTitle = post.getName();
                if (post.iconProperties != null && post.iconProperties.contains(":")) {
                    // iconProperties is read as "imageName:color". For "pic.png:#3366FF",
                    // featuredImageName becomes "pic.png" and bgColorIndex becomes the parsed
                    // color. Anything after a second ':' is ignored.
                    String[] strArray = post.iconProperties.split(":");
                    featuredImageName = strArray[0];
                    bgColorIndex = Color.parseColor(strArray[1]);
                } else {
                    // Without a stored color, the next palette color from UiUtility is used
                    // instead.
                    bgColorIndex = ContextCompat.getColor((Context) activityRef.get(), UiUtility.getNextColor());

                }
                hasTitle = !post.getName().isEmpty();
                // If the post's team is not in the teams cache, a post-enabled Project is built
                // from the post's conversation_id and teamName and put into MATeamsCache.master.
                // This makes the lookup below succeed whenever the block above ran.
                if (MATeamsCache.getProject("" + post.conversation_id) == null) {
                    isTeamSelected = true;
                    Project project = new Project("" + post.conversation_id,
                            post.teamName);
                    project.isPostEnabled = true;
                    MATeamsCache.master.put("" + post.conversation_id, project);
                }
                // The team chip group is hidden here because the team comes from the existing post
                // and is not picked again.
                if (MATeamsCache.getProject("" + post.conversation_id) != null) {
                    addProjectId("" + post.conversation_id);
                    applyProjectSelection("" + post.conversation_id);
                    findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
                }

                setAttachments(post.attachments);
            }
            updateActionButtonState();
            // The wiki lock check or assignment is requested only when the network is available.
            // The progress dialog shown here is tagged "2".
            if (Utility.isNetworkAvailable((Context) activityRef.get())) {
                ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "2");
                RequestUtility.sendWikiCheckOrAssignLockRequest((ICacheModifiedListener) activityRef.get(), postId);
            }
        }
        setupComposeTextWatchers();
        restoreLastComposeMessage();
        if (isEditing) {
            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
            findViewById(R.id.compose_title_view_id).setVisibility(View.GONE);

            // The content editor is set up in edit mode, or when no company post is selected.
            // Otherwise only the wiki header is updated.
            if (isEditMode || !isCompanyPostSelected) {
                post = Cache.masterPostDraftList.get(postId);
                if (post == null)
                    post = Cache.masterPostList.get(postId);
                if (post != null) {
                    wikiTitle = post.getName();

                    if (post.iconProperties != null && post.iconProperties.contains(":")) {
                        String[] strArray = post.iconProperties.split(":");
                        featuredImageName = strArray[0];
                        try {
                            // This copy of the parse falls back to the next palette color when the
                            // stored color string cannot be parsed.
                            bgColorIndex = Color.parseColor(strArray[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bgColorIndex = ContextCompat.getColor((Context) activityRef.get(), UiUtility.getNextColor());
                        }
                    } else {
                        bgColorIndex = ContextCompat.getColor((Context) activityRef.get(), UiUtility.getNextColor());
                    }
                }
                setupWikiContentEditor();
            } else {
                updatedWikiHeader();
            }
        }
    }

    public final void openAwardCategoryList() {
        Intent intent = new Intent((Context) activityRef.get(), AwardCategoryListScreen.class);
        // The current sub-category is passed only when one is already chosen, so the list can mark
        // it.
        if (awardSubCategory != null)
            intent.putExtra("selSubCat", awardSubCategory.id);
        intent.putExtra("isGreeting", isGreeting);
        intent.putExtra("isTeam", isTeamSelected);
        Bundle bundle = getIntent().getExtras();
        // The extras bundle must be present. The flag is true when the screen was opened with a
        // projectId or felixId extra.
        intent.putExtra("isTeamSelected", (bundle.containsKey("projectId") || bundle.containsKey("felixId")));
        isActivityPerformed = true;
        // Request code 108 identifies the award category result.
        startActivityForResult(intent, 108);
    }

    public final void showCreatePollScreen(String projectId) {
        showTeamPeopleSelector();

        updateHeader(getString(R.string.str_create_a_poll), true);
        showToLayout();
        addProjectId(projectId);
        applyProjectSelection(projectId);

        findViewById(R.id.settings_icon).setOnClickListener((View.OnClickListener) activityRef.get());
        ccLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        guestInfoLayout.setVisibility(View.GONE);
        resetComposeView();
        findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
        resetAttachments();
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

        messageInput.setHint(getString(R.string.str_poll_hint));
        messageInput.setTag(R.string.str_create_a_poll);
        if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0) {
            messageInput.setText(feed2.feedMessage);
        }
        messageInput.setAdapter(mentionPickerAdapter);

        setupComposeTextWatchers();
        hideTeamSelectorIfDisabled();
        showFooter();
        restoreLastComposeMessage();
    }

    public final void sendReviewRequest() {
        // The review link carries the post id Base64-encoded without padding, under the tenant's
        // domain.
        String url = "https://" + Engage.domain + "." + Engage.url + "/mlink/rp/"
                + Base64.encodeToString(post.id.getBytes(), Base64.NO_PADDING);
        String data = String.format(getString(R.string.str_review_msg), url);

        Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
        // This reopens ShareScreen as a direct message about the draft. It carries the review
        // text, the postId and a subject built from the current title.
        intent.putExtra("isDraftPost", true);
        intent.putExtra("postId", post.id);
        intent.putExtra("FILTER_STRING", getString(R.string.send_direct_messages));
        intent.putExtra("isDirectMessage", true);
        intent.putExtra("data", data);
        intent.putExtra("extraReviewData", 3);
        intent.putExtra("subject", String.format(getString(R.string.str_request_to_review_post),
                ((EditText) findViewById(R.id.compose_title)).getText().toString()));
        isActivityPerformed = true;
        // The screen is launched through attachLauncher, so its result arrives in that launcher's
        // callback rather than in onActivityResult.
        attachLauncher.launch(intent);
    }

    public final void showTeamPeopleSelector() {
        findViewById(R.id.team_people_selector_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.select_team_btn)).setText(getString(R.string.team_txt));
        ((TextView) findViewById(R.id.select_people_btn)).setText(getString(R.string.my_followers));
        findViewById(R.id.select_team_btn).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.select_people_btn).setOnClickListener((View.OnClickListener) activityRef.get());
    }

    public final void showPeoplePicker(Boolean loadMembers) {
        final Project project = selectedProject;
        // Nothing happens without a selected team.
        if (project == null) {
            return;
        }

        // Fetch the team members first when they are not cached yet
        final Vector<EngageUser> teamMembers = Cache.getProjectMembers(project);
        // loadMembers is a Boolean and must be non-null. When true and no members are cached,
        // members are requested first: up to "500" from offset "0". Tag 112 matches the intTAG the
        // picker is opened with, so the response path can reach the picker.
        if (loadMembers && (teamMembers == null || teamMembers.size() == 0)) {
            ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "0");
            RequestUtility.sendTeamMembersRequest((ICacheModifiedListener) activityRef.get(), "500", "0", project, 112, null);
        } else {
            SelectPeopleDialog addDialog = new SelectPeopleDialog();

            final Bundle args = new Bundle();
            // The picker is told to leave out the current user and guest users.
            args.putBoolean("removeSelfUser", true);
            args.putBoolean("removeGuestUser", true);
            args.putString("projectID", project.id);
            args.putInt("intTAG", 112);
            addDialog.setArguments(args);
            addDialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
        }
    }

	public String shareType;
	public TextView hintTextView;
	public boolean hasBody;
	public AutoCompleteTextView ccAutoCompleteInput;
	public String sharedText = "";
	public boolean isBlogPost;
	/**
	 * These are boxed Booleans read by unboxing in handleUI; the three draft flags start false, so
	 * a post's reply with no draft action asked for closes the screen.
	 */
	public Boolean pendingDraftFlag;
	public Boolean draftSaveRequested = Boolean.FALSE;
	public Boolean draftContinueRequested = Boolean.FALSE;
	public Boolean draftPreviewRequested = Boolean.FALSE;
	public String iconName;
	public int iconColor;
	public boolean isScheduled;
	public boolean isReviewPost;
	public boolean isFeatured;
	public String referenceId;

	@Override
	public void handleUI(Message message) {
		// what == 1 carries request results; what == 2 carries local picker and hashtag events.
		int what = message.what;
		if (what == 1) {
			int arg1 = message.arg1;
			// Codes 340, 680 and 537 share one handler: a post was submitted or saved as a draft.
			if (arg1 != 340 && arg1 != 680 && arg1 != 537) {
				if (arg1 == 112) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
					} else {
						ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "0");
						// Any outcome of request 112 other than arg2 == 4 dismisses the progress
						// dialog and clears the posting state.
						showPeoplePicker(Boolean.FALSE);
					}
				} else if (arg1 == 386) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
					} else {
						try {
							if (post != null) {
								// The icon is stored as "<class>:#RRGGBB"; masking with 0xffffff
								// drops the alpha byte, so iconColor 0xFF1E88E5 gives "#1E88E5". A
								// null iconName or a lookup error is swallowed, and the screen
								// still closes.
								post.iconProperties = Utility.getIconClass(iconName.split(" ")) + ":"
										+ String.format("#%06X", iconColor & 0xffffff);
							}
						} catch (Exception e) {
						}
						ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
						isActivityPerformed = true;
						finish();
					}
				} else if (arg1 == 566) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
						clearSelectionAndFinish();
					} else {
						if (message.obj != null) {
							HashMap hashMap = (HashMap) message.obj;
							// Concatenating with "" turns a missing description into the text
							// "null", so hasBody is true even then.
							String message_str = "" + (String) hashMap.get("description");
							// The title is only filled when the map has an empty-string key; the
							// description is handled in every case.
							if (hashMap.containsKey("")) {
								String m = "" + (String) hashMap.get("title");
								EditText titleField = (EditText) findViewById(R.id.compose_title);
								titleField.setText(m);
								titleField.setSelection(titleField.length());
								MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleField);
							}
							try {
								// Bodies starting with this React root marker hold embedded media
								// and are rebuilt by restoreMediaFromHtml instead of being parsed
								// as plain HTML.
								if (message_str.startsWith("<div data-reactroot=")) {
									restoreMediaFromHtml(message_str);
								} else {
									messageInput.fromHtml(Utility.decodeTags(message_str));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							messageInput.setRichTextEnabled(true);
							messageInput.setSelection(messageInput.length());
							headerBar.hideProgressLoaderInUI();
							// hasBody has to be set before updateActionButtonState, which relies
							// on it.
							hasBody = !message_str.isEmpty();
							updateActionButtonState();
							updateRemainingChars();
						}
					}
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
				} else if (arg1 == 568) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
						clearSelectionAndFinish();
					} else {
						if (message.obj != null) {
							HashMap hashMap = (HashMap) message.obj;
							String message_str = "" + (String) hashMap.get("description");
							String m = "" + (String) hashMap.get("title");
							EditText titleField = (EditText) findViewById(R.id.compose_title);
							titleField.setText(m);
							titleField.setSelection(titleField.length());
							MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleField);
							messageInput.fromHtml(Utility.decodeTags(message_str));
							messageInput.setRichTextEnabled(true);
							messageInput.setSelection(messageInput.length());
							headerBar.hideProgressLoaderInUI();
							// This reads attachments from the post field, so this branch needs
							// post to be non-null, unlike the 566 branch.
							setAttachments(this.post.attachments);
							refreshAttachmentViews();
							hasBody = !message_str.isEmpty();
							updateActionButtonState();
						}
					}
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
				} else if (arg1 == 523) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					if (message.arg2 == 3) {
						String msg = "";
						HashMap hashMap = (HashMap) message.obj;
						if (hashMap.containsKey("success")) {
							// A true success value goes straight to submitPost(true); otherwise
							// status decides between a rejection message and an approval prompt.
							if ((Boolean) hashMap.get("success")) {
								sendRecognitionRequest(true);
							} else if (hashMap.containsKey("status")) {
								if (hashMap.containsKey("message")) {
									msg = (String) hashMap.get("message");
								}
								// The status value is cast and compared without a null check, so a
								// status key mapped to null throws here.
								if (((String) hashMap.get("status")).equals("REJECTED")) {
									// Rejected: only show the server message
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((Context) activityRef.get());
									UiUtility.showThemeAlertDialog(alertDialogBuilder.setMessage(KUtility.INSTANCE.fromHtml(msg))
											.setTitle(KUtility.INSTANCE.getAppName((Context) activityRef.get())).setCancelable(true)
											.setPositiveButton(getString(R.string.ok),
													(dialogInterface, which) -> dialogInterface.dismiss())
											.create(), (Context) activityRef.get(),
											KUtility.INSTANCE.getAppName((Context) activityRef.get()));
								} else {
									// Approval is required before the post can be sent
									final Dialog dialog = new Dialog((Context) activityRef.get());
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									// The dialog can't be cancelled, so the user must pick Send or
									// Cancel.
									dialog.setCancelable(false);
									dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
									dialog.setContentView(R.layout.approve_dialog);
									((TextView) dialog.findViewById(R.id.title))
											.setText(getString(R.string.str_approval_required));
									((TextView) dialog.findViewById(R.id.message))
											.setText(KUtility.INSTANCE.fromHtml(msg));
									((TextView) dialog.findViewById(R.id.positiveBtn))
											.setText(getString(R.string.str_send));
									((TextView) dialog.findViewById(R.id.icon)).setText(getString(R.string.fa_key));
									((TextView) dialog.findViewById(R.id.icon))
											.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
									((CardView) dialog.findViewById(R.id.btnApproveIt))
											.setCardBackgroundColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
									// Send goes to sendApprovalRequest; its result comes back as
									// arg1 524, which closes the screen on success.
									dialog.findViewById(R.id.btnApproveIt)
											.setOnClickListener(v -> sendApprovalRequest(dialog));
									dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
									dialog.show();
								}
							}
						}
					}
				} else if (arg1 == 524) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					if (message.arg2 == 3) {
						MAToast.makeText((Context) activityRef.get(),
								getString(R.string.str_approval_sent_successfully), 0);
						finish();
					}
				} else if (arg1 == 473) {
					// After an acknowledgement of type "M", these flags force direct-message lists
					// to be parsed again.
					if ("M".equals(ackLabel)) {
						FeedsCache.directMessagesParsed = false;
						FeedsCache.isUnreadDirectMessagesParsed = false;
					}
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					MAToast.makeText((Context) activityRef.get(), getString(R.string.str_recognization), 0);
					finish();
				} else if (arg1 == 514) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					MAToast.makeText((Context) activityRef.get(), getString(R.string.str_greeting_sent), 0);
					finish();
				} else if (arg1 == 527) {
					if (message.arg2 == 3) {
						HashMap hashMap = (HashMap) message.obj;
						if (hashMap.containsKey("message")) {
							String msg = (String) hashMap.get("message");
							if (msg != null && !msg.isEmpty()) {
								MAToast.makeText((Context) activityRef.get(), msg, 0);
							}
						}
					}
				} else if (arg1 != 290 && arg1 != 730) {
					if (arg1 == 611) {
						if (mentionPickerAdapter != null) {
							MentionPickerAdapter.MyFilter contactFilter = mentionPickerAdapter.contactFilter;
							if (contactFilter != null) {
								// Filtering is turned off before the list is replaced, so the new
								// hashtag results are shown unfiltered.
								contactFilter.isFilteringON = false;
							}
							mentionPickerAdapter.setContactList(
									MentionMultiAutoCompleteTextView.getHashTagModel(Cache.searchHashtagList));
						}
					} else if (arg1 != 539 && arg1 != 759) {
						if (arg1 == 422) {
							if (headerBar != null) {
								headerBar.hideProgressLoaderInUI();
							}
							findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
						} else if (arg1 == 549) {
							loadNoteCollaborators();
						} else if (message.arg2 == 679) {
							Fragment fragment = getSupportFragmentManager().findFragmentByTag("ReviewPostHistoryFragment");
							if (fragment != null && fragment instanceof ReviewPostHistoryFragment
									&& fragment.getView() != null) {
								((ReviewPostHistoryFragment) fragment).setData((ArrayList) message.obj);
							}
						} else if (arg1 == 121) {
							Object obj = message.obj;
							if (obj != null && obj instanceof Project) {
								// Updates apply only to the project currently selected; other
								// projects are ignored.
								if (selectedProject != null && ((Project) obj).id.equals(selectedProject.id)) {
									// When the blog or wiki settings panel is visible, the team
									// name lives in that fragment; otherwise it lives in the first
									// chip.
									if (findViewById(R.id.blog_setting_container).getVisibility() == View.VISIBLE) {
										if (getSupportFragmentManager().findFragmentByTag("CreateWikiFragment") != null) {
											CreateWikiFragment wikiFragment = (CreateWikiFragment) getSupportFragmentManager()
													.findFragmentByTag("CreateWikiFragment");
											if (wikiFragment.isVisible()) {
												wikiFragment.updateTeamName((Project) message.obj);
											}
										} else if (getSupportFragmentManager().findFragmentByTag("BlogSettingFragment") != null) {
											BlogSettingFragment blogSettingFragment = (BlogSettingFragment) getSupportFragmentManager()
													.findFragmentByTag("BlogSettingFragment");
											if (blogSettingFragment.isVisible()) {
												blogSettingFragment.updateTeamName((Project) message.obj);
											}
										}
									} else {
										// The first chip holds the project name
										View firstChip = ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0);
										if (firstChip instanceof Chip) {
											Chip projectChip = (Chip) firstChip;
											// The text is only set when the name differs, so an
											// unchanged name does not reset the chip.
											if (!projectChip.getText().equals(((Project) message.obj).name)) {
												projectChip.setText(((Project) message.obj).name);
											}
										}
									}
								}
							}
						} else if (arg1 == 111) {
							Object obj = message.obj;
							if (obj != null) {
								EngageUser colleague = MAColleaguesCache.getColleague((String) obj);
								if (colleague != null && colleague.name != null) {
									(Cache.selectionMap = new HashMap<>()).put(colleague.id, colleague);
									collectSelectedUsers();
									refreshRecipientChips();
								}
							}
						}
					} else {
						Fragment wikiFragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
						Fragment blogFragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
						if (wikiFragment != null && ((CreateWikiFragment) wikiFragment).getAutoComplete() != null
								&& ((CreateWikiFragment) wikiFragment).getAutoComplete().isFocused()) {
							((CreateWikiFragment) wikiFragment).getAdapter().updateSearchResult();
							try {
								if (!((CreateWikiFragment) wikiFragment).getAutoComplete().isPopupShowing()) {
									((CreateWikiFragment) wikiFragment).getAutoComplete().showDropDown();
								}
							} catch (Exception ignored) {
							}
						} else if (blogFragment != null && ((BlogSettingFragment) blogFragment).getAutoComplete() != null) {
							BlogSettingFragment blogSettingFragment = (BlogSettingFragment) blogFragment;
							if (blogSettingFragment.getAutoComplete().isFocused()) {
								blogSettingFragment.getAdapter().updateSearchResult();
								try {
									if (!blogSettingFragment.getAutoComplete().isPopupShowing()) {
										blogSettingFragment.getAutoComplete().showDropDown();
									}
								} catch (Exception ignored) {
								}
							} else {
								// Without focus on the main field, the CC field's results are
								// refreshed.
								TeamPeopleSelector adapter = (TeamPeopleSelector) blogSettingFragment.getCcAutoComplete()
										.getAdapter();
								if (adapter != null) {
									adapter.updateSearchResult();
								}
								try {
									if (!blogSettingFragment.getCcAutoComplete().isPopupShowing()) {
										blogSettingFragment.getCcAutoComplete().showDropDown();
									}
								} catch (Exception ignored) {
								}
							}
						} else if (autoCompleteInput.isFocused() && autoCompleteInput.getAdapter() != null) {
							((TeamPeopleSelector) autoCompleteInput.getAdapter()).updateSearchResult();
							autoCompleteInput.showDropDown();
						} else if (ccAutoComplete.getAdapter() != null) {
							((TeamPeopleSelector) ccAutoComplete.getAdapter()).updateSearchResult();
							ccAutoComplete.showDropDown();
						}
					}
				} else {
					Object obj = message.obj;
					// A true Boolean means the team or people results are for the recipient box;
					// false or null means they are for mentions.
					if (obj != null ? ((Boolean) obj).booleanValue() : false) {
						TeamPeopleSelector adapter = (TeamPeopleSelector) autoCompleteInput.getAdapter();
						if (adapter != null) {
							adapter.updateSearchResult();
						}
						autoCompleteInput.showDropDown();
					} else {
						if (mentionPickerAdapter != null) {
							MentionPickerAdapter.MyFilter contactFilter = mentionPickerAdapter.contactFilter;
							if (contactFilter != null) {
								contactFilter.isFilteringON = false;
							}
							mentionPickerAdapter.setContactList(
									MentionMultiAutoCompleteTextView.getAllMentionModel(
											MAColleaguesCache.searchColleaguesList,
											new Vector<>(MATeamsCache.searchProjectsList), (Context) activityRef.get()));
						}
					}
				}
			} else {
				ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "0");
				if (message.arg2 == 4) {
					if (message.obj != null && !((String) message.obj).isEmpty()) {
						// The toast is posted to the handler to run after the progress dialog is
						// dismissed; an empty error text shows nothing. The text is read now, as
						// the message is recycled once handled.
						final String errorText = (String) message.obj;
						mHandler.post(() -> MAToast.makeText((Context) activityRef.get(), errorText, 1));
					}
				} else if (!draftContinueRequested && !draftSaveRequested && !draftPreviewRequested) {
					clearSelectionAndFinish();
				} else if (message.obj != null) {
					// The post was saved as a draft; continue with the requested action
					headerBar.hideProgressLoaderInUI();
					this.post = (Post) message.obj;
					// The saved post joins the draft cache, and its id is kept so later actions
					// work on the same server draft.
					Cache.draftPost.add(post);
					postId = this.post.id;
					if (draftPreviewRequested) {
						String url = "https://" + Engage.domain
								+ "." + Engage.url + "/user/posts/" + postId + "/mobile_post_preview";
						Intent intent = new Intent((Context) activityRef.get(), MAWebView.class);
						intent.putExtra("url", url);
						intent.putExtra("title", getString(R.string.view_txt));
						intent.putExtra("showHeaderBar", true);
						isActivityPerformed = true;
						// Request code ALERT_PREVIEW marks the return from the preview.
						startActivityForResult(intent, ALERT_PREVIEW);
					} else if (draftContinueRequested) {
						sendReviewRequest();
					} else {
						clearSelectionAndFinish();
					}
				}
			}
		} else if (what == 2) {
			int arg1 = message.arg1;
			// 614 and 615 refresh the hashtag chooser, but only while it is visible.
			if (arg1 != 614 && arg1 != 615) {
				if (arg1 == -216) {
					String path = (String) message.obj;
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
					if (path != null) {
						// Featured images must pass the profile upload file check; other files
						// only show a toast.
						if (FileUtility.isFileSupportedToUploadForProfile(path)) {
							if (fragment != null) {
								// Servers that pass isServerVersion15_2 have a publish button
								// inside the fragment; the rest use the toolbar button. It stays
								// disabled until the upload ends.
								if (Utility.isServerVersion15_2((Context) activityRef.get())) {
									((BlogSettingFragment) fragment).disablePublishBtn();
								} else {
									headerBar.getActionBtnTextByTag(R.string.str_publish).setEnabled(false);
								}
								BlogSettingFragment blogSettingFragment = (BlogSettingFragment) fragment;
								blogSettingFragment.setFeaturedImage(path);
								blogSettingFragment.uploadFile(path);
							}
						} else {
							Utility.showHeaderToast((Context) activityRef.get(), getString(R.string.file_not_supported), 0);
						}
					} else if (fragment != null) {
						((BlogSettingFragment) fragment).setEmptyFeaturedImage();
					}
				} else if (arg1 == -217) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
					if (fragment != null) {
						((BlogSettingFragment) fragment).setEmptyFeaturedImage();
					}
					// When the image is cleared, publishing is enabled again on whichever button
					// was disabled. If the fragment is missing, the toolbar button is used.
					if (Utility.isServerVersion15_2((Context) activityRef.get()) && fragment != null) {
						((BlogSettingFragment) fragment).enablePublishBtn();
					} else {
						enableView(headerBar.getActionBtnTextByTag(R.string.str_publish));
					}
				}
			} else {
				if (hashTagChooserFragment != null && hashTagChooserFragment.isVisible()) {
					hashTagChooserFragment.setData();
				}
			}
		}
	}

	/**
	 * Returns "" when there are no attachments; otherwise it returns the local path of the first
	 * item.
	 */
	public final String getFirstImagePath() {
		return attachmentItems.isEmpty() ? "" : ((CustomGalleryItem) attachmentItems.get(0)).sdcardPath;
	}

	public final void showProjectPicker(int recipientAction) {
		SelectProjectDialog dialog = new SelectProjectDialog();
		Bundle args = new Bundle();
		args.putInt("action", recipientAction);
		// Limits the picker to teams. The tag "SelectPeopleDialog" is the one the fragment manager
		// uses to find this dialog.
		args.putString("whichTeam", "TEAM");
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
	}

    public String pendingHeading;

    // Switches the compose screen into reply mode for the current feed. It clears any chosen user
    // and the shared compose selection, and adds pendingComment to the feed's comments, so calling
    // it twice adds the comment twice.
    public final void setupReplyMode(String str) {
        this.selectedUser = null;
        Cache.selectedComposeUsers.clear();
        updateTeamMentionFlag();
        updateHeader(getString(R.string.write_reply), false);
        this.attachmentLayout.setVisibility(View.GONE);
        this.guestInfoLayout.setVisibility(View.GONE);
        // -1 means no review context. Any other value shows the review info bar; 2 picks the
        // review-complete message, and other values use the request-change tooltip.
        if (this.extraReviewData != -1) {
            this.guestInfoLayout.setVisibility(View.VISIBLE);
            this.guestInfoLayout.setBackgroundColor(ContextCompat.getColor((Context) this.activityRef.get(), R.color.post_review_info_bg));
            this.guestInfoLayout.findViewById(R.id.guest_team_info_icon).setVisibility(View.GONE);
            String string = getString(R.string.str_request_change_tooltip);
            if (this.extraReviewData == 2) {
                string = getString(R.string.str_review_complete_info_msg);
            }
            TextView textView = (TextView) this.guestInfoLayout.findViewById(R.id.guest_team_info_view);
            textView.setTextColor(ContextCompat.getColor((Context) this.activityRef.get(), R.color.black));
            ( (TextView) this.guestInfoLayout.findViewById(R.id.guest_team_info_view)).setText(string);
            ( (TextView) this.guestInfoLayout.findViewById(R.id.guest_team_info_view)).setCompoundDrawables(null, null, null, null);
        }
        this.postType = "";
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        setupPeopleAutoComplete(autoCompleteTextView, true, (ChipGroup) findViewById(R.id.inputChipGroup));
        updateGifLayout(false);
        findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
        this.messageInput.setTag(Integer.valueOf(R.string.post_feed_reply));
        // Feed type 229 keeps the recipient chip picker and plus icon visible and hides the
        // footer. For other types the chips stay hidden.
        if (this.feedType == 229) {
            findViewById(R.id.footer_layout).setVisibility(View.GONE);
            findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener) this.activityRef.get());
            if (autoCompleteTextView != null) {
                autoCompleteTextView.setHint(R.string.select_colleague);
            }
        }
        // With the "NTO" order the pending reply goes first in the comment list, otherwise it is
        // appended last, so the list matches the order replies are shown in.
        if (ConfigurationCache.dmRepliesOrder.equalsIgnoreCase("NTO")) {
            this.feed.comments.add(0, this.pendingComment);
        }
        else {
            this.feed.comments.add(this.pendingComment);
        }
        this.feedId = this.feed.feedId;
        // This casts the feed to DirectMessage without a check, so reply mode assumes the current
        // feed is a direct message; any other Feed type throws here.
        if (((DirectMessage) this.feed).toUsers != null && ((DirectMessage) this.feed).toUsers.size() > 0) {
            this.pendingUploads.addAll(((DirectMessage) this.feed).toUsers);
        }
        if (this.mentionPickerAdapter != null) {
            updateMentionPickerFlag();
        }
        // Clearing the adapter turns off mention suggestions on the input while replying.
        this.messageInput.setAdapter(null);
        if (this.feedType == 229) {
            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
            findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
        }
        setupComposeTextWatchers();
        // Given text is put in with the cursor at its end; a null or empty string shows the
        // reply-to-all hint instead.
        if (str != null && str.length() > 0) {
            this.messageInput.setText(str);
            this.messageInput.setSelection(str.length());
        }
        else {
            this.messageInput.setHint(R.string.str_reply_to_all);
        }
        // In review mode this hint replaces whichever hint or text choice was made above.
        if (this.extraReviewData != -1) {
            this.messageInput.setHint(R.string.enter_your_msg_here);
        }
    }

    // Throws if ccTeamIds was never assigned.
    public final boolean hasSelectedRecipients() {
        ArrayList arrayList = ccTeamIds;
        return !arrayList.isEmpty();
    }

    // Rebuilds the editor from saved HTML. Media rows become gallery or attachment items and get
    // their hidden-tag attachment data, and the paragraph text goes into the input.
    public final void restoreMediaFromHtml(String str) throws JSONException {
        HashMap hashMap = new HashMap();
        Document parse = Jsoup.parse(str);
        // Hidden input tags carry the attachment details of the embedded media.
        String attr = parse.getElementsByTag("input").attr("value");
        if (attr != null && !attr.isEmpty()) {
            hashMap = KUtility.INSTANCE.parserHiddenTags(attr);
            parse.getElementsByTag("input").remove();
        }
        // Only content wrapped in a "ps-paragraph-text" block is treated as a media post;
        // otherwise the whole string is loaded as the message.
        Elements elementsByClass = parse.getElementsByClass("ps-paragraph-text");
        if (elementsByClass != null && !elementsByClass.isEmpty()) {
            Elements elementsByClass2 = parse.getElementsByClass("ps-row ps-row-with-columns");
            Iterator it = elementsByClass2.iterator();
            while (it.hasNext()) {
                Element element = (Element) it.next();
                Elements elementsByClass3 = element.getElementsByClass("ps-column ps-column-view ps_column_image ps-6-column");
                if (!elementsByClass3.isEmpty()) {
                    // Each media type found replaces templatename, so when a post mixes types the
                    // last kind processed in a row, video after audio after photo, wins.
                    hideRichTextBar();
                    this.templatename = getString(R.string.add_photo);
                    Iterator it2 = elementsByClass3.iterator();
                    while (it2.hasNext()) {
                        Element element2 = (Element) it2.next();
                        String attr2 = element2.getElementsByTag("a").attr("href");
                        if (attr2.endsWith(".gif")) {
                            CustomGalleryItem customGalleryItem = new CustomGalleryItem();
                            customGalleryItem.id = "";
                            customGalleryItem.fileName = "";
                            customGalleryItem.sdcardPath = attr2;
                            customGalleryItem.mimeType = FileUtility.getMimeType(attr2);
                            customGalleryItem.isSeleted = true;
                            // GIF details are keyed by the row's position.
                            if (hashMap.containsKey("FETCH" + elementsByClass2.indexOf(element))) {
                                customGalleryItem.attachmemt = (Attachment) hashMap.get("FETCH" + elementsByClass2.indexOf(element));
                                // Status 1 marks an attachment taken from existing content rather
                                // than a new upload.
                                customGalleryItem.attachmemt.status = 1;
                                // The whole row's HTML is stored on the attachment so the row can
                                // be written back unchanged.
                                customGalleryItem.attachmemt.attachmentDetails.put("divDetails", element.toString());
                                customGalleryItem.uri = String.valueOf(customGalleryItem.attachmemt.attachmentDetails.get("hiddenTagInfo"));
                            }
                            // GIFs go only to attachmentItems, while images, audio and video are
                            // added to both galleryItems and selectedProjects.
                            this.attachmentItems.add(customGalleryItem);
                        }
                        else {
                            // The href is expected to contain "id="; without it, index 1 is out of
                            // bounds and this throws. The part after the first "id=" is the
                            // attachment key looked up in the hidden-tag map.
                            String str2 = attr2.split("id=")[1];
                            String attr3 = element2.getElementsByTag("a").attr("title");
                            String attr4 = element2.getElementsByTag("a").select("img[src]").attr("src");
                            CustomGalleryItem customGalleryItem2 = new CustomGalleryItem();
                            customGalleryItem2.id = str2;
                            customGalleryItem2.fileName = attr3;
                            customGalleryItem2.sdcardPath = attr4;
                            customGalleryItem2.mimeType = FileUtility.getMimeType(attr3);
                            customGalleryItem2.isSeleted = true;
                            if (hashMap.containsKey(str2)) {
                                customGalleryItem2.attachmemt = (Attachment) hashMap.get(str2);
                                customGalleryItem2.attachmemt.status = 1;
                                customGalleryItem2.attachmemt.attachmentDetails.put("divDetails", element.toString());
                            }
                            this.galleryItems.add(customGalleryItem2);
                            this.selectedProjects.add(customGalleryItem2);
                        }
                    }
                }
                Elements elementsByClass4 = element.getElementsByClass("ps-column ps-column-view ps_column_audio ps-6-column");
                if (!elementsByClass4.isEmpty()) {
                    hideRichTextBar();
                    this.templatename = getString(R.string.audio);
                    Iterator it3 = elementsByClass4.iterator();
                    while (it3.hasNext()) {
                        Element element3 = (Element) it3.next();
                        String attr5 = element3.select("img[src]").attr("data-video-url");
                        String str3 = null;
                        try {
                            // A missing or malformed data-video-info leaves the id null; the item
                            // is still added, but a null key gets no hidden-tag attachment.
                            str3 = new JSONObject(element3.select("img[src]").attr("data-video-info")).getString("id");
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CustomGalleryItem customGalleryItem3 = new CustomGalleryItem();
                        customGalleryItem3.id = str3;
                        customGalleryItem3.fileName = "";
                        customGalleryItem3.sdcardPath = attr5;
                        customGalleryItem3.mimeType = "audio";
                        customGalleryItem3.isSeleted = true;
                        if (hashMap.containsKey(str3)) {
                            customGalleryItem3.attachmemt = (Attachment) hashMap.get(str3);
                            customGalleryItem3.attachmemt.status = 1;
                            customGalleryItem3.attachmemt.attachmentDetails.put("divDetails", element.toString());
                        }
                        this.galleryItems.add(customGalleryItem3);
                        this.selectedProjects.add(customGalleryItem3);
                    }
                }
                Elements elementsByClass5 = element.getElementsByClass("ps-column ps-column-view ps_column_video ps-6-column");
                if (!elementsByClass5.isEmpty()) {
                    hideRichTextBar();
                    this.templatename = getString(R.string.video);
                    Iterator it4 = elementsByClass5.iterator();
                    while (it4.hasNext()) {
                        Element element4 = (Element) it4.next();
                        String attr6 = element4.select("img[src]").attr("data-video-url");
                        String attr7 = element4.select("img[src]").attr("data-video-info");
                        element4.select("img[src]").attr("src");
                        String str4 = null;
                        try {
                            // As with audio, a parse failure leaves the id null and the item is
                            // kept without attachment details.
                            str4 = new JSONObject(attr7).getString("id");
                        }
                        catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        CustomGalleryItem customGalleryItem4 = new CustomGalleryItem();
                        customGalleryItem4.id = str4;
                        customGalleryItem4.fileName = "";
                        customGalleryItem4.sdcardPath = attr6;
                        customGalleryItem4.mimeType = "video";
                        customGalleryItem4.isSeleted = true;
                        if (hashMap.containsKey(str4)) {
                            customGalleryItem4.attachmemt = (Attachment) hashMap.get(str4);
                            customGalleryItem4.attachmemt.status = 1;
                            customGalleryItem4.attachmemt.attachmentDetails.put("divDetails", element.toString());
                        }
                        this.galleryItems.add(customGalleryItem4);
                        this.selectedProjects.add(customGalleryItem4);
                    }
                }
            }
            // The attachment views are rebuilt once, after every row has been collected.
            refreshAttachmentViews();
            // Only the first paragraph block becomes the editable text; the media rows are
            // restored as attachment items above, not as message text.
            this.messageInput.fromHtml(Utility.decodeTags(String.valueOf(elementsByClass.get(0))));
            return;
        }
        this.messageInput.fromHtml(Utility.decodeTags(str));
    }

	public MAUploadModel maUploadModel;
	public boolean useCustomCreateNoteLogic;
	public boolean isAlertPost2 = false;
	public boolean isNotificationPending;
	public String labelTitle;
	public String labelColor;
	public ArrayList hashTagList;

	/**
	 * Builds the compose UI for a new post or a draft. teamId may be null, empty or "-1". Only a
	 * non-null teamId triggers the permission gating below, and only a real id preselects a team.
	 */
	public final void setupScreen(final String teamId) {

		ackTitle = getString(R.string.str_please_provide_your_acknowledgement);
		ackMsg =  getString(R.string.str_post_ack_content_default_message);
		findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
		findViewById(R.id.to_layout_divider).setVisibility(View.GONE);

		SharedPreferences sharedPreferences = PulsePreferencesUtility.INSTANCE.get(this);
		updateHeader(getString(isAlertPost? R.string.str_create_an_alert: R.string.str_write_a_post), true);

		setupRichTextBar(sharedPreferences);
		findViewById(R.id.richTextBar).setTag("sticky");
		activityRef.get().findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);

		messageInput.setRichTextEnabled(true);
		configureRichTextBar();

			// Team mentions and rich-text HTML output depend on the server version, so this flag
			// must be set before getMessageText is called.
			teamMentionFlag = Utility.isServerVersion13_1((Context)activityRef.get());

		if(!isAlertPost2) {
			ccLayout.setVisibility(View.GONE);
			findViewById(R.id.cc_btn).setOnClickListener(new ShareScreenClickListener(this, 3));

			showToLayout();
			findViewById(R.id.cc_plus_icon).setOnClickListener(new ShareScreenClickListener(this, 4));

		} else
			ccLayout.setVisibility(View.GONE);

		headerBar.hideDownIcon();
		guestInfoLayout.setVisibility(View.GONE);

		attachmentLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
		findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.upload_file_layout).setVisibility(View.GONE);

		// Attachments and compose state are reset before the draft or feed values are applied
		// below, so nothing from a previous compose survives.
		resetAttachments();
		resetComposeState();

		findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
		messageInput.setHint(R.string.str_write_post_hint);
		messageInput.setTag(R.string.str_write_a_post);
		EditText titleEditText = findViewById(R.id.compose_title);
		findViewById(R.id.subject_view).setVisibility(View.GONE);
		titleEditText.setHint(R.string.str_post_title_hint);
		MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleEditText);
		Utility.setEmojiFilter(messageInput);
		titleEditText.requestFocus();
		findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener)activityRef.get());
        showTeamPeopleSelector();
		final TextView selectTeamBtn = findViewById(R.id.select_people_btn);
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
							findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
							findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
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
							findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
							findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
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
				findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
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
					findViewById(R.id.autoCompleteTextView).setVisibility(View.GONE);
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
							findViewById(R.id.cc_btn).setVisibility(View.GONE);
							ccLayout.setVisibility(View.VISIBLE);
							ccLayout.setOnClickListener(null);
							findViewById(R.id.cc_plus_icon).setVisibility(View.VISIBLE);
							setupCcTeamSelector(findViewById(R.id.ccAutoCompleteTextView), findViewById(R.id.cc_title_chips));

							if(ccTeamIds != null && !ccTeamIds.isEmpty()) {
								final ChipGroup chipGroup = findViewById(R.id.cc_title_chips);
								clearCcChips();
								for( String id : ccTeamIds) {
									addTeamChip(chipGroup, id);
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
			findViewById(R.id.team_people_selector_layout).setVisibility(View.GONE);
			findViewById(R.id.chipGroupParent).setVisibility(View.GONE);

			findViewById(R.id.cc_layout).setVisibility(View.GONE);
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

			((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_follower));
			final String[] list = Utility.createOptions((Context)activityRef.get(),false);
			// The second option is preselected when more than one exists. For example, with 2
			// options index 1 is chosen, and with 1 option index 0.
			onShareTargetChanged(list.length > 1 ? 1 : 0, list);
		ideaCampId             = null;
		clearAllSelections();
		updateIdeaCampaignTitle("");
		findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
		findViewById(R.id.to_layout_divider).setVisibility(View.GONE);
	}

	public Comment selectedComment;
	public String categoryKey;
	public String userName;
	public boolean isRestore;
	public String attachmentLink;
	public ArrayList moduleIdList;
	public boolean hasRefreshFolderCalled;
	public AttachmentManager attachmentHelper;
	public boolean isShowFabTransformAnimation;
	public final ArrayList selectedEngageUsers = new ArrayList();

	// Configures the compose screen for the share mode passed in the bundle.
	public final void setupFromBundle(Bundle bundle) {
        String feedIdFromIntent, commentId, parentCommentId, data;
        int shareID = bundle.getInt(getString(R.string.share_value));
		SharedPreferences sharedPreferences = PulsePreferencesUtility.INSTANCE.get(this);
		boolean isImportDocumentFlow = sharedPreferences.getBoolean("isImportDocumentFlow", false);
		switch(shareID) {
			case 203:
				String wallFelixId = bundle.getString("felixId");
				felixId = wallFelixId;
				selectedUser = null;
				updateHeader(getString(R.string.write_on_wall_txt), false);
				attachmentLayout.setVisibility(View.GONE);
				ccLayout.setVisibility(View.GONE);
				guestInfoLayout.setVisibility(View.GONE);
				findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
				findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
				messageInput.setTag(R.string.share_on_a_colleagues_wall);
				updateGifLayout(false);
				resetComposeState();
				setupPeopleAutoComplete((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView), true,
						(ChipGroup) findViewById(R.id.inputChipGroup));
				if (wallFelixId != null) {
					setColleagueRecipient(wallFelixId);
					// The wall owner is added only if not already selected, so repeated setup does
					// not duplicate the chip.
					if (isUserUnselected(selectedUser))
						selectedUsers.add(selectedUser);
				} else {
					// Without a wall owner, the hint asks for a colleague using the configured
					// singular name.
					messageInput.setHint(getString(R.string.str_colleagues_wall_hint) + ConfigurationCache.ColleagueSingularName);
				}
				if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0)
					messageInput.setText(feed2.feedMessage);
				if (mentionPickerAdapter != null) {
					updateMentionPickerFlag();
				}
				messageInput.setAdapter(mentionPickerAdapter);
				// Once chips are shown, the autocomplete field is hidden and userName is cleared,
				// so the chips alone represent the recipient.
				if (!selectedUsers.isEmpty()) {
					ChipGroup chipGroup = (ChipGroup) findViewById(R.id.inputChipGroup);
					addMentionChips(chipGroup);
					hasChips = true;
					userName = "";
					chipGroup.findViewById(R.id.autoCompleteTextView).setVisibility(View.GONE);
				}
				break;
			case 217:
				feedIdFromIntent = bundle.getString("feedId");
				if (isFeedMissing(feedIdFromIntent)) {
					finish();
					return;
				}
				if (isProject)
					projectId = bundle.getString("projectId");
				data = bundle.getString("data");
				// Only the two entities "&gt;" and "&lt;" are unescaped. For example, "a
				// &lt;b&gt;" becomes "a <b>". Other entities are left unchanged.
				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");

				// Category "O" is edited with the poll title, and every other category with the
				// feed title.
				if (feed.category != null && feed.category.equalsIgnoreCase("O"))
					setupEditMode(data, R.string.edit_poll);
				else
					setupEditMode(data, R.string.edit_feed);

				setSingleGalleryItem(feed.gifList);

				// For "GR" and "RC" categories, the footer and GIF picker are hidden while
				// editing.
				if (feed.category != null && (feed.category.equalsIgnoreCase("GR") || feed.category.equalsIgnoreCase("RC"))) {
					findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
					findViewById(R.id.gif_layout).setVisibility(View.GONE);
				}
				break;
			case 207:
				feedId = bundle.getString("feedId");
				commentId = bundle.getString("commentId");
				// A comment on a missing feed only closes the screen when no commentId was given
				// and the call is not from the reader. Reader flows may have no cached feed and
				// still continue.
				if (commentId == null && isFeedMissing(feedId) && shouldLoadFeed(bundle, feedId)) {
					finish();
					return;
				}
				// When a commentId is given, the comment must be found under feedId or the screen
				// closes.
				if (commentId != null && isCommentMissing(feedId, commentId)) {
					finish();
					return;
				}

				data = bundle.getString("data");
				updateHeader(getString(R.string.write_comment), false);
				attachmentLayout.setVisibility(View.GONE);
				ccLayout.setVisibility(View.GONE);
				findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
				if (extras.getString("docId") != null)
					showFooter();

				if(!Engage.isGuestUser && isIdeaPost) {
					// The guest notice comes from the feed when it has guest users and default or
					// no visibility. Otherwise it comes from the project, looked up first in the
					// team cache and then in the search list.
					if(feed != null && feed.convHasGuestUsers && (feed.prjFeedVisibility == null || feed.prjFeedVisibility.equals("DEFAULT"))) {
						guestInfoLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);
						String teamName = getString(R.string.this_team);

						// Falls back to the generic "this team" text when the name is null or
						// empty.
						if(feed != null && feed.convName != null && !feed.convName.isEmpty())
							teamName = feed.convName;
						TextView messageView = guestInfoLayout.findViewById(R.id.guest_team_info_view);
						messageView.setText(String.format(getString(R.string.str_has_guest_users),teamName));
					} else {

						Project project = MATeamsCache.getProject(projectId);

						if(project == null)
							project = MATeamsCache.getProjectFromSearchList(projectId);

						if(project != null && project.hasGuestUsers) {

							guestInfoLayout.setVisibility(View.VISIBLE);
							findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);
							String teamName = getString(R.string.this_team);
							if(project.name != null && !project.name.isEmpty())
								teamName = project.name;
							TextView messageView = guestInfoLayout.findViewById(R.id.guest_team_info_view);
							messageView.setText(String.format(getString(R.string.str_has_guest_users),teamName));
						} else {
							guestInfoLayout.setVisibility(View.GONE);
						}
					}

				} else {
					guestInfoLayout.setVisibility(View.GONE);
				}

				findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
				findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
				messageInput.setTag(R.string.post_feed_comment);
				if (feed == null && !extras.getBoolean("fromReader") && selectedComment == null) {
					if (data != null && data.length() > 0) {
						messageInput.setText(data);
						messageInput.setSelection(data.length());
						Utility.linkifyTextView(messageInput, (Context) activityRef.get(), true, false, false, true);
					} else
						messageInput.setHint(R.string.str_write_comment);
				} else {
					if (selectedComment != null) {
						if (data != null && data.length() > 0) {
							messageInput.setText(data);
							messageInput.setSelection(data.length());
							Utility.linkifyTextView(messageInput, (Context) activityRef.get(), true, false, false, true);
						} else
							messageInput.setHint(R.string.str_reply_to_all);

						updateHeader(getString(R.string.write_reply), false);
						messageInput.setTag(R.string.reply);
						findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
						findViewById(R.id.adjust_space).setVisibility(View.GONE);
						resetComposeView();

					} else {
						if (feed != null && feed.category.equals("Q")) {
							updateHeader(getString(R.string.write_response), false);
							messageInput.setTag(R.string.str_respond);
							if (data != null && !data.isEmpty())
								messageInput.setText(data);
							else
								messageInput.setHint(R.string.str_write_response);
							resetComposeView();
						} else if (feed!=null && feed instanceof DirectMessage) {
							if(data!=null && !data.isEmpty()){
								messageInput.setText(data);
								messageInput.setSelection(data.length());
							} else {
								messageInput.setHint(R.string.str_reply_to_all);
							}

						}else {
							resetComposeView();
							if (data != null && !data.isEmpty()) {
								messageInput.setText(data);
								messageInput.setSelection(data.length());
								Utility.linkifyTextView(messageInput, (Context) activityRef.get(), true, false, false, true);
							} else
								messageInput.setHint(R.string.str_write_comment);

						}
						if (feed != null) {
							// Direct messages take their reply order from the configuration cache,
							// while other feeds use the app-wide comment order.
							String orderBy = isDirectMessage?ConfigurationCache.dmRepliesOrder:Engage.commentsOrder;

							if (orderBy.equalsIgnoreCase("NTO")) {
								// With "NTO" ordering the pending comment goes on top of the list.
								// If the first comment is the accepted answer it goes at index 1
								// instead, so the accepted answer stays first. With any other
								// ordering it is appended at the end.
								if (!feed.comments.isEmpty() && feed.comments.get(0).isAcceptedAnswer) {
									feed.comments.add(1, pendingComment);
								} else
									feed.comments.add(0, pendingComment);


							} else
								feed.comments.add(pendingComment);
							feedId = feed.feedId;
						}
					}
				}

				if (extras.getBoolean("fromReader")) {
					// In reader flows the pending comment is also kept in the temporary comment
					// list. This is the list the reply case later falls back to when no feed is
					// found.
					Cache.tempCommentList.add(pendingComment);
				}
				if (mentionPickerAdapter != null) {
					updateMentionPickerFlag();

					// Team mentions are turned off only for a cached team marked secret. An
					// unknown team or a public team keeps them on. Feeds without a convId keep
					// whatever flag updateMentionPickerFlag set.
					if (feed != null && feed.convId != null && !feed.convId.isEmpty()){
						Project project = MATeamsCache.getProject(feed.convId);
						if(project != null) {
							if(project.isSecret)
								mentionPickerAdapter.setTeamMentionFlag(false);
							else
								mentionPickerAdapter.setTeamMentionFlag(true);
						} else
							mentionPickerAdapter.setTeamMentionFlag(true);

					}
				}

				messageInput.setAdapter(mentionPickerAdapter);
				break;
			case 218:
				bundleFeedId = bundle.getString("feedId");
				commentId = bundle.getString("commentId");
				parentCommentId = bundle.getString("parentCommentId");
				if (parentCommentId != null) {
					// A reply is looked up through its parent: first the cached feed, then the
					// temporary feed, then the temporary comment list. It is read from the
					// parent's child list.
					feed = FeedsCache.getInstance().getFeed(bundleFeedId);
					if (feed == null)
						feed = FeedsCache.tempFeed;
					Comment parentComment;
					if (feed != null)
						parentComment = feed.getComment(parentCommentId);
					else
						parentComment = Cache.tempCommentList.getElement(parentCommentId);
					if (parentComment != null)
						selectedComment = parentComment.childCommentList.getElement(commentId);
					Objects.toString(feed);
					Objects.toString(selectedComment);
					// A reply that cannot be found closes the screen unless the call comes from
					// the reader.
					if (selectedComment == null && shouldLoadFeed(bundle, bundleFeedId)) {
						finish();
						return;
					}
				} else if (isCommentMissing(bundleFeedId, commentId) && shouldLoadFeed(bundle, bundleFeedId)) {
					finish();
					return;
				}
				setupRichTextBar(sharedPreferences);
				data = bundle.getString("data");
				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				if (selectedComment != null) {
					// A parentID other than null or "-1" marks a reply. Otherwise commentType 1 is
					// edited as an answer, and anything else as a plain comment.
					if (selectedComment.parentID != null && !selectedComment.parentID.equals("-1")) {
						setupEditMode(data, R.string.edit_reply);
					} else if (selectedComment.commentType == 1)
						setupEditMode(data, R.string.edit_answer);
					else
						setupEditMode(data, R.string.edit_comment);
					// Only runs when a comment was resolved. If the lookup failed in a reader
					// flow, the screen stays open without edit mode.
					setSingleGalleryItem(selectedComment.gifList);
				}
				break;
			case 224:
				feedIdFromIntent = bundle.getString("feedId");
				if (isFeedMissing(feedIdFromIntent)) {
					finish();
					return;
				}
				data = bundle.getString("data");
				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				setupReplyMode(data);
				break;
			case 229:
				if(isFeedMissing(bundle.getString("feedId"))) {
					finish();
					return;
				}
				data = bundle.getString("data");

				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				setupReplyMode(data);
				break;
			case 213:
				updateHeader("Doc Comment", false);
				attachmentLayout.setVisibility(View.GONE);
				ccLayout.setVisibility(View.GONE);
				guestInfoLayout.setVisibility(View.GONE);
				findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
				findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
				messageInput.setTag(R.string.str_write_comment);
				messageInput.setHint(R.string.str_write_comment);
				if (mentionPickerAdapter != null) {
					updateMentionPickerFlag();
				}
				messageInput.setAdapter(mentionPickerAdapter);
				findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
				break;
                case 230:
                    // In the import flow, the target folder is the first upload folder under the
                    // root "0" that is either CLOUD-related or named My Drive or Network Drive.
                    // The list order decides which one wins. If none match, description and
                    // draftText keep their previous values.
                    if(isImportDocumentFlow) {
                        MFolder folder = (MFolder) DocsCache.masterDocsList.get("0");
                        if(folder != null) {
                            if(folder.uploadFolders != null && folder.uploadFolders.size() > 0) {
                                for(MFolder tFolder : folder.uploadFolders) {
                                    if(tFolder.folderRel.equals("CLOUD")) {
                                        description = tFolder.name;
                                        draftText=tFolder.id;
                                        break;
                                    } else if(tFolder.name.equalsIgnoreCase("My Drive")) {
                                        draftText=tFolder.id;
                                        description="My Drive";
                                        break;
                                    } else if(tFolder.name.equalsIgnoreCase("Network Drive")) {
                                        draftText=tFolder.id;
                                        description="Network Drive";
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // An explicit folderId in the bundle takes priority and is also stored in
                        // attachmentData. Otherwise the last upload folder is used.
                        if(bundle.get("folderId") != null) {
                            draftText = bundle.getString("folderId", "");
                            attachmentData = draftText;
                            description = bundle.getString("docFolderPath", "");
                        } else {
                            // A last upload folder of "0" means the root, so the same
                            // default-folder search as the import flow is used. Any other id is
                            // used directly, with its name shown only if it is in the docs cache.
                            if(com.ms.engage.Cache.Cache.lastUploadFolderId.equals("0")) {
                                MFolder tempFolder = (MFolder) DocsCache.masterDocsList.get("0");
                                if(tempFolder != null) {
                                    if(tempFolder.uploadFolders != null && tempFolder.uploadFolders.size() > 0) {
                                        for(MFolder folder : tempFolder.uploadFolders) {
                                            if(folder.folderRel.equals("CLOUD")) {
                                                description = folder.name;
                                                draftText = folder.id;
                                                break;
                                            } else {
                                                if(folder.name.equalsIgnoreCase("My Drive")) {
                                                    draftText = folder.id;
                                                    description = "My Drive";
                                                    break;
                                                } else if(folder.name.equalsIgnoreCase("Network Drive")) {
                                                    draftText = folder.id;
                                                    description = "Network Drive";
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                draftText = com.ms.engage.Cache.Cache.lastUploadFolderId;
                                AdvancedDocument currentFolder = (MFolder) DocsCache.masterDocsList.get(com.ms.engage.Cache.Cache.lastUploadFolderId);
                                if(currentFolder != null) {
                                    description = currentFolder.name;
                                }
                            }
                            // attachmentData is "0" whenever no folderId came in the bundle.
                            attachmentData = "0";
                        }
                    }

                    if(bundle.get("captured_list") != null) {
                        // Only the first captured item is attached. The list is assumed non-empty
                        // whenever the key is present.
                        ArrayList<CustomGalleryItem> galleryItems = (ArrayList<CustomGalleryItem>) bundle.get("captured_list");
                        addAttachmentItem(galleryItems.get(0));
                    }
                    updateHeader(getString(R.string.str_upload_file_headername), false);
                    attachmentLayout.setVisibility(View.GONE);
                    guestInfoLayout.setVisibility(View.GONE);
                    findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
                    findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
                    messageInput.setHint("Enter description");
                    findViewById(R.id.upload_file_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.select_folder).setOnClickListener((View.OnClickListener)activityRef.get());
                    messageInput.setTag(R.string.actionbar_upload);
                    findViewById(R.id.select_folder).setTag("Description");
                    refreshFolderHint();
					if(mentionPickerAdapter != null) {
						updateMentionPickerFlag();
					}
					// Mentions are disabled for upload descriptions by clearing the adapter, even
					// after the flag update above.
					messageInput.setAdapter(null);
				break;
		}

    }

	public final void populateExtraProperties() {
		// Rebuilt from scratch on each call, so no keys remain from an earlier call.
		feed2.extraPropertiesMap = new LinkedHashMap<>();
		// Boolean flags are stored as "true"/"false" strings, except isAiBasedPost, which uses
		// "Y"/"N".
		feed2.extraPropertiesMap.put("isSocialAdvocacyEnabled",""+isSocialAdvocacyEnabled);
		if(isSocialAdvocacyEnabled){
			feed2.extraPropertiesMap.put("customLink", customLink);
			// A non-empty custom link marks the share as "custom_url". A null or empty link marks
			// it as "post", while the customLink key is still written.
			if (customLink != null && !customLink.isEmpty()) {
				feed2.extraPropertiesMap.put("social_advocacy_type", "custom_url");
			}else {
				feed2.extraPropertiesMap.put("social_advocacy_type", "post");
			}
		}
		feed2.extraPropertiesMap.put("isAiBasedPost",isAiBasedPost?"Y":"N");
		feed2.extraPropertiesMap.put("isAiBasedPostSummary",isAiBasedPostSummary);
		feed2.extraPropertiesMap.put("isNotifyMembersEnabled",""+isNotifyMembersEnabled);
		feed2.extraPropertiesMap.put("comment",comment);
	}

	/**
	 * Replaces the whole selection. A null or empty list clears all items but still shows the
	 * attachment area.
	 */
	public final void setAttachments(ArrayList attachmentsList) {
		selectedItems.clear();
        if(attachmentsList !=null&&attachmentsList.size()>0){
            for (Object object : attachmentsList) {
                Attachment attachment = (Attachment) object;
                File file = new File(attachment.url, attachment.name);
                CustomGalleryItem item = new CustomGalleryItem();
                // Each attachment is marked with status 1 when it is turned into a selected
                // gallery item.
                attachment.status = 1;
                item.id = attachment.id;
                item.fileName = attachment.name;
                item.fileSize = String.valueOf(attachment.size);
                item.sdcardPath = attachment.url;
                item.mimeType = FileUtility.getMimeType(file.getAbsolutePath());
                item.updatedAt = attachment.attachmentDownloadedTime;
                item.isSeleted = true;
                item.attachmemt = attachment;
                selectedItems.add(item);
            }
        }

		findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);
		// galleryItems is kept as a copy of selectedItems before the attachment views are
		// refreshed.
		galleryItems.clear();
		galleryItems.addAll(selectedItems);
		updateAttachments(galleryItems);


	}

    /**
     * Returns null when no fragment with that tag is currently attached.
     */
    public final PollSettingFragment getPollSettingFragment(){
        return (PollSettingFragment) getSupportFragmentManager().findFragmentByTag("PollSettingFragment");
    }

    public boolean shareFlag;
    public boolean postFlag;
    public boolean screenFlag;
    public SeekBar seekBar;
    public boolean dialogFlag;

    /**
     * With isAlertPost2 set, the header team choice decides the target; otherwise isTeamSelected
     * does. isBlogSettingOpen, hasPendingSchedule, isAckOptional and isAllSharePending are boxed
     * Booleans, so they must be non-null here or unboxing throws.
     */
    public final void submitShare(final String postId2ForAlert) {
        if (isAlertPost2) {
            // A team is chosen but none picked: show the settings instead of posting, clear the
            // pending flags and stop.
            if (isHeaderTeamSelected && selectedProject == null) {
                if (!isBlogSettingOpen) {
                    showBlogSettings();
                }

                if (hasPendingSchedule)
                    hasPendingSchedule = false;
                if (isAckOptional)
                    isAckOptional = false;
                if (isAllSharePending)
                    isAllSharePending = false;
                return;
            }

            // Copied so that later steps such as submitShareContent see the header's team choice.
            isTeamSelected = isHeaderTeamSelected;
            // Only an alert post with long posts allowed and no char limit or pending award goes
            // to the summary; any of the three flags otherwise sends the post at once.
            if (!isCharLimitEnforced && !isAwardPending && isAlertPost && isLongPostAllowed) {
                showPostSummary(isHeaderTeamSelected);
            } else if (isCharLimitEnforced || isAwardPending || isAlertPost) {
                sendPost(postId2ForAlert, isHeaderTeamSelected);
            } else {
                showPostSummary(isHeaderTeamSelected);
            }
        } else {
            // itemId can only be share_with_team or to_all_my_followers, so the to_everyone test
            // below never decides the branch on its own.
            final int itemId = isTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;

            if (itemId == R.string.share_with_team) {
                if (selectedProject != null) {
                    showPostSummary(true);
                } else {
                    // The toast is shown, but the pending flags below are still cleared.
                    Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
                }
                // These flags are reset whether or not a team was picked, so a later submit starts
                // clean.
                if (hasPendingSchedule)
                    hasPendingSchedule = false;

                if (isAllSharePending)
                    isAllSharePending = false;
                if (isAckOptional)
                    isAckOptional = false;

            } else if (itemId == R.string.to_everyone || itemId == R.string.to_all_my_followers) {
                // Non-team shares send at once under the same three flags; the team argument is
                // always false here.
                if (isCharLimitEnforced || isAwardPending || isAlertPost) {
                    sendPost(postId2ForAlert, false);
                } else {
                    showPostSummary(isTeamSelected);
                }
            }
        }
    }

    /**
     * This functions handles the case when the attached files are selected or removed
     */
    public final void handleUpdatedAttachments(final Intent intent) {

        final ArrayList<CustomGalleryItem> imageUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> mediaUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> audioUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> fileUploadList = new ArrayList<>();

        final ArrayList<CustomGalleryItem> mediaUploadListFinal = new ArrayList<>();
        final ArrayList<CustomGalleryItem> uploadListTemp = new ArrayList<>();
        final ArrayList<CustomGalleryItem> removedItems = new ArrayList<>();

        @SuppressWarnings("unchecked") final ArrayList<CustomGalleryItem> updatedCloudFileList = (ArrayList<CustomGalleryItem>) intent.getSerializableExtra("updated_list");
        // Prefixing "" turns a missing extra into "null", which matches none of the branches
        // below.
        final String mimeType = "" + intent.getStringExtra("mimetype");

        boolean fileArrayUpdated = false;
        String msg = "";
        String fileSizeMsg = "";
        // For template attachments the existing items are appended to the incoming list so they
        // stay in the result.
        if (fromTemplateAttachment && updatedCloudFileList != null)
            updatedCloudFileList.addAll(selectedPeople2);

        final int videoFileLimit = FileUtility.getVideoFileLimit();
        // Sorts current items into per-type lists; any oversized item is left out of every list,
        // which drops it from selectedPeople2 below, and one limit dialog is shown.
        if (!mimeType.equalsIgnoreCase("image/video") && selectedPeople2.size() > 0) {
            for (final CustomGalleryItem item : selectedPeople2) {

                if (item.mimeType.startsWith("video") && FileUtility.checkForFileSize(item.fileSize, videoFileLimit)) {
                    fileArrayUpdated = true;
                } else if (FileUtility.checkForFileSize(item.fileSize, 200)) {
                    fileArrayUpdated = true;
                } else if (item.mimeType.startsWith("video")) {
                    mediaUploadList.add(item);
                } else if (item.mimeType.startsWith("image")) {
                    imageUploadList.add(item);
                } else if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
                    audioUploadList.add(item);
                } else if (item.mimeType.startsWith("file") || item.mimeType.startsWith("text")) {
                    fileUploadList.add(item);
                }
            }
            if (fileArrayUpdated)
                KUtility.INSTANCE.showFileLimitDialog((Context) activityRef.get(), videoFileLimit, "", null);
        }
        // "image/video" is a mixed pick: new entries are added to selectedProjects, and nothing is
        // removed or rebuilt in selectedPeople2.
        if (mimeType.equalsIgnoreCase("image/video")) {
            //video
            final int videoLimit = FileUtility.getVideoFileLimit();
            boolean updated = false;
            // updatedCloudFileList must be non-null in every branch below, or the loop throws.
            for (final CustomGalleryItem item : updatedCloudFileList) {
                if (item.mimeType.startsWith("video") && FileUtility.checkForFileSize(item.fileSize, videoLimit)) {
                    updated = true;
                } else {
                    //set attachment object
                    item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                    boolean isPreSelected = false;
                    // Items are matched on sdcardPath ignoring case so an item picked again is not
                    // added twice.
                    for (final CustomGalleryItem preSelectedItem : selectedProjects) {
                        if (preSelectedItem.sdcardPath.equalsIgnoreCase(item.sdcardPath)) {
                            isPreSelected = true;
                            break;
                        }
                    }
                    if (!isPreSelected)
                        mediaUploadListFinal.add(item);

                    try {
                        // The 2 ms pause makes the next appendCurrentTimeMillis call give a new
                        // value, so each attachment gets a distinct time-based key.
                        Thread.sleep(2);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (updated)
                KUtility.INSTANCE.showFileLimitDialog((Context) activityRef.get(), videoLimit, "", null);
        } else if (mimeType.startsWith("video")) {
            //video
            boolean updated = false;
            // The old list is kept in uploadListTemp so removed items can be found by id after the
            // new list is built.
            uploadListTemp.addAll(mediaUploadList);
            mediaUploadList.clear();
            final int videoLimit = FileUtility.getVideoFileLimit();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                if (item.mimeType.startsWith("video") && FileUtility.checkForFileSize(item.fileSize, videoLimit)) {
                    updated = true;
                } else {
                    item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                    mediaUploadList.add(item);
                    try {
                        Thread.sleep(2);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (updated)
                KUtility.INSTANCE.showFileLimitDialog((Context) activityRef.get(), videoLimit, "", null);

            // If every video was over the limit, stop here and leave the current attachments as
            // they are.
            if (mediaUploadList.isEmpty())
                return;
        } else if (mimeType.startsWith("image")) {
            //images
            uploadListTemp.addAll(imageUploadList);
            imageUploadList.clear();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                // Captured images go to selectedProjects rather than the image list, so they are
                // not part of the removal check.
                if (item.isCaptured)
                    selectedProjects.add(item);
                else
                    imageUploadList.add(item);
                try {
                    Thread.sleep(2);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mimeType.startsWith("audio") || mimeType.startsWith("application")) {
            uploadListTemp.addAll(audioUploadList);
            audioUploadList.clear();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                audioUploadList.add(item);
                try {
                    Thread.sleep(2);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mimeType.startsWith("file") || mimeType.startsWith("text")) {
            //files
            boolean fileLimitReached = false;
            boolean videoLimitReached = false;
            uploadListTemp.addAll(fileUploadList);
            fileUploadList.clear();
            final StringBuilder buffer = new StringBuilder();
            final StringBuilder videoNames = new StringBuilder();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                // Videos picked as files are checked against the fixed 200 limit; other files use
                // checkForFileSize's own default.
                if (FileUtility.isVideo(FileUtility.getFileExtention(item.sdcardPath))) {
                    if (FileUtility.checkForFileSize(item.fileSize, 200)) {
                        videoLimitReached = true;
                        // Names are joined with a trailing comma that the message code below trims
                        // with length() - 1.
                        videoNames.append(item.fileName).append(",");
                    } else {
                        item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                        fileUploadList.add(item);
                        try {
                            Thread.sleep(2);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (FileUtility.checkForFileSize(item.fileSize)) {
                    fileLimitReached = true;
                    buffer.append(item.fileName).append(",");
                } else {
                    item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                    fileUploadList.add(item);
                    try {
                        Thread.sleep(2);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (fileLimitReached || videoLimitReached) {
                msg = "";
                fileSizeMsg = "";
                if (videoLimitReached) {
                    msg = videoNames.substring(0, videoNames.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200") + "\n";
                }

                if (fileLimitReached) {
                    fileSizeMsg = buffer.substring(0, buffer.length() - 1) + " " + getString(R.string.error_in_uploading_large_file);
                }
                // Both messages go to mHandler in one message with what = -1; the dialog is shown
                // there, not on this call.
                Message message = mHandler.obtainMessage(-1, 1, 1, msg + fileSizeMsg);
                mHandler.sendMessage(message);
            }

            // If nothing in this category passed the limits, return before any list is changed.
            if (fileUploadList.isEmpty())
                return;
        }

        // To find removed items
        if (mimeType.equalsIgnoreCase("image/video")) {
            if (mediaUploadListFinal.size() > 0)
                selectedProjects.addAll(mediaUploadListFinal);
        } else {
            ArrayList<CustomGalleryItem> currentList = null;
            if (mimeType.startsWith("video")) {
                currentList = mediaUploadList;
            } else if (mimeType.startsWith("image")) {
                currentList = imageUploadList;
            } else if (mimeType.startsWith("audio") || mimeType.startsWith("application")) {
                currentList = audioUploadList;
            } else if (mimeType.startsWith("file") || mimeType.startsWith("text")) {
                currentList = fileUploadList;
            }
            if (currentList != null) {
                for (final CustomGalleryItem item : uploadListTemp) {
                    boolean isItemExists = false;
                    for (final CustomGalleryItem uploadItem : currentList) {
                        // Items that remain keep their old attachment object, so a re-selected
                        // item is not treated as new; items missing by id are queued for removal.
                        if (item.id.equals(uploadItem.id)) {
                            isItemExists = true;
                            uploadItem.attachmemt = item.attachmemt;
                            break;
                        }
                    }
                    if (!isItemExists)
                        removedItems.add(item);
                }
            }
            // Rebuilt in the fixed order video, image, audio, file, before the time sort below.
            selectedPeople2.clear();
            if (mediaUploadList.size() > 0)
                selectedPeople2.addAll(mediaUploadList);
            if (imageUploadList.size() > 0)
                selectedPeople2.addAll(imageUploadList);
            if (audioUploadList.size() > 0)
                selectedPeople2.addAll(audioUploadList);
            if (fileUploadList.size() > 0)
                selectedPeople2.addAll(fileUploadList);
        }

        //Sort list based on latest date updated
        final ArrayList<CustomGalleryItem> temp = new ArrayList<>();
        if (selectedProjects.size() > 0)
            temp.addAll(selectedProjects);
        if (selectedItems.size() > 0)
            temp.addAll(selectedItems);
        temp.addAll(selectedPeople2);

        // The sort sets the display order; the order of adding to temp only matters for equal
        // times.
        Cache.getInstance().sortListByUpdatedTime(temp);

        galleryItems.clear();
        galleryItems.addAll(temp);
        if (mimeType.equalsIgnoreCase("image/video")) {
            updateAttachments(selectedProjects);
        } else if (mimeType.startsWith("video")) {
            updateAttachments(mediaUploadList);
        } else if (mimeType.startsWith("image")) {
            updateAttachments(imageUploadList);
        } else if (mimeType.startsWith("audio") || mimeType.startsWith("application")) {
            updateAttachments(audioUploadList);
        } else if (mimeType.startsWith("file")) {
            updateAttachments(fileUploadList);
        }

        // Set before removal, so the count already leaves out removed items.
        Cache.SELECTED_ATTACHMENT_COUNT = galleryItems.size();
        //handling of removal functionality
        if (removedItems.size() > 0) {
            removeAttachments(removedItems);
        }
    }

    public final void submitShareContent() {
        final String description = UiUtility.getTextFromSpan(messageInput.getText());

        // Team posts need at least one project id; a null or empty projectIds shows a toast and
        // sends nothing.
        if (isTeamSelected) {
            if (projectIds != null && !projectIds.isEmpty()) {
                sendPollFeed(description, true);
            } else {
                Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
            }
        } else {
            sendPollFeed(description, false);
        }
    }

    /**
     * Adds one item to selectedProjects, keeping the grouping video, image, audio, file; any other
     * type except "dummy" goes in the file group.
     */
    public final void addAttachmentItem(final CustomGalleryItem item) {

        final ArrayList<CustomGalleryItem> imageUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> mediaUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> audioUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> fileUploadList = new ArrayList<>();

        // The equalsIgnoreCase checks also catch bare type names written in another case, which
        // startsWith would miss.
        if (!selectedProjects.isEmpty()) {
            for (final CustomGalleryItem galleryItem : selectedProjects) {
                if (galleryItem.mimeType.startsWith("video") || galleryItem.mimeType.equalsIgnoreCase("video")) {
                    mediaUploadList.add(galleryItem);
                } else if (galleryItem.mimeType.startsWith("image") || galleryItem.mimeType.equalsIgnoreCase("image")) {
                    imageUploadList.add(galleryItem);
                } else if (galleryItem.mimeType.startsWith("audio") || galleryItem.mimeType.equalsIgnoreCase("audio") || galleryItem.mimeType.startsWith("application")) {
                    audioUploadList.add(galleryItem);
                } else if (galleryItem.mimeType.startsWith("file") || galleryItem.mimeType.equalsIgnoreCase("file") || galleryItem.mimeType.startsWith("text") || galleryItem.mimeType.equalsIgnoreCase("text")) {
                    fileUploadList.add(galleryItem);
                }
            }
        }

        if (item.mimeType.startsWith("video")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            mediaUploadList.add(item);
        } else if (item.mimeType.startsWith("image")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            imageUploadList.add(item);
        } else if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            audioUploadList.add(item);
        } else if (item.mimeType.startsWith("file") || item.mimeType.startsWith("text")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            fileUploadList.add(item);
        } else if (!item.mimeType.equalsIgnoreCase("dummy")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            fileUploadList.add(item);
        }
        // Cleared and refilled so selectedProjects stays grouped by type.
        selectedProjects.clear();

        if (!mediaUploadList.isEmpty()) {
            selectedProjects.addAll(mediaUploadList);
        }
        if (!imageUploadList.isEmpty()) {
            selectedProjects.addAll(imageUploadList);
        }
        if (!audioUploadList.isEmpty()) {
            selectedProjects.addAll(audioUploadList);
        }
        if (!fileUploadList.isEmpty()) {
            selectedProjects.addAll(fileUploadList);
        }
        //Sort list based on latest date updated
        final ArrayList<CustomGalleryItem> temp = new ArrayList<>();
        if (selectedPeople2.size() > 0)
            temp.addAll(selectedPeople2);
        if (selectedItems.size() > 0)
            temp.addAll(selectedItems);
        temp.addAll(selectedProjects);
        Cache.getInstance().sortListByUpdatedTime(temp);
        galleryItems.clear();
        galleryItems.addAll(temp);

        Cache.SELECTED_ATTACHMENT_COUNT = galleryItems.size();
        // Only local files still need to be picked up for upload
        if (item.attachmemt.url.startsWith("http")) {
            return;
        }
        addPickedItem(item);
    }

	public int currentState;
	public int pendingCount;
	public boolean isPending;

	/**
	 * Updates the compose screen when the user picks a share target, such as team, everyone or all
	 * followers. It toggles the CC, guest and idea-campaign rows and clears team selections for
	 * the non-team targets.
	 */
	public final void onShareTargetChanged(int selectedIndex, String[] teamIcons)
	{
		// Any saved state belongs to the previous target and is discarded before the new one is
		// applied.
		savedState = null;

		// Matching is by display text: an entry counts as a team target only if it equals "In
		// Team" or the share-with format for the team label, so the strings here must match those
		// used to build teamIcons. selectedIndex must be within teamIcons, since only the length
		// is checked against zero.
		if ((AppManager.isMangoGroups || AppManager.isMangoProjects || AppManager.isMangoDepartments)
				&& teamIcons.length > 0 && (teamIcons[selectedIndex].equals(getString(R.string.str_In) + " " + getString(R.string.team_txt)) || teamIcons[selectedIndex].equals(getString(R.string.share_with_format, getString(R.string.team_txt)))))
		{
			guestInfoLayout.setVisibility(View.GONE);
			if (postType != null && postType.equals(getString(R.string.str_write_a_post)))
			{
				if (mentionPickerAdapter != null)
					mentionPickerAdapter.setTeamMentionFlag(false);
				if (canShowCc)
				{
					ccLayout.setVisibility(View.VISIBLE);
					ccEmptyText.setTag(R.string.share_with_team);
				}
				// On servers reported as 13.1 the CC row stays hidden even when canShowCc made it
				// visible just above.
				if (Utility.isServerVersion13_1((Context) activityRef.get()))
					ccLayout.setVisibility(View.GONE);
			} else if (postType != null && postType.equals(getString(R.string.str_greeting))) {
				if (mentionPickerAdapter != null)
					updateMentionPickerFlag();
			} else if (mentionPickerAdapter != null) {
				updateMentionPickerFlag();
			}
		} else if (teamIcons.length > 0 && (teamIcons[selectedIndex].equals(getString(R.string.to_everyone)) || teamIcons[selectedIndex].equals(getString(R.string.share_with_format, getString(R.string.everyone)))))
		{
			ccLayout.setVisibility(View.GONE);
			guestInfoLayout.setVisibility(View.GONE);
			// Choosing everyone drops any chosen teams: the local id list, the shared
			// Cache.selectedProjects and projectId are all reset.
			projectIds = new ArrayList();
			Cache.selectedProjects.clear();
			projectId = null;
			if (mentionPickerAdapter != null)
			{
				mentionPickerAdapter.setTeamMentionFlag(false);
			}
		} else if (teamIcons.length > 0 && teamIcons[selectedIndex].equals(getString(R.string.to_all_my_followers)))
		{
			ccLayout.setVisibility(View.GONE);
			guestInfoLayout.setVisibility(View.GONE);
			Cache.selectedProjects.clear();
			projectIds = new ArrayList();
			if (postType!=null&&postType.equals(getString(R.string.share_an_update)))
			{
				String trim = getString(R.string.share_with)+":";
				TextView teamTxtView = findViewById(R.id.to_text_view);
				teamTxtView.setText(trim);
			}
			projectId = null;
			if (mentionPickerAdapter != null)
			{
				mentionPickerAdapter.setTeamMentionFlag(false);
			}
			int viewTag = Utility.getViewTag(messageInput);
			if (isIdeaPost && viewTag == R.string.post_an_idea &&
					ConfigurationCache.enableIdeaCampaigns)
			{
				findViewById(R.id.title_layout_idea).setVisibility(View.VISIBLE);
				findViewById(R.id.title_layout_idea).setOnClickListener((View.OnClickListener)activityRef.get());
				hasIdeaCampaigns = true;
				if (ideaCampId != null) {
					updateIdeaCampaignTitle(ideaCampId);
					findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);
				} else {
					MModelVector<IdeaCampaign> ideaCampaignsForShare = Cache.getIdeaCampaignsForShare();

					// A second pass after the list has been requested and fetched fills the title
					// from the cache instead of sending another request.
					if (campaignListRequested
							&& Cache.isIdeaCampaignListFetched) {
						hasIdeaCampaigns = true;
						findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);

						updateIdeaCampaignTitle(ideaCampaignsForShare, false);
					} else {
						campaignListRequested = true;
						// Set from the cached campaigns before the fetch returns, so it reflects
						// the last known list and may change once the response arrives.
						hasIdeaCampaigns = !ideaCampaignsForShare.isEmpty();
						// Update Title View as Default
						String title = getString(R.string.select_str) + " " + getString(R.string.str_idea_campaign);
						((TextView) findViewById(R.id.action_title_idea)).setText(title);
						findViewById(R.id.action_title_idea).setTag(R.string.post_an_idea);
						// Send Fetch Campaign Request
						int unitListItem = Cache.ideaCampaignList.size();
						// Asks for at least 20 campaigns, or more when the cached list is already
						// larger, so a refetch never returns fewer rows than are held.
						if (unitListItem < 20) {
							unitListItem = 20;
						}
						// The campaign fetch only goes out when no project is chosen; with a
						// project set the title shows the default text and the loader is not
						// started.
						if (projectId == null || projectId.isEmpty()) {
							headerBar.showProgressLoaderInUI();
							RequestUtility.sendGetIdeaCampaignRequestLite((ICacheModifiedListener) activityRef.get(), 0, unitListItem, true, projectId);
						}
					}
				}
			} else {
				findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
				findViewById(R.id.title_layout_idea).setOnClickListener(null);
			}
		}
		
		// Stored only after the branches run, so code inside them still sees the previous index in
		// this.selectedIndex.
		this.selectedIndex = selectedIndex;
		
		if (postType != null && postType.equals(getString(R.string.share_an_update)))
		{
			messageInput.setHint(R.string.enter_your_update_here);
		}
	}
	/**
	 * Shows a dialog for one picked attachment with its name, size and type icon, plus view,
	 * remove and done actions. The dialog is kept in the dialog field, replacing any earlier one.
	 */
	public final void showAttachmentDialog(CustomGalleryItem customGalleryItem)
	{
		dialog = new Dialog((Context) activityRef.get());
		dialog.setTitle(getString(R.string.str_attachment));
		dialog.setContentView(R.layout.attachment_view_dialog_layout);
		String fileName = customGalleryItem.fileName;
		// Strips only the last extension: "report.final.pdf" shows as "report.final", and a name
		// with no dot is kept whole.
		fileName = fileName.substring(0, fileName.lastIndexOf(".") == -1 ? customGalleryItem.fileName.length() : customGalleryItem.fileName.lastIndexOf("."));
		((TextView) dialog.findViewById(R.id.msg_txt)).setText(fileName);
		
		dialog.findViewById(R.id.date_txt).setVisibility(View.GONE);
		
		((TextView) dialog.findViewById(R.id.size_txt)).setText(FileUtility.getFileSizeUI(customGalleryItem.fileSize));
		((ImageView) dialog.findViewById(R.id.profile_img)).setImageResource(FileUtility.getImageForExtension(customGalleryItem.sdcardPath));
		
		// Codes 1, 2 and 3 tell the shared listener which button was pressed: view, remove or
		// done.
		dialog.findViewById(R.id.view_btn_id).setOnClickListener(new AttachmentActionListener(this,customGalleryItem,1));
		dialog.findViewById(R.id.remove_btn_id).setOnClickListener(new AttachmentActionListener(this,customGalleryItem,2));
		dialog.findViewById(R.id.done_btn_id).setOnClickListener(new AttachmentActionListener(this,customGalleryItem,3));
		
		dialog.show();
		// Attached after show(), when the dialog's content view exists.
		dialog.findViewById(R.id.msg_txt).setOnFocusChangeListener(new FocusChangeListener(this,8));
	}

    public Comment parentComment;
    public AppCompatDialog dialog2;
    public String selectPeople = "";
    public String stringFlag = null;
    public ArrayList selectedCoreValues;
    public boolean isRichFlag;
    public boolean isMentionFlag;
    public boolean hasPendingChanges;
    public boolean showCommunityPermission;
    public int contentWidth;
    public boolean fromShareIntent;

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
                    // setupAwardMode starts in team mode; the people choice picks colleagues.
                    resetToColleagueMode();
                } else if (postType.equals(getString(R.string.str_greeting))) {
                    clearAwardSelection();
                    showGreetingMode("-1");
                    // showGreetingMode starts in team mode; the people choice picks colleagues.
                    resetToColleagueMode();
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
        } else if (v.getId() == R.id.action_btn || (v.getId() == R.id.image_action_btn && !(v instanceof TextAwesome))) {
            // The header's text buttons (next, send, publish: MAToolBar gives them the action_btn
            // id, its icons image_action_btn) act here.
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
                        sendEditedFeed();
                    }
                }
            } else if (viewTag == R.string.edit_comment || viewTag == R.string.edit_answer
                    || viewTag == R.string.edit_reply) {
                saveEditedComment();
            } else if (viewTag == R.string.post_feed_reply) {
                sendReply();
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
                            Utility.getFelixID((Context) activityRef.get()), getMyUserImageUrl(), false, 0, false, pendingComment);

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
                            Utility.getFelixID((Context) activityRef.get()), getMyUserImageUrl(), false, 0, false, pendingComment);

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
                    showPollSettings();
                } else {
                    if ((selectedPeople2.size() > 0 || selectedProjects.size() > 0) &&
                            !checkProjectUploadAccess()) {
                        return;
                    }
                    submitShareContent();
                }
            } else if (viewTag == R.string.edit_poll) {
                if (((Integer) v.getTag()).intValue() == R.string.str_next) {
                    showPollSettings();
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
                    sendRecognitionRequest(false);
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
                removeAttachment(galleryItems.get((Integer) v.getTag()));
            }

        } else if (v.getId() == R.id.att_status) {
            CustomGalleryItem item = galleryItems.get((Integer) v.getTag());
            // Status -1 resets a failed attachment before the retry adds it again as a picked
            // item.
            item.attachmemt.status = -1;
            Utility.retryUploadFailedAttachment(item, (LinearLayout) findViewById(R.id.container_layout));
            addPickedItem(item);
        } else if (v.getId() == R.id.imgView || v.getId() == R.id.item_info) {
            CustomGalleryItem item = galleryItems.get((Integer) v.getTag());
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

	public String sourceId;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // The last fragment in the manager's list is treated as the topmost one. It stays null
            // when no fragment is attached, so neither instanceof branch matches.
            Fragment fragment=null;
            if(!getSupportFragmentManager().getFragments().isEmpty()) {
                fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size()-1);
            }
            // Back closes the innermost open layer first: the tagged settings panel, then the top
            // fragment, then review or wiki or delivery steps, and only then the post itself.
            if (findViewById(R.id.blog_setting_container).getVisibility()==View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null && findViewById(R.id.blog_setting_container).getTag().equals(getString(R.string.shared_notes)))
            {
                resetNoteSettings();
                return true;
            }else if(findViewById(R.id.blog_setting_container).getVisibility()==View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null){
                // Any other tag on the visible settings container is passed through as the name of
                // the panel to hide.
                handleNavigationAction(""+findViewById(R.id.blog_setting_container).getTag());
                return true;
            }
           else if(fragment instanceof BlogSettingFragment)
            {
                // A draft opened from post detail leaves the screen directly. RESULT_OK is set
                // only when no feature is pending.
                if(isDraftPost && fromPostDetail) {
                    isActivityPerformed = true;
                    savedState = null;
                    // hasPendingFeature is a Boolean, so it must be non-null here. The same
                    // applies to fromPostDetail and isReviewShown.
                    if (!hasPendingFeature) {
                        setResult(RESULT_OK, new Intent());
                    }
                    finish();
                }else {
                    closeBlogSettings((BlogSettingFragment) fragment);
                    return true;
                }
            }else if(fragment instanceof PostSummaryFragment){
                    // The header title goes back to the compose title that matches the mode: a new
                    // post when there is no postId and it is not a draft, otherwise an edit.
                    if ((postId == null || postId.isEmpty()) && !isDraftPost) {
                        headerBar.setActivityName(getString(R.string.str_write_a_post), (AppCompatActivity) activityRef.get(), true);
                    } else {
                        headerBar.setActivityName(getString(R.string.str_edit_post), (AppCompatActivity) activityRef.get(), true);
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    return true;
            }else if(extras.containsKey("subject")){
                isActivityPerformed = true;
                savedState = null;
                finish();
            }else if (isReviewShown) {
                    isReviewShown = false;
                    updateHeader(getString(R.string.str_write_a_post), true);
                    showBlogSettings();
                    return true;
                }else if(isEditing && postType != null && postType.equals(getString(R.string.create_a_wiki)) && !isCompanyPostSelected)
                {
                    showCreateWikiScreen();
                    return true;
                } else if(isDeliveryModePending){
                    validateDeliveryMode();
                    return true;
                }
			if(mMenuDrawer != null)
			{
				final int drawerState = mMenuDrawer.getDrawerState();
				// In drawer states 8 and 4, Back only closes the menu and leaves the compose
				// screen open.
				if (drawerState == 8 || drawerState == 4)
				{
					mMenuDrawer.closeMenu();
					return true;
				}
				
				// When the screen was opened from side navigation, the stored landing page index
				// is restored as the selected and active screen before leaving.
				if(getIntent().hasExtra("from_side_navigation"))
				{
					int landingPage = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
					MenuDrawer.setSelectedIndex(landingPage);
					
					Utility.setActiveScreenPosition((Context) activityRef.get(), landingPage);
				}
				String comment = messageInput.getText().toString();
				// The post is discarded without prompting only when there are no gallery items and
				// the message is empty. Otherwise the user must confirm in a dialog.
				if (galleryItems.size() <=0 && comment.length()<=0)
				{
                    discardEditedPost();
					savedState = null;
					clearSelectionAndFinish();
					return true;                	
				}else
				{
					showDiscardDialog();
					return true;
				}
			}else
			{
				// Without a drawer, the check is the same, but this path finishes directly and
				// clears the shared hashtag selection itself.
				String comment = messageInput.getText().toString();
				if (galleryItems.size() <=0 && comment.length()<=0)
		        {
                    discardEditedPost();
					isActivityPerformed = true;
					savedState = null;
					Cache.selectedHashTagsForCompose.clear();
					finish();
					return true;
				} else
				{
					showDiscardDialog();
					return true;
				}
				
			}				
		}

		return super.onKeyDown(keyCode, event);
    }

    public boolean isSubmitted;
    public Boolean isRequestPending;
    public boolean isPopupShown;


    /**
     * Results are dispatched on requestCode only when resultCode is RESULT_OK. A cancel finishes
     * the screen only when it was launched with an "action" extra. Result code 501 is handled only
     * for request 100. The pending intent is cleared first, so only a case 8 result from a launch
     * with launchRequestCode 230 leaves one stored.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        intent = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6: {
                    if ((data != null)) {
                        ArrayList<CustomGalleryItem> capturedFiles =
                                new ArrayList<>((ArrayList<CustomGalleryItem>) data.getSerializableExtra("updated_list"));
                        findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);

                        // A story holds a single attachment, so previous items are removed before
                        // the new one is added.
                        if (isShareStory) {
                            clearAttachments();
                        }
                        hasAttachments = true;
                        // Only the first returned item is attached.
                        addAttachmentItem(capturedFiles.get(0));
                    }
                    break;
                }

                case 8: {
                    if (resultCode == RESULT_OK) {
                        // Keep the result to be handled later
                        if (launchRequestCode == 230) {
                            intent = data;
                            break;
                        }
                        if (data != null) {
                            // A single captured item is attached directly. Any other result is
                            // parsed from the intent by addAttachmentFromIntent.
                            if (data.hasExtra("captured_item")) {
                                CustomGalleryItem capturedItem = (CustomGalleryItem) data.getSerializableExtra("captured_item");
                                if (isShareStory) {
                                    clearAttachments();
                                }
                                addAttachmentItem(capturedItem);
                                hasAttachments = true;
                                updateActionButtonState();
                                break;
                            }
                            if (isShareStory) {
                                clearAttachments();
                            }
                            handleUpdatedAttachments(data);
                            hasAttachments = true;
                            updateActionButtonState();
                        }
                    }
                    break;
                }

                case 109: {
                    Bundle bundle = data.getExtras();
                    selectedCoreValues = bundle.getParcelableArrayList("selectedCoreValues");
                    if (selectedCoreValues != null) {
                        FlowLayout coreValueLayout = findViewById(R.id.flowlayout_core_value);
                        coreValueLayout.removeAllViews();
                        UiUtility.showCoreValues(selectedCoreValues, coreValueLayout, true, false, null);
                    }
                    break;
                }

                case 10: {
                    if ((data != null)) {
                        ArrayList<CustomGalleryItem> capturedFiles = new ArrayList<>((ArrayList<CustomGalleryItem>) data.getSerializableExtra("captured_list"));
                        // The first GIF is recorded in the recent list using its local path and
                        // small URL.
                        Utility.addGifUrlToRecent((Context) activityRef.get(), capturedFiles.get(0).sdcardPath, capturedFiles.get(0).gifSmallUrl);
                        if (isShareStory) {
                            clearAttachments();
                        }
                        hasAttachments = true;
                        updateActionButtonState();
                        // When attaching onto a template, new items are appended. Otherwise the
                        // returned list replaces all current attachments.
                        if (fromTemplateAttachment || templatename != null) {
                            attachmentItems.addAll(capturedFiles);
                        } else {
                            attachmentItems = capturedFiles;
                        }
                        refreshAttachmentViews();
                        capturedFiles.toString();
                    }
                    break;
                }

                case 42: {
                    Bundle bundle = data.getExtras();
                    ArrayList<String> colleagueIds = bundle.getStringArrayList("data");
                    // Both the local list and the shared compose cache are cleared first, so the
                    // returned ids become the full selection.
                    selectedUsers.clear();
                    Cache.selectedComposeUsers.clear();
                    if (colleagueIds != null) {
                        for (String cId : colleagueIds) {
                            // Each id is resolved through the colleague cache, and whatever the
                            // cache returns is added as is.
                            EngageUser colleague = MAColleaguesCache.getColleague(cId);
                            selectedUsers.add(colleague);
                        }
                        updateInputChips(colleagueIds);
                    }
                    break;
                }

                case 231: {
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().get("ideaCampId") != null) {
                            ideaCampId = (String) data.getExtras().get("ideaCampId");
                        }
                        updateIdeaCampaignTitle(ideaCampId);
                    }
                    break;
                }
                case 225: {
                    // In award mode with unsaved edits, the returned extras go through
                    // applyBundleArguments instead of the project-picking path below.
                    if (isAwardMode && isDirty) {
                        applyBundleArguments(data.getExtras());
                    } else {
                        Bundle bundle = data.getExtras();
                        projectIds = bundle.getStringArrayList("data");
                        if ((projectIds != null) && (projectIds.size() > 0)) {
                            String cId = projectIds.get(0);

                            // If the first returned id equals the current projectId, the selection
                            // is reassigned only when more than one id came back. The result is
                            // still the same id, so a single unchanged pick leaves projectId as it
                            // was.
                            if (cId.equalsIgnoreCase(projectId)) {
                                if ((projectIds != null) && (projectIds.size() > 1)) {
                                    projectId = cId;
                                }
                            } else {
                                projectId = cId;
                            }
                        } else {
                            // An empty or missing list clears the project to an empty string, not
                            // null. The calls below then receive "" rather than a stale id.
                            projectId = "";
                        }
                        applyProjectSelection(projectId);
                        // Choosing a project resets the idea campaign, so a campaign from the
                        // previous project is never carried over.
                        ideaCampId = null;
                        updateIdeaCampaignTitle("");
                        findViewById(R.id.autoCompleteTextView).requestFocus();
                        if (isAwardMode || isGreeting) {
                            refreshRecipientChips();
                        }
                    }
                    break;
                }

                case 203: {
                    ArrayList<String> busGroups = data.getExtras().getStringArrayList("data");
                    if ((busGroups != null) && (busGroups.size() > 0)) {
                        String cId = busGroups.get(0);
                        // Only the first returned group is used. An empty result clears felixId.
                        felixId = cId;
                    } else {
                        felixId = null;
                    }

                    // In award mode the group is not applied to the compose target.
                    if (!isAwardMode)
                        setColleagueRecipient(felixId);

                    // Selected users are gathered only when a shared selection map exists.
                    if (Cache.selectionMap != null) {
                        collectSelectedUsers();
                    }
                    if (isAwardMode || isGreeting || isAttachmentEnabled) {
                        refreshRecipientChips();
                    }
                    break;
                }
                case 112: {
                    ArrayList<String> colleagueIds = new ArrayList<>();
                    Bundle b = new Bundle();
                    if ((data != null) && (data.getExtras() != null) && (data.getExtras().getStringArrayList("data") != null)) {
                        colleagueIds = data.getExtras().getStringArrayList("data");
                    }
                    // The chosen colleagues are wrapped as a specific-member selection with
                    // allMember false. A missing list becomes an empty list, never null.
                    b.putBoolean("allMember", false);
                    b.putBoolean("specificMember", true);
                    b.putStringArrayList("data", colleagueIds);
                    // The specific-member bundle is applied only in award mode with unsaved edits.
                    // In every other state this result builds the bundle and discards it.
                    if (isAwardMode && isDirty) {
                        applyBundleArguments(b);
                    }
                    break;
                }
                case ALERT_PREVIEW: {
                    // This result only marks the outstanding request as finished.
                    isRequestPending = Boolean.FALSE;
                    break;
                }
                case 9: {
                    if (data != null && data.getExtras() != null) {
                        Bundle b = data.getExtras();
                        // The whole returned bundle is kept so the options screen can be reopened
                        // with these values.
                        savedState = b;
                        commentsEnabled = b.getBoolean(Constants.COMMENT_ENABLE);
                        mustRead = b.getBoolean(Constants.MUST_READ);
                        mustReadAckOption = b.getString(Constants.MUST_READ_OPT);
                        announcement = b.getBoolean(Constants.ANNOUNCEMENT);
                        expireOn = b.getString(Constants.EXPIRE_ON);
                        // Any non-empty value other than "NEVER" (case ignored) counts as a custom
                        // expiry "C". Empty, null or NEVER give "N".
                        if (expireOn != null && expireOn.length() > 0) {
                            if (expireOn.equalsIgnoreCase("NEVER")) {
                                expireOption = "N";
                            } else {
                                expireOption = "C";
                            }
                        } else {
                            expireOption = "N";
                        }
                    }
                    break;
                }
                case 108: {
                    messageInput.setVisibility(View.VISIBLE);
                    String subCatTitle = data.getExtras().getString("selAward");
                    draftSubtitle = data.getExtras().getString("selCatAward");
                    if(isGreeting){
                        // Greeting descriptions are hidden when empty recipients are allowed or
                        // the configuration forbids editing them.
                        if (allowEmptyRecipients || !ConfigurationCache.isGreetingDescriptionEditable) messageInput.setVisibility(View.GONE);
                        // Greetings look up the subcategory in the greeting list and awards in the
                        // award list, keyed by category title then subcategory title. A missing
                        // subcategory leaves awardSubCategory null and skips the card below.
                        awardSubCategory = Cache.greetingCategoryList.getElement(draftSubtitle).subAwards.getElement(subCatTitle);
                    }else {
                        awardSubCategory = Cache.awardCategoryList.getElement(draftSubtitle).subAwards.getElement(subCatTitle);
                    }

                    if (awardSubCategory != null) {
                        ((TextView) findViewById(R.id.awardCategory)).setText(awardSubCategory.name);
                        findViewById(R.id.awardCategory).setVisibility(View.VISIBLE);
                        findViewById(R.id.award_desc_text_view).setVisibility(View.VISIBLE);
                        final SimpleDraweeView awardImageView = findViewById(R.id.award_preview_image);
                        ShareScreenImageListener listener =
                                new ShareScreenImageListener(ShareScreen.this, awardImageView, 0);
                        // setOldController lets Fresco reuse the existing controller of the view
                        // when the award image changes.
                        AbstractDraweeController controller =
                                Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequest.fromUri(awardSubCategory.attachment_url))
                                        .setOldController(awardImageView.getController())
                                        .setAutoPlayAnimations(true)
                                        .setControllerListener(listener)
                                        .build();
                        if (controller != null) {
                            awardImageView.setController(controller);
                        }
                        awardImageView.setVisibility(View.VISIBLE);
                        findViewById(R.id.award_title_view).setVisibility(View.GONE);

                        TextView awardTextView = findViewById(R.id.award_desc_text_view);
                        // On servers reported as version 14_2, the description goes into the
                        // editable message box and the card shows only the name. Otherwise the
                        // description is part of the non-editable card text.
                        if (Utility.isServerVersion14_2((Context) activityRef.get())) {
                            messageInput.setText(awardSubCategory.description);
                            awardTextView.setText(KUtility.INSTANCE.fromHtml("<big><b>" + awardSubCategory.name + "</b></big><br>"));
                        } else {
                            awardTextView.setText(KUtility.INSTANCE.fromHtml("<big><b>" + awardSubCategory.name + "</b></big><br>" + awardSubCategory.description));
                        }
                        awardTextView.setVisibility(View.VISIBLE);

                        //Reward_Points
                        if (((awardSubCategory.rewardPoints != null && !awardSubCategory.rewardPoints.isEmpty())) && ConfigurationCache.enableRewardPoints) {
                            findViewById(R.id.reward_points_layout).setVisibility(View.VISIBLE);
                            String reward_points = String.format(activityRef.get().getString(R.string.str_reward_point_fromated), awardSubCategory.rewardPoints);
                            ((TextView) findViewById(R.id.reward_points)).setText(reward_points);

                        } else {
                            findViewById(R.id.reward_points_layout).setVisibility(View.GONE);
                        }

                        if (Constants.showGamificationPoints) {
                            if ((awardSubCategory.gamificationPoints != null && !awardSubCategory.gamificationPoints.isEmpty())) {
                                findViewById(R.id.points_layout).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.points)).setText(getString(R.string.str_gamification_point_fromated, awardSubCategory.gamificationPoints));
                            } else {
                                findViewById(R.id.points_layout).setVisibility(View.GONE);
                            }
                        } else {
                            findViewById(R.id.points_layout).setVisibility(View.GONE);
                        }

                        findViewById(R.id.awardDescLayout).setVisibility(View.VISIBLE);
                    }


                    if (postType.equals(getString(R.string.str_give_an_award))
                            && !getIntent().getExtras().containsKey("projectId")
                            && !getIntent().getExtras().containsKey("felixId")) {
                        // For an award started without a preset project or felix, the category's
                        // recipientPermission decides the target type. pendingSelection 0 means
                        // team and 1 means people. Existing selections of the other kind are
                        // cleared before switching.
                        if (pendingSelection == 0 && !projectIds.isEmpty() && Cache.awardCategoryList.getElement(draftSubtitle).recipientPermission.equalsIgnoreCase("PEOPLE")) {

                            clearAllSelections();
                            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.selectedType)).setText("");
                            resetToColleagueMode();
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 1;
                        } else if (!selectedUsers.isEmpty() && Cache.awardCategoryList.getElement(draftSubtitle).recipientPermission.equalsIgnoreCase("TEAM")) {
                            clearAllSelections();
                            ((TextView) findViewById(R.id.selectedType)).setText("");
                            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
                            switchToAwardMode();
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 0;
                        } else if (Cache.awardCategoryList.getElement(draftSubtitle).recipientPermission.equalsIgnoreCase("TEAM")) {
                            if (projectIds.isEmpty()) {
                                switchToAwardMode();
                            }
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 0;
                        } else if (Cache.awardCategoryList.getElement(draftSubtitle).recipientPermission.equalsIgnoreCase("PEOPLE")) {
                            if (selectedUsers.isEmpty()) {
                                resetToColleagueMode();
                            }
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 1;
                        }
                        // The type chooser appears only when both colleague and team awards are
                        // enabled and the category allows BOTH. Its label follows the
                        // pendingSelection set above.
                        if (ConfigurationCache.allowColleagueAwards && ConfigurationCache.allowTeamAwards && Cache.awardCategoryList.getElement(draftSubtitle).recipientPermission.equalsIgnoreCase("BOTH")) {
                            findViewById(R.id.awardGiveTo).setVisibility(View.VISIBLE);
                            String type = "";
                            if (pendingSelection == 0)
                                type = getString(R.string.team_txt);
                            else if (pendingSelection == 1)
                                type = getString(R.string.intranet_slide_five_header_text);
                            ((TextView) findViewById(R.id.selectedType)).setText(type);

                        }
                    }

                    updateActionButtonState();

                    break;
                }
                case 5000: {
                    Bundle bundle = data.getExtras();
                    ccTeamIds = bundle.getStringArrayList("data");
                    ccTeamNames = new ArrayList<>();
                    if ((ccTeamIds != null) && (ccTeamIds.size() > 0)) {

                        // When teams are selected for CC, the main projectId is dropped unless it
                        // matches the first entry of projectIds and only that one project is
                        // chosen.
                        if (projectIds.get(0).equalsIgnoreCase(projectId)) {
                            if ((projectIds != null) && (projectIds.size() > 1)) {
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
                    int resId = Utility.getViewTag(messageInput);
                    // CC chips are rebuilt only for the post, update or question composers, and
                    // only while the CC row is visible.
                    if ((resId == R.string.str_write_a_post || resId == R.string.share_an_update || resId == R.string.str_ask_a_question) && ccLayout.getVisibility() == View.VISIBLE) {
                        if (ccTeamIds != null && !ccTeamIds.isEmpty()) {
                            ChipGroup group = findViewById(R.id.cc_title_chips);
                            clearCcChips();
                            for (String teamName : ccTeamIds) {
                                addTeamChip(group, teamName);
                            }
                            ccEmptyText.setVisibility(View.INVISIBLE);
                            group.setVisibility(View.VISIBLE);
                        } else {
                            clearCcChips();
                            ccEmptyText.setText("");
                            findViewById(R.id.cc_plus_icon).setVisibility(View.VISIBLE);
                        }
                    }

                    // Focus moves back to the message box so the CC input does not keep the
                    // keyboard.
                    if (findViewById(R.id.ccAutoCompleteTextView).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ccAutoCompleteTextView).clearFocus();
                        messageInput.requestFocus();
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (getIntent().hasExtra("action")) {
                finish();
            }
        } else if (resultCode == 501) {
            if (requestCode == 100 && data != null) {
                // A folder result sets the folder path hint and id, then rechecks upload progress.
                draftText = data.getStringExtra("folderId");
                description = data.getStringExtra("docFolderPath");
                refreshFolderHint();
                checkUploadProgress();
            }
        } else if (resultCode == 0) {
            setResult(RESULT_CANCELED);
            clearSelectionAndFinish();
        }
    }

    public boolean isVersion15_6 = false;
    public boolean hideTeam = false;
    public boolean isRecipientsSet;
    public String teamName = "";

    public boolean hideDropDown;
    public ArrayList categoryList;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Every later context lookup and listener registration goes through this weak reference,
        // so it must be set before anything below runs.
        activityRef = new WeakReference<>(this);
        KtExtensionKt.showAnimation(this, R.anim.slide_left_in, R.anim.slide_left_out);
        SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(this);
        // The layout must be inflated before any findViewById call. The early exits below still
        // run after this point.
        setContentView(R.layout.share_screen_layout);
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());
        // The default is true, so a missing preference counts as a stale session. The screen then
        // posts a sign-in message and finishes before reading any extras.
        boolean lastLoggedIn = prefs.getBoolean("last_logged_in", true);
        isRecipientsSet = getResources().getBoolean(R.bool.isYard4App);
        // The category and hashtag selections are static and shared between screens. They are
        // cleared here so a new compose does not inherit picks from an earlier one.
        Cache.selectedPostCategory.clear();
        Cache.selectedPostHashtags.clear();
        allowEmptyRecipients = Utility.isRestrictedUser();
        hasRecipientLimit = Utility.isServerVersion18_0((Context) activityRef.get());
        if (lastLoggedIn) {
            // The message is built from the sign-in text plus the application name. It is sent
            // through the handler before finish(), so it is still shown after this activity
            // closes.
            Message msg = mHandler.obtainMessage(-1, 1, 1,
                    getString(R.string.please_sign_in_text) + " " + Utility.getApplicationName(this));
            mHandler.sendMessage(msg);
            finish();
            return;
        }
        boolean isImportDocumentFlow = preferences.getBoolean("isImportDocumentFlow", false);

        isIdeaPost =  Utility.isLatestServer((Context) activityRef.get()) == 1;
        String currentVersion = prefs.getString("mangoapps_current_version", "0.0");
        // These are plain String comparisons, not numeric ones. A stored "12.93" compared with
        // "12.92" gives a positive result, so the flag is set. An equal version gives 0, which
        // also passes the "> -1" test. The default "0.0" sorts below every threshold, so each flag
        // stays false.
        isDirectMessage2 = currentVersion.compareTo("12.91") > -1;
        allowAttachments = currentVersion.compareTo("12.92") > -1;
        canShowCc = currentVersion.compareTo("12.93") > -1;
        isDirty = currentVersion.compareTo("12.94") > -1;
        isEditing = Utility.isServerVersion15_5((Context) activityRef.get());
        isVersion15_6 = Utility.isServerVersion15_6((Context) activityRef.get());
        isCcAllowed = Utility.isServerVersion15_7((Context) activityRef.get());
        categoriesEnabled = Utility.isServerVersion16_1((Context) activityRef.get());
        // This check goes through the CommonHelper comparison instead of String.compareTo. It is
        // true when the current version is at least "11.5".
        ideaCampaignsVisible = CommonHelper.compareVersion(PulsePreferencesUtility.INSTANCE, (Context) activityRef.get(), "mangoapps_current_version", "0.0", "11.5") >= 0;
        ackButtonLabel = getString(R.string.str_ack_button_label) + " ";
        selectedUsers = new ArrayList<>();
        wikiTitle = "";

        extras = getIntent().getExtras();
        // Without extras the screen has no feed type or target, so it clears the selection and
        // closes.
        if (extras == null) {
            clearSelectionAndFinish();
            return;
        }
        isDirectMessage = extras.getBoolean("isDirectMessage");
        isProject = extras.getBoolean("isProject");
        isColleague = extras.getBoolean("isColleague");
        forAssistant = extras.getBoolean("forAssistant", false);
        // The delegated ("on behalf of") author is static. It is reset unless this launch is
        // explicitly for an assistant, so a previous assistant post does not leak into this one.
        if(!forAssistant){
            Cache.selectedBehalfOf = null;
        }
        // The feed type is read with a resource string as its key. A missing key yields 0, which
        // matches none of the type checks below.
        feedType = extras.getInt(getString(R.string.share_value));

        if (extras.containsKey("projectId")) {
            projectId = extras.getString("projectId");
            // In assistant mode a passed projectId is replaced by an empty string, but it is still
            // added to projectIds.
            if(forAssistant)
                projectId = "";
            projectIds.add(projectId);
        }

        if (extras.containsKey("felixId")) {
            felixId = extras.getString("felixId");
        }

        if (extras.containsKey("ideaCampId")) {
            ideaCampId = extras.getString("ideaCampId");
        }

        if (extras.containsKey("isIdeaCamp")) {
            isIdeaCamp = extras.getBoolean("isIdeaCamp");
        }
        if (extras.containsKey("isDraft")) {
            isDraft = extras.getBoolean("isDraft");
        }
        if (extras.containsKey("hideDropDown")) {
            hideDropDown = extras.getBoolean("hideDropDown");
        }

        if (extras.containsKey("noteId")) {
            noteId = extras.getString("noteId");
        }

        if (extras.containsKey("isDraftPost")) {
            isDraftPost = extras.getBoolean("isDraftPost");
            // postId is only taken together with isDraftPost. The draft-wiki and rename-wiki
            // extras below may overwrite it with wikiID, and the last matching block wins.
            if (extras.containsKey("postId")) {
                postId = extras.getString("postId");
            }
        }
        if (extras.containsKey("isDraftWiki")) {
            isDraftWiki = extras.getBoolean("isDraftWiki");
            hasPendingSave = extras.getBoolean("onlyContain");
            if (extras.containsKey("wikiID")) {
                postId = extras.getString("wikiID");
            }
        }
        if (extras.containsKey("isRenameWiki")) {
            isAllSharePending = extras.getBoolean("isRenameWiki");
            if (extras.containsKey("wikiID")) {
                postId = extras.getString("wikiID");
            }
        }

        if (extras.containsKey("isApproval")) {
            isApproval = extras.getBoolean("isApproval");
            if (isApproval) {
                // Approval mode hides the whole footer. This happens before the theming below,
                // which still styles the hidden views.
                findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
            }
        }
        if (extras.containsKey("isStoreShare")) {
            isShareStory = extras.getBoolean("isStoreShare");
        }

        if (extras.containsKey("extraReviewData")) {
            // The extra is read only when its key is present. Otherwise extraReviewData keeps the
            // int default of 0, not -1.
            extraReviewData = extras.getInt("extraReviewData", -1);
        }
        if (extras.containsKey("fromPostDetail")) {
            fromPostDetail  = extras.getBoolean("fromPostDetail");
        }
        if (extras.containsKey("isAlert")) {
            isAlertPost = extras.getBoolean("isAlert", false);
        }

        isLongPostAllowed = Utility.isServerVersion17_1((Context) activityRef.get());
        descriptionText = extras.getString(Intent.EXTRA_TEXT);
        final boolean isDomainAdmin = Utility
                .isDomainAdmin((Context) activityRef.get());
        final boolean isIntranetAdmin = Utility
                .isIntranetAdmin((Context) activityRef.get());

        // The admin flags are copied into static Engage fields, so other screens see the values
        // computed for this launch.
        Engage.isAdmin = isDomainAdmin;
        Engage.isIntranetAdmin = isIntranetAdmin;

        fromNotification = extras.getBoolean("fromNotification");

        updateTeamMentionFlag();

        // These feed types get the generic "Share" header.
        if (feedType == 207
                || feedType == 213
                || feedType == 217
                || feedType == 218
                || feedType == 224
                || feedType == 229
                || feedType == 203
                || feedType == 230) {
            updateHeader(getString(R.string.str_share), false);
        }
        View[] suggestionViews = {findViewById(
                R.id.share_layout_view_id)};
        UiUtility.setBackgroundColor((Context) activityRef.get(), suggestionViews);
        MAThemeUtil.INSTANCE.setViewThemeDarkBackground(findViewById(R.id.team_people_selector_layout));
        MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(findViewById(R.id.hashTagCount));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.camera_btn));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.gallery_view));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.audio_rec));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.attachment_btn));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.rich_text_icon));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.hashTagsBtn));
        TextView gif =  findViewById(R.id.gif_btn);
        MAThemeUtil.INSTANCE.setTextViewThemeColor(gif);
        // This cast assumes the GIF button background is a GradientDrawable. The fill is made
        // transparent and a 1 dp outline is drawn in the theme color.
        GradientDrawable gradientDrawable = (GradientDrawable) gif.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.transparentColor));
        gradientDrawable.setStroke(UiUtility.dpToPx((Context) activityRef.get(), 1.0F), MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.settings_icon));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.plus_icon));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.cc_btn));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.cc_title_txt));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.cc_plus_icon));
        MAThemeUtil.INSTANCE.setTextViewThemeColor(findViewById(R.id.rich_text_bar_plus_btn));
        ccLayout = findViewById(R.id.cc_layout);
        ccEmptyText = findViewById(R.id.cc_title);

        ccLayout.setOnClickListener((View.OnClickListener) activityRef.get());
        attachmentLayout = findViewById(R.id.compose_title_view_id);

        iconView = findViewById(R.id.post_setting);
        iconView.setOnClickListener((View.OnClickListener) activityRef.get());

        guestInfoLayout = findViewById(R.id.guest_user_team_info_container);
        guestInfoLayout.setOnClickListener((View.OnClickListener) activityRef.get());

        findViewById(R.id.attachment_layout).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.camera_layout).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.audio_rec_layout).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.gallery_view_layout).setOnClickListener((View.OnClickListener) activityRef.get());
        updateGifLayout(false);

        messageInput = findViewById(R.id.compose_msg);

        messageInput.setBackgroundColor(ContextCompat.getColor((Context) activityRef.get(), R.color.whiteDark));

        // Monitoring is started before the rich text toolbar is attached to the input further
        // below.
        AREditText.startMonitor();

        colorPicker = findViewById(R.id.fontColorPicker);
        colorPicker2 = findViewById(R.id.backgroundColorPicker);
        colorPicker.setmDefaultColor(Color.DKGRAY);
        colorPicker2.setmDefaultColor(ContextCompat.getColor(this, com.chinalwb.are.R.color.white_semi));


        // The two pickers are linked to each other in both directions. The font color and
        // background color pickers can then coordinate.
        colorPicker.setSecondColorPicker(colorPicker2);
        colorPicker2.setSecondColorPicker(colorPicker);

        messageInput.requestFocus();
        messageInput.setComposeView(true);

        Typeface fontRegular = ResourcesCompat.getFont((Context) activityRef.get(), R.font.fa_regular_400);
        FontDrawable boldDrawable = new FontDrawable.Builder((Context) activityRef.get(), '\uF032', fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black)).build();

        FontDrawable italicDrawable = new FontDrawable.Builder((Context) activityRef.get(), '\uF033', fontRegular ).setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black)).build();

        FontDrawable underlineDrawable = new FontDrawable.Builder((Context) activityRef.get(), '\uF0CD', fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black)).build();

        FontDrawable listNumberDrawable = new FontDrawable.Builder((Context) activityRef.get(), '\uF0CB', fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black)).build();

        FontDrawable listBulletDrawable = new FontDrawable.Builder((Context) activityRef.get(), '\uF0CA', fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black)).build();

        FontDrawable alignmentLeftDrawable = new FontDrawable.Builder((Context) activityRef.get(), '\uF036', fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(), R.color.black)).build();

        FontDrawable alignmentCenterDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF037',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();

        FontDrawable alignmentRightDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF038',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();

        FontDrawable fontColorDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF031',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();

        FontDrawable fontSizeDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF034',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();

        // The background color tool uses the same glyph as the font color tool. The two differ
        // only in which picker they open.
        FontDrawable backgroundColorDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF031',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();

        FontDrawable hyperLinkDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF0C1',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();


        FontDrawable phoneLinkDrawable = new FontDrawable.Builder((Context) activityRef.get(),'\uF095',fontRegular).setColor(ContextCompat.getColor((Context) activityRef.get(),R.color.black)).build();


        ColorDialog.colorPalette = ConfigurationCache.colorPalette;
        ColorDialog.themeColor = MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get());


        ARE_ToolbarDefault aretd = findViewById(R.id.areToolbar);

        ARE_ToolItem_Bold areToolItemBold = new ARE_ToolItem_Bold(boldDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_Italic areToolItemItalic = new ARE_ToolItem_Italic(italicDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_Underline areToolItemUnderline = new ARE_ToolItem_Underline(underlineDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_ListNumber areToolItemListNumber = new ARE_ToolItem_ListNumber(listNumberDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_ListBullet areToolItemListBullet = new ARE_ToolItem_ListBullet(listBulletDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_AlignmentLeft areToolItemAlignment = new ARE_ToolItem_AlignmentLeft(alignmentLeftDrawable,alignmentCenterDrawable,alignmentRightDrawable,(Activity) activityRef.get(),getString(R.string.str_left_align),getString(R.string.str_center_align),getString(R.string.str_right_align),ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_FontColor areToolItemFontColor = new ARE_ToolItem_FontColor(colorPicker,fontColorDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color),getString(R.string.str_color_picker_title));
        ARE_ToolItem_FontSize areToolItemFontSize = new ARE_ToolItem_FontSize(fontSizeDrawable,(Activity) activityRef.get(),ContextCompat.getColor((Context) activityRef.get(),R.color.about_color));
        ARE_ToolItem_BackgroundColor areToolItemBackgroundColor = new ARE_ToolItem_BackgroundColor(colorPicker2,backgroundColorDrawable,ContextCompat.getColor((Context) activityRef.get(),R.color.about_color),getString(R.string.str_select_bg_color));
        // The boolean and the array decide the link mode. Here it is false with no array, which
        // makes a web link. The phone link below passes true together with the country code list.
        ARE_ToolItem_Link areToolItemLink = new ARE_ToolItem_Link(hyperLinkDrawable,getString(R.string.str_display_text),getString(R.string.link_txt),getString(R.string.cancel_txt),getString(R.string.str_add_link),getString(R.string.str_enter_url_here),getString(R.string.str_enter_display_text_here),getString(R.string.str_enter_valid_url),false,null, MAThemeUtil.INSTANCE.getThemeColor(this));

        ARE_ToolItem_Link areToolItemPhoneLink = new ARE_ToolItem_Link(phoneLinkDrawable,getString(R.string.str_display_text),getString(R.string.str_phone_number_link),getString(R.string.cancel_txt),getString(R.string.add),getString(R.string.str_enter_phone_number),getString(R.string.str_enter_display_text_here),getString(R.string.str_enter_phone_empty_error),true,getResources().getStringArray(R.array.country_code), MAThemeUtil.INSTANCE.getThemeColor(this));

        // a cached post decides whether this is an alert post
        if (!TextUtils.isEmpty(postId)) {
            // A draft copy takes priority over the published copy. A cached post's flag replaces
            // whatever the "isAlert" extra set.
            Post checkPost = Cache.masterPostDraftList.get(postId);
            if (checkPost == null) {
                checkPost = Cache.masterPostList.get(postId);
            }
            if (checkPost != null) {
                isAlertPost = checkPost.isAlertPost;
            }
        }

        // alert posts on a supporting server show fewer tools
        if(isAlertPost && isLongPostAllowed){
            aretd.addToolbarItem(areToolItemBold);
        }else{
            aretd.addToolbarItem(areToolItemFontSize);
            aretd.addToolbarItem(areToolItemBold);
        }

        aretd.addToolbarItem(areToolItemItalic);
        aretd.addToolbarItem(areToolItemUnderline);
        aretd.addToolbarItem(areToolItemLink);
        aretd.addToolbarItem(areToolItemListBullet);
        aretd.addToolbarItem(areToolItemListNumber);
        aretd.addToolbarItem(areToolItemFontColor);
        if(isAlertPost && isLongPostAllowed){
            aretd.addToolbarItem(areToolItemBackgroundColor);
        }else{
            aretd.addToolbarItem(areToolItemBackgroundColor);
            aretd.addToolbarItem(areToolItemAlignment);
        }
        if(isAlertPost && isLongPostAllowed){
            aretd.addToolbarItem(areToolItemPhoneLink);
            messageInput.setGravity(Gravity.CENTER);
        }
        messageInput.setToolbar(aretd);

        final ArrayList<EngageUser> engageUsers = new ArrayList<EngageUser>();
        mentionPickerAdapter = new MentionPickerAdapter(this, engageUsers, R.layout.mention_item_layout, messageInput, (ICacheModifiedListener) activityRef.get(), messageInput.getClickListener());
        // The adapter is built but not attached to the input here.
        messageInput.setAdapter(null);

        messageInput.setOnTouchListener(new ComposeTouchListener(this, 16));

        findViewById(R.id.hashTagLayout).setOnClickListener(ShareScreen.this);

        // Type 230 creates no comment or feed at all.
        if (feedType != 230) {

            if (feedType == 207
                    || feedType == 224
                    || feedType == 229) {

                // Constants.tempId is decremented before use, so each local id is a fresh negative
                // number that cannot clash with server ids. For example, if it was -5, this
                // comment gets "-6".
                commentId = String.valueOf(--Constants.tempId);
                pendingComment = new FeedCommentCreator().createComment(commentId,"",Engage.myFullName,"Android",String.valueOf(System.currentTimeMillis()),
                        Utility.getFelixID((Context) activityRef.get()),getMyUserImageUrl(),false,0,false);
            } else if (feedType != 218 && feedType != 217) {
                // Types 217 and 218 skip the feed setup. Every other type gets a feed in the
                // master cache: either the cached one or a local favourite feed.
                bundleFeedId = extras
                        .getString("feedId");
                // Story shares ignore the passed feedId and always create a new local feed.
                if (bundleFeedId != null && !isShareStory) {
                    feedId = bundleFeedId;
                    feed2 = FeedsCache.getInstance().getFeed(feedId);
                    if (feed2 != null) {

                        // copy the attachments of the feed into gallery items
                        ArrayList attachmentsList = feed2.attachments;
                        if (attachmentsList != null
                                && attachmentsList.size() > 0) {
                            for (int i = 0; i < attachmentsList.size(); i++) {
                                Attachment attachItem = (Attachment) attachmentsList
                                        .get(i);
                                // This File is built only so the mime type can be worked out from
                                // the name's extension. Nothing is read from disk.
                                File dummyFile = new File(
                                        attachItem.url, attachItem.name);


                                CustomGalleryItem item = new CustomGalleryItem();
                                // Each attachment is marked with status 1 and pre-selected, so the
                                // existing attachments show as already chosen.
                                attachItem.status = 1;
                                item.id = attachItem.id;
                                item.fileName = attachItem.name;
                                item.fileSize = String
                                        .valueOf(attachItem.size);
                                item.sdcardPath = attachItem.url;
                                item.mimeType = FileUtility
                                        .getMimeType(dummyFile
                                                .getAbsolutePath());
                                item.updatedAt = attachItem.attachmentDownloadedTime;
                                item.isSeleted = true;
                                item.attachmemt = attachItem;
                                selectedItems.add(item);
                            }
                        }

                            // The attachment area is shown even when the cached feed has no
                            // attachments.
                            findViewById(
                                    R.id.share_attachment_item)
                                    .setVisibility(View.VISIBLE);
                        galleryItems.clear();
                        galleryItems.addAll(selectedItems);
                        setSingleGalleryItem(feed2.gifList);
                        Cache.SELECTED_ATTACHMENT_COUNT = galleryItems.size();
                    } else {
                        // feed is not in cache
                        String title = Utility.processFeedTitleJSON(
                                "","",
                                Engage.myFullName, Utility
                                        .getFelixID((Context) activityRef.get()),
                                "", "FAV",
                                "Android", "", "", "", "",
                                feedId, hasSelectedRecipients(), null);

                        // If the feed is not cached, a local favourite feed is created under the
                        // passed feedId. It can then be added to the master cache below.
                        feed2 = createFavouriteFeed(
                                feedId, Engage.myFullName,
                                Utility.getFelixID((Context) activityRef.get()),
                                String.valueOf(System.currentTimeMillis()),
                                title, getMyUserImageUrl());

                    }
                } else {
                    // When no feedId is passed, the new local feed gets a fresh negative temporary
                    // id.
                    feedId = String.valueOf(--Constants.tempId);
                    String title = Utility.processFeedTitleJSON(
                            "","",
                            Engage.myFullName, Utility
                                    .getFelixID((Context) activityRef.get()),
                            "", "FAV",
                            "Android", "", "", "", "", feedId,hasSelectedRecipients(), null);

                    feed2 = createFavouriteFeed(feedId, Engage.myFullName,
                            Utility.getFelixID((Context) activityRef.get()), String
                                    .valueOf(System.currentTimeMillis()),
                            title, getMyUserImageUrl());
                }
                FeedsCache.getInstance().addFeedToMaster(feed2);
            }
        }

        // An explicit FILTER_STRING sets the post type. Otherwise the bundle is parsed for text
        // that came in from another app, and any such text becomes an update prefilled into the
        // input.
        if (extras.containsKey("FILTER_STRING")) {
            postType = extras.getString("FILTER_STRING");
        } else {

            // incase user is sharing the description from some app via the intent
            setupFromBundle(extras);

            if (descriptionText != null) {
                postType = getString(R.string.share_an_update);
                String description = descriptionText;

                if (description != null) {
                    messageInput.setText(description);
                }
            }
        }

        // Action 211 or 215 opens the camera right away, and 212 starts audio recording. Any other
        // value does nothing.
        if (extras.getInt("action", -1) != -1) {
            int action = extras.getInt("action", -1);
            switch (action) {
                case 211:
                case 215:
                    launchCamera();
                    break;

                case 212:
                    startAudioRecording();
                    break;
            }
        }

        if (extras.containsKey("showTeam")) {
            hideTeam = !extras.getBoolean("showTeam");
        }


        if (extras.containsKey("templateContent")) {
            String content = extras.getString("templateContent", "");
            // If the template JSON is an empty string, Gson returns null, so alertTemplate stays
            // null and the rich text bar is kept.
            alertTemplate = Utility.gson.fromJson(content, AlertPostTemplate.class);
        }

        if (alertTemplate != null && (isAlertPost ||
                !alertTemplate.getIconProperties().equals("000"))) {
            hideRichTextBar();
        }

        if (extras.containsKey("fromTemplateAttachment")) {
            fromTemplateAttachment = extras.getBoolean("fromTemplateAttachment");
        }

        if (extras.containsKey("templatename")) {
            templatename = extras.getString("templatename");
        }

        // "updated_list" takes priority over "captured_list". Its items are added one by one. The
        // captured list instead replaces attachmentItems as a whole.
        if (fromTemplateAttachment && extras.getSerializable("updated_list") != null) {
            ArrayList<CustomGalleryItem> itemArrayList = new ArrayList<>((ArrayList<CustomGalleryItem>) extras.getSerializable("updated_list"));
            findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);

            // A story share clears any attachments copied from a feed before it adds the template
            // items.
            if (isShareStory) {
                clearAttachments();
            }
            hasAttachments = true;
            for (CustomGalleryItem item : itemArrayList) {
                addAttachmentItem(item);
            }
        } else if (fromTemplateAttachment && extras.getSerializable("captured_list") != null) {
            ArrayList<CustomGalleryItem> itemArrayList = new ArrayList<>((ArrayList<CustomGalleryItem>) extras.getSerializable("captured_list"));
            findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);

            if (isShareStory) {
                clearAttachments();
            }
            hasAttachments = true;
            attachmentItems = itemArrayList;
        }

        if (extras.containsKey("USER_ABSENT_MASTER") && felixId != null) {
            // request the contact information of the user
            RequestUtility.sendOfficeCardRequest((ICacheModifiedListener) activityRef.get(), felixId, false, false, Cache.responseHandler, (Context) activityRef.get());
        }

        // Unless an import-document flow is running, the saved import path and mime type are
        // cleared so a later launch does not pick them up.
        if (!isImportDocumentFlow) {
            SharedPreferences.Editor sharedPreferences = preferences.edit();
            sharedPreferences.putString("temp_import_doc_path", null);
            sharedPreferences.putBoolean("isImportDocumentFlow",false);
            sharedPreferences
                    .putString("temp_import_doc_mime_type", null);

            sharedPreferences.apply();
        }

        // DM recipients that are already selected are recorded as recent before the share type is
        // set up.
        if (isDirectMessage && Cache.selectionMap != null && !Cache.selectionMap.isEmpty()) {
            ArrayList<String> selectedIds = new ArrayList<>(Cache.selectionMap.keySet());
            onUpdateRecentPeople(selectedIds);
        }

        if (this.postType != null && !this.postType.isEmpty()) {
            setupForShareType(this.postType);
        }

        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("capturedList") != null) {
                ArrayList<CustomGalleryItem> items = (ArrayList<CustomGalleryItem>) getIntent()
                        .getSerializableExtra("capturedList");
                for (CustomGalleryItem item : items) {
                    addAttachmentItem(item);
                }
            }
        }
        // The count set from the feed attachments above is reset here, after all attachment
        // loading.
        Cache.SELECTED_ATTACHMENT_COUNT = 0;

        findViewById(R.id.scroll_linear_child).setOnClickListener(new ShareScreenClickListener(this, 0));

        setupRichTextBar(preferences);
        // fromPostDetail stays false unless its extra is present.
        if (isDraftPost && fromPostDetail) {
            showBlogSettings();
        }
    }

    public boolean isAwardFlow2;

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Compose state and the static attachment count live beyond this activity, so they are
        // reset on destroy; otherwise the next compose screen would start with this screen's
        // leftovers.
        resetComposeState();
        wikiTitle = "";
        Cache.SELECTED_ATTACHMENT_COUNT = 0;
    }

    @Override
    public void onMAMPause() {
        // The keyboard is hidden before the base pause runs, while the window still has focus.
        Utility.hideKeyboard((Activity) activityRef.get());
        super.onMAMPause();
        PushService pushService = PushService.getPushService();
        if (pushService != null) {
            // Pause and resume are paired: the notifier registered in onMAMResume is removed here,
            // so pushes do not reach a screen in the background.
            pushService.unRegisterPushNotifier((IPushNotifier) activityRef.get());
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Resume re-points the shared base instance at this screen, because another activity may
        // have replaced it while this one was paused.
        baseIntsance = new SoftReference<>(this);
        PushService pushService = PushService.getPushService();
        if (pushService != null) {
            pushService.registerPushNotifier((IPushNotifier) activityRef.get());
        }
        // Attachments may have changed while paused (picker, camera), so their views are rebuilt
        // before the screen shows again.
        refreshAttachmentViews();
        Window window = getWindow();
        // The keyboard is forced open on every resume because the compose field is the main input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Back handling runs in priority order: summary fragment, open settings panel, blog
        // settings, pending delivery mode, shared subject, review, wiki edit, then the discard
        // checks. The first case that applies consumes the event.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Fragment fragment = null;
                if(!getSupportFragmentManager().getFragments().isEmpty()) {
                     // The most recently added fragment is treated as the top of the stack.
                     fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                }
                if (fragment instanceof PostSummaryFragment){
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    headerBar.setTextAwesomeButtonAction(R.string.far_fa_ellipsis_v, R.string.far_fa_ellipsis_v, ((View.OnClickListener) activityRef.get()));
                    headerBar.setActivityName(getString(R.string.settings_str), (AppCompatActivity) activityRef.get(), true, false);
                    return true;
                }
                // The settings container is reused for several panels; its tag tells which one is
                // open, and shared notes has its own close path.
                if(findViewById(R.id.blog_setting_container).getVisibility()== View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null
                && findViewById(R.id.blog_setting_container).getTag().equals(getString(R.string.shared_notes))){
                    resetNoteSettings();
                    return true;
                }
                else if(findViewById(R.id.blog_setting_container).getVisibility()== View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null){
                    handleNavigationAction(findViewById(R.id.blog_setting_container).getTag() + "");
                    return true;
                }
                if (fragment != null && fragment instanceof BlogSettingFragment) {
                    // A draft opened from post detail closes the whole screen instead of going
                    // back to the editor. A pending featured image holds back RESULT_OK so the
                    // caller does not refresh too early.
                    if (isDraftPost && fromPostDetail){
                        isActivityPerformed = true;
                        savedState = null;
                        if (!hasPendingFeature)
                            setResult(RESULT_OK, new Intent());
                        finish();
                    }else {
                        closeBlogSettings((BlogSettingFragment) fragment);
                        return true;
                    }
                }
                else if (isDeliveryModePending) {
                    validateDeliveryMode();
                } else if (extras.containsKey("subject")) {
                    isActivityPerformed = true;
                    savedState = null;
                    finish();
                } else if (isReviewShown) {
                    isReviewShown = Boolean.FALSE;
                    updateHeader(getString(R.string.str_write_a_post), true);
                    showBlogSettings();
                    return true;
                } else if (postType != null && postType.equals(getString(R.string.create_a_wiki)) && isEditing && (!isCompanyPostSelected)) {
                    showCreateWikiScreen();
                    return true;
                } else {
                    Utility.hideKeyboard((Activity) activityRef.get());
                    // The discard checks only run when no menu drawer is attached; otherwise the
                    // event falls through to the superclass.
                    if ((mMenuDrawer == null)) {
                        final String composeText = messageInput.getText().toString();
                        // With no attachments, blank text and no draft there is nothing to lose,
                        // so the screen exits without asking.
                        if (!((galleryItems.size() > 0) || !composeText.trim().isEmpty() || isDraft)) {
                            discardEditedPost();
                            isActivityPerformed = true;
                            savedState = null;
                            Cache.selectedHashTagsForCompose.clear();
                            finish();
                            return true;
                        }
                        if (feed != null && feed instanceof DirectMessage) {
                            if (postType != null && postType.equals(getString(R.string.send_direct_messages))) {
                                // A direct message only prompts when body, title and recipients
                                // are all present; otherwise any non-draft edited copy is
                                // discarded before finishing.
                                if (hasBody && hasTitle && hasChips) {
                                    showDiscardDialog();
                                } else {
                                    if (feed2 != null && !FeedsCache.isDraftFeedID(feed2.id)) {
                                        discardEditedPost();
                                    }
                                    isActivityPerformed = true;
                                    savedState = null;
                                    finish();
                                }
                                return true;
                            }
                        }
                        if (postType != null && (postType.equals(getString(R.string.str_write_a_post))
                                || postType.equals(getString(R.string.create_a_wiki)))) {
                            // An alert post with a template always prompts. Other posts prompt
                            // when body and title are set and recipients are chosen, or when no
                            // team is selected in the header.
                            if ((isAlertPost2 && alertTemplate!=null) || (hasBody && hasTitle && (hasChips || !isHeaderTeamSelected))) {
                                showDiscardDialog();
                            } else {
                                isActivityPerformed = true;
                                savedState = null;
                                finish();
                            }
                        } else {
                            // In award selection, back closes the exclusion list and returns to
                            // the award header instead of leaving the screen.
                            if (!isAwardSelection) {
                                showDiscardDialog();
                            } else {
                                isAwardSelection = false;
                                ((ComposeView) findViewById(R.id.excludedListContainer)).setVisibility(View.GONE);
                                headerBar.setActivityName(getString(R.string.str_give_an_award), (AppCompatActivity) activityRef.get(), true, true);
                            }

                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Request code 1000 is forwarded to the blog settings fragment, which asked for the
        // permission; all other codes go to the base activity.
        if (requestCode == 1000) {
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
            if (fragment != null && fragment instanceof BlogSettingFragment) {
                ((BlogSettingFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();

        final Intent localIntent = getIntent();
        // The null check is done twice, so the extras2 == null branch cannot run after the outer
        // check passes.
        if (localIntent.getExtras() != null) {
            Bundle extras2 = localIntent.getExtras();
            if (extras2 == null)
                clearSelectionAndFinish();
            else {
                isDirectMessage = extras2.getBoolean("isDirectMessage");
                isProject = extras2.getBoolean("isProject");
                isColleague = extras2.getBoolean("isColleague");
                feedType = extras2.getInt(getString(R.string.share_value));
                // An explicit FILTER_STRING sets the post type directly; without it,
                // setupFromBundle is expected to work out the type from the bundle.
                if (extras2.containsKey("FILTER_STRING")) {
                    postType = extras2.getString("FILTER_STRING");
                } else {
                    setupFromBundle(extras2);
                }
                if (postType != null&&!postType.isEmpty()) {
                    setupForShareType(postType);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Feed type 230 handles the result of an attachment capture or picker. The intent is
        // cleared afterwards so a later onStart does not add the same items again.
        if (feedType == 230) {
            if (intent != null) {
                if (intent.hasExtra("captured_item")) {
                    addAttachmentItem((CustomGalleryItem) intent.getSerializableExtra("captured_item"));
                } else {
                    handleUpdatedAttachments(intent);
                }
            }
        }
        intent = null;

        // handle if shared data from any app
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A plain-text ACTION_SEND from another app fills the message; when the sender also gives
        // a subject, it is placed on its own line above the text.
        if (Intent.ACTION_SEND.equals(action)) {
            if (type != null && type.equalsIgnoreCase("text/plain")) {
                String subject = intent.getStringExtra(Intent.EXTRA_TEXT);
                String optional_title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                if (optional_title != null) {//This is optional title of the content if that source has given
                    subject = optional_title + "\n" + subject;
                }
                messageInput.setText(subject);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUploadFileHandled(Object _Object, Object _Tag) {
        // Upload progress is checked on every callback, even when the blog settings panel is
        // closed.
        checkUploadProgress();
        if (isBlogSettingOpen) {
            if (findViewById(R.id.pic_progress_bar) != null) {
                findViewById(R.id.pic_progress_bar).setVisibility(View.GONE);
            }
            try {
                // Only "hashtable" tagged results carry a featured-image upload. The storage URL
                // is read from info[0] in the extra_info JSON, e.g.
                // {"info":[{"storageURL":"..."}]}.
                if (_Tag != null && ((String) _Tag).equalsIgnoreCase("hashtable")) {
                    final Hashtable hashtable = (Hashtable) _Object;
                    if (hashtable != null) {
                        String extraInfo = (String) hashtable.get("extra_info");
                        if (extraInfo != null && extraInfo.trim().length() > 0) {
                            final JSONObject jsonObject = new JSONObject(extraInfo);
                            final JSONObject jObj = jsonObject.getJSONArray("info").getJSONObject(0);
                            // A missing payload, empty extra_info or a storageURL of "error" all
                            // post message 2 with -217 to the handler as the upload failure.
                            if (jObj.getString("storageURL") != null && !jObj.getString("storageURL").equalsIgnoreCase("error")) {
                                featuredImagePath = jObj.getString("storageURL");
                                // On 15.2 servers the publish button belongs to the blog settings
                                // fragment; on older ones it sits in the header bar.
                                if (Utility.isServerVersion15_2((Context) activityRef.get()))
                                {
                                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
                                    if (fragment != null) {
                                        ((BlogSettingFragment) fragment).enablePublishBtn();
                                    }
                                }
                                else
                                    enableView(headerBar.getActionBtnTextByTag(R.string.str_publish));
                            } else {
                                final Message msg = mHandler.obtainMessage(2, -217, -217);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            final Message msg = mHandler.obtainMessage(2, -217, -217);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        final Message msg = mHandler.obtainMessage(2, -217, -217);
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    public final void onUpdateRecentPeople(final ArrayList selectedPeopleList) {
        // An empty list only clears createdFeedId. A list equal to the current one as a set (order
        // and duplicates ignored) ends early without a request.
        if (selectedPeopleList.isEmpty())
            createdFeedId = null;
        else {
            if (selectedPeople.size() == 0 && selectedPeopleList.size() != 0) {
                selectedPeople.addAll(selectedPeopleList);
            } else {
                if (selectedPeopleList.size() > 0 && !new TreeSet<>(selectedPeople).equals(new TreeSet<>(selectedPeopleList))) {
                    selectedPeople.clear();
                    selectedPeople.addAll(selectedPeopleList);
                } else {
                    createdFeedId = null;
                    return;
                }
            }
            // With topic-based DMs, recent history is not fetched per recipient set, so only the
            // selection is updated.
            if (ConfigurationCache.dmTopicBaseEnabled) {
                createdFeedId = null;
                return;
            }
            createdFeedId = null;
            final String[] historyCriteria = new String[selectedPeopleList.size()];
            selectedPeopleList.toArray(historyCriteria);
            if (headerBar != null) {
                headerBar.showProgressLoaderInUI();
            }
            // History is asked for the exact recipient set; the loader shown above stays up until
            // the request reports back.
            RequestUtility.getRecentDirectMessagesRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), historyCriteria);
        }
    }

    public final void validateAndPublish() {
        // Everyone visibility is on unless the post is scheduled.
        isEveryoneSelected = !isSchedule;
        // Visibility is only ever team or followers here, so the to_everyone test below can match
        // only if the resource IDs match.
        final int privacyString = isTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;
        if (privacyString == R.string.share_with_team) {
            if (selectedProject != null) {
                // Extra people or projects need an upload-access check first; if it fails, nothing
                // is submitted.
                if ((selectedPeople2.size() > 0 || selectedProjects.size() > 0)) {
                    if (checkProjectUploadAccess())
                        submitPost();
                } else {
                    submitPost();
                }
            } else {
                // Team visibility with no project picked reports an error in blog settings instead
                // of submitting.
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
                if (fragment != null) {
                    ((BlogSettingFragment) fragment).showTeamSelectionError();
                }
            }
        } else if (privacyString == R.string.to_all_my_followers || privacyString == R.string.to_everyone) {
            if ((selectedPeople2.size() > 0 || selectedProjects.size() > 0)) {
                if (checkProjectUploadAccess())
                    submitPost();
            } else {
                submitPost();
            }
        }
    }

    public final void showTeamChoiceDialog(final Project selectedProject) {
        final String[] choice = new String[2];
        choice[0] = String.format(getString(R.string.all_team_member_of), selectedProject.name);
        choice[1] = String.format(getString(R.string.specific_team_members_of), selectedProject.name);
        // The dialog opens on the choice last picked: specific members when isAwardFlow2 is set,
        // otherwise all members.
        final int defaultChoice = isAwardFlow2 ? 1 : 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
        builder.setTitle(getString(R.string.str_sel_awardes)).setSingleChoiceItems(choice, defaultChoice,
                (dialog, which) -> {
                    // Choice 0 clears the team filter with id "0"; choice 1 narrows it to the
                    // project.
                    isAwardFlow2 = which != 0;
                    switch (which) {
                        case 0:
                            final Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
                            if (fragment != null) {
                                ((BlogSettingFragment) fragment).filterPeopleForTeamId("0");
                            }
                            break;
                        case 1:
                            final SparseArray<String> teamById = MAAdvancedTypefaceEditText.getIdsFromChipDataSource(messageInput.getText());
                            ArrayList<EModelItem> chips = selectedProject.members;
                            // Chips for people outside the project are moved from the message into
                            // selectedPeople2 and removed. The cursor is put after the last chip's
                            // closing '>' before each removal so the edit lands at the end.
                            for (int i = 0; i < teamById.size(); i++) {
                                boolean isContains = false;
                                for (int j = 0; j < chips.size(); j++) {
                                    if (chips.get(j).id.equalsIgnoreCase(teamById.get(i))) {
                                        isContains = true;
                                        break;
                                    }
                                }
                                if (!isContains) {
                                    ((ArrayList) selectedPeople2).add(teamById.get(i));
                                    messageInput.setSelection(messageInput.getText().toString().lastIndexOf('>') + 1);
                                    messageInput.removeChip(Cache.getEntityModelById(teamById.get(i)));
                                }
                            }
                            messageInput.setSelection(messageInput.getText().toString().lastIndexOf('>') + 1);
                            updateOverlayVisibility();
                            final Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
                            if (fragment2 != null) {
                                ((BlogSettingFragment) fragment2).filterPeopleForTeamId(selectedProject.id);
                            }
                            break;
                    }
                    dialog.dismiss();
                }).setNegativeButton(getString(R.string.cancel_txt), new ButtonClickListener(23));
        UiUtility.showThemeAlertDialog(builder.create(), (Context) activityRef.get(), getString(R.string.str_sel_awardes));
    }

    public final String getSelectedHashTagsText() {
        String tags = "";
        // Tags are only sent to 14.2+ servers, as the key set's toString form, e.g. "[a, b]";
        // otherwise an empty string.
        if (Utility.isServerVersion14_2((Context) activityRef.get())) {
            Set<?> set = Cache.selectedHashTagsForCompose.keySet();
            tags = set.toString();
        }
        return tags;
    }

    public final void updateActionButtonState() {
        // Feed type 229 uses direct-message rules: the send button needs both body and recipients.
        if (feedType == 229) {
            TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
            if (hasBody && hasChips)
                enableView(send);
            else
                send.setEnabled(false);
        } else {
            // With no post type, button state is left as it is.
            if (postType == null) {
                return;
            }
            if (postType.equalsIgnoreCase(getString(R.string.send_direct_messages))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                if (hasBody && hasChips)
                    enableView(send);
                else if (send != null)
                    send.setEnabled(false);
            } else if (postType.equalsIgnoreCase(getString(R.string.share_an_update)) || postType.equalsIgnoreCase(getString(R.string.str_ask_a_question))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                // "!isHeaderTeamSelected" lets the post through with no chips when no team is
                // picked in the header.
                if (hasBody && (hasChips||!isHeaderTeamSelected))
                    enableView(send);
                else
                    send.setEnabled(false);
            } else if (postType.equalsIgnoreCase(getString(R.string.str_give_an_award))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                if (hasChips && awardSubCategory != null)
                    enableView(send);
                else
                    send.setEnabled(false);
            }else if (postType.equalsIgnoreCase(getString(R.string.str_greeting))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                // Greetings need recipients and a subcategory; the body is only needed when empty
                // recipients are not allowed and the description can be edited.
                if (hasChips && awardSubCategory != null && (hasBody || allowEmptyRecipients || !ConfigurationCache.isGreetingDescriptionEditable))
                    enableView(send);
                else
                    send.setEnabled(false);
            } else if (postType.equalsIgnoreCase(getString(R.string.str_create_a_poll))) {
                // Poll and write-a-post use a Next view that is dimmed and has its listener
                // removed instead of being disabled.
                View send = headerBar.getActionBtnTextByTag(R.string.str_next);
                if (send != null)
                    if (hasBody && (hasChips || !isHeaderTeamSelected)) {
                        send.setAlpha(1f);
                        send.setOnClickListener((View.OnClickListener) activityRef.get());
                    } else {
                        send.setAlpha(0.5f);
                        send.setOnClickListener(null);
                    }
            } else if (postType.equalsIgnoreCase(getString(R.string.create_a_wiki))) {
                final TextView send = headerBar.getActionBtnTextByTag(R.string.str_publish);
                if (send != null) {
                    // An edited wiki needs only a body; a new wiki also needs recipients and a
                    // title.
                    if ((isEditing && hasBody) || (hasBody && hasChips && hasTitle)) {
                        enableView(send);
                    } else
                        send.setEnabled(false);
                }
            } else if (postType.equalsIgnoreCase(getString(R.string.str_write_a_post))) {
                final View send = headerBar.getActionBtnTextByTag(R.string.str_next);
                if (send != null) {
                    if ((isAlertPost2&&hasBody && hasTitle) || (hasBody && (hasChips || !isHeaderTeamSelected) && hasTitle)) {
                        send.setAlpha(1f);
                        send.setOnClickListener((View.OnClickListener) activityRef.get());
                    } else {
                        send.setAlpha(0.5f);
                        send.setOnClickListener(null);
                    }
                }
            } else if (postType.equalsIgnoreCase(getString(R.string.post_an_idea))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                if (send != null)
                    if (hasBody && (hasChips || !isHeaderTeamSelected) && hasTitle)
                        enableView(send);
                    else
                        send.setEnabled(false);
            } else if (postType.equalsIgnoreCase(getString(R.string.start_an_idea_compaign))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                if (send != null)
                    if (hasBody && (hasChips || !isHeaderTeamSelected) && hasTitle)
                        enableView(send);
                    else
                        send.setEnabled(false);
            } else if (postType.equalsIgnoreCase(getString(R.string.shared_notes))) {
                TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                if (send != null)
                    if (hasBody && hasChips)
                        enableView(send);
                    else
                        send.setEnabled(false);
            } else if (postType.equalsIgnoreCase("STORY_COLLECTION_REQUEST")) {
                final TextView send = headerBar.getActionBtnTextByTag(R.string.str_send);
                if (send != null) {
                    // A story collection request can be sent with a body or with attachments
                    // alone.
                    if (hasBody || hasAttachments)
                        enableView(send);
                    else
                        send.setEnabled(false);
                }
            }
        }
    }

    public AppCompatDialog discardDialog;
    public Feed pendingFeed;
    public final ArrayList addedMediaItems = new ArrayList<>();
    public final ArrayList addedFileItems = new ArrayList<>();
    public String oldFolderId = "";
    public boolean isAlertPostPending = false;
    public int mediaPickerMode;
    public boolean mightClickTopic;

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

    /**
     * Keeps the auto-expire choice of the blog settings ("N" never, "C" on expireOn, "D" after
     * expireDays days); the post is sent with it.
     */
    public final void setAutoExpiryConfig(String option, Date expireOnDate, String expireDays, long expireDateMs) {
        this.expireOption = option;
        this.expireOnDate = "N".equals(option) ? null : new Date(expireDateMs);
        this.expireDays = "D".equals(option) ? expireDays : null;
        this.expireOn = this.expireOnDate == null ? Constants.NEVER : formatDate(this.expireOnDate);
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
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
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
            for (CustomGalleryItem item : galleryItems) {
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
                String newProjectId = projectIds.get(0);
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
                refreshRecipientChips();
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
                if (projectIds.get(0).equalsIgnoreCase(projectId)) {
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
                    for (String teamId : ccTeamIds) {
                        addTeamChip(chipGroup, teamId);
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
        updateInputChips(list);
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

    public String draftText2;

    public final void updateGuestTeamInfo(ArrayList teamSelected) {
        hideVisibilityOptions = false;
        ArrayList<String> tempUserList = new ArrayList<>();
        // the settings icon is shown in the default case only when a selected team has guest users
        int settingsVisibility = View.GONE;


        // Guest team names are collected for the info banner. Any team of type 3 sets
        // hideVisibilityOptions, whether or not it has guests.
        for (Project projectModel :
                ((ArrayList<Project>) teamSelected)) {
            if (projectModel != null && projectModel.hasGuestUsers) {
                guestInfoLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.guest_layout_divider).setVisibility(View.GONE);

                if (projectModel.name != null && !projectModel.name.isEmpty()) {
                    tempUserList.add(projectModel.name);
                }

                if (projectModel.teamType == 3) {
                    hideVisibilityOptions = true;
                }

                settingsVisibility = View.VISIBLE;
            } else {
                if (projectModel.teamType == 3) {
                    hideVisibilityOptions = true;
                }
            }
        }

        // Names are joined for the message, for example "Sales, Ops".
        CharSequence result = TextUtils.join(", ", tempUserList);

        String str = getString(R.string.str_has_guest_users);
        String stringTemp = String.format(str, result);

        // The banner is hidden when no selected team has guests, so stale text is not shown.
        if (tempUserList.isEmpty()) {
            guestInfoLayout.setVisibility(View.GONE);
        } else {
            TextView guestUserTV = guestInfoLayout.findViewById(
                    R.id.guest_team_info_view);
            guestUserTV.setText(stringTemp);
        }

        // The post type checks run after the banner setup, so for a plain post they override its
        // visibility and hide it again.
        if (postType.equals(getString(R.string.str_write_a_post))) {
            guestInfoLayout.setVisibility(View.GONE);
        } else if ((postType.equals(getString(R.string.post_an_idea))) ||
                (postType.equals(getString(R.string.start_an_idea_compaign))) ||
                (postType.equals(getString(R.string.str_greeting))) ||
                (postType.equals(getString(R.string.create_a_wiki)))) {
            findViewById(R.id.settings_icon).setVisibility(View.GONE);
        } else if (postType.equalsIgnoreCase(getString(R.string.str_give_an_award)) ||
                postType.equalsIgnoreCase(getString(R.string.send_direct_messages)) ||
                postType.equalsIgnoreCase(getString(R.string.share_an_update))
                || postType.equals(getString(R.string.str_create_a_poll)) ||
                postType.equals(getString(R.string.str_ask_a_question))) {
            // For these post types the settings icon depends only on whether any team is selected,
            // not on guest users.
            if (!teamSelected.isEmpty()) {

                findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
                if (postType.equalsIgnoreCase(getString(R.string.str_give_an_award)) && !isTeamSelected) {

                    findViewById(R.id.settings_icon).setVisibility(View.GONE);
                } else {

                    if (hideVisibilityOptions) {
                        if (postType != null && postType.equals(getString(R.string.share_an_update))) {
                            findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.settings_icon).setVisibility(View.GONE);
                        }
                    }
                }
                // Guest users never get poll settings, even after the icon was made visible above.
                if (postType.equals(getString(R.string.str_create_a_poll)) &&
                        Engage.isGuestUser) {
                    findViewById(R.id.settings_icon).setVisibility(View.GONE);
                }
            } else {

                findViewById(R.id.settings_icon).setVisibility(View.GONE);
            }
        } else {

            // Other post types show settings only when a guest team was found. A type 3 team then
            // keeps the icon only for share-an-update.
            findViewById(R.id.settings_icon).setVisibility(settingsVisibility);
            if (hideVisibilityOptions) {
                if (postType != null && postType.equals(getString(R.string.share_an_update))) {
                    findViewById(R.id.settings_icon).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.settings_icon).setVisibility(View.GONE);
                }
            }
        }
    }

    public void updateProgressUI(String uuid, int progress) {
        // Progress for the attachment with this uuid is drawn inside container_layout, with this
        // activity handling clicks.
        Utility.handleAttachmentUploadProgressUI(uuid, progress, (LinearLayout) findViewById(
                R.id.container_layout), (View.OnClickListener) activityRef.get());
    }

    public int bgColorIndex1;

    /**
     * Editing a wiki's content: its header takes the icon and the background colour read from the
     * post, and the editor starts from the wiki's body as rich text.
     */
    public final void setupWikiContentEditor() {
        bgColorIndex1 = bgColorIndex;
        updatedWikiHeader();
        if (post.description != null && !post.description.isEmpty()) {
            messageInput.fromHtml(Utility.decodeTags(post.description));
            messageInput.setRichTextEnabled(true);
            messageInput.setSelection(messageInput.length());
            hasBody = true;
        }
        updateActionButtonState();
    }

    public void updatedWikiHeader() {

        TextView wikiTitleTextView = findViewById(R.id.wikiTitle);
        wikiTitleTextView.setText(wikiTitle);

        TextAwesome wikiIcon = (TextAwesome) findViewById(R.id.wikiIcon);

        // The font family is picked from the name prefix: "fa " gives the default font, "fab"
        // gives the brand font, and anything else re-initialises the icon.
        if (featuredImageName.startsWith("fa ")) {

            wikiIcon.setFont("");

        } else if (featuredImageName.startsWith("fab")) {
            wikiIcon.setFont("fab");

        } else {
            wikiIcon.init();
        }

        // Names containing a space go through the overload that writes to the view itself; plain
        // names are resolved to text and set directly.
        if (featuredImageName.contains(" ")) {
            Utility.getStringResourceByName((Context) activityRef.get(), featuredImageName,
                    wikiIcon);
        } else {
            wikiIcon.setText(Utility.getStringResourceByName((Context) activityRef.get(),
                    featuredImageName));

        }

        // Photo shape 2 gives a circular background; any other value gives rounded corners.
        if(Utility.getPhotoShape((Context) activityRef.get())==2)
            wikiIcon.setBackgroundResource(R.drawable.gray_circle1);
        else
            wikiIcon.setBackgroundResource(R.drawable.gray_round_couner);

        // The cast relies on both background drawables being GradientDrawable instances so the
        // colour filter can tint them.
        GradientDrawable shape = (GradientDrawable) wikiIcon.getBackground();

        shape.setColorFilter(bgColorIndex1, PorterDuff.Mode.SRC_IN);

        findViewById(R.id.wikiHeader).setVisibility(View.VISIBLE);

    }

    public final void handleNavigationAction(String str) {
        if (str.equals(getString(R.string.create_a_wiki))) {
            // Leaving a wiki asks for confirmation only when there is a body, a non-empty title,
            // and either chips or no header team. Otherwise the screen closes directly.
            if (hasBody && !wikiTitle.isEmpty()
                    && (hasChips || !isHeaderTeamSelected)) {
                showDiscardDialog();
                return;
            }
            isActivityPerformed = true;
            finish();
            return;

        }
        if (feed != null && feed.category != null && feed.category.equalsIgnoreCase(
                "O")) {
            // edit poll
            updateHeader(getString(R.string.edit_poll), false);
            findViewById(R.id.blog_setting_container).setVisibility(View.GONE);
            updateHeader(getString(R.string.str_create_a_poll), true);
            updateActionButtonState();
        } else {
            updateHeader(postType, true);
            findViewById(R.id.blog_setting_container).setVisibility(View.GONE);
            updateHeader(getString(R.string.str_create_a_poll), true);
            updateActionButtonState();
        }


        findViewById(R.id.blog_setting_container).setVisibility(View.GONE);
        findViewById(R.id.blog_setting_container).setBackgroundResource(
                R.color.screen_bg);
        findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);
        FragmentManager fManager = getSupportFragmentManager();
        // The poll settings fragment is looked up by the same tag it was added with.
        Fragment toBeRemoved = fManager.findFragmentByTag("PollSettingFragment");
        fManager.beginTransaction().remove(toBeRemoved).commit();
    }

    public final void sendReply() {

        Vector uploadingFilesList;
        uploadingFilesList = pendingUploads;
        Vector files = new Vector();
        // Reply recipients are only computed when pendingUploads has entries; otherwise the plain
        // comment path at the end is taken.
        if (uploadingFilesList != null && uploadingFilesList.size() != 0) {
            for (int i = 0; i < selectedUsers.size(); i++) {
                EngageUser projectModel1 = selectedUsers.get(i);
                String id = projectModel1.id;
                EngageUser ProjectModel = null;
                // A selected user whose id already appears in pendingUploads is skipped, so only
                // users not yet in that list are added. Users without a name are dropped as well.
                for (int k = 0; k < uploadingFilesList.size(); k++) {
                    if (((EngageUser) uploadingFilesList.get(k)).id.equals(id)) {
                        ProjectModel = (EngageUser) uploadingFilesList.get(k);
                        break;
                    }
                }
                if (ProjectModel == null) {
                    if (projectModel1.name != null) {
                        files.add(projectModel1);
                    }
                }
            }
        }
        if (!files.isEmpty()) {

            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < files.size(); i++) {
                // The current user's own id is never added to the colleague ids.
                if (!((EngageUser) files.get(i)).id.equals(Engage.felixId)) {
                    buffer.append(((EngageUser) files.get(i)).id);
                    buffer.append(",");
                }
            }
            String basedUserIds = buffer.toString();
            // Every appended id is followed by a comma, so a non-empty buffer always ends with one
            // before trimString runs.
            if (!basedUserIds.isEmpty()) {
                basedUserIds = CalendarUtils.trimString(1, 0, basedUserIds);
            }
            String tempReplyMsg = UiUtility.getTextFromSpan(messageInput.getText());
            if (tempReplyMsg != null && tempReplyMsg.length() > 0) {
                messageText = tempReplyMsg;

                // With no project or people chips, the comment is merged locally and the request
                // is sent at once. Otherwise the queued upload model is updated and marked as
                // send-clicked before its own request is sent.
                if (selectedProjects.size() <= 0 && selectedPeople2.size()
                        <= 0) {
                    new FeedCommentCreator().mergeComment(commentId, tempReplyMsg, Engage.myFullName,
                            "Android",
                            String.valueOf(new Date().getTime()),
                            Utility.getFelixID((Context) activityRef.get()),
                            getMyUserImageUrl(), false, 0, false, pendingComment);
                    RequestUtility.sendAddCoworkerRequest("[]", basedUserIds, tempReplyMsg,
                            feed, pendingComment, (ICacheModifiedListener) activityRef.get());
                    updateDirectMessageUsers(basedUserIds);
                    setResult(Activity.RESULT_OK);
                    handleSendOrFinish();
                } else {
                    new FeedCommentCreator().mergeComment(commentId, tempReplyMsg, Engage.myFullName,
                            "Android",
                            String.valueOf(new Date().getTime()),
                            Utility.getFelixID((Context) activityRef.get()),
                            getMyUserImageUrl(), false, 0, false, pendingComment);

                    MAUploadModel mAUploadModel = MAUploadModelQManager.getInstance()
                            .getModelById(uploadModel.modelId);
                    ((Comment) mAUploadModel.modelObj).fullMessage = tempReplyMsg;
                    mAUploadModel.isSendClicked = true;
                    mAUploadModel.colleagueIds = basedUserIds;

                    MAUploadModelQManager.getInstance()
                            .sendRequestForAddCoworker(
                                    basedUserIds, pendingComment,
                                    feed);
                    updateDirectMessageUsers(basedUserIds);
                    setResult(Activity.RESULT_OK);
                    handleSendOrFinish();
                }
                // The feed's view state is refreshed after sending, and a direct message also gets
                // its header title rebuilt.
                if (feed != null) {
                    feed.viewProperty.showCommentView = UiUtility
                            .showExpandableView(feed);
                    if (feed instanceof DirectMessage) {
                        feed.feedHeaderTitle = UiUtility
                                .processFeedHeaderTitleForDirectMessage(feed.fromUserId,
                                        feed, "", false);
                    }
                }
            } else {
                // An empty reply shows a mandatory field toast, and nothing is sent.
                String oldMsg = getString(R.string.please_enter);
                String ccc_REPLY_msg = oldMsg + " " + getString(R.string.reply);
                Utility.showMandatoryFieldToast((Context) activityRef.get(), ccc_REPLY_msg);
            }
        } else {
            postComment(0);
        }
    }

    public final void updateHashTagVisibility() {
        if (Engage.canCreateHashTagFromCompose) {
            findViewById(R.id.hashTagLayout).setVisibility(
                    View.VISIBLE);
            // The hashtag selection is cleared on each call. POPULAR categories are fetched only
            // when the cache holds none.
            Cache.selectedHashTagsForCompose.clear();
            ArrayList<HashtagModel> temArrayList = Cache.hashTagCatList.get("POPULAR");
            if(temArrayList == null || temArrayList.isEmpty()){
                Cache.selectedHashTagsForCompose.clear();
                RequestUtility.getHashTagCategories(this, "POPULAR", 0);
            }
        } else {
            findViewById(R.id.hashTagLayout).setVisibility(View.GONE);
        }
    }

    public final void resetNoteSettings() {
        findViewById(R.id.blog_setting_container).setVisibility(View.GONE);
        updateHeader(postType, true);
        // The note permission fragment is removed only if it is still attached under its tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NoteSharePermission");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        updateActionButtonState();

        TextAwesome share_icon = (TextAwesome) findViewById(
                R.id.shareIcon);
        if (share_icon != null) {
            // The share icon reflects link sharing: a link glyph with the attending colour when
            // sharing is on, and a lock with grey when it is off.
            if (noteModel.isLinkSharingOn()) {
                share_icon.getBackground().setColorFilter(
                        activityRef.get().getResources().getColor(
                                com.ms.engage.R.color.rsvp_attending_border_selected),
                        PorterDuff.Mode.SRC_IN);
                share_icon.setText(R.string.far_fa_link);

            } else {
                share_icon.getBackground().setColorFilter(
                        activityRef.get().getResources().getColor(
                                R.color.grey),
                        PorterDuff.Mode.SRC_IN);
                share_icon.setText(R.string.far_fa_lock_alt);
            }
        }
    }

    public final void sendRecognitionRequest(boolean hasInsufficientPoints) {
        // These four fields are cleared on every call because bundleMessage is built with +=
        // below. Without the reset, core value ids from an earlier attempt would be sent again.
        draftId = draftText2 = bundleMessage = composeTitle = "";
        boolean isAllTeamSelected = false;
        // Team mode with no team chosen stops here, so draftText2 is never filled from a null
        // project.
        if (isTeamSelected && selectedProject == null) {
            MAToast.makeText(this, R.string.str_plz_select_team, Toast.LENGTH_SHORT);
            return;
        }
        if (!isTeamSelected) {
            ArrayList<String> listIds = new ArrayList<>();
            for (EngageUser usersModel :
                    selectedUsers) {

                listIds.add(usersModel.id);
            }
            draftText2 = TextUtils.join(",", listIds);

        } else {
            isAllTeamSelected = true;
            if (selectedProject != null) {
                draftText2 = selectedProject.id;
            }
            // With maxCount 2 a team recognition can also carry individual users, so their ids are
            // collected into draftId alongside the team id.
            if (maxCount == 2) {
                ArrayList<String> listIds = new ArrayList<>();
                for (EngageUser usersModel :
                        selectedUsers) {

                    listIds.add(usersModel.id);
                }
                draftId = TextUtils.join(",", listIds);
            }
        }


        // An empty target means nothing was chosen, and the toast wording follows the mode: team
        // in team mode, user otherwise.
        if (draftText2 != null && draftText2.isEmpty()) {
            if (isAllTeamSelected) {
                MAToast.makeText(this, R.string.str_plz_select_team, Toast.LENGTH_SHORT);
            } else {
                MAToast.makeText(this, R.string.str_please_select_a_user, Toast.LENGTH_SHORT);
            }
            return;
        } else if (awardSubCategory == null) {
            MAToast.makeText(this, R.string.str_select_award_cat_error, Toast.LENGTH_SHORT);
            return;
        }

        if (!Utility.isNetworkAvailable((Context) activityRef.get())) {
            return;
        }

        if (Utility.isServerVersion13_1((Context) activityRef.get())) {

            if (ConfigurationCache.coreValuesEnabled) {
                if (selectedCoreValues != null && !selectedCoreValues.isEmpty()) {
                    // Commas go only between ids, so ids 4 and 7 give "4,7" with no trailing
                    // separator.
                    for (int i = 0; i < selectedCoreValues.size(); i++) {
                        CoreValue temp = ((CoreValue) selectedCoreValues.get(i));
                        bundleMessage += String.valueOf(temp.id);

                        if (i != selectedCoreValues.size() - 1) {
                            bundleMessage += ",";
                        }
                    }
                }
                // The cc choice travels as the text "true" or "false".
                composeTitle = String.valueOf(isCcEnabled);
            }
        }
        if (isAwardSelection) {
            // The award path edits whichever list will be sent: the user ids in draftId when
            // maxCount is 2, otherwise the ids in draftText2. Each user in pendingAttachments is
            // removed from it, so with "1,2,3" and user 2 pending the list becomes "1,3".
            String temp1 = maxCount == 2 ? draftId : draftText2;
            List<String> resultList = Arrays.asList(temp1.split(","));
            ArrayList<String> listIds = new ArrayList<>(resultList);

            for (EngageUser usersModel :
                    ((ArrayList<EngageUser>) pendingAttachments)) {
                listIds.remove(usersModel.id);
            }
            if (maxCount == 2) {
                draftId = TextUtils.join(",", listIds);
            } else {
                draftText2 = TextUtils.join(",", listIds);
            }

        }

        String replyMsg = UiUtility
                .getTextFromSpan(messageInput.getText());

        // When reward points are on and the caller has not already reported insufficient points, a
        // points check is sent first. This method then returns, so sendRecognition below is not
        // reached on this call.
        if (ConfigurationCache.enableRewardPoints && (!hasInsufficientPoints)) {
            if (awardSubCategory.rewardPoints != null && !awardSubCategory.rewardPoints.isEmpty()) {
                ProgressDialogHandler.show((FragmentActivity) activityRef.get(), "", true, false, "2");
                // The recipient arguments depend on team mode. With a team, the team id goes first
                // and the user ids go only when isDirty is set and maxCount is 2; otherwise the
                // team slot is "" and draftText2 carries the user ids.
                RequestUtility.sendSufficientRewardPointsRequest(
                        (ICacheModifiedListener) activityRef.get(),
                        isAllTeamSelected,
                        awardSubCategory.id,
                        isAllTeamSelected ? draftText2 : "",
                        isAllTeamSelected ? (isDirty && maxCount == 2) ? draftId : "" : draftText2,
                        replyMsg,
                        draftSubtitle, bundleMessage, "false");

                return;
            }
        }

        // In this case a subject is required and read from the subject field, and an empty subject
        // stops the send. In every other case pendingHeading is cleared, and ackLabel is also
        // cleared unless there is a recipient limit and no team.
        if (hasRecipientLimit && !isTeamSelected && ackLabel == "M" && ConfigurationCache.dmHasSubject) {
            pendingHeading = UiUtility.getTextFromSpan(((EditText) findViewById(R.id.subject)).getText());
            if (pendingHeading.isEmpty()) {
                MAToast.makeText((Context) activityRef.get(), getString(R.string.str_subject_required), 0);
                return;
            }
        } else if (hasRecipientLimit) {
            if (this.isTeamSelected) {
                ackLabel = null;
            }
            pendingHeading = null;
        } else {
            ackLabel = null;
            pendingHeading = null;
        }

        ProgressDialogHandler.show((FragmentActivity) activityRef.get(), "", true, false, "2");
        RequestUtility.sendRecognition(
                (ICacheModifiedListener) activityRef.get(),
                isAllTeamSelected,
                awardSubCategory.id,
                isAllTeamSelected ? draftText2 : "",
                isAllTeamSelected ? (isDirty && maxCount == 2) ? draftId : "" : draftText2,
                replyMsg,
                draftSubtitle, bundleMessage, "false", getSelectedHashTagsText(), ackLabel, pendingHeading, isAwardSelection ? String.valueOf(hasRecipientLimit && isTeamSelected && draftId.isEmpty()) : "false");
    }

    /**
     * "Send" of the approval-required prompt of an award: the award goes to the sender's manager
     * for approval, for the chosen team or people, with the message and the award's points. The
     * reply comes back as request 524.
     */
    public final void sendApprovalRequest(Dialog dialog) {
        dialog.dismiss();
        boolean toTeam = isTeamSelected && selectedProject != null;
        ProgressDialogHandler.show((FragmentActivity) activityRef.get(), "", true, false, "2");
        RequestUtility.sendApprovalRequestToManager((ICacheModifiedListener) activityRef.get(), toTeam, Engage.felixId,
                awardSubCategory.id, toTeam ? selectedProject.name : getUserNames(selectedUsers),
                toTeam ? selectedProject.id : getUserIds(selectedUsers), UiUtility.getTextFromSpan(messageInput.getText()),
                "award", "", "", Engage.myFullName, awardSubCategory.rewardPoints);
    }

	/**
	 * Rebuilds the attachment strip from scratch: galleryItems are drawn first, each tagged with
	 * its index, then attachmentItems, each carrying the item itself as its tag. Runs on every
	 * change, so each call must clear and re-add every view.
	 */
	public final void refreshAttachmentViews(){

		ScrollView scrollView = (ScrollView)findViewById(R.id.horizontal_scrollview);
		scrollView.isSmoothScrollingEnabled();

		LinearLayout containerLayout = (LinearLayout) findViewById(R.id.container_layout);
		LayoutInflater layoutInflater
				= (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Old rows are dropped first, so calling this again after a list change never leaves
		// duplicate rows behind.
		containerLayout.removeAllViews();
        // The attachment section stays visible while empty when the screen comes from a template,
        // so the add-content button inside it can still be reached.
        if(galleryItems.isEmpty() && attachmentItems.isEmpty()){
            if(fromTemplateAttachment || templatename!=null){
                findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.share_attachment_item).setVisibility(View.GONE);
            }
        }else {
            findViewById(R.id.share_attachment_item).setVisibility(View.VISIBLE);
        }
		int size = galleryItems.size();
		// Sizes are converted from dp against the referenced activity. activityRef must still hold
		// a live context here, or these casts pass null into dpToPx.
		int progressBarSize = UiUtility.dpToPx((Context) activityRef.get(), 50);
		int progressBarUnitSize = UiUtility.dpToPx((Context) activityRef.get(), 60);
		int imageMargin = UiUtility.dpToPx((Context) activityRef.get(), 10);
		int cornerRadius = UiUtility.dpToPx((Context) activityRef.get(), 5);
		int imagesize = UiUtility.dpToPx((Context) activityRef.get(),320);
		// The flag is only ever cleared here, never set, so adding items elsewhere is what turns
		// it back on.
		if( attachmentItems.isEmpty() && galleryItems.isEmpty())
			hasAttachments = false;
		for (int i = 0; i < size; i++)
		{
			// In audio template mode every gallery item gets the audio card, whatever its
			// mimeType. templatename must be non-null whenever fromTemplateAttachment is true, or
			// equalsIgnoreCase throws here.
			if((galleryItems.get(i).mimeType != null && galleryItems.get(i).mimeType.startsWith("audio")) || (fromTemplateAttachment && templatename.equalsIgnoreCase("audio"))){
				final View audioItem = layoutInflater.inflate(R.layout.audio_preview_common_layout, null);
				final CardView card = new CardView(this);
				card.setRadius(6);
				card.setCardElevation(4);
				card.setUseCompatPadding(true);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20,0,20,0);
				card.setLayoutParams(lp);
				card.addView(audioItem);
				containerLayout.addView(card);
				final TextView start_duration_txt=(TextView) audioItem.findViewById(R.id.start_duration_txt);
				final TextView total_duration_txt=(TextView) audioItem.findViewById(R.id.total_duration_txt);
				final ImageView backward=(ImageView)audioItem.findViewById(R.id.backward);
				final ImageView forward=(ImageView)audioItem.findViewById(R.id.forward);
				final TextView img_play=(TextView) audioItem.findViewById(R.id.img_play);
				final SeekBar seekBar=(SeekBar)audioItem.findViewById(R.id.seekBar);

				// A duration of "0" means none is known, so the default time string is shown in
				// its place. Duration must not be null.
				UiHelper.appendAndSetText(new StringBuilder("- "),(galleryItems.get(i).duration.equalsIgnoreCase("0"))
						? getString(R.string.str_default_time): galleryItems.get(i).duration , total_duration_txt);

				TextAwesome removeAttach = (TextAwesome)audioItem.findViewById(R.id.deleteSelected);
				ImageView statusImage = (ImageView)audioItem.findViewById(R.id.att_status);
				removeAttach.setVisibility(View.VISIBLE);
                // Index tags let the shared onClick handler find which gallery item was tapped.
                // They go stale if galleryItems changes without this method running again.
                removeAttach.setTag(i);
                removeAttach.setOnClickListener(this);

				// A new player is made for each audio item, and the field keeps only the last one,
				// so with several audio items only the last player stays in the field.
				mediaPlayer= new MAMMediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				img_play.setTag(i);
				backward.setTag(i);
				forward.setTag(i);
				seekBar.setTag(i);
				total_duration_txt.setTag(i);
				audioItem.setId(i);

				img_play.setOnClickListener(new AudioPlayClickListener(this,img_play,forward,backward,seekBar,start_duration_txt, total_duration_txt));
				mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this, 4));
				backward.setOnClickListener(new ShareScreenClickListener(this , 14));
				forward.setOnClickListener(new ShareScreenClickListener(this , 15));
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this,1));

				Attachment attachment = galleryItems.get(i).attachmemt;
				// Status 2 or 3 shows the tappable status icon. Statuses 1, 2 and 3 hide the
				// progress row, so only other statuses show upload progress.
				if(attachment!=null&&(attachment.status==2||attachment.status==3)){
					statusImage.setVisibility(View.VISIBLE);
                    statusImage.setTag(i);
                    statusImage.setOnClickListener(this);
				}else {
					statusImage.setVisibility(View.GONE);
				}
				LinearLayout ll = (LinearLayout)audioItem.findViewById(R.id.attachment_progress);
				if(attachment!=null&& attachment.status!=1&&attachment.status!=2&&attachment.status!=3) {
					// The progress row is tagged with the attachment's viewId through the queue
					// helper, so later progress updates reach this row.
					CommonHelper.tagLayoutWithQueue(attachment.viewId,ll).setProgressView(attachment,attachment.task,ll);
					ll.setVisibility(View.VISIBLE);
				}else{
					ll.setVisibility(View.GONE);
				}
				// The card carries the item id so a row can be found later by attachment, not by
				// position.
				if(attachment!=null)
					card.setTag(attachment.customGalleryItemId);
				// Audio items skip the generic preview layout below.
				continue;
			}

			final View v = layoutInflater.inflate(R.layout.gallery_item_share_screen, null);
			v.setPadding(15,15,15,15);
			SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.imgView);
			final ImageView image_play = (ImageView) v.findViewById(R.id.play_image);
			View removeAtt = (TextAwesome) v.findViewById(R.id.deleteSelected);
			TextView fileName = (TextView) v.findViewById(R.id.filename);
			ImageView statsImage = (ImageView)v.findViewById(R.id.att_status);
			v.findViewById(R.id.imgQueue).setVisibility(View.GONE);
			containerLayout.addView(v);

			imageView.setTag(i);
			imageView.setOnClickListener(this);

			v.findViewById(R.id.item_info).setOnClickListener(this);
			v.findViewById(R.id.item_info).setTag(i);

			removeAtt.setTag(i);
            removeAtt.setOnClickListener(this);
			// A failure on one item is logged and skipped, so the loop goes on to the rest. That
			// item's row may stay half set up, since the view is already added.
			try {
				String mimeType=galleryItems.get(i).mimeType;
				if (mimeType != null) {
					// Media items get a full-width preview, other files show their name and size
					if(mimeType.startsWith("video") || mimeType.equalsIgnoreCase("video") || mimeType.equalsIgnoreCase("image") || mimeType.startsWith("image")){
						RelativeLayout rlContainer = (RelativeLayout) v.findViewById(R.id.progress_bg);
						ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
						TextView progressBarUnit = (TextView) v.findViewById(R.id.progress_bar_unit);

						rlContainer.getLayoutParams().height = progressBarSize;
						rlContainer.getLayoutParams().width = progressBarSize;
						progressBar.getLayoutParams().height = progressBarUnitSize;
						progressBar.getLayoutParams().width = progressBarUnitSize;
						progressBarUnit.setTextSize(15);
						imageView.getLayoutParams().height = imagesize;
						imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						v.findViewById(R.id.file_name_attachment).setVisibility(View.GONE);
						v.findViewById(R.id.file_size_attachment).setVisibility(View.GONE);
					}else
					{
						((TextView)v.findViewById(R.id.file_name_attachment)).setText(galleryItems.get(i).fileName);
						((TextView)v.findViewById(R.id.file_size_attachment)).setText(FileUtility.getFileSizeUI(galleryItems.get(i).fileSize));
						v.findViewById(R.id.file_name_attachment).setVisibility(View.VISIBLE);
						v.findViewById(R.id.file_size_attachment).setVisibility(View.VISIBLE);

						((CardView)v.findViewById(R.id.container)).
                                setCardBackgroundColor(ContextCompat.getColor((Context) activityRef.get(), R.color.like_comment_case_bg));
						((CardView)v.findViewById(R.id.container)).setRadius(cornerRadius);
						// Rounding is removed because file rows rely on the card's own corner
						// radius instead.
						imageView.getHierarchy().setRoundingParams(null);
						v.findViewById(R.id.item_info).setPadding(imageMargin, imageMargin, imageMargin, imageMargin);
					}
					if (mimeType.startsWith("video") || mimeType.equalsIgnoreCase("video"))
						 image_play.setVisibility(View.VISIBLE);
					else
						 image_play.setVisibility(View.GONE);
					// fileName is hidden on both branches. The non-media branch only fills in its
					// text.
					if (mimeType.startsWith("video") || mimeType.startsWith("image")
							|| mimeType.equalsIgnoreCase("image")) {
								fileName.setVisibility(View.GONE);
					} else {
						fileName.setVisibility(View.GONE);
						fileName.setText(galleryItems.get(i).fileName);
					}
				}

				Attachment att = galleryItems.get(i).attachmemt;
				if(att!=null&&(att.status==2||att.status==3)){
					statsImage.setVisibility(View.VISIBLE);
                    statsImage.setTag(i);
                    statsImage.setOnClickListener(this);
				}else {
					statsImage.setVisibility(View.GONE);
				}
				LinearLayout ll = (LinearLayout)v.findViewById(R.id.attachment_progress);

				// Same rule as for audio: statuses 1, 2 and 3 hide progress. Here the tag is set
				// directly before progress is bound.
				if(att!=null&& att.status!=1&&att.status!=2&&att.status!=3) {
					ll.setTag(att.viewId);
					TransactionQManager.getInstance().setProgressView(att,att.task,ll);
					ll.setVisibility(View.VISIBLE);
				}else{
					ll.setVisibility(View.GONE);
				}
				if(galleryItems.get(i).attachmemt!=null)
					v.setTag(galleryItems.get(i).attachmemt.customGalleryItemId);

				imageView.setVisibility(View.VISIBLE);
				removeAtt.setVisibility(View.VISIBLE);
				if(mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("image") || mimeType.equalsIgnoreCase("image") || mimeType.equalsIgnoreCase("video"))){
                    String path=null;
					if(galleryItems.get(i).sdcardPath.startsWith("http")){
						if(galleryItems.get(i).attachmemt!=null && galleryItems.get(i).attachmemt.previewURL!=null && !galleryItems.get(i).attachmemt.previewURL.isEmpty()){
                            path = galleryItems.get(i).attachmemt.previewURL;
						}else{
                            path = galleryItems.get(i).sdcardPath;
						}
					}else{
                        path = "file://" + galleryItems.get(i).sdcardPath;
					}
					ShareScreenImageListener imageListener = new ShareScreenImageListener(this,imageView,1);
					// Passing the old controller lets Fresco reuse it when this view is rebuilt.
					AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequest.fromUri(path))
							.setOldController(imageView.getController())
                            .setControllerListener(imageListener)
							.build();
					imageView.setController(controller);
				}else {
					// Non-media files show only a placeholder icon picked by extension, with
					// Microsoft document types getting their own icons.
					String fileExtension = FileUtility.getExtentionOfFile(galleryItems.get(i).fileName);
					if (FileUtility.isMicrosoftDocument(fileExtension)) {
						int placeHolderId = FileUtility.getMicrosoftImageFromExtension(fileExtension);
						imageView.getHierarchy().setPlaceholderImage(placeHolderId);
					}else{
						imageView.getHierarchy().setPlaceholderImage(FileUtility.getImageForExtensionDrawable(fileExtension,50));
					}
				}
				String imgPath = galleryItems.get(i).sdcardPath;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// attachmentItems is a raw list cast here, so any element that is not a CustomGalleryItem
		// fails with ClassCastException. These rows are shown as GIFs, with auto-playing animation
		// and a loading image.
		for (CustomGalleryItem item:(ArrayList<CustomGalleryItem>) attachmentItems  ) {
			View v = layoutInflater.inflate(R.layout.gallery_item_share_screen, null);
			SimpleDraweeView img = (SimpleDraweeView) v.findViewById(R.id.imgView);
			v.setPadding(15,15,15,15);
			v.findViewById(R.id.imgQueue).setVisibility(View.GONE);
			v.findViewById(R.id.gif_text).setVisibility(View.VISIBLE);
			RelativeLayout progress_bg= (RelativeLayout) v.findViewById(R.id.progress_bg);
			ProgressBar progress_bar=(ProgressBar) v.findViewById(R.id.progress_bar);
			TextView progress_bar_unit=(TextView) v.findViewById(R.id.progress_bar_unit);

			progress_bg.getLayoutParams().height = progressBarSize;
			progress_bg.getLayoutParams().width = progressBarSize;
			progress_bar.getLayoutParams().height = progressBarUnitSize;
			progress_bar.getLayoutParams().width = progressBarUnitSize;
			progress_bar_unit.setTextSize(15);
			img.getLayoutParams().height = UiUtility.dpToPx((Context) activityRef.get(), 320);
			img.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			img.setVisibility(View.VISIBLE);
			TextAwesome removeAtt = (TextAwesome)v.findViewById(R.id.deleteSelected);
            // A keyed tag holding the item itself, not an index, tells the click handler that this
            // delete is for an attachmentItems entry.
            removeAtt.setTag(R.id.deleteSelected,item);
            removeAtt.setOnClickListener(this);

			GenericDraweeHierarchy hierarchy = img.getHierarchy();
			hierarchy.setProgressBarImage(R.drawable.gif_loading_small);
			ShareScreenImageListener imageListener = new ShareScreenImageListener(this,img,2);
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(imageListener)
					.setUri(item.sdcardPath)
					.setAutoPlayAnimations(true)
					.build();
			// The hierarchy is set back after the progress image changes so the view uses the
			// updated hierarchy.
			img.setHierarchy(hierarchy);
			img.setController(controller);
			containerLayout.addView(v);
			img.setOnClickListener(new GifPreviewClickListener(this,item,0));
		}
		AppCompatButton addContentBtn = (AppCompatButton) findViewById(R.id.addContentBtn);
		MAThemeUtil.INSTANCE.setViewBackgroundColor(addContentBtn,ContextCompat.getColor((Context) activityRef.get(), R.color.home_text_color));

		// The button label depends on templatename, which must be non-null here even when only
		// fromTemplateAttachment is set. Labels are "add" when nothing is attached yet and "add
		// more" otherwise. Any template name other than audio or video counts as photos.
		if(fromTemplateAttachment || templatename !=null){
			addContentBtn.setVisibility(View.VISIBLE);
			if(galleryItems.isEmpty() && attachmentItems.isEmpty()) {
				if(templatename.equalsIgnoreCase("audio")) {
					addContentBtn.setText(getString(R.string.str_add_podcast));
				}else if(templatename.equalsIgnoreCase("video")){
					addContentBtn.setText(String.format( getString(R.string.add_format),getString(R.string.videos)));

				}
                else {
					addContentBtn.setText(String.format( getString(R.string.add_format),getString(R.string.str_photos)));

				}
			} else {
				if(templatename.equalsIgnoreCase("audio")) {
					addContentBtn.setText(String.format(getString(R.string.str_add_more_string), getString(R.string.audio)));
				}else if(templatename.equalsIgnoreCase("video")){
					addContentBtn.setText(String.format(getString(R.string.str_add_more_string), getString(R.string.videos)));

				}
                else{
					addContentBtn.setText(String.format(getString(R.string.str_add_more_string), getString(R.string.str_photos)));
				}
			}
			addContentBtn.setOnClickListener(new ShareScreenClickListener(this,16));
		}else{
			addContentBtn.setVisibility(View.GONE);
		}
	}

    public WeakReference activity = new WeakReference<>(this);
    public String shareTitle = "";
    public String shareUrl = "";
    public boolean isSending = false;
    public boolean isFromStringSelected2;
    public int isFromStringSelected;
    public boolean showVisibilityOptions;

    public final void showVisibilityDialog() {
        View view = LayoutInflater.from((Context) activity.get()).inflate(R.layout.share_screen_visibility_dialog, null);

        isFromStringSelected = guestVisibility;

        isFromStringSelected2 = isAcknowledgeRequired;

        String[] availableTypes = getResources().getStringArray(R.array.feed_visibility);
        availableTypes[0] = getString(R.string.all) + " " + getString(R.string.members_txt).toLowerCase();
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activity.get(),R.style.AppCompatAlertDialogStyle);
        builder.setView(view);
        final AlertDialog dialogLocation = builder.create();
        dialogLocation.show();
        if (hideVisibilityOptions)
            showVisibilityOptions = false;
        RadioButton rb1 = (RadioButton) view.findViewById(R.id.option_one);
        rb1.setText(availableTypes[0]);
        rb1.setButtonTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get())));
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.option_two);
        rb2.setText(availableTypes[1]);
        rb2.setButtonTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get())));


        if (!showVisibilityOptions) {
            view.findViewById(R.id.visibility_radio_label_top).setVisibility(View.GONE);
            rb1.setVisibility(View.GONE);
            rb2.setVisibility(View.GONE);
        }

        if (guestVisibility == 0) {
            rb1.setChecked(true);
            RadioButton rb3 = (RadioButton) view.findViewById(R.id.option_two);
            rb3.setChecked(false);
        } else {
            rb2.setChecked(true);
            rb1.setChecked(false);
        }
        SwitchCompat askForReadRecieptSwitch = (SwitchCompat) view.findViewById(R.id.ask_for_read_reciept);

        if (isAcknowledgeRequired) {
            askForReadRecieptSwitch.setChecked(true);
        } else {
            askForReadRecieptSwitch.setChecked(false);
        }
        rb1.setOnCheckedChangeListener(new NotifyFollowersListener(
                this, 1));
        rb2.setOnCheckedChangeListener(new NotifyFollowersListener(
                this, 2));
        askForReadRecieptSwitch
                .setOnCheckedChangeListener(new NotifyFollowersListener(
                        this, 3));
        MAThemeUtil.INSTANCE.setSwitchColor(askForReadRecieptSwitch);
        MAThemeUtil.INSTANCE.setRadioColor(rb1);
        MAThemeUtil.INSTANCE.setRadioColor(rb2);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) view.findViewById(R.id.title));
        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get()));
        TextView okButton = (TextView) view.findViewById(R.id.dialog_invite_btn);
        okButton.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activity.get()));
        cancelButton.setOnClickListener(new DialogCloseListener(dialogLocation, 4));
        okButton.setOnClickListener(new DeleteConfirmClickListener(10, this,dialogLocation));
        // Read receipts are offered only for plain posts on newer servers
        if(Utility.isServerVersion13_1(this)){
            if (postType != null && !postType.equals(getString(R.string.str_give_an_award))
                    && !postType.equals(getString(R.string.str_greeting))
                    && !postType.equals(getString(R.string.str_create_a_poll))
                    && !postType.equals(getString(R.string.str_ask_a_question)))
                view.findViewById(R.id.read_receipt_box).setVisibility(View.VISIBLE);
            else {
                view.findViewById(R.id.read_receipt_box).setVisibility(View.GONE);
            }
        }else {
            view.findViewById(R.id.read_receipt_box).setVisibility(View.GONE);
        }

    }

    public final void sendColleagueWallMessage() {
        String textFromSpan = UiUtility.getTextFromSpan(messageInput.getText());
        if (selectedUser != null) {
            if (textFromSpan != null && textFromSpan.length() > 0) {
                this.messageText = textFromSpan;
                if (selectedPeople.size() > 0 || selectedProjects.size() > 0) {
                    if (uploadModel == null) {
                        feed2.feedRequestResponse = 1;
                        Object[] objArray = Utility.getAttachmentIds(feed2);
                        ArrayList files = (ArrayList) objArray[1];
                        if (files != null && files.size() > 0) {

                            AnalyticsUtility.logFireBaseEvent("ss_att_fail_",
                                    "ShareScreen::sendColleagueWallMessage", "FailedAttachmentSize::" + files.size(),
                                    (Context) activity.get());
                            if (galleryItems.size() > 0) {
                                updateAttachments(galleryItems);
                                String mFinalString = Utility.processFeedTitleJSON(selectedUser.name,
                                        selectedUser.id, Engage.myFullName,
                                        Utility.getFelixID((Context) activity.get()), "", "WAL", "Android", "",
                                        "", messageText, "", feedId, hasSelectedRecipients(), null);

                                buildFeed(feedId, "WAL", Engage.myFullName,
                                        messageText, "", "", Utility.getFelixID((Context) activity.get()), selectedUser.id,
                                        String.valueOf(System.currentTimeMillis()), "", "",
                                        mFinalString, getMyUserImageUrl(), "", "", "", "false",
                                        0, "false");
                                MAUploadModel mUploadModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                                ((Feed) mUploadModel.modelObj).feedMessage = messageText;
                                mUploadModel.isSendClicked = true;
                            }
                        } else {
                            RequestUtility.sendColleagueWallRequest((String) objArray[0], messageText, selectedUser.id, feedId,
                                    getFirstImagePath(), getSelectedHashTagsText(), (ICacheModifiedListener) activity.get());
                        }
                        handleSendOrFinish();
                    } else {
                        String mFinalString = Utility.processFeedTitleJSON(selectedUser.name,
                                selectedUser.id, Engage.myFullName,
                                Utility.getFelixID((Context) activity.get()), "", "WAL", "Android", "",
                                "", messageText, "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "WAL", Engage.myFullName, messageText,
                                "", "", Utility.getFelixID((Context) activity.get()), selectedUser.id,
                                String.valueOf(System.currentTimeMillis()), "", "",
                                mFinalString, getMyUserImageUrl(), "", "", "", "false", 0, "false");
                        feed2.feedRequestResponse = 1;

                        MAUploadModel mUploadModel = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
                        ((Feed) mUploadModel.modelObj).feedMessage = messageText;
                        mUploadModel.isSendClicked = true;

                        MAUploadModelQManager.getInstance().sendRequestForFeed(feed2, fromPostDetail,hasPendingSchedule, feedType,postType);
                        FeedsCache.getInstance().addColleaguesFeed(feed2, 0, true);
                        FeedsCache.getInstance().addFeed(feed2, 0);
                        FeedsCache.getInstance().addWallFeed(feed2, 0);
                        handleSendOrFinish();
                    }
                } else {
                    String mFinalString = Utility.processFeedTitleJSON(selectedUser.name,
                            selectedUser.id, Engage.myFullName,
                            Utility.getFelixID((Context) activity.get()), "", "WAL", "Android", "", "",
                            messageText, "", feedId,
                            hasSelectedRecipients(), null);
                    buildFeed(feedId, "WAL", Engage.myFullName, messageText,
                            "", "", Utility.getFelixID((Context) activity.get()), selectedUser.id,
                            String.valueOf(System.currentTimeMillis()), "", "", mFinalString,
                            getMyUserImageUrl(), "", "", "", "false", 0, "false");
                    FeedsCache.getInstance().addColleaguesFeed(feed2, 0, true);
                    FeedsCache.getInstance().addWallFeed(feed2, 0);
                    FeedsCache.getInstance().addFeed(feed2, 0);

                    RequestUtility.sendColleagueWallRequest("[]", messageText, selectedUser.id, feedId,
                            getFirstImagePath(), getSelectedHashTagsText(), (ICacheModifiedListener) activity.get());
                    handleSendOrFinish();
                }
            } else {
                String message = getString(R.string.please_enter) + " " + getString(R.string.message);
                Utility.showMandatoryFieldToast((Context) activity.get(), message);
            }
        }else {
            String message = getString(R.string.select_a_colleague);
            Utility.showMandatoryFieldToast((Context) activity.get(), message);
        }
    }

    public final void updateHashTagLayout(){
        if(Engage.canCreateHashTagFromCompose){
            findViewById(R.id.footer_inner_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.hashTagLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_layout).setVisibility(View.GONE);
            findViewById(R.id.gallery_view_layout).setVisibility(View.GONE);
            findViewById(R.id.audio_rec_layout).setVisibility(View.GONE);
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
            findViewById(R.id.gif_layout).setVisibility(View.GONE);
            final ArrayList<HashtagModel> hashTagList = Cache.hashTagCatList
                    .get("POPULAR");
            // Fetch the popular hashtags when none are cached yet
            if (hashTagList == null || hashTagList.isEmpty()) {
                Cache.selectedHashTagsForCompose.clear();
                RequestUtility.getHashTagCategories(this, "POPULAR", 0);
            }
        }else {
            findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
            findViewById(R.id.hashTagLayout).setVisibility(View.GONE);
        }
    }

    public boolean skipAudienceDialog = false;
    public TextView infoTextView;
    public String title;
    public boolean isPickerShown;
    public boolean isDataLoaded;

    /**
     * Reconfigures the composer for one post type. The type is compared against localized string
     * resources, so callers must pass the same resource string. Project selection is reset first
     * so nothing from a previous type carries over. A type matching no branch gets only this
     * reset.
     */
    public final void setupForShareType(String type) {
        projectIds.clear();
        addProjectId(projectId);
        selectedProject = null;
        selectedIndex = -1;

        postType = type;
        // Award mode survives only when the new type is itself the award type; switching to any
        // other type turns it off.
        if (isAwardMode && !type.equals(getString(R.string.str_give_an_award)))
            isAwardMode = false;
        if (type.equals(getString(R.string.share_an_update)) ||
                type.equals(getString(R.string.str_update_team))) {
            Cache.selectedProjects.clear();
            // A feed id from the bundle with no project passes null to the composer; otherwise
            // "-1" stands for no project. The question, poll, post, award, greeting and wiki
            // branches below repeat this pattern.
            if (bundleFeedId != null && projectId == null)
                showShareComposer(type, null);
            else
                showShareComposer(type, projectId != null ? projectId : "-1");

            // Guest users, app type 7, Mango setups and disabled status updates keep the guest
            // info layout. Otherwise it is hidden and index 1 is chosen, but only once the
            // campaign list has been requested.
            if (projectId==null && !Engage.isGuestUser && EngageApp.getAppType() != 7 && ConfigurationCache.isStatusUpdateEnabled && !isMangoTeamsEnabled()) {
                if (campaignListRequested) {
                    guestInfoLayout.setVisibility(View.GONE);
                    selectedIndex = 1;
                    if (type.equals(getString(R.string.share_an_update))) {
                        if (selectedIndex == 1)
                            messageInput.setHint(ConfigurationCache.defaultHintMessage);
                        else if (selectedIndex == 0)
                            messageInput.setHint(getString(R.string.share_an_update_in) + " " + getString(R.string.team_txt).toLowerCase());
                    }
                }
            }
        } else if (type.equals(getString(R.string.send_direct_messages))) {
            // Direct messages have no team, so the project and any earlier recipients are cleared
            // before the extras are read.
            projectId = null;
            isDirectMessage = true;
            selectedUsers.clear();
            Cache.selectedComposeUsers.clear();
            resetComposeState();
            if (extras.containsKey("felixId")) {
                felixId = extras.getString("felixId");
            }
            // Stays null when the extras carry no user list; the recipient block below then adds
            // nobody from it.
            ArrayList<String> userIDList = extras.containsKey("userIDList") ? extras.getStringArrayList("userIDList") : null;
            if (extras.containsKey("isFromRollup")) {
                hasSavedDraft = extras.getBoolean("isFromRollup");
            }
            // A single felixId from the extras takes precedence over userIDList when recipients
            // are filled below.
            String dmUserId = felixId;

            selectedUser = null;
            ccLayout.setVisibility(View.GONE);
            if (findViewById(R.id.autoCompleteTextView)!=null)
            {
                ((TextView)findViewById(R.id.autoCompleteTextView)).setHint(R.string.select_colleague);
            }
            Cache.selectedComposeUsers.clear();
            updateHeader(getString(R.string.send_direct_messages), true);

            String subject="";

            // A subject is taken only from a draft direct message with a non-empty subject.
            // Otherwise it stays empty, and with dmHasSubject off the subject row is hidden.
            if(isDraft){
                if(feed2 instanceof DirectMessage){
                    if(!((DirectMessage) feed2).dmSubject.isEmpty()) {
                        subject = ((DirectMessage) feed2).dmSubject;
                    }
                }
            }

            if(isDraft){
                if(feed2 instanceof DirectMessage){
                    // Either flag on the draft turns on acknowledgement for the resend.
                    if(feed2.isAcked || feed2.isAcknowledge){
                        isAcknowledgeRequired = true;
                    }
                }
            }
            if(!ConfigurationCache.dmHasSubject && subject.isEmpty())
            {
                attachmentLayout.setVisibility(View.GONE);
                findViewById(R.id.to_layout_divider).setVisibility(View.VISIBLE);
            }
            else
            {
                attachmentLayout.setVisibility(View.VISIBLE);
                EditText title = findViewById(R.id.compose_title);
                title.setHint(R.string.str_dm_subject_placeholder);
                title.setText(subject);
                MAThemeUtil.INSTANCE.setEdittextCursorDrawable(title);

                findViewById(R.id.subject_view).setVisibility(View.VISIBLE);
                String subjectHint = getString(R.string.str_subject) + ":";
                if (extras.containsKey("subject")) {
                    // A subject passed in the extras is set after the draft subject, so it wins.
                    title.setText(extras.getString("subject"));
                }
                ((TextView) findViewById(R.id.subject_view)).setText(subjectHint);
                ((TextView) findViewById(R.id.subject_view)).setTextSize(14);
            }
            iconView.setVisibility(View.GONE);
            isTeamSelected = true;

            findViewById(R.id.settings_icon).setVisibility(View.GONE);
            showSettings = false;
            guestInfoLayout.setVisibility(View.GONE);

            findViewById(R.id.title_layout_idea).setVisibility(View.GONE);
            // A direct message has no team or everyone choice (a post's, when the Share dialog turned it into one).
            findViewById(R.id.select_team_btn).setVisibility(View.GONE);
            findViewById(R.id.select_people_btn).setVisibility(View.GONE);
            // Nor the post's "Share with:" label and team notification; its switch notifies followers.
            ((TextView) findViewById(R.id.to_text_view)).setText("");
            ((TextView) findViewById(R.id.notify_followers_switch)).setText(getString(R.string.str_notify_follower));
            findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
            TextView directMsgHint = findViewById(R.id.direct_msg_append_hint);
            String mainHint = getString(R.string.str_dm_append_hint);
            String firstStep = getString(R.string.str_dm_append_hint_1);
            String fullText = mainHint + " " + firstStep;
            directMsgHint.setText(KUtility.INSTANCE.fromHtml(fullText));

            // only the second hint sentence is clickable
            int startFrom = mainHint.length() + 1;
            int endAt = fullText.length();

            SpannableString ss = new SpannableString(fullText);
            ClickableSpan linkClick = new AppendHintSpan(this);

            ss.setSpan(linkClick, startFrom, endAt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            directMsgHint.setMovementMethod(LinkMovementMethod.getInstance());
            directMsgHint.setText(ss);

            findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
            updateGifLayout(false);

            messageInput.setHint(R.string.enter_your_msg_here);
            messageInput.setTag(R.string.send_direct_messages);
            findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
            // The activity behind activityRef handles plus and settings clicks, so it must
            // implement View.OnClickListener.
            findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener)activityRef.get());
            findViewById(R.id.settings_icon).setOnClickListener((View.OnClickListener)activityRef.get());
            setupPeopleAutoComplete((AutoCompleteTextView)findViewById(R.id.autoCompleteTextView), true,findViewById(R.id.inputChipGroup));

            if (dmUserId != null) {
                selectedUsers.clear();
                Cache.selectedComposeUsers.clear();
                EngageUser engageUser = MAColleaguesCache.getColleague(dmUserId);
                selectedUsers.add(engageUser);
            } else if (userIDList != null) {
                selectedUsers.clear();
                Cache.selectedComposeUsers.clear();
                for (int i = 0; i < userIDList.size(); i++) {
                    // The user's own id is skipped unless the screen came from a rollup, so nobody
                    // becomes a recipient of their own message. Ids with no cached colleague are
                    // dropped.
                    if (hasSavedDraft == false && userIDList.get(i).equals(Engage.felixId))
                        continue;
                    EngageUser engageUser = MAColleaguesCache.getColleague(userIDList.get(i));
                    if (engageUser != null)
                        selectedUsers.add(engageUser);
                }
            }

            // Prefills from an existing message. teamMentionFlag selects HTML decoding with tags,
            // or plain text. Content type "RICH" shows the rich text bar; anything else switches
            // to plain text mode.
            if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0) {

                if (teamMentionFlag) {
                    messageInput.fromHtml(Utility.decodeTags(feed2.feedMessage));
                    messageInput.setSelection(messageInput.getText().length());
                    if (feed2.msgContentType != null && feed2.msgContentType.equals("RICH")) {
                        findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
                        configureRichTextBar();
                    } else {
                        findViewById(R.id.richTextBar).setVisibility(View.GONE);
                        switchToPlainTextMode();
                    }
                } else {
                    messageInput.setText(feed2.feedMessage);
                }
                // Marks the composer as holding content, so leaving treats it as edited, and the
                // send button reads the body as there (its watcher is added after this).
                isDirty = true;
                hasBody = true;
            }

            if(mentionPickerAdapter!=null){
                updateMentionPickerFlag();
            }

            findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);

            // Chips are built only after the recipient list is final, so they match selectedUsers.
            if (!selectedUsers.isEmpty())
            {
                addMentionChips((ChipGroup) findViewById(R.id.inputChipGroup));
                hasChips = true;
            }

            setupComposeTextWatchers();
            restoreLastComposeMessage();

            // Text passed as "data" is applied after the stored compose message is restored, so it
            // replaces it. HTML in it is rendered down to plain text.
            if (extras.containsKey("data"))
            {
                    String title = KUtility.INSTANCE.fromHtml(extras.getString("data")).toString();
                    messageInput.setText(title);
                isDirty = true;
            }
            headerBar.hideDownIcon();
        }
        else if (type.equals(getString(R.string.post_an_idea))) {
            // Guests are always treated as having idea campaigns.
            if(Engage.isGuestUser)
                hasIdeaCampaigns = true;
            if(ideaCampaignsVisible)
            {
                if (!isIdeaCamp) {
                    if (!Engage.isGuestUser) {
                        // A preset team with ideas disabled is dropped, and the user is asked to
                        // pick an audience instead.
                        if (projectId != null && MATeamsCache.getProject(projectId) != null && !MATeamsCache.getProject(projectId).isIdeaEnabled) {
                            projectId = null;
                            showSingleChoiceDialog(Utility.createOptions((Context) activityRef.get(), false));
                        }
                    } else {
                        hasIdeaCampaigns = true;
                    }
                }
            }
            else
            {
                // With idea campaigns hidden, no team or project may remain selected.
                projectId = null;
                projectIds.clear();
            }

            showIdeaMode(ideaCampId);
        }
         else if(type.equals(getString(R.string.str_ask_a_question)))
        {
            Cache.selectedProjects.clear();
            if (bundleFeedId != null && projectId == null)
                setupQuestionMode(null);
            else
                setupQuestionMode(projectId != null ? projectId : "-1");

            if (projectId==null && !Engage.isGuestUser && EngageApp.getAppType() != 7 && !isMangoTeamsEnabled() && ConfigurationCache.isStatusUpdateEnabled) {
                guestInfoLayout.setVisibility(View.GONE);
                selectedIndex = 1;
            }
        }
        else if(type.equals(getString(R.string.str_create_a_poll)))
        {
            Cache.selectedProjects.clear();
            if (bundleFeedId != null && projectId == null)
                showCreatePollScreen(null);
            else
                showCreatePollScreen(projectId != null ? projectId : "-1");

            // For polls with Mango enabled, the "to" layout is shown instead of defaulting the
            // index; both paths need status updates enabled.
            if (projectId==null && !Engage.isGuestUser && EngageApp.getAppType() != 7) {
                if(isMangoTeamsEnabled()) {
                    if (ConfigurationCache.isStatusUpdateEnabled)
                        showToLayout();
                    }
                else if (ConfigurationCache.isStatusUpdateEnabled) {
                    guestInfoLayout.setVisibility(View.GONE);
                    selectedIndex = 1;
                }
            }
        }
        else if(type.equals(getString(R.string.str_write_a_post)))
        {
            Cache.selectedProjects.clear();
            if (bundleFeedId != null && projectId == null)
                setupScreen(null);
            else
                setupScreen(AppManager.isPostEnable && projectId != null ? projectId : "-1");

            if (projectId==null)
            {
                // When the audience dialog is skipped, the default index is set directly. Here app
                // type 8, not 7, is the excluded one.
                if(skipAudienceDialog)
                {
                    if (!Engage.isGuestUser && EngageApp.getAppType() != 8 && !isMangoTeamsEnabled()) {
                        guestInfoLayout.setVisibility(View.GONE);
                        selectedIndex = 1;
                    }
                }
                else {
                    if (!Engage.isGuestUser) {
                        if (isMangoTeamsEnabled()) {
                            showSingleChoiceDialog(Utility.createOptions((Context) activityRef.get(), true));
                        } else {
                            guestInfoLayout.setVisibility(View.GONE);
                            selectedIndex = 1;
                        }
                    }
                }
            }
        }
        else if(type.equals(getString(R.string.str_give_an_award)))
        {
            Cache.selectedProjects.clear();
            // Counts as an award to choose only when no recipient id was given; only then does the
            // label read "Give to".
            boolean isAward = felixId == null || felixId.isEmpty();
            if (bundleFeedId != null && projectId == null)
                setupAwardMode(null);
            else
                setupAwardMode(projectId != null ? projectId : "-1");

            if (projectId==null && isAward)
                ((TextView)findViewById(R.id.to_text_view)).setText(getString(R.string.str_give_to));
        }
        else if(type.equals(getString(R.string.str_greeting)))
        {
            Cache.selectedProjects.clear();
            if (bundleFeedId != null && projectId == null)
                showGreetingMode(null);
            else
                showGreetingMode(projectId != null ? projectId : "-1");

            if (projectId==null)
                ((TextView)findViewById(R.id.to_text_view)).setText(getString(R.string.str_give_to));
        }
        else if(type.equals(getString(R.string.create_a_wiki)))
        {
            Cache.selectedProjects.clear();
            if (bundleFeedId != null && projectId == null)
                showCreateWikiScreen(null);
            else
                showCreateWikiScreen(projectId != null ? projectId : "-1");
        }

        else if(type.equals(getString(R.string.start_an_idea_compaign)))
        {
            Cache.selectedProjects.clear();
            isTeamSelected = true;
            // Both branches open the same campaign composer; the team counts as selected
            // beforehand.
            if (bundleFeedId != null && projectId == null)
                showIdeaCampaignCompose();
            else
                showIdeaCampaignCompose();
        }
        else if(type.equals(getString(R.string.shared_notes)))
        {
            Cache.selectedProjects.clear();
            isTeamSelected = false;

            // The note may be absent from the cache. A null model takes the else path, which loads
            // collaborators and refreshes from the server.
            noteModel = Cache.masterNotes.get(noteId);

            updateHeader(getString(R.string.shared_notes), true);
            attachmentLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.compose_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.upload_file_layout).setVisibility(View.GONE);
            messageInput.setTag(R.string.shared_notes);
            EditText title = findViewById(R.id.compose_title);
            if (ConfigurationCache.dmHasSubject)
            {
                attachmentLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.subject_view).setVisibility(View.VISIBLE);
            }
            else
            {
                attachmentLayout.setVisibility(View.GONE);
            }
            if (findViewById(R.id.autoCompleteTextView)!=null)
            {
                ((TextView)findViewById(R.id.autoCompleteTextView)).setHint(R.string.select_colleague);
            }
            String hint = getString(R.string.str_subject) + ":";
            ((TextView) findViewById(R.id.subject_view)).setText(hint);
            ((TextView) findViewById(R.id.subject_view)).setTextSize(14);
            title.setHint("");
            MAThemeUtil.INSTANCE.setEdittextCursorDrawable(title);

            Utility.setEmojiFilter(title);
            Utility.setEmojiFilter(messageInput);
            title.requestFocus();
            messageInput.setHint(R.string.enter_your_msg_here);
            // The shared-note message is limited to two visible lines, and both title and message
            // reject emoji.
            messageInput.setMaxLines(2);
            String str = getString(R.string.share_with) + ":";
            ((TextView) findViewById(R.id.to_text_view)).setText(str);
            findViewById(R.id.plus_icon).setOnClickListener((View.OnClickListener)activityRef.get());
            findViewById(R.id.plus_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.footer_inner_layout).setVisibility(View.GONE);
            setupPeopleAutoComplete((AutoCompleteTextView)findViewById(R.id.autoCompleteTextView), true,findViewById(R.id.inputChipGroup));
            findViewById(R.id.sharedNoteLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBarNote).setVisibility(View.VISIBLE);

            // A note with no cached collaborators is fetched and shows the share icon. Otherwise
            // cached collaborators render at once and a refresh follows.
            if(noteModel != null &&  noteModel.getCollaborator().size() == 0){
                RequestUtility.getNoteShareUser((ICacheModifiedListener)activityRef.get(),noteId);
                addShareIcon();
            }else {
                loadNoteCollaborators();
                RequestUtility.getNoteShareUser((ICacheModifiedListener) activityRef.get(), noteId);
            }

            findViewById(R.id.shareWithNote).setOnClickListener((View.OnClickListener)activityRef.get());

            findViewById(R.id.title_layout_idea).setVisibility(View.VISIBLE);
            TextView actionTypeTv = findViewById(R.id.action_title_idea);
            String str1 = getString(R.string.str_editor);
            actionTypeTv.setText(getString(R.string.permission)+" : "+str1);
            actionTypeTv.setTextSize(15);
            findViewById(R.id.title_layout_idea).setOnClickListener(new ShareScreenClickListener(this, 7));
            setupComposeTextWatchers();
            isAttachmentEnabled = true;

        }
        else if(type.equals("STORY_COLLECTION_REQUEST"))
        {
            Cache.selectedProjects.clear();
            isTeamSelected = false;
            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
            isShareStory = true;
            updateHeader(getString(R.string.str_share_your_story), true);
            messageInput.setTag(R.string.str_share_your_story);
            // Loads or checks the feed named in the extras; the block below uses the resulting
            // feed field.
            isFeedMissing(extras.getString("feedId"));
            if (feed != null && !feed.comments.isEmpty())
            {
                // Only the first comment prefills the story.
                Comment comment = feed.comments.get(0);
                if (!comment.message.isEmpty()) {
                    String message = comment.message;
                    // The input is plain text, so HTML line breaks become newlines.
                    if(message.contains("<br>")) {
                        message = message.replaceAll("<br>", "\n");
                    }
                    messageInput.setText(message);
                    isDirty = true;
                }

                // A GIF takes priority; regular attachments load only when the comment has no GIF.
                if (!comment.gifList.isEmpty()) {
                    // GIF
                    setSingleGalleryItem(comment.gifList);
                    hasAttachments = true;
                } else if (!comment.attachments.isEmpty()) {

                    hasAttachments = true;
                    // attachments
                    setAttachments(comment.attachments);
                }
            }
            setupComposeTextWatchers();
            // The attachment row stays hidden for stories even when attachments were restored.
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
        }
    }

	public String fromPostScreen;

	public Comment editedComment;
	public boolean isCommentScreen = false;

	@Override
	public void UIStale(final int request, Object jsonObject) {
		if (request == 340) {
			// A response without "data", without "posts", or with an empty post list throws, and
			// the catch drops it, so no message is sent in that case.
			try {
				// Hand the first post of the response to the handler
				HashMap<String, Object> map = (HashMap<String, Object>) jsonObject;
				map = (HashMap<String, Object>) map.get("data");
				ArrayList<Post> postList = (ArrayList<Post>) map.get("posts");
				Post post = postList.get(0);

				Handler mHandler = this.mHandler;
				Message message = mHandler.obtainMessage(1, request, 3, post);
				mHandler.sendMessage(message);
			} catch (Exception e) {
			}
		} else
			super.UIStale(request, jsonObject);
	}

	/**
	 * Sends or saves the compose text as a direct message to selectedUsers. The draft flag is
	 * passed through to the request and decides whether the cached message lands in the sent list
	 * or the draft list.
	 */
	public final void sendDirectMessage(final boolean draft) {
		final ArrayList userIDList = selectedUsers;
		// The compose text is kept in Cache.lastComposeMsg before any validation, so it is stored
		// even when the send stops on an empty body.
		Cache.lastComposeMsg = messageInput.getText();

		if(userIDList != null && userIDList.size() != 0) {

				if(selectedItems.size()>0) {
					for(int i=0; i<selectedItems.size(); i++) {
						CustomGalleryItem temp = selectedItems.get(i);

						// The contains check keeps an attachment from being added to feed2 twice
						// when this method runs again for the same message.
						if(!feed2.attachments.contains(temp.attachmemt))
							feed2.attachments.add(temp.attachmemt);
					}
				}

				String composeTitle=""; 
				String msgBody = getMessageText();

				feed2.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

				// A title is read only while the attachment area is shown; otherwise it stays
				// empty.
				if(attachmentLayout.getVisibility()==View.VISIBLE) { 
					EditText composeTitleView = findViewById(R.id.compose_title);
					composeTitle = Utility.encodeTags(composeTitleView.getText().toString().trim());
				}

				// A body that is null or only whitespace stops the send with a mandatory-field
				// toast, and nothing is saved to the cache.
				if(msgBody == null || msgBody.trim().length() <= 0) {
					Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.direct_message_validity));
					return;
				}

				messageText = msgBody;

				// The attachment path is taken when people, projects or gallery items are
				// selected; otherwise the plain path below sends "[]" as the attachment ids.
				if(selectedPeople2.size() > 0 || selectedProjects.size()>0 || selectedItems.size()>0){
					// With no upload model, the attachment ids are resolved from feed2 at this
					// point. Element 0 holds the ids sent with the request and element 1 holds the
					// list of attachments that failed.
					if(uploadModel==null) {
						feed2.feedRequestResponse = 1;
						feed2.isAcked=feed2.isAcknowledge=isAcknowledgeRequired;
						Object[] attachmentId = Utility.getAttachmentIds(feed2);

						ArrayList<String> failedAttach = (ArrayList<String>) attachmentId[1];
						String uniqueKey = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "LST", "Android", "", "", msgBody, "", feedId, hasSelectedRecipients(), null);
						// saveDirectMessage runs before the cache lookup on the next line, which
						// casts the feed stored under feedId to DirectMessage.
						saveDirectMessage(feedId, Engage.myFullName, msgBody, Utility.getFelixID((Context) activityRef.get()), String.valueOf(System.currentTimeMillis()), uniqueKey,  getMyUserImageUrl(), getUserNames(userIDList),feed2.msgContentType);
						((DirectMessage)FeedsCache.getInstance().getFeed(feedId)).setUserIDList(getUserIds(userIDList));



						// If any attachment failed, no request is sent from here. With gallery
						// items present, the upload model is instead marked as send-clicked, so
						// its own queue carries the message.
						if (failedAttach != null && failedAttach.size() > 0) {
							AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendDirectMessage", "FailedAttachmentSize::" + failedAttach.size(), (Context) activityRef.get());
							if (galleryItems.size() > 0) {
								updateAttachments(galleryItems);

								MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
								((Feed) model.modelObj).feedMessage = msgBody;
								((DirectMessage) feed2).isDraft = draft;
								model.isSendClicked = true;
							}
						} else {
							// The content type is sent only when the server passes the 13_00
							// version check; otherwise an empty string goes in its place.
							RequestUtility.sendDirectMessageRequest((String) attachmentId[0], msgBody, userIDList, feedId, getFirstImagePath(), composeTitle, draft, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? feed2.msgContentType : "", feed2.isAcknowledge, extraReviewData);
						}
						handleSendOrFinish();
					}
					else {
						// When an upload is already in progress, the message is cached first and
						// feed2 is re-read from the cache. The fields set after this point
						// therefore land on the cached DirectMessage, which sendRequestForFeed
						// then receives.
						String uniqueKey = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "LST", "Android", "", "", msgBody, "", feedId, hasSelectedRecipients(), null);
						saveDirectMessage(feedId, Engage.myFullName, msgBody, Utility.getFelixID((Context) activityRef.get()), String.valueOf(System.currentTimeMillis()), uniqueKey, getMyUserImageUrl(), getUserNames(userIDList),feed2.msgContentType);
						feed2 = FeedsCache.getInstance().getFeed(feedId);

						((DirectMessage) feed2).dmSubject = composeTitle;

						// gifList holds only the first image path.
						feed2.gifList.clear();
						feed2.gifList.add(getFirstImagePath());

						feed2.feedRequestResponse = 1;
						feed2.isAcked=feed2.isAcknowledge=isAcknowledgeRequired;
						((DirectMessage) feed2).setUserIDList(getUserIds(userIDList));

						((DirectMessage) feed2).isDraft = draft;

						((DirectMessage) feed2).toUsers.clear();
						((DirectMessage) feed2).toUsers.addAll(userIDList);
						feed2.teamTypeRequest =extraReviewData;

						((DirectMessage) feed2).toUsers.toString();

						MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
						((Feed) model.modelObj).feedMessage = msgBody;
						model.isSendClicked = true;

						MAUploadModelQManager.getInstance().sendRequestForFeed(feed2,fromPostDetail,hasPendingSchedule,feedType,postType);
						// The cached message goes to the sent list or the draft list, matching the
						// draft flag.
						if (!draft)
							FeedsCache.getInstance().addDirectMessage((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
						else
							FeedsCache.getInstance().addDirectMessagetoDraft((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
						handleSendOrFinish();
					}

				}
				else{
					// With no selections of any kind, the message is cached and sent with an empty
					// attachment list.
					String uniqueKey = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "LST", "Android", "", "", msgBody, "", feedId, hasSelectedRecipients(), null);
					saveDirectMessage(feedId, Engage.myFullName, msgBody, Utility.getFelixID((Context) activityRef.get()), String.valueOf(System.currentTimeMillis()), uniqueKey,  getMyUserImageUrl(), getUserNames(userIDList),feed2.msgContentType);
					((DirectMessage) FeedsCache.getInstance().getFeed(feedId)).isAcknowledge=isAcknowledgeRequired;
					((DirectMessage) FeedsCache.getInstance().getFeed(feedId)).isAcked=(isAcknowledgeRequired);
					((DirectMessage) FeedsCache.getInstance().getFeed(feedId)).setUserIDList(getUserIds(userIDList));
					((DirectMessage)FeedsCache.getInstance().getFeed(feedId)).msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

					if (!draft)
						FeedsCache.getInstance().addDirectMessage((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
					else
						FeedsCache.getInstance().addDirectMessagetoDraft((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
					// The content type here is read again from the input rather than taken from
					// feed2.
					RequestUtility.sendDirectMessageRequest("[]", msgBody, userIDList, feedId, getFirstImagePath(), composeTitle, draft, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? (messageInput.isRichTextEnabled() ? "RICH" : "PLAIN") : "" ,isAcknowledgeRequired, extraReviewData);
					handleSendOrFinish();
				}
		} else {
			MAToast.makeText((Context) activityRef.get(), getString(R.string.not_specified_recipients), Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void OnUploadSuccess(Object object) {

	}

	@Override
	public void OnUploadCancel() {

	}

	@Override
	public void gotPush(HashMap map) {

	}

	/**
	 * Builds the overflow menu. Save-as-draft appears for draft mode or an existing draft post.
	 * Delete appears for a post the current user created and can delete, or, when there is no post
	 * object, for a non-empty postId. Alert posts get only "view"; other posts get send-for-review
	 * and review history.
	 */
	public final void showMoreOptions() {
		ArrayList<Integer> moreList = new ArrayList<>();
		if(!isDraftPost) {
			if(post!=null && post.isDraft)
				moreList.add(R.string.save_as_draft_and_close);
		}else
			moreList.add(R.string.save_as_draft_and_close);

		if(post!=null) {
			if(post.canDelete && post.creatorID.equals(Engage.felixId))
				moreList.add(R.string.delete_draft_close);
		} else if(!TextUtils.isEmpty(this.postId)) {
			moreList.add(R.string.delete_draft_close);
		}


		if (!isAlertPost){
			if (post!=null && post.isAlertPost){
				moreList.add(R.string.view_txt);
			}else{
				moreList.add(R.string.str_send_for_review);
				moreList.add(R.string.str_review_history);
			}
		}else{
			moreList.add(R.string.view_txt);
		}


		int [] moreOptionsList = KUtility.INSTANCE.toIntArray(moreList);
		
		popupWindow = UiUtility.showMoreOptionsAsPopup(
				moreOptionsList, (Context) activityRef.get(), new MoreOptionsListener2(this),
				getString(R.string.str_mark_everything_as_read) + getString(R.string.str_show_all));
		
		View anchor = findViewById(R.id.image_action_btn);
		// The popup is pinned to the top-right corner. Example: with a header height of 56 and
		// padding of 8 in pixels, xoff is 8 and yoff is 56/2 + 8 = 36.
		int xoff = (int)getResources().getDimension(R.dimen.arrow_padding);
		int yoff = (int)(getResources().getDimension(R.dimen.headerbar_height)/2) + (int)getResources().getDimension(R.dimen.arrow_padding);
		popupWindow.showAtLocation(anchor, Gravity.END|Gravity.TOP, xoff, yoff);
	}

	/**
	 * Sets draft mode and clears the everyone selection before submitting. A missing team only
	 * shows an error in the settings fragment, and submitPost runs either way.
	 */
	public final void checkTeamSelection(){
		isEveryoneSelected=false;
		isDraftPost = true;
		if(isHeaderTeamSelected && selectedProject==null){
			Fragment f = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");

			if(f != null)
				((BlogSettingFragment) f).showTeamSelectionError();
		}

			submitPost();

	}

	/**
	 * Saves an edited comment. For rich text the HTML is sent instead of the plain span text.
	 * Nothing happens without a network connection, and no message is shown in that case.
	 */
	public final void saveEditedComment() {

			String msgBody = UiUtility.getTextFromSpan(messageInput.getText());
			editedComment.msgContentType=messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

			if (editedComment.msgContentType.equalsIgnoreCase("RICH"))
				msgBody = messageInput.getHtml();

			String imagePath = getFirstImagePath();


			// An empty body shows "please enter" followed by "answer" when commentType is 1, or
			// "comment" otherwise.
			if (msgBody == null || msgBody.isEmpty() || msgBody.length() <= 0) {
				String errMessage = getString(R.string.please_enter) + " " + getString(editedComment.commentType == 1 ? R.string.str_one_answer : R.string.comment);
				Utility.showMandatoryFieldToast((Context) activityRef.get(), errMessage);
				return;
			}

			messageText = msgBody;
			messageText = Utility.decodeArrowTags(messageText);

			if (Utility.isNetworkAvailable((Context) activityRef.get())) {
				// The old message and edited flag are captured before messageText overwrites
				// editedComment.message, so the request receives the previous values.
				String oldMsg = editedComment.message;
				boolean isEdited = editedComment.isEdited;

				editedComment.gifList.clear();

				if (!imagePath.isEmpty())
					editedComment.gifList.add(imagePath);

				// The request receives msgBody, but the local copies receive messageText after the
				// arrow tags are decoded.
				RequestUtility.sendEditCommentRequest(this.editedComment, msgBody, oldMsg, bundleFeedId, isEdited, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? editedComment.msgContentType:"");
				editedComment.message = messageText;
				// A parentID of "-1" marks a top-level comment. Any other value names the parent
				// whose childCommentList holds this reply.
				if (editedComment.parentID.equals("-1")) {

					if (feed != null) {
						feed.editFeedComment(this.editedComment, true, editedComment.message);
					} else {
						// Without a feed, the comment is updated in Cache.tempCommentList, and
						// only when it is found there.
						int index = Cache.tempCommentList.indexOf(this.editedComment);
						if (index != -1) {
							Cache.tempCommentList.get(index).message = this.editedComment.message;
							Cache.tempCommentList.get(index).fullMessage = this.editedComment.getFullMessage(this.editedComment.fromUserId, this.editedComment.senderName, this.editedComment.message);
							Cache.tempCommentList.get(index).isEdited = true;
						}
					}

					handleSendOrFinish();

				} else {
					if (feed != null) {
						Comment comment = feed.getComment(this.editedComment.parentID);
						int i = comment.childCommentList.indexOf(this.editedComment);
						if (i != -1) {
							comment.childCommentList.get(i).message = this.editedComment.message;
							comment.childCommentList.get(i).fullMessage = this.editedComment.getFullMessage(this.editedComment.fromUserId, this.editedComment.senderName, this.editedComment.message);
							comment.childCommentList.get(i).isEdited = true;
						}
					} else {
						Comment cacheComment = Cache.tempCommentList.getElement(this.editedComment.parentID);
						int j = cacheComment.childCommentList.indexOf(this.editedComment);
						if (j != -1) {
							cacheComment.childCommentList.get(j).message = this.editedComment.message;
							cacheComment.childCommentList.get(j).fullMessage = this.editedComment.getFullMessage(this.editedComment.fromUserId, this.editedComment.senderName, this.editedComment.message);
							cacheComment.childCommentList.get(j).isEdited = true;
						}
					}
				}

				clearSelectionAndFinish();
			}
	}


	/**
	 * Teams with the team-mention flag keep the rich text button hidden and wire the action
	 * button. Direct messages, and screens where extraReviewData is not -1, also restore the
	 * user's rich-text choice, which defaults to on.
	 */
	public final void setupRichTextBar(SharedPreferences prefs) {

		updateTeamMentionFlag();

		if(teamMentionFlag){
			findViewById(R.id.rich_text_btn).setVisibility(View.GONE);
			if(isActionBarEnabled && findViewById(R.id.image_action_btn)!=null)
				findViewById(R.id.image_action_btn).setOnClickListener(new ShareScreenClickListener(this, 12));

			if(isDirectMessage || this.extraReviewData!=-1) {

				boolean isRichTextSelected =  prefs.getBoolean("richTextSelectedByUser", true);
				if(isRichTextSelected) { // Display Formatting tool bar
					// The "sticky" tag marks the rich text bar as shown because of the user's
					// saved choice.
					findViewById(R.id.richTextBar).setTag("sticky");
					activityRef.get().findViewById(R.id.richTextBar).setVisibility(View.VISIBLE);
					messageInput.setRichTextEnabled(true);
					configureRichTextBar();
				}
				else {
					resetComposeView();
				}
			}

		}
		else{
			findViewById(R.id.rich_text_btn).setVisibility(View.GONE);
		}


		// For a direct message with feed type 217, the plus button is hidden when GIFs are
		// disabled.
		if(feed!=null && feed instanceof DirectMessage && feedType == 217) {
			if(!Engage.isGIFEnabled)
				findViewById(R.id.rich_text_bar_plus_btn).setVisibility(View.GONE);
		}

		findViewById(R.id.rich_text_bar_plus_btn).setOnClickListener(new ShareScreenClickListener(this, 13));
	}

}
