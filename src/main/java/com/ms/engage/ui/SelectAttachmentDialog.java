/*
 * Lists six attachment sources and launches the matching system activity with the 1-based position
 * as the request code, then turns the returned content into a local file for the caller. Camera
 * captures are written straight into captureFile through a FileProvider URI. Picked or recorded
 * content arrives as a content URI, which is named through the content resolver and copied into
 * the cache directory. captureFile is the only state carried from the launch to
 * onMAMActivityResult, so a capture result depends on choose having set it in the same instance.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.widget.MAToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the file to upload comes from (UploadImportedDocument): take a photo (1), choose a photo
 * (2), record a video (3), choose a video (4), record audio (5) or choose any file (6). The file
 * goes back as its local "path" with "name", "size", "mimetype" and the "RequestCode" of the
 * choice; the captured ones (1, 3 and 5) are temporary copies the caller deletes after the upload.
 */
public class SelectAttachmentDialog extends EngageBaseActivity {

    /**
     * Order matters: a row's position plus one is its request code, so the strings must stay in
     * the order of the codes the class comment gives.
     */
    private static final int[] OPTIONS = {R.string.take_photo_txt, R.string.choose_photo_txt, R.string.take_video_txt,
            R.string.choose_video_txt, R.string.record_audio_txt, R.string.str_files};

    private File captureFile;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setTitle(R.string.select_file_type);
        String[] labels = new String[OPTIONS.length];
        for (int i = 0; i < OPTIONS.length; i++) labels[i] = getString(OPTIONS[i]);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // Position 0 becomes request code 1 and position 5 becomes 6.
        list.setOnItemClickListener((parent, view, position, id) -> choose(position + 1));
        setContentView(list);
    }

    private void choose(int requestCode) {
        Intent intent;
        switch (requestCode) {
            case 1:
            case 3:
                // Codes 1 and 3 share this branch. The mode passed to FileUtility is 1 for a photo
                // and CameraActivity.VIDEO_MODE for a video, and the same mode also picks the file
                // name.
                File folder = FileUtility.getCameraDocsFolder(this, requestCode == 1 ? 1 : CameraActivity.VIDEO_MODE);
                if (!folder.exists()) folder.mkdirs();
                captureFile = new File(folder, FileUtility.getAttachmentFileName(requestCode == 1 ? 1 : CameraActivity.VIDEO_MODE));
                intent = new Intent(requestCode == 1 ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
                // The capture app writes into captureFile through a content URI from the app's
                // FileProvider, which needs the write grant added next.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.str_file_provider_name), captureFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            case 5:
                intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                break;
            // Codes 2, 4 and 6 land here, as would any other code. The MIME filter is images for
            // 2, videos for 4 and anything otherwise.
            default:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(requestCode == 2 ? "image/*" : requestCode == 4 ? "video/*" : "*/*");
                break;
        }
        try {
            // Set before the launch, as it is again before finish.
            isActivityPerformed = true;
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MAToast.makeText(this, getString(R.string.unable_to_read_file), 0);
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the dialog open with no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file = null;
        String name = null;
        // A capture counts only if the file got bytes. An empty captureFile falls through to the
        // returned URI, which is also the only route for codes 2, 4, 5 and 6.
        if ((requestCode == 1 || requestCode == 3) && captureFile != null && captureFile.length() > 0) {
            file = captureFile;
            name = file.getName();
        } else if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            name = displayName(uri);
            file = copyToCache(uri, name);
        }
        // Reached with an empty capture and no URI, or when the copy returned null.
        if (file == null) {
            MAToast.makeText(this, getString(R.string.unable_to_read_file), 0);
            return;
        }
        Intent result = new Intent();
        result.putExtra("name", name);
        result.putExtra("path", file.getAbsolutePath());
        // The size travels as a string of the byte count.
        result.putExtra("size", String.valueOf(file.length()));
        result.putExtra("mimetype", FileUtility.getMimeType(file.getAbsolutePath()));
        result.putExtra("RequestCode", requestCode);
        setResult(Activity.RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }

    private String displayName(Uri uri) {
        // Asks the provider for the display name. A null cursor, an empty cursor or a null column
        // all fall back to the URI's last path segment.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        String last = uri.getLastPathSegment();
        // Keeps only the part after the last slash, so a segment of "primary:Pictures/a.jpg" gives
        // "a.jpg". With no segment at all, the name is "file".
        return last == null ? "file" : last.substring(last.lastIndexOf('/') + 1);
    }

    /** The picked content as a file of the app's cache, under its own name. */
    private File copyToCache(Uri uri, String name) {
        // getName drops any directory parts of the display name, so "x/b.jpg" is written as b.jpg
        // directly in the cache directory. An existing file of that name is overwritten.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
