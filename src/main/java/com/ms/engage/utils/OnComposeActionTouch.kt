package com.ms.engage.utils

// A screen with a compose button whose action list has a "More" entry that opens the rest.
interface OnComposeActionTouch {
    fun onMoreClick()
}
