/*
 * Acts as one of three callbacks for the schedule screen, chosen by kind. Kind 0 wraps the Toolbar
 * it receives in an MAToolBar, stores it in the activity's maToolBar and installs it as the
 * header. Kind 1 treats its argument as a Boolean compose state and toggles the compose button,
 * closePermissionFlag and the bottom navigation. Any other kind re-applies the stored toolbar, so
 * it only has an effect after kind 0 has run.
 */
package com.ms.engage.ui.schedule

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ms.engage.utils.Utility
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToolBar

class ScheduleCallbacks(

    @JvmField val activity: ScheduleActivity,
    @JvmField val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(it: Any?) {
        when (kind) {

            0 -> {

                activity.maToolBar = MAToolBar(activity.instance.get() as AppCompatActivity, it as Toolbar)
                activity.setHeaderBar(activity.maToolBar)

            }

            1 -> {

                // A true value hides the compose button and fades the bottom navigation to alpha 0
                // over 200 ms, with closePermissionFlag cleared.
                if (it as Boolean) {
                    activity.closePermissionFlag = false
                    activity.hideComposeBtn()
                    activity.binding.bottomNavigation.animate()
                        .translationY(0F)
                        .alpha(0.0f)
                        .setDuration(200)
                        .setListener(activity.BottomNavigationAnimationListener(activity))

                } else {
                    // Restricted users never get the compose button back, even when the state
                    // turns false.
                    if (Utility.isRestrictedUser()) {
                        activity.hideComposeBtn()
                        activity.closePermissionFlag = false
                    } else {
                        activity.closePermissionFlag = true
                        activity.showComposeBtn()
                    }
                    activity.binding.bottomNavigation.show()
                    activity.binding.bottomNavigation.alpha = 1f
                }

            }

            else -> {

                // The toolbar may not have been created yet
                val toolBar = try {
                    activity.maToolBar
                } catch (e: UninitializedPropertyAccessException) {
                    // The uninitialized-property error is turned into null here, so a toolbar that
                    // does not exist yet skips the header update instead of crashing.
                    null
                }
                if (toolBar != null)
                    activity.setHeaderBar(toolBar)

            }
        }
    }
}
