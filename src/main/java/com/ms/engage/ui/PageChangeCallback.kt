package com.ms.engage.ui

import androidx.viewpager2.widget.ViewPager2

/**
 * The notes screen's pages: the page chosen becomes the screen's current tab, shows its notes, and
 * is the tab the screen opens on next time.
 */
class PageChangeCallback(val screen: NotesListViewKt) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        screen.currentHeader = position
        com.ms.engage.Cache.ConfigurationCache.notesFilter = position
        val fragment = screen.currentFragment
        if (fragment.view != null) fragment.setListData()
    }
}
