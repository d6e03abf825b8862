package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted when a new education (kind 1) or experience (kind 2) card is added: its first field
 * takes the focus and the keyboard comes up.
 */
public final class FocusFieldRunnable implements Runnable {

    public final View field;
    public final int kind;

    public FocusFieldRunnable(View field, int kind) {
        this.field = field;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (field.requestFocus()) {
            InputMethodManager keyboard = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
