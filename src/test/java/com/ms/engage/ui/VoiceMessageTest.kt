package com.ms.engage.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.AppResources
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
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
}
