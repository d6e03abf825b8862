package com.ms.engage.ui.feed.recognition

import androidx.recyclerview.widget.RecyclerView

/**
 * The scroll listener the recognition list adds for marking feeds read as they scroll by; feeds
 * are marked read from their own menu (handleMarkAsReadRequest does nothing on scroll), so it
 * takes no action of its own.
 */
class MarkAsReadScrollListener : RecyclerView.OnScrollListener()
