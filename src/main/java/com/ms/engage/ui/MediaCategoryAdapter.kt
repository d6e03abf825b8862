package com.ms.engage.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.databinding.MediaCategoryItemBinding

/**
 * The categories of a media filter (MediaCategoryFragment), one checkbox a category, checked when
 * its id is in selected; a tap flips it and tells the listener (ViewActionClickListener kind 4).
 */
class MediaCategoryAdapter(
    val list: ArrayList<MediaCategoryModel>,
    val selected: Collection<String>,
    var listener: OnMediaItemClick?
) : RecyclerView.Adapter<MediaCategoryAdapter.ItemViewHolder>() {

    /** Told which category was tapped; isRemoved when it was checked before the tap. */
    interface OnMediaItemClick {
        fun mediaItemClick(position: Int, model: MediaCategoryModel, isRemoved: Boolean)
    }

    class ItemViewHolder(val binding: MediaCategoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(MediaCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = list[position]
        holder.binding.checkbox.text = model.name
        holder.binding.checkbox.isChecked = selected.contains(model.categoryId)
        holder.binding.checkbox.isClickable = false
        holder.binding.root.setOnClickListener(ViewActionClickListener(position, 4, holder, this, model))
    }
}
