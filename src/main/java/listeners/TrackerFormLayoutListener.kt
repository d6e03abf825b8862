package listeners

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.ms.engage.ui.trackers.TrackerFormActivity

/**
 * Kind 4: layout changes of the tracker form. While the soft keyboard covers the lower part of
 * the screen the submit button is hidden, so it does not ride on top of the keyboard.
 */
class TrackerFormLayoutListener(@JvmField val activity: TrackerFormActivity, @JvmField val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val root = activity.binding.root
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        // More than a sixth of the screen hidden means the keyboard is up.
        val keyboardShown = screenHeight - visible.bottom > screenHeight / 6
        activity.binding.submitButton.visibility = if (keyboardShown) View.GONE else View.VISIBLE
    }
}
