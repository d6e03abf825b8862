/*
 * Binds each category option to a row. The checkbox shows the option's name and is ticked when
 * selected holds its categoryId. A row tap is handed to ViewActionClickListener together with this
 * adapter and the model.
 */
package com.ms.engage.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.databinding.MediaOtherCategoryItemBinding

/**
 * The options of a server filter category (MediaOtherCategoriesFragment), one checkbox an option,
 * indented by its level; a tap flips it and tells the listener (ViewActionClickListener's last
 * kind).
 */
class MediaOtherCategoriesAdapter(
    val list: ArrayList<MediaCategoryModel>,
    val selected: Collection<String>,
    var listener: MediaCategoryAdapter.OnMediaItemClick?
) : RecyclerView.Adapter<MediaOtherCategoriesAdapter.ItemViewHolder>() {

    class ItemViewHolder(val binding: MediaOtherCategoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(MediaOtherCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = list[position]
        val density = holder.binding.root.resources.displayMetrics.density
        // Left padding starts at 12dp and grows 16dp a level, then is turned into pixels: level 2
        // on a density-2 screen gives (12 + 32) × 2 = 88px. The other sides keep their padding.
        holder.binding.root.setPadding(((12 + 16 * model.level) * density).toInt(), holder.binding.root.paddingTop,
            holder.binding.root.paddingRight, holder.binding.root.paddingBottom)
        holder.binding.listViewItemCheckbox.text = model.name
        holder.binding.listViewItemCheckbox.isChecked = selected.contains(model.categoryId)
        // Not clickable, so taps reach the row's listener; the tick changes only when the row is
        // bound again.
        holder.binding.listViewItemCheckbox.isClickable = false
        holder.binding.root.setOnClickListener(ViewActionClickListener(position, 6, holder, this, model))
    }
}
