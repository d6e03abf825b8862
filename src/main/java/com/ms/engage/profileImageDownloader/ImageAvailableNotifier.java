package com.ms.engage.profileImageDownloader;

import android.graphics.drawable.Drawable;

/**
 * Told when a picture asked for is available: as a drawable (a profile picture), or as the path it
 * was loaded from (a file preview), with the holder saying whose picture it is.
 */
public interface ImageAvailableNotifier {

	void ImageAvailableFor(ModelDataHolder modelDataHolder, Drawable image);

	void ImageAvailableFor(ModelDataHolder modelDataHolder, String path);
}
