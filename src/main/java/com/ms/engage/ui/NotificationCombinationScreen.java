package com.ms.engage.ui;

import android.os.Bundle;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All of the user's notifications in one list, newest first (requests 410 for the first page and
 * 411 for the next, twenty a page), for servers without the separate chat notifications.
 */
public class NotificationCombinationScreen extends RemoteListScreen {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setUpList(getString(R.string.str_notifications));
        loadPage();
    }

    @Override
    public void requestPage(int page) {
        // The request counts the notifications already loaded and turns that into its page.
        RequestUtility.sendAllNotificationsRequest(this, rows.size(), this);
    }

    @Override
    public boolean isOwnRequest(int requestType) {
        return requestType == 410 || requestType == 411;
    }

    @Override
    public ArrayList<HashMap<?, ?>> rowsOf(HashMap<?, ?> response) {
        // The list is the reply's data.notifications, where EngageBaseActivity reads it.
        return super.rowsOf(response != null && response.get("data") instanceof HashMap ? (HashMap<?, ?>) response.get("data") : response);
    }

    @Override
    public String rowText(HashMap<?, ?> row) {
        String message = text(row, "message");
        String when = text(row, "created_at");
        return when.isEmpty() ? message : message + "\n" + when;
    }
}
