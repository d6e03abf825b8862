package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Random;
import listeners.TouchConsumeListener;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MModel;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements
        View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public WeakReference activityRef;
    public Project selectedProject;
    public boolean categoryAndHashTagLogicSetting;
    public String preselectedMembers;
    public String postType;
    public String bundleMessage;
    public String projectId;
    public String postCategory;
    public AwardSubCategoryModel awardSubCategory;
    public Dialog dialog;
    public String expireDays;
    public boolean isHeaderTeamSelected;
    public boolean forAssistant;
    public AutoCompleteTextView autoCompleteInput;
    public HashTagChooserFragment hashTagFragment;
    public ArrayList projectIds;
    public final Handler uiHandler;

    public MAToolBar headerBar;

    public TextView titleView;

    public int selectedIndex = -1;
    public ImageView iconView;
    public MentionMultiAutoCompleteTextView messageInput;
    public boolean allowEmptyRecipients;
    public final ArrayList selectedItems = new ArrayList<>();
    public String ackLabel;
    public String ackOptionText;

    public boolean isComposeHashTagEnabled;
    public final ArrayList selectedPeople;
    public final ArrayList galleryItems = new ArrayList<>();
    public LinearLayout attachmentLayout;
    public boolean hasAttachments2;
    public RelativeLayout ccLayout;
    public AutoCompleteTextView ccAutoComplete;
    public Comment pendingComment;
    public boolean hasPendingSave;
    public boolean isAwardFlow;
    public boolean categoriesEnabled = false;
    public boolean isDirectMessage = true;
    public boolean isTeamSelected;
    public boolean isGreeting;
    public boolean hasIdeaCampaigns = false;
    public boolean campaignListRequested = false;
    public boolean ideaCampaignsVisible;
    public boolean isIdeaPost;
    public boolean isAcknowledgeRequired;
    public String draftId;
    public boolean hasTitle;
    public Feed feed2;
    public RelativeLayout guestInfoLayout;
    public int lastPageNumber;
    public MentionPickerAdapter mentionPickerAdapter;
    public MAUploadModel uploadModel;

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
            updateInputChips();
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

}
