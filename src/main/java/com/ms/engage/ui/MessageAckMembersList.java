/*
 * Shows who has and who has not acknowledged one chat message. onMAMCreate builds the views and,
 * when a message id was given, sends one request. cacheModified parses the reply with readReport
 * and posts it to mHandler. handleUI then either builds the two-section list with showReport or
 * shows the no-acknowledgement text. readReport sorts members by the key they are listed under,
 * and readUser prefers a colleague already in MAColleaguesCache to the reply's own fields.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Who has acknowledged one chat message and who has not yet: extras "msgId" and "convId" (the chat
 * screen opens it from a message's acknowledgement report). The report is asked for once and shown
 * in two sections, each headed with its count by SectionHeaderAdapter.
 */
public class MessageAckMembersList extends EngageBaseActivity {

    /** The acknowledgement report request (RequestUtility.sendGetMsgAckMembersRequest). */
    public static final int ACK_MEMBERS_REQUEST = 280;

    public String msgId = "";
    public String convId = "";
    public ListView listView;
    public TextView emptyView;
    public SectionHeaderAdapter adapter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            msgId = extras.getString("msgId", "");
            convId = extras.getString("convId", "");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(this);
        int padding = UiUtility.dpToPx(this, 16);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setText(R.string.processing_str);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_acknowledged_by), (AppCompatActivity) this, true);

        // Without a message id, no request is sent.
        if (!msgId.isEmpty()) {
            RequestUtility.sendGetMsgAckMembersRequest(Engage.felixId, msgId, this);
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        if (transaction.requestType == ACK_MEMBERS_REQUEST) {
            // Marked handled and returned here instead of going to super.cacheModified; arg2 4
            // carries the error text, and arg2 3 the parsed report.
            response.isHandled = true;
            if (response.isError) {
                mHandler.sendMessage(mHandler.obtainMessage(1, ACK_MEMBERS_REQUEST, 4, response.errorString));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(1, ACK_MEMBERS_REQUEST, 3, readReport(response.response)));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == ACK_MEMBERS_REQUEST) {
            if (msg.arg2 == 3) {
                // arg2 3 is posted only with readReport's result: two lists in section order.
                showReport((ArrayList<ArrayList<EngageUser>>) msg.obj);
            } else {
                // The error text replaces the processing text, and the list is left without an
                // adapter.
                emptyView.setText(R.string.str_no_ack_msg_found);
                if (msg.obj != null) {
                    MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                }
            }
            return;
        }
        super.handleUI(msg);
    }

    /** Section 0 the members who have read it, section 1 those who have not. */
    public void showReport(ArrayList<ArrayList<EngageUser>> report) {
        // The first title agrees with the count: one reader gives has_read_it, while zero or
        // several give have_read_it.
        String[] titles = {getString(report.get(0).size() == 1 ? R.string.has_read_it : R.string.have_read_it),
                getString(R.string.str_unread)};
        adapter = new SectionHeaderAdapter(this, titles);
        for (int i = 0; i < titles.length; i++) {
            ArrayList<String> names = new ArrayList<>();
            for (EngageUser user : report.get(i)) {
                names.add(user.name);
            }
            // Each section lists its members' names in the order readReport found them.
            adapter.addSection(titles[i], new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The report's "data" (or the reply itself) maps each state to a list of members (ids, or maps
     * with id and name); a key naming a pending state ("not", "un", "pending") is the unread section.
     */
    static ArrayList<ArrayList<EngageUser>> readReport(HashMap<String, Object> response) {
        Object data = response.get("data");
        // A reply without a "data" map is read as the map itself.
        Map map = data instanceof Map ? (Map) data : response;
        ArrayList<ArrayList<EngageUser>> report = new ArrayList<>();
        // Both sections exist even when no key matches, so showReport can read indexes 0 and 1.
        report.add(new ArrayList<>());
        report.add(new ArrayList<>());
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (!(value instanceof List)) {
                // Only list values name members; other values are skipped.
                continue;
            }
            String state = String.valueOf(key).toLowerCase();
            // Keys such as "unread" (starts with "un"), "not_acknowledged" or "pending" put their
            // members in section 1, while "read" or "acknowledged" go to section 0. Keys are
            // visited in the map's own order, which sets the order of members within a section.
            boolean pending = state.contains("not") || state.startsWith("un") || state.contains("pending");
            for (Object item : (List) value) {
                EngageUser user = readUser(item);
                // Null entries give no user and are skipped.
                if (user != null) {
                    report.get(pending ? 1 : 0).add(user);
                }
            }
        }
        return report;
    }

    static EngageUser readUser(Object item) {
        String id;
        String name = "";
        if (item instanceof Map) {
            Map user = (Map) item;
            id = String.valueOf(user.get("id"));
            if (user.get("name") != null) {
                name = String.valueOf(user.get("name"));
            }
        } else if (item != null) {
            // A bare entry is taken as the id: 42 becomes "42".
            id = String.valueOf(item);
        } else {
            return null;
        }
        EngageUser known = MAColleaguesCache.getColleague(id);
        // A cached colleague wins, so its name is shown rather than the one in the reply.
        if (known != null) {
            return known;
        }
        // Otherwise a new user is named from the reply, or by its id when no name came: {"id": 7}
        // shows "7".
        return new EngageUser(id, name.isEmpty() ? id : name);
    }
}
