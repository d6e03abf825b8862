package com.ms.engage.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.R

/**
 * The chat compose screen's special message modes (keys "self_destroy", "important",
 * "read_recipt", "special"), one row each. The mode in force (Cache.messageSettings 3, 1, 5) is
 * shown selected; a tap on it turns it off (onSpecialMenuItemRemoved), a tap on another row
 * switches to that mode (onSpecialMenuItemClicked).
 */
class SpecialMessageAdapter(
    val menuKeys: ArrayList<String>,
    val listener: OnSpecialMenuItemClickListener,
) : RecyclerView.Adapter<SpecialMessageAdapter.MenuHolder>() {

    interface OnSpecialMenuItemClickListener {
        fun onSpecialMenuItemClicked(itemKey: String)
        fun onSpecialMenuItemRemoved()
        /** The special mode's preview icon is taken off the compose field. */
        fun removePreviewIcon()
    }

    class MenuHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        val title = TextView(parent.context)
        val padding = (parent.resources.displayMetrics.density * 14).toInt()
        title.setPadding(padding, padding, padding, padding)
        title.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return MenuHolder(title)
    }

    override fun onBindViewHolder(holder: MenuHolder, position: Int) {
        val key = menuKeys[position]
        holder.title.setText(
            when (key) {
                "self_destroy" -> R.string.str_special_menu_self_destruct
                "important" -> R.string.str_important
                "read_recipt" -> R.string.str_special_menu_read_receipt
                else -> R.string.str_special_menu_effect
            }
        )
        val selected = isSelected(key)
        holder.title.isSelected = selected
        holder.title.alpha = if (selected) 1f else 0.7f
        holder.title.setOnClickListener {
            if (isSelected(key)) listener.onSpecialMenuItemRemoved() else listener.onSpecialMenuItemClicked(key)
            refreshList()
        }
    }

    /** Whether the mode of this key is the one in force. */
    fun isSelected(key: String): Boolean = when (key) {
        "self_destroy" -> Cache.messageSettings == 3
        "important" -> Cache.messageSettings == 1
        "read_recipt" -> Cache.messageSettings == 5
        else -> false
    }

    override fun getItemCount(): Int = menuKeys.size

    fun refreshList() {
        notifyDataSetChanged()
    }
}
