/*
 * Lists the media filter's categories, each with a count of the choices made in it, above an Apply
 * button. The rows are read from the cache on every bind, from the team's list or the gallery's
 * according to projectId. The choices themselves live in MediaFilterActivity's filterSelection. On
 * its first resume the fragment asks the server for the categories, and cacheModified stores a
 * good reply through MediaFilterReplies before passing the transaction on. Apply stays dimmed and
 * disabled until some category has a choice.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The first level of the media filter screen (MediaFilterActivity): its filter categories
 * (hashtags, media types, the server's categories), each with the number of choices made in it; a
 * tap opens the category, Apply keeps the choices. The categories come from the server (request
 * 650) for the gallery or a team (argument projectId).
 */
class MediaFilterFragment : Fragment(), ICacheModifiedListener {

    var mediaFilterAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var applyButton: Button? = null
    /**
     * Set by the first request, so later resumes only refresh the list and do not ask the server
     * again.
     */
    private var requested = false
    private val projectId: String?
        get() = arguments?.getString("projectId")

    /**
     * This is a getter, so each read reflects the cache as it is now. A non-null projectId picks
     * the team's list; otherwise the gallery's list is used.
     */
    private val categories: List<FilterCategoryModel>
        get() = (if (projectId != null) Cache.teamFilterCategoryModelArrayList else Cache.filterCategoryModelArrayList)
            .filterIsInstance<FilterCategoryModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        val adapter = CategoryRows()
        mediaFilterAdapter = adapter
        list.adapter = adapter
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val apply = Button(context)
        apply.setText(R.string.str_apply)
        apply.setOnClickListener { (activity as MediaFilterActivity).onApplyButton() }
        applyButton = apply
        root.addView(apply, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onResume() {
        super.onResume()
        setListData(false)
    }

    /** Shows the categories; with none known yet (and fetched false), asks the server once. */
    fun setListData(fetched: Boolean) {
        // There is nothing to refresh before onCreateView or after the view is gone. requested
        // stays false in that case, so a later call can still fetch.
        if (view == null) return
        mediaFilterAdapter?.notifyDataSetChanged()
        toggleApplyButtonState()
        if (!fetched && !requested) {
            requested = true
            RequestUtility.getMediaGalleryFilters(this, projectId)
        }
    }

    /** Apply is enabled while some choice is made. */
    fun toggleApplyButtonState() {
        val activity = activity as? MediaFilterActivity ?: return
        // Only filters with at least one choice count, so a selection that holds nothing but empty
        // lists leaves Apply off.
        val any = activity.filterSelection(projectId).values.any { it.isNotEmpty() }
        applyButton?.isEnabled = any
        applyButton?.alpha = if (any) 1f else 0.4f
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        if (!transaction.mResponse.isError) MediaFilterReplies.readCategories(transaction, projectId)
        // When the host activity listens for cache changes, it gets the transaction next;
        // otherwise the response is returned unchanged.
        return (activity as? ICacheModifiedListener)?.cacheModified(transaction) ?: transaction.mResponse
    }

    inner class CategoryRows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            // The padding is 16 dp converted to pixels; on a screen of density 2.0 that is 32 px.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val model = categories[position]
            // For example, two ids chosen under "Media types" show as "Media types (2)", and a
            // category with no choices shows its plain name.
            val chosen = (activity as? MediaFilterActivity)?.filterSelection(projectId)?.get(model.filterId)?.size ?: 0
            (holder.itemView as TextView).text = if (chosen > 0) model.filterName + " (" + chosen + ")" else model.filterName
            // The host activity is taken to be a MediaFilterListener, and it receives the tapped
            // category.
            holder.itemView.setOnClickListener { (activity as MediaFilterListener).filterClickListener(model) }
        }
    }
}
