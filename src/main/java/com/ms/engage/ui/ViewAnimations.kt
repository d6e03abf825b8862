package com.ms.engage.ui

import android.view.View
import com.ms.engage.model.startViewAnimation as animateView
import com.ms.engage.model.startViewAnimationAndGetId as animateViewAndGetId

/** The press animation of a compose button, in the extension form the list screens call it. */
fun View.startViewAnimation(nextFloat: Float, prevFloat: Float?) = animateView(nextFloat, prevFloat, this)

/** The release animation of a compose button; gives the id of the view it ran on. */
fun View.startViewAnimationAndGetId(nextFloat: Float, prevFloat: Float?): Int = animateViewAndGetId(nextFloat, prevFloat, this)
