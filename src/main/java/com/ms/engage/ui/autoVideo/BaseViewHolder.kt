package com.ms.engage.ui.autoVideo

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the auto-playing media lists: bound to its item (an attachment) at a position. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The screen the row is shown in. */
    val context: Context get() = itemView.context

    abstract fun onBind(holder: BaseViewHolder, item: Any, position: Int)
}
