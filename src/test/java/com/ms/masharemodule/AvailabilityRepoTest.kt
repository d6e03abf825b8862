package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.DayAvailabilityDataModel
import com.ms.masharemodule.model.EditAvailabilityDataModel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The availability jobs against the stand-in server: give a week, read it back, change a day,
// copy the week before, the options, and a refused session. Robolectric, as ktor takes the JVM
// for Android once android.os.Build is on the class path.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AvailabilityRepoTest {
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
    fun savesAWeekAndReadsItBackThenChangesADay() = runBlocking {
        val repo = AvailabilityRepo(server.signIn("bob", "bob-pass"))
        val saved = repo.addUserAvailability(arrayListOf(
            DayAvailabilityDataModel("2026-12-22", "0", "08:00", "12:00"),
            DayAvailabilityDataModel("2026-12-23", "1")
        ))!!
        assertNull(saved.ms_errors)
        assertEquals(listOf("08:00 - 12:00", ""), saved.ms_response!!.map { it.time })

        val week = repo.getEmployeeAvailabilityList(true, "2026-12-21", "2026-12-27", "asc", false)!!
        val bobs = week.ms_response!!.filter { it.user_name == "Bob Baker" }
        assertEquals(listOf("Available", "Unavailable"), bobs.map { it.title })

        val changed = repo.editUserAvailability(arrayListOf(EditAvailabilityDataModel(bobs[1].id.toString(), "2", "10:00", "14:00")))!!
        assertEquals("Remote", changed.ms_response!!.single().title)
        // The list is served from the cache until a refresh is asked for.
        assertEquals("Unavailable", repo.getEmployeeAvailabilityList(false, "2026-12-21", "2026-12-27", "asc", false)!!
            .ms_response!!.last { it.user_name == "Bob Baker" }.title)
        assertEquals("Remote", repo.getEmployeeAvailabilityList(true, "2026-12-21", "2026-12-27", "asc", false)!!
            .ms_response!!.last { it.user_name == "Bob Baker" }.title)
    }

    @Test
    fun refusesADayWithoutItsTimesAndReportsTheServersError() = runBlocking {
        val repo = AvailabilityRepo(server.signIn("bob", "bob-pass"))
        val refused = repo.addUserAvailability(arrayListOf(DayAvailabilityDataModel("2026-12-24", "0")))!!
        assertEquals("INVALID_AVAILABILITY", refused.ms_errors!!.error!!.code)
        assertNull(refused.ms_response)
    }

    @Test
    fun copiesTheWeekBeforeAndListsTheOptions() = runBlocking {
        val repo = AvailabilityRepo(server.signIn("bob", "bob-pass"))
        val lastWeek = repo.getLastWeekAvailability("2026-12-07", "2026-12-13", "")!!.ms_response!!.availability!!
        assertEquals(listOf("0", "1"), lastWeek.map { it.type_id })
        assertTrue(lastWeek[0].show_time)

        val settings = repo.getScheduleAvailability()!!.ms_response!!
        assertEquals(listOf("available", "unavailable", "remote"), settings.availabilityOptions!!.map { it.name })
        assertEquals(4, settings.weeks!!.size)
    }

    @Test
    fun aRefusedSessionReachesTheHandlerAndGivesNull() = runBlocking {
        var told = 0
        val repo = AvailabilityRepo(server.configuration("no-such-session") { told++ })
        assertNull(repo.getEmployeeAvailabilityList(true, "2026-12-07", "2026-12-13", "asc", false))
        assertEquals(1, told)
        assertNotNull(AvailabilityRepo(server.signIn("bob", "bob-pass")).getScheduleAvailability()!!.ms_response)
    }
}
