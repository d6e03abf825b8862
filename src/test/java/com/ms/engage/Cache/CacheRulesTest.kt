/*
 * Checks the in-memory caches that feed, chat and colleague handling depend on: merging a newer
 * copy, lookup by id, ordering on insert, deletion, and clearing on sign-out. Each test fills the
 * shared lists through FeedsCache, MAColleaguesCache or Cache and calls one operation. It then
 * reads the static lists and lookups directly to see the effect. These caches outlive a single
 * test, so the same sign-out routine runs before and after every test. The tests therefore depend
 * on that routine emptying every list they read.
 */
package com.ms.engage.Cache

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.ms.engage.Engage
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cache rules the feed, chat and people jobs rest on: merge, lookup by id, clearing on sign-out. */
@RunWith(RobolectricTestRunner::class)
class CacheRulesTest {

    /**
     * One FeedsCache instance serves the whole class. Its lists are read through the companion, so
     * every test sees the same shared state.
     */
    private val feeds = FeedsCache.getInstance()

    /**
     * Builds a Feed from a raw map holding only the id and body keys. Ids are strings, so lookups
     * below pass strings too.
     */
    private fun feed(id: String, body: String) = Feed(hashMapOf("id" to id, "body" to body))

    /**
     * Runs on both sides of each test. Sign-out empties the caches, and the session id is blanked
     * in case a test set one.
     */
    @Before @After
    fun signedOut() {
        Utility.logOutPulse(ApplicationProvider.getApplicationContext())
        Engage.sessionId = ""
    }

    /**
     * The feed with id 11 sits in both the primary and the wall list. A merge with the same id
     * must return the newer object and put it in place of the old one in both lists and in the
     * lookup. An unknown id and a null id both look up as null.
     */
    @Test
    fun aNewerCopyOfACachedFeedReplacesItInEveryListAndTheLookup() {
        val first = feed("11", "first")
        feeds.addFeed(first, 0)
        feeds.addWallFeed(first, 0)
        val newer = feed("11", "edited")
        // As the feed list reply handler merges a page: it keeps what addFeedToMaster returns.
        assertSame(newer, feeds.addFeedToMaster(newer))
        assertSame(newer, feeds.getFeed("11"))
        assertSame(newer, FeedsCache.primaryFeedsList.single())
        assertSame(newer, FeedsCache.myWallFeedsList.single())
        assertNull(feeds.getFeed("12"))
        assertNull(feeds.getFeed(null))
    }

    /**
     * Traced: 1 at index 0 gives [1], then 2 at 0 gives [2,1]. Re-adding 1 at 0 moves it instead
     * of duplicating it, giving [1,2]. Index 99 is past the end of the two-item list, so 3 is
     * appended, giving [1,2,3].
     */
    @Test
    fun aFeedAddedAgainMovesToTheIndexAndAnIndexPastTheEndAppends() {
        feeds.addFeed(feed("1", "a"), 0)
        feeds.addFeed(feed("2", "b"), 0)
        feeds.addFeed(feed("1", "a again"), 0)
        feeds.addFeed(feed("3", "c"), 99)
        assertEquals(listOf("1", "2", "3"), FeedsCache.primaryFeedsList.map { it.id })
    }

    /**
     * Traced: 21 is added, giving [21]. Merging unknown id 22 puts it first, giving [22,21].
     * Merging a new object with id 21 keeps the position, so the list stays [22,21], but slot 1
     * now holds the edited object itself.
     */
    @Test
    fun aNewDirectMessageGoesFirstInTheInboxAndAKnownOneIsReplacedInPlace() {
        feeds.addDirectMessage(DirectMessage(hashMapOf("id" to "21", "body" to "old")), 0)
        feeds.mergeDirectMessageList(DirectMessage(hashMapOf("id" to "22", "body" to "pushed")))
        val edited = DirectMessage(hashMapOf("id" to "21", "body" to "edited"))
        feeds.mergeDirectMessageList(edited)
        assertEquals(listOf("22", "21"), FeedsCache.directMessagesList.map { it.id })
        assertSame(edited, FeedsCache.directMessagesList[1])
    }

