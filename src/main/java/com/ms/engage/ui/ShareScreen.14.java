package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {
    public HashTagChooserFragment hashTagFragment;
    public AutoCompleteTextView ccAutoComplete;
    public final ArrayList selectedMediaItems = new ArrayList<>();
    public WeakReference activityRef;
    public Dialog dialog;
    public MentionMultiAutoCompleteTextView messageInput;
    public Post post;
    public Feed feed2;
    public final ArrayList selectedPeople;
    public AutoCompleteTextView autoCompleteInput;
    public boolean isAwardMode;
    public boolean isAwardSelection;
    public boolean isGreeting;

    public boolean hasAttachments;
    public MAUploadModel uploadModel;
    public ArrayList excludedUsers;

    public int guestVisibility;
    public String ackButtonLabel;
    public String ackLabel;

    public boolean canShowCc;
    public boolean forAssistant;
    public int pendingSelection;
    public LinearLayout attachmentLayout;
    public String commentId = "";
    public boolean hasPendingSave;
    public String bundleFeedId = null;
    public MAToolBar headerBar;
    public String folderId = "";
    public boolean hasIdeaCampaigns = false;
    public boolean ideaCampaignsVisible = true;
    public Boolean isAllSharePending;
    public boolean isDirectMessage;
    public String createdFeedId = null;
    public Boolean hasPendingSchedule;
    public boolean isTeamSelected;
    public ArrayList projectIds;

    public String projectId;
    public final Handler uiHandler;

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> response = (HashMap<String, Object>) transaction.mResponse.response;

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

                            attachModel = new EngageUser(androidx.compose.ui.platform.s_2.i(mId, ""), mName);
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
                        UiUtility.showAlertDialog((Activity) activityRef.get(), errorMsg, (String) getString(R.string.info_str));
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
                    // 524 posts the feed and then falls through to 527, which posts the same feed
                    // again, so a 524 reply sends two identical messages.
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
                        Feed feed = (Feed) objHashMap.get("feed");
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, feed);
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
                    // A scheduled share or a share to everyone needs the created post back, so
                    // only the first entry of "posts" is passed on; both Boolean flags must be
                    // non-null or the unboxing throws.
                    if (hasPendingSchedule || isAllSharePending) {
                        Post post = ((ArrayList<Post>) ((HashMap<String, Object>) result.response.get("data")).get("posts")).get(0);
                        msg = mHandler.obtainMessage(1, handlerFrom, 3, post);
                    } else msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);
                    break;

                case 473://award
                    msg = mHandler.obtainMessage(1, handlerFrom, 3);
                    mHandler.sendMessage(msg);

                    break;

                case 514://greetings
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
                    updateIdeaTitle(campaignModels,true);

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

}
