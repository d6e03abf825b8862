package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AddAttendanceModel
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

// The attendance jobs against the stand-in server: the choices, adding a record, the lists, a
// manager's approval and the co-workers.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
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

    @Test
    fun addsARecordThatAManagerApproves() = runBlocking {
        val bob = AttendanceRepo(server.signIn("bob", "bob-pass"))
        val config = bob.getAttendanceConfiguration()!!.ms_response!!
        val added = bob.addAttendance(AddAttendanceModel(1796860800, 1796893200, 1796907600,
            config.attendance_type!![0].id.toString(), config.attendance_reason!![1].id!!, "clock broken"))!!.ms_response!!
        assertEquals("pending", added.status)
        assertEquals("Clock broken", added.reason)

        val alice = AttendanceRepo(server.signIn("alice", "alice-pass"))
        // Bob may not approve; the manager may.
        assertEquals("NOT_ALLOWED", bob.sendAck(added.id!!, "fine")!!.ms_errors!!.error!!.code)
        assertEquals("approved", alice.sendAck(added.id!!, "fine")!!.ms_response!!.status)
        val detail = bob.getAttendanceDetailsList(added.id!!)!!.ms_response!!
        assertEquals("fine", detail.manager_note)
        assertEquals(listOf(added.id!!.toInt(), 8101), alice.getAttendance("102")!!.ms_response!!.map { it.id })
        assertEquals(1, bob.getAttendance(page = 2, limit = 1)!!.ms_response!!.size)
    }

    @Test
    fun refusesARecordThatEndsBeforeItBegins() = runBlocking {
        val refused = AttendanceRepo(server.signIn("bob", "bob-pass"))
            .addAttendance(AddAttendanceModel(1796860800, 1796907600, 1796893200, "1", "1"))!!
        assertEquals("INVALID_ATTENDANCE", refused.ms_errors!!.error!!.code)
        assertNull(refused.ms_response)
    }

    @Test
    fun listsTheCoworkersLeavingOutTheSuspended() = runBlocking {
        val coworkers = AttendanceRepo(server.signIn("bob", "bob-pass")).getCoworkerList()!!.ms_response!!
        assertEquals(listOf("Alice Archer"), coworkers.map { it.name })
    }
}
