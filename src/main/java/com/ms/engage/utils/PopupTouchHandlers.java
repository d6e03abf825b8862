package com.ms.engage.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/** Touch handling of popups. */
public class PopupTouchHandlers {

    /** Closes the popup when the user touches outside it. */
    public static class OutsideTouchInterceptor implements View.OnTouchListener {
        private final PopupWindow popupWindow;
        private final int kind;

        public OutsideTouchInterceptor(PopupWindow popupWindow, int kind) {
            this.popupWindow = popupWindow;
            this.kind = kind;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        }
    }
}
