/*
 * Shows the trackers as plain text rows built in code, one row per entry of trackerList, each
 * showing the tracker's name. A tap hands a ClickDispatcher of kind 8 this adapter and the row's
 * tracker.
 */
package com.ms.engage.ui.trackers

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.TrackerModel
import com.ms.engage.ui.feed.holder.ClickDispatcher

/**
 * The trackers list: one row a tracker, showing its name; a tap opens the tracker's page through
 * the click dispatcher (kind 8), which reads this adapter's context.
 */
class TrackerAdapter(
    val context: Context,
    var trackerList: ArrayList<TrackerModel>
) : RecyclerView.Adapter<TrackerAdapter.TrackerHolder>() {

    class TrackerHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackerHolder {
        val nameView = TextView(parent.context)
        /**
         * The 16dp padding is converted to pixels: a density of 2.0 gives 32px on each side.
         */
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        nameView.setPadding(padding, padding, padding, padding)
        nameView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return TrackerHolder(nameView)
    }

    override fun onBindViewHolder(holder: TrackerHolder, position: Int) {
        val tracker = trackerList[position]
        holder.nameView.text = tracker.name
        // The listener is set again on every bind, so a recycled row dispatches for the tracker it
        // now shows.
        holder.nameView.setOnClickListener(ClickDispatcher(8, this, tracker))
    }

    /**
     * The count reads trackerList each time it is asked. After the list is replaced or changed,
     * the adapter must be notified before the rows follow it.
     */
    override fun getItemCount(): Int = trackerList.size
}
