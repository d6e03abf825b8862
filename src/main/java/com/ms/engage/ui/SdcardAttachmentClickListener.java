/*
 * Click handler for an attachment stored on external storage, shown from a task details screen.
 * When storage reports mounted, it opens the file by its path and extension through the screen's
 * activity and handler, then dismisses the screen's attachment dialog. Otherwise it shows a long
 * toast.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.widget.MAToast;

public final class SdcardAttachmentClickListener implements View.OnClickListener {
	public final CustomGalleryItem galleryItem;
	public final AdvancedTaskDetails  taskDetails;

	public SdcardAttachmentClickListener(AdvancedTaskDetails taskDetails, CustomGalleryItem item) {
		galleryItem = item;
		this.taskDetails = taskDetails;
	}

	@Override
	public final void onClick(View v) {
		// The literal "mounted", compared case-insensitively, is the state string Android reports
		// for mounted external storage.
		boolean isMounted = Environment.getExternalStorageState()
				.equalsIgnoreCase("mounted");
		if (isMounted) {
			FileUtility.openAttachmentWithFileFormat(galleryItem.sdcardPath,
					FileUtility.getExtentionOfFile(galleryItem.sdcardPath),
					(Context) taskDetails.activityRef.get(), 0, taskDetails.mHandler, null);
			// Dismissal happens only after an open attempt, so the dialog stays up when storage is
			// unavailable.
			taskDetails.attachmentDialog.dismiss();
		} else {
			MAToast.makeText((Context) taskDetails.activityRef.get(),
					taskDetails.getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG);
		}
	}
}
