package com.ms.engage.ui;

import android.os.Build;
import android.view.KeyEvent;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

/**
 * The back gesture of a screen (API 33 and later), which replaces the back key there. Kind 0,
 * BaseActivity: the same as the back key; on the task's root screen back puts the app in the
 * background (a minimize), elsewhere the screen closes.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public final class BackGestureCallback implements OnBackInvokedCallback {
    public final BaseActivity activity;
    public final int kind;

    public BackGestureCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onBackInvoked() {
        if (kind == 0) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            if (activity.isTaskRoot() && !activity.isFinishing()) {
                activity.moveTaskToBack(true);
            }
        }
    }
}
