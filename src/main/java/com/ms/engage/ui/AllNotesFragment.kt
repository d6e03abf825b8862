package com.ms.engage.ui

import com.ms.engage.Cache.Cache
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.RequestUtility

/** The tab of the notes screen that lists all the notes the user can see. */
class AllNotesFragment : BaseNotesFragment() {

    override val notes: ArrayList<NoteModel>
        get() = Cache.allNotes

    override fun request(sortQuery: String) {
        RequestUtility.getAllNotes(this, 0, sortQuery)
    }

    companion object {
        @JvmStatic
        fun getInstance(): AllNotesFragment = AllNotesFragment()
    }
}
