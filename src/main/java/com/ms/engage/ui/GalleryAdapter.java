/*
 * Backs a grid of CustomGalleryItems whose selection is kept in two places in step: each item's
 * isSeleted flag, and selectedIds, a set of ids that outlives addAll. setSelection and addAll set
 * the flags from the set, changeSelection and getSelectedClear change both, and getSelected reads
 * the flags in list order. getView builds each cell in code as a frame with the image first and
 * the mark second, and relies on that order when it reuses a cell.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.utils.UiUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The grid of the device's photos and videos in CustomGalleryActivity. With multiple pick on, a
 * tap toggles an item (a check over it); the items chosen before (setSelection) start out checked.
 * Videos show a play mark. From a chat the cells are a little smaller.
 */
public class GalleryAdapter extends BaseAdapter {

    public final Context context;
    public final boolean fromChat;
    /**
     * Holds the caller's item objects, and this adapter writes their isSeleted flags in place.
     */
    private final ArrayList<CustomGalleryItem> items = new ArrayList<>();
    /**
     * The ids survive addAll, so checks carry over to a new list that has the same ids.
     */
    private final HashSet<String> selectedIds = new HashSet<>();
    private boolean multiplePick;

    public GalleryAdapter(Context context, boolean fromChat) {
        this.context = context;
        this.fromChat = fromChat;
    }

    public void setMultiplePick(boolean multiplePick) {
        this.multiplePick = multiplePick;
    }

    /** The items already chosen, matched by id, are shown checked. */
    public void setSelection(ArrayList<CustomGalleryItem> selected) {
        selectedIds.clear();
        // A null list clears every check, and items without an id are skipped.
        if (selected != null) {
            for (CustomGalleryItem item : selected) {
                if (item != null && item.id != null) selectedIds.add(item.id);
            }
        }
        for (CustomGalleryItem item : items) {
            item.isSeleted = selectedIds.contains(item.id);
        }
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CustomGalleryItem> list) {
        items.clear();
        if (list != null) {
            for (CustomGalleryItem item : list) {
                if (item == null) continue;
                // A new item starts out checked when its id was chosen before.
                item.isSeleted = selectedIds.contains(item.id);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<CustomGalleryItem> getSelected() {
        ArrayList<CustomGalleryItem> selected = new ArrayList<>();
        for (CustomGalleryItem item : items) {
            // The order follows the grid, not the order in which items were tapped.
            if (item.isSeleted) selected.add(item);
        }
        return selected;
    }

    public void getSelectedClear() {
        for (CustomGalleryItem item : items) {
            item.isSeleted = false;
        }
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /** Toggles the item at position (multiple pick only). */
    public void changeSelection(int position) {
        // With single pick a tap changes nothing here.
        if (!multiplePick) return;
        CustomGalleryItem item = items.get(position);
        item.isSeleted = !item.isSeleted;
        if (item.isSeleted) selectedIds.add(item.id);
        else selectedIds.remove(item.id);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CustomGalleryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        SimpleDraweeView image;
        TextView mark;
        if (cell == null) {
            // The cell height is 100 dp from a chat and 120 dp otherwise, turned into pixels for
            // this screen; the width follows the grid column.
            int size = UiUtility.dpToPx(context, fromChat ? 100 : 120);
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image = new SimpleDraweeView(context);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mark = new TextView(context);
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        } else {
            // Reused cells rely on the child order set up above: the image at 0 and the mark at 1.
            image = (SimpleDraweeView) cell.getChildAt(0);
            mark = (TextView) cell.getChildAt(1);
        }
        CustomGalleryItem item = items.get(position);
        if (item.sdcardPath != null) {
            // Strings starting with content: or file: are already URIs, and anything else is taken
            // as a file path; a null path leaves the image as it was.
            image.setImageURI(item.sdcardPath.startsWith("content:") || item.sdcardPath.startsWith("file:")
                    ? Uri.parse(item.sdcardPath) : Uri.fromFile(new File(item.sdcardPath)));
        }
        boolean video = item.mimeType != null && item.mimeType.startsWith("video");
        // The check takes precedence over the play mark, so a chosen video shows only the check.
        mark.setText(item.isSeleted ? "\u2713" : video ? "\u25B6" : "");
        mark.setBackgroundColor(item.isSeleted ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        // Chosen items are dimmed to 0.6 alpha and their mark gets a solid background; unchosen
        // items reset both, which reused cells need.
        image.setAlpha(item.isSeleted ? 0.6f : 1f);
        return cell;
    }
}
