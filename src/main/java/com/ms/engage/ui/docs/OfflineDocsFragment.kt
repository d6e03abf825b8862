package com.ms.engage.ui.docs

import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.DocsCache

/** The "Offline files" tab of the files screen: the documents saved on the device. */
class OfflineDocsFragment : BaseDocsFragment() {
    init {
        docID = "Offline Files"
    }

    override val landingDocID: String
        get() = "Offline Files"

    override val isSavedDocs: Boolean
        get() = true

    override fun loadDocuments(): List<AdvancedDocument> = ArrayList<AdvancedDocument>(DocsCache.downloadDocuments)

    /** Saved files are on the device: a pull only redraws them. */
    override fun onRefresh() {
        setListData()
    }

    companion object {
        @JvmStatic
        fun getInstance(): OfflineDocsFragment = OfflineDocsFragment()
    }
}
