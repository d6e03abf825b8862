/*
 * Confirms a folder delete: it closes the dialog, shows a processing indicator and sends the
 * delete request for the selected folder, passing along whether subfolders are included.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.DocsCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

public final class DeleteFolderClickListener implements View.OnClickListener {

    public final boolean includeSubfolders;
    public final DocsBaseActivity docsActivity;

    public DeleteFolderClickListener(DocsBaseActivity docsBaseActivity,boolean p){
        super();
        this.includeSubfolders =  p;
        this.docsActivity = docsBaseActivity;
    }

    @Override
    public final void onClick(View v) {
        docsActivity.compatDialog.dismiss();
        ProgressDialogHandler.show(docsActivity._instance.get(), docsActivity.getString(R.string.processing_str), true, false, "1");
        // Takes the first key of the selection map. The selection must hold at least one entry, or
        // this index is out of bounds.
        String folderID = DocsCache.tempSelection.keySet().toArray(new String[DocsCache.tempSelection.keySet().size()])[0];
        RequestUtility.sendDeleteFolderFileRequest(docsActivity._instance.get(), folderID, includeSubfolders);
    }
}
