package com.ms.engage.ui;

import android.content.Context;

import com.ms.engage.utils.RequestUtility;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * The recognition leaderboard's user and team lists. Each list has its own duration filter
 * (the period positions of RequestUtility.sendRecognitionLeaderBoardRequest), kept by filterHandler.
 */
public class ExpandableLeaderBoardListAdapter {
    public final FilterHandler filterHandler;

    public ExpandableLeaderBoardListAdapter(Context context, ICacheModifiedListener listener) {
        this.filterHandler = new FilterHandler(context, listener);
    }

    /** Keeps the selected duration of each list and asks for that list again when it changes. */
    public static class FilterHandler {
        private final Context context;
        private final ICacheModifiedListener listener;
        private int selectedUserFilterPosition;
        private int selectedTeamFilterPosition;

        public FilterHandler(Context context, ICacheModifiedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public int getSelectedUserFilterPosition() {
            return selectedUserFilterPosition;
        }

        public int getSelectedTeamFilterPosition() {
            return selectedTeamFilterPosition;
        }

        public void setUserDurationFilter(int position) {
            selectedUserFilterPosition = position;
            RequestUtility.sendRecognitionLeaderBoardRequest(listener, 1, context, position, null);
        }

        public void setTeamDurationFilter(int position) {
            selectedTeamFilterPosition = position;
            RequestUtility.sendRecognitionLeaderBoardRequest(listener, 2, context, position, null);
        }
    }
}
