/*
 * Implements both a one-argument and a four-argument function type. The four-argument form casts
 * its arguments to event id, event title, reminder id and reminder title. For kind 0 or 1 it then
 * opens AddEditReminderActivity in setreminder mode for that event, started from the calendar or
 * the reminder activity's static instance. Other kinds return without acting.
 */
package com.ms.engage.ui.calendar

import android.content.Context
import android.content.Intent

internal class ReminderIntentLauncher(
    private val kind: Int
) : (Any?, Any?, Any?, Any?) -> Unit, (Any?) -> Unit {
    // The one-argument form (a link of the schedule's calendar) opens no reminder.
    override fun invoke(arg: Any?) {}

    /**
     * All four casts run before the kind check, so even kinds that do nothing throw on a null or
     * non-String argument.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {
        val eventID = arg1 as String
        val eventTitle = arg2 as String
        val reminderID = arg3 as String
        val reminderTitle = arg4 as String
        when (kind) {
            0 -> {
                val intent = Intent(AddEditCalendarActivity.instance.get() as Context?, AddEditReminderActivity::class.java)
                intent.putExtra("eventID", eventID)
                intent.putExtra("screenType", "setreminder")
                // isActivityPerformed is set before startActivity, and each !! requires the static
                // instance to be present.
                AddEditCalendarActivity.instance.get()!!.isActivityPerformed = true
                AddEditCalendarActivity.instance.get()!!.startActivity(intent)
                return Unit
            }
            1 -> {
                val intent = Intent(AddEditReminderActivity.instance.get() as Context?, AddEditReminderActivity::class.java)
                intent.putExtra("eventID", eventID)
                intent.putExtra("screenType", "setreminder")
                AddEditReminderActivity.instance.get()!!.isActivityPerformed = true
                AddEditReminderActivity.instance.get()!!.startActivity(intent)
                return Unit
            }
            2 -> return Unit
            else -> return Unit
        }
    }
}
