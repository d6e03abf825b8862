package com.ms.engage.ui.schedule

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.ui.LoginView
import com.ms.engage.ui.chat.MAChatListView
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Bob's schedule screen, opened as the menu opens it, with the tabs the stand-in domain's configuration sets (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScheduleJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() = Utility.logOutPulse(app)

    /** Runs the main looper (requests answer on their own threads) until [found] gives something, or 20 seconds. */
    private fun <T> until(found: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            found()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun started(): Intent = until { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null } }!!

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Signs Bob in on the app's form (the domain's configuration comes with it) and opens the schedules as its menu entry does. */
    private fun schedules(): Activity {
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val form = open(started()) as LoginView
        form.domainField.setText("acme")
        form.userNameField.setText("bob")
        form.passwordField.setText("bob-pass")
        form.signInButton.performClick()
        open(started())
        val home = open(started())
        Utility.callActivity(Utility.getBaseGridModelByName("Schedules"), home)
        return open(started())
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun nodes(screen: Activity): List<SemanticsNode> {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        return views(screen.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    @Test
    fun theScheduleScreenShowsTheTabsOfTheDomainsConfiguration() {
        val screen = schedules()
        assertEquals(ScheduleActivity::class.java, screen.javaClass)
        assertEquals("rooster", screen.intent.getStringExtra("screenType"))
        val availability = screen.getString(com.ms.engage.R.string.availability)
        val tabs = until { nodes(screen).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }.takeIf { availability in it } }
        assertTrue(nodes(screen).toString(), tabs != null)
    }

    @Test
    fun theHeadersChatActionIsReachableOnTheScheduleScreen() {
        val screen = schedules()
        val chat = until { nodes(screen).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("far_fa_comment") == true } }!!
        chat.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(MAChatListView::class.java.name, started().component!!.className)
    }
}
