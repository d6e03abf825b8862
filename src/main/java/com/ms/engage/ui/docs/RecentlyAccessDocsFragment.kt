package com.ms.engage.ui.docs

/** The "Recent" tab of the files screen: the documents the user opened lately (the RECENT folder). */
class RecentlyAccessDocsFragment : BaseDocsFragment() {
    init {
        docID = "RECENT"
    }

    override val landingDocID: String
        get() = "RECENT"

    companion object {
        @JvmStatic
        fun getInstance(): RecentlyAccessDocsFragment = RecentlyAccessDocsFragment()
    }
}
