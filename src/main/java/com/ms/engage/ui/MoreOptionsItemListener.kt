package com.ms.engage.ui

import android.view.View
import android.widget.AdapterView
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility

/**
 * Rows of the note screen's more-options popup (string resource ids): watch or unwatch, link
 * sharing on or off, get link, rename, duplicate, export as PDF and delete.
 */
class MoreOptionsItemListener(val activity: NotesDetailsViewKt) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        activity.popupWindow?.dismiss()
        val note = activity.noteModel ?: return
        when (parent.getItemAtPosition(position) as Int) {
            R.string.str_watch, R.string.str_dm_unwatch_it -> activity.togglePinned(!note.pinned)
            R.string.str_link_sharing ->
                RequestUtility.sendNoteLinkSharing(activity.instance.get(), !note.isLinkSharingOn, activity.noteId, false)
            R.string.str_get_link -> activity.copyMLink()
            R.string.str_rename -> UiUtility.showNoteDialog(activity, note, 542)
            R.string.str_duplicate -> UiUtility.showNoteDialog(activity, note, 543)
            R.string.str_export_as_pdf -> activity.downloadNote()
            R.string.str_delete -> activity.showDeleteDialogParent()
        }
    }
}
