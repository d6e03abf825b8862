/*
 * Robolectric tests that sign in against one local server process and drive the settings, PIN
 * lock, company and location pages, getting started, greetings, notifications, push handling,
 * consent and a few other screens, checking both what is shown and what the server kept. The
 * server lives in the companion object for the whole class, so server-side changes made by one
 * test stay visible to later ones unless that test undoes them. Most tests sign in first, then
 * build activities with Robolectric. Helpers walk the view tree or Compose semantics tree, and
 * pump the main looper while request threads answer. After each test the app signs out and the
 * settings preferences are cleared.
 */
package com.ms.engage.ui

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.ms.chiefhub.ChiefHubFireBaseService
import com.ms.assistantcore.store.SettingPreference
import com.ms.engage.Engage
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.ui.company.CompanyInfoActivity
import com.ms.engage.ui.company.location.LocationDetailsScreen
import com.ms.engage.ui.consent.SplashActivity
import com.ms.engage.ui.consent.db
import com.ms.engage.ui.feed.BaseFeedListActivity
import com.ms.engage.ui.stockticker.StockTickerBottomSheet
import com.ms.engage.ui.feed.greeting.GreetingActivity
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import ms.imfusion.comm.ICacheModifiedListener
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Bob's settings (PIN, password), company pages and locations, getting started, greetings and the assistant against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * One server for all tests of the class; being lateinit, any use before startServer runs
     * throws instead of returning null.
     */
    companion object {
        private lateinit var server: StandInServerProcess

        /**
         * Runs once, before the first test, so every test finds the server listening.
         */
        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        /**
         * Closes the server after the last test of the class has run.
         */
        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * A getter rather than a stored value, so each test reads the application Robolectric built
     * for that test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() {
        // Signing out ends the session, so the next test's sign-in starts from no session.
        Utility.logOutPulse(app)
        // Clearing the settings preferences drops a stored PIN lock, so a later start is not sent
        // to the lock screen.
        SettingPreferencesUtility.get(app).edit().clear().commit()
    }

    /** The domain's configuration, asked as the sign-in form asks it after signing in, read into the app. */
    private fun configure() {
        // The latch opens once, when the listener receives the configuration answer.
        val answered = java.util.concurrent.CountDownLatch(1)
        // The listener hands the response back as it came, so the app's own handling of the answer
        // is unchanged.
        RequestUtility.sendConfigurationRequest(ICacheModifiedListener { answered.countDown(); it.mResponse }, app, true)
        // Returns on the answer or after 20 seconds, whichever comes first; the await result is
        // not checked here.
        answered.await(20, java.util.concurrent.TimeUnit.SECONDS)
    }

    /**
     * Signing in comes before the build, so the activity is created with a session; setup() takes
     * it through create, start and resume.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T {
        server.signInApp(app, "bob", "bob-pass")
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Depth-first, parent before its children, children in index order; a view that is not a
     * ViewGroup yields a list of just itself.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /**
     * Buttons and EditTexts extend TextView, so their labels and contents are included too.
     */
    private fun texts(screen: Activity): List<String> = views(screen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Clicks the first view whose whole text equals [text]; if none matches, first throws
     * NoSuchElementException.
     */
    private fun tap(screen: Activity, text: String) = views(screen.window.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, because answers come from real threads and not from the
        // looper's clock.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Each round moves the looper's clock 200 ms, running posted callbacks such as
            // delivered responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Checked after idling, so work that the looper just ran is seen in the same round.
            if (done()) return true
            // A short real sleep lets request threads progress between rounds.
            Thread.sleep(50)
        }
        // A timeout returns false rather than throwing, so callers wrap the call in assertTrue or
        // ignore it when they only wait.
        return false
    }

    /** The settings list as the bottom bar's Settings opens it. */
    private fun settings(): Pair<Preferences, PreferencesFragment> {
        // open() signs in before the settings screen is built.
        val screen = open(Preferences::class.java)
        // The fragment is found by the tag "PreferencesFragment"; if it is missing, the cast
        // throws.
        return screen to screen.supportFragmentManager.findFragmentByTag("PreferencesFragment") as PreferencesFragment
    }

    /** Runs the main looper for about a second, while requests already sent are answered. */
    private fun settle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(100)
    }

    /** The screen [activity] starts next (the main looper runs until it does, or 20 seconds). */
    private fun next(activity: Activity): Intent? {
        // Kept outside the polled lambda so it survives between rounds.
        var started: Intent? = null
        // What it asks of other apps (permission requests) is passed over.
        until { shadowOf(activity).nextStartedActivity?.also { if (it.component != null) started = it } != null && started != null }
        return started
    }

    /** The app as the launcher starts it, pointed at the stand-in server. */
    private fun startTheApp(): Activity {
        // Screens started before are passed over.
        while (shadowOf(app).nextStartedActivity != null) continue
        // The launched app reads this preference to know which host and port to contact.
        PulsePreferencesUtility.get(app).edit().putString("server_url", "standin.test:${server.port}").commit()
        // The launcher intent from the package manager names the entry activity; the !! throws if
        // the package has none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
    }

    /** The compose nodes on screen (the consent page is drawn by Compose). */
    private fun nodes(): List<SemanticsNode> {
        // WindowManagerGlobal lists every window root, so dialogs and bottom sheets in their own
        // windows are searched too.
        val global = android.view.WindowManagerGlobal.getInstance()
        // Pre-order walk over a node and all its descendants.
        fun tree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }
        // Only Compose roots implement ViewRootForTest; the unmerged tree keeps a text node apart
        // from the clickable node above it.
        return global.viewRootNames.flatMap { views(global.getRootView(it)) }
            .filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Joins the node's text parts into one string; null when the node has no Text property.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    /**
     * One click per character on the button whose label is that digit; a character with no such
     * button throws.
     */
    private fun typePin(screen: SetPasscodeScreen, pin: String) = pin.forEach { digit ->
        views(screen.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick()
    }

    @Test
    fun aPinSetInTheSettingsLocksTheAppUntilItIsEntered() {
        // The settings list, opened with a signed-in session.
        val (screen, list) = settings()
        // With no PIN stored, the passcode row asks for the PIN screen for a result.
        list.passcodePreference.performClick()
        // The request is taken from the record and built by hand, since Robolectric does not start
        // it.
        val asked = shadowOf(screen).nextStartedActivityForResult
        val setPin = Robolectric.buildActivity(SetPasscodeScreen::class.java, asked.intent).setup().get()
        // The first four digits are the new PIN; the second four confirm it.
        typePin(setPin, "2468")
        typePin(setPin, "2468")
        // Matching entries finish the screen with RESULT_OK and store the lock flag.
        assertTrue(setPin.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(setPin).resultCode)
        assertTrue(SettingPreferencesUtility.get(app).getBoolean("passcode_lock", false))
        // The lock screen the start opens: a wrong PIN is refused, the right one opens the app.
        val lock = Robolectric.buildActivity(PasscodeScreen::class.java).setup().get()
        "1357".forEach { digit -> views(lock.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick() }
        // A wrong PIN keeps the lock screen open.
        assertFalse(lock.isFinishing)
        "2468".forEach { digit -> views(lock.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick() }
        // The right PIN finishes it with RESULT_OK, the result the starting screen waits for.
        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        // The lock flag is cleared here as well as in signOut.
        SettingPreferencesUtility.get(app).edit().clear().commit()
    }

    @Test
    fun aConfirmationThatDiffersFromThePinStoresNoLock() {
        // Same path as the test above, until the confirmation differs.
        val (screen, list) = settings()
        list.passcodePreference.performClick()
        val setPin = Robolectric.buildActivity(SetPasscodeScreen::class.java, shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
        typePin(setPin, "2468")
        // The second entry differs from the first, so confirmation fails.
        typePin(setPin, "1111")
        // A mismatch keeps the screen open for another try.
        assertFalse(setPin.isFinishing)
        // The mismatch is reported by toast.
        assertEquals(setPin.getString(R.string.str_pin_mismatch), ShadowToast.getTextOfLatestToast())
        // Nothing is stored, so no lock applies on the next start.
        assertFalse(SettingPreferencesUtility.get(app).getBoolean("passcode_lock", false))
    }

    @Test
    fun leavingTheSetPinScreenOfThePinSettingsWithBackLeavesTheLockOff() {
        // The PIN settings with no PIN, as they stand after the PIN is turned off in them.
        val screen = open(TouchIDPreferences::class.java)
        // The fragment is found by its TAG constant; a missing fragment makes the cast throw.
        val list = screen.supportFragmentManager.findFragmentByTag(TouchIDFragment.TAG) as TouchIDFragment
        // Without a PIN, the row asks for the PIN screen for a result.
        list.passcodePreference.performClick()
        val asked = shadowOf(screen).nextStartedActivityForResult
        val setPin = Robolectric.buildActivity(SetPasscodeScreen::class.java, asked.intent).setup().get()
        // Back before any digit is typed.
        setPin.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        // Hands the PIN screen's result back to the settings screen, as the system would, so the
        // fragment's result handling runs.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(setPin).resultCode, shadowOf(setPin).resultIntent)
        // With no PIN set, the switch stays off and nothing is stored.
        assertFalse(list.passcodePreference.isChecked)
        assertFalse(SettingPreferencesUtility.get(app).getBoolean("passcode_lock", false))
    }

    @Test
    fun theDoNotDisturbAndInAppBrowserRowsHaveTheirTitles() {
        val (_, fragment) = settings()
        // Looked up by preference key; the !! throws if the row is absent.
        assertEquals("Allow do not disturb", fragment.findPreference<androidx.preference.Preference>("in_app dnd_notif_prf key")!!.title.toString())
        assertEquals("Open links in the in-app browser", fragment.findPreference<androidx.preference.Preference>("open_in_external_browser")!!.title.toString())
    }

    @Test
    fun anOfficeLocationShowsItsDetails() {
        // The location is chosen by its id extra; the name extra is passed as the list would pass
        // it.
        val screen = open(LocationDetailsScreen::class.java, Intent(app, LocationDetailsScreen::class.java).putExtra("locationID", "302").putExtra("name", "Harbor Store"))
        // The assertion message is the screen's texts at the time of failure.
        assertTrue(texts(screen).toString(), until { "Shelbyville" in texts(screen) && "555-0142" in texts(screen) })
    }

    @Test
    fun anUnknownOfficeLocationClosesItsScreen() {
        // An id the server does not know.
        val screen = open(LocationDetailsScreen::class.java, Intent(app, LocationDetailsScreen::class.java).putExtra("locationID", "399").putExtra("name", "Gone"))
        // The screen finishes itself once the answer arrives, instead of staying empty.
        assertTrue(until { screen.isFinishing })
    }

    @Test
    fun theCompanyPagesOpenToTheirSubpages() {
        // Opened as the side navigation opens it.
        val screen = open(CompanyInfoActivity::class.java, Intent(app, CompanyInfoActivity::class.java).putExtra("from_side_navigation", true))
        // Top-level pages appear after the server answers.
        assertTrue(texts(screen).toString(), until { "About Acme" in texts(screen) && "Benefits" in texts(screen) })
        // A page that belongs to a subpage is not listed at the top level.
        assertFalse("Store Team handbook" in texts(screen))
        // Tapping a top page lists its subpages.
        tap(screen, "About Acme")
        assertTrue(until { "Our history" in texts(screen) && "Leadership" in texts(screen) })
        // Back: the top pages again, the screen still open.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        // Back steps up one level rather than closing the screen.
        assertTrue(until { "Benefits" in texts(screen) } && !screen.isFinishing)
    }

    @Test
    fun gettingStartedShowsTheDomainsStepsOneAfterTheOther() {
        // open() signs in first, so the steps are fetched with a session.
        val screen = open(GettingStartedActivity::class.java)
        // The domain's two steps, in server order.
        assertTrue(until { screen.gettingStartedItems.map { it.title } == listOf("Welcome", "Our values") })
        // Index 0 is the first step.
        assertEquals(0, screen.currentFragment)
        // A bare View whose tag is the Next string id stands in for the Next button's click.
        screen.onClick(View(screen).apply { tag = R.string.str_next })
        // One Next moves the index from 0 to 1.
        assertEquals(1, screen.currentFragment)
    }

    @Test
    fun gettingStartedFromTheSettingsIsLeftByBackOrDoneForThem() {
        // The extra marks the flow as coming from the settings.
        val intent = Intent(app, GettingStartedActivity::class.java).putExtra("isFromSetupWizardFlow", true)
        val screen = open(GettingStartedActivity::class.java, intent)
        // Both steps loaded.
        assertTrue(until { screen.gettingStartedItems.size == 2 })
        // Two Next clicks: the first moves to step 1, the second passes the last step.
        repeat(2) { screen.onClick(View(screen).apply { tag = R.string.str_next }) }
        // Done: the settings again (the app is not started anew).
        assertTrue(screen.isFinishing)
        // Finishing without recording a started screen returns to the settings underneath.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        // Built anew with the same intent, to try Back instead of Done.
        val again = Robolectric.buildActivity(GettingStartedActivity::class.java, intent).setup().get()
        assertTrue(until { again.gettingStartedItems.size == 2 })
        again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        // Back finishes the screen in this flow.
        assertTrue(again.isFinishing)
    }

    @Test
    fun theGreetingsListShowsTheGreetingFeeds() {
        // The list loads with the signed-in session.
        val screen = open(GreetingActivity::class.java)
        // The greetings land in FeedsCache.
        assertTrue(until { com.ms.engage.Cache.FeedsCache.allGreetring.map { it.id }.containsAll(listOf("8601", "8602")) })
        // A greeting's row opens its details.
        assertTrue(until { views(screen.window.decorView).any { it.id == R.id.smContentView } })
        // Its buttons act as the News Feed's: the newest greeting (8602) is read, watched and liked on the server.
        listOf(R.id.mark_as_read, R.id.pin_it, R.id.like_layout).forEach { id -> views(screen.window.decorView).first { it.id == id }.performClick() }
        // Reads the server's state directly, with the app's session cookie, so the test checks
        // what the server kept and not what the app shows.
        val greeting = { java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI("https://acme.standin.test:${server.port}/api/v2/greetings/get_greeting_feeds.json?time=all&limit=20"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body().let { Regex("\\{\"id\":\"8602\".*?\"is_liked\":\\w+").find(it)?.value ?: "" } }
        // The regex takes the object with id 8602 up to its is_liked field; a missing match gives
        // an empty string, so polling continues until all three flags have changed.
        assertTrue(greeting(), until { listOf("\"is_unread\":false", "\"is_watched\":true", "\"is_liked\":true").all { it in greeting() } })
        // A click on the row's content.
        views(screen.window.decorView).first { it.id == R.id.smContentView }.performClick()
        // Fails with a NullPointerException if no screen starts within 20 seconds.
        val opened = next(screen)!!
        // Either greeting may come first in the list.
        assertTrue(opened.getStringExtra("feedId") in listOf("8601", "8602"))
    }

    @Test
    fun theAssistantOpenedFromTheAppAsksTheAppsServerWithItsSession() {
        // Opening the assistant copies the app's session into the assistant's own preferences.
        open(AssistantActivity::class.java)
        val settings = SettingPreference(app)
        // Session, domain and server URL all match the signed-in app.
        assertEquals(Engage.sessionId, settings.sessionId)
        assertEquals("acme", settings.domain)
        assertEquals(Engage.url, settings.serverUrl)
    }

    @Test
    fun theNotificationsListShowsColleaguesPosts() {
        // open() signs in first.
        val screen = open(NotificationListView::class.java)
        // Polls until a row's text begins with the post prefix.
        assertTrue(texts(screen).toString(), until { texts(screen).any { it.startsWith("Alice Archer posted:") } })
    }

    @Test
    fun theStartAsksForThePinOnceOneIsSetAndTheEntryThenOpensTheFingerprintSettings() {
        // A PIN is set as in the first test.
        val (screen, list) = settings()
        list.passcodePreference.performClick()
        val asked = shadowOf(screen).nextStartedActivityForResult
        val setPin = Robolectric.buildActivity(SetPasscodeScreen::class.java, asked.intent).setup().get()
        typePin(setPin, "2468")
        typePin(setPin, "2468")
        // Delivering the result lets the settings see that a PIN now exists.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(setPin).resultCode, shadowOf(setPin).resultIntent)
        // With a PIN set, the same entry opens the fingerprint (touch ID) settings.
        list.passcodePreference.performClick()
        // Taken from the record, since Robolectric does not start it.
        val touchId = shadowOf(screen).nextStartedActivity
        assertEquals(TouchIDPreferences::class.java.name, touchId.component?.className)
        val touchIdScreen = Robolectric.buildActivity(TouchIDPreferences::class.java, touchId).setup().get()
        // Its hint names the app.
        val touchIdList = touchIdScreen.supportFragmentManager.findFragmentByTag(TouchIDFragment.TAG) as TouchIDFragment
        // The hint's text includes the app's name.
        assertEquals("Set a 4 digit PIN for ChiefHub", touchIdList.pinHintPreference.summary.toString())
        // The app's next start opens the lock screen before anything else.
        val start = startTheApp()
        // The lock screen is the first screen the launch starts.
        val asking = next(start)!!
        // Fails with a NullPointerException if no screen starts within 20 seconds.
        assertEquals(PasscodeScreen::class.java.name, asking.component?.className)
        // The right PIN opens the app, whose screen doesn't ask for it again as it comes up.
        val lock = Robolectric.buildActivity(PasscodeScreen::class.java, asking).setup().get()
        "2468".forEach { digit -> views(lock.binding.root).first { it is Button && it.text.toString() == digit.toString() }.performClick() }
        // The lock screen's RESULT_OK goes back to the launch screen, which then moves on.
        shadowOf(start).receiveResult(asking, shadowOf(lock).resultCode, shadowOf(lock).resultIntent)
        // Fails with a NullPointerException if no screen starts within 20 seconds.
        val opened = next(start)!!
        // The class is read from the intent's component, so the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<Activity>, opened).setup().get()
        // next() returns null after 20 seconds when nothing starts, which also passes: only a
        // second lock screen fails.
        assertNotEquals(PasscodeScreen::class.java.name, next(home)?.component?.className)
        // The lock flag is cleared here as well as in signOut.
        SettingPreferencesUtility.get(app).edit().clear().commit()
    }

    @Test
    fun aPasswordChangedInTheSettingsIsTheOneThatSignsIn() {
        // Signs in as a different account.
        server.signInApp(app, "alice", "alice-pass")
        // Built without open(), which would sign in again.
        val screen = Robolectric.buildActivity(Preferences::class.java).setup().get()
        (screen.supportFragmentManager.findFragmentByTag("PreferencesFragment") as PreferencesFragment).changePasswordPreference.performClick()
        // The change screen is built from the intent the row recorded.
        val change = Robolectric.buildActivity(ChangePasswordScreen::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Fields are told apart by their hint text.
        fun field(hint: Int) = views(change.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == change.getString(hint) }
        // A wrong current password.
        field(R.string.str_current_password).setText("not-alices")
        field(R.string.str_new_password).setText("alice-new")
        field(R.string.str_confirm_password).setText("alice-new")
        tap(change, change.getString(R.string.save_txt))
        // The server's refusal message is shown as the toast.
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "The current password is incorrect." })
        // The screen stays open for another try.
        assertFalse(change.isFinishing)
        field(R.string.str_current_password).setText("alice-pass")
        // Same new password, now with the right current one.
        tap(change, change.getString(R.string.save_txt))
        assertTrue(until { change.isFinishing })
        // Success shows its toast and finishes with RESULT_OK.
        assertEquals(change.getString(R.string.str_password_changed), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        // Signing out and in again with the new password proves the server stored it.
        Utility.logOutPulse(app)
        // The old password would now fail.
        server.signInApp(app, "alice", "alice-new")
        // The signed-in account's id.
        assertEquals("101", Engage.felixId)
    }

    @Test
    fun aLanguageSavedFromTheSettingsIsTheOneTheyShowAfterTheRestart() {
        val (_, list) = settings()
        // The row opens an AlertDialog list of languages.
        list.languageChangePreference.performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Row labels are read in adapter order.
        val offered = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        assertTrue(offered.toString(), app.getString(R.string.str_spanish) in offered)
        // A row's tap sends the code at its position among the locale map's keys: each row is that code's language.
        val codes = com.ms.engage.utils.KUtility.localesHashMap.keys.toTypedArray()
        // Row i's label equals the map's value for the i-th key, so the code sent for a row names
        // the language shown.
        offered.forEachIndexed { row, label -> assertEquals(label, com.ms.engage.utils.KUtility.localesHashMap[codes[row]]) }
        // Dismissed without a choice, since a tap ends the app's process.
        dialog.dismiss()
        // A row's tap sends this request (425); its answer restarts the app and ends the process,
        // which the test can't outlive, so the test sends the choice itself.
        saveLanguage("es")
        // The restarted app reads the language back with its configuration, and the settings show it.
        configure()
        val again = Robolectric.buildActivity(Preferences::class.java).setup().get()
        val fragment = again.supportFragmentManager.findFragmentByTag("PreferencesFragment") as PreferencesFragment
        // The summary shows the Spanish label.
        assertEquals(app.getString(R.string.str_spanish), fragment.languageChangePreference.summary.toString())
        // The server keeps the choice across tests, so it is put back to English.
        saveLanguage("en")
    }

    /** Sends the language as the settings' language list does (RequestUtility.saveUserLocaleRequest). */
    private fun saveLanguage(locale: String) {
        // The latch opens once, when the listener receives the answer.
        val answered = java.util.concurrent.CountDownLatch(1)
        RequestUtility.saveUserLocaleRequest(ICacheModifiedListener { answered.countDown(); it.mResponse }, locale)
        // Unlike configure(), a missing answer fails the test.
        assertTrue(answered.await(20, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun theNotificationCategoriesComeFromTheServerAndAChangeIsKeptThere() {
        // Resetting the flag makes the settings send the notification request again, instead of
        // reusing an earlier answer.
        Cache.getNotifRequestSent = false
        server.signInApp(app, "bob", "bob-pass")
        configure()
        val (screen, list) = settings()
        // The key appears once the server's answer has been stored in the settings preferences.
        assertTrue(until { SettingPreferencesUtility.get(app).contains("task_updates_val_pref") })
        list.inAppNotifPreference.performClick()
        // The categories screen is built from the intent the row recorded.
        val categories = Robolectric.buildActivity(NotificationsPreferences::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The tasks switch is found by its label.
        val tasks = views(categories.window.decorView).filterIsInstance<SwitchCompat>().first { it.text.toString() == categories.getString(R.string.str_notify_tasks) }
        // On as the server first answered.
        assertTrue(tasks.isChecked)
        tasks.performClick()
        // Gives the update request time to reach the server.
        settle()
        // The settings ask the server as they open; the server kept the change.
        val answered = java.util.concurrent.CountDownLatch(1)
        var settings: Map<*, *>? = null
        // Asked with the device token, app id and device id, the ids the app sends; the data map
        // of the answer is kept.
        RequestUtility.getUserNotificationSettingRequest(ICacheModifiedListener { settings = it.mResponse.response["data"] as? Map<*, *>; answered.countDown(); it.mResponse },
            arrayOf(Engage.deviceToken, Utility.getAppID(), Utility.getDeviceId(app)))
        assertTrue(answered.await(20, java.util.concurrent.TimeUnit.SECONDS))
        // Only the tasks category changed; the files category stays on.
        assertEquals(settings.toString(), "false", settings?.get("send_task_updates")?.toString())
        assertEquals("true", settings?.get("send_file_updates")?.toString())
        // Preferences are cleared here as well as in signOut.
        SettingPreferencesUtility.get(app).edit().clear().commit()
    }

    @Test
    fun theDevicesPushSwitchHeadsTheCategoriesAndTheServerAnswersItsChange() {
        val (screen, list) = settings()
        list.inAppNotifPreference.performClick()
        val categories = Robolectric.buildActivity(NotificationsPreferences::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // single() throws unless exactly one such fragment exists.
        val push = categories.supportFragmentManager.fragments.filterIsInstance<NotificationPreferenceFragment>().single().pushSwitch
        // Flips the push switch from whatever it started as.
        push.performClick()
        // The expected toast follows the switch's new state, so either starting state passes.
        val told = app.getString(if (push.isChecked) R.string.notifications_enabled_str else R.string.notifications_disabled_str)
        assertTrue(until { ShadowToast.getTextOfLatestToast()?.toString() == told })
    }

    @Test
    // A tall screen, so that the notification rows are laid out.
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
    fun aPhoneAddedInTheSettingsBringsTheSmsSwitchWhoseChangeTheServerKeeps() {
        server.signInApp(app, "bob", "bob-pass")
        configure()
        val list = Robolectric.buildActivity(Preferences::class.java).setup().get()
            .supportFragmentManager.findFragmentByTag("PreferencesFragment") as PreferencesFragment
        // The row opens a dialog for the number.
        list.addPhonePreference.performClick()
        // Lets the dialog come up.
        settle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // An empty number is refused.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // An empty number leaves the dialog open.
        assertTrue(dialog.isShowing)
        // The dialog holds one EditText; single() throws otherwise.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("5550142")
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The server's answer shows the switch in the list; turned on, the server keeps it.
        assertTrue(until { views(list.listView).any { it is SwitchCompat } })
        list.smsSwitchPreference.performClick()
        settle()
        // Reset so that only the server's answer can set it to true.
        ConfigurationCache.isSMSSubscription = false
        configure()
        // Both flags come from the fresh configuration.
        assertTrue(ConfigurationCache.isSMSPhoneNumberPresent && ConfigurationCache.isSMSSubscription)
    }

    @Test
    fun aPushAboutAPostRaisesItsNotificationAndATapOpensThePost() {
        server.signInApp(app, "bob", "bob-pass")
        // The messaging service is created as the system would.
        val service = Robolectric.buildService(ChiefHubFireBaseService::class.java).create().get()
        // The HI field carries the post id, and SN and payload carry sender and text.
        service.onMessageReceived(RemoteMessage.Builder("acme@push").addData("HI", "5003").addData("SN", "Alice Archer")
            .addData("payload", "Alice Archer posted: Reminder: the office is closed on Friday.").build())
        // The latest posted notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Alice Archer posted: Reminder: the office is closed on Friday.", shadowOf(notification).contentText.toString())
        // The intent the notification would fire on a tap.
        val tapped = shadowOf(notification.contentIntent).savedIntent
        // Drains earlier recorded starts so next() sees only the home screen's.
        while (shadowOf(app).nextStartedActivity != null) continue
        // The home feed is built with the tapped intent.
        val home = Robolectric.buildActivity(BaseFeedListActivity::class.java, tapped).setup().get()
        // Fails with a NullPointerException if no screen starts within 20 seconds.
        val post = next(home)!!
        // The home screen forwards to the post's details.
        assertEquals(FeedDetailsView::class.java.name, post.component?.className)
        assertEquals("5003", post.getStringExtra("feedId"))
    }

    @Test
    fun aNewPushTokenIsSentToTheServerForTheDevice() {
        server.signInApp(app, "bob", "bob-pass")
        // The new token is handled as a fresh install would receive it.
        Robolectric.buildService(ChiefHubFireBaseService::class.java).create().get().onNewToken("token-of-a-new-install")
        // The token is stored locally.
        assertEquals("token-of-a-new-install", Utility.getDeviceToken(app))
        // The server's own answer for the device, asked with the device's id alone, holds the token the app sent.
        val device = { java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
            java.net.URI("https://acme.standin.test:${server.port}/api/users/update_mobile_device.json"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").header("Content-Type", "application/json")
            .PUT(java.net.http.HttpRequest.BodyPublishers.ofString("""{"ms_request":{"user":{"device_id":"${Utility.getDeviceId(app)}"}}}""")).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString()).body() }
        // The server's answer for the device, asked with only its id, must contain the token,
        // proving the app sent it.
        assertTrue(until { "token-of-a-new-install" in device() })
    }

    @Test
    fun aUserWhoHasNotAgreedIsAskedAtTheStartAndTheAgreementIsKept() {
        // Local consent is cleared so the start relies on the server.
        app.db.setBoolean(com.ms.engage.ui.consent.Constants.HAS_CONSENT, false)
        server.signInApp(app, "dana", "dana-pass")
        // The configuration the sign-in brings holds the domain's consent text for Dana.
        configure()
        // This account has not agreed, so the configuration carries consent text.
        assertTrue(ConfigurationCache.ConsentScreenMessage.isNotEmpty())
        // The launch starts the consent page first.
        val consent = next(startTheApp())!!
        assertEquals(SplashActivity::class.java.name, consent.component?.className)
        // The page is drawn by Compose, so its nodes are searched rather than its views.
        val page = Robolectric.buildActivity(SplashActivity::class.java, consent).setup().get()
        // Only waits; the assertions follow.
        until { nodes().any { it.text() == page.getString(R.string.I_Agree) } }
        assertTrue(nodes().any { it.text() == "Before you start" })
        var agree: SemanticsNode? = nodes().first { it.text() == page.getString(R.string.I_Agree) }
        // Climbs from the text node to the nearest ancestor that has a click action; it throws at
        // the root if none has one.
        while (agree!!.config.getOrNull(SemanticsActions.OnClick) == null) agree = agree.parent
        // Invokes the click action directly, as a tap would.
        agree.config[SemanticsActions.OnClick].action!!.invoke()
        // The agreement is stored locally at once.
        assertTrue(app.db.getBoolean(com.ms.engage.ui.consent.Constants.HAS_CONSENT))
        // The page starts afresh, sends the agreement and goes on with the start; the server then stops asking.
        val again = Robolectric.buildActivity(SplashActivity::class.java, next(page)).setup().get()
        // The restarted page goes on to the launcher's entry screen.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, next(again)?.component)
        // Lets the agreement reach the server.
        settle()
        configure()
        // The server no longer sends consent text.
        assertTrue(ConfigurationCache.ConsentScreenMessage.isEmpty())
    }

    @Test
    fun aUserWhoAgreedIsNotAsked() {
        // Local consent cleared here too, so only the server's answer decides.
        app.db.setBoolean(com.ms.engage.ui.consent.Constants.HAS_CONSENT, false)
        server.signInApp(app, "bob", "bob-pass")
        configure()
        // This account has agreed on the server, so no text is sent.
        assertTrue(ConfigurationCache.ConsentScreenMessage.isEmpty())
        // The launch may start another screen or none, but not the consent page.
        assertFalse(next(startTheApp())?.component?.className == SplashActivity::class.java.name)
    }

    @Test
    fun theStockTickerSheetShowsTheServersQuote() {
        val screen = open(Preferences::class.java)
        // Shown over the settings screen, which open() created with a session.
        StockTickerBottomSheet().show(screen.supportFragmentManager, StockTickerBottomSheet.TAG)
        // The quote is cached and its price is drawn by Compose.
        assertTrue(until { Cache.stockStickerModel?.companyName == "Acme Corp" && nodes().any { it.text()?.contains("42.10") == true } })
    }

    @Test
    fun theEnterpriseAppsAreTheDomainsSingleSignOnApps() {
        server.signInApp(app, "bob", "bob-pass")
        // Only constructed; nothing else is called before its state is polled.
        val apps = com.ms.engage.ui.enterpriseapp.EnterpriseAppViewModel()
        // Success must list exactly these two names, in this order.
        assertTrue(until { (apps.state.value as? com.ms.engage.ui.enterpriseapp.EnterpriseAppState.Success)?.list?.map { it.name } == listOf("Payroll", "Benefits portal") })
    }
}
