package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.PulsePreferencesUtility;

/**
 * Kind 2 (UploadImportedDocument, when the imported file can't be read): off the main thread, the
 * copy of the imported file in the app's sandbox is deleted and the stored import path dropped, so
 * the next import starts clean.
 */
public final class ImportFileThread extends Thread {

    public final UploadImportedDocument screen;
    public final int kind;

    public ImportFileThread(UploadImportedDocument screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        Context context = screen.getApplicationContext();
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        String path = prefs.getString("temp_import_doc_path", null);
        if (path != null && !path.isEmpty()) {
            FileUtility.deleteImportedDocFromAppSandbox(path, context);
        }
        prefs.edit().remove("temp_import_doc_path").apply();
    }
}
