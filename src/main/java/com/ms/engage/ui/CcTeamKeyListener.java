/*
 * On a delete key-down in an empty field, removes the last chip and drops its team from
 * ShareScreen's CC id and name lists and from the selector adapter's selected ids.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Project;

import ms.imfusion.model.MModel;

/**
 * Backspace in ShareScreen's empty CC teams field takes off the last CC team chip.
 */
public final class CcTeamKeyListener implements View.OnKeyListener {

    public final ShareScreen screen;
    public final ChipGroup chipGroup;
    public final AutoCompleteTextView textView;

    public CcTeamKeyListener(ShareScreen screen, ChipGroup chipGroup, AutoCompleteTextView textView) {
        this.screen = screen;
        this.chipGroup = chipGroup;
        this.textView = textView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any other key, key-up, or a field with text returns false, leaving the key to its
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || textView.getText().length() != 0) {
            return false;
        }
        Chip chip = PeopleKeyListener.lastChip(chipGroup);
        if (chip == null) {
            return false;
        }
        Object tag = chip.getTag();
        // The chip's tag is either a MentionModel wrapping the model or the model itself.
        Object model = tag instanceof MentionModel ? ((MentionModel) tag).model : tag;
        if (model instanceof MModel) {
            String id = ((MModel) model).id;
            screen.ccTeamIds.remove(id);
            // Only a Project has its name removed; for any other MModel, only the id is removed.
            if (model instanceof Project) screen.ccTeamNames.remove(((Project) model).name);
            if (textView.getAdapter() instanceof TeamPeopleSelector)
                ((TeamPeopleSelector) textView.getAdapter()).getSelectedUsersIds().remove(id);
        }
        // The chip is removed even when its tag is not an MModel.
        chipGroup.removeView(chip);
        return true;
    }
}
