package com.ms.engage.utils

import android.view.View
import com.ms.engage.model.startViewAnimation
import com.ms.engage.model.startViewAnimationAndGetId

// A screen with a compose button whose action list has a "More" entry that opens the rest; the
// screen may hide and show its compose button (nothing by default).
interface OnComposeActionTouch {
    fun onMoreClick()

    fun hideComposeBtn() {
    }

    fun showComposeBtn() {
    }

    // The compose button's touch fades it from prevFloat to nextFloat (CommonHelper's animation).
    fun View.startViewAnimation(nextFloat: Float, prevFloat: Float?) {
        startViewAnimation(nextFloat, prevFloat, this)
    }

    fun View.startViewAnimationAndGetId(nextFloat: Float, prevFloat: Float?): Int =
        startViewAnimationAndGetId(nextFloat, prevFloat, this)
}
