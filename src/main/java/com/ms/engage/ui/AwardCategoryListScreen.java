/*
 * Lists every award, or every greeting when launched with isGreeting, from the cached categories
 * as one flat list, with the currently selected one marked. It returns the tapped row's category
 * id and award id to the caller. The screen is built in code as a toolbar above a list that takes
 * the rest of the height. fill rebuilds the row texts and the parallel id pairs from the cache. It
 * runs on create and again after every cache change, so when nothing was cached the category
 * request sent on create fills the list once its reply is stored.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.model.AwardCategoryModel;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.List;

import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;
import ms.imfusion.comm.MResponse;

/**
 * The award (or, with "isGreeting", greeting) picker of ShareScreen: every award of every category,
 * the current one ("selSubCat") marked. The award tapped goes back as "selAward" (its id) with its
 * category as "selCatAward". With no categories cached yet they are asked for, and the list fills
 * when they come.
 */
public class AwardCategoryListScreen extends BaseActivity {

    /**
     * One {category id, award id} pair per row, kept in the same order as the adapter's rows so
     * the tapped position indexes straight into it.
     */
    private final ArrayList<String[]> choices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private boolean isGreeting;
    private String selected;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        isGreeting = getIntent().getBooleanExtra("isGreeting", false);
        selected = getIntent().getStringExtra("selSubCat");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        ListView list = new ListView(this);
        // Height 0 with weight 1 makes the list fill the space under the toolbar.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(isGreeting ? R.string.str_greeting : R.string.str_awards), this, true);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("selCatAward", choices.get(position)[0]);
            data.putExtra("selAward", choices.get(position)[1]);
            setResult(Activity.RESULT_OK, data);
            isActivityPerformed = true;
            finish();
        });
        fill();
        // A request is sent only when fill produced no rows from the cache.
        if (choices.isEmpty()) {
            if (isGreeting) RequestUtility.sendGreetingCategoryListRequest(this, false);
            else RequestUtility.sendAwardCategoryListRequest(this, true);
        }
    }

    private void fill() {
        choices.clear();
        ArrayList<String> rows = new ArrayList<>();
        for (Object category : isGreeting ? Cache.greetingCategoryList : Cache.awardCategoryList) {
            // A category that is not an MModel gets an empty category id, but the next line still
            // requires it to be an AwardCategoryModel.
            String categoryId = category instanceof MModel ? ((MModel) category).id : "";
            Object subAwards = ((AwardCategoryModel) category).subAwards;
            // Categories whose subAwards is not a List, and entries that are not
            // AwardSubCategoryModel, add no row and no id pair.
            if (!(subAwards instanceof List)) continue;
            for (Object sub : (List<?>) subAwards) {
                if (!(sub instanceof AwardSubCategoryModel)) continue;
                AwardSubCategoryModel award = (AwardSubCategoryModel) sub;
                choices.add(new String[]{categoryId, award.id});
                // The selected award gets a check-mark prefix: with selected "7", an award with id
                // "7" named "Star" shows as "✓ Star". A null selection matches nothing.
                rows.add((award.id.equals(selected) ? "\u2713 " : "") + award.name);
            }
        }
        // Clearing before adding replaces the rows, so repeated fills don't duplicate them.
        adapter.clear();
        adapter.addAll(rows);
    }

    @Override
    public MResponse cacheModified(MTransaction txn) {
        MResponse response = super.cacheModified(txn);
        // fill touches the adapter, so it is posted to the UI thread; it runs after any cache
        // change, not only the category reply.
        runOnUiThread(this::fill);
        return response;
    }
}
