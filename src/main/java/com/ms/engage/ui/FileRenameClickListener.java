/*
 * Confirms a rename typed into the attachment dialog of AdvancedTaskDetails. The click reads and
 * trims the dialog's message field and rejects an empty entry with a toast. Otherwise it appends
 * the current file's extension and checks the result with FileUtility.isFilenameValid. A valid
 * name is stored on the gallery item, the keyboard is hidden and the dialog dismissed; an invalid
 * one only shows a toast. The dialog comes from the task details object, and the toasts and
 * keyboard use the activity held in its activityRef.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

public final class FileRenameClickListener implements View.OnClickListener {
    public final CustomGalleryItem item;
    public final AdvancedTaskDetails taskDetails;

    public FileRenameClickListener(AdvancedTaskDetails taskDetails, CustomGalleryItem customGalleryItem) {

        this.item = customGalleryItem;
        this.taskDetails = taskDetails;
    }

    @Override
    public final void onClick(View v) {
        String strUserInput;
        String strFileType;
        EditText message = this.taskDetails.attachmentDialog.findViewById(R.id.msg_txt);
        Utility.setEmojiFilter(message);
        String msg = message.getText().toString();
        // Trimming first means input made only of spaces counts as empty and gets the
        // enter-file-name toast.
        msg = msg.trim();
        if (msg.length() == 0) {
            MAToast.makeText((Context) this.taskDetails.activityRef.get(), this.taskDetails.getString(R.string.str_enter_fileName), Toast.LENGTH_SHORT);
        } else {
            strUserInput = msg;
            // The user's text gets the current file's extension. For example, if the item is
            // "scan.pdf" and getExtentionOfFile returns ".pdf", the input "report" becomes
            // "report.pdf". An empty extension leaves the input as typed.
            strFileType = FileUtility.getExtentionOfFile(this.item.fileName);
            if (strFileType.length() != 0) {
                strUserInput = strUserInput + strFileType;
            }
            // The new name is checked before it is assigned, so an invalid name never reaches the item
            // and the dialog remains open.
            if (FileUtility.isFilenameValid(strUserInput)) {
                // The comparison ignores case, so a new name that differs only in letter case
                // leaves the stored name untouched, but the dialog still closes.
                if (!this.item.fileName.equalsIgnoreCase(strUserInput)) {
                    this.item.fileName = strUserInput;
                }
                Utility.hideKeyboard((Activity) this.taskDetails.activityRef.get());
                this.taskDetails.attachmentDialog.dismiss();
            } else {
                MAToast.makeText((Context) this.taskDetails.activityRef.get(), this.taskDetails.getString(R.string.str_invalid_fileName), Toast.LENGTH_SHORT);
            }
        }

    }
}
