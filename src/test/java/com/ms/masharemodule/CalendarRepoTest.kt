package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.CreateEditEventDetails
import com.ms.masharemodule.model.CreateEditEventModel
import com.ms.masharemodule.model.SetEditReminderModel
import com.ms.masharemodule.model.SetEditReminderRequest
import com.ms.masharemodule.model.SetReminderRequestData
import com.ms.masharemodule.model.UserModel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The event and reminder jobs against the stand-in server: the calendar list, an event's life
// (create, change, replies, members, cancel), what an event can book, and reminders.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarRepoTest {
    companion object {
        private lateinit var server: StandInServerProcess
        // 2026-12-01T00:00:00Z in epoch seconds
        private const val DECEMBER = "1796083200"

        @BeforeClass @JvmStatic
        fun start() {
            server = StandInServerProcess()
        }

        @AfterClass @JvmStatic
        fun stop() = server.close()
    }

    @Before
    fun clearCache() = ShareCache.clear()

    private fun event(title: String, start: String, end: String) =
        CreateEditEventModel(CreateEditEventDetails(title, start, end, location = "Meeting Room A"))

    private suspend fun CalendarRepo.list(mode: String = "everything", resourceIds: String = "") =
        (getCalendarEventList(DECEMBER, "0", "2026-12-01", mode, "", "", if (resourceIds.isEmpty()) "" else "1", resourceIds, false)
            as CalendarListResult.Success).list

    @Test
    fun createsAnEventThatOthersAnswerAndTheOrganizerCancels() = runBlocking {
        val alice = CalendarRepo(server.signIn("alice", "alice-pass"))
        val bob = CalendarRepo(server.signIn("bob", "bob-pass"))
        val created = alice.createEvent("create", "", event("Inventory count", "2026-12-18T07:00:00Z", "2026-12-18T09:00:00Z"))!!
            .ms_response!!.event!!
        assertEquals(listOf("Store meeting", "Bring the keys", "Inventory count", "Christmas Day", "New Year's Day"),
            bob.list().map { it.title })

        assertEquals("NOT_ALLOWED", bob.editEvent("edit", created.id!!, event("Mine now", "2026-12-18T07:00:00Z", "2026-12-18T09:00:00Z"))!!
            .ms_errors!!.error!!.code)
        assertEquals("2026-12-18T10:00:00Z", alice.editEvent("edit", created.id!!,
            event("Inventory count", "2026-12-18T08:00:00Z", "2026-12-18T10:00:00Z"))!!.ms_response!!.event!!.end_datetime)

        assertEquals(listOf("102"), alice.getOnBehalfOfUserList(created.id!!, "bo").ms_response!!.map { it.id })
        assertNull(bob.sendRSVPNow(created.id!!, "102", "maybe", "if I can", listOf(), "")!!.ms_errors)
        assertEquals(listOf<String>(), alice.getOnBehalfOfUserList(created.id!!, "").ms_response!!.map { it.id })
        alice.sendRSVPNow(created.id!!, "101", "yes", "", listOf(UserModel("102", "Bob Baker")), "showRSVPOnBehalfOfButtonPopup")
        val members = bob.getEventAttendingUserList(created.id!!).ms_response!!
        assertEquals(listOf("Alice Archer" to "yes", "Bob Baker" to "yes"), members.map { it.name to it.rsvp })
        assertEquals(2, bob.getEventDetails(created.id!!).ms_response!!.event!!.attending_count)

        assertEquals("NOT_ALLOWED", bob.cancelEvent(created.id!!, "")!!.ms_errors!!.error!!.code)
        assertTrue(alice.cancelEvent(created.id!!, "Moved to January.")!!.ms_response!!.message!!.contains("Moved to January."))
        assertFalse(bob.list().any { it.title == "Inventory count" })
    }

    @Test
    fun keepsAPrivateEventFromOthersUntilTheyAreLetIn() = runBlocking {
        val bob = CalendarRepo(server.signIn("bob", "bob-pass"))
        assertFalse(bob.list().any { it.id == "9002" })
        assertEquals("NOT_FOUND", bob.getEventDetails("9002").ms_errors!!.error!!.code)
        assertNull(bob.sendJoinEventRequest("9002", "May I join?")!!.ms_errors)
        assertTrue(bob.getEventDetails("9002").ms_response!!.event!!.is_queued)
    }

    @Test
    fun listsWhatAnEventCanBookAndMakesAMeetingLink() = runBlocking {
        val repo = CalendarRepo(server.signIn("bob", "bob-pass"))
        assertEquals(listOf("Meeting Room A"), repo.getCompanyLocationResourcesList().ms_response!!.map { it.name })
        assertEquals(listOf("Projector"), repo.getOtherCategoryResourcesList().ms_response!!.map { it.name })
        assertEquals(2, repo.getResourceReservationList().ms_response!!.size)
        assertEquals(listOf("Store meeting"), repo.list(resourceIds = "301").map { it.title })
        assertEquals(listOf("Downtown stores"), repo.getLocationGroupList().ms_response!!.location_groups!!.map { it.name })
        assertEquals("Store Team", repo.getTeamDetails("9").ms_response!!.team!!.name)
        assertEquals("Christmas Day", repo.getLocationHolidayList("L1").ms_response!!.first().title)
        val zoom = repo.getMeetingLinkResponse("zoom")!!.ms_response!!
        assertEquals("zoom", zoom.meeting_type)
        assertTrue(zoom.value!!.startsWith("https://acme.standin.test"))
    }

    @Test
    fun setsChangesAndDeletesAReminder() = runBlocking {
        val repo = CalendarRepo(server.signIn("bob", "bob-pass"))
        fun reminder(note: String) = SetEditReminderModel(SetEditReminderRequest(SetReminderRequestData(
            remind_note = note, remind_date = "2026-12-19", remind_time = "10:30", duration = "1", timeunit = "hours")))
        val set = repo.setReminderEvent("", reminder("Order stock"))!!.ms_response!!.reminder!!.jsonObject
        assertEquals("Reminder set.", set["success_message"]!!.jsonPrimitive.content)
        val id = set["id"]!!.jsonPrimitive.content
        assertEquals("2026-12-19T11:30:00Z", repo.list("reminders").single { it.title == "Order stock" }.end)

        repo.setReminderEvent(id, reminder("Order more stock"))
        assertEquals("Order more stock", repo.getReminderDetails(id).ms_response!!.reminder!!.jsonObject["remind_note"]!!.jsonPrimitive.content)
        assertEquals("INVALID_REMINDER", repo.setReminderEvent(id, reminder(""))!!.ms_errors!!.error!!.code)

        assertNull(repo.deleteReminderRequest(id)!!.ms_errors)
        assertEquals("NOT_FOUND", repo.getReminderDetails(id).ms_errors!!.error!!.code)
    }

    @Test
    fun aRefusedSessionGivesAnErrorAndReachesTheHandler() = runBlocking {
        var told = 0
        val result = CalendarRepo(server.configuration("no-such-session") { told++ })
            .getCalendarEventList(DECEMBER, "0", "2026-12-01", "everything", "", "", "", "", true)
        assertEquals("401", (result as CalendarListResult.Error).error.code)
        assertEquals(1, told)
    }
}
