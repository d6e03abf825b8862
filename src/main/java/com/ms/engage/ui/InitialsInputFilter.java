package com.ms.engage.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Initials take letters only: anything else typed or pasted into the initials field is dropped.
 */
public final class InitialsInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetter(c)) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
