package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch handling around popups. Built on a popup window (the more-options popups, kinds 1 and 2),
 * a touch outside it closes it. Built on the chat screen: kind 0 closes the plan popup on a touch
 * outside it, kind 1 (the recipients field) closes an open popup and lets the field take the
 * touch, kind 2 (the overlay shown while talking) keeps touches from reaching the views below.
 */
public final class PopupTouchInterceptor implements View.OnTouchListener {

    public final PopupWindow popupWindow;
    public final MAComposeScreen composeScreen;
    public final int kind;

    public PopupTouchInterceptor(PopupWindow popupWindow, int kind) {
        this.popupWindow = popupWindow;
        this.composeScreen = null;
        this.kind = kind;
    }

    public PopupTouchInterceptor(MAComposeScreen composeScreen, int kind) {
        this.popupWindow = null;
        this.composeScreen = composeScreen;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (composeScreen == null) {
            return dismissOnOutsideTouch(popupWindow, event);
        }
        if (kind == 0) {
            return dismissOnOutsideTouch(composeScreen.popupWindow, event);
        }
        if (kind == 1) {
            if (composeScreen.popupWindow != null && composeScreen.popupWindow.isShowing()) {
                composeScreen.popupWindow.dismiss();
            }
            return false;
        }
        return true;
    }

    private static boolean dismissOnOutsideTouch(PopupWindow popup, MotionEvent event) {
        if (popup != null && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
