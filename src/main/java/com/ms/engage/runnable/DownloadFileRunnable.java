package com.ms.engage.runnable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ms.engage.Cache.MFile;
import com.ms.engage.ui.ImagePageViewerActivity;

import java.io.File;

/**
 * Opening of downloaded files inside the app.
 */
public class DownloadFileRunnable {

    /**
     * Opens a downloaded picture in the app's picture viewer. Answers false, so the caller tries an
     * outside viewer, when the local file is missing or is not a picture.
     */
    public static boolean openInAppFileViewer(File localFile, boolean fromMediaGallery, Context context, MFile file, boolean fromChat) {
        if (localFile == null || !localFile.exists() || context == null) {
            return false;
        }
        String contentType = file != null && file.contentType != null ? file.contentType : "";
        if (!contentType.startsWith("image")) {
            return false;
        }
        Intent intent = new Intent(context, ImagePageViewerActivity.class);
        intent.putExtra("image_url", Uri.fromFile(localFile).toString());
        intent.putExtra("name", file.name != null ? file.name : localFile.getName());
        intent.putExtra("docID", file.id != null ? file.id : "");
        intent.putExtra("fromMediaGallery", fromMediaGallery);
        intent.putExtra("fromChat", fromChat);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
