package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AlertPostTemplate;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener,
        SelectPeopleCallBack, SelectProjectCallBack {
    public WeakReference activityRef;
    public String messageText;
    public Project selectedProject;
    public ArrayList selectedUsers;
    public Feed feed;
    public String ideaCampId;
    public String draftSubtitle;
    public String selectedAlertText;
    public AlertPostTemplate alertTemplate;
    public MentionMultiAutoCompleteTextView messageInput;
    public ColorPickerView colorPicker;
    public boolean isProject;
    public TextView headerTextView;
    public int feedType;
    public Feed feed2;
    public MAUploadModel uploadModel;
    public String postType;
    public MAToolBar headerBar;
    public boolean isDraftPost;
    public boolean hasPendingSave;
    public HashTagChooserFragment hashTagChooserFragment;
    public final ArrayList selectedPeople2 = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList selectedItems = new ArrayList<>();
    public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "";
    public String bundleFeedId = null;
    public boolean fromNotification = false;
    public String description = "";
    public String draftText = "";
    public String attachmentData = "";
    public boolean isCountEnabled;
    public boolean isEditMode;
    public String postId;
    public Boolean hasPendingScheduleData;
    public Boolean fromPostDetail;
    public Boolean isReviewShown;
    public int alertTextColor;
    public boolean allowAttachments;
    public boolean canShowCc;
    public boolean isTeamSelected;
    public ArrayList projectIds;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;
    public int retryCount;
    public final ActivityResultLauncher attachLauncher;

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
                    if (user.id.equals(((EngageUser)selectedUsers.get(i)).id))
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
                    buildFeed(feedId,"GRP",Engage.myFullName, text,selectedProject.id,selectedProject.name,Utility.getFelixID((Context) activityRef.get()),"",String.valueOf(System.currentTimeMillis()),selectedProject.isPrivate+"","Q",title,getMyImageUrl(),"", "" , "" , "false", 0,"false");
                    feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                }else {
                    final String title = Utility.processFeedTitleJSON("","",Engage.myFullName,Utility.getFelixID((Context) activityRef.get()),"Q","FAV","Android","","",text,"", feedId,hasSelectedRecipients(),null);
                    buildFeed(feedId,"GRP",Engage.myFullName, text,"","",Utility.getFelixID((Context) activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","Q",title,getMyImageUrl(),"", "" , "" , "false", 0,"false");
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
                                buildFeed(feedId, "GRP", Engage.myFullName, text, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), selectedProject.isPrivate + "", "Q", title, getMyImageUrl(), "", "", "", "false", 0, "false");
                                feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                                // Team ids and names are paired by index, so both lists must be
                                // the same length; a longer id list would throw when indexing
                                // names.
                                if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                                    for (int i = 0; i < ccTeamIds.size(); i++) {
                                        feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));
                                    }
                                }
                            } else {
                                final String title = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "Q", "FAV", "Android", "", "", text, "", feedId, hasSelectedRecipients(), null);
                                buildFeed(feedId, "GRP", Engage.myFullName, text, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "Q", title, getMyImageUrl(), "", "", "", "false", 0, "false");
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
                        buildFeed(feedId, "GRP", Engage.myFullName, text, selectedProject.id, selectedProject.name, Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), selectedProject.isPrivate + "", "Q", title, getMyImageUrl(), "", "", "", "false", 0, "false");
                        feed2.prjFeedVisibility = getVisibilityType(selectedProject);
                        if (!ccTeamIds.isEmpty() && !ccTeamNames.isEmpty()) {
                            for (int i = 0; i < ccTeamIds.size(); i++) {
                                feed2.ccTeamDataMap.put((String) ccTeamIds.get(i), (String) ccTeamNames.get(i));
                            }
                        }
                    } else {
                        final String title = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "Q", "FAV", "Android", "", "", text, "", feedId, hasSelectedRecipients(), null);
                        buildFeed(feedId, "GRP", Engage.myFullName, text, "", "", Utility.getFelixID((Context) activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "", "Q", title, getMyImageUrl(), "", "", "", "false", 0, "false");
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
        else if( galleryItems!=null && !galleryItems.isEmpty()  && (gtemp = (CustomGalleryItem)galleryItems.get(0)).attachmemt.status == 1){
            RequestUtility.sendUpdateStoryRequest((ICacheModifiedListener) activityRef.get(),feed.id,storyMessage, getFirstImagePath(),gtemp.attachmemt.id);
        }
        else if( galleryItems!=null && !galleryItems.isEmpty() && (gtemp = (CustomGalleryItem)galleryItems.get(0)).attachmemt.status != 2){
            updateAttachments(galleryItems);
            buildFeed(feed.id,"GRP",Engage.myFullName,storyMessage,"",getFirstImagePath(), Utility.getFelixID((Context) activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","STORY_COLLECTION_REQUEST","",getMyImageUrl(),"", "" , "" , "false", 0,"false");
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

}
