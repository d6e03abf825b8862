/*
 * One instance is made per button, and each button's instance is bound to the same picked item and
 * ShareScreen. onClick branches on kind, and any kind other than 1 or 2 acts as kind 3.
 */
package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.io.File;

/**
 * The buttons of ShareScreen's dialog for one picked attachment. Kind 1 opens the file in an app
 * that shows it; kind 2 takes the attachment off the post; kind 3 keeps the text typed in the
 * dialog as the attachment's caption. Kinds 2 and 3 close the dialog.
 */
public final class AttachmentActionListener implements View.OnClickListener {

    public final ShareScreen screen;
    public final CustomGalleryItem item;
    public final int kind;

    public AttachmentActionListener(ShareScreen screen, CustomGalleryItem item, int kind) {
        this.screen = screen;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1: {
                if (item.sdcardPath == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The path is passed to Utility.getFileProvider to get the address handed to the
                // viewer, and the flag below gives that viewer read access.
                Uri uri = Utility.getFileProvider(screen, new File(item.sdcardPath));
                String type = item.mimeType == null || item.mimeType.startsWith("file") ? "*/*" : item.mimeType;
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // isActivityPerformed is set before the viewer starts and is cleared again
                    // when no app can take the file.
                    screen.isActivityPerformed = true;
                    screen.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    screen.isActivityPerformed = false;
                    MAToast.makeText(screen, R.string.str_no_app_to_open_file, MAToast.LENGTH_SHORT);
                }
                break;
            }
            case 2:
                screen.removeAttachment(item);
                if (screen.dialog != null) {
                    screen.dialog.dismiss();
                }
                break;
            case 3:
            default:
                if (screen.dialog != null) {
                    TextView message = screen.dialog.findViewById(R.id.msg_txt);
                    if (message != null) {
                        // The caption is set only when the dialog has a msg_txt view; blank input
                        // becomes an empty caption after trim.
                        item.caption = message.getText().toString().trim();
                    }
                    screen.dialog.dismiss();
                }
                break;
        }
    }
}
