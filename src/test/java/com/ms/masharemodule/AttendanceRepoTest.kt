/*
 * Runs the attendance screens' view models against one StandInServerProcess that is shared by the
 * class, started before the first test and closed after the last. Each test signs the app in as a
 * seeded user, calls a view model, then uses awaitState to wait until its state flow leaves
 * Process before checking the result. ShareCache is cleared before each test, so entries from an
 * earlier test don't carry over. The approval test passes one record through bob, alice and bob
 * again, so the order of its sign-ins matters.
 */
package com.ms.masharemodule

import androidx.test.core.app.ApplicationProvider
import com.ms.engage.ui.schedule.CreateAttendanceActivity
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceState
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsState
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsViewModel
import com.ms.engage.ui.schedule.viewmodel.ConfirmAddAttendanceState
import com.ms.engage.ui.schedule.viewmodel.CoworkerListState
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceListState
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceListState
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerViewModel
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AddAttendanceModel
import com.ms.masharemodule.model.CoWorker
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The attendance jobs through the attendance screens' view models and AttendanceRepo against the
// stand-in server: the choices, adding a record, the lists, a manager's approval and the co-workers.
// The app's own Application runs, as the screens' activities read their resources through it.
@RunWith(RobolectricTestRunner::class)
class AttendanceRepoTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun start() {
            server = StandInServerProcess()
        }

        @AfterClass @JvmStatic
        fun stop() = server.close()
    }

    @Before
    fun clearCache() = ShareCache.clear()

    /**
     * Loads one record and waits for the state to leave Process; callers cast the result to
     * ShowData, so a failed load breaks the test with a cast error.
     */
    private fun details(id: String): AttendanceDetailsState {
        val viewModel = AttendanceDetailsViewModel()
        viewModel.getData(id)
        return awaitState({ viewModel.stateExpose.value }) { it !is AttendanceDetailsState.Process }
    }

    private fun acknowledge(id: String): Boolean {
        var acknowledged = false
        // A refusal reloads the record instead.
        val viewModel = AttendanceDetailsViewModel()
        // The callback runs only on success.
        viewModel.sendAcknowledge(ApplicationProvider.getApplicationContext(), id, "fine") { acknowledged = true }
        // The wait also ends once the state leaves Process, so a refusal returns false instead of
        // waiting on a callback that never comes.
        awaitState({ acknowledged || viewModel.stateExpose.value !is AttendanceDetailsState.Process }) { it }
        return acknowledged
    }

    @Test
    fun addsARecordThatAManagerApproves() {
        server.signInTheApp("bob", "bob-pass")
        val add = AddAttendanceViewModel()
        // Built with get() and no lifecycle calls; it serves only as the activity the config load
        // reads through.
        add.getAttendanceConfigData(Robolectric.buildActivity(CreateAttendanceActivity::class.java).get())
        val config = (awaitState({ add.stateExpose.value }) { it !is AddAttendanceState.Process } as AddAttendanceState.ShowData).model
        // Epoch seconds of that day's UTC midnight.
        val day = seeded("2026-12-10").atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()
        // The record runs from 9 h to 13 h after midnight (09:00 to 13:00 UTC) with the first type
        // and the second reason the config offers.
        add.addAttendance(AddAttendanceModel(day, day + 9 * 3600, day + 13 * 3600,
            config.attendance_type!![0].id.toString(), config.attendance_reason!![1].id!!, "clock broken"))
        // The confirmation's refNumber is the new record's id from here on.
        val id = (awaitState({ add.confirmStateExpose.value }) { it !is ConfirmAddAttendanceState.Process }
            as ConfirmAddAttendanceState.ShowData).refNumber
        val added = (details(id) as AttendanceDetailsState.ShowData).model
        assertEquals("pending", added.status)
        assertEquals("Clock broken", added.reason)

        // Bob may not approve; the manager may.
        assertEquals(false, acknowledge(id))
        server.signInTheApp("alice", "alice-pass")
        assertTrue(acknowledge(id))
        assertEquals("fine", (details(id) as AttendanceDetailsState.ShowData).model.manager_note)
        val team = MyTeamAttendanceViewModel()
        // Alice's team view for co-worker 102 lists the new record, then the seeded 8101.
        team.getList(false, CoWorker(102))
        assertEquals(listOf(id.toInt(), 8101), (awaitState({ team.stateExpose.value }) { it !is MyTeamAttendanceListState.Process }
            as MyTeamAttendanceListState.ShowList).list.map { it.id })

        server.signInTheApp("bob", "bob-pass")
        val mine = MyAttendanceViewModel()
        mine.getList(false)
        // Unlike the other waits, this one ends only on ShowList itself.
        val list = awaitState({ mine.stateExpose.value }) { it is MyAttendanceListState.ShowList } as MyAttendanceListState.ShowList
        assertEquals(listOf(id.toInt(), 8101), list.list.map { it.id })
    }

    @Test
    fun refusesARecordThatEndsBeforeItBegins() {
        server.signInTheApp("bob", "bob-pass")
        val add = AddAttendanceViewModel()
        val day = seeded("2026-12-10").atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()
        // The end (09:00) comes before the start (13:00), so the confirm state must end as Failed.
        add.addAttendance(AddAttendanceModel(day, day + 13 * 3600, day + 9 * 3600, "1", "1"))
        assertTrue(awaitState({ add.confirmStateExpose.value }) { it !is ConfirmAddAttendanceState.Process }
            is ConfirmAddAttendanceState.Failed)
    }

    @Test
    fun listsTheCoworkersLeavingOutTheSuspended() {
        server.signInTheApp("bob", "bob-pass")
        val viewModel = SelectCoworkerViewModel()
        viewModel.getCoworkersList()
        // This view model's state is read from _state.
        val state = awaitState({ viewModel._state.value }) { it !is CoworkerListState.Process } as CoworkerListState.ShowList
        // Bob sees only Alice: he is not listed himself, and the suspended user is left out.
        assertEquals(listOf("Alice Archer"), state.list.map { it.name })
    }
}
