package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's notifications, newest first, ten a page (request 137 for the first page, 138 with the
 * offset for the next). A tap opens the feed the notification is about. While this screen is in
 * front, an empty further page ends the list without the "no more notifications" toast.
 */
public class NotificationListView extends RemoteListScreen {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setUpList(getString(R.string.str_notifications));
        loadPage();
    }

    @Override
    public void requestPage(int page) {
        RequestUtility.sendNotificationsRequest(this, rows.size(), this);
    }

    @Override
    public boolean isOwnRequest(int requestType) {
        return requestType == 137 || requestType == 138;
    }

    @Override
    public ArrayList<HashMap<?, ?>> rowsOf(HashMap<?, ?> response) {
        // The list is the reply's data.notifications, where EngageBaseActivity reads it.
        return super.rowsOf(response != null && response.get("data") instanceof HashMap ? (HashMap<?, ?>) response.get("data") : response);
    }

    @Override
    public String rowText(HashMap<?, ?> row) {
        // The message may carry a post's HTML; the time is the server's epoch time, shown as the feed shows its times.
        String message = android.text.Html.fromHtml(text(row, "message"), android.text.Html.FROM_HTML_MODE_COMPACT).toString().replaceAll("\\s+", " ").trim();
        String when = text(row, "created_at");
        return when.matches("\\d+") ? message + "\n" + com.ms.engage.utils.TimeUtility.INSTANCE.formatTimeOfFeedToString(Long.parseLong(when)) : when.isEmpty() ? message : message + "\n" + when;
    }

    @Override
    public void onRowClicked(HashMap<?, ?> row) {
        String feedId = text(row, "feed_id");
        if (feedId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, FeedDetailsView.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("FROM_NOTIFICATION", true);
        isActivityPerformed = true;
        startActivity(intent);
    }
}
