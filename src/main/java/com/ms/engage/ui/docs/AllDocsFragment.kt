package com.ms.engage.ui.docs

/** The "All" tab of the files screen: the folders from the root ("0") down, or a linked folder. */
class AllDocsFragment : BaseDocsFragment() {
    companion object {
        @JvmStatic
        fun getInstance(): AllDocsFragment = AllDocsFragment()
    }
}
