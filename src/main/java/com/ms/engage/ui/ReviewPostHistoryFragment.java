/*
 * Builds its views in code: a spinner, a hidden "no data" text and a list that fills the rest.
 * Once the view exists, it asks for the history through the hosting activity, which acts as the
 * cache listener. When there is no post id, or the activity cannot listen, it shows the empty
 * state at once. setData stops the spinner and turns each map entry into one text row. first()
 * lets a row read either of two key names for each field.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;

import java.util.ArrayList;
import java.util.Map;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * The review history of a post ("postID"), shown by ShareScreen in its settings container: on
 * opening it asks for the history (request 679, answered to the screen, which hands the entries to
 * setData); each entry reads who did what, when, and what they wrote.
 */
public class ReviewPostHistoryFragment extends Fragment {

    private ListView list;
    private ProgressBar progress;
    private TextView empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        progress = new ProgressBar(requireContext());
        root.addView(progress);
        empty = new TextView(requireContext());
        empty.setText(R.string.str_no_data_found);
        empty.setVisibility(View.GONE);
        root.addView(empty);
        list = new ListView(requireContext());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If either check fails, the code goes straight to setData with an empty list, so the
        // spinner never waits for a reply that was never requested.
        String postId = getArguments() != null ? getArguments().getString("postID") : null;
        if (postId != null && requireActivity() instanceof ICacheModifiedListener) {
            RequestUtility.getPostReviewHistory((ICacheModifiedListener) requireActivity(), postId);
        } else {
            setData(new ArrayList<>());
        }
    }

    /** The history entries (maps of the server's answer), newest as the server sends them. */
    public void setData(ArrayList entries) {
        // The reply can arrive after the fragment's view is gone. In that case the fields point at
        // stale views, so nothing is drawn.
        if (getView() == null) return;
        progress.setVisibility(View.GONE);
        ArrayList<String> rows = new ArrayList<>();
        if (entries != null) {
            for (Object entry : entries) {
                // Entries that are not maps add no row, so they do not keep the empty text hidden.
                if (!(entry instanceof Map)) continue;
                Map<?, ?> map = (Map<?, ?>) entry;
                // The name always leads the row, even when it is empty. Example:
                // {"name":"Ann","status":"approved","comment":"ok"} gives "Ann - approved\nok".
                // With no time key, no date line is added.
                StringBuilder row = new StringBuilder(first(map, "user_name", "name"));
                String action = first(map, "action", "status");
                if (!action.isEmpty()) row.append(" - ").append(action);
                String time = first(map, "created_at", "time");
                if (!time.isEmpty()) row.append("\n").append(TimeUtility.changeDateFormat(time, "dd MMM yyyy hh:mm a"));
                String comment = first(map, "comment", "message");
                if (!comment.isEmpty()) row.append("\n").append(comment);
                rows.add(row.toString());
            }
        }
        // The empty text shows whenever no row was built: for null input, an empty list, or a list
        // of only non-map entries.
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Returns the value under key, else the value under otherKey, else "". A non-null value under
     * key wins even when otherKey is also present, and non-string values go through toString.
     */
    private static String first(Map<?, ?> map, String key, String otherKey) {
        Object value = map.get(key);
        if (value == null) value = map.get(otherKey);
        return value == null ? "" : value.toString();
    }
}
