package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Sizes a picture of FeedDetailsView (kind 0 the post's picture, kind 1 the award's) to the
 * proportions of the image once it has loaded, so it shows whole at the view's width.
 */
public final class ImageControllerListener extends BaseControllerListener<ImageInfo> {

    public final FeedDetailsView view;
    public final SimpleDraweeView image;
    public final int kind;

    public ImageControllerListener(FeedDetailsView view, SimpleDraweeView image, int kind) {
        this.view = view;
        this.image = image;
        this.kind = kind;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (imageInfo != null && imageInfo.getHeight() > 0 && image != null) {
            image.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}
