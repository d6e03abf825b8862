package com.ms.engage.ui.watsonline

import android.content.Intent
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.calendar.AddEditReminderActivity

/**
 * Calls of the schedule's calendar part that the screen carries out. Kind 0 (openSetAReminderScreen):
 * opens the reminder editor for (reminder id, reminder title, event id, event title). Kind 1
 * (openURL): opens the link in the app's web view.
 */
class ActivityCallbackAdapter(private val activity: CustomScheduleActivity, private val kind: Int) :
    (String) -> Unit, (String, String, String, String) -> Unit {

    override fun invoke(url: String) {
        if (url.isEmpty()) return
        activity.isActivityPerformed = true
        activity.startActivity(Intent(activity, BaseWebView::class.java).putExtra("url", url))
    }

    override fun invoke(reminderId: String, reminderTitle: String, eventId: String, eventTitle: String) {
        val intent = Intent(activity, AddEditReminderActivity::class.java)
        intent.putExtra("reminderID", reminderId)
        intent.putExtra("reminderTitle", reminderTitle)
        intent.putExtra("eventID", eventId)
        intent.putExtra("eventTitle", eventTitle)
        activity.isActivityPerformed = true
        activity.startActivity(intent)
    }
}
