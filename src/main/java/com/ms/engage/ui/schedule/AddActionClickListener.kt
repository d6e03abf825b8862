/*
 * Handles a tap on an add action by opening a creation screen chosen from the activity's selected
 * tab source. Before each launch it sets the activity's isActivityPerformed flag to true, then
 * starts the screen through one of the activity's result launchers.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import android.content.Intent
import android.view.View

class AddActionClickListener(private val activity: ScheduleActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 handles two tabs: my_attendance opens attendance creation, availability opens
            // availability creation, and any other source does nothing.
            0 -> {
                if (activity.selectedTabSource == "my_attendance") {
                    val intent = Intent(activity.instance.get() as Context, CreateAttendanceActivity::class.java)
                    activity.isActivityPerformed = true
                    activity.attendanceLauncher.launch(intent)
                } else if (activity.selectedTabSource == "availability") {
                    val intent = Intent(activity.instance.get() as Context, AddMyAvailabilityActivity::class.java)
                    activity.isActivityPerformed = true
                    activity.availabilityLauncher.launch(intent)
                }
            }
            else -> {
                // Any kind other than 0 only reacts on the my_attendance tab; on the availability
                // tab the tap does nothing.
                if (activity.selectedTabSource == "my_attendance") {
                    val intent = Intent(activity.instance.get() as Context, CreateAttendanceActivity::class.java)
                    activity.isActivityPerformed = true
                    activity.attendanceLauncher.launch(intent)
                }
            }
        }
    }
}
