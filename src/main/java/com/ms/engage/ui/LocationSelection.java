/*
 * onMAMCreate seeds Cache.selectedLocation from the extras, builds the screen in code and gives
 * the adapter a copy of the shared Cache.officeLocationListsLite, fetching the first page only
 * when that list is empty. Replies arrive in cacheModified, which merges them into the shared list
 * and the Cache.officeLocationMasterLite map under the list's lock and posts them to mHandler;
 * handleUI then advances paging and refreshes the adapter. The text watcher, the load-more
 * callback and the count label all read these same shared collections, and resultIntent turns
 * Cache.selectedLocation into the returned extras.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.model.OfficeLocationModelLite;
import com.ms.engage.ui.company.location.LocationAdapterLite;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Picks office locations: the company's locations (request 469, a page of
 * Constants.LOCATION_LITE_LIMIT_SIZE at a time, the next while pages come back full), filtered as the
 * user types; few local matches also search the server (request 470). With action 1 (the
 * colleagues filter, the default) taps toggle locations and Done returns them; with
 * singleChoice / action 0 (a tracker form field) a tap picks one and closes. The choice is kept
 * in Cache.selectedLocation; the result holds the ids (locationList, also Cache.selectedLocations
 * for the colleagues filter) and "id:name" entries (Constants.SELECTED_LOCATION).
 * Extras: Constants.SELECTED_LOCATION (ids chosen before), singleChoice, action, fromTrackerForm,
 * defaultValue ("id:name").
 */
