/*
 * Follows a new conversation from the compose screen to a colleague's push connection. The app
 * user signs in through the server, while a second session for the colleague logs into the push
 * socket. The compose screen then gets a recipient chip, a captured video and a text before send
 * is pressed. Once the screen's conversation exists, one push is read from the socket and its
 * recipient, body and attachment name are checked. The attachment is then downloaded with the
 * colleague's session cookie and compared byte for byte with the captured file.
 */
package com.ms.engage.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView
import com.ms.masharemodule.StandInServerProcess
import java.io.File
import java.net.Socket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import javax.net.ssl.SSLSocketFactory
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

/** A new chat started from the chat list with a colleague picked and a video attached: the file goes first, then the conversation with it. */
@RunWith(RobolectricTestRunner::class)
class NewChatAttachmentTest {
    /**
     * One server for the class, started before the first test and closed after the last.
     */
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    /**
     * The default step is 200 ms. The send loop below calls it repeatedly while it waits.
     */
    private fun idle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aNewChatWithAVideoAttachedReachesTheColleagueWithItsFile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        val alice = server.signIn("alice", "alice-pass").sessionId()
        // The colleague's push connection is opened and logged in before anything is sent. Reads
        // on it time out after 20 s.
        val socket: Socket = SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).apply { soTimeout = 20000 }
        val pushes = socket.getInputStream().bufferedReader()
        // A single login line in JSON, ending with a newline. The first reply line must report the
        // status "ok".
        socket.getOutputStream().write(("""{"type":"login","user_id":"101","session_id":"$alice"}""" + "\n").toByteArray())
        assertEquals("ok", JSONObject(pushes.readLine()).getString("status"))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The chat list's compose action, as MAChatListView.showChatList starts it.
        val screen = Robolectric.buildActivity(MAComposeScreen::class.java,
            Intent(app, MAComposeScreen::class.java).putExtra("isNewConversation", true)).setup()
        val chat = screen.get()
        idle()
        // Alice picked from the suggestions of the "To" field, as its popup adds her.
        val aliceUser = EngageUser("101", "Alice").apply { emailId = "alice@acme.test" }
        chat.findViewById<MACustomMultiAutoCompleteTextView>(R.id.to_edit_text).addChip("Alice ", aliceUser)
        // The attach dialog's "take video" option, then the camera's video (request 4).
        chat.onClick(View(chat).apply { id = R.id.option_one; tag = R.string.take_video_txt })
        val asked = shadowOf(chat).nextStartedActivityForResult
        // The screen's captureFile is where the camera result is expected. It is filled with 2500
        // bytes (0, 3, 6, …, wrapping past 255, so the value 258 stores as 2) before RESULT_OK
        // returns it.
        val video = ReflectionHelpers.getField<File>(chat, "captureFile").apply { writeBytes(ByteArray(2500) { (it * 3).toByte() }) }
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
        chat.findViewById<EditText>(R.id.compose_message_edit_text).setText("See the delivery video")
        chat.findViewById<View>(R.id.send_btn_lyt).performClick()
        val deadline = System.currentTimeMillis() + 20000
        // conv stays null until the conversation is created. The loop keeps the main looper
        // running for up to 20 s while it waits.
        while (chat.conv == null && System.currentTimeMillis() < deadline) idle()

        // The next line on the socket is the push for this message. Its data names the new
        // conversation's id under "to".
        val push = JSONObject(pushes.readLine()).getJSONObject("data")
        socket.close()
        assertEquals(chat.conv.id, push.getString("to"))
        assertEquals("See the delivery video", push.getString("body"))
        assertEquals(video.name, push.getString("attachmentName"))
        // Fetched with the colleague's session cookie, the stored file must come back identical to
        // the captured bytes.
        val stored = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(push.getString("download_url")))
            .header("Cookie", "_felix_session_id=$alice").build(), HttpResponse.BodyHandlers.ofByteArray()).body()
        assertArrayEquals(video.readBytes(), stored)
        // Takes the activity down to destroy so that it does not outlive the test.
        screen.pause().stop().destroy()
    }
}
