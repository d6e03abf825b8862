package com.ms.engage.ui.learns

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * The course's average rating bar shows, it is not set by touch: a tap opens the reviews (as the
 * review count does), and the touch is always consumed.
 */
class RatingBarTouchListener(private val activity: CourseDetailsActivity) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP && activity.learnModel != null && activity.learnModel!!.reviewsCount > 0) {
            activity.binding.reviewCount.performClick()
        }
        return true
    }
}
