package com.ms.engage.tasks;

import com.ms.engage.ui.BaseActivity;

import java.util.TimerTask;

/**
 * The retry of a logout that failed: fired once, 15 s after the failure, it sends the logout
 * request again from the screen in front.
 */
public class LogoutTask extends TimerTask {

    @Override
    public void run() {
        BaseActivity activity = BaseActivity.getBaseInstance() != null ? BaseActivity.getBaseInstance().get() : null;
        if (activity == null) {
            return;
        }
        activity.logoutTask = null;
        activity.runOnUiThread(activity::sendLogoutRequest);
    }
}
