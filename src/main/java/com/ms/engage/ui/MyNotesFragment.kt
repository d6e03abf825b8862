package com.ms.engage.ui

import com.ms.engage.Cache.Cache
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.RequestUtility

/** The tab of the notes screen that lists the notes the user created. */
class MyNotesFragment : BaseNotesFragment() {

    override val notes: ArrayList<NoteModel>
        get() = Cache.myNotes

    override fun request(sortQuery: String) {
        RequestUtility.getMyNotes(this, 0, sortQuery)
    }

    companion object {
        @JvmStatic
        fun getInstance(): MyNotesFragment = MyNotesFragment()
    }
}
