package com.ms.engage.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import com.ms.engage.ui.schedule.CalendarScreenContent
import com.ms.engage.utils.Utility
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.ui.calendar.ShowSetReminderScreen
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

/**
 * The Compose content of the calendar screens, handed to composableLambdaInstance: the calendar
 * (CalendarActivity: the server version and the teams whose calendars are enabled), or the add/edit
 * event screen (AddEditCalendarActivity, kind 1).
 */
class CalendarComposeContent private constructor(
    private val content: @Composable () -> Unit
) : (Composer, Int) -> Unit {

    constructor(
        activity: CalendarActivity,
        currentVersion: String?,
        calendarEnabledProjects: ArrayList<String>,
        calendarRepo: CalendarRepo
    ) : this({ FieldClickListener(activity, currentVersion, calendarEnabledProjects, calendarRepo)() })

    constructor(repo: CalendarRepo, activity: AddEditCalendarActivity, kind: Int) : this({
        // Kind 1: the add/edit event screen with the activity's colour model and the activity as
        // its bridge to the app.
        if (kind == 1) CalendarScreenContent(repo, activity.colorModel, activity, null).content()
    })

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}

/**
 * The reminder screen's Compose content (AddEditReminderActivity): setting a reminder or editing
 * the one the colour model names.
 */
@Composable
fun CalendarComposeContent(
    colorModel: ColorModel,
    nativeMethodHandler: NativeMethodHandler,
    isFromReminderActivity: Boolean,
    calendarRepo: CalendarRepo
) {
    val context = LocalContext.current
    ShowSetReminderScreen(calendarRepo, colorModel, Utility.isNetworkAvailable(context).toString(), nativeMethodHandler)
}
