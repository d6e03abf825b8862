package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.model.FeedActions;

/**
 * The attendance buttons of an attendance request in FeedDetailsView: kind 1 (acknowledge) and
 * kind 0 (view) open the attendance's details, where it is acknowledged or its cancellation asked
 * for.
 */
public final class AcknowledgeClickListener implements View.OnClickListener {

    public final FeedDetailsView view;
    public final FeedActions feedAction;
    public final boolean isManager;
    public final int kind;

    public AcknowledgeClickListener(FeedDetailsView view, FeedActions feedAction, boolean isManager, int kind) {
        this.view = view;
        this.feedAction = feedAction;
        this.isManager = isManager;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        String id = feedAction.attendanceId;
        view.showAttendanceDetails(id == null || id.isEmpty() ? view.feedId : id, false);
    }
}
