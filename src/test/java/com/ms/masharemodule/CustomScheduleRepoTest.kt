/*
 * Drives the custom schedule, actual hours and entitlement view models through a
 * CustomScheduleRepo signed in to a server process that runs for the whole class, and checks what
 * each one exposes. ShareCache is cleared before each test because these view models leave their
 * results and the selected week there. Each load finishes asynchronously, so awaitState runs the
 * main looper until the state leaves its progress value or reaches the expected one. Week numbers
 * are taken from seeded days, so the expectations move with the server's today.
 */
package com.ms.masharemodule

import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.schedule.EmployeeListRepository
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleState
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The store schedule, actual hours and entitlement jobs (web paths outside /api/) through the
// module's view models and CustomScheduleRepo against the stand-in server.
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

    /**
     * The view models read and write ShareCache, so clearing it keeps one test's selected week or
     * entitlement data out of the next.
     */
    @Before
    fun clearCache() = ShareCache.clear()

    @Test
    fun givesTheStoresWeekTheActualHoursAndTheEntitlement() {
        // The configuration carries the session id taken from the login reply, so every repo call
        // runs as this user.
        val repo = CustomScheduleRepo(server.signIn("bob", "bob-pass"))
        // The seed's ISO weeks as the server serves them: this week (50 in the seed, 7-13 December 2026) and the
        // next (51), which starts on the seed's Monday 14 December.
        fun isoWeek(day: String) = seeded(day).get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR).toString()
        val schedule = CustomScheduleViewModel()
        schedule.getCustomScheduleList(repo, isoWeek("2026-12-14"), true)
        // The cast fails the test if the load ends in any state other than Success.
        val week = awaitState({ schedule.stateExpose.value }) { it !is CustomScheduleState.Progress } as CustomScheduleState.Success
        val store = week.response!!.storeScheduleResponse!!
        assertEquals("Acme Downtown", store.storeName)
        // LocalDate prints as yyyy-MM-dd, the form dateMonday is compared in.
        assertEquals("${seeded("2026-12-14")}", store.scheduleWeeksData!!.dateMonday)
        assertEquals("09:00-17:00", store.scheduleWeeksData!!.employees!!.single { it.userID == "102" }
            .mondaySchedule!!.scheduleArray!!.first().schedule)
        assertEquals(4, week.weekArray.size)
        // This week first, the one the tabs pick while none is chosen.
        val dayOf = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")
        // Each label reads "dd/MM/yyyy - dd/MM/yyyy (Week N)", Monday to Sunday.
        assertEquals("${seeded("2026-12-07").format(dayOf)} - ${seeded("2026-12-13").format(dayOf)} (Week ${isoWeek("2026-12-07")})", week.weekArray[0])
        schedule.getCustomScheduleList(repo, isoWeek("2026-10-01"), true)
        // The wait is for EMPTY itself rather than for the end of Progress, so the Success left by
        // the previous load cannot end it early.
        assertEquals(CustomScheduleState.EMPTY("NO_SCHEDULE"), awaitState({ schedule.stateExpose.value }) { it is CustomScheduleState.EMPTY })

        val hours = CustomActualHoursViewModel()
        hours.getCustomActualHoursList(repo, isoWeek("2026-12-07"), true)
        awaitState({ hours.stateExpose.value }) { it is CustomActualHoursState.Success }
        // The result is read from apiData, not from the state, which only signals Success.
        assertEquals("8", hours.apiData!!.actualHoursResponse!!.actualHoursWeeksData!!.wednesdayAHData!!.hours)
        // Another week picked in the week menu (which sets it, then asks for it) is loaded.
        hours.selectedActualHoursWeek = hours.weekRanges[1]
        // The week number is read back from ShareCache, where setting selectedActualHoursWeek is
        // expected to leave it.
        hours.getCustomActualHoursList(repo, ShareCache.selectedActualHoursWeekNumber, false)
        // The wait is on the loaded week and not on the state, which is already Success from the
        // first load.
        assertEquals(isoWeek("2026-12-14"), awaitState({ hours.apiData!!.actualHoursResponse!!.selectedWeek }) { it == isoWeek("2026-12-14") })

        val entitlement = CustomEntitlementViewModel("", EmployeeListRepository())
        entitlement.getCustomEntitlementList(repo, true)
        assertEquals(CustomEntitlementState.Success, awaitState({ entitlement.stateExpose.value }) { it !is CustomEntitlementState.Progress })
        // The entitlement rows are read from ShareCache, where the load stores them.
        assertEquals("16", ShareCache.customEntitlementDataCached!!.balanceModifiedData!!.single { it.nonProductiveCode == "Annual leave" }.hours)
    }
}
