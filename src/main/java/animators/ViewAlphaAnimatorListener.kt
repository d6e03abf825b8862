package animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Kind 1: the end of the search bar's logo fade in and out. The logo goes, and the animation of
 * the bar's other parts (next) starts.
 */
class ViewAlphaAnimatorListener(
    @JvmField val kind: Int,
    @JvmField val view: View,
    @JvmField val next: Animator,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        next.start()
    }
}
