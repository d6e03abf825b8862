package com.ms.engage.ui.calendar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.picker.SelectPeopleDialog
import com.ms.engage.ui.picker.SelectProjectDialog
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps

// The calls of the calendar's colour model that its screens make into the app (CardTextContent for
// the calendar, AddEditCalendarActivity for the add/edit event screen); kind picks the call.

/** Opens a link (whitespace at either end trimmed) the way the app opens links. */
private fun openLink(activity: Activity?, link: Any?) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse((link as String).trim { it <= ' ' }))
    LinkifyWithMangoApps(activity, intent).handleLinkifyText()
}

/** The teams the form holds: ids as "4,9", names joined by "#::#" in the same order. */
internal fun formTeams(selectedIds: Any?, selectedNames: Any?): List<Project> {
    val names = (selectedNames as String).split("#::#")
    return (selectedIds as String).split(",").filter { it.isNotEmpty() }
        .mapIndexed { i, id -> MATeamsCache.getProject(id) ?: Project(id, names.getOrElse(i) { "" }) }
}

/** The colleagues the form holds: ids as a list prints them, "[3, 7]". */
internal fun formColleagues(selectedIds: Any?): List<EngageUser> =
    (selectedIds as String).trim('[', ']').split(",").map { it.trim() }.filter { it.isNotEmpty() }
        .map { id -> MAColleaguesCache.getColleague(id) ?: EngageUser(id, "") }

/** Kind 0 (closeAddEditScreen): shows the message the add/edit screen closed with and closes it. */
class CalendarColumnCallback(
    private val kind: Int,
    private val scope: ColumnScope,
    private val activity: CalendarActivity
) : (Any?) -> Unit {
    override fun invoke(message: Any?) {
        if (kind == 0) {
            if (!(message as String?).isNullOrEmpty()) activity.showToast(message!!)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}

/**
 * Kind 1 (showToastMessage) shows the message; kind 0 (showTeamSelectionDialog: selected ids, the
 * event kind's id, field, selected names) opens the team picker with the teams the form holds, its
 * pick coming back through CalendarActivity.setSelectedProjectList.
 */
class CalendarActivityCallback(
    private val activity: CalendarActivity,
    private val kind: Int
) : (Any?) -> Unit, (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(message: Any?) {
        if (kind == 1) activity.showToast(message as String)
    }

    override fun invoke(selectedIds: Any?, eventKindId: Any?, field: Any?, selectedNames: Any?) {
        if (kind == 0) {
            activity.getSelectedProjectList().clear()
            activity.getSelectedProjectList().addAll(formTeams(selectedIds, selectedNames))
            activity.markActivityAsPerformed()
            SelectProjectDialog().show(activity.supportFragmentManager, "SelectProjectDialog")
        }
    }
}

/** Kind 2 (handleLink): opens a link of an event from the screen in front. */
class CalendarStaticCallback(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(link: Any?) {
        if (kind == 2) openLink(BaseActivity.baseIntsance?.get(), link)
    }
}

/** Kind 3 (openURL): opens a meeting or event link from the screen in front. */
class CalendarColumnScopeCallback(
    private val scope: ColumnScope,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(url: Any?) {
        if (kind == 3) openLink(BaseActivity.baseIntsance?.get(), url)
    }
}

/** Kind 2 (hideStoreScheduleTab): the calendar has no store schedule tab, so nothing is hidden. */
class CalendarActionCallback(
    private val activity: CalendarActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(hide: Any?) {
        hide as Boolean
    }
}

/**
 * Kind 0 (openWebView) opens the page in the app's web view; kind 1 (showUserProfile: own id or
 * not, user id) shows the profile; kind 2 (openSetAReminderScreen: event id and title, reminder id
 * and title) opens the reminder screen.
 */
class CalendarActivityHandler(
    private val activity: CalendarActivity,
    private val kind: Int
) : (Any?) -> Unit, (Any?, Any?) -> Unit, (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(url: Any?) {
        if (kind == 0) {
            val intent = Intent(activity, BaseWebView::class.java)
            intent.putExtra("url", url as String)
            intent.putExtra("forceOpenURL", true)
            intent.putExtra("headertitle", Utility.getApplicationName(activity) ?: "")
            intent.putExtra("showHeaderBar", true)
            activity.markActivityAsPerformed()
            activity.startActivity(intent)
        }
    }

    override fun invoke(useGivenId: Any?, userId: Any?) {
        if (kind == 1) UserProfileAction(0, null, activity).invoke(useGivenId, userId)
    }

    override fun invoke(eventId: Any?, eventTitle: Any?, reminderId: Any?, reminderTitle: Any?) {
        if (kind == 2) {
            ReminderLaunchHandler(activity, 0)
                .invoke(eventId as String, eventTitle as String, reminderId as String, reminderTitle as String)
        }
    }
}

/** showColleagueSelectionDialog (selected ids, team id, team name, selected names). */
class CalendarActivityListener(private val activity: CalendarActivity) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(selectedIds: Any?, teamId: Any?, teamName: Any?, selectedNames: Any?) {
        activity.showColleagueSelectionDialog(
            selectedIds as String, teamId as String, teamName as String, selectedNames as String
        )
    }
}

/** The calendar screens' back (kind 0) and retry (other kinds) actions, as NetworkRetryAction does them. */
class InitialValuePoster(private val activity: CalendarActivity, private val kind: Int) : () -> Unit {
    override fun invoke() = NetworkRetryAction(activity, kind).invoke()
}

/** The add/edit event screen: kind 0 (closeAddEditScreen) shows the message and closes it, its opener reloading; kind 1 (hideStoreScheduleTab) hides nothing. */
class CalendarCallback(
    private val activity: AddEditCalendarActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        if (kind == 0) {
            if (!(arg as String?).isNullOrEmpty()) activity.showToast(arg!!)
            // The calendar that opened the form reloads its list (CalendarResultCallback reads REFRESHCALENDAR).
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("REFRESHCALENDAR", true))
            activity.finish()
        }
    }
}

