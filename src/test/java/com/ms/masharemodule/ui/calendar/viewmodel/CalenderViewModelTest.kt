/*
 * Tests CalenderViewModel with a CalendarRepo signed in to a server process that runs once for the
 * class: listing an event created through the repo, an event's details or their absence, the
 * add-event lists, an office's holidays, and a tap on an event card while offline. colorModel
 * builds the ColorModel that the screens receive, and only the screen type, event id, user id,
 * close callback and toast callback can be set. ShareCache is cleared before each test, so flags
 * such as resourceCachedListLoaded start unset.
 */
package com.ms.masharemodule.ui.calendar.viewmodel

import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.StandInServerProcess.Companion.seededTime
import com.ms.masharemodule.awaitState
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.CreateEditEventDetails
import com.ms.masharemodule.model.CreateEditEventModel
import com.ms.masharemodule.ui.common.ColorModel
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// What the app hands the screens, as the add/edit and reminder screens pass it: the open event, the
// signed-in user, and where the form's close and the toasts go.
internal fun colorModel(screenType: String, eventID: String = "", userId: String = "101",
                        closed: (String) -> Unit = {}, toast: (String) -> Unit = {}) = ColorModel(
    "", "", "", eventID, "", "", "", "", "", screenType, "MM/dd/yyyy", "hh:mm a", "UTC", true, true, false,
    "000000", "000000", "000000", "000000", "solid", false, "[]", true, "FFFFFF", "FFFFFF", "555555", "000000",
    "0", false, false, false, false, "1.0", false, "0", "", "", emptyList(), emptyList(), false, "0057B8", "003C80",
    "0057B8", "777777", "0057B8", userId, "en-US", "", null, true, false, emptyList<String>(), "UTC", "0", "Event",
    closed, toast, {}, {}, {}, {}, { _, _, _, _ -> }, { _, _, _, _ -> }, { _, _ -> }, { _, _, _, _ -> }, {}, "android", null
)

