package com.ms.engage.ui;

import android.os.Build;
import android.view.KeyEvent;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

/**
 * The predictive back gesture of ColleagueProfileView (API 33+): handled as the back key, which
 * steps back through the profile's tabs before leaving the screen.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public final class ProfileBackCallback implements OnBackInvokedCallback {
    public final ColleagueProfileView profileView;
    public final int kind;

    public ProfileBackCallback(ColleagueProfileView profileView, int kind) {
        this.profileView = profileView;
        this.kind = kind;
    }

    @Override
    public void onBackInvoked() {
        profileView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
