package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardCategoryModel;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {
    public WeakReference activityRef;
    public String messageText;
    public RelativeLayout ccLayout;
    public ArrayList selectedUsers;
    public TextView ccEmptyText;
    public boolean isAwardMode;
    public boolean isGreeting;
    public String projectId;
    public AwardSubCategoryModel awardSubCategory;
    public String ideaCampId;
    public String draftSubtitle;
    public String felixId;
    public MentionMultiAutoCompleteTextView messageInput;
    public AppCompatDialog dialog;
    public boolean isEditing;
    public TextView titleView;
    public int launchRequestCode;
    protected boolean announcement;
    public boolean hasAttachments;
    protected String expireOn;
    public String postType;
    public Intent intent;
    public AlertDialog alertDialog;
    protected boolean mustRead;
    protected String mustReadAckOption;
    public NoteModel noteModel;
    public boolean isSubmitted;
    public HashTagChooserFragment hashTagFragment;
    public String templatename;
    public PopupWindow popupWindow;
    public final ArrayList selectedItems = new ArrayList<>();
    public ArrayList attachmentItems = new ArrayList<>();
    protected boolean commentsEnabled = true;
    protected String expireOption = "N";
    public Bundle savedState = null;
    public String draftText = "";
    public String description = "";
    public boolean isDirty = false;
    public boolean canShowCc;
    public boolean isEditPost;
    public ArrayList selectedCoreValues;
    public boolean isAttachmentEnabled;
    public boolean isShareStory;
    public String postCategory;
    public Boolean isRequestPending;
    public boolean fromTemplateAttachment;
    public boolean allowEmptyRecipients;
    public final AttachmentManager attachmentHelper;
    public int pendingSelection;
    public boolean isPopupShown;
    public String bundleMessage;
    public String draftId;
    public ArrayList projectIds;
    public ArrayList ccTeamIds;
    public ArrayList ccTeamNames;
    public int maxCount;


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
                            addAttachmentFromIntent(data);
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
                        updateSelectedUserChips(colleagueIds);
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
                            String cId = (String) projectIds.get(0);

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
                            updateInputChips();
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
                        applyFelixSelection(felixId);

                    // Selected users are gathered only when a shared selection map exists.
                    if (Cache.selectionMap != null) {
                        collectSelectedUsers();
                    }
                    if (isAwardMode || isGreeting || isAttachmentEnabled) {
                        updateInputChips();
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
                case 2022: {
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
                        awardSubCategory = (AwardSubCategoryModel) ((AwardCategoryModel) Cache.greetingCategoryList.getElement(draftSubtitle)).subAwards.getElement(subCatTitle);
                    }else {
                        awardSubCategory = (AwardSubCategoryModel) ((AwardCategoryModel) Cache.awardCategoryList.getElement(draftSubtitle)).subAwards.getElement(subCatTitle);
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
                            String reward_points = String.format(((ShareScreen) activityRef.get()).getString(R.string.str_reward_point_fromated), awardSubCategory.rewardPoints);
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
                        if (pendingSelection == 0 && !projectIds.isEmpty() && ((AwardCategoryModel) Cache.awardCategoryList.getElement(draftSubtitle)).recipientPermission.equalsIgnoreCase("PEOPLE")) {

                            clearAllSelections();
                            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.selectedType)).setText("");
                            resetToColleagueMode();
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 1;
                        } else if (!selectedUsers.isEmpty() && ((AwardCategoryModel) Cache.awardCategoryList.getElement(draftSubtitle)).recipientPermission.equalsIgnoreCase("TEAM")) {
                            clearAllSelections();
                            ((TextView) findViewById(R.id.selectedType)).setText("");
                            findViewById(R.id.chipGroupParent).setVisibility(View.GONE);
                            switchToAwardMode();
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 0;
                        } else if (((AwardCategoryModel) Cache.awardCategoryList.getElement(draftSubtitle)).recipientPermission.equalsIgnoreCase("TEAM")) {
                            if (projectIds.isEmpty()) {
                                switchToAwardMode();
                            }
                            findViewById(R.id.awardGiveTo).setVisibility(View.GONE);
                            findViewById(R.id.chipGroupParent).setVisibility(View.VISIBLE);
                            pendingSelection = 0;
                        } else if (((AwardCategoryModel) Cache.awardCategoryList.getElement(draftSubtitle)).recipientPermission.equalsIgnoreCase("PEOPLE")) {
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
                        if (ConfigurationCache.allowColleagueAwards && ConfigurationCache.allowTeamAwards && ((AwardCategoryModel) Cache.awardCategoryList.getElement(draftSubtitle)).recipientPermission.equalsIgnoreCase("BOTH")) {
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
                        if (((String) projectIds.get(0)).equalsIgnoreCase(projectId)) {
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
                            for (String teamName : (ArrayList<String>) ccTeamIds) {
                                addProjectChip2(group, teamName);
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
                draftText = data.getStringExtra("docFolderPath");
                description = data.getStringExtra("folderId");
                refreshFolderHint();
                checkUploadProgress();
            }
        } else if (resultCode == 0) {
            setResult(RESULT_CANCELED);
            clearSelectionAndFinish();
        }
    }

}
