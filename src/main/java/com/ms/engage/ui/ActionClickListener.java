package com.ms.engage.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.model.MangoReferences;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;

import ms.imfusion.model.MConversation;

/**
 * Click listener shared by many screens; the kind says what the click does, with the two objects
 * the site hands in. As a dialog button (BaseActivity): kind 0 opens the sign-on page to set up
 * a second sign-in factor, kind 1 closes the mood feedback success dialog. As a view click:
 * 2 (MAComposeScreen, dialog) cancel: the dialog closes; 6 (ChipGroup, BlogSettingFragment) a CC
 * team chip's close icon takes the team off the post; 7 (dialog, BlogSettingFragment) publish now;
 * 8 (ChatNotificationsRecyclerAdapter, conversation) shows the conversation's important messages;
 * 10 (ColleagueWallFragment, field) and 17 (FeedDetailsView, field) cancel the poll comment
 * dialog; 11 (CommentListExpandableRecyclerAdapter, GIF urls) shows the GIF full screen;
 * 13 (FeedDetailsView, user) and 14 (FeedDetailsView, manager id) open that profile; 15
 * (FeedDetailsView, dialog) approve it: the award (or note) request is approved; 16 (FeedDetailsView,
 * note reference) opens the note; 18 (FeedDetailsView, approver) lists the approvers; 27
 * (MessageListRecyclerView, player) plays the video full screen in the device's player; 29
 * (document, DocsItemHolder) toggles the document in the selection.
 */
public class ActionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public ActionClickListener(BaseActivity activity, int kind) {
        this(kind, activity, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity activity = (BaseActivity) first;
        switch (kind) {
            case 0: {
                Intent intent = new Intent(activity, SingleSignOnWebView.class);
                CommonHelper.appendAndPutExtra(new StringBuilder().append(Engage.domain).append("."), Engage.url, intent, "url");
                intent.putExtra("isSAML", true);
                intent.putExtra("from", (byte) 3);
                intent.putExtra("OKTA", true);
                intent.putExtra("ShowMFAPage", true);
                activity.isActivityPerformed = true;
                activity.startActivity(intent);
                break;
            }
            case 1:
            default:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2:
                ((Dialog) second).dismiss();
                break;
            case 6: {
                ChipGroup chipGroup = (ChipGroup) first;
                BlogSettingFragment fragment = (BlogSettingFragment) second;
                if (v.getTag() instanceof Project) {
                    Project project = (Project) v.getTag();
                    fragment.parentActivity.ccTeamIds.remove(project.id);
                    fragment.parentActivity.ccTeamNames.remove(project.name);
                }
                chipGroup.removeView(v);
                break;
            }
            case 7: {
                ((Dialog) first).dismiss();
                ((BlogSettingFragment) second).parentActivity.validateAndPublish();
                break;
            }
            case 8: {
                ChatNotificationsRecyclerAdapter adapter = (ChatNotificationsRecyclerAdapter) first;
                MConversation conversation = (MConversation) second;
                Intent intent = new Intent(adapter.activity, ImportantMessageListScreen.class);
                intent.putExtra("convId", conversation.id);
                if (adapter.activity instanceof BaseActivity) {
                    ((BaseActivity) adapter.activity).isActivityPerformed = true;
                }
                adapter.activity.startActivity(intent);
                break;
            }
            case 10:
            case 17: {
                EditText field = (EditText) second;
                InputMethodManager keyboard = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(field.getWindowToken(), 0);
                Dialog dialog = kind == 10 ? ((ColleagueWallFragment) first).pollDialog : ((FeedDetailsView) first).appCompatDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            case 11: {
                CommentListExpandableRecyclerAdapter adapter = (CommentListExpandableRecyclerAdapter) first;
                ArrayList<String> gifList = (ArrayList<String>) second;
                BaseActivity activity = adapter.activityRef.get();
                if (activity == null || gifList.isEmpty()) {
                    return;
                }
                String url = gifList.get(0);
                Intent intent = new Intent(activity, ImagePageViewerActivity.class);
                intent.putExtra("name", url.substring(url.lastIndexOf('/') + 1));
                intent.putExtra("image_url", url);
                activity.isActivityPerformed = true;
                activity.startActivity(intent);
                break;
            }
            case 13:
                openProfile((FeedDetailsView) first, ((EngageUser) second).id);
                break;
            case 14:
                openProfile((FeedDetailsView) first, (String) second);
                break;
            case 15: {
                FeedDetailsView view = (FeedDetailsView) first;
                ((Dialog) second).dismiss();
                if (view.feed != null && view.feed.feedAction != null
                        && "NOTE_APPROVAL".equalsIgnoreCase(view.feed.feedAction.getActionType())) {
                    RequestUtility.publishUACApprovalFeed(view, view.feed.feedAction.getNote_id(), "Note");
                } else {
                    RequestUtility.sendAwardApprovedRequest(view, view.feedId);
                }
                view.showProgressDialog();
                break;
            }
            case 16: {
                FeedDetailsView view = (FeedDetailsView) first;
                MangoReferences note = (MangoReferences) second;
                Intent intent = new Intent(view, NotesDetailsViewKt.class);
                intent.putExtra("noteId", note.getReferableId());
                view.isActivityPerformed = true;
                view.startActivity(intent);
                break;
            }
            case 18:
                FeedDetailsView.openApprovalUsersList((FeedDetailsView) first);
                break;
            case 27: {
                MessageListRecyclerView adapter = (MessageListRecyclerView) first;
                ExoPlayer player = (ExoPlayer) second;
                if (!(v.getTag() instanceof EngageMMessage)) {
                    return;
                }
                EngageMMessage message = (EngageMMessage) v.getTag();
                if (message.mfile == null || message.mfile.videoMobileURL == null || message.mfile.videoMobileURL.isEmpty()) {
                    return;
                }
                if (player != null) {
                    player.pause();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(message.mfile.videoMobileURL), "video/*");
                Context context = v.getContext();
                try {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).isActivityPerformed = true;
                    }
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 29: {
                AdvancedDocument document = (AdvancedDocument) first;
                DocsItemHolder holder = (DocsItemHolder) second;
                if (DocsCache.tempSelection.containsKey(document.id)) {
                    DocsCache.tempSelection.remove(document.id);
                    holder.selectionCheckBox.setChecked(false);
                } else {
                    DocsCache.tempSelection.put(document.id, document);
                    holder.selectionCheckBox.setChecked(true);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void openProfile(FeedDetailsView view, String userId) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(view, userId.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
        intent.putExtra("felixId", userId);
        view.isActivityPerformed = true;
        view.startActivity(intent);
    }
}
