package com.ms.engage.ui;

import android.os.Bundle;

import com.ms.engage.Cache.Cache;

/**
 * The groups of one location (opened from a location based groups link, extra locationID): the
 * groups screen, whose team requests ask for the location's groups while this screen is in front
 * (RequestUtility.sendAllGroupsRequestNew sends location_group with Cache.selectedGroupLocationID).
 */
public class GroupLocationList extends GroupListViewKt {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("locationID") != null) {
            Cache.selectedGroupLocationID = extras.getString("locationID");
        }
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public String getFilterCatID() {
        return Cache.selectedGroupLocationID;
    }
}
