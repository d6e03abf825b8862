package com.ms.engage.ui;

import android.os.Message;

/**
 * Posted by EngageBaseActivity.updateChatNotifUI: asks the screen to redraw its unread counts
 * (the bottom menu badge, and the toolbar's what's-new icon on screens that show one).
 */
public final class ChatNotifUiRunnable implements Runnable {

    public final EngageBaseActivity activity;

    public ChatNotifUiRunnable(EngageBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.mHandler == null) {
            return;
        }
        Message msg = activity.mHandler.obtainMessage(2, -133, 3);
        activity.mHandler.sendMessage(msg);
    }
}
