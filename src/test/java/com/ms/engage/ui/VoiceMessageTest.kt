package com.ms.engage.ui

import android.Manifest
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
import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import java.io.File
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
 * device's microphone and decoder).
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

    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    private fun idle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A drag event as the system hands it to the view under the finger. */
    private fun drag(action: Int, result: Boolean = false): DragEvent = ReflectionHelpers.callConstructor(DragEvent::class.java).also {
        ReflectionHelpers.setField(it, "mAction", action)
        ReflectionHelpers.setField(it, "mDragResult", result)
    }

    @Test
    fun aLongPressOnTheTalkButtonRecordsAVoiceMessageThatIsSentToTheChat() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        // Alice (user 101) is on her push socket.
        val alice = server.signIn("alice", "alice-pass").sessionId()
        val socket = SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).apply { soTimeout = 20000 }
        val pushes = socket.getInputStream().bufferedReader()
        socket.getOutputStream().write(("""{"type":"login","user_id":"101","session_id":"$alice"}""" + "\n").toByteArray())
        assertEquals("ok", JSONObject(pushes.readLine()).getString("status"))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Bob opens his chat with Alice, as the conversation list does.
        val intent = Intent(app, MAComposeScreen::class.java).putExtra("conv_id", "c-101-102").putExtra("colleague_felix_id", "101")
            .putExtra("isNewConversation", false).putExtra("fromInfo", false)
        val screen = Robolectric.buildActivity(MAComposeScreen::class.java, intent).setup()
        val chat = screen.get()
        idle()
        chat.findViewById<View>(R.id.add_talk_layout).performClick()
        idle()
        val talk = chat.findViewById<View>(R.id.start_audio_recording)
        assertTrue(talk.performLongClick())
        assertTrue(chat.isRecording)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.lyt_audio_bubble).visibility)
        val recorder = shadowOf(chat.mediaRecorder as MediaRecorder)
        assertEquals(chat.audioFile.path, recorder.outputPath)
        // The microphone's bytes (Robolectric's recorder writes none) over two seconds.
        chat.audioFile.writeBytes(ByteArray(4096) { it.toByte() })
        idle(2000)
        val recorded = chat.audioFile
        // The finger lets go over the button's own spot: the recording is sent.
        val spot = chat.findViewById<View>(R.id.invisible_audio)
        spot.dispatchDragEvent(drag(DragEvent.ACTION_DROP))
        spot.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, true))
        idle()
        assertFalse(chat.isRecording)
        assertNull(chat.mediaRecorder)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.lyt_audio_bubble).visibility)
        val sent = chat.conv.lastMessage as EngageMMessage
        assertEquals(16, sent.bubbleUIFileType)
        assertEquals("audio", sent.mfile.contentType)
        assertEquals(recorded.name, sent.mfile.name)
        assertEquals(recorded.path, sent.mfile.mLink)
        assertEquals(recorded.length().toString(), sent.mfile.size)

        // The recording is uploaded to the chat's conversation, and the server hands the message on to Alice.
        val deadline = System.currentTimeMillis() + 20000
        while (sent.mfile.fileUploadStatus < 2 && System.currentTimeMillis() < deadline) idle()
        assertEquals(2, sent.mfile.fileUploadStatus)
        val push = JSONObject(pushes.readLine()).getJSONObject("data")
        socket.close()
        assertEquals(7, push.getInt("pushType"))
        assertEquals("c-101-102", push.getString("to"))
        assertEquals("UFO", push.getString("msgSubType"))
        assertEquals(sent.mfile.id, push.getString("attachmentId"))
        assertEquals(recorded.name, push.getString("attachmentName"))
        assertTrue(push.getString("contentType").contains("audio"))
        val file = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(push.getString("download_url")))
            .header("Cookie", "_felix_session_id=$alice").build(), HttpResponse.BodyHandlers.ofByteArray()).body()
        assertArrayEquals(recorded.readBytes(), file)
        screen.pause().stop().destroy()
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
        screen.pause().stop()
        val recorder = Robolectric.buildActivity(AudioRecordingForAttachment::class.java, asked.intent).setup().get()
        val button = (recorder.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(2) as Button
        button.performClick()
        // The microphone's bytes (Robolectric's recorder writes none).
        ReflectionHelpers.getField<File>(recorder, "outputFile").writeBytes(ByteArray(2048) { it.toByte() })
        idle(3000)
        button.performClick()
        val recorded = shadowOf(recorder).resultIntent
        shadowOf(composer).receiveResult(asked.intent, shadowOf(recorder).resultCode, recorded)
        screen.restart().resume()
        idle()
        val clip = composer.galleryItems.single()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.sdcardPath), ShadowMediaPlayer.MediaInfo(7000, 0))

        val card = composer.findViewById<View>(R.id.container_layout)
        assertEquals("- 00:03", card.findViewById<TextView>(R.id.total_duration_txt).text.toString())
        val play = card.findViewById<TextView>(R.id.img_play)
        play.performClick()
        idle()
        assertTrue(composer.mediaPlayer.isPlaying)
        assertEquals(composer.getString(R.string.fas_fa_pause), play.text.toString())
        assertEquals("00:07", card.findViewById<TextView>(R.id.total_duration_txt).text.toString())
        play.performClick()
        assertFalse(composer.mediaPlayer.isPlaying)
        assertEquals(composer.getString(R.string.fas_fa_play), play.text.toString())
        screen.pause().stop().destroy()
    }
}
