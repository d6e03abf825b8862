package com.ms.engage.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.profileImageDownloader.ModelDataHolder;

import java.net.URL;

/**
 * The picture view of chat messages (previews, initials, audio and file icons): a Fresco view that
 * can also load a thumbnail from a URL and tell a listener once it is shown.
 */
public class CustomImageView extends SimpleDraweeView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomImageView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	/**
	 * Shows the placeholder, then loads the picture at the URL (from the cache when allowed); once
	 * it is shown, the notifier is told with the holder and the path. A given photo view shows the
	 * same picture.
	 */
	public void setImageURL(URL url, String path, boolean useCache, Drawable placeholder, ImageAvailableNotifier notifier,
							ModelDataHolder holder, RoundedPhotoView photoView, boolean fadeIn, String cacheKey) {
		if (placeholder != null) {
			getHierarchy().setPlaceholderImage(placeholder);
		}
		getHierarchy().setFadeDuration(fadeIn ? 300 : 0);
		Uri uri = Uri.parse(url.toString());
		if (!useCache) {
			Fresco.getImagePipeline().evictFromCache(uri);
		}
		setController(Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setOldController(getController())
				.setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
						if (notifier != null) {
							notifier.ImageAvailableFor(holder, path);
						}
					}
				})
				.build());
		if (photoView != null) {
			photoView.setImageURI(uri);
		}
	}
}