/** The add/edit event screen: kind 0 (showToastMessage) shows the message, kind 1 (handleLink) opens the link. */
class ToastOrLinkCallback(
    private val activity: AddEditCalendarActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> activity.showToast(arg as String)
            else -> openLink(activity, arg)
        }
    }
}

/**
 * The add/edit event screen's colleague picker (showColleagueSelectionDialog: selected ids, team id
 * and name, selected names), kind 0: it opens with the colleagues the form holds, of the team's
 * members when a team is given; the pick comes back through setSelectedList. Kind 1
 * (showTeamSelectionDialog: selected ids, the event kind's id, field, selected names) opens the team
 * picker with the teams the form holds, the pick coming back through setSelectedProjectList.
 */
class ColleaguePickerCallback(private val kind: Int) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(selectedIds: Any?, teamId: Any?, teamName: Any?, selectedNames: Any?) {
        val activity = AddEditCalendarActivity.instance.get() ?: return
        if (kind == 1) {
            activity.clearSelectedProjectList()
            activity.getSelectedProjectList().addAll(formTeams(selectedIds, selectedNames))
            activity.isActivityPerformed = true
            SelectProjectDialog().show(activity.supportFragmentManager, "SelectProjectDialog")
            return
        }
        activity.getSelectedList().clear()
        activity.getSelectedList().addAll(formColleagues(selectedIds))
        val dialog = SelectPeopleDialog()
        dialog.arguments = Bundle().apply {
            putBoolean("removeGuestUser", true)
            putBoolean("removeSelfUser", true)
            putString("projectID", teamId as String)
        }
        activity.isActivityPerformed = true
        dialog.show(activity.supportFragmentManager, "SelectPeopleDialog")
    }
}
