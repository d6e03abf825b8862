/*
 * Drives the availability screens' view models against a StandInServerProcess shared by the class.
 * The tests save a week, read it back through the list, change a day on the edit screen, copy the
 * week before, read the options, and send a refused session to the configured error handler. Each
 * test starts from an empty ShareCache, signed in as bob, with Engage.timeZone set to UTC so
 * listed times read as the UTC hours sent. The add screen's steps run in a fixed order: the
 * settings, the chosen week start, the confirm state, then the item array, which the test edits
 * before saving.
 */
package com.ms.masharemodule

import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.AvailabilityListState
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.ConfirmAddAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityConfirmState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AvailabilityEmployeeItem
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Instant

// The availability jobs through the availability screens' view models and AvailabilityRepo against
// the stand-in server: give a week, read it back, change a day, copy the week before, the options,
// and a refused session. Robolectric, as ktor takes the JVM for Android once android.os.Build is on
// the class path.
// The app's own Application runs, as the screens' activities read their resources through it.
@RunWith(RobolectricTestRunner::class)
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
    fun clearCache() {
        ShareCache.clear()
        server.signInTheApp("bob", "bob-pass")
        // With UTC, a day's start plus 8 hours lists as 08:00.
        Engage.timeZone = "UTC"
    }

    /**
     * Built only when a test first needs it, and without lifecycle calls.
     */
    private val activity: BaseActivity by lazy { Robolectric.buildActivity(BaseActivity::class.java).get() }

    /**
     * start_date is epoch seconds as text. With the day starting at midnight UTC, hours 8 gives
     * the 08:00 instant, again as text.
     */
    private fun hours(day: LastWeekAvailabilityItem, hours: Int) = (day.start_date!!.toLong() + hours * 3600).toString()

    /** The add screen with the availability settings loaded. */
    private fun addScreen(): AddAvailabilityViewModel {
        val add = AddAvailabilityViewModel()
        // The tests read Cache.mAvailabilityConfigDataCache right after this load, so it must
        // reach ShowData before a week is chosen.
        add.getAvailabilityConfigData(activity)
        assertEquals(AddAvailabilityState.ShowData, awaitState({ add.stateExpose.value }) { it !is AddAvailabilityState.Process })
        return add
    }

    private fun bobsWeek(): List<AvailabilityEmployeeItem> {
        val list = AvailabilityViewModel()
        // The dates are the seeded LocalDates as ISO text, and 102 is bob's id; the rows are then
        // narrowed to his by name.
        list.getList(true, "${seeded("2026-12-21")}", "${seeded("2026-12-27")}", "102")
        return (awaitState({ list.stateExpose.value }) { it is AvailabilityListState.ShowList } as AvailabilityListState.ShowList)
            .list.filter { it.user_name == "Bob Baker" }
    }

    @Test
    fun savesAWeekAndReadsItBackThenChangesADay() {
        val add = addScreen()
        // The week of 21 December, the third offered: Tuesday available 08:00-12:00, the other days unavailable.
        add.startWeekDate.value = Cache.mAvailabilityConfigDataCache!!.weeksArray[2].start_week!!
        // Moves the confirm state to the week data read next; without this step the cast below
        // fails.
        add.updateConfirmStateToShowAddAvailability()
        val config = (add.confirmStateExpose.value as ConfirmAddAvailabilityState.ShowAddAvailabilityWeekData).model
        // No last-week data and an empty list are passed, so the items come only from the week's
        // model.
        add.setAvailabilityItemArray(add.addAvailabilityItemArray, config, null, listOf())
        // Every day starts as type 0, which the list shows as Unavailable.
        add.addAvailabilityItemArray.forEach { it.type_id = "0" }
        // end_date is set before start_date because hours reads start_date. Setting start first
        // would put the end at 08:00 + 12 h = 20:00 instead of 12:00.
        add.addAvailabilityItemArray[1].apply { type_id = "1"; end_date = hours(this, 12); start_date = hours(this, 8) }
        add.addAvailabilityData(add.addAvailabilityItemArray)
        // A saved week shows as showAddSuccessMessage turning true, not as a confirm state.
        assertTrue(awaitState({ add.showAddSuccessMessage.value }) { it })
        val saved = bobsWeek()
        assertEquals(listOf("Unavailable", "Available", "Unavailable"), saved.take(3).map { it.title })
        assertEquals("08:00 - 12:00", saved[1].time)

        // Wednesday becomes available 10:00-14:00 on the edit screen.
        val edit = EditAvailabilityViewModel()
        // The edit screen loads the saved week by its date range.
        edit.getAvailabilityConfigData(activity, "${seeded("2026-12-21")}", "${seeded("2026-12-27")}")
        val week = (awaitState({ edit.stateExpose.value }) { it !is EditAvailabilityState.Process } as EditAvailabilityState.Success)
        edit.setAvailabilityItemArray(edit.addAvailabilityItemArray, week.availabilityData, listOf())
        // Same order as on the add screen: end first, so both hours count from the day's start,
        // giving 10:00 to 14:00.
        edit.addAvailabilityItemArray[2].apply { type_id = "1"; end_date = hours(this, 14); start_date = hours(this, 10) }
        edit.editAvailabilityData(edit.addAvailabilityItemArray)
        assertTrue(awaitState({ edit.confirmStateExpose.value }) { it !is EditAvailabilityConfirmState.EditProcess }
            is EditAvailabilityConfirmState.ShowEditSuccessData)
        // Tuesday keeps its hours while Wednesday gains its own.
        assertEquals(listOf("Available" to "08:00 - 12:00", "Available" to "10:00 - 14:00"),
            bobsWeek().subList(1, 3).map { it.title to it.time })
    }

    @Test
    fun savesARemoteDayWithoutTimes() {
        val add = addScreen()
        // The week of 28 December, the fourth offered: Monday remote (the app asks times for "1" only).
        add.startWeekDate.value = Cache.mAvailabilityConfigDataCache!!.weeksArray[3].start_week!!
        add.updateConfirmStateToShowAddAvailability()
        val config = (add.confirmStateExpose.value as ConfirmAddAvailabilityState.ShowAddAvailabilityWeekData).model
        add.setAvailabilityItemArray(add.addAvailabilityItemArray, config, null, listOf())
        add.addAvailabilityItemArray.forEach { it.type_id = "0" }
        add.addAvailabilityItemArray[0].type_id = "2"
        add.addAvailabilityData(add.addAvailabilityItemArray)
        // The wait ends on either outcome; the state text becomes the assert message if success
        // never came.
        val answer = awaitState({ add.confirmStateExpose.value }) { add.showAddSuccessMessage.value || it is ConfirmAddAvailabilityState.Failed }
        assertTrue(answer.toString(), add.showAddSuccessMessage.value)
        val list = AvailabilityViewModel()
        list.getList(true, "${seeded("2026-12-28")}", "${seeded("2027-01-03")}", "102")
        val saved = (awaitState({ list.stateExpose.value }) { it is AvailabilityListState.ShowList } as AvailabilityListState.ShowList)
            .list.filter { it.user_name == "Bob Baker" }
        assertEquals("Remote" to "", saved[0].title to saved[0].time)
        // The week is then offered as given, as the add screen reads it for the week it shows (is_availability_present).
        assertEquals(true, kotlinx.coroutines.runBlocking { add.repo.getScheduleAvailability() }?.ms_response?.weeks?.get(3)?.is_availability_present)
    }

    @Test
    fun refusesAnAvailableDayWithoutItsEndAndShowsTheServersError() {
        val add = AddAvailabilityViewModel()
        // No settings are loaded. The one available item has a start but no end_date, which the
        // server refuses.
        add.addAvailabilityData(arrayListOf(LastWeekAvailabilityItem(show_time = true, type_id = "1",
            start_date = Instant.parse("${seeded("2026-12-24")}T08:00:00Z").epochSecond.toString())))
        assertTrue(awaitState({ add.confirmStateExpose.value }) { it !is ConfirmAddAvailabilityState.Process }
            is ConfirmAddAvailabilityState.Failed)
    }

    @Test
    fun copiesTheWeekBeforeAndListsTheOptions() {
        val add = addScreen()
        val settings = Cache.mAvailabilityConfigDataCache!!
        // The options come in the same order as the type ids 0, 1 and 2 used above.
        assertEquals(listOf("unavailable", "available", "remote"), settings.availabilityOptions.map { it.name })
        // Four weeks are offered, and the tests use indexes 1 to 3.
        assertEquals(4, settings.weeksArray.size)

        // The week of 14 December, same as the week before.
        add.startWeekDate.value = settings.weeksArray[1].start_week!!
        // The week of 7 to 13 December is read as the week before; the answer carries both the new
        // week's model and that data.
        add.getLastWeekAvailabilityData(activity, "${seeded("2026-12-07")}", "${seeded("2026-12-13")}")
        val confirm = awaitState({ add.confirmStateExpose.value }) { it !is ConfirmAddAvailabilityState.Process }
            as ConfirmAddAvailabilityState.ShowAddAvailabilityWeekDataWithLastWeek
        add.setAvailabilityItemArray(add.addAvailabilityItemArray, confirm.model, confirm.lastWeekData, listOf())
        // The first two days take last week's types, 1 and 0; the third gets none, so it stays
        // empty.
        assertEquals(listOf("1", "0", ""), add.addAvailabilityItemArray.take(3).map { it.type_id })
        // The copied start falls on the new week's day, at 09:00 UTC.
        assertEquals(Instant.parse("${seeded("2026-12-14")}T09:00:00Z").epochSecond.toString(), add.addAvailabilityItemArray[0].start_date)
    }

    @Test
    fun aRefusedSessionReachesTheHandlerAndFailsTheList() {
        var told = 0
        // The handler sits on the global RepoProvider.configuration, so finally resets it for the
        // tests that follow.
        RepoProvider.configuration.errorHanding = ErrorHandling { told++ }
        // The server refuses an unknown session id.
        Engage.sessionId = "no-such-session"
        try {
            val list = AvailabilityViewModel()
            list.getList(true, "${seeded("2026-12-07")}", "${seeded("2026-12-13")}", "102")
            assertTrue(awaitState({ list.stateExpose.value }) { it is AvailabilityListState.Failed } is AvailabilityListState.Failed)
            // One refused request calls the handler once.
            assertEquals(1, told)
        } finally {
            RepoProvider.configuration.errorHanding = null
        }
    }
}
