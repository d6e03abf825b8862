package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touches on the views of a MessageListAdapter row (kind: which view, 0 to 13): a touch puts the
 * keyboard away; the touch goes on to the view, so its click and long press still work.
 */
public final class TouchListener implements View.OnTouchListener {

    public final MessageListAdapter adapter;
    public final int kind;

    public TouchListener(MessageListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (keyboard != null) {
                keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return false;
    }
}
