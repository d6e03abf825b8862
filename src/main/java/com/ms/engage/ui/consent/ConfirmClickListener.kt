package com.ms.engage.ui.consent

import android.view.View
import com.ms.engage.Cache.DocsCache
import com.ms.engage.ui.docs.BaseDocsFragment
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAPdfViewer
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The yes button of a document delete confirmation: every document in DocsCache.tempSelection is
 * deleted (a folder when isFolder), with the host screen as listener, and the dialog is closed.
 * Kind 1: owner is the documents list (BaseDocsFragment); kind 2: the document viewer (MAPdfViewer).
 */
class ConfirmClickListener(
    private val kind: Int,
    private val owner: Any,
    private val isFolder: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener: ICacheModifiedListener?
        when (kind) {
            1 -> {
                val fragment = owner as BaseDocsFragment
                listener = fragment.getParentActivity() as? ICacheModifiedListener
                fragment.deleteDialog?.dismiss()
            }
            else -> {
                val viewer = owner as MAPdfViewer
                listener = viewer.activity as? ICacheModifiedListener
                viewer.deleteDialog?.dismiss()
            }
        }
        for (document in DocsCache.tempSelection.values) {
            RequestUtility.sendDeleteFolderFileRequest(listener, document.id, isFolder)
        }
    }
}
