package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,
        IPushNotifier, IFileUploadListener, SelectPeopleCallBack,
        SelectProjectCallBack {

    public WeakReference      activityRef;
    public Project   selectedProject;
    public Dialog            dialog;
    public RelativeLayout ccLayout;
    public ArrayList selectedUsers;
    public boolean   isNoteFlow;
    public boolean   isGreeting;
    public AwardSubCategoryModel awardSubCategory;
    public String  postType;
    public LinearLayout attachmentLayout;
    public MentionMultiAutoCompleteTextView messageInput;
    public boolean isPoll;
    public Feed    feed2;
    public boolean hasTitle;
    public boolean   isAwardFlow;
    public String  pollSubject;
    public boolean isDraftPost;
    public MAToolBar headerBar;
    public MentionPickerAdapter mentionPickerAdapter;
    public RelativeLayout     guestInfoLayout;
    public Post    post;
    public NoteModel  noteModel;
    public AppCompatDialog progressDialog;

    public int  selectedIndex           = -1;
    public final ArrayList galleryItems = new ArrayList<>();

    public boolean isEditing = false;
    public boolean isCcAllowed = false;
    public Boolean teamMentionFlag;
    public boolean showSettings;
    public boolean isLongPostAllowed;
    public boolean isMyFollower;
    public boolean isDraftWiki;
    public boolean isCompanyPostSelected;
    public boolean isEditMode;
    public String           postId;
    public Boolean  isBlogSettingOpen;
    public String    wikiTitle;
    public String             featuredImageName;
    public int                bgColorIndex;
    public final Handler uiHandler;
    public TextView   headerView;
    public boolean isHashTagEnabled;
    public boolean isHashTagMustEnabled;
    public boolean isAttachmentEnabled;
    public String ackLabel;
    public boolean hasSavedDraft;
    public final ActivityResultLauncher pickerLauncher;
    public boolean isComposeHashTagEnabled;
    public boolean isTeamSelected;
    public final ArrayList selectedProjects;
    public ArrayList selectedPeople;
    public ArrayList ccTeamIds;
    public final ActivityResultLauncher attachLauncher;
    public final ArrayList projectIds;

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
            for (String pId : (ArrayList<String>) ccTeamIds) {
                projectList.add(MATeamsCache.getProject(pId));
            }
        } else {
            isComposeHashTagEnabled = false;
            // Unlike getSelectedList, this branch returns the live selectedProjects list rather
            // than a copy.
            projectList = selectedProjects;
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
        findViewById(AppResources.ViewIds.direct_msg_hint_container).setVisibility(View.GONE);

        findViewById(AppResources.ViewIds.compose_layout).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.upload_file_layout).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.GONE);

        messageInput.setTag(R.string.share_an_update);
        messageInput.setHint(R.string.enter_your_update_here);

        showToLayout();
        addProjectId(projectId);

        if (isCcAllowed) {
            findViewById(AppResources.ViewIds.cc_btn).setOnClickListener(new ShareScreenClickListener(this, 5));
            findViewById(AppResources.ViewIds.cc_plus_icon).setOnClickListener(new ShareScreenClickListener(this, 6));
        }

        findViewById(AppResources.ViewIds.settings_icon).setOnClickListener((View.OnClickListener) activityRef.get());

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
                getResources().getStringArray(AppResources.array.feed_visibility)[0] = getString(R.string.all) + " " + getString(R.string.members_txt).toLowerCase();
                applyProjectSelection(projectId);
                if (mentionPickerAdapter != null) {
                    updateMentionPickerFlag();
                }
            }
        } else if (Engage.isGuestUser) {
            findViewById(AppResources.ViewIds.settings_icon).setVisibility(View.VISIBLE);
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

        findViewById(AppResources.ViewIds.footer_inner_layout).setVisibility(View.VISIBLE);
        resetComposeView();
        setupComposeTextWatchers();
        hideTeamSelectorIfDisabled();
        configureFooterLayout();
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
        EditText title = (EditText) findViewById(AppResources.ViewIds.compose_title);
        title.setHint(R.string.wiki_hint);
        MAThemeUtil.INSTANCE.setEdittextCursorDrawable(title);
        findViewById(AppResources.ViewIds.subject_view).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.plus_icon).setVisibility(View.GONE);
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
                    findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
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
            findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.compose_title_view_id).setVisibility(View.GONE);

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

        findViewById(AppResources.ViewIds.settings_icon).setOnClickListener((View.OnClickListener) activityRef.get());
        ccLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        guestInfoLayout.setVisibility(View.GONE);
        resetComposeView();
        findViewById(AppResources.ViewIds.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.GONE);
        resetAttachments();
        findViewById(AppResources.ViewIds.compose_layout).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.upload_file_layout).setVisibility(View.GONE);

        messageInput.setHint(getString(R.string.str_poll_hint));
        messageInput.setTag(R.string.str_create_a_poll);
        if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0) {
            messageInput.setText(feed2.feedMessage);
        }
        messageInput.setAdapter(mentionPickerAdapter);

        setupComposeTextWatchers();
        hideTeamSelectorIfDisabled();
        configureFooterLayout();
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
                ((EditText) findViewById(AppResources.ViewIds.compose_title)).getText().toString()));
        isActivityPerformed = true;
        // The screen is launched through attachLauncher, so its result arrives in that launcher's
        // callback rather than in onActivityResult.
        attachLauncher.launch(intent);
    }

    public final void showTeamPeopleSelector() {
        findViewById(AppResources.ViewIds.team_people_selector_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(AppResources.ViewIds.select_team_btn)).setText(getString(R.string.team_txt));
        ((TextView) findViewById(AppResources.ViewIds.select_people_btn)).setText(getString(R.string.my_followers));
        findViewById(AppResources.ViewIds.select_team_btn).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(AppResources.ViewIds.select_people_btn).setOnClickListener((View.OnClickListener) activityRef.get());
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

}
