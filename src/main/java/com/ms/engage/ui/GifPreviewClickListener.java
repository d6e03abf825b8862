package com.ms.engage.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ms.engage.Cache.CustomGalleryItem;

import java.io.File;

/**
 * A tap on a GIF picked for a post in ShareScreen (kind 0): the GIF plays full screen.
 */
public final class GifPreviewClickListener implements View.OnClickListener {

    public final ShareScreen screen;
    public final CustomGalleryItem item;
    public final int kind;

    public GifPreviewClickListener(ShareScreen screen, CustomGalleryItem item, int kind) {
        this.screen = screen;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (item.sdcardPath == null) {
            return;
        }
        String url = item.sdcardPath.contains("://") ? item.sdcardPath : Uri.fromFile(new File(item.sdcardPath)).toString();
        Intent intent = new Intent(screen, ImagePageViewerActivity.class);
        intent.putExtra("name", item.fileName);
        intent.putExtra("image_url", url);
        screen.isActivityPerformed = true;
        screen.startActivity(intent);
    }
}
