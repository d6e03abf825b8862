package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

import java.io.File;

/**
 * The annotate button over an image in AttachmentPreviewActivity: the image at position opens in
 * an editor the device offers for drawing on it; the edit is written back to the same file, so the
 * preview shows it when it comes back.
 */
public final class AnnotationClickListener implements View.OnClickListener {

    public final AttachmentPreviewActivity activity;
    public final int position;
    public final CustomGalleryItem item;
    public final int kind;

    public AnnotationClickListener(AttachmentPreviewActivity activity, int position, CustomGalleryItem item, int kind) {
        this.activity = activity;
        this.position = position;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (item.sdcardPath == null) {
            return;
        }
        Uri uri = item.sdcardPath.startsWith("content:") ? Uri.parse(item.sdcardPath)
                : FileProvider.getUriForFile(activity, activity.getString(R.string.str_file_provider_name),
                new File(item.sdcardPath.replace("file://", "")));
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.isActivityPerformed = true;
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MAToast.makeText(activity, activity.getString(R.string.str_no_data_found), 0);
        }
    }
}
