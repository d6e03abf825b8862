package com.ms.engage.ui

import com.ms.engage.Cache.Cache
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.RequestUtility
import java.util.Locale

/** The notes search of the notes and library screens: all notes narrowed to the typed text. */
class SearchNotesFragment : BaseNotesFragment() {

    private var query = ""

    override val notes: ArrayList<NoteModel>
        get() = Cache.allNotes

    override fun shownNotes(): List<NoteModel> {
        val text = query.trim().lowercase(Locale.getDefault())
        return notes.filter { text.isEmpty() || it.title.lowercase(Locale.getDefault()).contains(text) }
    }

    override fun request(sortQuery: String) {
        RequestUtility.getAllNotes(this, 0, sortQuery)
    }

    /** Narrows the shown notes to the typed text. */
    fun doFilter(query: String?) {
        this.query = query ?: ""
        buildListView()
    }
}
