package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the gallery grid in multiple pick: the item is checked or unchecked and the title
 * counts the checked items.
 */
public final class GridItemClickListener implements AdapterView.OnItemClickListener {

    public final CustomGalleryActivity activity;

    public GridItemClickListener(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter == null) return;
        activity.adapter.changeSelection(position);
        activity.updateTitle(activity.adapter.getSelected().size());
    }
}
