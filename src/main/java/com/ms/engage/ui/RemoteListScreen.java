package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A titled list of rows that a server request fills a page at a time, the next page asked for as
 * the list reaches its end. The screens of the document actions (access history, comments,
 * metadata) and the notifications screen show their answers in it.
 */
public abstract class RemoteListScreen extends BaseActivity {

    public final ArrayList<HashMap<?, ?>> rows = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;
    public int page = 1;
    public boolean isLoading;
    public boolean hasMore = true;

    /** Queues the request for the given page (1 for the first). */
    public abstract void requestPage(int page);

    /** Whether a reply of this request type belongs to this screen. */
    public abstract boolean isOwnRequest(int requestType);

    /** The text of one row of the answer. */
    public abstract String rowText(HashMap<?, ?> row);

    public void onRowClicked(HashMap<?, ?> row) {
    }

    public void setUpList(String title) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(title != null ? title : "", this, true);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(rows.get(position)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
    }

    public void loadPage() {
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        requestPage(page);
    }

    /** The rows of an answer: its "data" list (or the list under the first key holding one), or the answer itself. */
    public ArrayList<HashMap<?, ?>> rowsOf(HashMap<?, ?> response) {
        ArrayList<HashMap<?, ?>> received = new ArrayList<>();
        if (response == null) {
            return received;
        }
        Object data = response.get("data");
        if (!(data instanceof List)) {
            for (Object value : response.values()) {
                if (value instanceof List) {
                    data = value;
                    break;
                }
            }
        }
        if (data instanceof List) {
            for (Object entry : (List<?>) data) {
                if (entry instanceof HashMap) {
                    received.add((HashMap<?, ?>) entry);
                }
            }
        } else if (data instanceof HashMap) {
            received.add((HashMap<?, ?>) data);
        } else {
            received.add(response);
        }
        return received;
    }

    /** The first of the keys that the row holds as text, or "". Nested maps are read by their "name". */
    public static String text(HashMap<?, ?> row, String... keys) {
        for (String key : keys) {
            Object value = row.get(key);
            if (value instanceof HashMap) {
                value = ((HashMap<?, ?>) value).get("name");
            }
            if (value != null && !String.valueOf(value).isEmpty()) {
                return String.valueOf(value);
            }
        }
        return "";
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (isOwnRequest(transaction.requestType)) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            ArrayList<HashMap<?, ?>> received = response.isError ? new ArrayList<>() : rowsOf(response.response);
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, response.isError ? 4 : 3, received));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleUI(Message msg) {
        if (msg.what == 1 && isOwnRequest(msg.arg1)) {
            isLoading = false;
            ArrayList<HashMap<?, ?>> received = (ArrayList<HashMap<?, ?>>) msg.obj;
            if (msg.arg2 == 4 || received.isEmpty()) {
                hasMore = false;
                return;
            }
            page++;
            rows.addAll(received);
            for (HashMap<?, ?> row : received) {
                adapter.add(rowText(row));
            }
            return;
        }
        super.handleUI(msg);
    }
}
