package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The fields of AdvancedTaskDetails' dialogs (kind 0 the best-case estimate, 2 the worst-case
 * estimate, 1 an attachment's message): the keyboard comes up with the field's focus and goes
 * when the field is left.
 */
public final class EstimateFocusListener implements View.OnFocusChangeListener {

    public final AdvancedTaskDetails screen;
    public final int kind;

    public EstimateFocusListener(AdvancedTaskDetails screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            keyboard.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
