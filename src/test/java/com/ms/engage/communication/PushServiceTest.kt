/*
 * Drives PushService against a local server process that exchanges one JSON object per line over
 * TLS on the push port. Tests sign the app in, start the service and ask it to connect. They then
 * poll with waitFor, which also advances the main looper, until PushListener reports a live
 * connection. A second client socket, logged in as user 101, sends or receives chat requests so
 * both directions are checked. Further tests cover a refused push session, a refused HTTP sign-in,
 * timer threads after destroy, and a notification action. The server is started once per class,
 * and every test ends with sign-out.
 */
package com.ms.engage.communication

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.Engage
import com.ms.engage.callback.IGotIMPushCallback
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.callback.IRefreshListener
import com.ms.engage.handler.PushQHandler
import com.ms.masharemodule.StandInServerProcess
import org.json.JSONObject
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import ms.imfusion.comm.ICacheModifiedListener
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.HashMap
import javax.net.ssl.SSLSocketFactory

/** The push socket: the service signs in on the stand-in server's push port and hands what arrives to its listeners. */
@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /** Signs out as the app does, so that the next start finds no session. */
    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    /**
     * Loops until done returns true or the deadline passes. Each round advances the main looper
     * clock by 200 ms so posted and delayed callbacks run, then sleeps 50 ms so background socket
     * threads can progress. On timeout it simply returns, so callers assert afterwards.
     */
    private fun waitFor(seconds: Long = 20, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    @Test
    fun aChatMessageFromAColleagueReachesTheOpenChatAndThePushListener() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(PushService::class.java).create().get()
        server.signInApp(app, "bob", "bob-pass")
        // A null intent with start id 1 is a plain start, unlike the reconnect start used further
        // down.
        service.onStartCommand(null, 0, 1)
        val pushes = mutableListOf<HashMap<*, *>>()
        var chat: EngageMMessage? = null
        // Both listeners are registered before the connect call, so nothing arriving early is
        // missed.
        service.registerPushNotifier(IPushNotifier { pushes.add(it) })
        service.setGotIMListener(IGotIMPushCallback { chat = it })
        service.checkSocketAndConnect(null)
        waitFor { PushListener.getInstance()?.isConnectionON == true }
        assertTrue(PushListener.getInstance().isConnectionON)

        // Alice writes to Bob (user 102) from her own push socket.
        val alice = server.signIn("alice", "alice-pass").sessionId()
        // The second socket goes to the same host and port the app uses. The first line logs in as
        // user 101. The second sends request type 12 with the conversation id, the text and the
        // recipient id.
        SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).use { socket ->
            val out = socket.getOutputStream().bufferedWriter()
            val replies = socket.getInputStream().bufferedReader()
            out.write("""{"type":"login","user_id":"101","session_id":"$alice"}""" + "\n")
            out.write("""{"type":"request","id":1,"request_type":12,"params":["c-101-102","Hello Bob","102"]}""" + "\n")
            out.flush()
            // Replies come back one line each, in order: the login status first, then the
            // request's answer. A delivered count of 1 means the app's socket received the
            // message.
            assertEquals("ok", JSONObject(replies.readLine()).getString("status"))
            assertEquals(1, JSONObject(replies.readLine()).getJSONObject("data").getInt("delivered"))
        }
        // Both the chat callback and the push notifier must have fired before the socket is torn
        // down.
        waitFor { chat != null && pushes.isNotEmpty() }
        // Closing the app's socket here keeps the connection from lingering into the next test.
        PushListener.getInstance().socketCleanup()

        assertNotNull(chat)
        // The message body arrives as bytes, so it is turned into a String before comparing.
        assertEquals("Hello Bob", String(chat!!.data))
        assertEquals("101", chat!!.sender)
        // The listener also hears the answer to the app's delivery receipt for the message (no push type).
        assertEquals(7, (pushes.single { it["pushType"] != null }["pushType"] as Number).toInt())
        // Exactly one entry may carry a pushType, and its target must be the conversation the
        // message was sent to.
        assertEquals("c-101-102", pushes.single { it["pushType"] != null }["to"])
    }

    @Test
    fun aSocketRefusedForAnExpiredSessionIsClosedAndNotReopened() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(PushService::class.java).create().get()
        server.signInApp(app, "bob", "bob-pass")
        // The session id is overwritten after sign-in, so the push login uses a session the server
        // refuses.
        Engage.sessionId = "expired"
        service.onStartCommand(null, 0, 1)
        service.checkSocketAndConnect(null)
        // A refused login must drop the listener instance, leave the subscription flag false and
        // schedule no alarm to retry.
        waitFor(10) { PushListener.getInstance() == null }
        assertNull(PushListener.getInstance())
        assertFalse(Cache.isPushSubscribedSuccessfully)
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    /**
     * A wrong password goes through sendLoginRequest, and the reply is handed to the service's
     * cacheModified. answered is set only after that returns. By then loggedInSuccessfully must
     * not have been called.
     */
    @Test
    fun aRefusedSignInIsNotReportedAsLoggedIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(PushService::class.java).create().get()
        var loggedIn = false
        service.refreshListener = object : IRefreshListener {
            override fun loggingIn() {}
            override fun loggedInSuccessfully() { loggedIn = true }
            override fun presentProgressDialog(type: Int) {}
            override fun hideProgressDialog(type: Int) {}
        }
        // Points the request helpers at the local server's port before sending.
        Engage.domain = "acme"
        Engage.url = "standin.test:${server.port}"
        var answered = false
        RequestUtility.sendLoginRequest(ICacheModifiedListener { service.cacheModified(it).also { answered = true } }, app, "bob", "wrong")
        waitFor { answered }
        assertTrue(answered)
        assertFalse(loggedIn)
    }

    /**
     * Counts live threads carrying java.util.Timer's default name prefix. After two starts and a
     * destroy, the count must fall back to what it was before, within five seconds.
     */
    @Test
    fun aServiceStartedTwiceLeavesNoTimerRunningOnceDestroyed() {
        val timers = { Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") } }
        val before = timers()
        val controller = Robolectric.buildService(PushService::class.java).create()
        controller.get().onStartCommand(null, 0, 1)
        controller.get().onStartCommand(null, 0, 2)
        controller.destroy()
        waitFor(5) { timers() == before }
        assertEquals(before, timers())
    }

    @Test
    fun aServiceTheReconnectAlarmStartsInANewProcessSendsChatMessages() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The push queue handler is reset to null before the service exists. The message below
        // goes out only if a reconnect start works without it having been set up beforehand.
        PushQHandler.init(null) // a new process has no push queue yet
        val service = Robolectric.buildService(PushService::class.java).create().get()
        server.signInApp(app, "bob", "bob-pass")
        service.onStartCommand(Intent(app, PushService::class.java).setAction(PushService.ACTION_RECONNECT), 0, 1)
        service.checkSocketAndConnect(null)
        waitFor { PushListener.getInstance()?.isConnectionON == true }

        // Alice (user 101) listens on her own push socket for what Bob sends.
        val alice = server.signIn("alice", "alice-pass").sessionId()
        SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).use { socket ->
            socket.soTimeout = 10_000
            val out = socket.getOutputStream().bufferedWriter()
            val replies = socket.getInputStream().bufferedReader()
            out.write("""{"type":"login","user_id":"101","session_id":"$alice"}""" + "\n")
            out.flush()
            assertEquals("ok", JSONObject(replies.readLine()).getString("status"))
            // The params are the conversation id, the text and recipient 101. The next line on the
            // listening socket must be that message.
            service.sendIM(arrayOf("c-101-102", "Hello Alice", "101"), null)
            assertEquals("Hello Alice", JSONObject(replies.readLine()).getJSONObject("data").getString("body"))
        }
        PushListener.getInstance().socketCleanup()
    }

    /**
     * Shows a chat notification through the path MAFirebaseService takes when the push service is
     * not running, built from a RemoteMessage with the CI, MI, UI, SN and payload keys. The last
     * action must be mark-as-read. Firing its intent and idling the main looper must leave no
     * notification.
     */
    @Test
    fun markAsReadOnAChatNotificationShownWhileTheServiceIsDownTakesItDown() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        Robolectric.buildService(MAFirebaseService::class.java).create().get().showChatNotificationServiceNotRunning(
            com.google.firebase.messaging.RemoteMessage.Builder("push").addData("CI", "5").addData("MI", "77").addData("UI", "101")
                .addData("SN", "Alice Archer").addData("payload", "Alice Archer: Can you cover?").build(), app)
        val markAsRead = notifications.allNotifications.single().actions.last()
        assertEquals(app.getString(com.ms.engage.R.string.str_mark_as_read), markAsRead.title.toString())
        markAsRead.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, notifications.size())
    }
}
