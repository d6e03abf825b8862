/*
 * Fresco controller listener that keeps the share screen's feed image height in line with each
 * loaded image. Both the intermediate and the final callback pass the image's ImageInfo and the
 * stored view to ShareScreen.adjustImageHeight. The mode set at construction only decides whether
 * the base listener's callback runs first. Mode 0 skips it for the final image but calls it for
 * intermediate ones, while 1 and every other value call it in both callbacks.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public final class ShareScreenImageListener extends BaseControllerListener {

    /**
     * Picks the switch branch in both callbacks. 0 is handled on its own, and 1 behaves the same
     * as any other value.
     */
    public final int mode;

    public final SimpleDraweeView feedImage;

    public final ShareScreen screen;

    public ShareScreenImageListener(ShareScreen screen, SimpleDraweeView feedImage, int i) {

        this.mode = i;
        this.feedImage = feedImage;
        this.screen = screen;
    }

    @Override
    public final void onFinalImageSet(String id, Object object, Animatable animatable) {

        int mode = this.mode;
        SimpleDraweeView feedImage = this.feedImage;
        ShareScreen shareScreen = this.screen;
        switch (mode) {
            case 0:
                // The image object is cast to ImageInfo for the height calculation, so a
                // controller producing any other type would throw ClassCastException here.
                ShareScreen.adjustImageHeight(shareScreen, feedImage, (ImageInfo) object);
                return;
            case 1:
                super.onFinalImageSet(id, object, animatable);
                ShareScreen.adjustImageHeight(shareScreen, feedImage, (ImageInfo) object);
                return;
            default:
                super.onFinalImageSet(id, object, animatable);
                ShareScreen.adjustImageHeight(shareScreen, feedImage, (ImageInfo) object);
                return;
        }
    }

    @Override
    public final void onIntermediateImageSet(String id, Object object) {

        int mode = this.mode;
        SimpleDraweeView feedImage = this.feedImage;
        ShareScreen shareScreen = this.screen;
        switch (mode) {
            case 0:
                // The object is cast once here and the same ImageInfo is passed to the base
                // callback and to the height adjustment.
                ImageInfo imageInfo = (ImageInfo) object;
                super.onIntermediateImageSet(id, imageInfo);
                ShareScreen.adjustImageHeight(shareScreen, feedImage, imageInfo);
                return;
            case 1:
                super.onIntermediateImageSet(id, object);
                ShareScreen.adjustImageHeight(shareScreen, feedImage, (ImageInfo) object);
                return;
            default:
                super.onIntermediateImageSet(id, object);
                ShareScreen.adjustImageHeight(shareScreen, feedImage, (ImageInfo) object);
                return;
        }
    }
}
