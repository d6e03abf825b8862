package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The store schedule, actual hours and entitlement jobs (web paths outside /api/) against the
// stand-in server.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomScheduleRepoTest {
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
    fun givesTheStoresWeekTheActualHoursAndTheEntitlement() = runBlocking {
        val repo = CustomScheduleRepo(server.signIn("bob", "bob-pass"))
        // The server is held at 2026-12-12 (StandInServerProcess.SEED_TODAY): ISO week 51 starts on
        // Monday 14 December 2026.
        val store = repo.getCustomStoreScheduleList(true, "51")!!.ms_response!!.storeScheduleResponse!!
        assertEquals("Acme Downtown", store.storeName)
        assertEquals("2026-12-14", store.scheduleWeeksData!!.dateMonday)
        assertEquals(2, store.scheduleWeeksData!!.employees!!.size)
        assertEquals("09:00-17:00", store.scheduleWeeksData!!.employees!!.single { it.userID == "102" }
            .mondaySchedule!!.scheduleArray!!.first().schedule)
        assertEquals(4, store.scheduleWeekArray!!.size)
        assertTrue(repo.getCustomStoreScheduleList(true, "40")!!.ms_response!!.storeScheduleResponse!!.messagecode == "NO_SCHEDULE")

        val hours = repo.getCustomActualHourList(true, "50")!!
        assertNull(hours.ms_errors)
        val week = hours.ms_response!!.actualHoursResponse!!.actualHoursWeeksData!!
        assertEquals("8", week.wednesdayAHData!!.hours)

        val entitlement = repo.getCustomEntitlementData(true)!!.ms_response!!
        assertEquals("16", entitlement.balanceModifiedData!!.single { it.nonProductiveCode == "annualLeave" }.hours)
    }
}
