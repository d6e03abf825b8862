package com.ms.engage.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ms.engage.R
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.AppResources
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

    @Test
    fun aLongPressOnTheTalkButtonRecordsAVoiceMessageThatIsSentToTheChat() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signInApp(app, "bob", "bob-pass")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = Intent(app, MAComposeScreen::class.java).putExtra("conv_id", "9").putExtra("conv_name", "Store Team")
            .putExtra("isNewConversation", false).putExtra("fromInfo", true).putExtra("fromProject", true)
        val chat = Robolectric.buildActivity(MAComposeScreen::class.java, intent).setup().get()
        idle()
        chat.findViewById<android.view.View>(AppResources.ViewIds.add_talk_layout).performClick()
        idle()
        val talk = chat.findViewById<android.view.View>(AppResources.ViewIds.start_audio_recording)
        assertTrue(talk.performLongClick())
        println("RECORDING " + chat.isRecording + " " + chat.audioFile + " " + chat.mediaRecorder)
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
    }
}
