/*
 * Builds a list of checkboxes, one for each category name in the companion list, which every
 * instance of this fragment shares. When its view is created, the fragment copies the cached
 * selection into chosen and sends the idea or post category request. cacheModified reads the reply
 * and swaps the shared list's contents on the main looper. Ticking a box edits only chosen, and
 * the cache changes only when setSelectedCategoryCache runs.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The categories a post (or, with isFromCreateIdea, an idea) can be filed under, from the server
 * (request 658, ideas 712), to tick; setSelectedCategoryCache (Done) keeps the ticked ones as the
 * post's categories (Cache.selectedPostCategory). Arguments: filterId, filterName,
 * fromPostDetail, isFromCreateIdea.
 */
class PostCategoriesFragment : Fragment(), ICacheModifiedListener {

    /**
     * The working copy of the ticked names; Cache.selectedPostCategory is untouched until
     * setSelectedCategoryCache copies this back.
     */
    val chosen = ArrayList<String>()
    private var rows: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Cleared before refilling so a recreated view starts again from the cached selection
        // instead of adding it a second time.
        chosen.clear()
        chosen.addAll(Cache.selectedPostCategory)
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = CategoryRows()
        rows = adapter
        list.adapter = adapter
        // A missing argument bundle or a false flag both fall through to the post categories
        // request.
        if (arguments?.getBoolean("isFromCreateIdea") == true) RequestUtility.getIdeaCategories(this)
        else RequestUtility.getPostCategories(this)
        return list
    }

    fun setListData(fetched: Boolean) {
        // With no view there is no list to redraw; otherwise the rows are redrawn from the shared
        // categories list.
        if (view == null) return
        rows?.notifyDataSetChanged()
    }

    /** Keeps the ticked categories as the post's categories. */
    fun setSelectedCategoryCache() {
        Cache.selectedPostCategory.clear()
        Cache.selectedPostCategory.addAll(chosen)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        // An error reply leaves the current names in place; a good one replaces them all on the
        // main looper, where the adapter reads them.
        if (!transaction.mResponse.isError) {
            val fetched = MediaFilterReplies.readPostCategories(transaction)
            Handler(Looper.getMainLooper()).post {
                categories.clear()
                categories.addAll(fetched)
            }
        }
        // The transaction is passed on to the host activity if it listens too; otherwise the
        // transaction's own response is returned.
        return (activity as? ICacheModifiedListener)?.cacheModified(transaction) ?: transaction.mResponse
    }

    inner class CategoryRows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val box = CheckBox(parent.context)
            box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(box) {}
        }

        /**
         * The row count comes from the shared companion list, so it reflects whatever the last
         * reply stored there.
         */
        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val name = categories[position]
            val box = holder.itemView as CheckBox
            // The old listener is removed first: on a recycled box that showed "A" and now shows
            // "B", setting isChecked would otherwise run A's listener and add or remove A.
            box.setOnCheckedChangeListener(null)
            box.text = name
            box.isChecked = chosen.contains(name)
            // A tick adds the name only if it is absent, so chosen holds each name once; an untick
            // removes it.
            box.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) { if (!chosen.contains(name)) chosen.add(name) } else chosen.remove(name)
            }
        }
    }

    companion object {
        /** The categories the server offers, kept while the app runs. */
        @JvmField
        val categories = ArrayList<String>()
    }
}
