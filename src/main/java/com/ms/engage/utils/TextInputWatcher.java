/*
 * Clears the wrapping layout's error message once the field holds non-blank text. The other two
 * callbacks do nothing.
 */
package com.ms.engage.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/** Clears the field's error as soon as the user types again. */
public class TextInputWatcher implements TextWatcher {

    private final TextInputLayout layout;
    private final int kind;

    public TextInputWatcher(TextInputLayout layout, int kind) {
        this.layout = layout;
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
        // Because of the trim, typed spaces alone leave the error in place. setError(null) drops
        // only the message and does not turn error mode off.
        if (layout != null && s != null && s.toString().trim().length() > 0) {
            layout.setError(null);
        }
    }
}
