/*
 * Checks the app's utility rules under Robolectric against shared global state: the Engage fields,
 * Constants.JSON_GET_URL and the preference store from PulsePreferencesUtility. Each test starts
 * from a cleared store with the user date format, the time format and the Asia/Kolkata zone set in
 * @Before. It then calls a utility (version comparison, URL building, storing and reloading a
 * session, encrypted sign-in values, Bundle serialization, date formatting) and checks the values
 * left in those globals. @After clears them again, because the globals live on across tests in the
 * same JVM.
 */
package com.ms.engage.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Engage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The utility rules the jobs rest on: URLs, the stored session and its cookie, stored sign-in values, dates and times. */
@RunWith(RobolectricTestRunner::class)
class UtilityRulesTest {

    /**
     * The Robolectric application; every preference store and utility call below reads through it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Declared with get(), so PulsePreferencesUtility.get runs on each use instead of once.
     */
    private val prefs get() = PulsePreferencesUtility.get(context)

    /**
     * The date tests count on this fixed format and zone; for example, 1767261600 s shows as 03:30
     * PM only in Asia/Kolkata.
     */
    @Before
    fun userSettings() {
        // commit() writes synchronously, so the store is empty before the test body reads it.
        prefs.edit().clear().commit()
        Engage.dateFormat = "MMM dd, yyyy"
        Engage.timeFormat = "hh:mm a"
        Engage.timeZone = "Asia/Kolkata"
    }

    /** Later tests in this JVM start as a first start does. */
    @After
    fun firstStartState() {
        prefs.edit().clear().commit()
        // Clearing preferences leaves the in-memory Engage fields as the last test set them, so
        // they are reset by hand.
        Engage.sessionId = ""; Engage.felixId = ""; Engage.domain = ""; Engage.url = ""; Engage.loginId = ""
        Engage.dateFormat = "MMM dd, yyyy"; Engage.timeFormat = "hh:mm a"; Engage.timeZone = ""
        Constants.JSON_GET_URL = ""
    }

    // URLs and the session

    @Test
    fun anOfferedVersionOlderThanTheInstalledOneIsNoUpgrade() {
        // The first argument is the offered version. A plain string comparison would rank "4.9.1"
        // above "4.10.0" because '9' > '1', so these two asserts require the second parts to be
        // compared as numbers.
        assertFalse(KUtility.isAppVersionGreater("4.9.1", "4.10.0"))
        assertTrue(KUtility.isAppVersionGreater("4.10.0", "4.9.1"))
    }

    @Test
    fun aDollarSignInAMessagesLinkIsKeptAsText() {
        val text = "see https://shop.test/a?p=\$5 now"
        // The call must hand the text back unchanged, so the literal dollar sign survives whatever
        // it does to links.
        assertEquals(text, UiUtility.changeScreenShareUrlToJoinButton(context, text, true))
    }

    @Test
    fun theApiUrlIsBuiltFromTheStoredDomainAndServer() {
        prefs.edit().putString("domain", "acme").putString("server_url", "standin.test:8443").commit()
        Utility.setURLs()
        assertEquals("https://acme.standin.test:8443/api/", Constants.JSON_GET_URL)
        // Endpoint URLs are plain concatenation on JSON_GET_URL, so the base must end with its
        // slash.
        assertEquals("https://acme.standin.test:8443/api/feeds/9/like.json", Constants.JSON_GET_URL + Constants.JSON_FEEDS + "9" + Constants.JSON_LIKE_URL)

        // An empty domain drops the subdomain and its dot, leaving no leading dot.
        prefs.edit().putString("domain", "").commit()
        Utility.setURLs()
        assertEquals("https://standin.test:8443/api/", Constants.JSON_GET_URL)

        // Without a server the last URL stays.
        Engage.url = ""
        // Engage.url was cleared just before, so neither the preference nor the in-memory field
        // offers a server.
        prefs.edit().remove("server_url").commit()
        Utility.setURLs()
        assertEquals("https://standin.test:8443/api/", Constants.JSON_GET_URL)
    }

