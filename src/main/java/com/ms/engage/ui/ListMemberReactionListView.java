/*
 * Builds a row of reaction tabs from the extras and puts one ListMemberReactionFragmentNew for the
 * selected reaction into a container below the tabs. The tabs come from the nonzero reactionCount
 * entries in REACTIONS order, or else from reactionKeyArrayList. In downvote mode they are
 * replaced by a single "thumbsdown" tab, and when none remain there is one tab for the selected
 * type. Tapping a different tab replaces the fragment. A fragment's members request returns
 * through cacheModified, which finds the requesting fragment in extraInfo and hands it the users
 * or the error on the UI thread.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Who reacted to a post or comment: a tab per reaction that has members (with its count), and
 * below it that reaction's members (ListMemberReactionFragmentNew); the tab of the reaction the
 * user tapped opens first. Extras: feedId, commentId (a comment's reactions), type or
 * inital_reaction_type (the reaction to open on), reactionCount (counts of Like, Superlike, Haha,
 * Yay, Wow, Sad in that order), reactionKeyArrayList (the reactions, when no counts are known),
 * from (1 for a post, R.string.str_downvote for a comment's downvotes).
 */
public class ListMemberReactionListView extends BaseActivity implements View.OnClickListener {

    /** The reactions reactionCount gives counts for, in its order. */
    public static final String[] REACTIONS = {"Like", "Superlike", "Haha", "Yay", "Wow", "Sad"};

    public String feedId;
    public String commentId;
    public String selectedType;
    private final ArrayList<Button> tabs = new ArrayList<>();
    /**
     * The id is generated once when the class loads, so every instance gives its container the
     * same id.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        feedId = extras.getString("feedId");
        commentId = extras.getString("commentId");
        // inital_reaction_type takes precedence over type, and either one is turned into text
        // whatever its type is.
        Object type = extras.get("inital_reaction_type") != null ? extras.get("inital_reaction_type") : extras.get("type");
        selectedType = type == null ? "" : String.valueOf(type);

        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> counts = extras.getStringArrayList("reactionCount");
        ArrayList<String> keys = extras.getStringArrayList("reactionKeyArrayList");
        if (counts != null) {
            // Counts past the sixth are ignored, so ["3","0","1"] gives the tabs "Like 3" and
            // "Haha 1".
            for (int i = 0; i < counts.size() && i < REACTIONS.length; i++) {
                // The count is compared as text, so only the exact string "0" drops a reaction.
                if (!"0".equals(counts.get(i))) {
                    types.add(REACTIONS[i]);
                    labels.add(REACTIONS[i] + " " + counts.get(i));
                }
            }
        } else if (keys != null) {
            // The reaction keys serve as both the tab type and its label, and they are used only
            // when no counts were passed.
            types.addAll(keys);
            labels.addAll(keys);
        }
        // from defaults to 1 and is compared with a resource id; the downvote case discards the
        // tabs built above.
        if (extras.getInt("from", 1) == R.string.str_downvote) {
            types.clear();
            labels.clear();
            types.add("thumbsdown");
            labels.add(getString(R.string.str_downvote));
            selectedType = "thumbsdown";
        }
        // With no counts, no keys and an empty type, this makes one "All" tab with the type "",
        // which the fragment requests as all reactions.
        if (types.isEmpty()) {
            types.add(selectedType);
            labels.add(selectedType.isEmpty() ? getString(R.string.all) : selectedType);
        }
        // The match is case-sensitive, so a type like "wow", or "Wow" with a zero count, falls
        // back to the first tab.
        if (!types.contains(selectedType)) {
            selectedType = types.get(0);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView tabScroll = new HorizontalScrollView(this);
        LinearLayout tabRow = new LinearLayout(this);
        tabScroll.addView(tabRow);
        for (int i = 0; i < types.size(); i++) {
            Button tab = new Button(this);
            tab.setText(labels.get(i));
            tab.setTag(types.get(i));
            tab.setOnClickListener(this);
            tabRow.addView(tab);
            tabs.add(tab);
        }
        root.addView(tabScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_reactions), this, true);
        // This runs after setContentView, because the transaction needs the container to already
        // be in the view tree.
        showReaction(selectedType);
    }

    /**
     * Each tab is marked selected by comparing its tag with the type, and the fragment is replaced
     * and tagged with that type; commitAllowingStateLoss still commits after the state is saved.
     */
    private void showReaction(String type) {
        selectedType = type;
        for (Button tab : tabs) {
            tab.setSelected(type.equals(tab.getTag()));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, ListMemberReactionFragmentNew.newInstance(feedId, commentId, type), type)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing, so its fragment is not rebuilt.
        if (v.getTag() instanceof String && !v.getTag().equals(selectedType)) {
            showReaction((String) v.getTag());
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == ListMemberReactionFragmentNew.REQUEST_REACTION_MEMBERS
                && transaction.extraInfo instanceof ListMemberReactionFragmentNew) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            ListMemberReactionFragmentNew fragment = (ListMemberReactionFragmentNew) transaction.extraInfo;
            if (response.isError) {
                String error = response.errorString;
                runOnUiThread(() -> fragment.showError(error));
            } else {
                // Parsing happens on the calling thread, and only setMembers, which also caches
                // the list, runs on the UI thread.
                ArrayList users = ListMemberReactionFragmentNew.parseUsers(response.response);
                runOnUiThread(() -> fragment.setMembers(users));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }
}
