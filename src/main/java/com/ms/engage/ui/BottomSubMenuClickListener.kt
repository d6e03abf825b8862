package com.ms.engage.ui

import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.databinding.AttachmentItemLayoutBinding
import com.ms.engage.utils.Utility
import com.ms.engage.widget.menudrawer.MenuDrawer
import ms.imfusion.model.BaseGridModel

/**
 * Kind 1: a row of the bottom bar's sub-module popup (BottomSubMenuAdapter; the row's tag is its
 * model): the popup closes, the bar marks the parent module and the sub-module's screen opens.
 * Kind 6: a tap on an attachment tile of a read-only TaskMediaUploadAdapter; the tile's item goes,
 * as the view's tag, to the adapter's click listener.
 */
class BottomSubMenuClickListener private constructor(
    private val owner: Any,
    private val holder: Any?,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {

    constructor(menuAdapter: BottomMenuAdapter, menuHolder: BottomMenuItemHolder?, position: Int, kind: Int) :
            this(menuAdapter as Any, menuHolder, position, kind)

    constructor(adapter: TaskMediaUploadAdapter, position: Int, binding: AttachmentItemLayoutBinding, kind: Int) :
            this(adapter as Any, binding, position, kind)

    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                val menuAdapter = owner as BottomMenuAdapter
                val model = v.tag as? BaseGridModel ?: return
                if (menuAdapter.popupWindow.isShowing) {
                    menuAdapter.popupWindow.dismiss()
                }
                BottomMenuAdapter.selIndex = position
                SlideMenuAdapter.setSelParentID("-1")
                MenuDrawer.isShortCutSelected = false
                MenuDrawer.setSelectedIndex(-1)
                Cache.isSelectedFromMegaMenu = false
                Cache.parentNavigationModel = model
                Utility.callActivity(model, menuAdapter.activity)
            }
            6 -> {
                val adapter = owner as TaskMediaUploadAdapter
                if (position < adapter.attachmentList.size) {
                    v.tag = adapter.attachmentList[position]
                    adapter.clickListener.onClick(v)
                }
            }
        }
    }
}
