/*
 * Shows the signed-in user's row at adapter position 0 and the module rows after it, so the module
 * row at position p shows items[p - 1]. Rows are built in code, and onBindViewHolder finds their
 * parts by child index, so the two places must change together. The marked row comes from the
 * shared selParentID and, when that is "-1", from MenuDrawer's selected index.
 * MenuItemClickListener sets both on a tap, closes the menu, opens the module's screen when it
 * differs from the current one, and asks the activity to refresh the menu.
 */
package com.ms.engage.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.menudrawer.MenuDrawer
import ms.imfusion.model.BaseGridModel

/**
 * The side menu of the old navigation (MenuDrawer): the signed-in user on top (with a progress
 * bar while a new profile photo uploads), then every module; the module of the screen shown, or
 * the parent chosen in the mega menu, is marked.
 */
class SlideMenuAdapter(
    @JvmField val activity: BaseActivity,
    items: ArrayList<BaseGridModel>,
    @JvmField val menuDrawer: MenuDrawer?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What a tap on a module does (MenuItemClickListener). */
    fun interface OnItemClickListener {
        fun onItemClick(model: BaseGridModel, position: Int)
    }

    /**
     * A copy of the list, so later changes to the caller's list do not reach the rows.
     */
    private var items: ArrayList<BaseGridModel> = ArrayList(items)
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Read only when row 0 is bound, so a change shows after the adapter is notified.
     */
    private var showProfileProgressBar = false

    companion object {
        private const val TYPE_PROFILE = 0
        private const val TYPE_MODULE = 1

        /** The id of the module marked in the menu; "-1" for none. */
        private var selParentID: String = "-1"

        @JvmStatic
        fun setSelParentID(id: String?) {
            // Null resets to "-1", which hands the marking back to MenuDrawer's selected index.
            selParentID = id ?: "-1"
        }
    }

    fun getItems(): ArrayList<BaseGridModel> = items

    fun updateItemList(list: ArrayList<BaseGridModel>) {
        // Replaces the copy without notifying; the rows change only once the caller notifies the
        // adapter.
        items = ArrayList(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setShowProfileProgressBar(show: Boolean) {
        showProfileProgressBar = show
    }

    /**
     * One more than the modules, for the profile row.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_PROFILE else TYPE_MODULE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val padding = UiUtility.dpToPx(context, 12f)
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (viewType == TYPE_PROFILE) {
            val size = UiUtility.dpToPx(context, 48f)
            // Child order matters: photo at 0, name at 1 and progress bar at 2 in the profile row;
            // icon at 0 and title at 1 in a module row.
            row.addView(SimpleDraweeView(context), LinearLayout.LayoutParams(size, size))
            row.addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(ProgressBar(context), LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            val icon = TextAwesome(context)
            icon.setPadding(0, 0, padding, 0)
            row.addView(icon)
            row.addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        if (position == 0) {
            val photo = row.getChildAt(0) as SimpleDraweeView
            val user = Engage.myUser
            // The photo is set only for a non-empty image URL.
            if (user?.imageUrl != null && user.imageUrl.isNotEmpty()) photo.setImageURI(user.imageUrl)
            (row.getChildAt(1) as TextView).text = Engage.myFullName
            row.getChildAt(2).visibility = if (showProfileProgressBar) View.VISIBLE else View.GONE
            row.setOnClickListener { activity.startActivity(android.content.Intent(activity, SelfProfileView::class.java)) }
            return
        }
        val model = items[position - 1]
        val icon = model.menuIcon
        // A blank icon name clears the icon text; otherwise the name is handed to
        // Utility.getStringResourceByName together with the icon view.
        if (icon.isNullOrBlank()) (row.getChildAt(0) as TextView).text = "" else Utility.getStringResourceByName(activity, icon, row.getChildAt(0) as TextView)
        (row.getChildAt(1) as TextView).text = model.displayName ?: model.name
        // Example: with selParentID "-1" and selected index 2, the row at position 3 (items[2]) is
        // marked. With selParentID "42", only the module whose id is "42" is marked, whatever the
        // index is.
        val selected = model.id == selParentID || (selParentID == "-1" && MenuDrawer.getSelectedIndex() == position - 1)
        row.setBackgroundColor(ContextCompat.getColor(activity,
            if (selected) R.color.sliding_menu_list_item_bg_selected else R.color.sliding_menu_list_item_bg_default))
        // The position is read when the tap happens and shifted past the profile row, so the
        // listener gets the index into items.
        row.setOnClickListener { onItemClickListener?.onItemClick(model, holder.bindingAdapterPosition - 1) }
    }
}

/** Opens the module picked in the side menu and closes the menu. */
class MenuItemClickListener(val activity: BaseActivity?, val menuDrawer: MenuDrawer?) : SlideMenuAdapter.OnItemClickListener {
    override fun onItemClick(model: BaseGridModel, position: Int) {
        // Without an activity the tap does nothing, and the menu stays open.
        val screen = activity ?: return
        menuDrawer?.closeMenu()
        SlideMenuAdapter.setSelParentID(model.id)
        // The items index is stored, the same value that onBindViewHolder compares against.
        MenuDrawer.setSelectedIndex(position)
        BottomMenuAdapter.selIndex = -1
        // A module with no action class, or one that opens the screen already shown, only updates
        // the marking.
        if (model.actionClass != null && model.actionClass != screen.javaClass) {
            screen.isActivityPerformed = true
            com.ms.engage.utils.Utility.callActivity(model, screen)
        }
        screen.notifyMenuAdapter()
    }
}
