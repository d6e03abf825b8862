package com.ms.engage.ui;

import android.os.Bundle;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.HashMap;

/**
 * The comments on a document (request 370, twenty a page), each with its author. Extra: docId.
 */
public class DocumentCommentListView extends RemoteListScreen {

    public String docId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        docId = getIntent().getStringExtra("docId");
        setUpList(getString(R.string.str_comments));
        loadPage();
    }

    @Override
    public void requestPage(int page) {
        RequestUtility.getDocumentComments(this, docId, this, page);
    }

    @Override
    public boolean isOwnRequest(int requestType) {
        return requestType == 370;
    }

    @Override
    public String rowText(HashMap<?, ?> row) {
        String who = text(row, "user", "from_user", "author", "name");
        String message = text(row, "message", "content", "body");
        return who.isEmpty() ? message : who + "\n" + message;
    }
}
