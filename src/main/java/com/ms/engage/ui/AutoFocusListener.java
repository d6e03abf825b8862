/*
 * Takes a photo once the camera's autofocus has finished, whether or not focus succeeded, writes
 * the JPEG bytes to a new file in the camera folder, records that file on the activity as a
 * captured item and opens the activity's preview. The same object is both the focus callback and
 * the picture callback, so onAutoFocus passes itself to takePicture and onPictureTaken follows. If
 * the capture can't start or the file can't be written, the capture layout's click listener is set
 * to the activity again so a tap can start another capture.
 */
package com.ms.engage.ui;

import android.hardware.Camera;
import android.view.View;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.utils.FileUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo capture of the camera screen: once the camera has focused (or failed to), it takes the
 * picture; the JPEG is saved in the camera folder as a new captured item, and the preview of the
 * captured items opens.
 */
public final class AutoFocusListener implements Camera.AutoFocusCallback, Camera.PictureCallback {

    public final CameraActivity activity;

    public AutoFocusListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        try {
            // The success flag is not checked, so a failed focus still takes the picture; passing
            // this as the JPEG callback sends the image bytes to onPictureTaken.
            camera.takePicture(activity.pendingCallback, null, this);
        } catch (RuntimeException e) {
            e.printStackTrace();
            activity.captureLayout.setOnClickListener(activity);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File folder = FileUtility.getCameraDocsFolder(activity, 1);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name uses the same argument 1 as the folder, and the path is joined with '/' so
        // the name can be cut back out after the last slash below.
        String path = folder.getAbsolutePath() + "/" + FileUtility.getAttachmentFileName(1);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            activity.captureLayout.setOnClickListener(activity);
            // A failed write records no item and opens no preview.
            return;
        }
        CustomGalleryItem item = new CustomGalleryItem();
        item.id = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
        item.sdcardPath = path;
        item.mimeType = "image";
        item.updatedAt = System.currentTimeMillis();
        item.fileName = path.substring(path.lastIndexOf('/') + 1);
        item.type = FileUtility.getExtentionOfFile(item.fileName);
        // The size is the written file's length in bytes, kept as a string.
        item.fileSize = new File(path).length() + "";
        activity.uri = path;
        activity.mimeType = item.mimeType;
        // From the compose screen the newest capture goes to the front of the list; otherwise
        // captures stay in the order they were taken.
        if (activity.fromCompose) {
            activity.capturedList.add(0, item);
        } else {
            activity.capturedList.add(item);
        }
        activity.openAttachmentPreview();
    }
}
