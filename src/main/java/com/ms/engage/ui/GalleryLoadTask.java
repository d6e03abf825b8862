/*
 * Builds the gallery's album lists from the device media store and then signals the activity's
 * handler. run queries images, videos or both depending on mediaType, and wraps each row that has
 * a non-empty file path as a CustomGalleryItem. Each such item is added to the album stored under
 * key 0 in Cache.albums, and items are also grouped by bucket ID into album entries kept both in
 * the Cache.albums map and in the ordered Cache.albumsSorted list. Both caches are shared static
 * state, so the ordering of albumsSorted set up here is what later readers see. When both passes
 * are done, a message is posted to galleryActivity.mHandler whatever the outcome.
 */
package com.ms.engage.ui;

import android.database.Cursor;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.ui.CustomGalleryActivity.AlbumEntry;

import java.util.Collections;

/**
 * Background Task to Load medias
 */
public final class GalleryLoadTask implements Runnable {

	/**
	 * Supplies the content resolver, the string resources and the handler that run uses.
	 */
	public final CustomGalleryActivity galleryActivity;

	/**
	 * Compared case-insensitively: "image" loads images only, "video" loads videos only and
	 * "gallery" loads both. A null or any other value loads nothing but still sends the final
	 * message.
	 */
	public final String mediaType;

	public GalleryLoadTask(final CustomGalleryActivity activity, String mediaType) {
		this.mediaType = mediaType;
		this.galleryActivity = activity;
	}

