/*
 * Builds a toolbar over a ListView in code, then pages through the associated locations. loadPage
 * sends the request for the current page, cacheModified turns the reply's data list into models
 * and posts them to the handler, and handleUI appends them and advances the page. The isLoading
 * and hasMore flags keep loadPage from sending while a page is pending and stop paging after an
 * error or an empty page.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.model.OfficeLocationModelLite;
import com.ms.engage.ui.company.location.LocationDetailsScreen;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The office locations associated with a location under one dimension (request 471, a page at a
 * time as the list reaches its end); a tap opens that location. Extras: locationID, name (the
 * title), dimension_name.
 */
public class AssociateLocationView extends BaseActivity {

    public String locationId;
    public String dimensionName;
    public final ArrayList<OfficeLocationModelLite> locations = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    /**
     * Pages start at 1; page is always the next page to request and rises only after a non-empty
     * page arrives.
     */
    public int page = 1;
    public boolean isLoading;
    public boolean hasMore = true;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        locationId = getIntent().getStringExtra("locationID");
        dimensionName = getIntent().getStringExtra("dimension_name");
        String title = getIntent().getStringExtra("name");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(title != null ? title : "", this, true);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // position can index locations directly because handleUI adds to locations and to the
        // adapter in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            OfficeLocationModelLite location = locations.get(position);
            Intent intent = new Intent(this, LocationDetailsScreen.class);
            intent.putExtra("locationID", location.getId());
            intent.putExtra("name", location.getName());
            isActivityPerformed = true;
            startActivity(intent);
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the last row asks for the next page; onScroll fires often, so
                // loadPage's guard keeps a pending page from being requested twice. The
                // totalItemCount check stops an empty list from matching, since 0 + 0 >= 0.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        // The first page is sent here, because an empty list's scroll callbacks never pass the
        // check above.
        loadPage();
    }

    public void loadPage() {
        // With a null locationId no request is ever sent, and the list stays empty.
        if (isLoading || !hasMore || locationId == null) {
            return;
        }
        isLoading = true;
        RequestUtility.getAssociatedLocation(locationId, this, this, page, dimensionName != null ? dimensionName : "");
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == 471) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            ArrayList<OfficeLocationModelLite> received = new ArrayList<>();
            // An error reply, a missing body, or a data value that is not a list all give an empty
            // result. Entries that are not maps are skipped, and a missing id or name becomes the
            // text "null" through String.valueOf.
            Object data = response.isError || response.response == null ? null : response.response.get("data");
            if (data instanceof List) {
                for (Object entry : (List<?>) data) {
                    if (entry instanceof HashMap) {
                        HashMap<?, ?> map = (HashMap<?, ?>) entry;
                        received.add(new OfficeLocationModelLite(String.valueOf(map.get("id")), String.valueOf(map.get("name"))));
                    }
                }
            }
            // The result goes to handleUI as what 1 with arg1 471; arg2 is 4 for an error and 3
            // otherwise, and obj carries the parsed locations.
            mHandler.sendMessage(mHandler.obtainMessage(1, 471, response.isError ? 4 : 3, received));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == 471) {
            isLoading = false;
            ArrayList<OfficeLocationModelLite> received = (ArrayList<OfficeLocationModelLite>) msg.obj;
            // An error or an empty page ends paging for good; isLoading is already cleared, so
            // from here on only hasMore blocks further requests.
            if (msg.arg2 == 4 || received.isEmpty()) {
                hasMore = false;
                return;
            }
            // Example: when page 1 returns 10 locations, page becomes 2 and those 10 names are
            // appended below the earlier rows.
            page++;
            locations.addAll(received);
            for (OfficeLocationModelLite location : received) {
                adapter.add(location.getName());
            }
            return;
        }
        super.handleUI(msg);
    }
}
