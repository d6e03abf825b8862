package com.ms.engage.ui

import android.view.View
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.DocsCache
import com.ms.engage.R
import com.ms.engage.ui.docs.BaseDocsFragment
import java.util.Locale

/**
 * The search results of the files screen (DocsListView): while the user types, the documents the
 * last server search found are narrowed to the text; the screen asks the server on submit and
 * hands the answer here.
 */
class SearchDocsFragment : BaseDocsFragment() {

    private var query: String = ""

    override fun loadDocuments(): List<AdvancedDocument> {
        // A folder opened among the hits lists its own documents.
        if (!isOnLandingPage()) return super.loadDocuments()
        val text = query.trim().lowercase(Locale.getDefault())
        return ArrayList(DocsCache.searchDocsList).filter {
            text.isEmpty() || (it.name ?: "").lowercase(Locale.getDefault()).contains(text)
        }
    }

    /** Narrows the shown results to the typed text. */
    fun doFilter(query: String?) {
        this.query = query ?: ""
        setListData()
    }

    /** The server answered the search for query: its results are shown. */
    fun setServerData(query: String?) {
        this.query = query ?: ""
        setListData()
    }

    /** Says that the server is being searched, until its answer comes. */
    fun setServerSearchingHint() {
        if (view == null) return
        binding.emptyListLabel.text = getString(R.string.searching_on_server)
        binding.emptyListLabel.visibility = View.VISIBLE
    }
}
