/*
 * Lists the messages of one chat that mention the user, one line each, fetched page by page.
 * requestPage sends a request unless one is running, the last page was reached or no chat id was
 * given. cacheModified parses the reply and posts it to mHandler; handleUI then appends the rows,
 * advances page and decides whether more remain. onScroll calls requestPage whenever the last row
 * is on screen. A tap hands that row's message id to the compose screen.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
 * The messages of one chat that mention the signed-in user: extra "conversationId". Pages of 20 are
 * asked for as the list's end comes on screen. A tap opens the chat at that message and ends with
 * RESULT_OK, so the chat screen that started this one gives way to it.
 */
public class MentionsMessagesActivity extends EngageBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /** The chat mentions request (RequestUtility.getChatMentionsList). */
    public static final int CHAT_MENTIONS_REQUEST = 729;

    public String conversationId = "";
    public int page = 1;
    /**
     * Set before each request and cleared in handleUI on success or error, so the many onScroll
     * calls at the list's end send only one request at a time.
     */
    public boolean isLoading;
    /**
     * Set by a page shorter than 20 rows or by an error; after that, scrolling asks for nothing
     * more.
     */
    public boolean isLastPage;
    /**
     * Kept parallel to lines: row i of the list is message messageIds[i], which onItemClick reads
     * by position.
     */
    public final ArrayList<String> messageIds = new ArrayList<>();
    public final ArrayList<String> lines = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView emptyView;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            conversationId = getIntent().getExtras().getString("conversationId", "");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(this);
        int padding = UiUtility.dpToPx(this, 16);
        emptyView.setPadding(padding, padding, padding, padding);
        // Shows the processing text until the first reply, after which handleUI switches it to the
        // no-data text.
        emptyView.setText(R.string.processing_str);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        // Wraps lines itself, so rows added to lines appear after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_my_mentioned), (AppCompatActivity) this, true);
        requestPage();
    }

    public void requestPage() {
        if (isLoading || isLastPage || conversationId.isEmpty()) {
            return;
        }
        isLoading = true;
        RequestUtility.getChatMentionsList(this, conversationId, page);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is visible. With 20 rows, a first visible row of 12 and 8 rows
        // visible, 12 + 8 ≥ 20 asks for the next page. An empty list never triggers it.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            requestPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MAComposeScreen.class);
        intent.putExtra("isNewConversation", false);
        intent.putExtra("fromInfo", false);
        intent.putExtra("conv_id", conversationId);
        intent.putExtra("message_id", messageIds.get(position));
        isActivityPerformed = true;
        startActivity(intent);
        // The result is set before finishing so the calling chat screen receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        if (transaction.requestType == CHAT_MENTIONS_REQUEST) {
            // Marked handled and returned here without going to super.cacheModified.
            response.isHandled = true;
            if (response.isError) {
                // what is 1 and arg1 is the request type; arg2 4 carries the error text and arg2 3
                // the parsed rows.
                mHandler.sendMessage(mHandler.obtainMessage(1, CHAT_MENTIONS_REQUEST, 4, response.errorString));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(1, CHAT_MENTIONS_REQUEST, 3, readMentions(response.response)));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == CHAT_MENTIONS_REQUEST) {
            isLoading = false;
            if (msg.arg2 == 3) {
                ArrayList<String[]> mentions = (ArrayList<String[]>) msg.obj;
                for (String[] mention : mentions) {
                    messageIds.add(mention[0]);
                    // A row reads "sender: text", or just the text when the sender name is empty:
                    // {id, "Ann", "hi"} gives "Ann: hi".
                    lines.add(mention[1].isEmpty() ? mention[2] : mention[1] + ": " + mention[2]);
                }
                page++;
                // A short page is the last one.
                isLastPage = mentions.size() < 20;
                adapter.notifyDataSetChanged();
            } else {
                // An error ends paging, so scrolling does not retry.
                isLastPage = true;
                if (msg.obj != null) {
                    MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                }
            }
            // Visible only while no rows exist.
            emptyView.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
            emptyView.setText(R.string.str_no_data_found);
            return;
        }
        super.handleUI(msg);
    }

    /** Each mention as {message id, sender name, message text}, from the reply's "data" list. */
    static ArrayList<String[]> readMentions(HashMap<String, Object> response) {
        Object data = response.get("data");
        if (data instanceof Map) {
            // The list may sit directly under "data" or under its "chat_mentions" key.
            data = ((Map) data).get("chat_mentions");
        }
        ArrayList<String[]> list = new ArrayList<>();
        if (!(data instanceof List)) {
            // Any other shape yields no rows, which handleUI treats as the last page.
            return list;
        }
        for (Object item : (List) data) {
            if (item instanceof Map) {
                Map map = (Map) item;
                String text = text(map, "message");
                if (text.isEmpty()) {
                    // Falls back to "body" when "message" is absent or empty.
                    text = text(map, "body");
                }
                list.add(new String[]{text(map, "id"), text(map, "from_user_name"), text});
            }
        }
        return list;
    }

    private static String text(Map map, String key) {
        Object value = map.get(key);
        // An absent key gives an empty string and any other value its string form, so a numeric id
        // 42 becomes "42".
        return value == null ? "" : String.valueOf(value);
    }
}
