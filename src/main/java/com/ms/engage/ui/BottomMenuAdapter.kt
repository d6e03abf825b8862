package com.ms.engage.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.engage.widget.RelativePopupWindow
import com.ms.engage.widget.TextAwesome
import java.util.Vector
import ms.imfusion.model.BaseGridModel

/**
 * The bottom navigation bar: the first modules of the menu (BaseActivity.setMenuDrawer), the
 * selected one marked. A module with sub-modules opens them above the bar, the mega menu tile
 * ("ADVANCED_MEGA_MENU") the full menu, any other its screen (ViewActionClickListener action 0).
 */
class BottomMenuAdapter(
    @JvmField val activity: BaseActivity,
    gridModels: Vector<BaseGridModel>,
    /** The bar the sub-module popup is shown above. */
    @JvmField val anchorView: View
) : RecyclerView.Adapter<BottomMenuItemHolder>() {

    /** Posts bar updates (BaseActivity.updateMenuDrawer) to the main thread. */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    /** The screen the bar belongs to (KUtility.updateMegaMenuPosition marks its module). */
    @JvmField
    val currentPosition: Activity = activity

    /** The sub-module popup while it is open. */
    lateinit var popupWindow: RelativePopupWindow

    companion object {
        /** Position of the selected module in the bar; -1 when the screen is none of them. */
        @JvmField
        var selIndex: Int = 0

        /** The modules on the bar, shared by every screen's bar. */
        @JvmField
        val list: Vector<BaseGridModel> = Vector()

        /** Position of the mega menu tile in the bar, -1 when the bar has none. */
        @JvmStatic
        fun fetchMegaMenuPosition(): Int {
            for (index in list.indices) {
                if (list[index].id.equals("ADVANCED_MEGA_MENU", ignoreCase = true)) return index
            }
            return -1
        }
    }

    init {
        list.clear()
        list.addAll(gridModels)
    }

    /** Position of the direct messages module in the bar, -1 when it is not there. */
    fun getDMModuleIndexFromBottomNavigation(): Int {
        for (index in list.indices) {
            if (list[index].actionClass == DirectMessagesListView::class.java) return index
        }
        return -1
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomMenuItemHolder {
        val width = if (list.isEmpty()) ViewGroup.LayoutParams.WRAP_CONTENT else parent.measuredWidth / list.size
        return BottomMenuItemHolder.create(parent, if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onBindViewHolder(holder: BottomMenuItemHolder, position: Int) {
        val model = list[position]
        val binding = holder.binding
        // The module's icon ("fa-newspaper") is shown as its glyph.
        val icon = model.menuIcon
        if (icon.isNullOrBlank()) binding.icon.text = "" else Utility.getStringResourceByName(activity, icon, binding.icon)
        binding.title.text = model.displayName ?: model.name
        binding.upIcon.visibility = if (model.hasChild && model.childGridModels.isNotEmpty()) View.VISIBLE else View.GONE
        binding.upIcon.setText(R.string.far_fa_angle_up)
        val selected = position == selIndex
        val color = ContextCompat.getColor(activity, if (selected) R.color.bottom_icon_selected_color else R.color.bottom_icon_color)
        binding.icon.setTextColor(color)
        binding.title.setTextColor(color)
        binding.root.isSelected = selected
        binding.root.setOnClickListener(ViewActionClickListener(position, 0, this, model, holder))
    }
}

/** The views of one bottom bar entry: icon glyph, label and the sub-module arrow. */
class BottomMenuItemViews(val root: LinearLayout, val icon: TextView, val title: TextView, val upIcon: TextView)

class BottomMenuItemHolder(val binding: BottomMenuItemViews) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup, width: Int): BottomMenuItemHolder {
            val context = parent.context
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.gravity = Gravity.CENTER
            root.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            val upIcon = TextAwesome(context)
            upIcon.gravity = Gravity.CENTER
            val icon = TextAwesome(context)
            icon.gravity = Gravity.CENTER
            icon.textSize = 20f
            val title = TextView(context)
            title.gravity = Gravity.CENTER
            title.maxLines = 1
            root.addView(upIcon)
            root.addView(icon)
            root.addView(title)
            return BottomMenuItemHolder(BottomMenuItemViews(root, icon, title, upIcon))
        }
    }
}

/** Puts the sub-module arrow back up when the popup above the bar closes. */
class BottomMenuDismissListener(val adapter: BottomMenuAdapter, val holder: BottomMenuItemHolder?) :
    android.widget.PopupWindow.OnDismissListener {
    override fun onDismiss() {
        holder?.binding?.upIcon?.setText(R.string.far_fa_angle_up)
        adapter.notifyDataSetChanged()
    }
}
