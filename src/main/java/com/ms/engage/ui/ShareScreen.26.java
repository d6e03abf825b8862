package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EModelItem;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.PushService;
import com.ms.engage.model.AlertPostTemplate;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAAdvancedTypefaceEditText;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen for every post type (direct message, post, wiki, award, greeting, poll, idea,
 * shared notes, story request); postType and feedType select which validation and header actions
 * apply.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity
        implements View.OnClickListener,
        IPushNotifier,
        IFileUploadListener,
        SelectPeopleCallBack,
        SelectProjectCallBack {
    public final ArrayList selectedPeople;
    public final ArrayList selectedPeople2 = new ArrayList<>();
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public boolean hasAttachments;
    protected boolean isSchedule;
    /* stores feed type to set according to it */
    public int feedType;
    /* stores post type to be displayed and used */
    public String postType;
    public String feedId = "";
    /* for receiving bundles */
    public Bundle extras;
    public MAToolBar headerBar;
    /* to determine whether the text of title and descriptions would be valid or not */
    public boolean hasTitle, hasBody;
    public Intent intent;
    public boolean isEditing = false;
    public boolean isAlertPost2 = false;
    public boolean isCcAllowed = false;
    public String referenceId;
    public Project selectedProject;
    public Feed feed;
    public Bundle savedState = null;
    public Feed feed2;
    public ArrayList pendingAttachments;
    public Boolean isBlogSettingOpen;
    public Boolean fromPostDetail;
    public Boolean isReviewShown;
    public AlertDialog alertDialog;
    public String featuredImagePath;
    public String wikiTitle;
    public Boolean hasPendingFeature;
    public boolean isDraft = false;
    public boolean isDirty = false;
    public boolean isAwardMode;
    public boolean isCompanyPostSelected;
    public boolean isTeamSelected;
    public boolean isEveryoneSelected;
    public boolean isDraftPost;
    public Comment comment;
    public final AttachmentManager attachmentHelper;
    public String createdFeedId = null;
    public boolean isDeliveryModePending;
    public AutoCompleteTextView ccAutoComplete;
    public boolean allowAttachments;
    public boolean isProject;
    public boolean isColleague;
    public boolean canShowCc;
    public boolean hasChips;
    public boolean allowEmptyRecipients;
    public PopupWindow popupWindow;
    public MentionMultiAutoCompleteTextView messageInput;
    public boolean isAwardSelection;
    public boolean isDirectMessage, isDirectMessage2, isHeaderTeamSelected;
    public AwardSubCategoryModel awardSubCategory;
    public HashTagChooserFragment hashTagFragment;
    public NoteModel noteModel;
    public final Vector pendingUploads;
    public boolean categoriesEnabled = false;
    public boolean campaignListRequested = false;
    public boolean isAwardFlow2;
    public AlertPostTemplate alertTemplate;
    public MAMMediaPlayer mediaPlayer;

    /**
     * Callbacks, listeners and dialogs reach the activity through this reference, so it must be
     * set before the lifecycle methods below run, or their get() calls fail.
     */
    public WeakReference activityRef;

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
                    closeSharedNotesSettings();
                    return true;
                }
                else if(findViewById(R.id.blog_setting_container).getVisibility()== View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null){
                    closeSettingsByTag(findViewById(R.id.blog_setting_container).getTag() + "");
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
                                    selectedPeople2.add(teamById.get(i));
                                    messageInput.setSelection(messageInput.getText().toString().lastIndexOf('>') + 1);
                                    messageInput.removeChip(Cache.getEntityModelById(teamById.get(i)));
                                }
                            }
                            messageInput.setSelection(messageInput.getText().toString().lastIndexOf('>') + 1);
                            refreshCCOption();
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
                else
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
}
