package com.ms.engage.reminderwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.ms.engage.utils.RequestUtility;

import java.util.Hashtable;

/**
 * The "Mark as read" action of a feed notification: marks the feed (extra "feed_Id") read on the
 * server and takes the notification down.
 */
public class FeedMarkAsReadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String feedId = intent.getStringExtra("feed_Id");
        if (feedId == null || feedId.isEmpty()) {
            return;
        }
        RequestUtility.sendMarkFeedAsReadRequest(null, context, feedId, new Hashtable());
        // The feed notification was posted under the feed id as a number (see KUtility.showNotification).
        try {
            NotificationManagerCompat.from(context).cancel((int) Long.parseLong(feedId));
        } catch (NumberFormatException ignore) {
            // not a numeric feed id: no notification under it
        }
    }
}
