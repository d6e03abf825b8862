package com.ms.engage.ui.todos

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.ToDoItem
import com.ms.engage.Cache.ToDosCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.ManageTodoActivity
import com.ms.engage.ui.ToDoDetailsActivity
import com.ms.engage.ui.ToDoListActivityOld
import com.ms.engage.communication.PushService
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
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Bob's to-do screen (the one the app's to-do links open) against the stand-in server's to-dos (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class ToDoJobsTest {
    /**
     * Started once before the class's first test and closed after its last; its data is shared by
     * all tests, in whatever order they run.
     */
    companion object {
        /**
         * Set only by startServer; reading it earlier throws.
         */
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun signOut() {
        // Turned off before the sign out, so a test that marked the push service running never
        // leaves it that way for the next test.
        PushService.setRunning(false)
        Utility.logOutPulse(app)
    }

    /** Signs in as the seeded user and reads the domain's configuration (its server version, labels), as the sign-in does. */
    private fun signIn(login: String, password: String) {
        server.signInApp(app, login, password)
        // The sign-in reply already gives the server version: the configuration's own reply is what is waited for.
        var configured = false
        // The callback sets the flag and gives back the reply's mResponse.
        RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        // The result of until() is not checked, so a configuration reply that never comes lets the
        // test go on after 20 seconds.
        until { configured }
    }

    private fun toDoScreen(): ToDoListActivity {
        signIn("bob", "bob-pass")
        // Built with its default intent, carrying no extras.
        return Robolectric.buildActivity(ToDoListActivity::class.java).setup().get()
    }

    /**
     * A view followed by every view under it, depth first, each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The to-do titles a tab shows. */
    private inline fun <reified T : BaseTodoFragment> shown(screen: ToDoListActivity): List<String> =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().single().view?.let { tab ->
            views(tab).filter { it.id == R.id.todo_txt_item }.map { (it as TextView).text.toString() }
        } ?: listOf()

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // Wall-clock deadline: each pass idles the looper for 200 ms of simulated time and then
        // sleeps 50 ms, so the condition is read after the looper has run, never before.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Read after idling, so a condition that is already true still moves the clock 200 ms.
            if (done()) return true
            // The request threads run on real time, which idling does not give them.
            Thread.sleep(50)
        }
        // false at the deadline; only the callers that wrap this in assertTrue fail on it.
        return false
    }

    /** A to-do list as the server holds it for the signed-in session. */
    private fun onServer(list: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/todos/$list.json"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    @Test
    fun theToDoScreenShowsBobsPendingToDos() {
        val screen = toDoScreen()
        // The failure message is the tab's titles as read when the wait ends.
        assertTrue(shown<PendingTodoFragment>(screen).toString(), until { "Restock the front shelves" in shown<PendingTodoFragment>(screen) })
        // A to-do that another user shares is not on the pending tab.
        assertFalse("Plan the next rota" in shown<PendingTodoFragment>(screen))
    }

    @Test
    fun theToDoScreenOfTheMenuShowsBobsPendingToDos() {
        signIn("bob", "bob-pass")
        // The push service runs after a sign-in (the start starts it): the menu's to-do screen asks for its list only while it does.
        PushService.setRunning(true)
        try {
            // callActivity starts the screen of the grid entry named "To-Dos" through the
            // application, whose shadow then gives back the started intent.
            Utility.callActivity(Utility.getBaseGridModelByName("To-Dos"), app)
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(ToDoListActivityOld::class.java.name, opened.component?.className)
            val screen = Robolectric.buildActivity(ToDoListActivityOld::class.java, opened).setup().get()
            // The rows the list lays out in a phone's screen.
            val titles = {
                screen.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
                screen.window.decorView.layout(0, 0, 480, 800)
                views(screen.recyclerView).filter { it.id == R.id.todo_txt_item }.map { (it as TextView).text.toString() }
            }
            // titles() measures and lays out the decor at 480 by 800 px on each read, since the
            // recycler makes row views only for rows that are laid out.
            assertTrue(titles().toString(), until { "Restock the front shelves" in titles() })
            assertFalse("Plan the next rota" in titles())
            // Under the headers of Bob's sections.
            assertTrue(views(screen.recyclerView).filter { it.id == R.id.header_title }.map { (it as TextView).text.toString() }.containsAll(listOf("Today", "Later")))
            // The dialog's buttons are on the dialog alone, whose confirm button reads OK.
            assertEquals(null, screen.findViewById<View>(R.id.signout_yes_btn_id))
            // The confirm button is looked up on the newest dialog, not on the screen.
            screen.showClearCompletedDialog()
            assertEquals("OK", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.signout_yes_btn_id).text.toString())
        } finally {
            // Reset even when an assertion above fails.
            PushService.setRunning(false)
        }
    }

    @Test
    fun aToDoAddedOnTheScreenIsListedAndStoredOnTheServer() {
        val screen = toDoScreen()
        // The wait's result is not checked; the test goes on after it.
        until { shown<PendingTodoFragment>(screen).isNotEmpty() }
        // The compose button opens the add dialog, which ShadowDialog gives as the newest one.
        screen.binding.composeLayout.composeBtn.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText("Unload the delivery")
        dialog.findViewById<View>(R.id.add).performClick()
        assertTrue(shown<PendingTodoFragment>(screen).toString(), until { "Unload the delivery" in shown<PendingTodoFragment>(screen) })
        // The quoted title matches a JSON string value of exactly that text.
        assertTrue(until { "\"Unload the delivery\"" in onServer("pending") })
    }

    /** Clicks the check box of the to-do titled [title] in [tab]. */
    private inline fun <reified T : BaseTodoFragment> check(screen: ToDoListActivity, title: String) {
        // requireView() throws if the tab has no view yet; single() throws unless exactly one
        // fragment of that type exists.
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
        // single() throws when no row, or more than one row, shows that title.
        val titleView = views(tab).single { it.id == R.id.todo_txt_item && (it as TextView).text.toString() == title }
        // A row's check box holds its title view as its tag, compared here by identity.
        views(tab).filterIsInstance<CheckBox>().single { it.tag === titleView }.performClick()
    }

    @Test
    fun aToDoMarkedCompletedMovesToTheCompletedTab() {
        val screen = toDoScreen()
        // Waits without asserting; check() below throws if the title never showed.
        until { "Count the till before closing" in shown<PendingTodoFragment>(screen) }
        check<PendingTodoFragment>(screen, "Count the till before closing")
        // Tab 2 holds completed to-dos; tab 1 is the shared tab and tab 0 the pending one.
        screen.binding.tabLayout.tabs.getTabAt(2)!!.select()
        assertTrue(shown<CompletedTodoFragment>(screen).toString(), until { "Count the till before closing" in shown<CompletedTodoFragment>(screen) })
        assertFalse("Count the till before closing" in shown<PendingTodoFragment>(screen))
        // The server's completed list holds the title after the move.
        assertTrue("Count the till before closing" in onServer("completed"))
    }

    @Test
    fun aCompletedToDoUncheckedGoesBackToPending() {
        val screen = toDoScreen()
        screen.binding.tabLayout.tabs.getTabAt(2)!!.select()
        assertTrue(until { "Read the safety notice" in shown<CompletedTodoFragment>(screen) })
        // Unchecking a to-do in the completed tab sends it back to pending.
        check<CompletedTodoFragment>(screen, "Read the safety notice")
        screen.binding.tabLayout.tabs.getTabAt(0)!!.select()
        assertTrue(shown<PendingTodoFragment>(screen).toString(), until { "Read the safety notice" in shown<PendingTodoFragment>(screen) })
        assertFalse("Read the safety notice" in shown<CompletedTodoFragment>(screen))
        // Read once, after the pending tab shows the to-do.
        assertTrue("Read the safety notice" in onServer("pending"))
    }

    @Test
    fun theSharedTabShowsTheToDosAliceSharesWithBob() {
        val screen = toDoScreen()
        // The shared tab lists what others share with this user and none of the user's own to-dos.
        screen.binding.tabLayout.tabs.getTabAt(1)!!.select()
        assertTrue(shown<PendingTodoShareWithMeFragment>(screen).toString(),
            until { "Book the fridge repair" in shown<PendingTodoShareWithMeFragment>(screen) })
        assertTrue("Plan the next rota" in shown<PendingTodoShareWithMeFragment>(screen))
        assertFalse("Restock the front shelves" in shown<PendingTodoShareWithMeFragment>(screen))
    }

    @Test
    fun aToDoRenamedOnItsDetailsIsSavedOnTheServer() {
        val screen = toDoScreen()
        assertTrue(until { "Restock the front shelves" in shown<PendingTodoFragment>(screen) })
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<PendingTodoFragment>().single().requireView()
        views(tab).first { it.id == R.id.todo_list_item_id && ((it.tag as? TextView)?.text?.toString() == "Restock the front shelves") }.performClick()
        val details = Robolectric.buildActivity(ToDoDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // A title of spaces is refused: the save shows a toast and the details stay open.
        details.titleLayout.editText!!.setText("  ")
        details.save()
        assertEquals("Please enter some text.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(details.isFinishing)
        details.titleLayout.editText!!.setText("Restock the front and back shelves")
        // The back key asks before the change is lost, and the screen stays.
        details.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        // The back key leaves the details open with the confirm dialog showing, and the edited
        // title is kept for the save below.
        assertFalse(details.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        details.save()
        // The server's pending list holds the new title once the save is done.
        assertTrue(until { "Restock the front and back shelves" in onServer("pending") })
    }

    @Test
    fun aToDoDraggedAboveAnotherIsMovedOnTheServer() {
        val screen = toDoScreen()
        assertTrue(until { "Count the till before closing" in shown<PendingTodoFragment>(screen) })
        val list = screen.supportFragmentManager.fragments.filterIsInstance<PendingTodoFragment>().single().binding.teamList
        // Laid out 2000 px tall so that both rows of the first section get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        // ItemTouchHelper adds itself to the list as an item decoration when attached, which is
        // how it is found here; single() throws unless there is exactly one.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is a private field of ItemTouchHelper, read by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // The section "Today" lists two to-dos; the second is dragged above the first.
        val items = (list.adapter as com.ms.engage.ui.ToDoRecyclerAdapterNew).itemList
        // filterIsInstance skips the section headers, so these are the first two to-dos.
        val (first, second) = items.filterIsInstance<com.ms.engage.Cache.ToDoItem>().take(2)
        val dragged = list.findViewHolderForAdapterPosition(items.indexOf(second))!!
        // onMove with the first row's holder as its target moves the second row above it, as a
        // drag does.
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(items.indexOf(first))!!)
        // clearView ends the drag, as a release would.
        callback.clearView(list, dragged)
        // indexOf gives -1 for a missing title: a missing second title fails, and a missing first
        // title gives an empty range. For example, second at 40 and first at 120 passes, since 40
        // is in 0 until 120.
        assertTrue(until { onServer("pending").let { it.indexOf("\"${second.title}\"") in 0 until it.indexOf("\"${first.title}\"") } })
    }

    @Test
    fun aSectionAddedOnTheSectionsScreenIsStoredAndListed() {
        val screen = toDoScreen()
        // The cache's sections must be exactly the two seeded ones, in order, before the sections
        // screen opens.
        assertTrue(until { ToDosCache.toDoPriority.map { it.name } == listOf("Today", "Later") })
        // The sections screen, as the to-do screen's more menu opens it (ToDoMoreOptionsListener).
        val sections = Robolectric.buildActivity(ManageTodoActivity::class.java, Intent(screen, ManageTodoActivity::class.java)).setup().get()
        // The add button opens an AlertDialog with a single text field.
        sections.addButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Next week")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The new section comes last in the cache.
        assertTrue(until { ToDosCache.toDoPriority.map { it.name } == listOf("Today", "Later", "Next week") })
        assertTrue("\"Next week\"" in onServer("pending"))
    }

    /** The sections screen, as the to-do screen's more menu opens it, once Bob's sections are known. */
    private fun sectionsScreen(): ManageTodoActivity {
        val screen = toDoScreen()
        // Waits until the second seeded section is known, so the sections screen starts with both.
        assertTrue(until { ToDosCache.toDoPriority.any { it.name == "Later" } })
        return Robolectric.buildActivity(ManageTodoActivity::class.java, Intent(screen, ManageTodoActivity::class.java)).setup().get()
    }

    /** Taps the row of the section named [name] and gives its editor with [text] typed in. */
    private fun editSection(sections: ManageTodoActivity, name: String, text: String): androidx.appcompat.app.AlertDialog {
        // A section's row is a view tagged with its Priority that has a click listener; the wait
        // covers the rows being laid out.
        assertTrue(until { views(sections.window.decorView).any { (it.tag as? ToDoItem.Priority)?.name == name && it.hasOnClickListeners() } })
        views(sections.window.decorView).first { (it.tag as? ToDoItem.Priority)?.name == name && it.hasOnClickListeners() }.performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(text)
        // Handed back unclicked so the caller picks the button: positive saves, neutral deletes.
        return dialog
    }

    @Test
    fun aSectionRenamedOnTheSectionsScreenIsRenamedOnTheServer() {
        val sections = sectionsScreen()
        // The positive button saves the new name.
        editSection(sections, "Later", "Next month").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(until { "\"Next month\"" in onServer("pending") })
        // The old name is gone from the server once the new one shows.
        assertFalse("\"Later\"" in onServer("pending"))
        // Back to its seeded name, which the other tests read.
        editSection(sections, "Next month", "Later").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The test waits for the seeded name on the server before it ends.
        assertTrue(until { "\"Later\"" in onServer("pending") })
    }

    @Test
    fun aSectionRenamedToNothingIsNotSent() {
        val sections = sectionsScreen()
        // A name of spaces, sent with the positive button.
        editSection(sections, "Later", "  ").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // idle() runs every task due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
        // The filter keeps the two seeded names in cache order, so this checks both that Later is
        // still there and that the order stands.
        assertEquals(listOf("Today", "Later"), ToDosCache.toDoPriority.map { it.name }.filter { it == "Today" || it == "Later" })
        // The server still holds the old name.
        assertTrue("\"Later\"" in onServer("pending"))
    }

    @Test
    fun aSectionDeletedOnTheSectionsScreenIsGoneFromTheServer() {
        val sections = sectionsScreen()
        // A new section is added first, so the seeded ones stay for the other tests.
        sections.addButton.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).let { dialog ->
            views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Spare shelf")
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertTrue(until { "\"Spare shelf\"" in onServer("pending") })
        // The editor keeps the name as it is; its neutral button deletes the section.
        editSection(sections, "Spare shelf", "Spare shelf").getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        assertTrue(until { "\"Spare shelf\"" !in onServer("pending") })
        // The cache drops the section as well.
        assertTrue(until { ToDosCache.toDoPriority.none { it.name == "Spare shelf" } })
    }

    @Test
    fun theSectionsScreenStillListsBobsSectionsAfterARotation() {
        val screen = toDoScreen()
        assertTrue(until { ToDosCache.toDoPriority.any { it.name == "Later" } })
        // The sections screen is started over the to-do screen with an explicit intent.
        val controller = Robolectric.buildActivity(ManageTodoActivity::class.java, Intent(screen, ManageTodoActivity::class.java)).setup()
        // A rotation: the screen is made anew, its sections fragment (a retained one) put back in it.
        val sections = controller.recreate().get()
        // After recreate() the fragment's list has an adapter again.
        assertTrue(sections.sectionsFragment.recyclerView.adapter != null)
        // Both seeded section names show on the recreated screen.
        assertTrue(until { views(sections.window.decorView).mapNotNull { (it.tag as? ToDoItem.Priority)?.name }.containsAll(listOf("Today", "Later")) })
    }

    /** The to-do screen as the menu opens it, its list of Bob's pending to-dos asked for (the push service runs after a sign-in). */
    private fun menuScreen(login: String = "bob", password: String = "bob-pass"): ToDoListActivityOld {
        // Defaults to the bob login.
        signIn(login, password)
        // Marked running before the screen opens, since the screen asks for its list only while
        // the service runs; the @After method turns it off.
        PushService.setRunning(true)
        Utility.callActivity(Utility.getBaseGridModelByName("To-Dos"), app)
        val screen = Robolectric.buildActivity(ToDoListActivityOld::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Returns only after rows are laid out; a screen that shows none within 20 seconds fails
        // here.
        assertTrue(until { rows(screen.window.decorView).isNotEmpty() })
        return screen
    }

    /** The texts of a window's rows, laid out in a phone's screen. */
    private fun rows(window: View): List<String> {
        // The window is measured and laid out at 480 by 800 px on every call, so reading the rows
        // also refreshes the layout.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 480, 800)
        // R.id.otherUser is included so the same helper also reads the names in the title's filter
        // dialog.
        return views(window).filter { it.id == R.id.todo_txt_item || it.id == R.id.otherUser }.map { (it as TextView).text.toString() }
    }

    /** Renames a to-do of the menu's screen on its details, which hand their result back to the screen. */
    private fun rename(screen: ToDoListActivityOld, title: String, newTitle: String) {
        // The row is found by its root id and the title TextView in its tag; first() throws if no
        // row shows that title.
        views(screen.recyclerView).first { it.id == R.id.todo_list_item_id && (it.tag as? TextView)?.text?.toString() == title }.performClick()
        // The details are started for a result, and the intent is used again in receiveResult.
        val opened = shadowOf(screen).nextStartedActivityForResult
        val details = Robolectric.buildActivity(ToDoDetailsActivity::class.java, opened.intent).setup().get()
        details.titleLayout.editText!!.setText(newTitle)
        details.save()
        // RESULT_OK with no data is handed to the screen, as a return from the details would do.
        shadowOf(screen).receiveResult(opened.intent, android.app.Activity.RESULT_OK, null)
        // Waits for the server to hold the new title as a quoted JSON value.
        assertTrue(until { "\"$newTitle\"" in onServer("pending") })
    }

    @Test
    fun aToDoRenamedFromTheMenuScreenIsSavedAndListed() {
        val screen = menuScreen()
        // The first row is the one renamed: " at noon" is appended and then removed again.
        val title = rows(screen.window.decorView).first()
        rename(screen, title, "$title at noon")
        // Read once, after rename() has seen the new title on the server.
        assertTrue("$title at noon" in rows(screen.window.decorView))
        rename(screen, "$title at noon", title)
    }

    @Test
    fun aToDoAddedOnTheMenuScreenTakesItsPlaceFromTheServer() {
        // Alice's list, which the other tests only read (as Bob's shared list).
        val screen = menuScreen("alice", "alice-pass")
        // Added through the screen's input field and its add button.
        screen.inputField.setText("Wipe the counter")
        screen.findViewById<View>(R.id.add_btn).performClick()
        // Stored under the server's id once its reply (a to-do without a due date) is read.
        assertTrue(until { ToDosCache.pendingToDos.any { it.title == "Wipe the counter" && !it.underProcessing } })
    }

    @Test
    fun theMenuScreensTitleOpensTheToDosAliceSharesWithBob() {
        val screen = menuScreen()
        // The title opens the filter dialog of colleagues who share their lists.
        screen.findViewById<View>(R.id.activity_title).performClick()
        // The colleagues who share their lists with Bob, listed in the title's filter.
        val dialog = screen.filterDialog.window!!.decorView
        // The dialog's names carry R.id.otherUser, which rows() reads.
        assertTrue(until { "Alice Archer" in rows(dialog) })
        // Picking a name switches the screen to that colleague's shared to-dos.
        views(dialog).first { it.id == R.id.otherUser && (it as TextView).text.toString() == "Alice Archer" }.performClick()
        assertTrue(rows(screen.window.decorView).toString(), until { "Book the fridge repair" in rows(screen.window.decorView) })
        // The user's own to-do no longer shows.
        assertFalse("Restock the front shelves" in rows(screen.window.decorView))
    }

    /** Drags the menu screen's row titled [title] onto the place of the one titled [onto], as its touch helper moves it. */
    private fun drag(screen: ToDoListActivityOld, title: String, onto: String) {
        // Called only for its layout, so that view holders exist for the rows.
        rows(screen.window.decorView)
        val items = screen.newListAdapter.itemList
        val holder = { name: String -> screen.recyclerView.findViewHolderForAdapterPosition(items.indexOfFirst { (it as? ToDoItem)?.title == name })!! }
        val dragged = holder(title)
        // onMove and then clearView, as a drag and release through the touch helper would.
        screen.swipeCallback.onMove(screen.recyclerView, dragged, holder(onto))
        screen.swipeCallback.clearView(screen.recyclerView, dragged)
    }

    @Test
    fun aToDoDraggedOnTheMenuScreenTakesItsPlaceOnTheServer() {
        val screen = menuScreen()
        // Two to-dos at least (the other tests may have completed some).
        if (rows(screen.window.decorView).size < 2) {
            screen.inputField.setText("Sweep the porch")
            screen.findViewById<View>(R.id.add_btn).performClick()
        }
        // Waits for at least two rows and for each row's title to be on the server, so the drag
        // moves to-dos the server holds.
        assertTrue(until { rows(screen.window.decorView).let { rows -> rows.size >= 2 && rows.all { "\"$it\"" in onServer("pending") } } })
        // The first two rows, taken by destructuring.
        val (first, second) = rows(screen.window.decorView)
        drag(screen, second, first)
        // The message is the server's list, read again for the failure.
        assertTrue(onServer("pending"), until { onServer("pending").let { it.indexOf("\"$second\"") in 0 until it.indexOf("\"$first\"") } })
        // The screen shows the two rows swapped.
        assertTrue(until { rows(screen.window.decorView).take(2) == listOf(second, first) })
        // Dragged back so the seeded order stands for later tests.
        drag(screen, first, second)
        assertTrue(until { onServer("pending").let { it.indexOf("\"$first\"") in 0 until it.indexOf("\"$second\"") } })
    }

    @Test
    fun theMenuScreensMoreOptionsOpenBobsSections() {
        val screen = menuScreen()
        // The more button is the action image tagged with the more_action drawable.
        views(screen.window.decorView).first { it.id == R.id.image_action_btn && it.tag == R.drawable.more_action }.performClick()
        val options = screen.moreOptionsPopup5.contentView.findViewById<android.widget.ListView>(R.id.more_option_list)
        // The row whose item is the manage-sections string resource is clicked, with no view and
        // an id of 0.
        options.performItemClick(null, (0 until options.count).first { options.getItemAtPosition(it) == R.string.str_manage_sections }, 0)
        // The sections screen is built from the intent that the option started.
        val sections = Robolectric.buildActivity(ManageTodoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(until { views(sections.window.decorView).mapNotNull { (it.tag as? ToDoItem.Priority)?.name }.containsAll(listOf("Today", "Later")) })
    }
}
