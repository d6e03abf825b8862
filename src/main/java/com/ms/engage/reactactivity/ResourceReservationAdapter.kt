/*
 * The shown list starts as a copy of every resource. Each filter call builds a new Filter:
 * performFiltering runs off the main thread, and publishResults runs on it, storing the query and
 * the matches and redrawing. notifyData runs the last query again, so changes to the resources
 * list appear without losing the typed text.
 */
package com.ms.engage.reactactivity

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * The resources offered while a resource is typed into the event field: one row per resource, its
 * name, narrowed by the typed text. notifyData applies the last filter again after the list
 * changed.
 */
class ResourceReservationAdapter(
    private val resources: ArrayList<ResourceModel>,
    private val onResourceClick: (ResourceModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var shown: List<ResourceModel> = ArrayList(resources)
    private var lastQuery: CharSequence = ""

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Twelve density-independent pixels in pixels; at density 2.0 that is 24 px on each side.
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        val row = TextView(parent.context).apply { setPadding(padding, padding, padding, padding) }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resource = shown[position]
        (holder.itemView as TextView).text = resource.name
        // The listener is set again on every bind because rows are recycled; it captures the
        // resource for this position.
        holder.itemView.setOnClickListener { onResourceClick(resource) }
    }

    fun notifyData() {
        filter.filter(lastQuery)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Null or blank text gives an empty query, which shows every resource; "  Room "
            // becomes "room" and matches "Meeting Room 2".
            val query = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
            val matches = if (query.isEmpty()) ArrayList(resources)
            else resources.filter { it.name.lowercase(Locale.getDefault()).contains(query) }
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The constraint is kept untrimmed; performFiltering trims it again when notifyData
            // reuses it.
            lastQuery = constraint ?: ""
            shown = results.values as List<ResourceModel>
            notifyDataSetChanged()
        }
    }
}