	@Override
	public final void run() {
		// Key 0 holds the combined album. It may be absent on entry, in which case the first
		// usable row creates it.
		AlbumEntry allAlbumEntry = Cache.albums.get(0);
		// Path prefix that marks a camera album; it is compared with startsWith against the first
		// file path of each new bucket.
		final String cameraImageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
		// Only the first new image bucket under the camera directory is moved near the top; later
		// matches are appended normally.
		AlbumEntry cameraAlbum = null;
		if (mediaType != null) {
			if (mediaType.equalsIgnoreCase("image") || mediaType.equalsIgnoreCase("gallery")) {
				Cursor imageCursor = null;
				try {
					// Rows come newest first by DATE_TAKEN, so the first row of each bucket is its
					// latest image and becomes the photo passed when that bucket's album entry is
					// created.
					imageCursor = MediaStore.Images.Media.query(galleryActivity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CustomGalleryActivity.PROJECTION_WITH_ORIENTATION, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
					if (imageCursor != null) {

						/***
						 * Get Image Column Indexes
						 */
						int imageIDIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
						int imageBucketIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
						int imageBucketNameIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
						int imageDataIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
						int imageDateModifiedIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
						int imageOrientationIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
						int imageMimeTypeIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
						int imageSizeIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
						int imageFileNameIndex = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);

						while (imageCursor.moveToNext()) {
							/***
							 * Get Image Details from Cursor
							 */
							String imageID = imageCursor.getString(imageIDIndex);

							int imageBucketID = imageCursor.getInt(imageBucketIndex);

							String imageBucketName = imageCursor.getString(imageBucketNameIndex);

							String imageData = imageCursor.getString(imageDataIndex);

							String imageFileSize = imageCursor.getString(imageSizeIndex);

							long imageDateModified = imageCursor.getLong(imageDateModifiedIndex);

							int imageOrientation = imageCursor.getInt(imageOrientationIndex);

							String imageMimeType = imageCursor.getString(imageMimeTypeIndex);

							String imageFileName = imageCursor.getString(imageFileNameIndex);

							// Rows with a null or empty path are skipped entirely, so they join no
							// album.
							if ((imageData != null) && (imageData.length() != 0)) {
								CustomGalleryItem photo = new CustomGalleryItem();
								photo.id = imageID;
								photo.sdcardPath = imageData;
								photo.updatedAt = imageDateModified;
								photo.createdAt = imageDateModified;
								photo.mimeType = imageMimeType;
								photo.fileSize = imageFileSize;
								photo.fileName = (imageFileName);

								// Creating the combined album inserts it at index 0 of
								// albumsSorted, which the camera placement below relies on when it
								// inserts at index 1.
								if (allAlbumEntry == null) {
									allAlbumEntry = new AlbumEntry(0, galleryActivity.getString(R.string.gallery_title), photo, false);
									Cache.albumsSorted.add(0, allAlbumEntry);
									Cache.albums.put(0, allAlbumEntry);
								}

								// Every usable item goes into the combined album, including paths
								// under /engage/ or /officechat/, which the bucket albums below
								// leave out.
								allAlbumEntry.addPhoto(photo);

								AlbumEntry albumEntry = Cache.albums.get(imageBucketID);

								/***
								 * Add To Map
								 */
								if ((albumEntry == null) && (!photo.sdcardPath.contains("/engage/")) && (!photo.sdcardPath.contains("/officechat/"))) {
									albumEntry = new AlbumEntry(imageBucketID, imageBucketName, photo, false);
									Cache.albums.put(imageBucketID, albumEntry);

									/**
									 * To Get Camera Images on Top
									 * */

									if ((cameraAlbum == null) && (imageData.startsWith(cameraImageDir))) {
										if(Cache.albumsSorted.size() >= 2) {
											Cache.albumsSorted.add(1, albumEntry);
										} else {
											Cache.albumsSorted.add(albumEntry);
										}
										cameraAlbum = albumEntry;

									} else {
										Cache.albumsSorted.add(albumEntry);
									}
								} else if ((albumEntry != null) && (!photo.sdcardPath.contains("/engage/")) && (!photo.sdcardPath.contains("/officechat/"))) {
									albumEntry.addPhoto(photo);
								}
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					try {
						if (imageCursor != null) {
							imageCursor.close();
						}
					} catch (Exception closeException) {
						closeException.printStackTrace();
					}
				}
			}
		}

		// For "gallery" this runs after the image pass, so a video whose bucket ID already has an
		// image album is added to that existing entry rather than creating a new one.
		if ((mediaType != null) && (((mediaType.equalsIgnoreCase("gallery")) || (mediaType.equalsIgnoreCase("video")))))
		{
			Cursor videoCursor = null;
			// Tracked separately from cameraAlbum, so a new camera video bucket can also be
			// inserted at index 1 after a camera image album was placed there, pushing that one
			// down.
			AlbumEntry cameraVideoAlbum = null;
			try {
				videoCursor = MediaStore.Images.Media.query(galleryActivity.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CustomGalleryActivity.PROJECTION_DEFAULT, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
				if (videoCursor != null) {

					/***
					 * Get Video Column Indexes
					 */
					int videoIDIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
					int videoBucketIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
					int videoBucketNameIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
					int videoDataIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
					int videoDateModifiedIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
					int videoMimeTypeIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
					int videoSizeIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
					int videoFileNameIndex = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);

					while (videoCursor.moveToNext())
					{
						/***Get Video Details from Cursor*/
						String videoID = videoCursor.getString(videoIDIndex);

						int videoBucketID = videoCursor.getInt(videoBucketIndex);

						String videoBucketName = videoCursor.getString(videoBucketNameIndex);

						String videoData = videoCursor.getString(videoDataIndex);

						String videoFileSize = videoCursor.getString(videoSizeIndex);

						long videoDateModified = videoCursor.getLong(videoDateModifiedIndex);

						String videoMimeType = videoCursor.getString(videoMimeTypeIndex);

						String videoFileName = videoCursor.getString(videoFileNameIndex);

						if ((videoData != null) && (videoData.length() != 0)) {
							CustomGalleryItem photo = new CustomGalleryItem();
							photo.id = videoID;
							photo.sdcardPath = videoData;
							photo.updatedAt = (videoDateModified);
							photo.createdAt = (videoDateModified);
							photo.mimeType = videoMimeType;
							photo.fileSize = videoFileSize;
							photo.fileName = videoFileName;

							// Reached only when no earlier row created the combined album; here it
							// is added to albumsSorted at index 0.
							if (allAlbumEntry == null) {
								allAlbumEntry = new AlbumEntry(0, galleryActivity.getString(R.string.gallery_title), photo, true);
								Cache.albumsSorted.add(0, allAlbumEntry);
							}

							allAlbumEntry.addPhoto(photo);

							AlbumEntry videoEntry = Cache.albums.get(videoBucketID);

							/***
							 * Add To Map
							 */
							if ((videoEntry == null) && (!photo.sdcardPath.contains("/engage/")) && (!photo.sdcardPath.contains("/officechat/"))) {
								videoEntry = new AlbumEntry(videoBucketID, videoBucketName, photo, true);
								Cache.albums.put(videoBucketID, videoEntry);

								/**
								 * To Get Camera Videos on Top
								 * */

								if ((cameraVideoAlbum == null) && (videoData.startsWith(cameraImageDir))) {
									if(Cache.albumsSorted.size() >= 2) {
										Cache.albumsSorted.add(1, videoEntry);
									} else {
										Cache.albumsSorted.add(videoEntry);
									}
									cameraVideoAlbum = videoEntry;

								} else {
									Cache.albumsSorted.add(videoEntry);
								}
							} else if ((videoEntry != null) && (!photo.sdcardPath.contains("/engage/")) && (!photo.sdcardPath.contains("/officechat/")))
								videoEntry.addPhoto(photo);
						}
					}
					if (allAlbumEntry != null) {
						// Reorders the combined album by the reverse of CustomGalleryItem's
						// natural ordering, which interleaves images and videos. This happens only
						// when the video pass runs and its cursor is non-null.
						Collections.sort(allAlbumEntry.photos, Collections.reverseOrder());
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					if (videoCursor != null) {
						videoCursor.close();
					}
				} catch (Exception closeException) {
					closeException.printStackTrace();
				}
			}
		}

		// Sent on every path, including failures and an unrecognised mediaType. what is 2 and both
		// arguments are -132, and the activity's handler must match these values.
		Message message = galleryActivity.mHandler.obtainMessage(2, -132, -132);
		galleryActivity.mHandler.sendMessage(message);
	}
}
