/*
 * Reads the intent extras, sends exactly one members-list request, and builds a screen in code: a
 * toolbar, a spinner, an empty or error text, and a scrolling column of rows. The request is
 * chosen by a fixed precedence, and the matching title goes into the toolbar. The answer comes
 * back through cacheModified, which claims the six request types this screen can send and leaves
 * every other type to BaseActivity. On success it parses the users, stores them in Cache.likeList
 * under reactionType, and posts showMembers to the UI thread. On failure it posts showError
 * instead.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A list of people tied to a post, file or chat message, fetched from the server and shown one
 * per row (a tap opens the profile). Which list, by extras:
 * isAck: who acknowledged the post feedId (request 618); isApprovalUserListFlow /
 * isExcludedUserListFLow: the approvers or the excluded of the direct message feedId (767, 768);
 * isChatReaction: who reacted to the chat message conv_message_id (687), only reaction type if
 * given; docId: who liked the file (348); otherwise who liked the post feedId. Also read:
 * isDirectMessage, isReadOnlyView.
 */
public class LikeMembersListView extends BaseActivity {

    /** Request code of a post's likes. */
    public static final int REQUEST_LIKE_MEMBERS = 6662;

    /**
     * This is the post or direct-message id from the extras, and it is null when the extra is
     * absent.
     */
    public String feedId;
    /**
     * The type is never null, because getString with a default returns "" when the key is missing
     * or holds null; it is both the cache key and the chat-reaction filter used in usersOf.
     */
    public String reactionType;
    /** The members shown, in their rows' order (MemberItemClickListener reads them by row). */
    public Vector memberList = new Vector();
    /** A read-only view (isReadOnlyView) opens no profile on a tap. */
    public boolean itemClickDisabled;
    public WeakReference<LikeMembersListView> activityRef;
    private LinearLayout list;
    private ProgressBar progress;
    private TextView emptyView;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Missing extras are replaced by an empty Bundle, so every lookup below returns its
        // default instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        feedId = extras.getString("feedId");
        reactionType = extras.getString("type", "");
        itemClickDisabled = extras.getBoolean("isReadOnlyView", false);
        activityRef = new WeakReference<>(this);

        // A file's likes keep this default title; every other branch replaces it.
        int title = R.string.str_liked_by;
        // The first matching test wins, so a bundle with both isChatReaction and docId sends only
        // the chat-reaction request.
        if (extras.getBoolean("isApprovalUserListFlow", false)) {
            title = R.string.str_approval_users;
            RequestUtility.getDMApprovalUserList(this, feedId, 1);
        } else if (extras.getBoolean("isExcludedUserListFLow", false)) {
            title = R.string.str_excluded_users;
            RequestUtility.getDMExcludedUserList(this, feedId, 1);
        } else if (extras.getBoolean("isChatReaction", false)) {
            title = R.string.str_reactions;
            RequestUtility.getChatReactionsRequest(this, extras.getString("conv_message_id"));
        } else if (extras.getString("docId") != null) {
            RequestUtility.getFileLikeList(extras.getString("docId"), this);
        } else if (extras.getBoolean("isAck", false)) {
            title = R.string.str_acknowledged_by;
            RequestUtility.getAckList(this, feedId, "ack", 0);
        } else {
            // A post's likes use REQUEST_LIKE_MEMBERS with no comment id, no extra info, and an
            // empty type.
            RequestUtility.sendLikeMembersRequest(this, feedId, null, REQUEST_LIKE_MEMBERS, null, "");
        }

        int padding = UiUtility.dpToPx(this, 16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(this);
        root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(this);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // A zero height with weight 1 lets the scroll view fill everything below the toolbar,
        // spinner and empty text.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(title), this, true);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        int requestType = transaction.requestType;
        // The claimed request codes are 6662, the acknowledgement list code, 767, 768, 687 and
        // 348; only these are handled here.
        if (requestType == REQUEST_LIKE_MEMBERS || requestType == AlertAcknowledgedActivity.ACK_LIST_REQUEST || requestType == 767
                || requestType == 768 || requestType == 687 || requestType == 348) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            if (response.isError) {
                String error = response.errorString;
                // The error text is copied into a local first so that the lambda captures a fixed
                // value, and views are touched only on the UI thread.
                runOnUiThread(() -> showError(error));
            } else {
                ArrayList<EngageUser> users = usersOf(response.response);
                // The list is stored under reactionType, so lists fetched without a type share one
                // key and the latest one replaces the earlier one.
                Cache.likeList.put(reactionType, users);
                runOnUiThread(() -> showMembers(users));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    /** The users of the answer; a chat message's reactions may come grouped by reaction. */
    private ArrayList<EngageUser> usersOf(HashMap<String, Object> response) {
        Object data = response.get("data");
        // A grouped answer is narrowed only when a type is given and present in it. For type
        // "like" with data {like:[…], haha:[…]}, only the like list is wrapped as {"data": […]},
        // so parseUsers reads it as a bare list. Otherwise the whole answer goes to parseUsers.
        if (data instanceof HashMap && !reactionType.isEmpty() && ((HashMap<?, ?>) data).get(reactionType) != null) {
            HashMap<String, Object> one = new HashMap<>();
            one.put("data", ((HashMap<?, ?>) data).get(reactionType));
            return ListMemberReactionFragmentNew.parseUsers(one);
        }
        return ListMemberReactionFragmentNew.parseUsers(response);
    }

    private void showMembers(ArrayList<EngageUser> users) {
        progress.setVisibility(View.GONE);
        list.removeAllViews();
        // Both memberList and the click listener use this copy, so row i matches users.get(i) and
        // element i of memberList.
        memberList = new Vector(users);
        MemberItemClickListener memberClick = new MemberItemClickListener(this, memberList);
        for (int i = 0; i < users.size(); i++) {
            View row = ListMemberReactionFragmentNew.memberRow(this, users.get(i));
            int index = i;
            // This listener replaces the one memberRow set on the row, so a tap goes through
            // MemberItemClickListener with the row's index.
            row.setOnClickListener(v -> memberClick.onItemClick(v, index));
            list.addView(row);
        }
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        // The text "0" is also set when the list has members, but it stays hidden in that case.
        emptyView.setText("0");
        // RESULT_OK is set for every successful answer, including an empty list.
        setResult(RESULT_OK);
    }

    /**
     * The spinner is hidden and the error text is shown, while any rows already in the list stay
     * as they were.
     */
    private void showError(String error) {
        progress.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(error);
    }
}
