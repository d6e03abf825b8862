package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.FeedCommentCreator;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.model.CoreValue;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier,
        IFileUploadListener,SelectPeopleCallBack, SelectProjectCallBack {

    public WeakReference activityRef;
    public final Vector pendingUploads;
    public final ArrayList selectedPeople2 = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public Project selectedProject;
    public String postType;
    public ArrayList selectedUsers;
    public final ArrayList selectedPeople;
    public RelativeLayout guestInfoLayout;
    public boolean isTeamSelected;
    public boolean isAwardSelection;
    public boolean hasRecipientLimit;
    public boolean isHeaderTeamSelected;
    public boolean hasChips;
    public boolean hasBody;
    public String draftText2;
    public String draftId;
    public String bundleMessage;
    public boolean isCcEnabled;
    public String composeTitle;
    public ArrayList selectedCoreValues;
    public ArrayList pendingAttachments;
    public String ackLabel;
    public String pendingHeading;
    public AwardSubCategoryModel awardSubCategory;
    public int maxCount;
    public final ActivityResultLauncher galleryLauncher;
    public boolean hasPendingFeature;
    public String featuredImageName;
    public String wikiTitle;
    public AppCompatDialog progressDialog;
    public Boolean isBlogSettingOpen;
    public String draftSubtitle;
    public NoteModel noteModel;
    public String commentId = "";
    public String messageText;

    public String attachmentData = "";

    public boolean isDirty = false;
    public boolean isCcAllowed = false;
    public TextView headerTextView;
    public boolean hideVisibilityOptions;
    public boolean categoriesEnabled = false;
    public Comment pendingComment;
    public MentionMultiAutoCompleteTextView messageInput;
    public boolean isDraftPost;
    public MAUploadModel uploadModel;
    public String commentTitle;
    public Boolean allowAttachments;
    public Feed feed;
    public HashTagChooserFragment hashTagFragment;
    public boolean hasPendingSave;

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
                EngageUser projectModel1 = (EngageUser) selectedUsers.get(i);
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
                            getMyImageUrl(), false, 0, false, pendingComment);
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
                            getMyImageUrl(), false, 0, false, pendingComment);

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
                        ((ShareScreen) activityRef.get()).getResources().getColor(
                                com.ms.engage.R.color.rsvp_attending_border_selected),
                        PorterDuff.Mode.SRC_IN);
                share_icon.setText(R.string.far_fa_link);

            } else {
                share_icon.getBackground().setColorFilter(
                        ((ShareScreen) activityRef.get()).getResources().getColor(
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
                    ((ArrayList<EngageUser>) selectedUsers)) {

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
                        ((ArrayList<EngageUser>) selectedUsers)) {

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



}
