package com.ms.engage.Cache;

import android.graphics.drawable.Drawable;

/**
 * A picked or captured image waiting in the compose screen: its place in the list, its preview
 * and the file it was made from.
 */
public class CustomDrawable {

    public int index;
    public Drawable mDrawable;
    public String imageFilePath;

    public CustomDrawable() {
    }

    public CustomDrawable(int index, Drawable drawable, String imageFilePath) {
        this.index = index;
        this.mDrawable = drawable;
        this.imageFilePath = imageFilePath;
    }

    /** The index in Cache.attachmentDrawable of the image made from this file, or -1. */
    public int getIndexOfPath(String path) {
        for (int i = 0; i < Cache.attachmentDrawable.size(); i++) {
            String filePath = Cache.attachmentDrawable.get(i).imageFilePath;
            if (filePath != null && filePath.equals(path)) return i;
        }
        return -1;
    }
}
