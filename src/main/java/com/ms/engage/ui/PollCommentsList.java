package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Comment;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The comments left with one answer of a poll: extras "feedId", "optionId" and, for pie charts,
 * "percentage" (shown in the title). Pages of 20 are asked for as the list's footer comes on
 * screen.
 */
public class PollCommentsList extends EngageBaseActivity implements OnLoadMoreListener {

    /** The older-comments request; the answer is read here. */
    public static final int POLL_COMMENTS_REQUEST = 131;

    public String feedId = "";
    public String optionId = "";
    public String percentage = "";
    public final ArrayList<Comment> comments = new ArrayList<>();
    public PollCommentRecyclerAdapter adapter;
    public TextView emptyView;
    public int page = 1;
    public boolean isLoading;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            feedId = extras.getString("feedId", "");
            optionId = extras.getString("optionId", "");
            percentage = extras.getString("percentage", "");
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(this);
        int padding = UiUtility.dpToPx(this, 16);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setText(R.string.str_no_comments);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PollCommentRecyclerAdapter(this, this);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        MAToolBar maToolBar = new MAToolBar(this, toolbar);
        String title = getString(R.string.str_comments);
        if (!percentage.isEmpty()) {
            title = title + " (" + percentage + "%)";
        }
        maToolBar.setActivityName(title, (AppCompatActivity) this, true);

        requestPage();
    }

    private void requestPage() {
        if (isLoading || feedId.isEmpty()) {
            return;
        }
        isLoading = true;
        RequestUtility.sendOlderPollCommentsRequest(this, feedId, POLL_COMMENTS_REQUEST, page, optionId);
    }

    @Override
    public void onLoadMore() {
        requestPage();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        if (transaction.requestType == POLL_COMMENTS_REQUEST) {
            response.isHandled = true;
            if (response.isError) {
                mHandler.sendMessage(mHandler.obtainMessage(1, POLL_COMMENTS_REQUEST, 4, response.errorString));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(1, POLL_COMMENTS_REQUEST, 3, readComments(response.response)));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == POLL_COMMENTS_REQUEST) {
            isLoading = false;
            if (msg.arg2 == 3) {
                ArrayList<Comment> page = (ArrayList<Comment>) msg.obj;
                comments.addAll(page);
                this.page++;
                // A short page is the last one, so the footer that asks for more goes away.
                adapter.setNoFooter(page.size() >= 20);
            } else {
                adapter.setNoFooter(false);
                if (msg.obj != null) {
                    MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                }
            }
            adapter.setData(comments);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        super.handleUI(msg);
    }

    /**
     * The comments of the reply: "data" holds a list of comments, or a map with one under
     * "comments"; each comment has its id, body, author (id, name, image) and time.
     */
    static ArrayList<Comment> readComments(HashMap<String, Object> response) {
        Object data = response.get("data");
        if (data instanceof HashMap) {
            data = ((HashMap) data).get("comments");
        }
        if (data == null) {
            data = response.get("comments");
        }
        ArrayList<Comment> list = new ArrayList<>();
        if (!(data instanceof List)) {
            return list;
        }
        for (Object item : (List) data) {
            if (!(item instanceof HashMap)) {
                continue;
            }
            HashMap map = (HashMap) item;
            String updatedAt = text(map, "updated_at");
            if (updatedAt.isEmpty()) {
                updatedAt = text(map, "created_at");
            }
            Comment comment = new Comment(text(map, "id"), text(map, "body"), text(map, "from_user_name"),
                    text(map, "platform"), updatedAt, text(map, "from_user_id"));
            comment.senderImgURL = text(map, "from_user_image_url");
            comment.optionID = text(map, "feed_response");
            list.add(comment);
        }
        return list;
    }

    private static String text(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
