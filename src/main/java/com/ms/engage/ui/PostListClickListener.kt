package com.ms.engage.ui

import android.view.View

/**
 * Taps on the posts screen: kind 0 is the project menu button of a project's posts, which opens
 * the project's drawer; kinds 1 (search bar of a project's posts) and 2 (search bar of all
 * posts) open the header's search field.
 */
class PostListClickListener(val activity: PostListView, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.toggleDrawerLayoutNew()
            else -> activity.headerBar.showSearchView()
        }
    }
}