    /**
     * The urgent list is registered under a key in filterWatchedFeedsList so the delete can reach
     * it there. After deleteFeed the id must be gone from the lookup, the primary list, the
     * watched list and that category list.
     */
    @Test
    fun aDeletedFeedLeavesTheLookupEveryListAndEveryWatchCategory() {
        val watched = feed("31", "watch me")
        feeds.addFeed(watched, 0)
        feeds.addWatchedFeed(watched, 0)
        val urgent = arrayListOf<Feed>()
        FeedsCache.filterWatchedFeedsList["urgent"] = urgent
        feeds.addFilteredWatchedFeed(watched, urgent, 0)
        feeds.deleteFeed("31")
        assertNull(feeds.getFeed("31"))
        assertTrue(FeedsCache.primaryFeedsList.isEmpty() && FeedsCache.myWatchedFeedsList.isEmpty() && urgent.isEmpty())
    }

    /**
     * For a known id, addColleaguetoMaster returns the cached object rather than the reply's copy.
     * The platform set only on the new copy is copied in, and the image URL that only the cached
     * object had is kept. The email lookup matches despite different letter case, and the list
     * holds one entry for the id.
     */
    @Test
    fun aKnownColleagueIsMergedIntoTheCachedObjectKeepingWhatTheNewCopyLacks() {
        val cached = EngageUser("41", "Alice")
        cached.emailId = "alice@acme.test"
        cached.imageUrl = "https://acme.test/alice.png"
        MAColleaguesCache.addColleague(cached)
        val fromReply = EngageUser("41", "Alice")
        fromReply.platform = "Android"
        val kept = MAColleaguesCache.addColleaguetoMaster(fromReply)
        assertSame(cached, kept)
        assertSame(cached, MAColleaguesCache.getColleague("41"))
        assertEquals("Android", cached.platform)
        assertEquals("https://acme.test/alice.png", cached.imageUrl)
        assertSame(cached, MAColleaguesCache.getColleagueFromEmailID("ALICE@acme.test"))
        assertEquals(1, MAColleaguesCache.colleaguesList.count { it.id == "41" })
    }

    /**
     * Fills the feed, message, colleague, chat and post caches, the session, preferences and
     * stored credentials, then signs out once. It checks that each was emptied or reset. The
     * cookie keeps its name with no session value, and the stored password entry reads back empty.
     */
    @Test
    fun signingOutEmptiesTheCachesAndTheSession() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Engage.sessionId = "session-51"
        // last_logged_in is written false first, so finding it true afterwards shows sign-out
        // wrote it.
        PulsePreferencesUtility.get(context).edit().putBoolean("last_logged_in", false).putString("felixId", "51").commit()
        Utility.storeEncryptedValuesInDB("bob", "bob-pass", context)
        feeds.addFeed(feed("51", "bob's feed"), 0)
        feeds.addDirectMessage(DirectMessage(hashMapOf("id" to "52", "body" to "bob's message")), 0)
        MAColleaguesCache.addColleague(EngageUser("53", "Carol"))
        Cache.getInstance().addChat("55", arrayOf("51", "53"))
        Cache.masterPostList["54"] = Post("0")

        Utility.logOutPulse(context)

        assertNull(feeds.getFeed("51"))
        assertTrue(FeedsCache.primaryFeedsList.isEmpty() && FeedsCache.directMessagesList.isEmpty())
        assertNull(MAColleaguesCache.getColleague("53"))
        assertTrue(MAColleaguesCache.colleaguesList.isEmpty())
        assertNull(Cache.getConversation("55"))
        assertTrue(Cache.masterPostList.isEmpty())
        assertEquals("_felix_session_id=", Utility.getCookie())
        val prefs = PulsePreferencesUtility.get(context)
        assertTrue(prefs.getBoolean("last_logged_in", false))
        assertNull(prefs.getString("felixId", null))
        assertEquals("", com.ms.engage.utils.EncryptDecryptUtility.getDecryptedValue("password_key", context))
    }
}
