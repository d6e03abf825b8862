package com.ms.engage.ui.todos

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import org.junit.After
import org.junit.AfterClass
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

    private fun toDoScreen(): ToDoListActivity {
        server.signInApp(app, "bob", "bob-pass")
        return Robolectric.buildActivity(ToDoListActivity::class.java).setup().get()
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /** The to-do titles a tab shows. */
    private inline fun <reified T : BaseTodoFragment> shown(screen: ToDoListActivity): List<String> =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().single().view?.let { tab ->
            views(tab).filter { it.id == R.id.todo_txt_item }.map { (it as TextView).text.toString() }
        } ?: listOf()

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

    /** A to-do list as the server holds it for the signed-in session. */
    private fun onServer(list: String): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/todos/$list.json"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    @Test
    fun theToDoScreenShowsBobsPendingToDos() {
        val screen = toDoScreen()
        assertTrue(shown<PendingTodoFragment>(screen).toString(), until { "Restock the front shelves" in shown<PendingTodoFragment>(screen) })
        assertFalse("Plan the next rota" in shown<PendingTodoFragment>(screen))
    }

    @Test
    fun aToDoAddedOnTheScreenIsListedAndStoredOnTheServer() {
        val screen = toDoScreen()
        until { shown<PendingTodoFragment>(screen).isNotEmpty() }
        screen.binding.composeLayout.composeBtn.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText("Unload the delivery")
        dialog.findViewById<View>(R.id.add).performClick()
        assertTrue(shown<PendingTodoFragment>(screen).toString(), until { "Unload the delivery" in shown<PendingTodoFragment>(screen) })
        assertTrue(until { "\"Unload the delivery\"" in onServer("pending") })
    }

    /** Clicks the check box of the to-do titled [title] in [tab]. */
    private inline fun <reified T : BaseTodoFragment> check(screen: ToDoListActivity, title: String) {
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
        val titleView = views(tab).single { it.id == R.id.todo_txt_item && (it as TextView).text.toString() == title }
        views(tab).filterIsInstance<CheckBox>().single { it.tag === titleView }.performClick()
    }

    @Test
    fun aToDoMarkedCompletedMovesToTheCompletedTab() {
        val screen = toDoScreen()
        until { "Count the till before closing" in shown<PendingTodoFragment>(screen) }
        check<PendingTodoFragment>(screen, "Count the till before closing")
        screen.binding.tabLayout.tabs.getTabAt(2)!!.select()
        assertTrue(shown<CompletedTodoFragment>(screen).toString(), until { "Count the till before closing" in shown<CompletedTodoFragment>(screen) })
        assertFalse("Count the till before closing" in shown<PendingTodoFragment>(screen))
        assertTrue("Count the till before closing" in onServer("completed"))
    }

    @Test
    fun aCompletedToDoUncheckedGoesBackToPending() {
        val screen = toDoScreen()
        screen.binding.tabLayout.tabs.getTabAt(2)!!.select()
        assertTrue(until { "Read the safety notice" in shown<CompletedTodoFragment>(screen) })
        check<CompletedTodoFragment>(screen, "Read the safety notice")
        screen.binding.tabLayout.tabs.getTabAt(0)!!.select()
        assertTrue(shown<PendingTodoFragment>(screen).toString(), until { "Read the safety notice" in shown<PendingTodoFragment>(screen) })
        assertFalse("Read the safety notice" in shown<CompletedTodoFragment>(screen))
        assertTrue("Read the safety notice" in onServer("pending"))
    }
}
