/*
 * Removes an attachment from AdvancedTaskDetails only when external storage is mounted. The state
 * string from Environment is compared with MEDIA_MOUNTED, ignoring case. On a match the attachment
 * dialog is dismissed and the item removed. Otherwise a toast reports that the card is not mounted
 * and the dialog stays open.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

public final class StorageCheckClickListener implements View.OnClickListener {

    public final CustomGalleryItem item;
    public final AdvancedTaskDetails taskDetails;

    public StorageCheckClickListener(AdvancedTaskDetails taskDetails, CustomGalleryItem customGalleryItem) {

        this.item = customGalleryItem;
        this.taskDetails = taskDetails;
    }

    @Override
    public final void onClick(View v) {
        String externalSDCard = Environment.getExternalStorageState();
        if (externalSDCard.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            this.taskDetails.attachmentDialog.dismiss();
            this.taskDetails.removeAttachment(this.item);
        } else {
            // The duration passed is the literal 1, the value of Toast.LENGTH_LONG.
            MAToast.makeText((Context) this.taskDetails.activityRef.get(), this.taskDetails.getString(R.string.sdcard_not_mounted_str), 1);
        }
    }
}
