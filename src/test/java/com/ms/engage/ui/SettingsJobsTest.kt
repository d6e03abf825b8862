package com.ms.engage.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.assistantcore.store.SettingPreference
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.ui.company.CompanyInfoActivity
import com.ms.engage.ui.company.location.LocationDetailsScreen
import com.ms.engage.ui.feed.greeting.GreetingActivity
import com.ms.engage.utils.SettingPreferencesUtility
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Bob's settings (PIN, password), company pages and locations, getting started, greetings and the assistant against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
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

    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T {
        server.signInApp(app, "bob", "bob-pass")
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(screen: Activity): List<String> = views(screen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun tap(screen: Activity, text: String) = views(screen.window.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The settings list as the bottom bar's Settings opens it. */
    private fun settings(): Pair<Preferences, PreferencesFragment> {
        val screen = open(Preferences::class.java)
        return screen to screen.supportFragmentManager.findFragmentByTag("PreferencesFragment") as PreferencesFragment
    }

    private fun typePin(screen: SetPasscodeScreen, pin: String) = pin.forEach { digit ->
        views(screen.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick()
    }

    @Test
    fun aPinSetInTheSettingsLocksTheAppUntilItIsEntered() {
        val (screen, list) = settings()
        list.passcodePreference.performClick()
        val asked = shadowOf(screen).nextStartedActivityForResult
        val setPin = Robolectric.buildActivity(SetPasscodeScreen::class.java, asked.intent).setup().get()
        typePin(setPin, "2468")
        typePin(setPin, "2468")
        assertTrue(setPin.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(setPin).resultCode)
        assertTrue(SettingPreferencesUtility.get(app).getBoolean("passcode_lock", false))
        // The lock screen the start opens: a wrong PIN is refused, the right one opens the app.
        val lock = Robolectric.buildActivity(PasscodeScreen::class.java).setup().get()
        "1357".forEach { digit -> views(lock.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick() }
        assertFalse(lock.isFinishing)
        "2468".forEach { digit -> views(lock.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick() }
        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        SettingPreferencesUtility.get(app).edit().clear().commit()
    }

    @Test
    fun aConfirmationThatDiffersFromThePinStoresNoLock() {
        val (screen, list) = settings()
        list.passcodePreference.performClick()
        val setPin = Robolectric.buildActivity(SetPasscodeScreen::class.java, shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
        typePin(setPin, "2468")
        typePin(setPin, "1111")
        assertFalse(setPin.isFinishing)
        assertEquals(setPin.getString(R.string.str_pin_mismatch), ShadowToast.getTextOfLatestToast())
        assertFalse(SettingPreferencesUtility.get(app).getBoolean("passcode_lock", false))
    }

    @Test
    fun anOfficeLocationShowsItsDetails() {
        val screen = open(LocationDetailsScreen::class.java, Intent(app, LocationDetailsScreen::class.java).putExtra("locationID", "302").putExtra("name", "Harbor Store"))
        assertTrue(texts(screen).toString(), until { "Shelbyville" in texts(screen) && "555-0142" in texts(screen) })
    }

    @Test
    fun anUnknownOfficeLocationClosesItsScreen() {
        val screen = open(LocationDetailsScreen::class.java, Intent(app, LocationDetailsScreen::class.java).putExtra("locationID", "399").putExtra("name", "Gone"))
        assertTrue(until { screen.isFinishing })
    }

    @Test
    fun theCompanyPagesOpenToTheirSubpages() {
        val screen = open(CompanyInfoActivity::class.java, Intent(app, CompanyInfoActivity::class.java).putExtra("from_side_navigation", true))
        assertTrue(texts(screen).toString(), until { "About Acme" in texts(screen) && "Benefits" in texts(screen) })
        assertFalse("Store Team handbook" in texts(screen))
        tap(screen, "About Acme")
        assertTrue(until { "Our history" in texts(screen) && "Leadership" in texts(screen) })
    }

    @Test
    fun gettingStartedShowsTheDomainsStepsOneAfterTheOther() {
        val screen = open(GettingStartedActivity::class.java)
        assertTrue(until { screen.gettingStartedItems.map { it.title } == listOf("Welcome", "Our values") })
        assertEquals(0, screen.currentFragment)
        screen.onClick(View(screen).apply { tag = R.string.str_next })
        assertEquals(1, screen.currentFragment)
    }

    @Test
    fun theGreetingsListShowsTheGreetingFeeds() {
        open(GreetingActivity::class.java)
        assertTrue(until { com.ms.engage.Cache.FeedsCache.allGreetring.map { it.id }.containsAll(listOf("8601", "8602")) })
    }

    @Test
    fun theAssistantOpenedFromTheAppAsksTheAppsServerWithItsSession() {
        open(AssistantActivity::class.java)
        val settings = SettingPreference(app)
        assertEquals(Engage.sessionId, settings.sessionId)
        assertEquals("acme", settings.domain)
        assertEquals(Engage.url, settings.serverUrl)
    }

    @Test
    fun theNotificationsListShowsColleaguesPosts() {
        val screen = open(NotificationListView::class.java)
        assertTrue(texts(screen).toString(), until { texts(screen).any { it.startsWith("Alice Archer posted:") } })
    }
}
