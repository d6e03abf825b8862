package com.ms.engage.ui

import com.ms.engage.Cache.Cache
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.RequestUtility

/** The tab of the notes screen that lists the notes the user pinned. */
class PinnedNotesFragment : BaseNotesFragment() {

    override val notes: ArrayList<NoteModel>
        get() = Cache.pinnedNotes

    override fun request(sortQuery: String) {
        RequestUtility.getPinnedNotes(this, 0, sortQuery)
    }

    companion object {
        @JvmStatic
        fun getInstance(): PinnedNotesFragment = PinnedNotesFragment()
    }
}
