package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing the message of ShareScreen's compose form: whether there is a message (text beyond
 * blanks) is noted, and whether the post can be sent is checked again.
 */
public final class ComposeMessageWatcher implements TextWatcher {

    public final ShareScreen screen;

    public ComposeMessageWatcher(ShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.hasBody = s != null && !s.toString().trim().isEmpty();
        screen.updateActionButtonState();
    }
}
