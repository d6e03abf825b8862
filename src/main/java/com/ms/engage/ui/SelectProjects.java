/*
 * Reads the teams from MATeamsCache.projects once on creation, into projectList and a parallel
 * list of names. The tapped position indexes projectList to build the result, and the screen then
 * finishes.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

/**
 * The project picker: the user's teams (MATeamsCache.projects) by name; a tap returns RESULT_OK
 * with the team's "projectId" and "projectName".
 */
public class SelectProjects extends BaseActivity {

    /**
     * Kept in the same order as the rows, so a row position maps to its team; it is filled only in
     * onMAMCreate.
     */
    public final ArrayList<Project> projectList = new ArrayList<>();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_select_team), this, true);

        ArrayList<String> names = new ArrayList<>();
        // Teams are copied in the cache's order, without filtering.
        for (Project project : MATeamsCache.projects) {
            projectList.add(project);
            names.add(project.name);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Both the id and the name of the tapped team go back, and the screen closes on the first
        // tap.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Project project = projectList.get(position);
            Intent result = new Intent();
            result.putExtra("projectId", project.id);
            result.putExtra("projectName", project.name);
            setResult(RESULT_OK, result);
            isActivityPerformed = true;
            finish();
        });
    }
}
