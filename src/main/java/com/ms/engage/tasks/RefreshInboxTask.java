package com.ms.engage.tasks;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.RequestUtility;

import ms.imfusion.comm.ICacheModifiedListener;

import java.util.TimerTask;

/**
 * The inbox refresh the push service schedules once its listener is up (not on the first login):
 * the unread direct messages are fetched again, answered to the screen in front.
 */
public class RefreshInboxTask extends TimerTask {

    @Override
    public void run() {
        BaseActivity activity = BaseActivity.getBaseInstance() != null ? BaseActivity.getBaseInstance().get() : null;
        ICacheModifiedListener listener = activity;
        RequestUtility.refreshUnreadDirectMessageRequest(listener);
    }
}
