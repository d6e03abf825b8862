package com.ms.engage.ui.wikis

import android.view.View

/**
 * Taps of the wikis screen's header. Kinds 0 and 1: the search box (of all wikis, of a team's)
 * opens the header's search. Kind 2: the menu logo opens the team's menu drawer.
 */
class WikiViewClickListener(private val screen: WikiListView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0, 1 -> screen.headerBar.startSearchView()
            else -> screen.toggleDrawerLayoutNew()
        }
    }
}
