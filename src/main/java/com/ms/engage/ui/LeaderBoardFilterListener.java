/*
 * Pushes a leaderboard spinner's new duration position to the adapter's filter handler, but only
 * when it differs from the stored one. Re-selecting the current value, including the selection a
 * Spinner reports when first laid out, therefore does not reapply the filter.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Applies the duration filter chosen in a leaderboard spinner; the spinner's tag tells user (0) from team (1) filters.
 */
public final class LeaderBoardFilterListener implements AdapterView.OnItemSelectedListener {
    public final Spinner spinner;
    public final ExpandableLeaderBoardListAdapter adapter;

    public LeaderBoardFilterListener(ExpandableLeaderBoardListAdapter adapter, Spinner spinner) {
        this.spinner = spinner;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // The tag must be an Integer: a missing tag fails on unboxing, and any value other than 0
        // or 1 is ignored.
        switch (((int) spinner.getTag())) {
            case 0:
                if (position != adapter.filterHandler.getSelectedUserFilterPosition())
                    adapter.filterHandler.setUserDurationFilter(position);
                break;
            case 1:
                if (position != adapter.filterHandler.getSelectedTeamFilterPosition())
                    adapter.filterHandler.setTeamDurationFilter(position);
                break;
        }
    }

    /**
     * Clearing the selection leaves both filters at their last values.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
