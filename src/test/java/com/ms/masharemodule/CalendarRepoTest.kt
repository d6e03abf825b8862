/*
 * Exercises CalenderViewModel and the calendar's top-level request functions against a
 * StandInServerProcess shared by the class. Those functions are sendEvent, updateRsvp, the cancel
 * and join notes, submitReminderRequest and zoomEventLink. Each screen is a fresh view model
 * holding a CalendarRepo signed in as one user and a colorModel whose callbacks write the last
 * close message to closed and the last toast to toast. The request functions report through those
 * callbacks using the strings passed to them, so tests compare closed with the string they chose
 * for each outcome. List and detail loads are read by waiting on the view model's state flows.
 * Unlike the other tests, a bare Application runs here.
 */
package com.ms.masharemodule

import androidx.compose.runtime.mutableStateOf
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.CreateEditEventDetails
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.ui.calendar.cancelEventNoteSubmit
import com.ms.masharemodule.ui.calendar.joinEventNoteSubmit
import com.ms.masharemodule.ui.calendar.sendEvent
import com.ms.masharemodule.ui.calendar.submitReminderRequest
import com.ms.masharemodule.ui.calendar.updateRsvp
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarFetchRSVPOnBehalfOfUserListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarListState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.calendar.viewmodel.ReminderAddEditState
import com.ms.masharemodule.ui.calendar.viewmodel.colorModel
import com.ms.masharemodule.ui.calendar.zoomEventLink
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The event and reminder jobs through the calendar screens' view model and request functions and
// CalendarRepo against the stand-in server: an event's life (create, change, replies, members,
// cancel), a private event, a meeting link, reminders and a refused session.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarRepoTest {
    companion object {
        private lateinit var server: StandInServerProcess
        // The seed's 2026-12-01T00:00:00Z as the server serves it, in epoch milliseconds
        private val DECEMBER = seeded("2026-12-01").atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli().toString()

        @BeforeClass @JvmStatic
        fun start() {
            server = StandInServerProcess()
        }

        @AfterClass @JvmStatic
        fun stop() = server.close()
    }

    /**
     * Emptied before each test, so no list left by an earlier test is served from the cache.
     */
    @Before
    fun clearCache() = ShareCache.clear()

    /**
     * JUnit makes a new test instance per test, so closed and toast start empty in each; within a
     * test they keep the last value written.
     */
    private var closed = ""
    private var toast = ""

    /** A calendar screen of the user, open on eventID. */
    private fun screen(login: String, userId: String, screenType: String = "calendar", eventID: String = "") = CalenderViewModel().apply {
        // Each screen signs in anew, with the password built as login plus -pass.
        repo = CalendarRepo(server.signIn(login, "$login-pass"))
        // screenType and eventID tell the request functions which form is open: createevent,
        // editevent, eventdetails, setreminder or editreminder below.
        colorUtil = colorModel(screenType, eventID, userId, { closed = it }, { toast = it })
    }

    private fun list(viewModel: CalenderViewModel, filter: String = ""): List<Event> {
        // The filter is set before loading; filter "3" is used below to list reminders.
        viewModel.updateFilter(filter)
        viewModel.getList(viewModel.repo!!, DECEMBER, System.currentTimeMillis().toString(), "${seeded("2026-12-01")}", true)
        // Cast to ShowUI, so a failed load breaks the test with a cast error.
        return (awaitState({ viewModel.stateExpose.value }) { it !is CalendarListState.Progress } as CalendarListState.ShowUI).list
    }

    private fun details(viewModel: CalenderViewModel, eventID: String): CalendarListState {
        viewModel.getEventDetails(viewModel.repo!!, eventID, true)
        return awaitState({ viewModel.stateExpose.value }) { it !is CalendarListState.ProgressEventDetails }
    }

    private fun event(title: String, start: String, end: String) = CreateEditEventDetails(title, start, end, location = "Meeting Room A")

    private suspend fun answer(viewModel: CalenderViewModel, event: MSEventDetails, rsvp: String, action: String = ""): String {
        var answered = ""
        // The callback receives the label of the chosen reply from the Yes, No and Maybe passed
        // in; "M" gives "Maybe".
        updateRsvp(viewModel, event, rsvp, "", action, {}, "-", "Yes", "No", "Maybe", null, { answered = it }, "Failed")
        return answered
    }

    @Test
    fun createsAnEventThatOthersAnswerAndTheOrganizerCancels() = runBlocking {
        // The three strings are the created, changed and not-changed messages; closed receives the
        // one that applies.
        sendEvent(screen("alice", "101", "createevent"), event("Inventory count", "${seeded("2026-12-18")}T07:00:00Z", "${seeded("2026-12-18")}T09:00:00Z"),
            mutableStateOf(true), "Created", "Changed", "Not changed")
        assertEquals("Created", closed)
        val bob = screen("bob", "102")
        val listed = list(bob)
        // The holidays keep their dates while the events move by days, so their order varies with the day.
        assertEquals(setOf("Store meeting", "Bring the keys", "Inventory count", "Christmas Day", "New Year's Day"),
            listed.map { it.title }.toSet())
        // single fails if the title is missing or listed twice.
        val id = listed.single { it.title == "Inventory count" }.id

        // Bob, who is not the organizer, edits: a toast appears and closed still holds Created
        // from the step before.
        sendEvent(screen("bob", "102", "editevent", id), event("Mine now", "${seeded("2026-12-18")}T07:00:00Z", "${seeded("2026-12-18")}T09:00:00Z"),
            mutableStateOf(true), "Created", "Changed", "Not changed")
        assertTrue(toast, toast.isNotEmpty() && closed == "Created")
        // Alice moves the event an hour later, from 08:00 to 10:00 UTC.
        sendEvent(screen("alice", "101", "editevent", id), event("Inventory count", "${seeded("2026-12-18")}T08:00:00Z", "${seeded("2026-12-18")}T10:00:00Z"),
            mutableStateOf(true), "Created", "Changed", "Not changed")
        assertEquals("Changed", closed)

        val alice = screen("alice", "101", "eventdetails", id)
        // "bo" must find only 102, and "a D", mixed case with a space, only 104.
        alice.getOnBehalfUserList(alice.repo!!, id, "bo")
        assertEquals(listOf("102"), (awaitState({ alice.onBehalfOfUserListStateExpose.value }) { it !is CalendarFetchRSVPOnBehalfOfUserListState.Progress }
            as CalendarFetchRSVPOnBehalfOfUserListState.ShowUI).list.map { it.id })
        alice.getOnBehalfUserList(alice.repo!!, id, "a D")
        assertEquals(listOf("104"), (awaitState({ alice.onBehalfOfUserListStateExpose.value }) { it !is CalendarFetchRSVPOnBehalfOfUserListState.Progress }
            as CalendarFetchRSVPOnBehalfOfUserListState.ShowUI).list.map { it.id })
        val bobsEvent = (details(bob, id) as CalendarListState.ShowEventDetailsUI).data
        assertEquals("${seeded("2026-12-18")}T10:00:00Z", bobsEvent.end_datetime)
        assertEquals("Maybe", answer(bob, bobsEvent, "M"))
        // The selected tags name the user alice answers for; the action string takes the on-behalf
        // path.
        alice.selectedTags = mutableListOf(UserModel("102", "Bob Baker"))
        val alicesEvent = (details(alice, id) as CalendarListState.ShowEventDetailsUI).data
        assertEquals("Yes", answer(alice, alicesEvent, "Y", "showRSVPOnBehalfOfButtonPopup"))
        val shown = details(bob, id) as CalendarListState.ShowEventDetailsUI
        // Alice's Yes on bob's behalf replaced his Maybe, so both now attend.
        assertEquals(listOf("Alice Archer" to "Y", "Bob Baker" to "Y"), shown.attendingUserList!!.map { it.name to it.rsvp })
        assertEquals(2, shown.data.attending_count)

        var left = false
        // Bob is not the organizer: his cancel is refused and the leave callback does not run.
        cancelEventNoteSubmit(bob, bobsEvent, "", {}, null, { left = true }, "Failed")
        assertFalse(left)
        cancelEventNoteSubmit(alice, alicesEvent, "Moved to January.", {}, null, { left = true }, "Failed")
        assertTrue(left)
        // The cancelled event no longer lists.
        assertFalse(list(bob).any { it.title == "Inventory count" })
    }

    @Test
    fun keepsAPrivateEventFromOthersUntilTheyAskToJoin() = runBlocking {
        // 9002 is a private event that bob neither lists nor can open.
        val bob = screen("bob", "102", "eventdetails", "9002")
        assertFalse(list(bob).any { it.id == "9002" })
        assertTrue(details(bob, "9002") is CalendarListState.FailedEventDetails)
        // Asking to join queues bob and reloads the details, now shown with is_queued set.
        joinEventNoteSubmit(bob, MSEventDetails(id = "9002"), "May I join?", {}, null, {}, "Failed")
        assertTrue((awaitState({ bob.stateExpose.value }) { it is CalendarListState.ShowEventDetailsUI }
            as CalendarListState.ShowEventDetailsUI).data.is_queued)
    }

    @Test
    fun makesAZoomLinkForAnOnlineEvent() = runBlocking {
        val link = mutableStateOf("")
        val joinMessage = mutableStateOf(false)
        // The mutable states stand for the form's fields; the call fills link and sets
        // joinMessage.
        zoomEventLink(screen("bob", "102", "createevent"), mutableStateOf(null), joinMessage, mutableStateOf(true),
            mutableStateOf(false), link, mutableStateOf(null))
        // The link must sit on the signed-in server's host.
        assertTrue(link.value, link.value.startsWith("https://acme.standin.test"))
        assertTrue(joinMessage.value)
    }

    @Test
    fun setsChangesAndDeletesAReminder() = runBlocking {
        // With an empty reminderID the form reports Created, and with an existing id Updated.
        suspend fun submit(viewModel: CalenderViewModel, note: String, reminderID: String) = submitReminderRequest(
            viewModel, "", "", note, "", "${seeded("2026-12-19")}", "10:30", "", false, "", "", "", "", "", listOf(), "", "1", "hours",
            mutableStateOf(true), reminderID, "Updated", "Created")
        submit(screen("bob", "102", "setreminder"), "Order stock", "")
        assertEquals("Created", closed)
        val bob = screen("bob", "102")
        val listed = list(bob, "3").single { it.title == "Order stock" }
        // A 10:30 UTC reminder with the count 1 and the unit hours ends an hour later, at 11:30.
        assertEquals("${seeded("2026-12-19")}T11:30:00Z", listed.end)
        // Set from an event's options ("5 Minutes Before"): the event's start less 5 minutes, not the form's day and time.
        submitReminderRequest(screen("bob", "102", "setreminder"), "9001", "event", "Store meeting soon", "relative", "${seeded("2026-12-12")}", "10:30",
            "", false, "1", "day", "", "", "", listOf(), "", "5", "minute", mutableStateOf(true), "", "Updated", "Created")
        // Cleared so the next list comes from the server and includes the new reminder.
        ShareCache.calendarCachedList.clear()
        // Five minutes before 9001's 08:30 start gives 08:25.
        assertEquals("${StandInServerProcess.seededTime("2026-12-15")}T08:25:00Z", list(bob, "3").single { it.title == "Store meeting soon" }.start)

        val form = screen("bob", "102", "editreminder")
        submit(form, "Order more stock", listed.id)
        assertEquals("Updated", closed)
        form.getReminderDetails(form.repo!!, listed.id, true)
        assertEquals("Order more stock", (awaitState({ form.setEditReminderStateExpose.value }) { it !is ReminderAddEditState.Progress }
            as ReminderAddEditState.ShowUI).reminderObj!!.title)
        // An empty note is refused, and the refusal shows as a toast.
        submit(form, "", listed.id)
        assertTrue(toast.isNotEmpty())

        // Deleted by reminder_id, after which the details load must fail.
        form.deleteEvent(MSEventDetails(reminder_id = listed.id))
        form.getReminderDetails(form.repo!!, listed.id, true)
        assertTrue(awaitState({ form.setEditReminderStateExpose.value }) { it !is ReminderAddEditState.Progress }
            is ReminderAddEditState.Failed)
    }

    @Test
    fun theCalendarIsListedFromToday() = runBlocking {
        // Twenty days before TODAY, on the seed's clock.
        val past = "${StandInServerProcess.TODAY.minusDays(20)}"
        sendEvent(screen("bob", "102", "createevent"), event("Last month's count", "${past}T07:00:00Z", "${past}T09:00:00Z"),
            mutableStateOf(true), "Created", "Changed", "Not changed")
        assertEquals("Created", closed)
        // getCalendar is called on the repo with no range, and lists only from today on: the
        // seeded Store meeting shows, the past count does not.
        val titles = (CalendarRepo(server.signIn("bob", "bob-pass")).getCalendar() as CalendarListResult.Success).list.map { it.title }
        assertTrue(titles.toString(), "Store meeting" in titles && "Last month's count" !in titles)
    }

    @Test
    fun aRefusedSessionEndsTheReminderFormsProgressWithAMessage() = runBlocking {
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "org.robolectric.default.resources.AndroidContextProvider")
        val form = CalenderViewModel().apply {
            // configuration gives a repo setup holding the given session id, which the server
            // refuses.
            repo = CalendarRepo(server.configuration("no-such-session"))
            colorUtil = colorModel("setreminder", "", "102", { closed = it }, { toast = it })
        }
        val progress = mutableStateOf(true)
        submitReminderRequest(form, "", "", "Order stock", "", "${seeded("2026-12-19")}", "10:30", "", false, "", "", "", "", "", listOf(), "",
            "1", "hours", progress, "", "Updated", "Created")
        // A refused request still ends the form's progress.
        assertFalse(progress.value)
        assertTrue(toast.isNotEmpty())
    }

    @Test
    fun aRefusedSessionFailsTheListAndReachesTheHandler() {
        var told = 0
        val viewModel = CalenderViewModel()
        // The lambda is the error handler; the one refused list request runs it once.
        viewModel.repo = CalendarRepo(server.configuration("no-such-session") { told++ })
        viewModel.colorUtil = colorModel("calendar")
        viewModel.getList(viewModel.repo!!, DECEMBER, System.currentTimeMillis().toString(), "${seeded("2026-12-01")}", true)
        assertTrue(awaitState({ viewModel.stateExpose.value }) { it !is CalendarListState.Progress } is CalendarListState.Failed)
        assertEquals(1, told)
    }
}
