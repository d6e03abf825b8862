/*
 * Fresco controller listener that sizes a feed detail image as it loads and shows a fallback icon
 * when loading fails. Intermediate and final images both pass their ImageInfo to
 * FeedDetailsView.resizeImage, so the view is resized at each stage of a progressive load as well
 * as at the end.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ms.engage.R;

public final class FeedImageControllerListener extends BaseControllerListener {
    public final SimpleDraweeView imageView;
    public final FeedDetailsView feedDetailsView;

    public FeedImageControllerListener(FeedDetailsView feedDetailsView, SimpleDraweeView simpleDraweeView) {
        this.imageView = simpleDraweeView;
        this.feedDetailsView = feedDetailsView;
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        // The fallback depends on the feed's intCategory: 19 gets the quiz icon and any other
        // value gets the survey icon.
        if (this.feedDetailsView.feed.intCategory == 19)
            this.imageView.setActualImageResource(R.drawable.quiz_icon);
        else
            this.imageView.setActualImageResource(R.drawable.survey_icon);
    }

    @Override
    public final void onFinalImageSet(String id, Object object, Animatable animatable) {
        // The loaded object is cast to ImageInfo, so this listener must be attached to a
        // controller that produces ImageInfo.
        ImageInfo imageInfo = (ImageInfo) object;
        FeedDetailsView.resizeImage(this.feedDetailsView, this.imageView, imageInfo);
    }

    @Override
    public final void onIntermediateImageSet(String id, Object object) {
        ImageInfo imageInfo = (ImageInfo) object;
        super.onIntermediateImageSet(id, imageInfo);
        FeedDetailsView.resizeImage(this.feedDetailsView, this.imageView, imageInfo);
    }
}
