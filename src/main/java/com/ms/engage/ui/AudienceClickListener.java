/*
 * A tap opens ImagePageViewerActivity for the first URL in the list only, passing along the URL
 * and a name taken from it.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * A tap on the picture of a post in FeedDetailsView (kind 1): the first picture opens full
 * screen.
 */
public final class AudienceClickListener implements View.OnClickListener {

    public final FeedDetailsView view;
    public final ArrayList<String> imageUrls;
    public final int kind;

    public AudienceClickListener(FeedDetailsView view, ArrayList<String> imageUrls, int kind) {
        this.view = view;
        this.imageUrls = imageUrls;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // With a null or empty list the tap does nothing.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        String url = imageUrls.get(0);
        Intent intent = new Intent(view, ImagePageViewerActivity.class);
        // The name is the text after the last slash, so ".../img/a.png" gives "a.png".
        intent.putExtra("name", url.substring(url.lastIndexOf('/') + 1));
        intent.putExtra("image_url", url);
        view.isActivityPerformed = true;
        view.startActivity(intent);
    }
}