    @Test
    fun theSignInReplyIsStoredAndTheNextStartReadsItBackWithItsCookie() {
        // The fields sit under ms_response. server_url already carries the scheme and the domain,
        // yet the reloaded base below has neither a second scheme nor a second acme prefix.
        val reply = hashMapOf<String, Any>("ms_response" to hashMapOf<String, Any>(
            "session_id" to "s-1", "user_id" to "7", "domain" to "acme", "server_url" to "https://acme.standin.test:8443"))
        Engage.readLoginResponse(context, reply, "bob")
        // The cookie is the session id after the _felix_session_id= name.
        assertEquals("_felix_session_id=s-1", Utility.getCookie())

        // A new start: the session fields are empty until the stored session is loaded.
        Engage.felixId = ""; Engage.domain = ""; Engage.url = ""; Engage.loginId = ""; Constants.JSON_GET_URL = ""
        // The default true makes the assert fail if readLoginResponse did not store last_logged_in
        // as false.
        assertFalse(prefs.getBoolean("last_logged_in", true))
        // Every in-memory field was cleared, so these values can come only from the store.
        Utility.loadCredentials(prefs, context)
        assertEquals("7", Engage.felixId)
        assertEquals("bob", Engage.loginId)
        assertEquals("https://acme.standin.test:8443/api/", Constants.JSON_GET_URL)
    }

    @Test
    fun aSignOnCookieGivesTheSessionAndItsExpiryOrIsRefused() {
        // The value is percent-encoded: %2C separates four parts, with the session id second and
        // the host third, and %3A encodes the colons in the expiry.
        assertTrue(Engage.readUserSession(context, "7%2Cs-2%2Cacme.standin.test%2CThu,+01+Jan+2026+10%3A00%3A00+GMT"))
        assertEquals("_felix_session_id=s-2", Utility.getCookie())
        // The expiry is stored in epoch milliseconds: 10:00 GMT that day is 1767261600 s, times
        // 1000.
        assertEquals(1767261600000L, prefs.getLong("expire_time", -1))
        Utility.loadCredentials(prefs, context)
        // No port is given in the cookie's host, so the base has none.
        assertEquals("https://acme.standin.test/api/", Constants.JSON_GET_URL)

        // An expiry that can't be read is no expiry; a cookie without four parts is not a session.
        assertTrue(Engage.readUserSession(context, "7%2Cs-3%2Cacme.standin.test%2Csoon"))
        // An unreadable expiry is stored as 0, yet the session is still accepted.
        assertEquals(0L, prefs.getLong("expire_time", -1))
        assertFalse(Engage.readUserSession(context, "7%2Cs-4"))
        // The refused cookie leaves the previous session, s-3, in place.
        assertEquals("_felix_session_id=s-3", Utility.getCookie())
    }

    @Test
    fun signInValuesAreStoredEncryptedAndAnEmptyValueRemovesThem() {
        Utility.storeEncryptedValuesInDB("bob", "bob-pass", context)
        val stored = SettingPreferencesUtility.get(context).getString("password_key", "")!!
        // Only checked as not empty and not holding the plain password; the exact stored text is
        // not pinned.
        assertTrue(stored.isNotEmpty() && !stored.contains("bob-pass"))
        assertEquals("bob", EncryptDecryptUtility.getDecryptedValue("login_key", context))
        assertEquals("bob-pass", EncryptDecryptUtility.getDecryptedValue("password_key", context))

        // Empty values remove the key instead of storing an encrypted empty string, and a missing
        // key decrypts to an empty string.
        Utility.storeEncryptedValuesInDB("", "", context)
        assertFalse(SettingPreferencesUtility.get(context).contains("password_key"))
        assertEquals("", EncryptDecryptUtility.getDecryptedValue("password_key", context))
    }

    @Test
    fun aTeamsRenamedModuleGivesItsTitleAndAnyOtherNone() {
        // Only the team's module label list matters to the lookup below.
        val team = com.ms.engage.Cache.Project("9", "Store Team")
        team.teamModuleLabelsList.add(com.ms.engage.model.TeamModule().apply { moduleName = "Wikis"; title = "Handbooks" })
        // The label matching moduleName gives its title; a module with no label gives the empty
        // string asserted next.
        assertEquals("Handbooks", KUtility.getProjectModuleName(team, "Wikis", "", ""))
        assertEquals("", KUtility.getProjectModuleName(team, "Ideas", "", ""))
    }

