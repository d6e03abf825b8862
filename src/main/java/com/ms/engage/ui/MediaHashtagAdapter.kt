package com.ms.engage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.databinding.MediaHashtagItemBinding
import com.ms.engage.model.HashtagModel
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import java.util.Locale

/**
 * The hashtags of the media filter (MediaHashtagsFragment), ticked when chosen (selected holds
 * their names); a tap ticks or unticks one and tells the listener (ViewActionClickListener kind
 * 5). Typing filters the known hashtags at once and asks the server for matches (request 611,
 * answered to searchListener); filter.oldConstraint is the text last typed.
 */
class MediaHashtagAdapter(
    val context: Context,
    val allTags: ArrayList<HashtagModel>,
    val selected: Collection<String>,
    var listener: OnHashtagClick?,
    val searchListener: ICacheModifiedListener
) : RecyclerView.Adapter<MediaHashtagAdapter.ItemViewHolder>() {

    /** Told which hashtag was tapped; isRemoved when it was ticked before the tap. */
    interface OnHashtagClick {
        fun mediaHashtagItemClick(position: Int, model: HashtagModel, isRemoved: Boolean)
    }

    class ItemViewHolder(val binding: MediaHashtagItemBinding) : RecyclerView.ViewHolder(binding.root)

    var shown: List<HashtagModel> = ArrayList(allTags)

    var filter: HashtagFilter? = HashtagFilter()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(MediaHashtagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = shown.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = shown[position]
        holder.binding.name.text = "#" + model.name
        holder.binding.ivChecked.visibility = if (selected.contains(model.name)) View.VISIBLE else View.GONE
        holder.binding.root.setOnClickListener(ViewActionClickListener(position, 5, holder, this, model))
    }

    /** Shows the hashtags again from allTags, narrowed to the last typed text. */
    fun refresh() {
        filter?.filter(filter?.oldConstraint)
    }

    inner class HashtagFilter : Filter() {
        var oldConstraint: CharSequence? = null

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
            val matching = ArrayList(allTags).filter { text.isEmpty() || it.name.lowercase(Locale.getDefault()).contains(text) }
            val results = FilterResults()
            results.values = matching
            results.count = matching.size
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val typed = constraint?.toString()?.trim() ?: ""
            if (typed.isNotEmpty() && !typed.equals(oldConstraint?.toString() ?: "", ignoreCase = true)) {
                RequestUtility.sendSearchHashTagsRequest(typed, searchListener, context, true)
            }
            oldConstraint = typed
            shown = (results?.values as? List<HashtagModel>) ?: ArrayList(allTags)
            notifyDataSetChanged()
        }
    }
}
