package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The shift jobs against the stand-in server: my week, my store's week, a day in detail and the
// team's day.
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

    @Before
    fun clearCache() = ShareCache.clear()

    @Test
    fun listsMyShiftsOfAWeekWithItsHours() = runBlocking {
        val week = ScheduleRepo(server.signIn("bob", "bob-pass")).getMyScheduleList(true, "2026-12-14", "2026-12-20")!!
        assertNull(week.ms_errors)
        assertEquals(listOf("2026-12-14", "2026-12-16"), week.ms_response!!.shifts!!.map { it.shiftDate })
        assertEquals("15", week.ms_response!!.workHoursThisWeek)
    }

    @Test
    fun listsTheStoresShiftsInTheAskedOrder() = runBlocking {
        val repo = ScheduleRepo(server.signIn("bob", "bob-pass"))
        val byNameDown = repo.getMyStoreScheduleList(true, "2026-12-14", "2026-12-20", 0, 1)!!.ms_response!!.shifts!!
        assertEquals(listOf("Bob Baker", "Bob Baker", "Alice Archer"), byNameDown.map { it.userName })
        val byShift = repo.getMyStoreScheduleList(true, "2026-12-14", "2026-12-20", 1, 0)!!.ms_response!!.shifts!!
        assertEquals(listOf("08:00", "09:00", "13:00"), byShift.map { it.shiftStartTime })
    }

    @Test
    fun givesADayInDetailAndTheTeamsDay() = runBlocking {
        val repo = ScheduleRepo(server.signIn("alice", "alice-pass"))
        val day = repo.getShiftDetails("102", "2026-12-14", null)!!.ms_response!!
        assertEquals("Bob Baker", day.userName)
        assertEquals(listOf("09:00"), day.shiftDetails!!.map { it.start })

        val team = repo.getTeamShiftSummary("2026-12-16")!!.ms_response!!
        assertEquals(listOf("working", "off"), team.map { it.activity_name })
        assertEquals(listOf("Bob Baker"), team[0].list!!.map { it.user_name })
        assertEquals(2, repo.getTeamShiftSummary("2026-12-16", activity = "off")!!.ms_response!!.single().total_count)
    }
}
