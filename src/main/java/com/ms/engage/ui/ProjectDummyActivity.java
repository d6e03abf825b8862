package com.ms.engage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.widget.MAToolBar;

/**
 * What a module of a private team opens for a user who is not a member (ProjectDetailsView opens it
 * with "projectId", the module's label "selTag" and its drawer index "selTagIndex"): the module's
 * title over the team's join prompt (ProjectJoinFragment), since only members see the module.
 */
public class ProjectDummyActivity extends BaseActivity {
    public String projectId;
    public String selTag;
    public int selTagIndex;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId");
        selTag = extras.getString("selTag", "");
        selTagIndex = extras.getInt("selTagIndex", 0);
        Project project = projectId == null ? null : MATeamsCache.getProject(projectId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String title = !selTag.isEmpty() ? selTag : project != null ? project.name : "";
        new MAToolBar(this, toolbar).setActivityName(title, this, true);
        if (project == null) {
            // The team is no longer cached: nothing to ask to join.
            finish();
            return;
        }
        ProjectJoinFragment fragment = new ProjectJoinFragment();
        fragment.setProject(project);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment, "tag").commitAllowingStateLoss();
    }
}
