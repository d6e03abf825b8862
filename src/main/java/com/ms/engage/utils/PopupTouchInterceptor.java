package com.ms.engage.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch handling set up by the chat screen and by popups, chosen by kind:
 * - a popup (any kind): an outside touch closes it;
 * - chat screen 0 (its plan popup, outside-touchable with a background): touches go on to the
 *   popup, which closes itself on an outside touch;
 * - chat screen 1: a touch on the recipients field gives it the focus;
 * - chat screen 2: the overlay shown while talking takes every touch.
 */
public class PopupTouchInterceptor implements View.OnTouchListener {

    private final Object host;
    private final int kind;

    public PopupTouchInterceptor(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (host instanceof PopupWindow) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                ((PopupWindow) host).dismiss();
                return true;
            }
            return false;
        }
        switch (kind) {
            case 0:
                return false;
            case 1:
                v.requestFocus();
                return false;
            default:
                return true;
        }
    }
}
