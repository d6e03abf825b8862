/*
 * Signs Bob in through the app's own launch and login screens against a StandInServerProcess
 * shared by the class, and opens the calendar from home as its menu entry does. until runs the
 * main looper while request threads answer, and started and open follow each started activity in
 * turn. Compose content is read through nodes, which walks every ViewRootForTest's unmerged
 * semantics tree. Tests find a row by its text, climb to the nearest ancestor with an OnClick
 * action and invoke it, then pick header options by their string resource ids from the more
 * popup's list.
 */
package com.ms.engage.ui.calendar

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.LoginView
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.StandInServerProcess.Companion.seededTime
import org.junit.After
import org.junit.AfterClass
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Bob's calendar, opened as the menu opens it, against the stand-in server's events (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * A getter rather than a stored value, because Robolectric gives each test a fresh
     * Application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() = Utility.logOutPulse(app)

    /** Runs the main looper (requests answer on their own threads) until [found] gives something, or 20 seconds. */
    private fun <T> until(found: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            found()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Drains the started-activity queue until it runs out and takes the first intent with an
     * explicit component, skipping implicit ones. Every intent drained before it is dropped.
     */
    private fun started(): Intent = until { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null } }!!

    /**
     * Builds and sets up whichever activity class the intent names, and returns the resumed
     * instance.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Signs Bob in on the app's form (the domain's configuration comes with it) and opens the calendar as its menu entry does. */
    private fun calendar(): Activity {
        // The app is pointed at the local server's port before it launches.
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        // Each open consumes one started intent in order: the launcher starts the login form, the
        // sign-in leads through an intermediate screen to home, and home's Calendar entry starts
        // the calendar.
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val form = open(started()) as LoginView
        form.domainField.setText("acme")
        form.userNameField.setText("bob")
        form.passwordField.setText("bob-pass")
        form.signInButton.performClick()
        open(started())
        val home = open(started())
        Utility.callActivity(Utility.getBaseGridModelByName("Calendar"), home)
        return open(started())
    }

    /**
     * Depth-first list of a view and all its descendants, parent before children.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The Compose nodes in the given windows. */
    private fun nodes(windows: List<View>): List<SemanticsNode> {
        fun tree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }
        // The unmerged tree keeps each text on its own node instead of merging it into a clickable
        // parent.
        return windows.flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Joins the node's text parts into one string, and gives null for a node with no text.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("")

    /** The texts the screen's Compose content shows. */
    private fun shown(screen: Activity): List<String> = nodes(listOf(screen.window.decorView)).mapNotNull { text(it) }

    @Test
    fun theCalendarListsBobsEventsRemindersAndHolidays() {
        val screen = calendar()
        assertEquals("calendar", screen.intent.getStringExtra("screenType"))
        // Each assertion message is the list of texts shown at that moment, to help diagnose a
        // failure.
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Store meeting" in it } } != null)
        assertTrue(shown(screen).toString(), "Christmas Day" in shown(screen))
        // Its times in the user's format and zone, not the reply's ISO times.
        val day = seededTime("2026-12-15").format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        assertTrue(shown(screen).toString(), "$day 08:30 AM - 09:00 AM" in shown(screen))
    }

    @Test
    fun anEventPlannedFromTheCalendarShowsInItsList() {
        val screen = calendar()
        until { shown(screen).takeIf { "Store meeting" in it } }
        // The compose options' Plan an event, as BaseActivity's dialog hands it on.
        val options = androidx.appcompat.app.AlertDialog.Builder(screen).setItems(arrayOf(screen.getString(com.ms.engage.R.string.str_plan_an_event)), null).create()
        options.show()
        (screen as CalendarActivity).onClick(options, 0)
        val form = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddEditCalendarActivity::class.java.name, form.intent.component!!.className)
        // Saved on the server as the form's Save does; the form then closes (closeAddEditScreen).
        kotlinx.coroutines.runBlocking {
            // The event is created directly through CalendarRepo with a fresh session for Bob, on
            // the seeded December 16 from 12:00 to 13:00 UTC.
            com.ms.masharemodule.CalendarRepo(server.signIn("bob", "bob-pass")).createEvent("createevent", "", com.ms.masharemodule.model.CreateEditEventModel(
                com.ms.masharemodule.model.CreateEditEventDetails("Team lunch", "${seeded("2026-12-16")}T12:00:00Z", "${seeded("2026-12-16")}T13:00:00Z")))
        }
        // The form is built from the requested intent. CalendarCallback closes it and sets its
        // result, which is then delivered back to the calendar, after which the new event must be
        // listed.
        val closed = Robolectric.buildActivity(AddEditCalendarActivity::class.java, form.intent).setup().get()
        CalendarCallback(closed, 0).invoke("")
        shadowOf(screen).receiveResult(form.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent)
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Team lunch" in it } } != null)
    }

    @Test
    fun aTappedEventShowsItsDetailsOverTheList() {
        // The provider the manifest declares and the system starts: the details' texts read through it.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        val screen = calendar()
        var row = until { nodes(listOf(screen.window.decorView)).firstOrNull { text(it) == "Store meeting" } }
        // Climbs from the text node to the nearest ancestor with a click action, since the text
        // node itself may have none.
        while (row!!.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        row!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The event's agenda, which only its details show.
        assertTrue(shown(screen).toString(), until { shown(screen).takeIf { "Holiday rota" in it } } != null)
    }

    @Test
    fun theHeaderOffersTheRsvpOfTheEventShownOverTheList() {
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        val screen = calendar()
        var row = until { nodes(listOf(screen.window.decorView)).firstOrNull { text(it) == "Store meeting" } }
        while (row!!.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        row!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The details' options (updateMoreMenuFlagsForEventDetails) in the header's more button.
        val more = until { views(screen.window.decorView).firstOrNull { it.id == com.ms.engage.R.id.image_action_btn && it.tag == com.ms.engage.R.drawable.more_action } }!!
        more.performClick()
        // The popup is a static field on CalendarActivity, and its list items are string resource
        // ids.
        val options = CalendarActivity.moreOptionPopup!!.contentView.findViewById<android.widget.ListView>(com.ms.engage.R.id.more_option_list)
        assertTrue((0 until options.count).any { options.getItemAtPosition(it) == com.ms.engage.R.string.str_rsvp_now })
    }

    @Test
    fun theDomainsEventKindsAndStreamingServicesAreReadIntoTheCache() {
        calendar()
        // As the start asks for them when the domain has the calendar (BaseActivity).
        RequestUtility.sendCustomEventSettingsRequest(null, false)
        RequestUtility.sendStreamingProviderListRequest(null, false)
        assertTrue(until { Cache.customEventSettings.takeIf { settings -> settings.any { it.name == "Meeting" } } } != null)
        assertTrue(until { Cache.streamingProviderList.takeIf { providers -> providers.any { it.name == "Zoom" } } } != null)
    }

    /** The header's option [option] of the details shown over the list after tapping [title]. */
    private fun chooseOption(screen: Activity, title: String, option: Int) {
        var row = until { nodes(listOf(screen.window.decorView)).firstOrNull { text(it) == title } }
        while (row!!.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        row!!.config[SemanticsActions.OnClick].action!!.invoke()
        until { views(screen.window.decorView).firstOrNull { it.id == com.ms.engage.R.id.image_action_btn && it.tag == com.ms.engage.R.drawable.more_action } }!!.performClick()
        val options = CalendarActivity.moreOptionPopup!!.contentView.findViewById<android.widget.ListView>(com.ms.engage.R.id.more_option_list)
        // first throws if the option is not offered, and performItemClick is given the adapter's
        // own view for that position.
        val at = (0 until options.count).first { options.getItemAtPosition(it) == option }
        options.performItemClick(options.adapter.getView(at, null, options), at, at.toLong())
    }

    @Test
    fun theOrganizersEditOpensTheFormOfTheEventShownOverTheList() {
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        // Alice is signed in directly, and the configuration is fetched by hand instead of through
        // the login form.
        server.signInApp(app, "alice", "alice-pass")
        var configured = false
        // The callback raises the flag and returns the response. The poll below waits while takeIf
        // still gives null for false.
        RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        until { configured.takeIf { it } }
        // As the menu opens it (Utility's module table: Calendar, screenType calendar).
        val screen = open(Intent(app, CalendarActivity::class.java).putExtra("screenType", "calendar"))
        chooseOption(screen, "Store meeting", com.ms.engage.R.string.str_edit_event_details)
        // Skips any other started intents until the add/edit form appears. eventID must be the id
        // of the seeded Store meeting.
        val form = until { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == AddEditCalendarActivity::class.java.name } }!!
        assertEquals("9001", form.getStringExtra("eventID"))
    }

    @Test
    fun anOfficesHolidaysOpenFromItsDetails() {
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        calendar()
        // As the Locations screen opens a location (LocationScreen).
        val details = open(Intent(app, com.ms.engage.ui.company.location.LocationDetailsScreen::class.java)
            .putExtra("locationID", "301").putExtra("name", "Head Office")) as com.ms.engage.ui.company.location.LocationDetailsScreen
        // The header's more button comes with the details, once their reply reaches the screen (handleUI).
        until { Cache.officeLocationMaster["301"]?.takeIf { it.holidaysAvailable }?.let { views(details.window.decorView).firstOrNull { it.id == com.ms.engage.R.id.image_action_btn && it.tag == com.ms.engage.R.drawable.more_action } } }!!.performClick()
        val options = details.morePopup!!.contentView.findViewById<android.widget.ListView>(com.ms.engage.R.id.more_option_list)
        val at = (0 until options.count).first { options.getItemAtPosition(it) == com.ms.engage.R.string.str_view_holidays }
        // Clicked with a null view, only the position and id are passed on.
        options.performItemClick(null, at, at.toLong())
        val holidays = open(until { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CalendarActivity::class.java.name } }!!)
        assertTrue(shown(holidays).toString(), until { shown(holidays).takeIf { "Christmas Day" in it && "New Year's Day" in it } } != null)
    }

    @Test
    fun theTeamPickerOpensWithTheTeamsTheEventFormHolds() {
        val screen = calendar() as CalendarActivity
        // As the event form's invite-a-team asks for it (TeamInviteSelectionHandler): its two teams, the event kind's id.
        CalendarActivityCallback(screen, 0).invoke("9,11", "1", "", "Store Team#::#Safety Group")
        val picker = until { screen.supportFragmentManager.findFragmentByTag("SelectProjectDialog") }!!
        // The view model is scoped to the picker fragment, so it holds the selection this picker
        // opened with.
        val picked = until { androidx.lifecycle.ViewModelProvider(picker)[com.ms.engage.ui.picker.viewmodel.SelectProjectViewModel::class.java].selectedProject.map { it.id }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("9", "11"), picked)
    }

    @Test
    fun theEventFormsColleaguePickerOpensWithItsColleaguesAmongItsTeamsMembers() {
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.ms.engage.resources.AndroidContextProvider")
        calendar()
        val form = open(Intent(app, AddEditCalendarActivity::class.java).putExtra("screenType", "createevent")) as AddEditCalendarActivity
        // As the form's invite-specific-team-members asks for it (TeamInviteSelectionHandler): its colleagues, its team.
        ColleaguePickerCallback(0).invoke("[101, 103]", "9", "Store Team", "")
        val picker = until { form.supportFragmentManager.findFragmentByTag("SelectPeopleDialog") as? com.ms.engage.ui.picker.SelectPeopleDialog }!!
        assertEquals("9", picker.projectID)
        val picked = until { androidx.lifecycle.ViewModelProvider(picker)[com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel::class.java].selectedUser.map { it.id }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("101", "103"), picked)
    }
}
