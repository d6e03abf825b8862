package com.ms.engage.ui.chat

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.PushListener
import com.ms.engage.communication.PushService
import com.ms.engage.invitecontacts.SelectColleaguesScreen
import com.ms.engage.ui.ChatNotificationsListAdapter
import com.ms.engage.ui.DirectMessagesListView
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.InboxDmFragment
import com.ms.engage.ui.LoginView
import com.ms.engage.ui.MAComposeScreen
import com.ms.engage.ui.MAAddInviteColleagueScreen
import com.ms.engage.ui.MAConversationScreen
import com.ms.engage.ui.MAGroupSettingsScreen
import com.ms.engage.ui.NameConvScreen
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.ProjectMembersScreen
import com.ms.engage.ui.people.ColleaguesListView
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.StandInServerProcess.Companion.seededTime
import ms.imfusion.model.MConversation
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTabHost
import org.robolectric.shadows.ShadowToast
import java.io.BufferedReader
import java.net.Socket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Vector
import javax.net.ssl.SSLSocketFactory

/** The chats of Bob (and Alice) against the stand-in server's chats (stubs/server/seed.json "conversations"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // a screen tall enough for every chat of the list
class ChatJobsTest {
    companion object {
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val opened = ArrayList<ActivityController<*>>()
    private val services = ArrayList<ServiceController<*>>()

    /**
     * Each test starts as a fresh app does: a push service another test class left running (with its own app and
     * socket) is ended, so the first screen starts this app's own, as the tests expect.
     */
    @Before
    fun noPushServiceLeftRunning() {
        PushListener.getInstance()?.socketCleanup()
        if (PushService.isRunning) PushService.getPushService()?.onDestroy()
        PushService.setRunning(false)
    }

    /** Signs out as the app does; the screens and the push service end, so the next sign-in starts them again. */
    @After
    fun signOut() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        PushListener.getInstance()?.socketCleanup()
        Utility.logOutPulse(app)
        services.forEach { runCatching { it.destroy() } }
    }

    private fun signIn(login: String) = server.signInApp(app, login, "$login-pass")

    /** Runs the services the screens started (the push service, which the first screen after sign-in starts), as the system would. */
    private fun startServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val service = Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent)
            services.add(service)
            service.create().get().onStartCommand(intent, 0, 1)
        }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(screen: Activity): List<String> = views(screen.window.decorView).filterIsInstance<TextView>()
        .filter { it.isShown }.map { it.text.toString() }

    private fun shows(screen: Activity, text: String) = texts(screen).any { text in it }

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

    /** The app's request threads all wait for work (TransactionQManager): none is on its way. */
    private fun requestsDone() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("TransactionQ-RoR-") }.all { it.state == Thread.State.WAITING }

    /** An address of the server's API as the signed-in session reads it. */
    private fun onServer(path: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** Alice changes a chat on the server from her other device (to put back what a test changed). */
    private fun aliceSends(path: String, body: String) = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${server.signIn("alice", "alice-pass").sessionId()}")
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** The chat list as the menu's Chat item opens it, once its chats have come. */
    private fun chatList(): MAChatListView {
        val screen = open(MAChatListView::class.java)
        startServices()
        assertTrue(texts(screen).toString(), until { "Store Team" in texts(screen) })
        return screen
    }

    /** Taps the row of the chat named [name] and opens the chat it starts. */
    private fun openChat(list: MAChatListView, name: String): MAComposeScreen {
        val rows = views(list.window.decorView).filterIsInstance<ExpandableListView>().single()
        assertTrue(texts(list).toString(), until { views(rows).any { it.id == R.id.chat_name && (it as TextView).text.toString() == name } })
        val row = views(rows).single { it.id == R.id.chat_name && (it as TextView).text.toString() == name }
        val position = (0 until rows.childCount).single { row in views(rows.getChildAt(it)) } + rows.firstVisiblePosition
        rows.performItemClick(rows.getChildAt(position - rows.firstVisiblePosition), position, 0)
        val started = shadowOf(list).nextStartedActivity
        return open(MAComposeScreen::class.java, started)
    }

    @Test
    fun theChatListShowsBobsPinnedGroupAndHisChatWithAlice() {
        signIn("bob")
        val list = chatList()
        assertTrue(texts(list).toString(), until { "Alice Archer" in texts(list) })
        val shown = texts(list)
        assertTrue(shown.indexOf("Store Team") < shown.indexOf("Alice Archer"))
        assertTrue(shown.any { "I'll bring the scanners." in it })
        // Alice and Carol's chat is not Bob's.
        assertTrue("Carol Cole" !in shown)
    }

    @Test
    fun theHeadersNewChatStartsANewConversationWhileChatsAreListed() {
        signIn("bob")
        val list = chatList()
        views(list.window.decorView).filterIsInstance<TextView>().single { it.text.toString() == list.getString(R.string.str_new_chat) }.performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(MAComposeScreen::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("isNewConversation", false))
    }

    @Test
    fun bobStartsANewChatWithCarolPickedFromTheToFieldsSuggestionsAndItShowsWithHerName() {
        signIn("bob")
        val list = chatList()
        views(list.window.decorView).filterIsInstance<TextView>().single { it.text.toString() == list.getString(R.string.str_new_chat) }.performClick()
        val chat = open(MAComposeScreen::class.java, shadowOf(list).nextStartedActivity)
        try {
            // Typed key by key, as a keyboard types: the server's colleagues are suggested under the field.
            val to = chat.findViewById<EditText>(R.id.to_edit_text)!!
            "Carol".forEach { to.append(it.toString()) }
            val suggestions = { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { views(it) }.orEmpty() }
            assertTrue(until { suggestions().any { it is TextView && it.text.toString() == "Carol Cole" } })
            val rows = suggestions().filterIsInstance<ListView>().single()
            rows.performItemClick(rows.getChildAt(0), 0, 0)
            chat.findViewById<EditText>(R.id.compose_message_edit_text)!!.setText("Welcome aboard")
            chat.findViewById<View>(R.id.send_btn_lyt)!!.performClick()
            assertTrue(until { chat.conv?.name == "Carol Cole" })
            // Her header tells when she was last active, as the server has it.
            val status = { views(chat.window.decorView).filter { it.id == R.id.status_text }.map { (it as TextView).text.toString() } }
            assertTrue(status().toString(), until { "Offline since ${seededTime("2026-11-20").format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"))}" in status() })
            backTo(list, chat)
            assertTrue(texts(list).toString(), until { "Carol Cole" in texts(list) })
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun aNewChatToAGoogleContactOfANonNumericIdPickedFromTheSuggestionsInvitesThemByEmail() {
        signIn("bob")
        val contact = EngageUser("g-7", "Xena Young").apply { emailId = "xena@mail.test"; presence = 1; presenceStr = "" }
        MAColleaguesCache.googleContactsColleagueList.add(contact)
        val list = chatList()
        views(list.window.decorView).filterIsInstance<TextView>().single { it.text.toString() == list.getString(R.string.str_new_chat) }.performClick()
        val chat = open(MAComposeScreen::class.java, shadowOf(list).nextStartedActivity)
        try {
            val to = chat.findViewById<EditText>(R.id.to_edit_text)!!
            "Xena".forEach { to.append(it.toString()) }
            val rows = { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { views(it) }.orEmpty().filterIsInstance<ListView>() }
            assertTrue(until { rows().isNotEmpty() })
            rows().single().performItemClick(rows().single().getChildAt(0), 0, 0)
            chat.findViewById<EditText>(R.id.compose_message_edit_text)!!.setText("Welcome")
            chat.findViewById<View>(R.id.send_btn_lyt)!!.performClick()
            // The server has no user of that address to chat with, and says so.
            assertTrue(until { ShadowToast.getTextOfLatestToast() == "Choose a colleague to chat with." })
        } finally {
            MAColleaguesCache.googleContactsColleagueList.remove(contact)
        }
    }

    @Test
    fun aChatFromTheProfileOfAColleagueWithNoChatStartsOneThatIsThenListed() {
        signIn("bob")
        val list = chatList()
        // Dana, whom Bob has no chat with, is known from the people list, as on her profile.
        var listed = false
        com.ms.engage.utils.RequestUtility.sendEveryoneRequest({ listed = true; it.mResponse }, 20, "0", null)
        assertTrue(until { listed })
        try {
            // The intent her profile's Send IM starts (ColleagueProfileView.openChat).
            val chat = open(MAComposeScreen::class.java, Intent(app, MAComposeScreen::class.java).putExtra("conv_id", null as String?)
                .putExtra("colleague_felix_id", "104").putExtra("isNewConversation", false).putExtra("fromInfo", true))
            assertTrue(chat.conv?.id.toString(), until { chat.conv?.id == "c-102-104" })
            backTo(list, chat)
            assertTrue(texts(list).toString(), until { "Dana Diaz" in texts(list) })
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun aChatTappedInTheListOpensWithItsHistory() {
        signIn("bob")
        // Alice is known as the sender of a post in the news feed, as its rows keep one (BaseFeedHolder).
        MAColleaguesCache.addColleaguetoMasterAll(EngageUser("101", "Alice Archer").apply { presence = 1; presenceStr = "" })
        val chat = openChat(chatList(), "Alice Archer")
        assertEquals("c-101-102", chat.conv.id)
        assertTrue(texts(chat).toString(), until { shows(chat, "Morning Bob, can you cover the till at noon?") })
        assertTrue(shows(chat, "Yes, I can take it."))
        // Her header tells when she was last active, as the server has it.
        assertTrue(texts(chat).toString(), until { texts(chat).any { it.startsWith(chat.getString(R.string.str_offline_since).substringBefore("%")) } })
    }

    @Test
    fun theDirectMessagesListShowsTheMessagesBobSentAndWasSent() {
        signIn("bob")
        val screen = open(DirectMessagesListView::class.java)
        startServices()
        // The inbox tab's messages, newest first.
        val inbox = screen.supportFragmentManager.fragments.filterIsInstance<InboxDmFragment>().single()
        assertTrue(until { inbox.cacheList.size == 2 })
        assertEquals(listOf("Here are the notes from Tuesday's delivery.", "Please send me the delivery notes by Friday."),
            inbox.cacheList.map { it.feedMessage })
        // Each row shows its message after its sender's first name.
        assertTrue(until { views(inbox.binding.postsList).any { it.id == R.id.feed_txt && (it as TextView).text.toString() == "Bob: Here are the notes from Tuesday's delivery." } })
        // Both rows show in the list (a row as high as the list left room for one).
        assertTrue(views(inbox.binding.postsList).any { it.id == R.id.feed_txt && (it as TextView).text.toString() == "Alice: Please send me the delivery notes by Friday." })
    }

    @Test
    fun aDirectMessageTappedInTheListOpensItsDetails() {
        signIn("bob")
        val screen = open(DirectMessagesListView::class.java)
        startServices()
        val inbox = screen.supportFragmentManager.fragments.filterIsInstance<InboxDmFragment>().single()
        val row = { views(inbox.binding.postsList).firstOrNull { it.id == R.id.smContentView && views(it.parent as View).any { t -> t is TextView && "Tuesday's delivery" in t.text } } }
        assertTrue(until { row() != null })
        row()!!.performClick()
        val details = open(FeedDetailsView::class.java, shadowOf(screen).nextStartedActivity)
        assertTrue(texts(details).toString(), until { shows(details, "Here are the notes from Tuesday's delivery.") })
    }

    /** The group chat's settings, as the chat's drawer opens them (its "Settings" row). */
    private fun groupSettings(chat: MAComposeScreen): MAGroupSettingsScreen {
        chat.onItemClick(ListView(chat), View(chat).apply { tag = chat.getString(R.string.settings_str) }, 0, 0)
        return open(MAGroupSettingsScreen::class.java, shadowOf(chat).nextStartedActivity)
    }

    @Test
    fun aGroupChatsDrawerOffersItsMembersAndSettingsAndAOneToOneChatHasNone() {
        signIn("bob")
        val list = chatList()
        val group = openChat(list, "Store Team")
        val rows = group.findViewById<ListView>(R.id.user_options_list_id)!!
        assertTrue(until { (rows.adapter?.count ?: 0) > 0 })
        assertEquals(listOf(R.string.members_txt, R.string.settings_str, R.string.preference_mention_updates_notification).map { group.getString(it) },
            (0 until rows.adapter.count).map { rows.adapter.getItem(it) })
        // A one-to-one chat has no drawer; its info button opens the colleague's details instead.
        val chat = openChat(list, "Alice Archer")
        assertTrue(until { shows(chat, "Yes, I can take it.") })
        assertEquals(null, chat.findViewById<ListView>(R.id.user_options_list_id))
    }

    @Test
    fun aGroupChatsNameOpensItsPageOnItsMembersWithItsChatsRows() {
        signIn("bob")
        val chat = openChat(chatList(), "Store Team")
        chat.findViewById<View>(R.id.conv_name_text).performClick()
        val page = open(ProjectDetailsView::class.java, shadowOf(chat).nextStartedActivity)
        // The server answers the group chat as a team: the page stays, with its chat's rows, and lands on its members.
        assertTrue(Cache.tempProjectActionsNameList.toString(), until { Cache.tempProjectActionsNameList == listOf("Members", "Settings") })
        assertFalse(page.isFinishing)
        assertTrue(until { page.tabHost != null && shadowOf(page.tabHost).currentTabSpec != null })
        val tab = Shadow.extract<ShadowTabHost.ShadowTabSpec>(shadowOf(page.tabHost).currentTabSpec)
        val members = open(ProjectMembersScreen::class.java, tab.contentAsIntent)
        assertTrue(texts(members).toString(), until { "Carol Cole" in texts(members) })
    }

    /** [closed] is closed with back: [screen] under it gets its result, if it asked for one, and comes to the front again. */
    private fun backTo(screen: Activity, closed: Activity) {
        closed.onBackPressed()
        runCatching { shadowOf(screen).receiveResult(closed.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent) }
        opened.single { it.get() === screen }.resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapRow(screen: Activity, text: String) =
        views(screen.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()

    /** The group chat as Bob's server list holds it. */
    private fun storeTeamOnServer(): String = Regex("\\{\"id\":\"g-201\".*?\"is_team_admin\"").find(onServer("chats/consolidate_list.json"))?.value ?: ""

    @Test
    fun aGroupChatMutedInItsSettingsIsMutedOnTheServer() {
        signIn("bob")
        val settings = groupSettings(openChat(chatList(), "Store Team"))
        tapRow(settings, settings.getString(R.string.mute))
        assertTrue(until { settings.getString(R.string.str_unmute) in texts(settings) })
        assertTrue(storeTeamOnServer(), "\"is_mute\":true" in storeTeamOnServer())
    }

    @Test
    fun leavingAGroupChatTakesItOffTheChatList() {
        signIn("bob")
        val list = chatList()
        val chat = openChat(list, "Store Team")
        val settings = groupSettings(chat)
        tapRow(settings, settings.getString(R.string.str_leave))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(until { settings.isFinishing })
        assertEquals(1015, shadowOf(settings).resultCode)
        assertEquals("", storeTeamOnServer())
        // The chat closes with its settings, and the list no longer shows the chat.
        backTo(chat, settings)
        assertTrue(chat.isFinishing)
        backTo(list, chat)
        assertFalse(texts(list).toString(), "Store Team" in texts(list))
        aliceSends("conversations/g-201/manage.json", """{"ms_request":{"conversation":{"add_member_ids":["102"]}}}""")
    }

    @Test
    fun theCreatorRenamesTheGroupChatAndItsSettingsItsChatAndTheListShowTheNewName() {
        signIn("alice")
        val list = chatList()
        val chat = openChat(list, "Store Team")
        val settings = groupSettings(chat)
        tapRow(settings, "Store Team")
        val dialog = (ShadowDialog.getLatestDialog() as AlertDialog)
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Night Crew")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(texts(settings).toString(), until { "Night Crew" in texts(settings) })
        assertTrue("\"name\":\"Night Crew\"" in onServer("chats/consolidate_list.json"))
        // Back in the chat, then in the list, the new name shows.
        backTo(chat, settings)
        assertEquals("Night Crew", chat.findViewById<TextView>(R.id.conv_name_text).text.toString())
        backTo(list, chat)
        assertTrue(texts(list).toString(), until { "Night Crew" in texts(list) })
        aliceSends("groups/rename.json", """{"ms_request":{"group":{"name":"Store Team","convId":"g-201"}}}""")
    }

    @Test
    fun aBlankNameIsNotSentAndTheGroupChatKeepsItsName() {
        signIn("alice")
        val chat = openChat(chatList(), "Store Team")
        // The chat's history has come before the test ends (a late reply would toast into the next test).
        assertTrue(until { shows(chat, "I'll bring the scanners.") })
        val settings = groupSettings(chat)
        tapRow(settings, "Store Team")
        val dialog = (ShadowDialog.getLatestDialog() as AlertDialog)
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue("Store Team" in texts(settings))
        assertTrue("\"name\":\"Store Team\"" in onServer("chats/consolidate_list.json"))
    }

    /** The group chat's members, as its settings' Members row opens them, and the add screen their header's add button opens. */
    private fun addPeople(settings: MAGroupSettingsScreen): Pair<ProjectMembersScreen, MAAddInviteColleagueScreen> {
        tapRow(settings, settings.getString(R.string.members_txt) + " (3)")
        val members = open(ProjectMembersScreen::class.java, shadowOf(settings).nextStartedActivity)
        views(members.window.decorView).single { it.id == R.id.image_action_btn && it.tag == R.drawable.action_add }.performClick()
        return members to open(MAAddInviteColleagueScreen::class.java, shadowOf(members).nextStartedActivity)
    }

    @Test
    fun bobAddsDanaPickedFromTheSuggestionsToTheGroupChatAndSheIsAMemberOnTheServerAndInItsMembers() {
        signIn("bob")
        val settings = groupSettings(openChat(chatList(), "Store Team"))
        val (members, add) = addPeople(settings)
        // The domain's colleagues come from the server; Dana, not yet a member, is suggested as her name is typed.
        val to = add.findViewById<EditText>(R.id.to_edit_text)!!
        val suggestions = { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { views(it) }.orEmpty() }
        assertTrue(until { suggestions().any { it is TextView && it.text.toString() == "Dana Diaz" } || run { to.setText(""); "Dana".forEach { to.append(it.toString()) }; false } })
        val rows = suggestions().filterIsInstance<ListView>().single()
        rows.performItemClick(rows.getChildAt(0), 0, 0)
        add.findViewById<View>(R.id.send_invite_btn)!!.performClick()
        assertTrue(until { add.isFinishing })
        assertTrue(storeTeamOnServer(), "\"name\":\"Dana Diaz\"" in storeTeamOnServer())
        backTo(members, add)
        assertTrue(texts(members).toString(), until { shows(members, "Dana Diaz") && shows(members, "Members (4)") })
        // Back in the group's settings, the Members row counts her too.
        backTo(settings, members)
        assertTrue(texts(settings).toString(), until { shows(settings, settings.getString(R.string.members_txt) + " (4)") })
        aliceSends("conversations/g-201/manage.json", """{"ms_request":{"conversation":{"remove_member_ids":["104"]}}}""")
    }

    @Test
    fun addingNobodyAsksForColleaguesAndSendsNothing() {
        signIn("bob")
        val (_, add) = addPeople(groupSettings(openChat(chatList(), "Store Team")))
        add.findViewById<View>(R.id.send_invite_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(add.getString(R.string.str_enter_colleagues), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertTrue(storeTeamOnServer(), "\"member_count\":3" in storeTeamOnServer())
    }

    /** The colleague picker the add screen's add-colleague button opens, once it lists Alice. */
    private fun picker(add: MAAddInviteColleagueScreen): SelectColleaguesScreen {
        add.findViewById<View>(R.id.addColleague)!!.performClick()
        val picker = open(SelectColleaguesScreen::class.java, shadowOf(add).nextStartedActivity)
        assertTrue(texts(picker).toString(), until { shows(picker, "Alice Archer") })
        return picker
    }

    @Test @Config(shadows = [TabHostWithItsCurrentTabView::class])
    fun aColleaguePickedAndLeftWithBackIsNotPickedWhenThePickerIsOpenedAgain() {
        signIn("bob")
        // The picker lists the colleagues Bob follows (Alice), as the people list's "I am following" tab loaded them.
        open(ColleaguesListView::class.java, Intent(app, ColleaguesListView::class.java).putExtra("following", true)).binding.tabLayout.tabs.getTabAt(1)!!.select()
        assertTrue(until { MAColleaguesCache.colleaguesList.any { it.name == "Alice Archer" } })
        val (_, add) = addPeople(groupSettings(openChat(chatList(), "Store Team")))
        val first = picker(add)
        val rows = first.findViewById<ListView>(android.R.id.list)!!
        val alice = (0 until rows.adapter.count).single { (rows.adapter.getItem(it) as EngageUser).name == "Alice Archer" }
        rows.performItemClick(rows.getChildAt(alice - rows.firstVisiblePosition), alice, 0)
        val colleagues = first.getString(R.string.str_colleagues)
        assertTrue(texts(first).toString(), "$colleagues (1)" in texts(first))
        first.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        assertTrue(first.isFinishing)
        // Opened again, the picker has nobody picked.
        val again = picker(add)
        assertTrue(texts(again).toString(), colleagues in texts(again) && "$colleagues (1)" !in texts(again))
    }

    /** Robolectric's tab host keeps its current tab to itself; the system's gives that tab's indicator as its current tab view. */
    @Implements(TabHost::class)
    class TabHostWithItsCurrentTabView : ShadowTabHost() {
        @Implementation
        protected fun getCurrentTabView(): View? = if (getCurrentTab() < 0) null else Shadow.extract<ShadowTabHost.ShadowTabSpec>(currentTabSpec).indicatorAsView
    }

    /** Alice (user 101) on her push socket, as her other device (or another user on his); what it reads. */
    private fun aliceOnHerPushSocket(id: String = "101", login: String = "alice"): Pair<Socket, BufferedReader> {
        val socket = SSLSocketFactory.getDefault().createSocket(Engage.pushUrl, Engage.pushPort).apply { soTimeout = 20000 }
        val pushes = socket.getInputStream().bufferedReader()
        socket.getOutputStream().write(("""{"type":"login","user_id":"$id","session_id":"${server.signIn(login, "$login-pass").sessionId()}"}""" + "\n").toByteArray())
        assertEquals("ok", JSONObject(pushes.readLine()).getString("status"))
        return socket to pushes
    }

    /** The push socket connected, as the chat screens send on it. */
    private fun pushSocketConnected() {
        PushService.getPushService().checkSocketAndConnect(null)
        assertTrue(until { PushListener.getInstance()?.isConnectionON == true })
    }

    @Test
    fun theChatListSubscribesThePushSocketAndShowsWhatAliceSendsAsItComes() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        // The push service runs, as the home screen started it before the user opened the chats.
        app.startService(Intent(app, PushService::class.java))
        startServices()
        val list = chatList()
        try {
            assertTrue(until { PushListener.getInstance()?.isConnectionON == true })
            socket.getOutputStream().write(("""{"type":"request","id":2,"request_type":12,"params":["","c-101-102","101","chat","${System.currentTimeMillis()}","Alice Archer","See you at noon","false","","",""]}""" + "\n").toByteArray())
            assertEquals(1, generateSequence { JSONObject(pushes.readLine()) }.first { it.optString("type") == "response" }.getJSONObject("data").getInt("delivered"))
            socket.close()
            assertTrue(texts(list).toString(), until { "See you at noon" in texts(list) })
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun theChatListStoppedHearsNoPushesAndStartedAgainHearsThem() {
        signIn("bob")
        app.startService(Intent(app, PushService::class.java))
        startServices()
        val list = chatList()
        val screen = opened.single { it.get() === list }
        assertTrue(PushService.getPushService().pushNotfyListener === list)
        screen.pause().stop()
        assertFalse(PushService.getPushService().pushNotfyListener === list)
        screen.restart().resume()
        assertTrue(PushService.getPushService().pushNotfyListener === list)
    }

    /** The new chat screen (as a team page opens it when the team has its chat off) with Alice and someone the directory knows by a non-numeric id picked, and its header's [action] tapped. */
    private fun newChatWithAliceAnd(intent: Intent, action: Int): MAConversationScreen {
        signIn("bob")
        listOf("101" to "Alice Archer", "x-7" to "Xena Young").forEach { (id, name) ->
            MAColleaguesCache.addColleaguetoMasterAll(EngageUser(id, name).apply { emailId = "$id@acme.test"; presence = 1; presenceStr = "" })
        }
        val screen = open(MAConversationScreen::class.java, intent)
        val rows = screen.findViewById<ViewGroup>(R.id.recycler)!!
        assertTrue(texts(screen).toString(), until { "Xena Young" in texts(screen) })
        for (name in listOf("Alice Archer", "Xena Young")) (0 until rows.childCount).map { rows.getChildAt(it) }.first { views(it).any { v -> v is TextView && v.text.toString() == name } }.performClick()
        screen.onClick(View(screen).apply { id = R.id.action_btn; tag = action })
        return screen
    }

    @Test
    fun nextOnANewChatWithSomeoneOfANonNumericIdAsksForItsName() {
        val screen = newChatWithAliceAnd(Intent(app, MAConversationScreen::class.java), R.string.str_next)
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(listOf(NameConvScreen::class.java.name, "101:x-7"), listOf(started.component!!.className, started.getStringExtra("userIds")))
    }

    @Test
    fun createOnANewTeamChatWithSomeoneOfANonNumericIdSendsIt() {
        try {
            val screen = newChatWithAliceAnd(Intent(app, MAConversationScreen::class.java).putExtra("fromCreateTeam", true).putExtra("teamName", "Night Crew"), R.string.create)
            assertTrue(until { requestsDone() })
            assertFalse(screen.isDestroyed)
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun whatBobTypesInTheChatShowsAliceThatHeIsTyping() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList()
        pushSocketConnected()
        val chat = openChat(list, "Alice Archer")
        chat.findViewById<EditText>(R.id.compose_message_edit_text)!!.setText("On my way")
        shadowOf(Looper.getMainLooper()).idle()
        val push = generateSequence { JSONObject(pushes.readLine()).getJSONObject("data") }.first { it.has("composing") }
        socket.close()
        assertEquals(listOf("c-101-102", "102", 7), listOf(push.getString("to"), push.getString("from"), push.getInt("pushType")))
    }

    @Test
    fun whatBobSendsInHisChatWithAliceShowsInHisChatAndReachesHer() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList()
        pushSocketConnected()
        try {
            val chat = openChat(list, "Alice Archer")
            assertTrue(until { shows(chat, "Yes, I can take it.") })
            chat.findViewById<EditText>(R.id.compose_message_edit_text)!!.setText("On my way")
            chat.findViewById<View>(R.id.send_btn_lyt)!!.performClick()
            generateSequence { JSONObject(pushes.readLine()).optJSONObject("data") ?: JSONObject() }.first { it.optString("body") == "On my way" }
            socket.close()
            // Bob's own chat shows what he sent, marked sent (a check, no longer the clock) once the server took it.
            assertTrue(texts(chat).toString(), until { readMark(chat, "On my way") == chat.getString(R.string.far_fa_check) })
        } finally {
            // The sent message stays in the chat's history: the other tests get a server as seeded.
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun whatAliceSendsToBobsOpenChatShowsInItAndComesBackRead() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList()
        pushSocketConnected()
        try {
            val chat = openChat(list, "Alice Archer")
            assertTrue(until { shows(chat, "Yes, I can take it.") })
            // Alice sends from her other device, in the app's own form (Utility.sendChatMessage).
            val id = System.currentTimeMillis().toString()
            socket.getOutputStream().write(("""{"type":"request","id":2,"request_type":12,"params":["","c-101-102","101","chat","$id","Alice Archer","See you at noon","false","","",""]}""" + "\n").toByteArray())
            // Bob's open chat takes it in and answers with its read receipt.
            val receipt = generateSequence { JSONObject(pushes.readLine()).optJSONObject("data") ?: JSONObject() }.first { it.optInt("pushType") == 12 }
            socket.close()
            assertEquals(listOf(id, "F"), listOf(receipt.getString("msgID"), receipt.getString("status")))
            assertEquals("See you at noon", String((chat.conv.getMessageById(id) as com.ms.engage.Cache.EngageMMessage).data))
            // It is laid out in the open chat at once, not only when the chat is opened again.
            assertTrue(texts(chat).toString(), until { shows(chat, "See you at noon") })
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    /** The read mark (a single or a double check) beside the message [text] in the chat. */
    private fun readMark(chat: MAComposeScreen, text: String): String? {
        val rows = chat.findViewById<ViewGroup>(R.id.chat_messages_list)!!
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.lastOrNull { row -> views(row).any { it is TextView && it.text.toString() == text } }
        return row?.let { views(it).singleOrNull { v -> v.id == R.id.right_acknowledge } as TextView? }?.text?.toString()
    }

    @Test
    fun aliceReadingBobsReplyShowsItReadInBobsOpenChat() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList()
        pushSocketConnected()
        val chat = openChat(list, "Alice Archer")
        assertTrue(until { readMark(chat, "Yes, I can take it.") != null })
        val reply = chat.conv.convers.first { String((it as com.ms.engage.Cache.EngageMMessage).data) == "Yes, I can take it." }
        // Alice's other device reads Bob's reply and sends the read receipt, in the app's own form (Utility.sendFullAck).
        socket.getOutputStream().write(("""{"type":"request","id":1,"request_type":66,"params":["","101","102","","F","","c-101-102","${reply.id}"]}""" + "\n").toByteArray())
        assertEquals(1, generateSequence { JSONObject(pushes.readLine()) }.first { it.optString("type") == "response" }.getJSONObject("data").getInt("delivered"))
        socket.close()
        assertTrue(until { readMark(chat, "Yes, I can take it.") == chat.getString(R.string.far_fa_check_double) })
    }

    @Test
    fun aliceOpeningTheChatMarksBobsReplyRead() {
        signIn("alice")
        val list = chatList()
        pushSocketConnected()
        assertTrue(MAConversationCache.getInstance().getConversationFromMaster("c-101-102").isUnread)
        val chat = openChat(list, "Bob Baker")
        assertTrue(until { shows(chat, "Yes, I can take it.") })
        // The list counts it read: the Store Team is the one unread chat left.
        assertEquals(listOf(false, 1), listOf(chat.conv.isUnread, MAConversationCache.convUnreadCount))
        // The read receipt goes over the push socket; Bob's copy of his message shows it read.
        assertTrue(until { Regex("\"body\":\"Yes, I can take it.\",\"created_at\":\"\\d+\",\"ack_status\":3").containsMatchIn(
            onServer("v2/chats/chats_history.json?conversation_id=c-101-102&created_at=0&limit=-10")) })
    }

    @Test
    fun bobReactsToHisReplyHeldInTheChatAndAliceIsTold() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList()
        pushSocketConnected()
        val chat = openChat(list, "Alice Archer")
        assertTrue(until { shows(chat, "Yes, I can take it.") })
        // The message is held; the domain's chat reactions show over it and Like is picked.
        val reply = views(chat.findViewById<ViewGroup>(R.id.chat_messages_list)!!).first { it is TextView && it.text.toString() == "Yes, I can take it." }
        generateSequence(reply) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val like = views(shadowOf(app).latestPopupWindow.contentView).first { it is TextView && it.text.toString() == "Like" }
        (like.parent as View).performClick()
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        val push = generateSequence { JSONObject(pushes.readLine()).optJSONObject("data") ?: JSONObject() }.first { it.optInt("pushType") == 16 }
        socket.close()
        assertEquals(listOf("c-101-102", "102", "like"), listOf(push.getString("to"), push.getString("from"), push.getString("reaction")))
    }

    /** What Alice's other device sends on her push socket, in the app's own form, and the server's answer. */
    private fun aliceRequests(socket: Socket, pushes: BufferedReader, type: Int, params: String): JSONObject {
        socket.getOutputStream().write(("""{"type":"request","id":5,"request_type":$type,"params":[$params]}""" + "\n").toByteArray())
        return generateSequence { JSONObject(pushes.readLine()) }.first { it.optString("type") == "response" }.also { socket.close() }
    }

    @Test
    fun aliceReactingToHerMessageShowsTheReactionOnItInBobsOpenChat() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList().also { pushSocketConnected() }
        val chat = openChat(list, "Alice Archer")
        // Alice reacts once the chat has loaded: no page asked for before her reaction is still on its way.
        assertTrue(until { shows(chat, "Morning Bob, can you cover the till at noon?") && requestsDone() })
        val message = chat.conv.convers.first { String((it as com.ms.engage.Cache.EngageMMessage).data).startsWith("Morning Bob") }
        aliceRequests(socket, pushes, 688, """"c-101-102","101","like","${message.id}","","a","1","101"""")
        val row = { shown: MAComposeScreen -> views(shown.findViewById(R.id.chat_messages_list)!!).last { it.parent is androidx.recyclerview.widget.RecyclerView && views(it).any { t -> t is TextView && t.text.startsWith("Morning Bob") } } }
        assertTrue(until { views(row(chat)).any { it.id == R.id.reaction_count && it.isShown && (it as TextView).text.toString() == "1" } })
        // Opened again, the chat's history brings the reaction back.
        chat.finish()
        val again = openChat(list, "Alice Archer")
        assertTrue(until { shows(again, "Morning Bob, can you cover the till at noon?") && views(row(again)).any { it.id == R.id.reaction_count && it.isShown && (it as TextView).text.toString() == "1" } })
    }

    @Test
    fun aMessageSentWithAReadReceiptKeepsItWhenTheChatIsOpenedAgain() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        try {
            // Alice sends with a read receipt (ack code T), in the app's own form (Utility.sendChatMessage).
            aliceRequests(socket, pushes, 12, """"","c-101-102","101","chat","${System.currentTimeMillis()}","Alice Archer","Please confirm","true","T","",""""")
            val chat = openChat(chatList(), "Alice Archer")
            // The chat's history brings the message with its receipt type, as its push does.
            assertTrue(until { chat.conv.convers.any { String((it as com.ms.engage.Cache.EngageMMessage).data) == "Please confirm" && it.messageAckType == 1 } })
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    /** The receipt line (its readers) shown under the message [text] of the chat. */
    private fun ack(shown: MAComposeScreen, text: String) = shown.findViewById<ViewGroup>(R.id.chat_messages_list)!!.let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) } }
        .filter { row -> views(row).any { it is TextView && it.text.toString() == text } }.flatMap { views(it) }
        .filter { it.id == R.id.right_ack_count_text && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun bobsMessageWithAReadReceiptThatAliceReadShowsReadByHerWhenTheChatIsOpenedAgain() {
        signIn("bob")
        try {
            // Bob's other device sends with a read receipt (ack code T), then a plain message; Alice reads the first.
            val id = System.currentTimeMillis()
            val (socket, pushes) = aliceOnHerPushSocket("102", "bob")
            aliceRequests(socket, pushes, 12, """"","c-101-102","102","chat","$id","Bob Baker","Please confirm","true","T","",""""")
            val (plainSocket, plainPushes) = aliceOnHerPushSocket("102", "bob")
            aliceRequests(plainSocket, plainPushes, 12, """"","c-101-102","102","chat","${id + 1}","Bob Baker","Noted","false","","",""""")
            val (alice, herPushes) = aliceOnHerPushSocket()
            aliceRequests(alice, herPushes, 66, """"","101","102","","F","","c-101-102","$id"""")
            val list = chatList()
            val readBy = listOf(app.getString(R.string.str_read_by) + "\nAlice")
            // The chat's history tells who read it and when; opened again (its rows reused), the plain message after it shows no receipt.
            val first = openChat(list, "Alice Archer")
            assertTrue(ack(first, "Please confirm").toString(), until { ack(first, "Please confirm") == readBy })
            first.finish()
            val again = openChat(list, "Alice Archer")
            assertTrue(ack(again, "Please confirm").toString(), until { ack(again, "Please confirm") == readBy })
            assertEquals(listOf<String>(), ack(again, "Noted"))
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun bobsGroupMessageWithAReadReceiptCountsItsOtherMembersAndIsReadByAllOnceBothReadIt() {
        // Carol (suspended as seeded) signs in here, as the group's third member.
        val seed = java.io.File.createTempFile("seed", ".json").apply { deleteOnExit() }
        seed.writeText(java.io.File("stubs/server/seed.json").readText().replace("\"status\": \"suspended\"", "\"status\": \"active\""))
        server.close()
        server = StandInServerProcess(seed)
        try {
            signIn("bob")
            // Bob's other device sends to the Store Team (Alice, Bob, Carol) with a read receipt; Alice reads it.
            val id = System.currentTimeMillis()
            val (socket, pushes) = aliceOnHerPushSocket("102", "bob")
            aliceRequests(socket, pushes, 12, """"","g-201","102","groupchat","$id","Bob Baker","Please confirm","true","T","",""""")
            val (alice, herPushes) = aliceOnHerPushSocket()
            aliceRequests(alice, herPushes, 66, """"","101","102","","F","","g-201","$id"""")
            val list = chatList()
            val first = openChat(list, "Store Team")
            assertTrue(ack(first, "Please confirm").toString(), until { ack(first, "Please confirm") == listOf(app.getString(R.string.str_read_by) + "\n1/2") })
            first.finish()
            val (carol, herOwn) = aliceOnHerPushSocket("103", "carol")
            aliceRequests(carol, herOwn, 66, """"","103","102","","F","","g-201","$id"""")
            val again = openChat(list, "Store Team")
            assertTrue(ack(again, "Please confirm").toString(), until { ack(again, "Please confirm") == listOf(app.getString(R.string.str_read_by_all)) })
        } finally {
            server.close()
            server = StandInServerProcess()
        }
    }

    @Test
    fun theChatListsSearchNarrowsItToTheChatsWithANameWordStartingWithTheTextAndClosedShowsThemAll() {
        signIn("bob")
        val list = chatList()
        val names = { views(list.window.decorView).filter { it.id == R.id.chat_name && it.isShown }.map { (it as TextView).text.toString() } }
        // The list's own refresh ends first (a refresh shows every chat again, as before a search).
        assertTrue(names().toString(), until { requestsDone() } && until { names() == listOf("Store Team", "Alice Archer") })
        list.headerBar!!.showSearchView()
        val query = list.findViewById<EditText>(R.id.editQuery)!!
        query.setText("Ali")
        assertTrue(names().toString(), until { names() == listOf("Alice Archer") })
        query.setText("zzz")
        assertTrue(names().toString(), until { names().isEmpty() })
        // The back key closes the search: all the chats again.
        list.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        assertFalse(list.isFinishing)
        assertTrue(names().toString(), until { names() == listOf("Store Team", "Alice Archer") })
    }

    @Test
    fun aliceTypingShowsInBobsOpenChat() {
        signIn("bob")
        val (socket, pushes) = aliceOnHerPushSocket()
        val list = chatList().also { pushSocketConnected() }
        val chat = openChat(list, "Alice Archer")
        assertTrue(until { shows(chat, "Yes, I can take it.") })
        aliceRequests(socket, pushes, 264, """"c-101-102","101","composing","","Alice Archer","chat"""")
        assertTrue(until { chat.findViewById<View>(R.id.gallery_container).isShown })
    }

    @Test
    fun aChatsLastMessageWithNoSenderThatAsksForAnAcknowledgementIsListedWithoutTheIcon() {
        signIn("bob")
        val screen = open(Activity::class.java)
        // A system message (no sender) asking to be acknowledged, delivered.
        val chat = MConversation("9901", "Store Team", 0).apply {
            isGroup = true
            lastMessage = EngageMMessage(null, "9902", "Doors open at 8.".toByteArray(), 0, 0, 0L, "").apply { ackStatus = 3; messageAckType = 1 }
        }
        val row = ChatNotificationsListAdapter(screen, screen, Vector(listOf(chat)), null).getView(0, null, ListView(screen))
        assertTrue(views(row).any { it.id == R.id.msg_txt && (it as TextView).text.toString() == "Doors open at 8." })
        assertEquals(View.GONE, row.findViewById<View>(R.id.ack_img).visibility)
    }

    @Test
    fun aReplyFromAChatNotificationTheServerDoesNotTakeLeavesTheNotificationUp() {
        signIn("bob")
        val notifications = app.getSystemService(android.app.NotificationManager::class.java)
        notifications.notify(102, androidx.core.app.NotificationCompat.Builder(app, "chat").setContentText("Alice Archer: Can you cover?").build())
        val reply = Intent(app, com.ms.engage.reminderwidget.MessageReplyMarkAsReadReceiver::class.java)
            .putExtra("convId", "c-101-102").putExtra("notifyId", 102)
        androidx.core.app.RemoteInput.addResultsToIntent(arrayOf(androidx.core.app.RemoteInput.Builder("key_text_reply").build()),
            reply, android.os.Bundle().apply { putCharSequence("key_text_reply", "Yes, I can take it.") })
        app.sendBroadcast(reply)
        shadowOf(Looper.getMainLooper()).idle()
        // The stand-in server has no such messaging address: the reply is refused, and its sending ends.
        val receiver = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.single { it is com.ms.engage.reminderwidget.MessageReplyMarkAsReadReceiver }
        shadowOf(shadowOf(receiver).originalPendingResult).future.get(20, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(1, shadowOf(notifications).size())
    }
}