// The calendar screens' jobs through CalenderViewModel and CalendarRepo against the stand-in
// server: the list, an event's details, the add/edit event lists and an office's holidays.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalenderViewModelTest {
    // The server is shared by every test, so events created by one test stay on it for the later
    // ones.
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

    // Cleared so that lists and flags cached by one test do not answer the next test's loads.
    @Before
    fun clearCache() = ShareCache.clear()


    @Test
    fun listsAnEventOnceItIsCreated() {
        val repo = CalendarRepo(server.signIn("alice", "alice-pass"))
        // The create call runs in runBlocking so the event exists on the server before the view
        // model lists the month.
        runBlocking {
            repo.createEvent("create", "", CreateEditEventModel(
                CreateEditEventDetails("Stock take", "${seeded("2026-12-18")}T07:00:00Z", "${seeded("2026-12-19")}T09:00:00Z", location = "Meeting Room A")))
        }
        val viewModel = CalenderViewModel()
        viewModel.repo = repo
        viewModel.colorUtil = colorModel("calendar")
        // The arguments are the seeded month start in milliseconds, the current time in
        // milliseconds, the seeded first day as an ISO day, and true.
        viewModel.getList(repo, DECEMBER, System.currentTimeMillis().toString(), "${seeded("2026-12-01")}", true)
        val state = awaitState({ viewModel.stateExpose.value }) { it !is CalendarListState.Progress }
        // a two-day event is listed once a day
        assertEquals(2, (state as CalendarListState.ShowUI).list.count { it.title == "Stock take" })
        // firstEventDate moves by days (seededTime), not by whole weeks, because the server shifts
        // event times by the days since the seed day.
        assertEquals(seededTime("2026-12-15").toString(), viewModel.firstEventDate)
    }

    @Test
    fun showsAnEventWithItsTeamAndAttendeesOrTellsItIsMissing() {
        val repo = CalendarRepo(server.signIn("bob", "bob-pass"))
        val viewModel = CalenderViewModel()
        viewModel.getEventDetails(repo, "9001", true)
        val state = awaitState({ viewModel.stateExpose.value }) { it !is CalendarListState.ProgressEventDetails }
        state as CalendarListState.ShowEventDetailsUI
        assertEquals("Store meeting", state.data.title)
        assertEquals("9", state.teamData!!.id)
        assertTrue(state.attendingUserList!!.isNotEmpty())

        viewModel.getEventDetails(repo, "9999", true)
        // An id the seed does not hold ends in FailedEventDetails instead of ShowEventDetailsUI.
        assertTrue(awaitState({ viewModel.stateExpose.value }) { it !is CalendarListState.ProgressEventDetails }
            is CalendarListState.FailedEventDetails)
    }

    @Test
    fun givesTheAddEventScreenItsRoomsResourcesAndLocationGroups() {
        val repo = CalendarRepo(server.signIn("alice", "alice-pass"))
        val viewModel = CalenderViewModel()
        viewModel.getCompanyLocationResourcesList(repo, colorModel("createevent"))
        val state = awaitState({ viewModel.addEditEventStateExpose.value }) { it !is CalendarAddEditEventState.Progress }
        state as CalendarAddEditEventState.ShowUI
        assertEquals(listOf("Meeting Room A"), state.companyLocationResourcesList.map { it.name })
        assertEquals(2, state.resourcesReservationList.size)
        assertEquals(listOf("Downtown stores"), state.locationGroupList.map { it.name })
        // The load also marks the resource list as cached in ShareCache.
        assertTrue(ShareCache.resourceCachedListLoaded)
    }

    @Test
    fun listsAnOfficesUpcomingHolidays() {
        val repo = CalendarRepo(server.signIn("bob", "bob-pass"))
        val viewModel = CalenderViewModel()
        // The holiday list is asked for by the office's id.
        viewModel.getLocationHolidayList(repo, "301")
        val state = awaitState({ viewModel.locationStateExpose.value }) { it !is CalendarLocationListState.Progress }
        assertEquals("Christmas Day", (state as CalendarLocationListState.ShowUI).list.first().title)
        // A holiday keeps its date: the seed's days move by whole weeks, its holidays by whole years.
        assertEquals("Dec 25", state.list.first().date_label!!.substringBefore(","))
    }

    @Test
    fun anEventTappedOfflineIsRetriedNotAskedFor() {
        // A real activity is built so that ViewModelProvider and the connectivity service are
        // available to the card.
        val screen = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        val viewModel = androidx.lifecycle.ViewModelProvider(screen)[CalenderViewModel::class.java]
        viewModel.repo = CalendarRepo(server.signIn("bob", "bob-pass"))
        viewModel.colorUtil = colorModel("calendar")
        // With no active network, the device reads as offline.
        org.robolectric.Shadows.shadowOf(screen.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The proxy answers equals by identity and hashCode with 0, and returns null from every
        // other method of NativeMethodHandler.
        val handler = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.ms.masharemodule.ui.common.NativeMethodHandler::class.java)) { p, m, a -> when (m.name) { "equals" -> p === a?.get(0); "hashCode" -> 0; else -> null } }
        var retried = false
        screen.setContent {
            // The card gets the view model, a state starting at 0, the handler and a callback that
            // sets retried, which is the only sign the test checks.
            com.ms.masharemodule.ui.calendar.EventCard(com.ms.masharemodule.model.Event("9001", "Store meeting"), viewModel, remember { mutableStateOf(0) },
                handler as com.ms.masharemodule.ui.common.NativeMethodHandler, { retried = true }, remember { mutableStateOf(null) }, currentComposer, 0)
        }
        // Idling the main looper runs the composition before the tree is searched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // The compose view sits two levels under the content view, and its ViewRootForTest exposes
        // the semantics tree.
        val root = ((screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest)
        // The first node with a click action is clicked, and the test takes it to be the card.
        root.semanticsOwner.getAllSemanticsNodes(true).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        assertTrue(retried)
    }
}