    @Test
    fun aStoredScreensSmallLongExtraReadsBackAsALong() {
        // JSON numbers carry no Kotlin type, so the factory must bring 42L back as a long and 3 as
        // an int for getLong and getInt to find them.
        val gson = com.google.gson.GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create()
        val extras = android.os.Bundle().apply { putLong("feedId", 42L); putInt("position", 3) }
        val back = gson.fromJson(gson.toJson(extras), android.os.Bundle::class.java)
        assertEquals(42L, back.getLong("feedId"))
        assertEquals(3, back.getInt("position"))
    }

    // Dates and times on the feed and chat rows

    private fun inUserZone(pattern: String, millis: Long) =
        SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("Asia/Kolkata") }.format(Date(millis))

    @Test
    fun aFeedTimeIsShownInTheUsersFormatAndZoneWhetherInSecondsOrMillis() {
        // 1767261600 s is 10:00 UTC, which is 15:30 in Asia/Kolkata (+5:30). The millisecond form
        // of the same instant gives the same text, so the call must tell seconds from milliseconds
        // by their size.
        assertEquals("Jan 01, 2026 03:30 PM", TimeUtility.formatTimeOfFeedToString(1767261600L))
        assertEquals("Jan 01, 2026 03:30 PM", TimeUtility.formatTimeOfFeedToString(1767261600000L))
        Engage.dateFormat = "dd/MM/yyyy"
        Engage.timeFormat = "HH:mm"
        Engage.timeZone = "UTC"
        // With UTC and the 24-hour HH:mm pattern, the same instant reads 10:00.
        assertEquals("01/01/2026 10:00", TimeUtility.formatTimeOfFeedToString(1767261600L))
    }

    @Test
    fun aDateWithoutTheYearDropsTheYearAndItsSeparator() {
        // The year goes along with the separator before it: "MMM dd, yyyy" becomes "MMM dd", not
        // "MMM dd,".
        assertEquals("Jan 01", TimeUtility.formatTimeOfByUserDateWithoutYear(1767261600L))
        Engage.dateFormat = "dd/MM/yyyy"
        // Here it is the slash before yyyy that is dropped.
        assertEquals("01/01", TimeUtility.formatTimeOfByUserDateWithoutYear(1767261600L))
    }

    @Test
    fun aMessageTimeShowsTheClockTodayAndTheDateOnEarlierDays() {
        val now = System.currentTimeMillis()
        // The expected text uses the same clock pattern and zone for the same instant, so it holds
        // at any hour of the run.
        assertEquals(inUserZone("hh:mm a", now), TimeUtility.formatMessegeTime(now))
        val earlier = now - TimeUnit.DAYS.toMillis(3)
        // Three days back is never today, so the date pattern applies.
        assertEquals(inUserZone("MMM dd, yyyy", earlier), TimeUtility.formatMessegeTime(earlier))
    }

    @Test
    fun aRecentTimeIsToldAsTimeAgoAndAnOlderOneAsTheDate() {
        val now = System.currentTimeMillis()
        // Under a minute reads "Just now". In the next case, 5 minutes and a second reads "5 min",
        // so whole minutes are counted.
        assertEquals("Just now", TimeUtility.formatTime(now - 5_000))
        assertEquals("5 min ago", TimeUtility.formatTime(now - TimeUnit.MINUTES.toMillis(5) - 1_000))
        assertEquals("3 hr ago", TimeUtility.formatTime(now - TimeUnit.HOURS.toMillis(3) - 1_000))
        val older = now - TimeUnit.DAYS.toMillis(2)
        // Two days back falls outside the relative wording, so the full date and time in the
        // user's zone is shown.
        assertEquals(inUserZone("MMM dd, yyyy hh:mm a", older), TimeUtility.formatTime(older))
    }
}
