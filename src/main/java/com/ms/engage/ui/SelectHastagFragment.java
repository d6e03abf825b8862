/*
 * Shows the known hashtags in a checked list with a search field above it, and a tap toggles a
 * hashtag in the shared compose selection. The list starts from Cache.hashtagList and a hashtag
 * request goes out on creation. When the reply comes, cacheModified refreshes both the cache and
 * the adapter and reapplies the current search text. The adapter keeps two lists: all, which the
 * filter searches, and shown, which the ListView displays. setData resets both, while the filter
 * only narrows shown. Row checks are read from Cache.selectedHashTagsForCompose on each bind, so
 * notifyDataSetChanged after a toggle is what redraws them.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Picks hashtags for a post or task: the hashtags (Cache.hashtagList, asked for from the server
 * when the picker opens) filtered as the search field is typed (CallbackDispatcher's search); a
 * tap adds or removes one in Cache.selectedHashTagsForCompose, keyed by name.
 */
public class SelectHastagFragment extends Fragment implements ICacheModifiedListener, AdapterView.OnItemClickListener {

    /** The hashtags request (RequestUtility.sendHashtagRequest). */
    public static final int HASHTAGS_REQUEST = 85;

    public HashtagAdapter hashtagAdapter;
    public EditText searchField;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        searchField = new EditText(requireContext());
        searchField.setSingleLine(true);
        searchField.setHint(R.string.str_name);
        root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(requireContext());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        hashtagAdapter = new HashtagAdapter();
        // The cached list is shown at once. The adapter copies it, so later changes to
        // Cache.hashtagList reach the rows only through setData.
        hashtagAdapter.setData(Cache.hashtagList);
        listView.setAdapter(hashtagAdapter);
        listView.setOnItemClickListener(this);
        final CallbackDispatcher searcher = new CallbackDispatcher(this, 0);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the whole current text on, including an empty string after
                // clearing.
                searcher.search(s.toString());
            }
        });
        // Sent on every view creation, even when the cache already holds hashtags.
        RequestUtility.sendHashtagRequest(this, false, 0, "");
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashtagModel hashtag = (HashtagModel) hashtagAdapter.getItem(position);
        // remove returns null only when the name was absent, so one tap adds and the next removes.
        // For example, tapping "sales" twice leaves it unselected. Hashtags with the same name
        // share one entry.
        if (Cache.selectedHashTagsForCompose.remove(hashtag.name) == null) {
            Cache.selectedHashTagsForCompose.put(hashtag.name, hashtag);
        }
        hashtagAdapter.notifyDataSetChanged();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        // A reply that arrives while the fragment is detached is left unmarked and ignored, since
        // there is no activity to post to.
        if (transaction.requestType == HASHTAGS_REQUEST && !response.isError && getActivity() != null) {
            response.isHandled = true;
            ArrayList<HashtagModel> hashtags = readHashtags(response.response);
            getActivity().runOnUiThread(() -> {
                // The cache is replaced, not merged, so hashtags missing from the reply drop out.
                Cache.hashtagList.clear();
                Cache.hashtagList.addAll(hashtags);
                hashtagAdapter.setData(Cache.hashtagList);
                // setData shows the full list, so the typed search, trimmed, is applied again.
                hashtagAdapter.getFilter().filter(searchField.getText().toString().trim());
            });
        }
        return response;
    }

    /** The hashtags of the reply: "data" (or "hash_tags") is a list of {id, name}. */
    static ArrayList<HashtagModel> readHashtags(HashMap<String, Object> response) {
        Object data = response.get("data");
        // A map under "data" is searched for "hash_tags". If it has none, data becomes null and
        // the top-level "hash_tags" is tried.
        if (data instanceof Map) {
            data = ((Map) data).get("hash_tags");
        }
        if (data == null) {
            data = response.get("hash_tags");
        }
        ArrayList<HashtagModel> list = new ArrayList<>();
        if (data instanceof List) {
            for (Object item : (List) data) {
                // Items without a name are skipped, and a missing id becomes the string "null".
                if (item instanceof Map && ((Map) item).get("name") != null) {
                    HashtagModel hashtag = new HashtagModel();
                    hashtag.id = String.valueOf(((Map) item).get("id"));
                    hashtag.name = String.valueOf(((Map) item).get("name"));
                    list.add(hashtag);
                }
            }
        }
        return list;
    }

    /** The hashtags shown, filtered by name; a picked one shows checked. */
    public static class HashtagAdapter extends BaseAdapter implements Filterable {
        /**
         * Volatile because performFiltering reads it on the filter's worker thread while setData
         * replaces it on the UI thread. setData assigns a fresh copy instead of changing the old
         * one, so a filter in progress keeps iterating a list nobody edits.
         */
        public volatile ArrayList<HashtagModel> all = new ArrayList<>();
        public final ArrayList<HashtagModel> shown = new ArrayList<>();
        public Filter filter;

        public void setData(ArrayList<HashtagModel> hashtags) {
            all = new ArrayList<>(hashtags);
            shown.clear();
            // shown takes the given hashtags directly. A running filter's result may replace it
            // later.
            shown.addAll(hashtags);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when it is a CheckedTextView, and otherwise inflates the
            // platform's multiple-choice row.
            CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                    : (CheckedTextView) View.inflate(parent.getContext(), android.R.layout.simple_list_item_multiple_choice, null);
            HashtagModel hashtag = shown.get(position);
            row.setText("#" + hashtag.name);
            row.setChecked(Cache.selectedHashTagsForCompose.containsKey(hashtag.name));
            return row;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        // The '#' is stripped and both sides are lowercased in the default locale,
                        // so "#Sales" matches a hashtag named "salesteam". An empty query keeps
                        // every hashtag.
                        String query = constraint == null ? "" : constraint.toString().replace("#", "").toLowerCase(Locale.getDefault());
                        ArrayList<HashtagModel> found = new ArrayList<>();
                        for (HashtagModel hashtag : all) {
                            if (query.isEmpty() || hashtag.name.toLowerCase(Locale.getDefault()).contains(query)) {
                                found.add(hashtag);
                            }
                        }
                        FilterResults results = new FilterResults();
                        results.values = found;
                        results.count = found.size();
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        shown.clear();
                        shown.addAll((ArrayList<HashtagModel>) results.values);
                        notifyDataSetChanged();
                    }
                };
            }
            return filter;
        }
    }
}