public class LocationSelection extends BaseActivity implements DecorationCallBack, OnLoadMoreListener,
        Cache.OnFilterTextChange {

    private LocationAdapterLite adapter;
    private EditText searchField;
    private TextView countView;
    private boolean singleChoice;
    private boolean fromTrackerForm;
    /**
     * The next page to ask for; it moves on only after a successful reply to request 469, so a
     * failed page is asked for again.
     */
    private int page = 1;
    /**
     * True while a page request is out, so reaching the end of the list does not send it twice;
     * cleared when any reply to request 469 arrives.
     */
    private boolean loading;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Intent intent = getIntent();
        int action = intent.getIntExtra("action", 1);
        // An explicit singleChoice extra wins; without it, action 0 means single choice and the
        // default action 1 means multiple.
        singleChoice = intent.getBooleanExtra("singleChoice", action == 0);
        fromTrackerForm = intent.getBooleanExtra("fromTrackerForm", false);

        // Cleared so a choice left by an earlier opening does not leak into this one.
        Cache.selectedLocation.clear();
        ArrayList<String> chosen = intent.getStringArrayListExtra(Constants.SELECTED_LOCATION);
        if (chosen != null) {
            for (String entry : chosen) {
                OfficeLocationModelLite location = locationOf(entry);
                if (location != null) {
                    // Keyed by id, so the same location given twice is kept once.
                    Cache.selectedLocation.put(location.getId(), location);
                }
            }
        }
        String defaultValue = intent.getStringExtra("defaultValue");
        // The default only applies when the chosen list gave nothing usable.
        if (Cache.selectedLocation.isEmpty() && defaultValue != null && !defaultValue.isEmpty()) {
            OfficeLocationModelLite location = locationOf(defaultValue);
            if (location != null) {
                Cache.selectedLocation.put(location.getId(), location);
            }
        }
        Cache.onFilterTextChange = this;

        // buildScreen creates recyclerView, so it must run before the adapter is attached.
        setContentView(buildScreen());
        // The adapter gets a copy, so locations added later to the shared list appear only when
        // setData is called again.
        adapter = new LocationAdapterLite(this, new ArrayList<>(Cache.officeLocationListsLite), this, this, this);
        adapter.setActionMode(singleChoice ? 0 : 1);
        recyclerView.setAdapter(adapter);
        // With cached locations no request is made here; further pages come through onLoadMore.
        if (Cache.officeLocationListsLite.isEmpty()) {
            requestPage();
        }
        onFilterTextChange();
    }

    private RecyclerView recyclerView;

    private View buildScreen() {
        int padding = UiUtility.dpToPx(this, 12f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchField = new EditText(this);
        searchField.setHint(R.string.str_search);
        searchField.setSingleLine(true);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs over the whole list each time, so it is reset before filtering.
                synchronized (Cache.officeLocationListsLite) {
                    // cacheModified adds a whole reply to this list under the same lock, so the
                    // copy never holds part of a page.
                    adapter.setData(new ArrayList<>(Cache.officeLocationListsLite));
                }
                adapter.getFilter().filter(s.toString());
            }
        });
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchParams.setMargins(padding, padding / 2, padding, 0);
        root.addView(searchField, searchParams);

        countView = new TextView(this);
        countView.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(countView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Height 0 with weight 1 lets the list take the space left between the count line and the
        // Done button.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Single choice has no Done button because a tap there ends the screen.
        if (!singleChoice) {
            Button done = new Button(this);
            done.setText(R.string.str_done);
            done.setOnClickListener(v -> returnSelection());
            root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_locations), this, true);
        return root;
    }

    /** "id:name" as the tracker form stores a location, or a bare id of a known location. */
    private static OfficeLocationModelLite locationOf(String entry) {
        // A null result makes callers skip the entry.
        if (entry == null || entry.isEmpty()) {
            return null;
        }
        if (entry.contains(":")) {
            // The limit of 2 keeps later colons in the name: "7:Floor:2" gives id "7" and name
            // "Floor:2".
            String[] parts = entry.split(":", 2);
            return new OfficeLocationModelLite(parts[0], parts[1]);
        }
        OfficeLocationModelLite known = Cache.officeLocationMasterLite.get(entry);
        // An id not in the master map, such as "7", becomes a location whose name is also "7".
        return known != null ? known : new OfficeLocationModelLite(entry, entry);
    }

    private void requestPage() {
        if (!loading) {
            loading = true;
            // The current page is sent; page itself is only advanced in handleUI.
            RequestUtility.getOfficeLocationLite(this, page);
        }
    }

    @Override
    public void onLoadMore() {
        requestPage();
    }

    @Override
    public void setHeaderDecorator() {
        onFilterTextChange();
    }

    /** Shows how many locations are chosen. */
    @Override
    public void onFilterTextChange() {
        if (countView != null) {
            // Counts chosen locations, not listed ones: three picks show the locations label
            // followed by " (3)".
            countView.setText(getString(R.string.str_locations) + " (" + Cache.selectedLocation.size() + ")");
        }
    }

    /** A single-choice tap: the adapter has put the location in Cache.selectedLocation and closes the screen. */
    public void onLocationSelect(OfficeLocationModelLite location) {
        // The result has to be set before the adapter closes the screen, or the caller would
        // receive no extras.
        setResult(RESULT_OK, resultIntent());
        isActivityPerformed = true;
    }

    private Intent resultIntent() {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> entries = new ArrayList<>();
        // ids and entries stay parallel: a choice with id 7 and name Floor 2 adds "7" and "7:Floor
        // 2", which locationOf reads back when the list is passed in again.
        for (OfficeLocationModelLite location : Cache.selectedLocation.values()) {
            ids.add(location.getId());
            entries.add(location.getId() + ":" + location.getName());
        }
        // A tracker form's pick leaves the colleagues filter's Cache.selectedLocations untouched.
        if (!fromTrackerForm) {
            Cache.selectedLocations = ids;
        }
        Intent result = new Intent();
        result.putExtra("locationList", ids);
        result.putExtra(Constants.SELECTED_LOCATION, entries);
        return result;
    }

    private void returnSelection() {
        setResult(RESULT_OK, resultIntent());
        isActivityPerformed = true;
        finish();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        int requestType = transaction.requestType;
        if (requestType == 469 || requestType == 470) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            if (!response.isError) {
                List<OfficeLocationModelLite> locations = parseLocations(response.response);
                synchronized (Cache.officeLocationListsLite) {
                    for (OfficeLocationModelLite location : locations) {
                        // Only unseen ids are appended, keeping list order and avoiding
                        // duplicates, while the master entry is always replaced so lookups see the
                        // newest name. Search results from request 470 join the shared list the
                        // same way.
                        if (!Cache.officeLocationMasterLite.containsKey(location.getId())) {
                            Cache.officeLocationListsLite.add(location);
                        }
                        Cache.officeLocationMasterLite.put(location.getId(), location);
                    }
                }
                // arg2 3 marks success and carries just this reply's locations; 4 marks failure
                // with an empty list.
                mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3, locations));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 4, new ArrayList<OfficeLocationModelLite>()));
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    /** The locations of a response: a list of {id, name}, bare or under "office_locations". */
    private static List<OfficeLocationModelLite> parseLocations(HashMap<String, Object> response) {
        ArrayList<OfficeLocationModelLite> locations = new ArrayList<>();
        // A null response, or one without "data", gives an empty list.
        Object data = response == null ? null : response.get("data");
        if (data instanceof HashMap) {
            // The object form is unwrapped; a missing key leaves null and so no locations.
            data = ((HashMap<?, ?>) data).get("office_locations");
        }
        if (data instanceof List) {
            for (Object item : (List<?>) data) {
                if (item instanceof HashMap) {
                    Object id = ((HashMap<?, ?>) item).get("id");
                    Object name = ((HashMap<?, ?>) item).get("name");
                    // Items without an id are dropped, and a missing name becomes an empty string.
                    if (id != null) {
                        locations.add(new OfficeLocationModelLite(String.valueOf(id), name == null ? "" : String.valueOf(name)));
                    }
                }
            }
        }
        return locations;
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && (msg.arg1 == 469 || msg.arg1 == 470)) {
            List<OfficeLocationModelLite> locations = (List<OfficeLocationModelLite>) msg.obj;
            // Read when the reply arrives, so it reflects what is typed now rather than when the
            // request left.
            String query = searchField.getText().toString().trim();
            if (msg.arg1 == 469) {
                // Cleared on failure as well, so the next load-more retries the same page.
                loading = false;
                if (msg.arg2 == 3) {
                    // Page 1 succeeding makes page 2 the next request, sent at once only when the
                    // page came back full.
                    page++;
                    // A full page means the server may hold more: the next one is fetched.
                    if (locations.size() >= Constants.LOCATION_LITE_LIMIT_SIZE) {
                        requestPage();
                    }
                }
                // While text is typed the filtered view is left alone; new rows show at the next
                // keystroke, when the watcher copies the list again.
                if (query.isEmpty()) {
                    synchronized (Cache.officeLocationListsLite) {
                        adapter.setData(new ArrayList<>(Cache.officeLocationListsLite));
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.arg2 == 3 && !query.isEmpty() && !locations.isEmpty()) {
                // The server's matches for the typed text replace the few local ones.
                adapter.setData(new ArrayList<>(locations));
                adapter.notifyDataSetChanged();
            }
            // Keeps the count current after either reply.
            onFilterTextChange();
            return;
        }
        super.handleUI(msg);
    }

    @Override
    public void onMAMDestroy() {
        // Only clears the hook if no other screen has registered since.
        if (Cache.onFilterTextChange == this) {
            Cache.onFilterTextChange = null;
        }
        super.onMAMDestroy();
    }
}
