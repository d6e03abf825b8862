package listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that takes every touch so the view cannot be changed by the user: a read-only
 * rating bar (kind 1), a message field without a key listener (kind 4). Kind 7 keeps the touches
 * of a rich editor inside a scrolling form to the editor, so it scrolls its own content. Kind 2
 * blocks the compose screen while its animation runs; kind 3, set when it ends, lets touches through.
 */
class TouchConsumeListener(@JvmField val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind == 3) {
            return false
        }
        if (kind == 7) {
            v.parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
            return false
        }
        return true
    }
}
