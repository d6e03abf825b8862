/*
 * Opens the reminder screen for an event or shows colleague selection, depending on actionType.
 * For type 0 the four strings are the event id, event title, reminder id and reminder title, sent
 * in an intent for AddEditReminderActivity through mPlanEventLauncher; any other type calls
 * showColleagueSelectionDialog with four empty strings.
 */
package com.ms.engage.ui.calendar

import android.content.Intent
import com.ms.engage.ui.calendar.CalendarUtils.getActivityOrThrow
import com.ms.engage.utils.Utility

class ReminderLaunchHandler(
    private val activity: CalendarActivity,
    private val actionType: Int,
) : (String, String, String, String) -> Unit {

    override fun invoke(p1: String, p2: String, p3: String, p4: String) {
        when (actionType) {
            0 -> {
                val intent = Intent(activity.instance.get(), AddEditReminderActivity::class.java)
                intent.putExtra("eventID", p1)
                intent.putExtra("eventTitle", p2)
                // The network state is sent as the text "true" or "false", not as a boolean extra.
                intent.putExtra("isNetworkAvailable", Utility.isNetworkAvailable(activity).toString())

                // An empty reminder id selects the "setreminder" screen and leaves out both
                // reminder extras.
                if (p3.isEmpty()) {
                    intent.putExtra("screenType", "setreminder")
                } else {
                    intent.putExtra("reminderID", p3)
                    intent.putExtra("reminderTitle", p4)
                    intent.putExtra("screenType", "reminderedit")
                }
                activity.getActivityOrThrow().isActivityPerformed = true
                activity.mPlanEventLauncher.launch(intent)
            }

            else -> {
                activity.showColleagueSelectionDialog("", "", "", "")
            }
        }
    }

}
