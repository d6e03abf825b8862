package com.ms.engage.ui;

import android.os.Bundle;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.HashMap;

/**
 * Who opened a document or folder and when (request 377, twenty a page). Extras: id, fromDoc
 * (true for a document, false for a folder).
 */
public class AccessHistoryScreen extends RemoteListScreen {

    public String id;
    public boolean fromDoc;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        fromDoc = getIntent().getBooleanExtra("fromDoc", true);
        setUpList(getString(R.string.str_access_history));
        loadPage();
    }

    @Override
    public void requestPage(int page) {
        RequestUtility.getDocumentAccessHistory(this, id, this, (page - 1) * 20, !fromDoc);
    }

    @Override
    public boolean isOwnRequest(int requestType) {
        return requestType == 377;
    }

    @Override
    public String rowText(HashMap<?, ?> row) {
        String who = text(row, "user", "name", "full_name", "accessed_by");
        String when = text(row, "accessed_at", "created_at", "time");
        return when.isEmpty() ? who : who + "\n" + when;
    }
}
