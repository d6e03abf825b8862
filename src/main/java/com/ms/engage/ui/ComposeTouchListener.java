package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * Touches on compose screens. Kinds 5 (BlogSettingFragment's acknowledgement label), 13
 * (PostSummaryFragment's description) and 16 (ShareScreen's message): while a finger is down on a
 * multi-line field, the scrolling page around it does not take the gesture, so the field itself
 * scrolls. Kind 6 (FeedDetailsView's approval popup): a touch outside closes the popup. Kind 11
 * (a message row of MessageListRecyclerView): a touch puts the keyboard away; the row's long
 * press still works.
 */
public final class ComposeTouchListener implements View.OnTouchListener {

    public final Object owner;
    public final int kind;

    public ComposeTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 6:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    ((PopupWindow) owner).dismiss();
                    return true;
                }
                return false;
            case 11:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            default:
                if (v.getParent() != null) {
                    int action = event.getActionMasked();
                    v.getParent().requestDisallowInterceptTouchEvent(
                            action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                }
                return false;
        }
    }
}
