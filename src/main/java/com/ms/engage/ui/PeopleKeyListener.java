/*
 * Backspace handling for ShareScreen's recipients field: a delete key-down in an empty field finds
 * the group's last Chip and closes it through a ChipCloseListener, consuming the key.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Backspace in ShareScreen's empty recipients field takes off the last chip, as its close icon
 * would (a CC team when the field picks CC teams).
 */
public final class PeopleKeyListener implements View.OnKeyListener {

    public final ShareScreen screen;
    public final ChipGroup chipGroup;
    public final boolean forCCTeam;
    public final AutoCompleteTextView textView;

    public PeopleKeyListener(ShareScreen screen, ChipGroup chipGroup, boolean forCCTeam, AutoCompleteTextView textView) {
        this.screen = screen;
        this.chipGroup = chipGroup;
        this.forCCTeam = forCCTeam;
        this.textView = textView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any other key, the key-up, or text still in the field goes back to the field's own
        // handling.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || textView.getText().length() != 0) {
            return false;
        }
        Chip chip = lastChip(chipGroup);
        // A chip without a visible close icon stays.
        if (chip == null || !chip.isCloseIconVisible()) {
            return false;
        }
        (forCCTeam ? new ChipCloseListener(12, screen, chipGroup) : new ChipCloseListener(6, screen, textView, null, chipGroup)).onClick(chip);
        return true;
    }

    /**
     * Scans from the end, skipping non-chip children; an empty or chip-less group gives null.
     */
    static Chip lastChip(ChipGroup group) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof Chip) {
                return (Chip) group.getChildAt(i);
            }
        }
        return null;
    }
}
