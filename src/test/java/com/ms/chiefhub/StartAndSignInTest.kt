package com.ms.chiefhub

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.LoginView
import com.ms.engage.ui.MFALoginAuthentication
import com.ms.engage.ui.Preferences
import com.ms.engage.ui.PreferencesFragment
import com.ms.engage.ui.oktaAuth.OktaVerifySetupUI
import com.ms.engage.ui.oktaAuth.Setup2FAApiState
import com.ms.engage.ui.oktaAuth.THSetup2FAViaApiViewModel
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.awaitState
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** The app as a user starts it: the launcher activity of the manifest, then sign-in against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {
    /**
     * Every test in the class shares this server: it is started before the first test and closed
     * after the last.
     */
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * Runs the main looper until [activity] starts another screen (requests run on their own threads);
     * what it asks of other apps (the permission requests of the chat module) is passed over.
     */
    private fun next(activity: Activity, seconds: Long = 20): Intent? {
        // The deadline is wall-clock time, so the default of 20 seconds is 20_000 ms.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            // idleFor moves the looper's clock on 200 ms and runs the tasks that fall due in that
            // time. The sleep below gives the request threads real time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Each call takes the next started intent off the queue. An intent with no component
            // is asked of other apps and is skipped. If no screen opens before the deadline the
            // result is null, which aWrongPasswordIsRefusedOnTheForm relies on.
            shadowOf(activity).nextStartedActivity?.let { if (it.component != null) return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun app() = ApplicationProvider.getApplicationContext<Application>()

    private fun start(): Intent {
        val app = app()
        // commit() writes at once, so the address is stored before the launcher activity is built.
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        return next(splash)!!
    }

    private fun signIn(login: String, password: String): Pair<LoginView, Intent?> {
        // The form is built from the intent start() returns, so each sign-in first runs the
        // launcher again.
        val form = Robolectric.buildActivity(LoginView::class.java, start()).setup().get()
        form.domainField.setText("acme")
        form.userNameField.setText(login)
        form.passwordField.setText(password)
        // If the form opens nothing, next() gives back null and the Pair holds it.
        form.signInButton.performClick()
        return form to next(form)
    }

    @Test
    fun aFirstStartOpensTheSignInForm() {
        assertEquals(LoginView::class.java.name, start().component!!.className)
    }

    /** The texts on [activity]'s screen once the main looper has run for [seconds] or [wanted] shows. */
    private fun texts(activity: Activity, wanted: String, seconds: Long = 20): List<String> {
        // Reads the text of every TextView, depth first, visible or not.
        fun collect(v: View): List<String> = (if (v is TextView) listOf(v.text.toString()) else listOf()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { collect(v.getChildAt(it)) } else listOf())
        val deadline = System.currentTimeMillis() + seconds * 1000
        // The loop always makes at least one pass. On timeout it returns what is shown, so the
        // caller's assertion fails with that list as its message.
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val shown = collect(activity.window.decorView)
            if (shown.any { wanted in it } || System.currentTimeMillis() > deadline) return shown
            Thread.sleep(50)
        }
    }

    private fun signInToTheHomeFeed(): Activity {
        val (_, launcher) = signIn("bob", "bob-pass")
        val main = Robolectric.buildActivity(Class.forName(launcher!!.component!!.className) as Class<Activity>, launcher).setup().get()
        val home = next(main)!!
        // The message is the actual class name, so a wrong screen is named in the failure.
        assertTrue(home.component!!.className, home.component!!.className.endsWith("BaseFeedListActivity"))
        return Robolectric.buildActivity(Class.forName(home.component!!.className) as Class<Activity>, home).setup().get()
    }

    @Test
    fun signingInOpensTheHomeFeedWithTheServersFeeds() {
        val home = signInToTheHomeFeed()
        // stubs/server/seed.json: the newest seeded post, by alice.
        val shown = texts(home, "The car park is repainted on Saturday.")
        assertTrue(shown.toString(), shown.any { "The car park is repainted on Saturday." in it })
    }

    /** The bottom bar entry of [home] labelled [label], once the server's modules have filled the bar. */
    private fun bottomBarEntry(home: Activity, label: String, seconds: Long = 20): View? {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // A row matches when one of its direct TextView children reads exactly [label]. The
            // row itself is returned, so the click goes to the whole entry.
            val bar = home.findViewById<ViewGroup>(R.id.bottomListView)
            (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }
                .firstOrNull { row -> (0 until row.childCount).any { (row.getChildAt(it) as? TextView)?.text?.toString() == label } }
                ?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun signingOutFromTheSettingsReturnsToTheSignInForm() {
        val home = signInToTheHomeFeed()
        // The request sends the app's own session id as the cookie, so status() shows whether the
        // server still accepts that session.
        val feeds = HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/feeds.json"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build()
        fun status() = HttpClient.newHttpClient().send(feeds, HttpResponse.BodyHandlers.discarding()).statusCode()
        // A 200 before signing out shows the cookie was good, so the 401 at the end comes from
        // signing out.
        assertEquals(200, status())
        // The settings are a module the server sends (stubs/server/seed.json): the bottom bar shows it.
        bottomBarEntry(home, "Settings")!!.performClick()
        val opened = next(home)!!
        assertEquals(Preferences::class.java.name, opened.component!!.className)
        val settings = Robolectric.buildActivity(Preferences::class.java, opened).setup().get()
        val list = settings.supportFragmentManager.findFragmentByTag("PreferencesFragment") as PreferencesFragment
        list.logoutPreference.performClick()
        // The confirm button of the sign-out question that the logout entry opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.signout_yes_btn_id).performClick()
        // Signing out restarts the app through the launcher component named in the manifest.
        val restart = next(settings)!!
        assertEquals(app().packageManager.getLaunchIntentForPackage(app().packageName)!!.component, restart.component)
        // The session is gone: the restarted app, like any new start, opens the sign-in form.
        val splash = Robolectric.buildActivity(Class.forName(restart.component!!.className) as Class<Activity>, restart).setup().get()
        assertEquals(LoginView::class.java.name, next(splash)!!.component!!.className)
        // The server ended it too: the old session's cookie is refused.
        assertEquals(401, status())
    }

    @Test
    fun aWrongPasswordIsRefusedOnTheForm() {
        val (form, started) = signIn("bob", "wrong")
        // A refused password opens no screen. It shows a toast with some text and leaves the
        // button enabled for another try.
        assertNull(started)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().isNotBlank())
        assertTrue(form.signInButton.isEnabled)
    }

    @Test
    fun theVerifyAppsSetUpIsSentToTheProvidersAddress() {
        // The identity provider's address as the sign-in keeps it; the stand-in server is at that address.
        PulsePreferencesUtility.get(app()).edit().putString("OKTA_URL", "https://acme.standin.test:${server.port}").commit()
        // Built with no intent; only its window is needed to host the Compose content.
        val okta = Robolectric.buildActivity(MFALoginAuthentication::class.java).setup().get()
        val vm = THSetup2FAViaApiViewModel()
        okta.setContent { OktaVerifySetupUI(vm) }
        // idle() runs every pending task, so the content is composed before its semantics tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // Each Compose root view gives access to a semantics owner. The unmerged tree is used so
        // that the "Next" text shows as its own node.
        val next = views(okta.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == "Next" }
        // The text node itself has no click action. The walk goes up to the first parent that has
        // one and invokes it, as a tap on the button would.
        generateSequence(next) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        // The stand-in serves no enrolment, so the provider's own "Not Found" comes back, not the app's "no link" error.
        assertEquals(Setup2FAApiState.Error("Not Found"), awaitState({ vm.state.value }) { it != Setup2FAApiState.Loading })
    }
}
