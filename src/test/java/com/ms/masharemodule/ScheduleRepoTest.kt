/*
 * Runs the shift screens' view models against a server process after signInTheApp has put the
 * session into Engage, because these view models take no repo and call with the app's session.
 * storeWeek writes the filter type and order into ConfigurationCache before each load, so the
 * order of the list it returns follows from those two settings. Every test waits until the state
 * leaves Process and casts it to the state it expects, so any other end state fails the test.
 */
package com.ms.masharemodule

import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreShiftListState
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemState
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.ui.schedule.viewmodel.ShiftListState
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryState
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryViewModel
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.cache.ShareCache
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Instant

// The shift jobs through the schedule screens' view models and ScheduleRepo against the stand-in
// server: my week, my store's week, a day in detail and the team's day.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScheduleRepoTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun start() {
            server = StandInServerProcess()
        }

        @AfterClass @JvmStatic
        fun stop() = server.close()
    }

    /**
     * Cleared so that a week loaded by one test is not served from the cache to the next.
     */
    @Before
    fun clearCache() = ShareCache.clear()

    /**
     * A new view model is built on each call, so only ConfigurationCache and ShareCache carry over
     * between calls; with forced false the week loaded earlier in the same test is reordered
     * instead of fetched again.
     */
    private fun storeWeek(filterType: Int, filterOrder: Int, forced: Boolean = true): MyStoreShiftListState.ShowList {
        ConfigurationCache.mylocationShiftFilterType = filterType
        ConfigurationCache.mylocationShiftFilterOrder = filterOrder
        val viewModel = MyStoreScheduleViewModel()
        // The range runs from Monday to Sunday of the seed's next week, shifted by whole weeks as
        // the server shifts it.
        viewModel.getList(forced, "${seeded("2026-12-14")}", "${seeded("2026-12-20")}")
        return awaitState({ viewModel.stateExpose.value }) { it !is MyStoreShiftListState.Process } as MyStoreShiftListState.ShowList
    }

    @Test
    fun listsMyShiftsOfAWeekWithItsHours() {
        // The sign-in has to come before the view model loads, because the load uses Engage's
        // session.
        server.signInTheApp("bob", "bob-pass")
        val viewModel = MyScheduleViewModel()
        viewModel.getList(true, "${seeded("2026-12-14")}", "${seeded("2026-12-20")}")
        val week = awaitState({ viewModel.stateExpose.value }) { it !is ShiftListState.Process } as ShiftListState.ShowList
        // Each shift's day as epoch seconds, as the schedule lists read it.
        assertEquals(listOf("${seeded("2026-12-14")}", "${seeded("2026-12-16")}").map { Instant.parse("${it}T00:00:00Z").epochSecond.toString() }, week.list.map { it.shiftDate })
        // The week's total is reported as a string.
        assertEquals("15", week.weekWorkingHours)
    }

    @Test
    fun listsTheStoresShiftsInTheChosenOrder() {
        server.signInTheApp("bob", "bob-pass")
        // Filter type 0 with order 1 sorts by user name in descending order.
        assertEquals(listOf("Bob Baker", "Bob Baker", "Alice Archer"), storeWeek(0, 1).list.map { it.userName })
        // The strip back on a week already loaded, after the order changed.
        assertEquals(listOf("Alice Archer", "Bob Baker", "Bob Baker"), storeWeek(0, 0, forced = false).list.map { it.userName })
        // Filter type 1 sorts by shift start time, here in ascending order.
        assertEquals(listOf("08:00", "09:00", "13:00"), storeWeek(1, 0).list.map { it.shiftStartTime })
    }

    @Test
    fun givesAPickedShiftsDayInDetailAndTheTeamsDay() {
        server.signInTheApp("alice", "alice-pass")
        // The store list gives shiftDate in epoch milliseconds, while the test above reads epoch
        // seconds from my-week list.
        val picked = storeWeek(0, 0).list.first { it.userName == "Bob Baker" && it.shiftDate == Instant.parse("${seeded("2026-12-14")}T00:00:00Z").toEpochMilli().toString() }
        val item = ScheduleItemViewModel()
        // Selecting a shift starts the load of that shift's day in detail.
        item.setSelectedSchedule(picked)
        val day = (awaitState({ item._state.value }) { it !is ScheduleItemState.Process } as ScheduleItemState.Success).data
        assertEquals("Bob Baker", day.userName)
        assertEquals(listOf("09:00"), day.shiftDetails!!.map { it.start })

        val team = TeamShiftSummaryViewModel()
        // The team's day comes grouped by activity, one entry per activity name.
        team.getTeamSummaryList("${seeded("2026-12-16")}")
        val summary = (awaitState({ team.interState.value }) { it !is TeamShiftSummaryState.Process } as TeamShiftSummaryState.Success).data
        assertEquals(listOf("working", "off"), summary.map { it!!.activity_name })
        assertEquals(listOf("Bob Baker"), summary[0]!!.list!!.map { it.user_name })
        // This second call ends in SuccessDetails, whose single entry carries the total count for
        // the "off" group.
        team.getTeamSummaryListTotal("${seeded("2026-12-16")}", "off", "10")
        assertEquals(2, (awaitState({ team.interState.value }) { it !is TeamShiftSummaryState.Process }
            as TeamShiftSummaryState.SuccessDetails).data.single().total_count)
    }
}
