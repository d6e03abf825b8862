package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The members who gave one reaction to a post or comment (ListMemberReactionListView shows one of
 * these per reaction). It asks for the list (RequestUtility.sendLikeMembersRequest, answered to
 * the host screen, which hands the users back through setMembers) and keeps it in
 * Cache.allLikeList under the reaction's request name. A tap on a member opens their profile.
 * Arguments: feedId, commentId (for a comment's reactions), type (the reaction's name; empty for
 * all reactions).
 */
public class ListMemberReactionFragmentNew extends Fragment {

    /** Request code of a reaction members list. */
    public static final int REQUEST_REACTION_MEMBERS = 6661;

    public String feedId;
    public String commentId;
    public String reactionType = "";
    private LinearLayout list;
    private ProgressBar progress;
    private TextView emptyView;

    public static ListMemberReactionFragmentNew newInstance(String feedId, String commentId, String type) {
        ListMemberReactionFragmentNew fragment = new ListMemberReactionFragmentNew();
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        args.putString("commentId", commentId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** The reaction's name as the server's type parameter: "Taking a look" is "takingalook". */
    public static String getReactionTypeRequest(String typeOfReaction) {
        if (typeOfReaction == null) {
            return "";
        }
        return typeOfReaction.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        feedId = args.getString("feedId");
        commentId = args.getString("commentId");
        reactionType = args.getString("type", "");
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        progress = new ProgressBar(context);
        root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(context);
        int padding = UiUtility.dpToPx(context, 16f);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        ArrayList<EngageUser> cached = Cache.allLikeList.get(getReactionTypeRequest(reactionType));
        if (cached != null && !cached.isEmpty()) {
            setMembers(cached);
        } else if (getActivity() instanceof BaseActivity) {
            RequestUtility.sendLikeMembersRequest((BaseActivity) getActivity(), feedId, commentId,
                    REQUEST_REACTION_MEMBERS, this, reactionType);
        }
        return root;
    }

    /** Shows the members; also kept in Cache.allLikeList for this reaction. */
    public void setMembers(List<EngageUser> members) {
        ArrayList<EngageUser> copy = new ArrayList<>(members);
        Cache.allLikeList.put(getReactionTypeRequest(reactionType), copy);
        if (list == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        list.removeAllViews();
        for (EngageUser user : copy) {
            list.addView(memberRow(list.getContext(), user));
        }
        emptyView.setVisibility(copy.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setText(copy.isEmpty() ? "0" : "");
    }

    /** The request failed: the list stays empty. */
    public void showError(String error) {
        if (list != null) {
            progress.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(error);
        }
    }

    /** One member: name over title; a tap opens the profile. */
    public static View memberRow(Context context, EngageUser user) {
        int padding = UiUtility.dpToPx(context, 12f);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(context);
        name.setText(user.name);
        name.setTextSize(16f);
        row.addView(name);
        if (user.title != null && !user.title.isEmpty()) {
            TextView title = new TextView(context);
            title.setText(user.title);
            row.addView(title);
        }
        row.setOnClickListener(v -> {
            Intent intent = new Intent(context, user.id.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
            intent.putExtra("felixId", user.id);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).isActivityPerformed = true;
            }
            context.startActivity(intent);
        });
        return row;
    }

    /**
     * The users of a members list answer: a list of {id, name, title, image_url}, bare or under
     * "users", "members" or "likes". Known colleagues are taken from the cache, with the answer's title.
     */
    public static ArrayList<EngageUser> parseUsers(HashMap<String, Object> response) {
        ArrayList<EngageUser> users = new ArrayList<>();
        Object data = response == null ? null : response.get("data");
        if (data instanceof HashMap) {
            HashMap<?, ?> map = (HashMap<?, ?>) data;
            data = map.get("users") != null ? map.get("users") : map.get("members") != null ? map.get("members") : map.get("likes");
        }
        if (!(data instanceof List)) {
            return users;
        }
        for (Object item : (List<?>) data) {
            if (!(item instanceof HashMap)) {
                continue;
            }
            HashMap<?, ?> map = (HashMap<?, ?>) item;
            Object id = map.get("id") != null ? map.get("id") : map.get("user_id");
            if (id == null) {
                continue;
            }
            EngageUser user = MAColleaguesCache.getColleague(String.valueOf(id));
            if (user == null) {
                Object name = map.get("name");
                user = new EngageUser(String.valueOf(id), name == null ? "" : String.valueOf(name));
                Object image = map.get("image_url");
                user.imageUrl = image == null ? null : String.valueOf(image);
            }
            Object title = map.get("title");
            if (title != null) {
                user.title = String.valueOf(title);
            }
            users.add(user);
        }
        return users;
    }
}
