/*
 * Builds a toolbar over a RecyclerView in code and pages through viewers with loadPage. Each
 * request answers in cacheModified, which appends the people to viewers and moves page on; an
 * empty or failed page sets hasMore false and stops further requests. Scrolling down to the last
 * row asks for the next page.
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
 * Who viewed a wiki page (RequestUtility.sendWikiViewers, request 388, twenty a page); a row opens
 * the person's profile. Extras: wikiId (the viewed item's id) and key (the kind of item, "Wiki"
 * unless given).
 */
public class WikiUserViewList extends BaseActivity {

    public String resourceKey;
    public String resourceId;
    /**
     * The next page to ask for; it moves on only after a non-empty answer.
     */
    public int page = 1;
    /**
     * Set while a request is out and cleared only by its request-388 answer, so scrolls in between
     * send nothing.
     */
    public boolean isLoading;
    public boolean hasMore = true;
    public final ArrayList<EngageUser> viewers = new ArrayList<>();
    public QuizPlayerAdapter adapter;

    /** The kind of item asked about when the opener names none. */
    public String defaultKey() {
        return "Wiki";
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The id comes from wikiId, then id, else empty text.
        resourceId = extras.getString("wikiId", extras.getString("id", ""));
        resourceKey = extras.getString("key", defaultKey());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new QuizPlayerAdapter(this, viewers);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; with 20 viewers, reaching index 19 asks for the
                // next page.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= viewers.size() - 1) {
                    loadPage();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_viewed_by), this, true);
        loadPage();
    }

    public void loadPage() {
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        RequestUtility.sendWikiViewers(this, resourceKey, resourceId, this, page);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == 388) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            // A failed request is treated like an empty page, so it too ends paging.
            ArrayList<EngageUser> received = response.isError ? new ArrayList<>() : ListMemberReactionFragmentNew.parseUsers(response.response);
            // The list and flags change on the UI thread, where the adapter is notified.
            runOnUiThread(() -> {
                isLoading = false;
                if (received.isEmpty()) {
                    hasMore = false;
                    return;
                }
                page++;
                // Example: with 20 loaded and 20 received, rows 20 to 39 are inserted and page
                // moves to the one after.
                int start = viewers.size();
                viewers.addAll(received);
                adapter.notifyItemRangeInserted(start, received.size());
            });
            return response;
        }
        return super.cacheModified(transaction);
    }
}
