package com.ms.engage.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.ms.engage.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares chat messages whose files are kept on the device: away from the UI thread each local
 * file path becomes a shareable address (through the app's file provider from API 24), then the
 * chat screen's share chooser opens with the text, every file address and the message count.
 * Its one argument holds, in this order: the text, the file addresses found so far, the document
 * flag, the local file paths, the message count.
 */
public final class ShareMessagesTask extends AsyncTask<ArrayList<Object>, Void, ArrayList<Object>> {
    public final MAComposeScreen composeScreen;

    public ShareMessagesTask(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<Object> doInBackground(ArrayList<Object>... params) {
        ArrayList<Object> content = params[0];
        ArrayList<Uri> uris = new ArrayList<>((ArrayList<Uri>) content.get(1));
        for (Object path : (ArrayList<Object>) content.get(3)) {
            File file = new File(String.valueOf(path));
            if (!file.exists()) {
                continue;
            }
            uris.add(Build.VERSION.SDK_INT > 23 ? Utility.getFileProvider(composeScreen, file) : Uri.fromFile(file));
        }
        content.set(1, uris);
        return content;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(ArrayList<Object> content) {
        composeScreen.shareConversation((Integer) content.get(4), (String) content.get(0), (ArrayList<Uri>) content.get(1), (Boolean) content.get(2));
    }
}
