package com.ms.engage.ui

import android.view.View
import android.widget.AdapterView

/**
 * The more-options popup of the posts screen (PostListView): its one row, "Subscribe", closes the
 * popup and opens the subscribe sheet.
 */
class PostMoreOptionsListener(val activity: PostListView) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.moreOptionsPopup?.dismiss()
        activity.toggleBottomSheet()
    }
}
