package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.chip.ChipGroup;
import com.ms.engage.R;

/**
 * The typing in one of ShareScreen's chip fields (kind 0 the CC teams, 1 the recipients): a
 * newline is dropped, and the field's hint shows only while it has no chips.
 */
public final class ChipTextWatcher implements TextWatcher {

    public final ShareScreen screen;
    public final ChipGroup chipGroup;
    public final int kind;

    public ChipTextWatcher(ShareScreen screen, ChipGroup chipGroup, int kind) {
        this.screen = screen;
        this.chipGroup = chipGroup;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int newline = s.toString().indexOf('\n');
        if (newline >= 0) {
            s.delete(newline, newline + 1);
        }
        if (kind == 0) {
            if (screen.ccAutoComplete != null)
                screen.ccAutoComplete.setHint(screen.ccTeamIds.isEmpty() ? screen.getString(R.string.str_cc_teams) : "");
        } else if (screen.autoCompleteInput != null) {
            screen.autoCompleteInput.setHint(chipGroup.getChildCount() > 1 ? "" : screen.getString(R.string.mangoprojects_display_name));
        }
    }
}
