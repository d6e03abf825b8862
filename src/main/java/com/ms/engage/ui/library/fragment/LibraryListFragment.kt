/*
 * Shows the company's libraries, which are kept in the companion list libraries so they outlive
 * the fragment. When nothing is loaded and the call is not an answer, setDataList shows the
 * progress bar and requests page 1. Otherwise it builds the rows. cacheModified parses the answer,
 * then on the main thread replaces the list and calls setDataList(true). An empty answer therefore
 * shows the empty text rather than requesting again.
 */
package com.ms.engage.ui.library.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ms.engage.R
import com.ms.engage.model.LibraryModel
import com.ms.engage.utils.RequestUtility
import com.ms.engage.ui.library.fragment.adapter.LibraryNameAdapter
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The libraries of the company; a tap opens the library's categories. */
class LibraryListFragment : BaseLibraryFragment(), ICacheModifiedListener {
    /**
     * The shared list is read at tap time; a stale position yields null.
     */
    private val adapter = LibraryNameAdapter { position -> parentActivity.attachCategoryLibraryFragment(libraries.getOrNull(position)) }

    override fun getEmptyText(): String = getString(R.string.str_no_data_found)

    override fun buildList() {
        if (binding.libraryList.adapter == null) {
            binding.libraryList.layoutManager = LinearLayoutManager(requireContext())
            binding.libraryList.adapter = adapter
            binding.swipeRefreshLayout.setOnRefreshListener { sendRequest() }
        }
        adapter.names = libraries.map { it.name }
        adapter.notifyDataSetChanged()
        showEmpty(libraries.isEmpty())
    }

    override fun sendRequest() {
        RequestUtility.getLibraryList(this, 1)
    }

    override fun setDataList(isFromReq: Boolean) {
        if (view == null) return
        binding.swipeRefreshLayout.isRefreshing = false
        binding.progressBar.visibility = View.GONE
        if (libraries.isEmpty() && !isFromReq) {
            binding.progressBar.visibility = View.VISIBLE
            sendRequest()
        } else {
            buildList()
        }
    }

    /** The libraries answer (646): each library of "data" is kept, then the screen is told. */
    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        var loaded: ArrayList<LibraryModel>? = null
        if (transaction.requestType == 646 && !response.isError) {
            val data = response.response["data"]
            // data may be the list itself or an object holding it under libraries; anything else
            // gives no rows.
            val rows = (if (data is Map<*, *>) data["libraries"] else data) as? List<*> ?: emptyList<Any>()
            val list = ArrayList<LibraryModel>()
            rows.filterIsInstance<Map<*, *>>().forEach { row ->
                list.add(LibraryModel(row["id"]?.toString(), row["name"]?.toString(), row["library_type"]?.toString(),
                    row["can_add_library_items"]?.toString()?.toBoolean()).apply {
                    // Overwrites the constructor's values with empty strings wherever the row
                    // lacks a key.
                    name = row["name"]?.toString() ?: ""
                    libraryType = row["library_type"]?.toString() ?: ""
                    viewMode = row["view_mode"]?.toString() ?: ""
                })
            }
            loaded = list
        }
        // Copied to a val so the posted block captures a stable value. A null value, from an error
        // or another request type, leaves the list untouched but still refreshes the screen.
        val result = loaded
        Handler(Looper.getMainLooper()).post {
            result?.let { libraries.clear(); libraries.addAll(it) }
            // Skipped once the fragment is detached; setDataList also returns by itself when the
            // view is gone.
            if (activity != null) setDataList(true)
        }
        return response
    }

    companion object {
        /** The libraries last loaded. */
        val libraries = ArrayList<LibraryModel>()
        fun getInstance() = LibraryListFragment()
    }
}
