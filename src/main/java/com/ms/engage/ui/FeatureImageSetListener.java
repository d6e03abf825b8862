/*
 * Handles a dialog's button in one of two ways, chosen by kind. Kind 11 asks the target fragment
 * to open its gallery. Any other kind copies the video file at the target path into the shared
 * Movies collection through MediaStore, then reports the outcome with a toast.
 */
package com.ms.engage.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Kind 11 (ShareScreen, its BlogSettingFragment): "set a featured image" opens the gallery to pick
 * it. Kind 0 (AttachmentPreviewActivity, a video's path): a video too large to attach is saved to
 * the device's gallery instead.
 */
public final class FeatureImageSetListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object target;

    public FeatureImageSetListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Kind 11 returns before the video code, so its owner and target are never cast to the
        // activity and path types.
        if (kind == 11) {
            // A target of another type does nothing more; the dialog is already closed.
            if (target instanceof BlogSettingFragment) {
                ((BlogSettingFragment) target).openGallery();
            }
            return;
        }
        // Other kinds need owner to be an AttachmentPreviewActivity and target a String path, or
        // these casts throw ClassCastException.
        AttachmentPreviewActivity activity = (AttachmentPreviewActivity) owner;
        File video = new File((String) target);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        ContentResolver resolver = activity.getContentResolver();
        // insert returns null when no entry can be made; then nothing is copied and saved stays
        // false.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        boolean saved = false;
        if (uri != null) {
            // try-with-resources closes both streams even when the copy fails; a null output
            // stream skips the copy.
            try (InputStream in = new FileInputStream(video); OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at end of file. Each pass writes only the bytes read, so the
                    // last, partial buffer adds nothing extra.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    saved = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // saved is true only when the whole file was written.
        MAToast.makeText(activity, activity.getString(saved ? R.string.str_save_to_gallery : R.string.file_not_accessible), Toast.LENGTH_SHORT);
    }
}
