/*
 * Lists the categories of the library held in LibraryActivity.selectModel. It keeps no copy and
 * reads them again from that model's categoryList each time. setDataList is the entry point. When
 * the view exists it stops the refresh spinner and asks for the library details only if there are
 * no categories and the call is not itself an answer. It then always rebuilds the rows from
 * whatever is there. A row tap passes the category at that position to the activity.
 */
package com.ms.engage.ui.library.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.ms.engage.R
import com.ms.engage.model.LibraryCategoryModel
import com.ms.engage.ui.library.LibraryActivity
import com.ms.engage.ui.library.fragment.adapter.LibraryNameAdapter
import com.ms.engage.utils.RequestUtility

/** The categories of the chosen library (LibraryActivity.selectModel); a tap opens the category's items. */
class LibraryCategoryListFragment : BaseLibraryFragment() {
    /**
     * getOrNull hands null to the activity when the position no longer matches a category, e.g. -1
     * (NO_POSITION) or a list that has since shrunk.
     */
    private val adapter = LibraryNameAdapter { position -> parentActivity.attachLibraryItemFragment(categories().getOrNull(position)) }

    private fun categories(): List<LibraryCategoryModel> =
        LibraryActivity.selectModel?.categoryList?.filterIsInstance<LibraryCategoryModel>() ?: emptyList()

    override fun getEmptyText(): String = getString(R.string.str_no_data_found)

    override fun buildList() {
        // Wiring is done once per view; later calls only refresh the names.
        if (binding.libraryList.adapter == null) {
            binding.libraryList.layoutManager = LinearLayoutManager(requireContext())
            binding.libraryList.adapter = adapter
            binding.swipeRefreshLayout.setOnRefreshListener { sendRequest() }
        }
        adapter.names = categories().map { it.name }
        adapter.notifyDataSetChanged()
        showEmpty(adapter.names.isEmpty())
    }

    /** The categories come with the library's details (696), which the screen hands back through setDataList. */
    override fun sendRequest() {
        // Without a selected library there is nothing to ask for, and the request is skipped
        // silently.
        val library = LibraryActivity.selectModel ?: return
        RequestUtility.getLibraryDetails(parentActivity, library.id)
    }

    override fun setDataList(isFromReq: Boolean) {
        if (view == null) return
        binding.swipeRefreshLayout.isRefreshing = false
        // The isFromReq check keeps an empty answer from triggering another request, so an empty
        // library shows its empty text instead.
        if (categories().isEmpty() && !isFromReq) sendRequest()
        buildList()
    }

    companion object {
        fun getInstance() = LibraryCategoryListFragment()
    }
}
