/*
 * Copies the cached milestones and lists their names as single-choice rows, checking the one whose
 * id matches the "selected_id" extra. The first tap finishes the screen with that milestone's id.
 * The copy and the name list share indexes, so a row's position picks its milestone.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.model.TaskMileStone;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

/**
 * The milestone chooser of the task details screen: the milestones just fetched
 * (Cache.tempTaskMileStoneList), the current one (extra selected_id) checked. A tap returns it as
 * action 3 with its id in sel_milestone_id.
 */
public class SelectProjectTaskMileStone extends BaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String selectedId = getIntent().getStringExtra("selected_id");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_milestone), this, true);

        // A copy, so the positions the tap handler relies on stay fixed even if the cache changes
        // while the screen is open.
        ArrayList<TaskMileStone> milestones = new ArrayList<>(Cache.tempTaskMileStoneList);
        ArrayList<String> names = new ArrayList<>();
        for (TaskMileStone milestone : milestones) {
            names.add(milestone.name);
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < milestones.size(); i++) {
            // Without a selected_id nothing is checked, since equals with a null argument returns
            // false.
            if (milestones.get(i).id.equals(selectedId)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("action", 3);
            // The tapped milestone is returned even when it is already the current one.
            result.putExtra("sel_milestone_id", milestones.get(position).id);
            setResult(RESULT_OK, result);
            isActivityPerformed = true;
            finish();
        });
    }
}
