package com.ms.engage.ui.feed.holder

import com.ms.engage.utils.KUtility

/** The app shows its dark theme: the feed texts' colours are turned for it. */
fun BaseFeedHolder.isDarkModeON(): Boolean = KUtility.isDarkModeOn(context)
