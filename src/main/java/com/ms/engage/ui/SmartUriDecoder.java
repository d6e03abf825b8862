/*
 * Decides, for each uri, whether to return a video frame or pass the request on to the wrapped
 * BaseImageDecoder. isVideo sorts the uri into one of the two, and decode then picks a thumbnail
 * method by scheme and Android version. The requested size is used only on Android Q and later;
 * older versions take a full frame or a MINI_KIND thumbnail instead.
 */
package com.ms.engage.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.util.Size;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.File;
import java.io.IOException;

/**
 * Image decoder of the attachment previews: a video (a content uri of video type, or a video
 * file on the device) is shown by a frame of it, at the size asked for; anything else is decoded as an image
 * by the given decoder.
 */
public class SmartUriDecoder implements ImageDecoder {

    public final Context context;
    public final ContentResolver contentResolver;
    public final BaseImageDecoder imageDecoder;

    public SmartUriDecoder(Context context, ContentResolver contentResolver, BaseImageDecoder imageDecoder) {
        this.context = context;
        this.contentResolver = contentResolver;
        this.imageDecoder = imageDecoder;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        String uriText = decodingInfo.getImageUri();
        Uri uri = Uri.parse(uriText);
        ImageSize target = decodingInfo.getTargetSize();
        // Each side is at least 1: a target of 0 by 120 becomes 1 by 120.
        Size size = new Size(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()));
        if (isVideo(uri)) {
            // Content uris on Q and later get a thumbnail scaled to the target size from the
            // resolver.
            if ("content".equals(uri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return contentResolver.loadThumbnail(uri, size, new CancellationSignal());
            }
            if ("content".equals(uri.getScheme())) {
                // Below Q, a content uri is read with the retriever, and the frame comes back at
                // its own size, not the target size.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, uri);
                    return retriever.getFrameAtTime();
                } finally {
                    // The retriever is released whether the frame is read or an exception is
                    // thrown.
                    retriever.release();
                }
            }
            // isVideo accepts a non-content uri only with the file scheme and a non-null path, so
            // a video reaching here always has a path.
            String path = uri.getPath();
            if (path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return ThumbnailUtils.createVideoThumbnail(new File(path), size, new CancellationSignal());
            }
            if (path != null) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }
        // Reached only by uris that isVideo rejects, since every video branch above returns.
        return imageDecoder.decode(decodingInfo);
    }

    private boolean isVideo(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // For content uris, the MIME type reported by the resolver decides, not the name.
            String type = contentResolver.getType(uri);
            return type != null && type.startsWith("video/");
        }
        String path = uri.getPath();
        // Only local files are read here; remote images and videos go through the downloader.
        if (path == null || !"file".equals(uri.getScheme())) {
            return false;
        }
        // Root-locale lowercasing makes the extension check locale-independent: "CLIP.MOV" matches
        // ".mov".
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".mkv")
                || lower.endsWith(".webm") || lower.endsWith(".m4v");
    }
}
