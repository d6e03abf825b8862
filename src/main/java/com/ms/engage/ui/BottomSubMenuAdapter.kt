/*
 * Builds one horizontal row per sub-module in code: a glyph icon followed by a label.
 * onBindViewHolder fills both from models[position] and colors them in the default tab text color.
 * All rows share one clickListener, which learns which module was tapped from the view it
 * receives.
 */
package com.ms.engage.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.R
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.TextAwesome
import ms.imfusion.model.BaseGridModel

/**
 * The sub-modules of a bottom bar module, listed in the popup above the bar
 * (ViewActionClickListener action 0). Each row carries its model as tag; a tap goes to the given
 * listener.
 */
class BottomSubMenuAdapter(
    private val models: ArrayList<BaseGridModel>,
    private val context: Context,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<BottomSubMenuAdapter.SubMenuHolder>() {

    override fun getItemCount(): Int = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubMenuHolder {
        // The 12 dp value pads all four sides of the row and also separates the label from the
        // icon.
        val padding = UiUtility.dpToPx(context, 12f)
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val icon = TextAwesome(context)
        icon.textSize = 18f
        // A 32 dp minimum width keeps the labels aligned when icons differ in width or are blank.
        icon.minWidth = UiUtility.dpToPx(context, 32f)
        val title = TextView(context)
        title.textSize = 15f
        title.setPadding(padding, 0, 0, 0)
        row.addView(icon)
        row.addView(title)
        return SubMenuHolder(row, icon, title)
    }

    override fun onBindViewHolder(holder: SubMenuHolder, position: Int) {
        val model = models[position]
        val icon = model.menuIcon
        // A blank or null icon name leaves the glyph empty instead of looking up a resource.
        if (icon.isNullOrBlank()) holder.icon.text = "" else Utility.getStringResourceByName(context, icon, holder.icon)
        // displayName is shown when it is not null, even if empty; name is used only when
        // displayName is null.
        holder.title.text = model.displayName ?: model.name
        val color = ContextCompat.getColor(context, R.color.default_tab_text_color)
        holder.icon.setTextColor(color)
        holder.title.setTextColor(color)
        // The tag is reset on every bind because a recycled row still carries the model of its
        // previous position.
        holder.itemView.tag = model
        holder.itemView.setOnClickListener(clickListener)
    }

    class SubMenuHolder(root: View, val icon: TextView, val title: TextView) : RecyclerView.ViewHolder(root)
}
