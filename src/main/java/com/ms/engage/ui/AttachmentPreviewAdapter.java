/*
 * The activity sets the header name and orientation through the setters, then passes the picked
 * list to addAll, which keeps only the CustomGalleryItem entries and redraws the strip. getView
 * reads the stored orientation and header name at draw time, so a setter only takes effect on the
 * next redraw. Each cell gets its own click listener, which carries the cell's position.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.UiUtility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The strip of thumbnails under AttachmentPreviewActivity's large preview: one cell per picked
 * item, the item on show framed. Images and videos show their picture, audio and files the icon of
 * their kind (by the header name, or each file's extension). Cells are narrower in landscape,
 * where the grid has twice the columns. A tap goes to the activity's item click listener
 * (through NotificationClickListener, action 0).
 */
public class AttachmentPreviewAdapter extends BaseAdapter {

    public final Context context;
    public final AttachmentPreviewActivity activity;
    public final ImageLoader imageLoader;
    public final AttachmentItemClickListener itemClickListener;
    private final ArrayList<CustomGalleryItem> items = new ArrayList<>();
    private boolean fromChat;
    private boolean fromShare;
    /**
     * Starts empty, and setHeaderName turns null into empty, so the equalsIgnoreCase calls in
     * getView never see null.
     */
    private String headerName = "";
    /**
     * Stays portrait until setOrientation is called, and only ORIENTATION_LANDSCAPE changes the
     * cell size.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public AttachmentPreviewAdapter(Context context, AttachmentPreviewActivity activity, ImageLoader imageLoader,
                                    AttachmentItemClickListener clickListener) {
        this.context = context;
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.itemClickListener = clickListener;
    }

    public void setFromChatFlag(boolean fromChat) {
        this.fromChat = fromChat;
    }

    public void setFromShareFlag(boolean fromShare) {
        this.fromShare = fromShare;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName == null ? "" : headerName;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * This replaces the items rather than adding to them. The old items are cleared first, a null
     * list leaves the strip empty, and entries of any other type are dropped, so strip positions
     * match the caller's list only when it holds nothing else.
     */
    public void addAll(ArrayList list) {
        items.clear();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof CustomGalleryItem) items.add((CustomGalleryItem) item);
            }
        }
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
        // The position doubles as the id, so ids change whenever addAll reorders or replaces the
        // items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only for its scale type and padding. Size, tag, listener,
        // background and picture are set again below for every position.
        ImageView cell = (ImageView) convertView;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide display gives 108-pixel cells in landscape and 216-pixel
        // cells in portrait. Integer division drops any remainder.
        int size = orientation == Configuration.ORIENTATION_LANDSCAPE ? width / 10 : width / 5;
        if (cell == null) {
            cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int pad = UiUtility.dpToPx(context, 2);
            cell.setPadding(pad, pad, pad, pad);
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        CustomGalleryItem item = items.get(position);
        cell.setTag(position);
        cell.setOnClickListener(new NotificationClickListener(this, position, 0));
        // The 2 dp padding set when the cell is created lets this background show as a frame
        // around the selected item's picture.
        cell.setBackgroundColor(item.isSeleted ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        // The extension comes from fileName when there is one, otherwise from the device path.
        String extension = FileUtility.getExtentionOfFile(item.fileName != null ? item.fileName : item.sdcardPath);
        // Icons replace pictures in two cases. A header of "file" or "audio" forces icons for
        // every cell. Otherwise an item's own MIME type decides: application/pdf, for example,
        // gets an icon even under an image header.
        if (headerName.equalsIgnoreCase("file") || headerName.equalsIgnoreCase("audio")
                || (item.mimeType != null && (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")))) {
            if (FileUtility.isMicrosoftDocument(extension)) {
                cell.setImageResource(FileUtility.getMicrosoftImageFromExtension(extension));
            } else {
                cell.setImageDrawable(FileUtility.getImageForExtensionDrawable(extension, 40));
            }
        } else if (item.sdcardPath != null) {
            String uri = item.sdcardPath.startsWith("content:") || item.sdcardPath.startsWith("file:")
                    || item.sdcardPath.startsWith("http") ? item.sdcardPath : "file://" + item.sdcardPath;
            imageLoader.displayImage(uri, cell);
        }
        return cell;
    }
}
