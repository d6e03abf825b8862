package com.ms.engage.ui.people

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.PushService
import com.ms.engage.ui.ColleagueInfoFragment
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.EditProfileFragment
import com.ms.engage.ui.EditProfileScreen
import com.ms.engage.ui.MAAddInviteColleagueScreen
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.orgchart.OrgChartActivity
import com.ms.engage.ui.people.fragment.BaseColleaguesFragment
import com.ms.engage.ui.people.fragment.ColleagueAdapter
import com.ms.engage.ui.people.fragment.EveryoneColleagueFragment
import com.ms.engage.ui.people.fragment.IAmFollowingColleagueFragment
import com.ms.engage.ui.people.fragment.SearchColleagueFragment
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** The people directory, profiles, follow, invite and the org chart, against the stand-in server's users (stubs/server/seed.json "users", "people"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp") // a tall screen, so that every row of the profile's Info tab is laid out
class PeopleJobsTest {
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

    private fun signIn(login: String) {
        server.signInApp(app, login, "$login-pass")
        // The domain's configuration, fetched after sign-in as LoginView does (the org chart is on).
        var configured = false
        RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        until { configured }
    }

    /** The people screen as the people directory link opens it, on its Everyone tab. */
    private fun directory(): ColleaguesListView = Robolectric.buildActivity(ColleaguesListView::class.java,
        Intent(app, ColleaguesListView::class.java).putExtra("toHeaderEveryone", true)).setup().get()

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(v: View?): List<String> = if (v == null) listOf() else views(v).filterIsInstance<TextView>().map { it.text.toString() }

    private inline fun <reified T : Fragment> shown(screen: androidx.fragment.app.FragmentActivity): List<String> =
        texts(screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view)

