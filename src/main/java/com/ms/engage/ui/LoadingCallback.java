package com.ms.engage.ui;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;
import com.ms.engage.room.MARecentDatabase;

/**
 * The refresh after sign-in of app type 6 (the messenger): off the UI thread it brings back the
 * stored conversations when none are in memory, marks the data available, opens the push
 * listener again and then asks the screen to reload its lists.
 */
public final class LoadingCallback extends Thread {

    public final BaseActivity activity;

    public LoadingCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (MAConversationCache.pinnedConvList.isEmpty() && MAConversationCache.activeConvList.isEmpty()) {
            MARecentDatabase.Companion.reStoreConversationModel(activity);
        }
        Cache.setDataAvailable(true);
        if (PushService.getPushService() != null && Engage.pushUrl != null) {
            PushService.getPushService().startPushListener(Engage.pushUrl);
        }
        if (activity.mHandler != null) {
            activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, -193, -193));
        }
    }
}
