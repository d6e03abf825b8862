package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.ViewIds;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener,
        SelectPeopleCallBack, SelectProjectCallBack {

    public WeakReference activityRef;
    public boolean isIdeaCamp;
    public Project selectedProject;
    public EngageUser selectedUser;
    public Dialog dialog;
    public RelativeLayout ccLayout;
    public ArrayList selectedUsers;
    public Feed feed;
    public boolean isAwardMode;
    public String projectId;
    public String ideaCampId;
    public String felixId;
    public String description;
    public LinearLayout attachmentLayout;
    public String noteId;
    public MentionMultiAutoCompleteTextView messageInput;
    public ImageView iconView;
    public boolean isDirectMessage;
    public int feedType;
    public Feed feed2;
    public boolean hasTitle;
    public Comment selectedComment;
    public boolean hasBody;
    public boolean hasAttachments;
    public boolean isDirty;
    public String postType;
    public Bundle extras;
    public MAToolBar headerBar;
    public MentionPickerAdapter mentionPickerAdapter;
    public RelativeLayout guestInfoLayout;
    public NoteModel noteModel;
    public HashTagChooserFragment hashTagChooserFragment;
    public int selectedIndex = -1;
    public String bundleFeedId = null;
    public boolean skipAudienceDialog = false;
    public boolean hasIdeaCampaigns = false;
    public boolean hideTeam = false;
    public boolean campaignListRequested = false;
    public boolean ideaCampaignsVisible = true;
    public boolean isDraft = false;
    public Boolean teamMentionFlag;
    public boolean isAcknowledgeRequired;
    public boolean showSettings;
    public boolean isAttachmentEnabled;
    public boolean isAwardSelection;
    public boolean isShareStory;
    public final Handler handler;
    public TextView infoTextView;
    public String descriptionText;
    public String comment;
    public int lastPosition;
    public String expireDays;
    public String title;
    public boolean isEditMode;
    public boolean isSending;
    public boolean isPickerShown;
    public String selectedTeamId;
    public boolean isMentionShown;
    public boolean hasSavedDraft;
    public boolean hasChips;
    public boolean isDataLoaded;
    public final ActivityResultLauncher pickerLauncher;
    public boolean isTeamSelected;
    public final ArrayList attachmentList;
    public ArrayList projectIds;
    public final ActivityResultLauncher attachLauncher;
    public final ArrayList selectedPeople;
    public int lastPageNumber;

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
            if (projectId==null && !Engage.isGuestUser && EngageApp.getAppType() != 7 && ConfigurationCache.isStatusUpdateEnabled && !isMangoEnabled()) {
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
            if (findViewById(ViewIds.id.autoCompleteTextView)!=null)
            {
                ((TextView)findViewById(ViewIds.id.autoCompleteTextView)).setHint(R.string.select_colleague);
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
                findViewById(ViewIds.id.to_layout_divider).setVisibility(View.VISIBLE);
            }
            else
            {
                attachmentLayout.setVisibility(View.VISIBLE);
                EditText title = findViewById(ViewIds.id.compose_title);
                title.setHint(R.string.str_dm_subject_placeholder);
                title.setText(subject);
                MAThemeUtil.INSTANCE.setEdittextCursorDrawable(title);

                findViewById(ViewIds.id.subject_view).setVisibility(View.VISIBLE);
                String subjectHint = getString(R.string.str_subject) + ":";
                if (extras.containsKey("subject")) {
                    // A subject passed in the extras is set after the draft subject, so it wins.
                    title.setText(extras.getString("subject"));
                }
                ((TextView) findViewById(ViewIds.id.subject_view)).setText(subjectHint);
                ((TextView) findViewById(ViewIds.id.subject_view)).setTextSize(14);
            }
            iconView.setVisibility(View.GONE);
            isTeamSelected = true;

            findViewById(ViewIds.id.settings_icon).setVisibility(View.GONE);
            showSettings = false;
            guestInfoLayout.setVisibility(View.GONE);

            findViewById(ViewIds.id.title_layout_idea).setVisibility(View.GONE);
            findViewById(ViewIds.id.direct_msg_hint_container).setVisibility(View.GONE);
            TextView directMsgHint = findViewById(ViewIds.id.direct_msg_append_hint);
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

            findViewById(ViewIds.id.compose_layout).setVisibility(View.VISIBLE);

            findViewById(ViewIds.id.upload_file_layout).setVisibility(View.GONE);
            updateGifLayout(false);

            messageInput.setHint(R.string.enter_your_msg_here);
            messageInput.setTag(R.string.send_direct_messages);
            findViewById(ViewIds.id.plus_icon).setVisibility(View.VISIBLE);
            // The activity behind activityRef handles plus and settings clicks, so it must
            // implement View.OnClickListener.
            findViewById(ViewIds.id.plus_icon).setOnClickListener((View.OnClickListener)activityRef.get());
            findViewById(ViewIds.id.settings_icon).setOnClickListener((View.OnClickListener)activityRef.get());
            setupPeopleAutoComplete((AutoCompleteTextView)findViewById(ViewIds.id.autoCompleteTextView), true,findViewById(ViewIds.id.inputChipGroup));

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
                        findViewById(ViewIds.id.richTextBar).setVisibility(View.VISIBLE);
                        configureRichTextBar();
                    } else {
                        findViewById(ViewIds.id.richTextBar).setVisibility(View.GONE);
                        switchToPlainTextMode();
                    }
                } else {
                    messageInput.setText(feed2.feedMessage);
                }
                // Marks the composer as holding content, so leaving treats it as edited.
                isDirty = true;
            }

            if(mentionPickerAdapter!=null){
                updateMentionPickerFlag();
            }

            findViewById(ViewIds.id.footer_inner_layout).setVisibility(View.GONE);

            // Chips are built only after the recipient list is final, so they match selectedUsers.
            if (!selectedUsers.isEmpty())
            {
                addMentionChips((ChipGroup) findViewById(ViewIds.id.inputChipGroup));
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

            if (projectId==null && !Engage.isGuestUser && EngageApp.getAppType() != 7 && !isMangoEnabled() && ConfigurationCache.isStatusUpdateEnabled) {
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
                if(isMangoEnabled()) {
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
                    if (!Engage.isGuestUser && EngageApp.getAppType() != 8 && !isMangoEnabled()) {
                        guestInfoLayout.setVisibility(View.GONE);
                        selectedIndex = 1;
                    }
                }
                else {
                    if (!Engage.isGuestUser) {
                        if (isMangoEnabled()) {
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
                ((TextView)findViewById(ViewIds.id.to_text_view)).setText(getString(R.string.str_give_to));
        }
        else if(type.equals(getString(R.string.str_greeting)))
        {
            Cache.selectedProjects.clear();
            if (bundleFeedId != null && projectId == null)
                showGreetingMode(null);
            else
                showGreetingMode(projectId != null ? projectId : "-1");

            if (projectId==null)
                ((TextView)findViewById(ViewIds.id.to_text_view)).setText(getString(R.string.str_give_to));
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
            findViewById(ViewIds.id.compose_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.id.upload_file_layout).setVisibility(View.GONE);
            messageInput.setTag(R.string.shared_notes);
            EditText title = findViewById(ViewIds.id.compose_title);
            if (ConfigurationCache.dmHasSubject)
            {
                attachmentLayout.setVisibility(View.VISIBLE);
                findViewById(ViewIds.id.subject_view).setVisibility(View.VISIBLE);
            }
            else
            {
                attachmentLayout.setVisibility(View.GONE);
            }
            if (findViewById(ViewIds.id.autoCompleteTextView)!=null)
            {
                ((TextView)findViewById(ViewIds.id.autoCompleteTextView)).setHint(R.string.select_colleague);
            }
            String hint = getString(R.string.str_subject) + ":";
            ((TextView) findViewById(ViewIds.id.subject_view)).setText(hint);
            ((TextView) findViewById(ViewIds.id.subject_view)).setTextSize(14);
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
            ((TextView) findViewById(ViewIds.id.to_text_view)).setText(str);
            findViewById(ViewIds.id.plus_icon).setOnClickListener((View.OnClickListener)activityRef.get());
            findViewById(ViewIds.id.plus_icon).setVisibility(View.VISIBLE);
            findViewById(ViewIds.id.footer_inner_layout).setVisibility(View.GONE);
            setupPeopleAutoComplete((AutoCompleteTextView)findViewById(ViewIds.id.autoCompleteTextView), true,findViewById(ViewIds.id.inputChipGroup));
            findViewById(ViewIds.id.sharedNoteLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.id.progressBarNote).setVisibility(View.VISIBLE);

            // A note with no cached collaborators is fetched and shows the share icon. Otherwise
            // cached collaborators render at once and a refresh follows.
            if(noteModel != null &&  noteModel.getCollaborator().size() == 0){
                RequestUtility.getNoteShareUser((ICacheModifiedListener)activityRef.get(),noteId);
                addShareIcon();
            }else {
                loadNoteCollaborators();
                RequestUtility.getNoteShareUser((ICacheModifiedListener) activityRef.get(), noteId);
            }

            findViewById(ViewIds.id.shareWithNote).setOnClickListener((View.OnClickListener)activityRef.get());

            findViewById(ViewIds.id.title_layout_idea).setVisibility(View.VISIBLE);
            TextView actionTypeTv = findViewById(ViewIds.id.action_title_idea);
            String str1 = getString(R.string.str_editor);
            actionTypeTv.setText(getString(R.string.permission)+" : "+str1);
            actionTypeTv.setTextSize(15);
            findViewById(ViewIds.id.title_layout_idea).setOnClickListener(new ShareScreenClickListener(this, 7));
            setupComposeTextWatchers();
            isAttachmentEnabled = true;

        }
        else if(type.equals("STORY_COLLECTION_REQUEST"))
        {
            Cache.selectedProjects.clear();
            isTeamSelected = false;
            findViewById(ViewIds.id.chipGroupParent).setVisibility(View.GONE);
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
            findViewById(ViewIds.id.attachment_layout).setVisibility(View.GONE);
        }
    }
}
