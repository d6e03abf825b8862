package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ms.engage.utils.Utility;

/**
 * A text field that takes the focus brings up the keyboard (a screen's field that loses it puts it
 * away): the "To" field of
 * MAAddInviteColleagueScreen (kind 0) and the code field of
 * MessageListAdapter's acknowledgement dialog (kind 5; owner the dialog, whose window keeps the
 * keyboard up). Kind 4, the "To" field of DocumentShareScreen, opens the screen's colleague and
 * team picker instead (its click) and gives the focus back.
 */
public final class ComposeFocusListener implements View.OnFocusChangeListener {

    public final Object owner;
    public final int kind;

    public ComposeFocusListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (kind == 4) {
            // DocumentShareScreen's "To" field opens the colleague and team picker instead of
            // taking typed text.
            if (hasFocus && owner instanceof android.app.Activity) {
                Utility.hideKeyboard((android.app.Activity) owner);
                if (owner instanceof View.OnClickListener) {
                    ((View.OnClickListener) owner).onClick(v);
                }
                v.clearFocus();
            }
            return;
        }
        if (!hasFocus) {
            // A screen's field that loses the focus puts the keyboard away.
            if (owner instanceof android.app.Activity) {
                Utility.hideKeyboard((android.app.Activity) owner);
            }
            return;
        }
        if (owner instanceof Dialog && ((Dialog) owner).getWindow() != null) {
            ((Dialog) owner).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return;
        }
        InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
