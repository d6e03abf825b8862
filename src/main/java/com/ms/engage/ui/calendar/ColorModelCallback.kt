package com.ms.engage.ui.calendar

import android.content.Context
import com.ms.engage.Engage
import com.ms.engage.utils.KUtility

/**
 * The calendar's callbacks handed to its shared ColorModel, by kind: 19 (flag, id) shows a user's
 * profile (the given user when flag is true, else the signed-in one); 20 (eventID, eventTitle,
 * reminderID, reminderTitle) opens the set-a-reminder screen; 24 and 25 (id) open an employee's
 * page, which the calendar has none of, so they do nothing.
 */
class ColorModelCallback(private val kind: Int) : (Any?) -> Unit, (Any?, Any?) -> Unit, (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(id: Any?) {
        // Kinds 24 and 25: nothing to open from the calendar.
    }

    override fun invoke(flag: Any?, id: Any?) {
        if (kind == 19) {
            val context = AddEditCalendarActivity.instance.get() as Context? ?: return
            KUtility.showUserProfile(if (flag as Boolean) id as String else Engage.felixId, context)
        }
    }

    override fun invoke(eventID: Any?, eventTitle: Any?, reminderID: Any?, reminderTitle: Any?) {
        if (kind == 20) ReminderIntentLauncher(0).invoke(eventID, eventTitle, reminderID, reminderTitle)
    }
}