    /** The colleagues a people tab lists (its rows' names). */
    private inline fun <reified T : BaseColleaguesFragment> listed(screen: androidx.fragment.app.FragmentActivity): List<String> =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }
            ?.let { tab -> (tab.binding.teamList.adapter as ColleagueAdapter).users.map { it.name ?: "" } } ?: listOf()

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

    /** The activity [from] started last, built and shown. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun theDirectoryListsEveryoneFromTheServer() {
        signIn("bob")
        val screen = directory()
        assertTrue(listed<EveryoneColleagueFragment>(screen).toString(), until { "Carol Cole" in listed<EveryoneColleagueFragment>(screen) })
        assertTrue(listOf("Alice Archer", "Bob Baker").all { it in listed<EveryoneColleagueFragment>(screen) })
    }

    @Test
    fun theEveryoneTabSelectedAfterItsAnswerCameListsThem() {
        signIn("bob")
        // The screen opens on Recent; Everyone's answer comes while Recent is in front.
        val screen = Robolectric.buildActivity(ColleaguesListView::class.java).setup().get()
        until { MAColleaguesCache.colleaguesList.any { it.name == "Carol Cole" } }
        screen.binding.viewpager.currentItem = 3
        assertTrue(listed<EveryoneColleagueFragment>(screen).toString(), until { "Carol Cole" in listed<EveryoneColleagueFragment>(screen) })
    }

    @Test
    fun aSearchShowsTheColleaguesWhoseNameMatches() {
        signIn("bob")
        val screen = directory()
        // The header's search button (rebuilding the header's other buttons keeps it).
        views(screen.window.decorView).first { it.tag == R.string.far_fa_magnifying_glass }.performClick()
        screen.searchOnServer("arch")
        // The list narrows to the server's matches once they come in.
        assertTrue(listed<SearchColleagueFragment>(screen).toString(),
            until { listed<SearchColleagueFragment>(screen).let { "Alice Archer" in it && "Carol Cole" !in it } })
        // A search that finds nobody says so.
        screen.searchOnServer("zzqx")
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<SearchColleagueFragment>().first()
        assertTrue(until { listed<SearchColleagueFragment>(screen).isEmpty() && fragment.binding.emptyView.text.toString() == "No results available" })
    }

    @Test
    fun aColleaguesProfileShowsTheirInfoFromTheServer() {
        signIn("bob")
        val profile = profileFromDirectory("Alice Archer")
        assertTrue(shown<ColleagueInfoFragment>(profile).toString(), until { "alice@acme.test" in shown<ColleagueInfoFragment>(profile) })
        assertTrue("Operations" in shown<ColleagueInfoFragment>(profile))
        // Their custom status (seed users.custom_status), as the profile reply reports it.
        assertTrue("Working from home" in shown<ColleagueInfoFragment>(profile))
        // The header's level and points, from the recognitions she received (seed: 20 points).
        assertTrue(profile.pointsText.text.toString(), until { profile.pointsText.text.toString() == "Total Points:20" && profile.levelText.text.toString() == "Level 1" })
    }

    @Test
    fun aColleaguesProfileOffersTheTabsTheServerAnswersAndListsTheirRecognitions() {
        signIn("bob")
        val profile = profileFromDirectory("Dana Diaz")
        // The configuration's switches: the tabs whose requests the server answers (its wall, the timeline's, it does not).
        assertTrue(profile.tabLabels.toString(), until { profile.tabLabels.containsAll(listOf("Organization chart", "Recognitions", "Learn")) })
        assertFalse("Timeline" in profile.tabLabels)
        // The Recognitions tab, as its drawer row opens it: the award Alice gave her, drawn in its list.
        profile.onItemClick(null, View(profile).apply { tag = "Recognitions" }, 0, 0)
        val received = { Cache.recognitionReceivedList.filterIsInstance<Feed>().map { it.feedRawTitle } }
        assertTrue(received().toString(), until { received() == listOf("Quick Learner") })
    }

    /** The profile of the colleague named [name], opened from a row of the directory's Everyone tab. */
    private fun profileFromDirectory(name: String): ColleagueProfileView {
        val screen = directory()
        val list = { screen.supportFragmentManager.fragments.filterIsInstance<EveryoneColleagueFragment>().single().binding.teamList }
        assertTrue(until { name in listed<EveryoneColleagueFragment>(screen) && list().findViewHolderForAdapterPosition(listed<EveryoneColleagueFragment>(screen).indexOf(name)) != null })
        list().findViewHolderForAdapterPosition(listed<EveryoneColleagueFragment>(screen).indexOf(name))!!.itemView.performClick()
        return next(screen, ColleagueProfileView::class.java)
    }

    @Test
    fun sendIMFromAColleaguesProfileOpensTheirChat() {
        signIn("bob")
        val profile = profileFromDirectory("Alice Archer")
        val info = profile.supportFragmentManager.fragments.filterIsInstance<ColleagueInfoFragment>().single()
        assertTrue(until { MAColleaguesCache.getColleague("101")?.conversationId == "c-101-102" && info.chatView.visibility == View.VISIBLE })
        info.chatView.performClick()
        assertEquals("c-101-102", shadowOf(profile).nextStartedActivity.getStringExtra("conv_id"))
    }

    @Test
    fun followingAColleagueFromTheirProfileListsThemUnderFollowing() {
        signIn("bob")
        val profile = profileFromDirectory("Carol Cole")
        until { MAColleaguesCache.getColleague("103")?.fullProfile?.isNotEmpty() == true }
        val info = profile.supportFragmentManager.fragments.filterIsInstance<ColleagueInfoFragment>().single()
        val followers = info.colleague.followerCount.toInt()
        info.followView.performClick()
        // The label counts the follow just made.
        assertEquals("Following (${followers + 1})", info.followView.text.toString())
        assertTrue(until { "\"Carol\"" in onServer("users/following.json?limit=20&offset=0") })
        val screen = Robolectric.buildActivity(ColleaguesListView::class.java,
            Intent(app, ColleaguesListView::class.java).putExtra("following", true)).setup().get()
        screen.binding.tabLayout.tabs.getTabAt(1)!!.select()
        assertTrue(listed<IAmFollowingColleagueFragment>(screen).toString(), until { "Carol Cole" in listed<IAmFollowingColleagueFragment>(screen) })
    }

    /** The editor of Bob's own profile's Overview group, as its edit button opens it, with the people screen and the profile under it. */
    private fun overviewEditor(): Triple<ColleaguesListView, SelfProfileView, EditProfileScreen> {
        // Editing needs a server of 12.6 or later, read from "mangoapps_current_version", which the
        // sign-in does not store yet: the version the stand-in's sign-in reports.
        com.ms.engage.utils.PulsePreferencesUtility.get(app).edit().putString("mangoapps_current_version", "15.6").commit()
        // The user is known from the people list, as after the app's start.
        val people = directory()
        until { "Bob Baker" in listed<EveryoneColleagueFragment>(people) }
        val profile = Robolectric.buildActivity(SelfProfileView::class.java, Intent(app, SelfProfileView::class.java)).setup().get()
        until { Engage.myUser.fullProfile.isNotEmpty() }
        // The header's edit button (its tag), then the Overview group's header.
        profile.onClick(View(profile).apply { id = R.id.image_action_btn; tag = R.drawable.edit_bg })
        val info = profile.supportFragmentManager.fragments.filterIsInstance<ColleagueInfoFragment>().single()
        assertTrue(info.inEditMode)
        // The groups show their edit buttons once the profile's edit mode (437) is in.
        until { info.recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.edit)?.visibility == View.VISIBLE }
        info.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return Triple(people, profile, next(profile, EditProfileScreen::class.java))
    }

    /** The editor's field showing [text] set to [value], then its header's Save (a text button, which the screen knows by the action_btn id). */
    private fun saveField(edit: EditProfileScreen, text: String, value: String) {
        val fields = edit.supportFragmentManager.fragments.filterIsInstance<EditProfileFragment>().single().requireView()
        views(fields).filterIsInstance<EditText>().single { it.text.toString() == text }.setText(value)
        views(edit.window.decorView).first { it.id == R.id.action_btn && it.tag == R.string.save_txt }.performClick()
    }

    @Test
    fun anEditedOwnProfileIsSavedOnTheServer() {
        signIn("bob")
        val (people, profile, edit) = overviewEditor()
        saveField(edit, "Store Associate", "Shift Lead")
        assertTrue(until { "\"job_title\":\"Shift Lead\"" in onServer("v2/users/102.json?new_profile=true") })
        assertTrue(until { edit.isFinishing })
        // Back on the profile (the editor's result), its header shows the new title, as the Everyone list's row does.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(profile.designationText.text.toString(), until { profile.designationText.text.toString() == "Shift Lead" })
        // The people screen the profile was opened from, in front again, shows it in its row too.
        people.onMAMResume()
        val open = people.supportFragmentManager.fragments.filterIsInstance<EveryoneColleagueFragment>().single().binding.teamList
        assertTrue(until { (0 until open.childCount).map { texts(open.getChildAt(it)) }.any { "Bob Baker" in it && "Shift Lead" in it } })
        val everyone = { directory().supportFragmentManager.fragments.filterIsInstance<EveryoneColleagueFragment>().single().binding.teamList }
        val row = { list: androidx.recyclerview.widget.RecyclerView -> (0 until list.childCount).map { texts(list.getChildAt(it)) }.firstOrNull { "Bob Baker" in it } }
        val list = everyone()
        assertTrue(row(list).toString(), until { row(list)?.contains("Shift Lead") == true })
    }

    @Test
    fun afterTheSkillsPickerIsLeftWithBackSaveStillSendsTheProfile() {
        signIn("bob")
        val edit = overviewEditor().third
        // The skills picker, as a skills field opens it over the editor, then the back key.
        edit.showSkillsFragment("Skills")
        edit.handleBack()
        assertTrue(until { "Retail" in texts(edit.window.decorView) })
        saveField(edit, "Retail", "Stock Room")
        assertTrue(until { "\"department\":\"Stock Room\"" in onServer("v2/users/102.json?new_profile=true") })
    }

    @Test
    fun anEditorOfAListGroupTheProfileHasNotCloses() {
        signIn("bob")
        // Bob's profile has no education group (the stand-in's are the overview and the contact details).
        val edit = Robolectric.buildActivity(EditProfileScreen::class.java, Intent(app, EditProfileScreen::class.java)
            .putExtra("key", "education").putExtra("subField", "education")).setup().get()
        assertTrue(edit.isFinishing)
    }

    /** The editor of the first entry of the education list of a group of Bob's cached profile (one the stand-in does not serve) with [fields] beside it, the entry's Remove tapped, which saves the group without it (a Save reads the entry's card by the places of views this build's card layout does not have). */
    private fun removeEducationBeside(vararg fields: com.ms.engage.Cache.KeyValue) {
        val education = com.ms.engage.Cache.KeyValue("education", "").apply { label = "Education"; type = "text"
            subFieldsList.add(arrayListOf(com.ms.engage.Cache.KeyValue("school", "Harbor College").apply { label = "School"; type = "text" })) }
        Engage.myUser.fullProfile.add(com.ms.engage.Cache.ProfileData().apply { key = "background"; label = "Background"; other.add(education); other.addAll(fields) })
        val edit = Robolectric.buildActivity(EditProfileScreen::class.java, Intent(app, EditProfileScreen::class.java)
            .putExtra("key", "background").putExtra("subField", "education").putExtra("isFromSection", true).putExtra("pos", 0)).setup().get()
        views(edit.window.decorView).first { it.id == R.id.removeBtn }.performClick()
    }

    @Test
    fun anEntryRemovedFromAListSendsAFieldBesideItWithQuotesAsItIs() {
        signIn("bob")
        removeEducationBeside(com.ms.engage.Cache.KeyValue("work_mobile", "555-0102 \"desk\"").apply { label = "Work Mobile"; type = "text" })
        assertTrue(until { "\"phone\":\"555-0102 \\\"desk\\\"\"" in onServer("v2/users/102.json?new_profile=true") })
    }

    @Test
    fun anEntryRemovalTheServerRefusesLeavesADateBesideItAsItWas() {
        signIn("bob")
        val joined = com.ms.engage.Cache.KeyValue("joined_on", "1700000000000").apply { label = "Joined"; type = "date" }
        // A blank first name beside it, which the server refuses.
        removeEducationBeside(com.ms.engage.Cache.KeyValue("first_name", "").apply { label = "First Name"; type = "text" }, joined)
        assertTrue(until { ShadowToast.getTextOfLatestToast()?.contains("blank") == true })
        assertEquals("1700000000000", joined.value)
    }

    @Test
    fun thePeopleAtALocationAreThoseOfThatOffice() {
        signIn("bob")
        // As a location's "View people at location" opens the people screen (LocationDetailsScreen.openColleaguesList).
        val atLocation = { id: String -> Robolectric.buildActivity(ColleaguesListView::class.java, Intent(app, ColleaguesListView::class.java)
            .putExtra("toHeaderEveryone", true).putExtra("locationList", arrayListOf(id))).setup().get() }
        try {
            val head = atLocation("301")
            assertTrue(listed<EveryoneColleagueFragment>(head).toString(), until { listed<EveryoneColleagueFragment>(head) == listOf("Alice Archer") })
            val harbor = atLocation("302")
            assertTrue(listed<EveryoneColleagueFragment>(harbor).toString(), until { listed<EveryoneColleagueFragment>(harbor) == listOf("Bob Baker", "Carol Cole") })
        } finally {
            com.ms.engage.Cache.Cache.selectedLocations = ArrayList()
        }
    }

    /** The invite screen as the people screen's invite icon opens it, with the push service running as after sign-in. */
    private fun inviteScreen(): MAAddInviteColleagueScreen {
        Robolectric.buildService(PushService::class.java).create()
        return Robolectric.buildActivity(MAAddInviteColleagueScreen::class.java,
            Intent(app, MAAddInviteColleagueScreen::class.java).putExtra("invite_coll", true)).setup().get()
    }

    /** Types into the "To" field key by key (a space makes the address a chip). */
    private fun type(invite: MAAddInviteColleagueScreen, text: String) =
        text.forEach { invite.findViewById<EditText>(R.id.to_edit_text).append(it.toString()) }

    @Test
    fun anInvitedColleagueIsListedInTheDirectory() {
        signIn("alice")
        val invite = inviteScreen()
        // The "To" field tells what to type, and the add button beside it says what it does.
        assertEquals(invite.getString(R.string.hint_to_invite_txt), invite.findViewById<EditText>(R.id.to_edit_text).hint.toString())
        assertEquals(invite.getString(R.string.add), invite.findViewById<TextView>(R.id.addColleague).text.toString())
        // The address as typed, not made a chip: it is sent as an invitee's.
        type(invite, "dave@acme.test")
        invite.onClick(invite.findViewById(R.id.send_invite_btn))
        assertTrue(until { invite.isFinishing })
        assertTrue("dave@acme.test" in onServer("users.json?limit=20&offset=0&order_by=name"))
    }

    @Test
    fun invitingSomeoneAlreadyAMemberIsRefusedWithTheServersMessage() {
        signIn("alice")
        val invite = inviteScreen()
        type(invite, "bob@acme.test ")
        invite.onClick(invite.findViewById(R.id.send_invite_btn))
        assertTrue(until { ShadowToast.getTextOfLatestToast()?.contains("already a member") == true })
        assertFalse(invite.isFinishing)
    }

    @Test
    fun theOrgChartFromThePeopleScreenShowsTheTopAndTheirReportees() {
        signIn("bob")
        val screen = directory()
        screen.onClick(View(screen).apply { id = R.id.image_action_btn; tag = R.drawable.placeholde_map })
        val chart = next(screen, OrgChartActivity::class.java)
        assertTrue(texts(chart.window.decorView).toString(), until { "Carol Cole\nFormer Clerk" in texts(chart.window.decorView) })
        assertTrue("Alice Archer\nOperations Lead" in texts(chart.window.decorView))
    }
}
