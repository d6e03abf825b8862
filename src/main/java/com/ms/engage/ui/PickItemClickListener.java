package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.Cache.CustomGalleryItem;

import java.util.ArrayList;

/**
 * A tap on the gallery grid when it was opened to pick one item (mangoapps.ACTION_PICK): that
 * item goes back to the caller.
 */
public final class PickItemClickListener implements AdapterView.OnItemClickListener {

    public final CustomGalleryActivity activity;

    public PickItemClickListener(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter == null) return;
        ArrayList<CustomGalleryItem> picked = new ArrayList<>();
        picked.add(activity.adapter.getItem(position));
        activity.returnSelectedItems(picked);
    }
}
