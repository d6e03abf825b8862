package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Project;
import com.ms.engage.handler.TransactionQManager;

import com.ms.engage.Cache.MFile;
import ms.imfusion.model.MModel;

/**
 * One click listener for several screens, by kind. ShareScreen's chip close icons: kind 12 a CC
 * team chip, which leaves the CC teams; kind 6 a recipient chip (a person or a team), which leaves
 * the recipients, and the picker of the field the chip belongs to (the wiki's, the blog
 * settings' or the screen's own) offers it again. Kind 3 (ColleagueWallFragment): "Submit" of a
 * poll vote's comment dialog, which sends the vote with the comment. Kind 4
 * (NewAdvancedDocsRecyclerAdapter): the update mark of a saved document whose newer version is on
 * the server, which downloads that version.
 */
public final class ChipCloseListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;

    public ChipCloseListener(int kind, Object owner, Object first) {
        this(kind, owner, first, null, null);
    }

    public ChipCloseListener(int kind, Object owner, Object first, Object second, Object third) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View v) {
        if (kind == 3) {
            ColleagueWallFragment fragment = (ColleagueWallFragment) owner;
            EditText comment = (EditText) first;
            ((InputMethodManager) comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(comment.getWindowToken(), 0);
            if (fragment.pollDialog != null) fragment.pollDialog.dismiss();
            fragment.submitPollVote((String) second, comment.getText().toString().trim(), (Feed) third);
            return;
        }
        if (kind == 4) {
            NewAdvancedDocsRecyclerAdapter adapter = (NewAdvancedDocsRecyclerAdapter) owner;
            MFile file = (MFile) third;
            ((View) first).setVisibility(View.GONE);
            ((LinearLayout) second).setVisibility(View.VISIBLE);
            ((LinearLayout) second).findViewById(com.ms.engage.R.id.file_update_progress_view).setVisibility(View.VISIBLE);
            if (adapter.fileDownloadListener == null) adapter.setFileDownloadListener();
            file.isSavedOnly = true;
            TransactionQManager.getInstance().addDownloadAttToQueue(
                    DocsBaseActivity.createDownloadTransaction(file, false, true, adapter.fileDownloadListener), file);
            return;
        }
        ShareScreen screen = (ShareScreen) owner;
        ChipGroup chipGroup = (ChipGroup) (kind == 12 ? first : third);
        Object input = kind == 12 ? screen.ccAutoComplete : first;
        Object tag = v.getTag();
        Object model = tag instanceof MentionModel ? ((MentionModel) tag).model : tag;
        String id = model instanceof MModel ? ((MModel) model).id : null;
        if (kind == 12) {
            if (model instanceof Project) {
                screen.ccTeamIds.remove(id);
                screen.ccTeamNames.remove(((Project) model).name);
            }
        } else {
            screen.attachmentList.remove(model);
            screen.attachmentList.remove(tag);
            if (id != null) {
                screen.projectIds.remove(id);
                // The team taken off is no longer the one the post goes to.
                if (model instanceof Project && screen.selectedProject != null && id.equals(screen.selectedProject.id)) {
                    screen.selectedProject = null;
                    screen.projectId = null;
                }
                if (Cache.selectionMap != null) {
                    Cache.selectionMap.remove(id);
                }
            }
            if (model instanceof EngageUser) {
                screen.selectedUsers.remove(model);
            }
            screen.hasChips = chipGroup.getChildCount() > 2;
            screen.updateMentionFlag();
        }
        if (id != null && input instanceof android.widget.AutoCompleteTextView) {
            ListAdapter adapter = ((android.widget.AutoCompleteTextView) input).getAdapter();
            if (adapter instanceof TeamPeopleSelector) {
                ((TeamPeopleSelector) adapter).getSelectedUsersIds().remove(id);
            }
        }
        chipGroup.removeView(v);
        if (kind != 12) {
            screen.updateActionButtonState();
        }
    }
}
