/*
 * Drives Bob's chat and post composer under Robolectric against one StandInServerProcess, which is
 * started once for the class and closed after the last test. Each test signs Bob into the app and
 * is signed out afterwards by signOut. The send tests put Alice on her push socket through
 * aliceOnHerPushSocket and send from the chat that chatWithAlice opens. They then poll with
 * idleUntil until the message's upload status reaches 2, read the pushed JSON and compare the
 * bytes fetched from its download_url with the local file. The receive test starts PushService and
 * waits on its IGotIMPushCallback instead, and the composer test replays an
 * AudioRecordingForAttachment result into ShareScreen.
 */
package com.ms.engage.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotIMPushCallback
import com.ms.engage.communication.PushListener
import com.ms.engage.communication.PushService
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import java.io.BufferedReader
import java.io.File
import java.net.Socket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import javax.net.ssl.SSLSocketFactory
import org.junit.After
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

/**
 * Voice messages through the Intune media stand-ins: a chat's talk button records through MAMMediaRecorder, and
 * the post composer plays an attached recording through MAMMediaPlayer (Robolectric's shadows stand in for the
 * device's microphone and decoder). A file sent in the chat is uploaded to the stand-in server and reaches the
 * colleague's push socket: from the server for a file alone, or in the message the app sends for one with a caption.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceMessageTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * Runs after each test, so the next test's signInApp does not start with a session left over
     * from this one.
     */
    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    /**
     * Advances the paused main looper's clock by millis (200 by default) and runs every task due
     * in that span. A post delayed longer than millis waits for a later call.
     */
    private fun idle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A drag event as the system hands it to the view under the finger. */
    private fun drag(action: Int, result: Boolean = false): DragEvent = ReflectionHelpers.callConstructor(DragEvent::class.java).also {
        // DragEvent is built through reflection and its private fields are set, so that
        // dispatchDragEvent sees the chosen action and drag result.
        ReflectionHelpers.setField(it, "mAction", action)
        ReflectionHelpers.setField(it, "mDragResult", result)
    }

    /**
     * Polls done() between 200 ms looper steps until it returns true or 20 seconds of wall-clock
     * time pass. It returns silently on timeout, so each caller asserts the condition itself
     * afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline is wall-clock time, not looper time, so the loop may run many 200 ms looper
        // steps before 20 seconds really pass.
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) idle()
    }

    /** Alice (user 101) on her push socket: her session, the socket and what it reads. */
    private fun aliceOnHerPushSocket(): Triple<String, Socket, BufferedReader> {
        // Alice's session id is used twice: for the socket login line and as the _felix_session_id
        // cookie when fetch downloads a pushed file.
        val alice = server.signIn("alice", "alice-pass").sessionId()
        // With a 20 s soTimeout, a readLine on pushes throws instead of blocking forever when no
        // push arrives.
        val socket = SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).apply { soTimeout = 20000 }
        val pushes = socket.getInputStream().bufferedReader()
        // The login is one newline-terminated JSON line. Its one-line reply is read and checked
        // for "ok" before returning, so the caller's first readLine gets a push and not this
        // reply.
        socket.getOutputStream().write(("""{"type":"login","user_id":"101","session_id":"$alice"}""" + "\n").toByteArray())
        assertEquals("ok", JSONObject(pushes.readLine()).getString("status"))
        return Triple(alice, socket, pushes)
    }

    /** A file the server stores, fetched at the URL a pushed message gives. */
    private fun fetch(url: String, session: String): ByteArray = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(url))
        .header("Cookie", "_felix_session_id=$session").build(), HttpResponse.BodyHandlers.ofByteArray()).body()

    /** Bob's chat with Alice, opened as the conversation list opens it. */
    private fun chatWithAlice(app: Application) = Robolectric.buildActivity(MAComposeScreen::class.java,
        Intent(app, MAComposeScreen::class.java).putExtra("conv_id", "c-101-102").putExtra("colleague_felix_id", "101")
            .putExtra("isNewConversation", false).putExtra("fromInfo", false)).setup()

    /**
     * Bob long-presses the talk button, a recording runs, and releasing the drag over
     * invisible_audio sends it. The message is then checked locally, in Alice's push and in the
     * file served at its URL.
     */
    @Test
    fun aLongPressOnTheTalkButtonRecordsAVoiceMessageThatIsSentToTheChat() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        val (alice, socket, pushes) = aliceOnHerPushSocket()
        // Audio permission and mounted external storage are set before the chat opens, because the
        // recording needs both once the long press starts it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val screen = chatWithAlice(app)
        val chat = screen.get()
        idle()
        // The talk layout is opened first and the looper is idled, so start_audio_recording is in
        // place before it is long-pressed.
        chat.findViewById<View>(R.id.add_talk_layout).performClick()
        idle()
        val talk = chat.findViewById<View>(R.id.start_audio_recording)
        // performLongClick returns true only when a listener consumed the press.
        assertTrue(talk.performLongClick())
        assertTrue(chat.isRecording)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.lyt_audio_bubble).visibility)
        // Casting the chat's recorder to MediaRecorder gives its shadow, whose outputPath shows
        // where the recorder was told to write: chat.audioFile.
        val recorder = shadowOf(chat.mediaRecorder as MediaRecorder)
        assertEquals(chat.audioFile.path, recorder.outputPath)
        // The microphone's bytes (Robolectric's recorder writes none) over two seconds.
        chat.audioFile.writeBytes(ByteArray(4096) { it.toByte() })
        idle(2000)
        // The same File is kept, so its name, path, length and bytes can be compared with the sent
        // message and with the download.
        val recorded = chat.audioFile
        // The finger lets go over the button's own spot: the recording is sent.
        val spot = chat.findViewById<View>(R.id.invisible_audio)
        spot.dispatchDragEvent(drag(DragEvent.ACTION_DROP))
        // The end event carries a drag result of true, as the system reports after a drop that was
        // accepted. It follows ACTION_DROP in the order the system delivers them.
        spot.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, true))
        idle()
        assertFalse(chat.isRecording)
        // After the send, the chat has released its recorder and cleared the field.
        assertNull(chat.mediaRecorder)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.lyt_audio_bubble).visibility)
        // The recording becomes the conversation's last message. Its file size is the file length
        // as a string, "4096" for the 4096 bytes written above.
        val sent = chat.conv.lastMessage as EngageMMessage
        assertEquals(16, sent.bubbleUIFileType)
        assertEquals("audio", sent.mfile.contentType)
        assertEquals(recorded.name, sent.mfile.name)
        assertEquals(recorded.path, sent.mfile.mLink)
        assertEquals(recorded.length().toString(), sent.mfile.size)

        // The recording is uploaded to the chat's conversation, and the server hands the message on to Alice.
        idleUntil { sent.mfile.fileUploadStatus >= 2 }
        // An exact check after the wait tells 2 apart from any higher status, and it also fails if
        // the 20 seconds ran out first.
        assertEquals(2, sent.mfile.fileUploadStatus)
        // Alice's first line after her login is this push. readLine waits up to the socket's 20 s
        // timeout.
        val push = JSONObject(pushes.readLine()).getJSONObject("data")
        // The socket is closed as soon as the push is read, before any assertion can fail and
        // leave it open.
        socket.close()
        assertEquals(7, push.getInt("pushType"))
        assertEquals("c-101-102", push.getString("to"))
        assertEquals("UFO", push.getString("msgSubType"))
        assertEquals(sent.mfile.id, push.getString("attachmentId"))
        assertEquals(recorded.name, push.getString("attachmentName"))
        assertTrue(push.getString("contentType").contains("audio"))
        // Downloaded with Alice's session, the file must match the 4096 recorded bytes one for
        // one.
        assertArrayEquals(recorded.readBytes(), fetch(push.getString("download_url"), alice))
        // The activity goes through pause, stop and destroy, so its teardown runs before signOut.
        screen.pause().stop().destroy()
    }

    /**
     * A picture with a caption comes back from the gallery pick, is uploaded, and reaches Alice in
     * a chat message whose body is the caption.
     */
    @Test
    fun aPictureWithACaptionPickedForTheChatIsUploadedThenSentToTheColleagueOverThePushSocket() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Bob's PushService is created and started after he signs in, then connected. The
        // captioned message goes out over this connection, so the test waits below until
        // PushListener reports it is on.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        server.signInApp(app, "bob", "bob-pass")
        service.onStartCommand(null, 0, 1)
        service.checkSocketAndConnect(null)
        // getInstance() may still be null early on, so the safe call keeps the poll going instead
        // of throwing.
        idleUntil { PushListener.getInstance()?.isConnectionON == true }
        val (alice, socket, pushes) = aliceOnHerPushSocket()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val screen = chatWithAlice(app)
        val chat = screen.get()
        idle()
        chat.findViewById<View>(R.id.gallery_view_layout).performClick()
        // The gallery request is captured, so receiveResult can answer that exact intent.
        val asked = shadowOf(chat).nextStartedActivityForResult
        // The picture the gallery's preview hands back, with the caption Bob typed there.
        val picture = File(app.cacheDir, "rota.png").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        val item = CustomGalleryItem().apply {
            sdcardPath = picture.path
            fileName = picture.name
            fileSize = picture.length().toString()
            type = "png"
            mimeType = "image"
            caption = "This week's rota"
            updatedAt = System.currentTimeMillis()
        }
        // The result carries RESULT_OK and a single-item captured_list, as the gallery's preview
        // returns it.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("captured_list", arrayListOf(item)))
        idle()
        val sent = chat.conv.lastMessage as EngageMMessage
        idleUntil { sent.mfile.fileUploadStatus >= 2 }
        assertEquals(2, sent.mfile.fileUploadStatus)
        // Bob's typing states (chat messages without a body) may come first.
        val push = generateSequence { JSONObject(pushes.readLine()).getJSONObject("data") }.first { it.has("body") }
        socket.close()
        // Bob's push connection is cleaned up here, so it does not carry into the next test.
        PushListener.getInstance().socketCleanup()
        assertEquals("c-101-102", push.getString("to"))
        assertEquals("This week's rota", push.getString("body"))
        assertEquals(sent.mfile.id, push.getString("attachmentId"))
        assertEquals("rota.png", push.getString("attachmentName"))
        assertArrayEquals(picture.readBytes(), fetch(push.getString("download_url"), alice))
        screen.pause().stop().destroy()
    }

    /**
     * Alice uploads a voice file alone through the server's upload endpoint, and Bob's running
     * PushService hands the resulting message to its listener, with the URL the file is fetched
     * from.
     */
    @Test
    fun aVoiceMessageAColleagueSendsArrivesWithTheAddressItIsFetchedFrom() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(PushService::class.java).create().get()
        server.signInApp(app, "bob", "bob-pass")
        service.onStartCommand(null, 0, 1)
        var received: EngageMMessage? = null
        // The listener is set before the connection starts, so no push can arrive before it is in
        // place. It stores the message in received for the poll below.
        service.setGotIMListener(IGotIMPushCallback { received = it })
        service.checkSocketAndConnect(null)
        idleUntil { PushListener.getInstance()?.isConnectionON == true }
        // Alice's app uploads a recording alone to her chat with Bob, as the chat screen does.
        val alice = server.signIn("alice", "alice-pass").sessionId()
        // The multipart body holds one file part of 900 "x" characters between the opening and
        // closing boundary lines, so the pushed size should be "900".
        val form = "--DEADBEEF\r\nContent-Disposition: form-data; name=\"file\"; filename=\"AUD_1.m4a\"\r\n\r\n" + "x".repeat(900) + "\r\n--DEADBEEF--\r\n"
        val reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI("https://acme.${Engage.url}/fu?attachment_type=IM&felix_id=101"
                + "&user_name=Alice&upload_type=UFO&get_response=Y&conversation_id=c-101-102"))
            .header("Cookie", "_felix_session_id=$alice").header("Content-Type", "multipart/form-data; boundary=DEADBEEF")
            .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString()).body()
        // The upload reply's extra_info.info[0].id is the stored file's id, and the pushed file
        // must carry the same id.
        val id = JSONObject(reply).getJSONObject("extra_info").getJSONArray("info").getJSONObject(0).getString("id")
        // Waits until the server's push reaches Bob's service and the callback fills received.
        idleUntil { received != null }
        PushListener.getInstance().socketCleanup()

        val file = received!!.mfile
        assertEquals("101", received!!.sender)
        assertEquals(id, file.id)
        assertEquals("AUD_1.m4a", file.name)
        assertEquals("900", file.size)
        assertTrue(file.contentType.contains("audio"))
        // The document URL, fetched with Alice's session, returns exactly the 900 characters
        // uploaded.
        assertEquals("x".repeat(900), String(fetch(file.documentUrl, alice)))
        assertEquals(file.documentUrl, file.docPreviewUrl)
    }

    @Test
    fun anAudioRecordedForAPostPlaysAndPausesOnTheComposer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = Robolectric.buildActivity(ShareScreen::class.java, Intent(app, ShareScreen::class.java)).setup()
        val composer = screen.get()
        composer.startAudioRecording()
        val asked = shadowOf(composer).nextStartedActivityForResult
        // The composer is paused and stopped while the recorder activity is in front, and is
        // restarted once the result is delivered.
        screen.pause().stop()
        val recorder = Robolectric.buildActivity(AudioRecordingForAttachment::class.java, asked.intent).setup().get()
        // The record button is found by position: the third child of the content view's first
        // child.
        val button = (recorder.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(2) as Button
        // The first click starts recording, and the second click on the same button stops it and
        // sets the activity's result.
        button.performClick()
        // The microphone's bytes (Robolectric's recorder writes none).
        ReflectionHelpers.getField<File>(recorder, "outputFile").writeBytes(ByteArray(2048) { it.toByte() })
        // The card's first duration, "- 00:03", matches the 3000 ms of looper time idled between
        // the two clicks.
        idle(3000)
        button.performClick()
        val recorded = shadowOf(recorder).resultIntent
        shadowOf(composer).receiveResult(asked.intent, shadowOf(recorder).resultCode, recorded)
        // Restarting and resuming the composer after receiveResult brings it back as it would
        // return from the recorder.
        screen.restart().resume()
        idle()
        // single() also asserts that exactly one attachment came back.
        val clip = composer.galleryItems.single()
        // The shadow player is given a 7000 ms duration with no preparation delay for the clip's
        // path. It is registered before play is clicked, so the card shows "00:07" once playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.sdcardPath), ShadowMediaPlayer.MediaInfo(7000, 0))

        val card = composer.findViewById<View>(R.id.container_layout)
        assertEquals("- 00:03", card.findViewById<TextView>(R.id.total_duration_txt).text.toString())
        val play = card.findViewById<TextView>(R.id.img_play)
        play.performClick()
        idle()
        assertTrue(composer.mediaPlayer.isPlaying)
        // The play view is text drawn as an icon: its text switches between the pause and play
        // strings as the player starts and stops.
        assertEquals(composer.getString(R.string.fas_fa_pause), play.text.toString())
        assertEquals("00:07", card.findViewById<TextView>(R.id.total_duration_txt).text.toString())
        play.performClick()
        assertFalse(composer.mediaPlayer.isPlaying)
        assertEquals(composer.getString(R.string.fas_fa_play), play.text.toString())
        screen.pause().stop().destroy()
    }
}
