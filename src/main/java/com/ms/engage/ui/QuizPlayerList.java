/*
 * Shows the people as a list that loads further pages as the user scrolls down. onMAMCreate builds
 * the toolbar and RecyclerView in code, titles the toolbar with the count when one is given, and
 * asks for the first page. loadPage lets one request run at a time and stops for good once hasMore
 * is false. cacheModified turns the reply into users and, on the UI thread, appends them to the
 * players list the adapter reads, then moves to the next page; an empty or failed page ends the
 * paging.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Who played a quiz or took a survey (or, with quizSurveyAudience, who it was sent to), twenty a
 * page (request 394), opened from a post's audience link. Extras: feedID, category ("QZ" a quiz,
 * anything else a survey), quizSurveyAudience, quizSurveyAudienceCount.
 */
public class QuizPlayerList extends BaseActivity {

    public String feedID;
    public String category;
    public boolean isAudience;
    public int page = 1;
    public boolean isLoading;
    public boolean hasMore = true;
    /**
     * The adapter holds this same list, so rows appear as soon as users are added here and the
     * adapter is told.
     */
    public final ArrayList<EngageUser> players = new ArrayList<>();
    public QuizPlayerAdapter adapter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        feedID = extras.getString("feedID", "");
        category = extras.getString("category", "");
        isAudience = extras.getBoolean("quizSurveyAudience", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new QuizPlayerAdapter(this, players);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls that reach the last loaded row ask for more.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= players.size() - 1) {
                    loadPage();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String title = getString(isAudience ? R.string.str_quiz_audience : R.string.str_quiz_players);
        // The count comes as text; "12" gives the title followed by " (12)", an empty one the
        // title alone.
        String count = extras.getString("quizSurveyAudienceCount", "");
        new MAToolBar(this, toolbar).setActivityName(count.isEmpty() ? title : title + " (" + count + ")", this, true);
        loadPage();
    }

    public void loadPage() {
        // While a page is loading, or after the last page, further scroll events do nothing.
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        RequestUtility.getQuizPlayer(this, feedID, page, this, category, isAudience);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == 394) {
            MResponse response = transaction.mResponse;
            // The reply is marked handled here.
            response.isHandled = true;
            // An error reply counts as an empty page, which ends paging below.
            ArrayList<EngageUser> received = response.isError ? new ArrayList<>() : ListMemberReactionFragmentNew.parseUsers(response.response);
            runOnUiThread(() -> {
                // isLoading is cleared before the empty check, but an empty page sets hasMore to
                // false, so loadPage still sends nothing more.
                isLoading = false;
                if (received.isEmpty()) {
                    hasMore = false;
                    return;
                }
                // The page number advances only after a non-empty page, so two filled pages leave
                // it at 3.
                page++;
                int start = players.size();
                players.addAll(received);
                // Only the new rows are announced: with 20 loaded and 20 received the range starts
                // at 20 and holds 20.
                adapter.notifyItemRangeInserted(start, received.size());
            });
            return response;
        }
        return super.cacheModified(transaction);
    }
}
