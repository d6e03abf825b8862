/*
 * Routes the keyboard's send action, or an Enter press, to MAComposeScreen.onClick through its
 * bottom sheet container tagged "send", so it takes the send button's path.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Kind 2 (MAComposeScreen's message field): the keyboard's send key sends the message, as the
 * send button does.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final MAComposeScreen screen;
    public final int kind;

    public EditorActionListener(MAComposeScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for IME actions, so it is checked before its key code is read. Only
        // ACTION_DOWN counts, so one Enter press sends once.
        boolean send = actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        if (send && screen.bottomSheetContainer != null) {
            screen.bottomSheetContainer.setTag("send");
            screen.onClick(screen.bottomSheetContainer);
            return true;
        }
        // Returning false lets the field handle the action itself.
        return false;
    }
}
