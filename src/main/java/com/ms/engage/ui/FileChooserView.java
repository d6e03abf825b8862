/*
 * Opens the system document picker, gathers the URIs it returns and hands them back as app items
 * in the activity's result. onMAMCreate launches the picker once. onMAMActivityResult collects one
 * or many URIs, turns them into items, retags every item's mime type, copies the caller's routing
 * extras onto the result and finishes. The activity shows nothing of its own and finishes once the
 * picker's answer arrives.
 */
package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;

/**
 * Picks files to attach or upload through the device's document picker. Each picked file is
 * copied to the app's cache (KUtility.getCustomGalleryItemFromUrl) and returned as a
 * CustomGalleryItem of mime type "file/<extension>" in captured_list; back returns nothing.
 * Extras: isMultipleSelection; folderId, currentSelDocID, fromUploadNewVersion (document upload),
 * convId, defaultMessage (chat) are handed back with the result for the caller's flow.
 */
public class FileChooserView extends BaseActivity {

    /**
     * Request code matched in onMAMActivityResult; results of other requests are ignored there.
     */
    private static final int PICK_FILES = 301;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // On recreation the picker launched by the first instance is still open and its result
        // comes to this one, so it is not launched twice.
        if (savedInstanceState != null) {
            return;
        }
        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        picker.setType("*/*");
        picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("isMultipleSelection", false));
        try {
            isActivityPerformed = true;
            startActivityForResult(picker, PICK_FILES);
        } catch (ActivityNotFoundException e) {
            MAToast.makeText(this, getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILES) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Several picks arrive in ClipData, while a single pick may come only in getData,
            // which is read just when ClipData is absent.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Backing out of the picker, a failed result and an empty pick all end as a cancel without
        // data, so callers get none of their extras back.
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            isActivityPerformed = true;
            finish();
            return;
        }
        ArrayList<CustomGalleryItem> items = KUtility.INSTANCE.getCustomGalleryItemFromUrl(uris, this);
        for (CustomGalleryItem item : items) {
            // Files picked here are attachments of kind "file", whatever their content.
            item.mimeType = "file/" + FileUtility.getFileExtention(item.fileName);
        }
        // URIs were picked but none could be turned into items; the cancel set below still carries
        // the result intent with its extras.
        if (items.isEmpty()) {
            MAToast.makeText(this, getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
        }
        Intent result = new Intent();
        result.putExtra("captured_list", items);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only keys the caller set are copied, each read as a string, so a missing key stays
            // missing in the result.
            for (String key : new String[]{"folderId", "currentSelDocID", "convId", "defaultMessage"}) {
                if (extras.containsKey(key)) {
                    result.putExtra(key, extras.getString(key));
                }
            }
            if (extras.containsKey("fromUploadNewVersion")) {
                result.putExtra("fromUploadNewVersion", extras.getBoolean("fromUploadNewVersion"));
            }
        }
        setResult(items.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }
}
