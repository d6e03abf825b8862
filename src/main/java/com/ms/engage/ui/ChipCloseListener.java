package com.ms.engage.ui;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Project;

import ms.imfusion.model.MModel;

/**
 * The close icon of a chip in ShareScreen. Kind 12: a CC team chip, which leaves the CC teams.
 * Kind 6: a recipient chip (a person or a team), which leaves the recipients; the picker of the
 * field the chip belongs to (the wiki's, the blog settings' or the screen's own) offers it again.
 */
public final class ChipCloseListener implements View.OnClickListener {

    public final int kind;
    public final ShareScreen screen;
    public final TextView input;
    public final Fragment settingsFragment;
    public final ChipGroup chipGroup;

    public ChipCloseListener(int kind, ShareScreen screen, ChipGroup chipGroup) {
        this(kind, screen, screen.ccAutoComplete, null, chipGroup);
    }

    public ChipCloseListener(int kind, ShareScreen screen, TextView input, Fragment settingsFragment, ChipGroup chipGroup) {
        this.kind = kind;
        this.screen = screen;
        this.input = input;
        this.settingsFragment = settingsFragment;
        this.chipGroup = chipGroup;
    }

    @Override
    public void onClick(View v) {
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
