package com.ms.engage.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Projects, groups and departments: the lists, a team's members and leaving it, against the stand-in server's teams (stubs/server/seed.json "teams"). */
@RunWith(RobolectricTestRunner::class)
class TeamsJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() {
        // The replies still on their way come in before the session goes.
        until(2) { false }
        Utility.logOutPulse(app)
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(v: View?): List<String> = if (v == null) listOf() else views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** The rows of the team list's tab: the user's teams ("my") or all of the kind ("all"). */
    private fun rows(screen: FragmentActivity, tab: String): List<String> =
        screen.supportFragmentManager.fragments.filterIsInstance<TeamTabFragment>()
            .filter { it.arguments?.getBoolean("mine") == (tab == "my") && it.view != null }
            .flatMap { (it.binding.postsList.adapter as? BaseTeamFragment.TeamRows)?.list?.map { team -> team.name } ?: listOf() }

    /** Runs the main looper (requests run on their own threads) until [done] or [seconds]. */
    private fun until(seconds: Int = 20, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** A reply of the server to the signed-in session. */
    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** Signs in, then fetches the domain's configuration as LoginView does: its modules switch the team screens on. */
    private fun signIn(login: String) {
        server.signInApp(app, login, "$login-pass")
        var configured = false
        RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        until { configured }
    }

    /** The team screen, opened from the row of [name] on the teams screen's [tab]. */
    private fun team(screen: FragmentActivity, tab: String, name: String): ProjectDetailsView {
        val list = { screen.supportFragmentManager.fragments.filterIsInstance<TeamTabFragment>()
            .single { it.arguments?.getBoolean("mine") == (tab == "my") && it.view != null }.binding.postsList }
        val position = { rows(screen, tab).indexOfFirst { it.startsWith(name) } }
        assertTrue(rows(screen, tab).toString(), until { position() >= 0 && list().findViewHolderForAdapterPosition(position()) != null })
        list().findViewHolderForAdapterPosition(position())!!.itemView.performClick()
        return Robolectric.buildActivity(ProjectDetailsView::class.java, shadowOf(screen).nextStartedActivity).setup().get()
    }

    /** A teams screen as the menu opens it ("all" for the All tab, "my" for the user's own). */
    private fun <T : Activity> teams(type: Class<T>, tab: String): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra(tab, true)).setup().get()

    @Test
    fun myProjectsListTheProjectsTheUserIsIn() {
        server.signInApp(app, "bob", "bob-pass")
        val screen = teams(ProjectListViewKt::class.java, "my")
        assertTrue(rows(screen, "my").toString(), until { rows(screen, "my").any { it.startsWith("Store Team") } })
        // The team is known by its id, as the team screen looks it up.
        assertEquals("Store Team", MATeamsCache.getProject("9")?.name)
    }

    @Test
    fun theGroupsSearchThatFindsNoTeamSaysSo() {
        server.signInApp(app, "bob", "bob-pass")
        val screen = teams(GroupListViewKt::class.java, "my")
        screen.headerBar!!.showSearchView()
        screen.findViewById<android.widget.EditText>(R.id.editQuery)!!.setText("zzz")
        val empty = (screen.supportFragmentManager.findFragmentByTag("SearchTeamFragment") as SearchTeamFragment).binding.emptyView
        assertTrue(until { empty.isShown })
        assertEquals(app.getString(R.string.no_results_available), empty.text.toString())
    }

    @Test
    fun allGroupsListThePublicGroupsOnly() {
        server.signInApp(app, "alice", "alice-pass")
        val screen = teams(GroupListViewKt::class.java, "all")
        assertTrue(rows(screen, "all").toString(), until { rows(screen, "all").any { it.startsWith("Safety Group") } })
        assertFalse(rows(screen, "all").any { it.startsWith("Retail Department") })
    }

    @Test
    fun aTeamsMembersAreListed() {
        server.signInApp(app, "bob", "bob-pass")
        val screen = teams(ProjectListViewKt::class.java, "my")
        until { MATeamsCache.getProject("9") != null }
        // Alice known already (as a post's author is), without her title: the members' answer gives it.
        com.ms.engage.Cache.MAColleaguesCache.addColleaguetoMaster(com.ms.engage.Cache.EngageUser("101", "Alice Archer"))
        // The team's Members module, as the team screen opens it.
        val members = Robolectric.buildActivity(ProjectMembersScreen::class.java,
            Intent(screen, ProjectMembersScreen::class.java).putExtra("projectId", "9").putExtra("showHeader", true)).setup().get()
        assertTrue(texts(members.window.decorView).toString(), until { "Alice Archer" in texts(members.window.decorView) })
        assertTrue("Bob Baker" in texts(members.window.decorView))
        assertTrue("Operations Lead" in texts(members.window.decorView))
    }

