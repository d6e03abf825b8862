/*
 * Toggles one team in the feed's shared team filter when its row is tapped, tells the feed screen
 * that the filter changed, and then redraws that row so its selected look matches the new filter.
 */
package com.ms.engage.ui.feed;

import android.view.View;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Project;

public final class TeamFilterClickListener implements View.OnClickListener {
    public final TeamFilterAdapter adapter;
    public final Project project;
    public final int position;

    public TeamFilterClickListener(TeamFilterAdapter adapter, Project project, int position) {
        this.project = project;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Cache.selectedFilterTeam is shared static state, so a second tap on the same row removes
        // the id that the first tap added.
        if (!Cache.selectedFilterTeam.contains(project.id))
            Cache.selectedFilterTeam.add(project.id);
        else
            Cache.selectedFilterTeam.remove(project.id);
        TeamFilterAdapter adapter1 = adapter;
        BaseFeedListActivity baseFeedListActivity1 = adapter1.feedListActivity;
        if(baseFeedListActivity1!= null) {
            baseFeedListActivity1.filterTeamChange();
        }
        adapter1.notifyItemChanged(position);
    }
}
