package com.ms.engage.ui

/** Which recipients field an autocomplete listener serves: the post's team (or people) or its CC teams. */
object AutoCompleteClickType {
    const val TEAM = 0
    const val CC_TEAM = 1
}
