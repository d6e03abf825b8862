package com.ms.engage.ui.docs

/** The "My pinned" tab of the files screen: the documents the user pinned (the PINNED folder). */
class PinnedDocsFragment : BaseDocsFragment() {
    init {
        docID = "PINNED"
    }

    override val landingDocID: String
        get() = "PINNED"

    companion object {
        @JvmStatic
        fun getInstance(): PinnedDocsFragment = PinnedDocsFragment()
    }
}
