/*
 * Fresco controller listener that sizes a gallery image view to the image it loads and records
 * that ratio on the gallery item. Intermediate and final images are handled the same way, so the
 * ratio is set when a preview arrives and set again when the full image lands.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public final class MediaImageLoadListener extends BaseControllerListener {
    public final com.ms.engage.model.MediaGalleryItem item;
    public final MediaGalleryAdapter adapter;
    public final SimpleDraweeView view;

    public MediaImageLoadListener(MediaGalleryAdapter adapter, SimpleDraweeView view, com.ms.engage.model.MediaGalleryItem item) {
        this.view = view;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);
        ImageInfo info = (ImageInfo)imageInfo;
        DraweeView view = this.view;
        if (info != null) {
            // Width is divided by height as floats, so 1200 by 800 gives 1.5. A zero height gives
            // infinity or NaN instead of an exception.
            view.setAspectRatio((float)info.getWidth() / ((float)info.getHeight()));
        }

        // This also runs when there is no image info, and then stores the view's existing ratio as
        // text.
        item.aspectRatio = view.getAspectRatio() + "";
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
        super.onIntermediateImageSet(id, imageInfo);
        ImageInfo info = (ImageInfo)imageInfo;
        DraweeView view = this.view;
        if (info != null) {
            view.setAspectRatio((float)info.getWidth() / ((float)info.getHeight()));
        }

        item.aspectRatio = view.getAspectRatio() + "";
    }
}
