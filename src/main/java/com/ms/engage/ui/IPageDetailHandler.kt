package com.ms.engage.ui

import com.ms.engage.databinding.ReactionLayoutBinding

/**
 * A screen that hosts a page's content (PageDetailsFragment), such as PageDetailActivity: the
 * content reaches the host's reaction bar and asks it to show or hide its bars.
 */
interface IPageDetailHandler {
    /** The host's reaction bar (like, comment) under the page. */
    val bottomBinding: ReactionLayoutBinding

    /** Shows (true) or hides the host's bottom bar and header, as the page scrolls. */
    fun hideBottomBarAndHeaderBar(isShown: Boolean)

    /** Shows the host's bottom bar once the page is in. */
    fun updateBottomBar()

    /** Refreshes the header's actions for the page shown. */
    fun updateActionsForHeaderMenu()
}
