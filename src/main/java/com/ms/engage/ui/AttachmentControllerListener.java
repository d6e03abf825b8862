/*
 * Fresco reports the decoded image through onFinalImageSet, and the view's aspect ratio is then
 * set from that image's width and height.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Kind 0: an attachment thumbnail of the task details screen takes the shape of the picture or
 * video frame it loaded.
 */
public final class AttachmentControllerListener extends BaseControllerListener<ImageInfo> {
    public final int kind;
    public final AdvancedTaskDetails details;
    public final SimpleDraweeView imageView;

    public AttachmentControllerListener(int kind, AdvancedTaskDetails details, SimpleDraweeView imageView) {
        this.kind = kind;
        this.details = details;
        this.imageView = imageView;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // A zero height is skipped so there is no division by zero. For example, a 1280 by 720
        // frame gives a ratio of about 1.78, so the thumbnail comes out wider than it is tall.
        if (imageInfo != null && imageInfo.getHeight() > 0) {
            imageView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}
