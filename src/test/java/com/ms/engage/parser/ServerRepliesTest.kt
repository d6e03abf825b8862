package com.ms.engage.parser

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.R
import com.ms.engage.ui.NotificationCombinationScreen
import com.ms.engage.ui.feed.setting.FeedSettingScreen
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The screens that list or edit what the server keeps, read through the keys of its replies. */
@RunWith(RobolectricTestRunner::class)
class ServerRepliesTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    @After
    fun signOut() = Utility.logOutPulse(ApplicationProvider.getApplicationContext())

    private fun waitFor(seconds: Long = 20, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    private fun signInAsBob() = server.signInApp(ApplicationProvider.getApplicationContext<Application>(), "bob", "bob-pass")

    @Test
    fun theBellsScreenListsAColleaguesPostAsANotification() {
        signInAsBob()
        val screen = Robolectric.buildActivity(NotificationCombinationScreen::class.java).setup().get()
        val rows = { (0 until screen.adapter.count).map { screen.adapter.getItem(it)!! } }
        waitFor { rows().isNotEmpty() }
        // stubs/server/seed.json: Alice's newest post; Bob's own post is no notification to him.
        assertTrue(rows().toString(), rows()[0].startsWith("Alice Archer posted: Reminder: the office is closed on Friday."))
        assertFalse(rows().toString(), rows().any { "The new schedule for next week is up." in it })
    }

    @Test
    fun aFeedTabHiddenInTheFeedSettingsStaysHiddenWhenTheyOpenAgain() {
        signInAsBob()
        fun open() = Robolectric.buildActivity(FeedSettingScreen::class.java).setup().get().also { screen ->
            waitFor { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        }
        val settings = open()
        val mentions = settings.findViewById<SwitchCompat>(R.id.filter_mentions)
        assertTrue(mentions.isChecked)
        mentions.isChecked = false
        settings.findViewById<View>(R.id.save_feed_setting).performClick()
        waitFor { settings.isFinishing }
        assertTrue(settings.isFinishing)
        assertFalse(open().findViewById<SwitchCompat>(R.id.filter_mentions).isChecked)
    }
}
