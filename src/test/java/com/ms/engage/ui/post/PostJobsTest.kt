/*
 * Drives the app's post, company news, reader, wiki, page, hashtag and search screens under
 * Robolectric against a StandInServerProcess started once for the whole class, and checks what
 * those screens show or send. Each test signs in as bob, mostly through open(), which builds the
 * screen afterwards; signOut then ends the session after each test. The main looper is paused, so
 * replies arriving on their own threads only reach the screens while until() idles it. Lists are
 * read through their adapters rather than drawn rows, and server state is read back with
 * onServer() using the app's own session cookie.
 */
package com.ms.engage.ui.post

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Browser
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.CompanyNewScreenFragment
import com.ms.engage.ui.CompanyNewsScreen
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.PageDetailActivity
import com.ms.engage.ui.PostListView
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity
import com.ms.engage.ui.hashtag.HashTagsActivity
import com.ms.engage.ui.search.MASearchView
import com.ms.engage.ui.wikis.AllWikiFragment
import com.ms.engage.ui.wikis.SearchWikiFragment
import com.ms.engage.ui.wikis.WikiAdapter
import com.ms.engage.ui.wikis.WikiListView
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.masharemodule.StandInServerProcess
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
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

/**
 * Bob's posts, company news, post reader, wikis, pages, hashtags and search against the stand-in
 * server's posts, wikis and pages (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner::class)
class PostJobsTest {
    /**
     * One server process is shared by every test in the class: started before the first and closed
     * after the last, so anything a test posts stays visible to the tests after it.
     */
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs after each test, so the next test's sign-in starts from a signed-out app.
     */
    @After
    fun signOut() = Utility.logOutPulse(app)

    /**
     * Sign-in must come before the build, because the screens request data during setup().
     * setClass lets callers pass a bare Intent() carrying only extras; setup() takes the activity
     * through create, start and resume.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T {
        server.signInApp(app, "bob", "bob-pass")
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(v: View?): List<String> = if (v == null) listOf() else views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // With a 20,000 ms deadline and a 50 ms sleep on each pass that does not finish, the loop
        // makes at most about 400 passes before giving up and returning false.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Moves the paused main looper's clock ahead 200 ms, running the callbacks that the
            // request threads have posted by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Fails with what [shown] gives unless [done] comes true within 20 seconds. */
    private fun assertSoon(shown: () -> Any?, done: () -> Boolean) {
        // shown is evaluated only when the wait fails, so it can read state that is expensive or
        // not yet ready to read.
        if (!until(done)) throw AssertionError(shown().toString())
    }

    /**
     * Posts lists and wikis lists both use the postsList id, so posts() and wikis() differ only in
     * the adapter type they cast to; a fragment with no view gives null.
     */
    private fun list(fragment: Fragment?): RecyclerView? = fragment?.view?.findViewById(R.id.postsList)

    /** The titles a posts list shows (its adapter's posts). */
    private fun posts(fragment: Fragment?): List<String> = (list(fragment)?.adapter as? PostV2Adapter)?.posts?.map { it.name } ?: listOf()

    /** The names a wikis list shows. */
    private fun wikis(fragment: Fragment?): List<String> = (list(fragment)?.adapter as? WikiAdapter)?.items?.map { it.name } ?: listOf()

    /** The posts screen on its first tab (it reopens on the tab last shown, which the app keeps). */
    private fun openPosts(): PostListView = open(PostListView::class.java).also { it.binding.viewPager.currentItem = 0 }

    /** The titles of the posts screen's tab at [position]. */
    private fun tab(screen: PostListView, position: Int): List<String> = posts(screen.supportFragmentManager.findFragmentByTag("f$position"))

    /** The row of [fragment]'s list for the item named [name], made and bound by the list's adapter as a scroll would. */
    private fun row(fragment: Fragment, name: String, names: (Fragment) -> List<String>): View {
        // The name must already be listed, as callers check with assertSoon first; otherwise
        // indexOf gives -1. The holder is created and bound off screen, so its click runs the
        // adapter's own listener even for rows a scroll would not have drawn.
        val list = list(fragment)!!
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, names(fragment).indexOf(name))
        return holder.itemView
    }

    /** Opens the activity [from] started, as the system would. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        // Fails unless the last activity started from the screen is of the expected type; that
        // intent is then built into a live activity.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** A link tapped in [screen] (a path on the server, or the app's own form), as the app hands its links to LinkifyWithMangoApps: true when the app took it. */
    private fun tapLink(screen: Activity, path: String): Boolean {
        // A path starting with "/" becomes a full https URL on the server's port, for example
        // "/intranet/pages/8404"; anything else, such as "hashtags/holidays:-:holidays", is parsed
        // as it is. EXTRA_APPLICATION_ID marks the link as coming from the app's own package.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(if (path.startsWith("/")) "https://acme.standin.test:${server.port}$path" else path))
            .putExtra(Browser.EXTRA_APPLICATION_ID, app.packageName)
        return LinkifyWithMangoApps(screen, intent).handleLinkifyText()
    }

    /**
     * A full https: URL, such as a web view's last loaded URL, is used as given; any other path is
     * put after the server's host and port. The session cookie makes the reply the one the
     * signed-in user would get.
     */
    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI(if (path.startsWith("https:")) path else "https://acme.standin.test:${server.port}$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    @Test
    fun thePostsScreenListsEachTabsPosts() {
        // Tab positions follow the pager: 0 is the first tab, 1 announcements, 2 must-read, 4
        // drafts, 5 scheduled and 6 archived, as this test and the drafts test use them.
        val screen = openPosts()
        assertSoon({ tab(screen, 0) }) { "Holiday opening hours" in tab(screen, 0) && "Team lunch on Friday" in tab(screen, 0) }
        assertFalse("Summer rota" in tab(screen, 0))
        // The announcements, must-read and archived tabs, as a tab tap selects their page.
        for ((position, title) in listOf(1 to "Holiday opening hours", 2 to "New safety procedures", 6 to "Summer rota")) {
            screen.binding.viewPager.currentItem = position
            assertSoon({ tab(screen, position) }) { tab(screen, position) == listOf(title) }
        }
        // The scheduled tab: Bob's post to be published after today, in no other tab.
        screen.binding.viewPager.currentItem = 5
        // The pager creates a page only when it is selected, so the wait is for f5's view before
        // the fragment is refreshed.
        assertSoon({ screen.supportFragmentManager.fragments.map { it.tag } }) { screen.supportFragmentManager.findFragmentByTag("f5")?.view != null }
        (screen.supportFragmentManager.findFragmentByTag("f5") as com.ms.engage.ui.SchedulePostFragment).onRefresh()
        // Scheduled posts are read from the list SchedulePostFragment keeps on its class, not from
        // an adapter.
        val scheduled = { com.ms.engage.ui.SchedulePostFragment.scheduledPosts.map { it.title } }
        assertSoon(scheduled) { scheduled() == listOf("Spring range preview") }
        assertFalse("Spring range preview" in tab(screen, 0))
    }

    @Test
    fun theDraftsTabListsBobsDraftAndTheFilterTheServersCategories() {
        val screen = openPosts()
        screen.binding.viewPager.currentItem = 4
        // A safe cast, so the lambda gives null until the pager has created the drafts page.
        val tab = { screen.supportFragmentManager.findFragmentByTag("f4") as? com.ms.engage.ui.DraftPostFragment }
        assertSoon({ screen.supportFragmentManager.fragments.map { it.tag } }) { tab()?.view != null }
        // The tab pulled down, as a user refreshes it.
        tab()!!.onRefresh()
        val drafts = { com.ms.engage.ui.DraftPostFragment.draftPosts.map { it.title } }
        assertSoon(drafts) { drafts() == listOf("Stock room tidy-up") }
        // The draft's row opens it in the reader (its author's own draft, GET posts/4105.json).
        tab()!!.setListData(true)
        tab()!!.openFeedDetail(0)
        val reader = started(screen, NewReaderPostDetailActivity::class.java)
        assertTrue(until { reader.mPost?.description?.contains("not finished yet") == true })
        // The filter icon's category screen.
        val chooser = Robolectric.buildActivity(com.ms.engage.ui.CategoryChooserView::class.java,
            Intent(app, com.ms.engage.ui.CategoryChooserView::class.java).putExtra("fromPost", true)).setup().get()
        val categories = { views(chooser.window.decorView).filterIsInstance<android.widget.CheckBox>().map { it.text.toString() } }
        // The checkbox labels must equal the server's two categories exactly and in this order; a
        // stale or extra category fails the check.
        assertSoon(categories) { categories() == listOf("Store news", "Safety") }
    }

    @Test
    fun aPostTappedInItsTabOpensInTheReader() {
        val screen = openPosts()
        assertSoon({ tab(screen, 0) }) { "New safety procedures" in tab(screen, 0) }
        row(screen.supportFragmentManager.findFragmentByTag("f0")!!, "New safety procedures", ::posts).performClick()
        val reader = started(screen, NewReaderPostDetailActivity::class.java)
        assertTrue(until { reader.mPost?.description?.contains("before your next shift") == true })
        assertEquals("New safety procedures", reader.binding.postTitle.text.toString())
        // The shadow web view records the HTML handed to loadDataWithBaseURL, which shows the post
        // body reached the page and not only mPost.
        assertTrue(shadowOf(reader.binding.postWebView).lastLoadDataWithBaseURL.data.contains("before your next shift"))
    }

    @Test
    fun aCommentAndALikeFromTheReaderGoToThePostsFeed() {
        // The same intent is reused below for a second reader, so both readers open post 4101
        // through its feed 4101.
        val intent = Intent().putExtra("id", "4101").putExtra("feed_id", "4101").putExtra("post_type", "P")
        val reader = open(NewReaderPostDetailActivity::class.java, intent)
        assertTrue(until { reader.mPost?.name == "Holiday opening hours" })
        reader.binding.commentBottomLayout.composeMessageEditText.setText("Noted, thanks")
        reader.binding.commentBottomLayout.sendBtnLyt.performClick()
        reader.binding.likeBtn.performClick()
        // The comment and the like are checked on the server itself, each endpoint read again on
        // every pass until its reply contains the change.
        assertSoon({ onServer("/api/feeds/4101/comments.json") }) { "Noted, thanks" in onServer("/api/feeds/4101/comments.json") }
        assertSoon({ onServer("/api/posts/4101.json") }) { "\"is_liked\":true" in onServer("/api/posts/4101.json") }
        // Read again, the post comes with its feed's comment.
        val again = Robolectric.buildActivity(NewReaderPostDetailActivity::class.java, intent.setClass(app, NewReaderPostDetailActivity::class.java)).setup().get()
        assertSoon({ again.commentList.map { it.message } }) { again.commentList.map { it.message } == listOf("Noted, thanks") }
    }

    @Test
    fun aPostOpenedWithoutItsFeedIdShowsItsFeedsComments() {
        // Another post than the case above's, whose comments it counts.
        val commented = open(NewReaderPostDetailActivity::class.java, Intent().putExtra("id", "4102").putExtra("feed_id", "4102").putExtra("post_type", "P"))
        assertTrue(until { commented.mPost?.name == "New safety procedures" })
        commented.binding.commentBottomLayout.composeMessageEditText.setText("Read them, thanks")
        commented.binding.commentBottomLayout.sendBtnLyt.performClick()
        assertSoon({ onServer("/api/feeds/4102/comments.json") }) { "Read them, thanks" in onServer("/api/feeds/4102/comments.json") }
        // Opened as a search's match or a link opens it: the post's id alone, and not read before.
        com.ms.engage.Cache.Cache.masterPostList.remove("4102")
        val reader = Robolectric.buildActivity(NewReaderPostDetailActivity::class.java,
            Intent(app, NewReaderPostDetailActivity::class.java).putExtra("id", "4102").putExtra("post_type", "P")).setup().get()
        assertSoon({ reader.commentList.map { it.message } }) { reader.commentList.map { it.message } == listOf("Read them, thanks") }
    }

    @Test
    fun theReadersHeaderTakesThePostsEditedTitle() {
        val reader = open(NewReaderPostDetailActivity::class.java, Intent().putExtra("id", "4101").putExtra("post_type", "P"))
        assertTrue(until { reader.headerBar.titleTextView.text.toString() == "Holiday opening hours" })
        reader.mPost.name = "Holiday hours"
        // showPost redraws the screen from mPost, so the header must follow the changed name
        // without a new request.
        reader.showPost()
        assertEquals("Holiday hours", reader.headerBar.titleTextView.text.toString())
    }

    @Test
    fun aPostThatIsGoneSaysSoInTheReader() {
        val reader = open(NewReaderPostDetailActivity::class.java, Intent().putExtra("id", "9999").putExtra("post_type", "P"))
        // Post 9999 is not on the server; the title stays empty, showing the reader drew nothing
        // for it.
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "The post is no longer available." })
        assertEquals("", reader.binding.postTitle.text.toString())
    }

    @Test
    fun aSearchOfThePostsListsThoseTheServerFinds() {
        val screen = open(PostListView::class.java)
        // Enabling search adds the SearchPostFragment; its view must exist before the query runs,
        // or the results would have nowhere to land.
        screen.isSearchUIEnable(true)
        until { screen.supportFragmentManager.findFragmentByTag("SearchPostFragment")?.view != null }
        // filterQuery narrows what is already held, while searchOnServer asks the server; the
        // check reads the search fragment's adapter after both.
        screen.filterQuery("safety")
        screen.searchOnServer("safety")
        val found = { posts(screen.supportFragmentManager.findFragmentByTag("SearchPostFragment")) }
        assertSoon({ found().toString() }) { "New safety procedures" in found() }
        assertFalse("Holiday opening hours" in found())
        // The found posts show in the pager's place.
        assertFalse(screen.binding.viewPager.isShown)
    }

    @Test
    fun theCompanyNewsListsTheCompanysPosts() {
        open(CompanyNewsScreen::class.java)
        val news = { FeedsCache.companyNewsFeedsList.map { it.id } }
        // Both posts must be there and in this order, 4102 before 4101, with no others in the
        // company news list.
        assertSoon({ news().toString() }) { news() == listOf("4102", "4101") }
        assertTrue(FeedsCache.companyNewsFeedsList[0].feedMessage.contains("before your next shift"))
    }

    @Test
    fun aLikeAnsweredToTheNewsModelLeavesTheNewsListed() {
        val screen = open(CompanyNewsScreen::class.java)
        val news = { FeedsCache.companyNewsFeedsList.map { it.id } }
        // Waits for both news items, since the like below goes to the second of them.
        until { news().size == 2 }
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<CompanyNewScreenFragment>().single()
        // The rows' likes go out with the news model as their listener (CompanyNewScreenFragment.toggleReaction).
        com.ms.engage.utils.RequestUtility.sendLikeFeedRequest(FeedsCache.companyNewsFeedsList[1], fragment.model, "Like")
        // There is nothing to wait for, so the looper simply runs for three seconds to let the
        // like's reply reach the news model before the list is checked.
        val answered = System.currentTimeMillis() + 3000
        until { System.currentTimeMillis() > answered }
        assertEquals(listOf("4102", "4101"), news())
    }

    @Test
    fun theWikisListTheTopWikisAndOpenAWikisChildren() {
        val screen = open(WikiListView::class.java)
        // screen.fragment lists the pager's pages in order, so the position of the AllWikiFragment
        // is also its page index.
        screen.binding.viewpager.currentItem = screen.fragment.indexOfFirst { it is AllWikiFragment }
        val all = { wikis(screen.fragment.first { it is AllWikiFragment }) }
        assertSoon({ all().toString() }) { "Handbook" in all() && "Store procedures" in all() }
        assertFalse("Dress code" in all())
        // The toggle before the Handbook shows its children.
        val handbook = row(screen.fragment.first { it is AllWikiFragment }, "Handbook", ::wikis)
        // The "+" text view inside the Handbook row is its expand toggle.
        views(handbook).first { it is TextView && it.text.toString() == "+" }.performClick()
        assertSoon({ all().toString() }) { "Dress code" in all() && "Holidays and leave" in all() }
        row(screen.fragment.first { it is AllWikiFragment }, "Dress code", ::wikis).performClick()
        val reader = started(screen, NewReaderPostDetailActivity::class.java)
        assertTrue(until { reader.mPost?.description?.contains("store shirt") == true })
        // The Handbook itself read, the tree shown again keeps its children under it.
        row(screen.fragment.first { it is AllWikiFragment }, "Handbook", ::wikis).performClick()
        val handbookReader = started(screen, NewReaderPostDetailActivity::class.java)
        assertTrue(until { handbookReader.mPost != null })
        (screen.fragment.first { it is AllWikiFragment } as com.ms.engage.ui.wikis.BaseWikiListFragment).setListData(false)
        assertTrue(all().toString(), "Dress code" in all())
    }

    @Test
    fun aSearchOfTheWikisListsThoseTheServerFinds() {
        val screen = open(WikiListView::class.java)
        screen.isSearchUIEnable(true)
        until { screen.supportFragmentManager.findFragmentByTag("SearchWikiFragment")?.view != null }
        // Local filter and server search both run, as for posts; the Handbook must then be absent
        // from the matches.
        screen.filterQuery("dress")
        screen.searchOnServer("dress")
        val found = { wikis(screen.supportFragmentManager.findFragmentByTag("SearchWikiFragment")) }
        assertSoon({ found().toString() }) { "Dress code" in found() }
        assertFalse("Handbook" in found())
    }

    @Test
    fun aPageLinkOpensThePage() {
        val screen = open(PostListView::class.java)
        tapLink(screen, "/intranet/pages/8404")
        val page = started(screen, PageDetailActivity::class.java)
        val web = { page.findViewById<android.webkit.WebView>(R.id.pageWebView) }
        // The page body is drawn with loadDataWithBaseURL, so the shadow's record of that call
        // shows the page's content came from the server.
        assertTrue(until { shadowOf(web()).lastLoadDataWithBaseURL?.data?.contains("two paid volunteering days") == true })
    }

    @Test
    fun aTasksLinkAndAnActionCenterLinkAreTakenByTheAppAlone() {
        val screen = open(PostListView::class.java)
        // Not taken, a link opens again in the web view.
        assertTrue(tapLink(screen, "/user/task/task_project_view?widget_id=7"))
        // The tasks link must have started TaskSummaryActivity, not merely returned true.
        assertEquals(com.ms.engage.ui.task.TaskSummaryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Only the return value is checked for this link: true means the app handled it itself.
        assertTrue(tapLink(screen, "/mlink/uac/MTIz"))
    }

    @Test
    fun aHashtagLinkListsThePostsWithTheTag() {
        val screen = open(PostListView::class.java)
        // A hashtag in a post's text links as hashtags/{id}:-:{name}.
        tapLink(screen, "hashtags/holidays:-:holidays")
        val tag = started(screen, com.ms.engage.ui.hashtag.SelectedHashTagActivity::class.java)
        // The tag's name appears in the header with a leading "#".
        assertTrue(texts(tag.headerBar.toolbar).toString(), "#holidays" in texts(tag.headerBar.toolbar))
        assertTrue(until { FeedsCache.hashTagsFeeds.map { it.id }.sorted() == listOf("4101", "4103") })
    }

    @Test
    fun aHashtagTappedInAPostListsThePostsWithTheTag() {
        // The post as a tap on its row in the home feed opens it.
        val post = open(com.ms.engage.ui.FeedDetailsView::class.java, Intent().putExtra("feedId", "4101"))
        val text = { post.findViewById<TextView>(R.id.feed_txt) }
        // Gives the URL spans of the post's text, or an empty list while that text is not yet a
        // Spanned.
        val links = { (text().text as? android.text.Spanned)?.let { it.getSpans(0, it.length, android.text.style.URLSpan::class.java).toList() } ?: listOf() }
        assertSoon({ text().text }) { links().isNotEmpty() }
        // single() requires exactly one link in the post's text, the hashtag; clicking its span is
        // what a tap on it does.
        links().single().onClick(text())
        started(post, com.ms.engage.ui.hashtag.SelectedHashTagActivity::class.java)
        assertTrue(until { FeedsCache.hashTagsFeeds.map { it.id }.sorted() == listOf("4101", "4103") })
        // Another tag then lists its own posts, not those of the tag shown before.
        tapLink(post, "hashtags/safety:-:safety")
        started(post, com.ms.engage.ui.hashtag.SelectedHashTagActivity::class.java)
        // The exact list rules out posts from the tag shown before being kept alongside the new
        // ones.
        assertTrue(until { FeedsCache.hashTagsFeeds.map { it.id } == listOf("4102") })
    }

    @Test
    fun theHashtagsListOpensATagsPosts() {
        val screen = open(ChooseHashTagsActivity::class.java)
        val tags = { texts(screen.supportFragmentManager.findFragmentByTag("HashTagsDetailsFragment")?.view) }
        // The fragment's only texts must be the two tags, in this order.
        assertSoon({ tags().toString() }) { tags() == listOf("#holidays", "#safety") }
        views(screen.window.decorView).first { it is TextView && it.text.toString() == "#safety" }.performClick()
        started(screen, HashTagsActivity::class.java)
        assertTrue(until { FeedsCache.hashTagsFeeds.map { it.id } == listOf("4102") })
    }

    @Test
    fun theFullSearchPageShowsWhatTheServerFinds() {
        val screen = open(com.ms.engage.ui.SearchScreen::class.java)
        screen.searchField.setText("holi")
        // The keyboard's search key runs it.
        screen.searchField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val search = started(screen, MASearchView::class.java)
        val web = { search.findViewById<android.webkit.WebView>(R.id.searchWebView) }
        assertTrue(until { shadowOf(web()).lastLoadedUrl?.contains("keyword=holi") == true })
        // The page is fetched with the session cookie from the URL the web view was given, and
        // must list both a post and a wiki that match.
        val page = onServer(shadowOf(web()).lastLoadedUrl)
        assertTrue(page, page.contains("Holiday opening hours") && page.contains("Holidays and leave"))
    }

    @Test
    fun aTypeAheadResultTappedOpensInTheReader() {
        val screen = open(com.ms.engage.ui.SearchScreen::class.java)
        screen.searchField.setText("holi")
        val typeAhead = screen.supportFragmentManager.findFragmentByTag("SearchTypeHeadList")!!
        // Walks the Compose semantics tree depth first, so every node under a root can be
        // searched.
        fun tree(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }
        // measureAndLayoutForTest makes the Compose content lay itself out, so its semantics nodes
        // exist before they are searched.
        val row = { views(typeAhead.requireView()).filterIsInstance<androidx.compose.ui.platform.ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }.firstOrNull { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.joinToString("") == "Holiday opening hours" } }
        assertTrue(until { row() != null })
        var tapped = row()!!
        // The text node itself may not take clicks, so the walk goes up to the nearest ancestor
        // that has an OnClick action, and that action is what a tap would run.
        while (tapped.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) == null) tapped = tapped.parent!!
        tapped.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        val reader = started(screen, NewReaderPostDetailActivity::class.java)
        assertTrue(until { reader.mPost?.name == "Holiday opening hours" })
    }

    @Test
    fun aRecentSearchOnTheSearchPageRunsAgain() {
        val screen = open(com.ms.engage.ui.SearchScreen::class.java)
        val typeAhead = { screen.supportFragmentManager.findFragmentByTag("SearchTypeHeadList") as com.ms.engage.ui.search.SearchTypeHeadListFragment }
        // Each search page is fetched as its web view would (this host loads no page).
        val page = { search: MASearchView, keyword: String -> search.findViewById<android.webkit.WebView>(R.id.searchWebView).let { web ->
            assertTrue(until { shadowOf(web).lastLoadedUrl?.contains("keyword=$keyword&") == true }); onServer(shadowOf(web).lastLoadedUrl) } }
        // The page lambda waits for a URL containing "keyword=" followed by the word and "&"; for
        // an empty word that is "keyword=&", so it cannot match the earlier "holi" URL.
        screen.searchField.setText("holi")
        typeAhead().fullSearch()
        page(started(screen, MASearchView::class.java), "holi")
        // With nothing typed the page lists bob's recent searches, each a link the page hands back to the app.
        screen.searchField.setText("")
        typeAhead().fullSearch()
        val search = started(screen, MASearchView::class.java)
        // Captures the href of the recent-search link whose text is exactly "holi"; without such a
        // link the !! fails the test.
        val link = Regex("href=\"([^\"]*/mlink/recent_search/[^\"]*)\">holi<").find(page(search, ""))!!.groupValues[1]
        val web = search.findViewById<android.webkit.WebView>(R.id.searchWebView)
        // A hand-made request standing for a user's tap on that link: main frame, no redirect,
        // with a gesture, by GET.
        val tap = object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // True means the web view client handled the recent-search link itself instead of letting
        // the web view load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, tap))
        // Waits for the search to run again, with the web view's URL back to keyword=holi.
        val found = page(search, "holi")
        assertTrue(found, found.contains("Holiday opening hours"))
        // The search field shows the recent search's word again.
        assertTrue(views(search.window.decorView).any { it is android.widget.EditText && it.text.toString() == "holi" })
    }

    @Test
    fun aTeamsPostsOpenFromTheTeamsPostsModule() {
        server.signInApp(app, "bob", "bob-pass")
        // The team list screen with "my" set loads bob's teams; team 9 must reach MATeamsCache
        // before its posts module can open.
        Robolectric.buildActivity(com.ms.engage.ui.ProjectListViewKt::class.java,
            Intent(app, com.ms.engage.ui.ProjectListViewKt::class.java).putExtra("my", true)).setup()
        assertTrue(until { com.ms.engage.Cache.MATeamsCache.getProject("9") != null })
        // The intent the team screen starts for its Posts module (ProjectDetailsView): the team under "id".
        val screen = Robolectric.buildActivity(PostListView::class.java, Intent(app, PostListView::class.java)
            .putExtra("action", "Posts").putExtra("type", 0).putExtra("id", "9")).setup().get()
        // ProjectPostFragment is found by its tag; the cast allows null while it is not added yet.
        val fragment = { screen.supportFragmentManager.findFragmentByTag("ProjectPostFragment") as com.ms.engage.ui.ProjectPostFragment? }
        assertSoon({ texts(fragment()?.view) }) { texts(fragment()?.view).any { "Team lunch on Friday" in it } }
        // Only the team's posts are listed; a post from the general posts list must not appear
        // here.
        assertFalse(texts(fragment()?.view).any { "Holiday opening hours" in it })
    }
}
