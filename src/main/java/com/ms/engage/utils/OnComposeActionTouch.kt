package com.ms.engage.utils

// A screen with a compose button whose action list has a "More" entry that opens the rest; the
// screen may hide and show its compose button (nothing by default).
interface OnComposeActionTouch {
    fun onMoreClick()

    fun hideComposeBtn() {
    }

    fun showComposeBtn() {
    }
}
