/*
 * Starts from the core values passed in as "selectedCoreValues" and shows them all checked. It
 * then asks for the full list and swaps it in when the reply arrives, keeping the checks by id.
 * values and chosenIds are the shared state: show rebuilds the rows from values and checks those
 * whose id is in chosenIds. finishWithChoice reads the checks straight from the ListView.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.model.CoreValue;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The core values picker of an award in ShareScreen: the domain's core values (asked for on
 * opening), those passed as "selectedCoreValues" checked; "Done" sends the checked ones back under
 * the same key.
 */
public class SelectCoreValueListScreen extends BaseActivity {

    /**
     * The rows shown, in list order; a row's position indexes this list.
     */
    private final ArrayList<CoreValue> values = new ArrayList<>();
    /**
     * The ids to check when show next rebuilds the rows.
     */
    private final ArrayList<String> chosenIds = new ArrayList<>();
    private ListView list;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Object passed = getIntent().getExtras() != null ? getIntent().getExtras().get("selectedCoreValues") : null;
        // Anything other than a list is ignored, as are non-CoreValue elements, so the screen can
        // open with nothing checked.
        if (passed instanceof List) {
            for (Object value : (List<?>) passed) {
                if (value instanceof CoreValue) {
                    values.add((CoreValue) value);
                    chosenIds.add(((CoreValue) value).id);
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A weight of 1 with zero height lets the list fill the space between the toolbar and the
        // Done button.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(R.string.done);
        done.setOnClickListener(v -> finishWithChoice());
        root.addView(done);
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_award), this, true);
        // The passed values are shown before the request goes out, so the screen has rows while it
        // runs.
        show();
        RequestUtility.sendCoreValuesRequest(this);
    }

    private void show() {
        ArrayList<String> rows = new ArrayList<>();
        for (CoreValue value : values) rows.add(value.name);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        // Checks are applied after setAdapter, since ListView clears its check states when the
        // adapter is set.
        for (int i = 0; i < values.size(); i++) list.setItemChecked(i, chosenIds.contains(values.get(i).id));
    }

    private void finishWithChoice() {
        // Only rows checked when Done is tapped are returned, in list order. With none checked, an
        // empty list goes back under the same key.
        ArrayList chosen = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (list.isItemChecked(i)) chosen.add(values.get(i));
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("selectedCoreValues", chosen);
        Intent data = new Intent();
        data.putExtras(extras);
        setResult(Activity.RESULT_OK, data);
        isActivityPerformed = true;
        finish();
    }

    /** The core values request (100): its "data" list of id, name and color maps. */
    @Override
    public MResponse cacheModified(MTransaction txn) {
        MResponse response = super.cacheModified(txn);
        // Only request type 100 with a non-error reply whose "data" is a list replaces the rows.
        // Any other reply is returned unchanged.
        if (txn.requestType == 100 && response != null && !response.isError && response.response.get("data") instanceof List) {
            final ArrayList<CoreValue> loaded = new ArrayList<>();
            for (Object item : (List<?>) response.response.get("data")) {
                if (!(item instanceof Map)) continue;
                Map<?, ?> map = (Map<?, ?>) item;
                CoreValue value = new CoreValue();
                // A missing id becomes the string "null", while a missing name or color becomes an
                // empty string.
                value.id = String.valueOf(map.get("id"));
                value.name = map.get("name") == null ? "" : String.valueOf(map.get("name"));
                value.color = map.get("color") == null ? "" : String.valueOf(map.get("color"));
                loaded.add(value);
            }
            // Rows are read and replaced on the UI thread, where the ListView's checks live.
            runOnUiThread(() -> {
                chosenIds.clear();
                // The current checks, including any the user changed before the reply, are
                // captured by id before values is replaced. A checked value absent from the loaded
                // list has no row afterwards and is not returned by Done.
                for (int i = 0; i < values.size(); i++) if (list.isItemChecked(i)) chosenIds.add(values.get(i).id);
                values.clear();
                values.addAll(loaded);
                show();
            });
        }
        return response;
    }
}
