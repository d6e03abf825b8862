/*
 * Builds each row in code: a vertical LinearLayout with a title and a smaller subtitle, filled by
 * the caller's title and subtitle functions, with a tap passing the item to onItemClick. items is
 * a var that the owner can replace before notifying, and each bind reads items[position].
 */
package com.ms.engage.ui.ideas.adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of an ideas or idea campaigns list: each item's title with a line under it (its
 * category, team or status); a tap hands the item to onItemClick.
 */
class IdeaCampaignRecyclerAdapter(
    var items: List<Any>,
    private val title: (Any) -> String,
    private val subtitle: (Any) -> String,
    private val onItemClick: (Any) -> Unit,
) : RecyclerView.Adapter<IdeaCampaignRecyclerAdapter.Holder>() {

    companion object {
        /**
         * Raw pixels, not scaled by density: 30 on the sides and 15 (half) at the top and bottom.
         */
        const val ROW_PADDING = 30
    }

    class Holder(val row: LinearLayout, val titleView: TextView, val subtitleView: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(ROW_PADDING, ROW_PADDING / 2, ROW_PADDING, ROW_PADDING / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val titleView = TextView(context).apply { textSize = 16f }
        val subtitleView = TextView(context).apply { textSize = 13f }
        row.addView(titleView)
        row.addView(subtitleView)
        return Holder(row, titleView, subtitleView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.titleView.text = title(item)
        val line = subtitle(item)
        holder.subtitleView.text = line
        // An empty subtitle is set to GONE so the row shrinks to its title. This is set on every
        // bind because holders are reused.
        holder.subtitleView.visibility = if (line.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        // The listener is set again on each bind, so a reused row hands on its current item.
        holder.row.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
