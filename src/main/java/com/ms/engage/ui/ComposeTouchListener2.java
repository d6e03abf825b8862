package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touches on a "to" field. Kind 8 (DocumentShareScreen): a touch opens the picker of colleagues or
 * teams instead of the keyboard. Kind 0 (MAAddInviteColleagueScreen): the field shows its cursor
 * again and takes the touch as usual.
 */
public final class ComposeTouchListener2 implements View.OnTouchListener {

    public final Object owner;
    public final int kind;

    public ComposeTouchListener2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 8 && owner instanceof DocumentShareScreen) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ((DocumentShareScreen) owner).onClick(v);
            }
            return true;
        }
        if (v instanceof TextView) {
            ((TextView) v).setCursorVisible(true);
        }
        return false;
    }
}
