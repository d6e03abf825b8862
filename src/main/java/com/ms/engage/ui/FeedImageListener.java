/*
 * Fresco controller listener that resizes a feed image view once image info is known, delegating
 * to FeedDetailsView.resizeGifImage for both intermediate and final images.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public final class FeedImageListener extends BaseControllerListener
{
    public final FeedDetailsView feedDetailsView;
    public final SimpleDraweeView imageView;
    public final int type;

    public FeedImageListener(final FeedDetailsView paramFeedDetailsView, final SimpleDraweeView paramSimpleDraweeView, int paramInt1)
    {
        super();
        this.type = paramInt1;
        this.imageView = paramSimpleDraweeView;
        this.feedDetailsView = paramFeedDetailsView;
    }

    @Override // com.facebook.drawee.controller.ControllerListener
    public final void onFinalImageSet(final String paramString, final Object paramObject, final Animatable paramAnimatable) {
        // Both branches make the same call, so the type field does not change the result; the
        // Object argument is cast to ImageInfo, so the controller must supply image info.
        switch (this.type)
        {
            default:
                FeedDetailsView.resizeGifImage(this.feedDetailsView, this.imageView, (ImageInfo) paramObject);
                return;
            case 1:
                FeedDetailsView.resizeGifImage(this.feedDetailsView, this.imageView, (ImageInfo) paramObject);
        }
    }

    @Override
    public final void onIntermediateImageSet(final String paramString, final Object paramObject) {
        // Intermediate images, such as progressive JPEG scans, trigger the same resize, so the
        // view is sized from the first decoded version instead of waiting for the final one; the
        // superclass handler runs first in both branches.
        switch (this.type)
        {
            case 0:
                super.onIntermediateImageSet(paramString, (ImageInfo) paramObject);
                FeedDetailsView.resizeGifImage(this.feedDetailsView, this.imageView, (ImageInfo) paramObject);
                return;
            default:
                super.onIntermediateImageSet(paramString, (ImageInfo) paramObject);
                FeedDetailsView.resizeGifImage(this.feedDetailsView, this.imageView, (ImageInfo) paramObject);
        }
    }
}
