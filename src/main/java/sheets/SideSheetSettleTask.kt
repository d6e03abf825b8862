package sheets

import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * Moves the side sheet of [owner] to [targetState] once its drag helper stops settling: each frame
 * the posted task checks again (app.dispatch.DispatchRunnable kind 9).
 */
class SideSheetSettleTask(@JvmField val owner: SideSheetBehavior<*>, private val sheet: View) {
    @JvmField
    var targetState = 0

    @JvmField
    var settlingPosted = false

    private val task = app.dispatch.DispatchRunnable(this, 9)

    fun scheduleSettling(state: Int) {
        targetState = state
        if (!settlingPosted) {
            ViewCompat.postOnAnimation(sheet, task)
            settlingPosted = true
        }
    }
}
