/*
 * Binds search results to tiles that reuse the gallery item layout. Each holder hides the layout's
 * menu, bottom bar, upload status and variable-size image once, at creation. Binding then only
 * sets the fixed preview, the play and pin marks, and the click dispatcher. setData swaps the
 * whole list and redraws every tile.
 */
package com.ms.engage.ui.mediagallery.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.databinding.MediaGalleryItemBinding
import com.ms.engage.model.MediaGalleryItem
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.feed.holder.ClickDispatcher
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

/**
 * The media gallery's search results: one tile per item, showing its preview (a play mark on
 * videos and audio, a pin on pinned ones); a tap opens the item (ClickDispatcher kind 2).
 */
class MediaSearchAdapter(
    val activity: BaseActivity,
    private var items: ArrayList<MediaGalleryItem>,
) : RecyclerView.Adapter<MediaSearchAdapter.MediaSearchHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: ArrayList<MediaGalleryItem>) {
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next
        // redraw.
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaSearchHolder =
        MediaSearchHolder(MediaGalleryItemBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: MediaSearchHolder, position: Int) {
        val item = items[position]
        holder.binding.mediaImageFixed.setImageURI(item.previewUrl)
        // The type match ignores case: video, AUDIO and Video all show the play mark; any other
        // type hides it.
        if (item.type.equals("Video", true) || item.type.equals("Audio", true))
            holder.binding.playImage.show()
        else
            holder.binding.playImage.hide()
        if (item.isPinned) holder.binding.pinnedView.show() else holder.binding.pinnedView.hide()
        // A new dispatcher is made per bind, tied to this adapter and to the item now at this
        // position.
        holder.binding.root.setOnClickListener(ClickDispatcher(2, this, item))
    }

    class MediaSearchHolder(val binding: MediaGalleryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.moreActionMenu.hide()
            binding.bottomLayout.hide()
            binding.uploadStatusView.hide()
            binding.mediaImageVariable.hide()
            binding.mediaImageFixed.show()
        }
    }
}
