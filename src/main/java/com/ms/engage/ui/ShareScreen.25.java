package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.colorpicker.ColorDialog;
import com.chinalwb.are.colorpicker.ColorPickerView;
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
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.model.AlertPostTemplate;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Compose screen for posts, shares, direct messages, drafts, wikis and alert posts. Nearly all
 * state is public and is set up once in onMAMCreate from the intent extras, the preferences and
 * the static Cache.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements
        View.OnClickListener, IPushNotifier,
        IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public TextView ccEmptyText;
    public boolean isEditMode;
    public Comment comment;
    public RelativeLayout guestInfoLayout;
    public Boolean fromPostDetail;
    public String noteId;
    public boolean isDraftWiki;
    public String wikiTitle;
    public boolean isCompanyPostSelected = false;
    public ImageView iconView;
    public AppCompatDialog dialog2;
    public boolean isAlertPost;
    public AlertPostTemplate alertTemplate;

    public boolean isDraftPost;
    public boolean isApproval;
    public boolean isEditing = false;
    public boolean isVersion15_6 = false;
    public boolean isCcAllowed = false;
    public ArrayList selectedUsers;
    public MentionMultiAutoCompleteTextView messageInput;
    public boolean isShareStory;
    public String postId;
    public String ackButtonLabel;
    public ArrayList attachmentItems = new ArrayList<>();
    public boolean isLongPostAllowed;
    public boolean hideTeam = false;
    public boolean hasAttachments;
    public boolean isRecipientsSet;
    public boolean hasPendingSave;
    public boolean isAllSharePending;

    public ArrayList projectIds;
    public String projectId, felixId, ideaCampId;
    public String templatename;
    public boolean isIdeaCamp;
    public boolean forAssistant;
    public boolean isColleague;
    public boolean isDirectMessage, isProject;
    public final ArrayList selectedItems = new ArrayList<>();
    public int feedType;
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "";
    public String commentId = "";
    public Feed feed2;
    public Comment pendingComment;
    public String bundleFeedId = null;
    public boolean fromNotification = false;
    public String descriptionText;
    public String postType;
    public Bundle extras;
    public RelativeLayout ccLayout;
    public LinearLayout attachmentLayout;
    public String titleText = "";
    public String teamName = "";

    public boolean ideaCampaignsVisible = true;

    public MentionPickerAdapter mentionPickerAdapter;
    public boolean isDraft = false;
    public int extraReviewData;

    public boolean hideDropDown;
    public ColorPickerView colorPicker;
    public ColorPickerView colorPicker2;
    public boolean isIdeaPost, isDirectMessage2, allowAttachments, canShowCc;
    public boolean categoriesEnabled = false;
    public boolean isDirty = false;

    public boolean hasRecipientLimit;
    public WeakReference activityRef;
    public boolean allowEmptyRecipients;

    public boolean fromTemplateAttachment;
    public String selectedCategoryName;
    public ArrayList categoryList;
    public final AttachmentManager attachmentManager;
    public final ActivityResultLauncher attachLauncher;
    public String templateId;
    public final ActivityResultLauncher pickerLauncher;
    public final ArrayList selectedPeople;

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
                        Utility.getFelixID((Context) activityRef.get()),getMyImageUrl(),false,0,false);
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
                        feed2 = createFavFeed(
                                feedId, Engage.myFullName,
                                Utility.getFelixID((Context) activityRef.get()),
                                String.valueOf(System.currentTimeMillis()),
                                title, getMyImageUrl());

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

                    feed2 = createFavFeed(feedId, Engage.myFullName,
                            Utility.getFelixID((Context) activityRef.get()), String
                                    .valueOf(System.currentTimeMillis()),
                            title, getMyImageUrl());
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
            updateRecentDmRecipients(selectedIds);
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
        // fromPostDetail is a Boolean that stays null unless its extra is present. The &&
        // evaluates it only when isDraftPost is true.
        if (isDraftPost && fromPostDetail) {
            showBlogSettings();
        }
    }
}
