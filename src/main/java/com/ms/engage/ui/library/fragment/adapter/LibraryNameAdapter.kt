/*
 * Binds a plain list of strings to padded text rows built in code. Taps are reported by adapter
 * position, and the caller looks up the model for that position.
 */
package com.ms.engage.ui.library.fragment.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows of names (libraries, categories); a tap hands on the row's position. */
class LibraryNameAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<LibraryNameAdapter.Holder>() {
    /**
     * Callers assign this and then call notifyDataSetChanged; the adapter does not notify by
     * itself.
     */
    var names: List<String> = emptyList()

    class Holder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context).apply {
            textSize = 16f
            setPadding(30, 26, 30, 26)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.nameView.text = names[position]
        // The position is read at tap time, so it can be NO_POSITION (-1) while an update is
        // pending.
        holder.nameView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = names.size
}
