package com.ms.engage.ui

import androidx.viewpager2.widget.ViewPager2

/**
 * Tab changes of the posts screen: the shown tab is remembered (the screen opens on it next
 * time) and the header is rebuilt, whose filter button belongs to the all-posts tab only.
 */
class SetUpTabsUiCallback(val activity: PostListView) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        activity.currentFilter = position
        activity.mPrefs?.edit()?.putInt("POST_SELECTED_POS", position)?.apply()
        activity.updateHeaderBar()
    }
}
