package com.ms.chiefhub

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.ui.LoginView
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.masharemodule.StandInServerProcess
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app as a user starts it: the launcher activity of the manifest, then sign-in against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /** Runs the main looper until [activity] starts another screen (requests run on their own threads). */
    private fun next(activity: Activity, seconds: Long = 20): Intent? {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun start(): Intent {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        return next(splash)!!
    }

    private fun signIn(login: String, password: String): Pair<LoginView, Intent?> {
        val form = Robolectric.buildActivity(LoginView::class.java, start()).setup().get()
        form.domainField.setText("acme")
        form.userNameField.setText(login)
        form.passwordField.setText(password)
        form.signInButton.performClick()
        return form to next(form)
    }

    @Test
    fun aFirstStartOpensTheSignInForm() {
        assertEquals(LoginView::class.java.name, start().component!!.className)
    }

    @Test
    fun signingInOpensTheHomeFeed() {
        val (_, launcher) = signIn("bob", "bob-pass")
        val main = Robolectric.buildActivity(Class.forName(launcher!!.component!!.className) as Class<Activity>, launcher).setup().get()
        val home = next(main)!!
        assertTrue(home.component!!.className, home.component!!.className.endsWith("BaseFeedListActivity"))
    }

    @Test
    fun aWrongPasswordIsRefusedOnTheForm() {
        val (form, started) = signIn("bob", "wrong")
        assertNull(started)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().isNotBlank())
        assertTrue(form.signInButton.isEnabled)
    }
}
