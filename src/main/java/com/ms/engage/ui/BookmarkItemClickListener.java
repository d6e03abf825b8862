package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.R;

/**
 * A choice in a profile wall feed's watch dialog (ColleagueWallFragment, kind 0): the unwatch
 * entry stops watching ("N"); any other watches the feed under its category (the codes of
 * bookmark_category_types after its first entry). The dialog closes and the change is sent.
 */
public final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    /** The category codes, in the order of bookmark_category_types without its first entry. */
    private static final String[] CATEGORY_CODES = {"U", "P", "W", "I", "E", "O", "Q"};

    public final int kind;
    public final ColleagueWallFragment fragment;
    public final String[] items;

    public BookmarkItemClickListener(int kind, ColleagueWallFragment fragment, String[] items) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items[position].equals(fragment.getString(R.string.str_unwatch))) {
            fragment.watchedSubCategory = "N";
        } else {
            fragment.watchedSubCategory = position < CATEGORY_CODES.length ? CATEGORY_CODES[position] : "U";
        }
        if (fragment.bookmarkDialog != null) {
            fragment.bookmarkDialog.dismiss();
        }
        fragment.updateWatchStatus();
    }
}
