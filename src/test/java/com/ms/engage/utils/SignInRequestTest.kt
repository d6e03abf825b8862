package com.ms.engage.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Engage
import com.ms.masharemodule.StandInServerProcess
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MTransaction
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * RequestUtility's sign-in request, sent through TransactionQManager to the stand-in server: the
 * reply reaches the listener with the session the app keeps, and a wrong password as an error.
 */
@RunWith(RobolectricTestRunner::class)
class SignInRequestTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private fun signIn(login: String, password: String): MTransaction {
        // One slot is enough, because each request here delivers one reply to its listener.
        val replies = ArrayBlockingQueue<MTransaction>(1)
        Engage.domain = "acme"
        // The domain and url together make up the host that requests are sent to; the wiki test's
        // base URL uses the same host.
        Engage.url = "standin.test:${server.port}"
        RequestUtility.sendLoginRequest(ICacheModifiedListener { replies.add(it); it.mResponse },
            ApplicationProvider.getApplicationContext<Application>(), login, password)
        // poll returns null after 20 seconds without a reply, so the !! turns a missing reply into
        // a failure.
        return replies.poll(20, TimeUnit.SECONDS)!!
    }

    @Test
    fun theSessionReachesTheListener() {
        val reply = signIn("alice", "alice-pass")
        assertFalse(reply.mResponse.errorString, reply.mResponse.isError)
        assertEquals(1, reply.requestType)
        // The keys Engage.readLoginResponse keeps as Engage.sessionId and Engage.felixId.
        val data = reply.mResponse.response["data"] as HashMap<*, *>
        assertTrue((data["session_id"] as String).isNotBlank())
        assertEquals("101", data["user_id"])
    }

    @Test
    fun aWikisViewersAreAskedForByItsIdAndPage() {
        signIn("alice", "alice-pass")
        Constants.JSON_GET_URL = "https://acme.standin.test:${server.port}/api/"
        val replies = ArrayBlockingQueue<MTransaction>(1)
        RequestUtility.sendWikiViewers(ICacheModifiedListener { replies.add(it); it.mResponse }, "Wiki", "5",
            ApplicationProvider.getApplicationContext<Application>(), 2)
        val url = java.net.URI(replies.poll(20, TimeUnit.SECONDS)!!.url)
        assertTrue(url.path, url.path.endsWith("/analytics/get_object_views.json"))
        // "Wiki", "5" and 2 are the resource, id and page arguments; the call passes no limit, so
        // the 20 comes from sendWikiViewers itself.
        assertEquals("resource=Wiki&resource_id=5&limit=20&page=2", url.query)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val reply = signIn("alice", "wrong")
        assertTrue(reply.mResponse.isError)
        assertTrue(reply.mResponse.errorString.isNotBlank())
        // A refused sign-in carries no data map, so no session can be read from it.
        assertNull(reply.mResponse.response["data"])
    }
}
