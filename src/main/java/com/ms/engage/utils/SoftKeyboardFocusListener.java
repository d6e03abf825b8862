/*
 * Ties the soft keyboard to a view's focus. The keyboard is shown implicitly when the view gains
 * focus and hidden from the view's window when focus leaves.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Kind 1: the rename field shows the soft keyboard while focused and hides it after. */
public final class SoftKeyboardFocusListener implements View.OnFocusChangeListener {
    private final View view;
    private final int kind;

    public SoftKeyboardFocusListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts on the view given at construction, not the v passed in, so the keyboard always
        // follows that one view.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