    @Test
    fun aTeamsScreenOpensWithTheModulesTheServerGives() {
        signIn("bob")
        val team = team(teams(ProjectListViewKt::class.java, "my"), "my", "Store Team")
        assertTrue(Cache.tempProjectActionsNameList.toString(),
            until { Cache.tempProjectActionsNameList.contains(team.getString(R.string.str_trackers_module_title)) })
        assertTrue(Cache.tempProjectActionsNameList.containsAll(listOf(team.getString(R.string.str_members), team.getString(R.string.str_posts), team.getString(R.string.str_learns))))
        assertFalse(team.isFinishing)
    }

    @Test
    fun aTeamsWallShowsWhatWasPostedToIt() {
        signIn("bob")
        val team = team(teams(ProjectListViewKt::class.java, "my"), "my", "Store Team")
        // Opened from its row, the team lands on its wall (the drawer's wall row then only closes the drawer).
        val wall = landingTab(team, com.ms.engage.ui.feed.team.ProjectWallScreen::class.java)
        assertTrue(texts(wall.window.decorView).toString(), until { texts(wall.window.decorView).any { "new shelving" in it } })
    }

    /** The team screen opened from [name] in a post's header on the home feed, scrolled down to as a user does. */
    private fun teamOfPost(name: String): ProjectDetailsView {
        val home = Robolectric.buildActivity(com.ms.engage.ui.feed.BaseFeedListActivity::class.java, Intent().putExtra("FromLogin", true)).setup().get()
        // The team's name in a row's header is a link; the feed is scrolled down to it as a user does.
        val link = { views(home.window.decorView).filter { it.id == R.id.feedSender }.firstNotNullOfOrNull { row -> ((row as TextView).text as? android.text.Spanned)?.let { s ->
            s.getSpans(0, s.length, android.text.style.ClickableSpan::class.java).firstOrNull { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) == name }?.let { row to it } } } }
        assertTrue(until { link() != null || false.also { views(home.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull { it.canScrollVertically(1) }?.scrollBy(0, 600) } })
        link()!!.let { (row, span) -> span.onClick(row) }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ProjectDetailsView::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ProjectDetailsView::class.java, started).setup().get()
    }

    /** The team's landing tab's screen (Robolectric's TabHost records a tab's screen, unstarted). */
    private fun <T : Activity> landingTab(team: ProjectDetailsView, type: Class<T>): T {
        assertTrue(until { team.tabHost != null && shadowOf(team.tabHost).currentTabSpec != null })
        val tab = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>(shadowOf(team.tabHost).currentTabSpec)
        return Robolectric.buildActivity(type, tab.contentAsIntent).setup().get()
    }

    @Test
    fun aPostsTeamNameOnTheHomeFeedOpensTheTeam() {
        signIn("bob")
        val team = teamOfPost("Store Team")
        assertTrue(until { MATeamsCache.getProject("9")?.isDetailsAvailable == true })
        assertFalse(team.isFinishing)
        // Its landing tab is the team's wall, with the posts made to the team.
        val wall = landingTab(team, com.ms.engage.ui.feed.team.ProjectWallScreen::class.java)
        assertTrue(texts(wall.window.decorView).toString(), until { texts(wall.window.decorView).any { "new shelving" in it } })
    }

    @Test
    fun aTeamLandingOnItsMembersSearchesThemOnTheServer() {
        signIn("bob")
        val team = teamOfPost("Retail Department")
        val members = landingTab(team, ProjectMembersScreen::class.java)
        assertTrue(texts(members.window.decorView).toString(), until { "Bob Baker" in texts(members.window.decorView) })
        // The team's search bar shows over its members tab and hands a search to the tab (request 412).
        assertEquals(View.VISIBLE, team.findViewById<View>(R.id.searchBar).visibility)
        members.searchOnServer("car")
        assertTrue(texts(members.window.decorView).toString(), until { "Carol Cole" in texts(members.window.decorView) && "Bob Baker" !in texts(members.window.decorView) })
    }

    @Test
    fun joiningAPublicGroupFromItsScreenMakesTheUserAMember() {
        signIn("bob")
        val team = team(teams(GroupListViewKt::class.java, "all"), "all", "Safety Group")
        // The header's drawer button opens the team's drawer, with its join panel for one not in the group.
        until { MATeamsCache.getProject("11")?.isDetailsAvailable == true }
        team.toggleDrawerLayoutNew()
        val join = team.findViewById<View>(R.id.nav_view).findViewById<View>(R.id.join_btn)
        assertTrue(until { join.hasOnClickListeners() })
        join.performClick()
        assertTrue(until { "Safety Group" in onServer("teams.json") })
        // The joined team is the user's now, so its screen, opened again, offers no join.
        assertTrue(until { MATeamsCache.getProject("11")?.isMyGroup == true })
    }

    @Test
    fun askingToJoinAPrivateDepartmentLeavesTheUserOutUntilApproved() {
        signIn("dana")
        val team = teamOfPost("Retail Department")
        // Not in the private department, she is shown its join prompt in place of its content.
        val prompt = { team.supportFragmentManager.fragments.filterIsInstance<ProjectJoinFragment>().firstOrNull { it.view != null } }
        assertTrue(until { prompt() != null })
        views(prompt()!!.requireView()).filterIsInstance<android.widget.Button>().single().performClick()
        assertTrue(until { ShadowToast.getTextOfLatestToast()?.contains("has been sent") == true })
        // Her request waits for the department's admins: the team is not hers yet.
        assertFalse(MATeamsCache.getProject("12")!!.isMyGroup)
    }

    /** The team's settings, as the team screen's settings action opens them, and its Leave row confirmed. */
    private fun leave(projectId: String): MAGroupSettingsScreen {
        val settings = Robolectric.buildActivity(MAGroupSettingsScreen::class.java,
            Intent(app, MAGroupSettingsScreen::class.java).putExtra("projectId", projectId).putExtra("fromProjectList", true)).setup().get()
        views(settings.window.decorView).filterIsInstance<TextView>().single { it.text.toString() == settings.getString(com.ms.engage.R.string.str_leave) }.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        return settings
    }

    @Test
    fun leavingATeamTakesItOffMyTeams() {
        server.signInApp(app, "bob", "bob-pass")
        val screen = teams(DepartmentListViewKt::class.java, "all")
        until { MATeamsCache.getProject("12") != null && rows(screen, "all").any { it.startsWith("Retail Department") } }
        val settings = leave("12")
        assertTrue(until { settings.isFinishing })
        assertFalse("Retail Department" in onServer("teams.json"))
        assertTrue(MATeamsCache.getProject("12") == null)
        // All the departments, asked again (pull), are the server's: the private one left is not among them.
        screen.supportFragmentManager.fragments.filterIsInstance<TeamTabFragment>().single { it.arguments?.getBoolean("mine") == false && it.view != null }.onRefresh()
        assertTrue(rows(screen, "all").toString(), until { rows(screen, "all").none { it.startsWith("Retail Department") } })
    }

    @Test
    fun theCreatorCannotLeaveTheirTeam() {
        server.signInApp(app, "alice", "alice-pass")
        teams(GroupListViewKt::class.java, "my")
        until { MATeamsCache.getProject("11") != null }
        val settings = leave("11")
        assertTrue(until { ShadowToast.getTextOfLatestToast()?.contains("can't leave") == true })
        assertFalse(settings.isFinishing)
    }

    // A tall screen: the wall's two posts leave its "fetching older" row in view.
    @Test @org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
    fun aTeamsWallStopsAskingPastItsLastPost() {
        signIn("bob")
        val team = team(teams(ProjectListViewKt::class.java, "my"), "my", "Store Team")
        // The wall's replies, counted as they come in (its requests are made with Cache's handler).
        var wallReplies = 0
        val handler = Cache.responseHandler
        Cache.responseHandler = object : com.ms.engage.communication.HttpResponseHandler() {
            override fun gotResponse(transaction: ms.imfusion.comm.MTransaction, statusCode: Int, body: String?) {
                if ("/wall.json" in transaction.url) wallReplies++
                super.gotResponse(transaction, statusCode, body)
            }
        }
        try {
            val wall = landingTab(team, com.ms.engage.ui.feed.team.ProjectWallScreen::class.java)
            assertTrue(until { texts(wall.window.decorView).any { "new shelving" in it } })
            until(5) { false }
            // Its tabs' first pages, and the empty page past its two posts no more than once each.
            assertTrue("$wallReplies wall replies", wallReplies <= 4)
        } finally {
            Cache.responseHandler = handler
        }
    }
}
