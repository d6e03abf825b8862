/*
 * Builds each library item row in code, with a title and a file type. An optional trailing
 * progress row can follow. The footer counts as one extra item only while setFooter(true) is in
 * force, and binding it calls loadMoreListener.onLoadMore. Taps go to the shared clickListener,
 * which finds the item in the row's tag.
 */
package com.ms.engage.ui.library.fragment.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.R
import com.ms.engage.model.LibraryItemModel
import com.ms.engage.model.LibraryModel
import com.ms.engage.ui.library.LibraryActivity
import com.ms.engage.widget.recycler.OnLoadMoreListener

/**
 * The items of a library category: each row (id itemContainer, the item as its tag) goes to
 * clickListener; with the footer on, a last row asks loadMoreListener for the next page.
 */
class LibraryItemAdapter(
    private val dataList: ArrayList<LibraryItemModel>,
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val isIconPropertyEnable: Boolean,
    private val loadMoreListener: OnLoadMoreListener,
    private val parentActivity: LibraryActivity,
    private val model: LibraryModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var showFooter = false

    class ItemHolder(val row: LinearLayout, val titleView: TextView, val typeView: TextView) : RecyclerView.ViewHolder(row)
    class FooterHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setFooter(show: Boolean) {
        showFooter = show
    }

    /**
     * Any position past the data is the footer, e.g. with 5 items and the footer on, position 5 is
     * FOOTER.
     */
    override fun getItemViewType(position: Int): Int = if (position >= dataList.size) FOOTER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER) return FooterHolder(ProgressBar(context))
        val row = LinearLayout(context).apply {
            id = R.id.itemContainer
            orientation = LinearLayout.VERTICAL
            setPadding(30, 20, 30, 20)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val titleView = TextView(context).apply { textSize = 16f }
        val typeView = TextView(context).apply { textSize = 12f }
        row.addView(titleView)
        row.addView(typeView)
        return ItemHolder(row, titleView, typeView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterHolder) {
            // This runs on every bind of the footer, including rebinds when it scrolls back into
            // view, so the listener may be called more than once for one page.
            loadMoreListener.onLoadMore()
            return
        }
        val item = dataList[position]
        holder as ItemHolder
        // The title is the last path segment of the link without its query, e.g.
        // a/b/report.pdf?v=2 gives report.pdf; a link with no slash is shown whole up to the
        // query.
        holder.titleView.text = item.mLink.substringBefore('?').substringAfterLast('/')
        holder.typeView.text = item.fileType
        // The type line shows only when icons are enabled and the item actually has a type.
        holder.typeView.visibility = if (isIconPropertyEnable && item.fileType.isNotEmpty()) View.VISIBLE else View.GONE
        holder.row.tag = item
        holder.row.setOnClickListener(clickListener)
    }

    /**
     * setFooter does not notify, so the extra row only appears or goes at the next notify call.
     */
    override fun getItemCount(): Int = dataList.size + if (showFooter) 1 else 0

    companion object {
        const val ITEM = 0
        const val FOOTER = 1
    }
}
