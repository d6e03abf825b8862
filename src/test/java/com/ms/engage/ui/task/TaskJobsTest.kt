/*
 * Drives the task module's screens under Robolectric against a server process that the class
 * starts once, and checks both what each screen shows and what the server stores. Each test signs
 * in, waiting on the configuration reply, and builds an activity from an Intent shaped as the app
 * would send it. It then acts and polls the main looper with until() while requests finish on
 * their own threads. onServer() reads the server's copy with the session's cookie to confirm each
 * write. Compose screens are read through semantics nodes gathered by nodes(), texts() and
 * textsUnder(), and view screens through their bindings.
 */
package com.ms.engage.ui.task

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.TaskCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.AdvancedTaskAddEdit
import com.ms.engage.ui.task.siterollupsummary.LevelDetails
import com.ms.engage.ui.task.siterollupsummary.LevelSummary
import com.ms.engage.ui.task.siterollupsummary.SiteRollUpSummaryUiItems
import com.ms.engage.ui.task.siterollupsummary.SiteRollupCountryViewModel
import com.ms.engage.ui.task.siterollupsummary.TaskRollupSummaryActivity
import com.ms.engage.ui.task.viewmodel.TaskListState
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Bob's tasks (the task module's list, a task's details, its actions and editor) against the stand-in server's tasks (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class TaskJobsTest {
    /**
     * One server serves every test of the class: it starts before the first test and closes after
     * the last. A change one test makes (task 8001 started, 8002 deleted, 8007 renamed, a new task
     * added) is still there for the tests that run after it, in whatever order JUnit runs them.
     */
    companion object {
        /**
         * Set only by startServer; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Frames come as the clock reaches each vsync, as a display sends them (as in the app's Launcher): Robolectric's default moves
     *  the clock and sends the next frame at once, so an endless animation (a pull indicator left on) kept one idleFor running frames
     *  and [until] never returned. */
    @Before
    fun framesOnTheClock() = ShadowChoreographer.setPaused(true)

    /**
     * Runs after every test, pass or fail, so the next test starts without the previous session;
     * details() signs in only when Engage.sessionId is null or empty.
     */
    @After
    fun signOut() = Utility.logOutPulse(app)

    /** Signs in as the seeded user and reads the domain's configuration (its server version, labels), as the sign-in does. */
    private fun signIn(login: String, password: String) {
        server.signInApp(app, login, password)
        // The sign-in reply already gives the server version: the configuration's own reply is what is waited for.
        var configured = false
        // The callback raises the flag that until() polls and hands back the reply's mResponse as
        // its result.
        RequestUtility.sendConfigurationRequest({ configured = true; it.mResponse }, app, true)
        // The Boolean that until() returns is not checked here, so after 20 seconds without a
        // reply the test carries on rather than failing in signIn.
        until { configured }
    }

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time. Each pass sleeps at least 50 ms, so there are at most
        // about 400 passes, which can move Robolectric's clock ahead by up to 400 × 200 ms = 80 s.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // With the choreographer paused, this runs the posted tasks and the frames whose vsync
            // times fall inside the 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The condition is read after idling, so even one that is already true costs one 200
            // ms advance of the clock.
            if (done()) return true
            // Idling the looper does not run the request threads; the sleep gives them real time
            // to finish before the next pass.
            Thread.sleep(50)
        }
        // Callers that need the wait wrap this in assertTrue; the rest go on at the deadline.
        return false
    }

    /** A task as the server holds it for the signed-in session. */
    private fun onServer(path: String, method: String = "GET"): String = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://acme.standin.test:${server.port}/api/$path"))
            .header("Cookie", "_felix_session_id=${Engage.sessionId}").method(method, HttpRequest.BodyPublishers.noBody()).build(),
        HttpResponse.BodyHandlers.ofString()
    ).body()

    /** The task module's list, as the menu opens it, signed in as bob. */
    private fun taskList(): TaskListActivity {
        signIn("bob", "bob-pass")
        // The "from_side_navigation" extra marks the list as opened from the menu; setup() takes
        // the activity through create, start, post-create, resume and visible before returning it.
        return Robolectric.buildActivity(TaskListActivity::class.java, Intent(app, TaskListActivity::class.java).putExtra("from_side_navigation", true)).setup().get()
    }

    /**
     * Reads the state once. Success and SuccessRefresh both carry rows and give their task names,
     * while any other state gives an empty list, so tests poll this inside until().
     */
    private fun listed(screen: TaskListActivity): List<String> = when (val state = screen.taskListViewModel.stateExpose.value) {
        is TaskListState.Success -> state.list.map { it.taskName }
        is TaskListState.SuccessRefresh -> state.list.map { it.taskName }
        else -> listOf()
    }

    /** A task's details as its card (or a link, when it is not cached) opens them. */
    private fun details(taskId: String): NewAdvancedTaskDetails {
        // A test that already signed in keeps its session instead of signing in a second time.
        if (Engage.sessionId.isNullOrEmpty()) signIn("bob", "bob-pass")
        return Robolectric.buildActivity(NewAdvancedTaskDetails::class.java, Intent(app, NewAdvancedTaskDetails::class.java).putExtra("taskId", taskId)).setup().get()
    }

    /**
     * The cast throws when no fragment sits under TaskDetailsFragment.TAG once setup() has
     * returned.
     */
    private fun detailsPart(screen: NewAdvancedTaskDetails) =
        screen.supportFragmentManager.findFragmentByTag(TaskDetailsFragment.TAG) as TaskDetailsFragment

    @Test
    fun theTaskListShowsBobsPendingTasksWithAndWithoutVisibility() {
        val screen = taskList()
        // The message is the list as read when the assertion runs, so a failed wait shows what was
        // loaded; the checks after it read the list once, after the awaited title has appeared.
        assertTrue(listed(screen).toString(), until { "Label the new stock" in listed(screen) })
        assertTrue("Check the cold room temperature" in listed(screen))
        // These two titles are not pending for this user; the second appears under the completed
        // choice in theFilterScreensCompletedChoiceListsBobsCompletedTasks.
        assertFalse("Update the staff rota" in listed(screen))
        assertFalse("Clean the stock room" in listed(screen))
    }

    @Test
    fun aTaskNotCachedIsFetchedForItsDetails() {
        signIn("bob", "bob-pass")
        // Emptying the master cache makes the details fetch task 8005 from the server rather than
        // read it locally.
        TaskCache.master.clear()
        val screen = details("8005")
        val part = detailsPart(screen)
        assertTrue(until { part.binding.taskTitle.text.toString() == "Plan the holiday window display" })
        assertEquals("Carol Cole", part.binding.createdByText.text.toString())
        assertEquals("Medium", part.binding.priorityChip.text.toString())
        // A task not yet started offers Start as its first action.
        assertEquals(app.getString(R.string.str_start), part.binding.firstBtn.text.toString())
    }

    @Test
    fun startingATaskMovesItOnOnTheServerAndOnTheScreen() {
        signIn("bob", "bob-pass")
        // The controller is kept, unlike in taskList(), so the list can later be paused, stopped,
        // restarted and destroyed.
        val lists = Robolectric.buildActivity(TaskListActivity::class.java, Intent(app, TaskListActivity::class.java).putExtra("from_side_navigation", true)).setup()
        val list = lists.get()
        // Opened from its card, as a tap opens it (drawn on the frame after its list came).
        val card = { nodes(list.window.decorView).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && "Check the cold room temperature" in textsUnder(it) } }
        // The card is a node with a click action whose subtree shows the title; the wait covers
        // the frames before the list's cards are drawn.
        assertTrue(until { card() != null })
        // The click action is called directly, with no touch event; the details it starts are then
        // read from the activity's shadow.
        card()!!.config[SemanticsActions.OnClick].action!!()
        // The intent kept here is passed back in receiveResult, so the list matches the result to
        // this launch.
        val opened = shadowOf(list).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(NewAdvancedTaskDetails::class.java, opened.intent).setup().get()
        // The list is stopped while the details are in front, as when one screen covers another.
        lists.pause().stop()
        val part = detailsPart(screen)
        assertTrue(until { part.binding.firstBtn.text.toString() == app.getString(R.string.str_start) })
        assertEquals("Log it at opening and at closing.", part.binding.taskDescView.text.toString().trim())
        part.binding.firstBtn.performClick()
        // The button turns to the finish action once the start is taken; the server's JSON then
        // holds the status as a quoted string value.
        assertTrue(until { part.binding.firstBtn.text.toString() == app.getString(R.string.finish_task_action_txt) })
        assertTrue("\"In Progress\"" in onServer("tasks/8001.json"))
        // Back on the list, which loads its first page again: the task's row reads its new status.
        screen.finish()
        // Hands the details' result code and data to the list, as a return from a launch for
        // result does.
        shadowOf(list).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // restart() then resume() brings the stopped list back to the front.
        lists.restart().resume()
        assertTrue(until { nodes(list.window.decorView).any { it.config.getOrNull(SemanticsActions.OnClick) != null
            && textsUnder(it).containsAll(listOf("Check the cold room temperature", "In Progress")) } })
        // Its answer ends the pull indicator.
        assertTrue(until { list.taskListViewModel.stateExpose.value is TaskListState.Success && !list.taskListViewModel.refreshing.value })
        // The list ends and its last frames run, so the next test's screens still recompose (see ScheduleJobsTest.signOut).
        lists.pause().stop().destroy()
        // One second of tasks and frames lets the destroyed list's last work run before the next
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Picks [label] in the details' more menu; false when the menu does not offer it. */
    private fun moreOption(part: TaskDetailsFragment, label: Int): Boolean {
        // The popup must exist after this call, or the !! below throws.
        part.showMoreOptionsDialog(part.binding.root)
        val list = part.moreOptionsPopup!!.contentView.findViewById<ListView>(R.id.more_option_list)
        // Each row is built afresh with no view to reuse, and its tag holds the string resource of
        // its label; when no row matches, false is returned before any click.
        val position = (0 until list.adapter.count).firstOrNull { list.adapter.getView(it, null, list).tag == label } ?: return false
        // The clicked view is a new row for that position, and both the position and the id are
        // that position.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        return true
    }

    @Test
    fun bobDeletesHisOwnTask() {
        signIn("bob", "bob-pass")
        val screen = details("8002")
        val part = detailsPart(screen)
        // The menu is opened only after a title shows, since its options depend on the loaded
        // task, as the next test shows for a task made by another user.
        assertTrue(until { part.binding.taskTitle.text.isNotEmpty() })
        assertTrue(moreOption(part, R.string.str_delete))
        // The dialog's confirm button carries R.id.signout_yes_btn_id; the !! throws if the delete
        // option did not open a dialog.
        part.discardDialog!!.findViewById<View>(R.id.signout_yes_btn_id)!!.performClick()
        assertTrue(until { screen.isFinishing })
        // The server's reply for the removed id contains NOT_FOUND.
        assertTrue("NOT_FOUND" in onServer("tasks/8002.json"))
    }

    @Test
    fun aTaskSomeoneElseMadeOffersNoDelete() {
        signIn("bob", "bob-pass")
        val part = detailsPart(details("8004"))
        assertTrue(until { part.binding.taskTitle.text.isNotEmpty() })
        // No delete option is offered, and the task stays on the server.
        assertFalse(moreOption(part, R.string.str_delete))
        assertTrue("Clean the stock room" in onServer("tasks/8004.json"))
    }

    @Test
    fun aTaskEditedFromItsDetailsIsSavedAndShownAgain() {
        signIn("bob", "bob-pass")
        // The controller is kept so the details can be paused and resumed once the editor
        // finishes.
        val details = Robolectric.buildActivity(NewAdvancedTaskDetails::class.java, Intent(app, NewAdvancedTaskDetails::class.java).putExtra("taskId", "8007")).setup()
        val screen = details.get()
        val part = detailsPart(screen)
        // Waits on the activity's loaded task, not on a view, before using the menu.
        assertTrue(until { screen.adTask?.taskTitle == "Sort the lost property box" })
        assertTrue(moreOption(part, R.string.str_edit))
        // Edit starts the editor with startActivity; its component is checked before the editor is
        // built from that same intent.
        val edit = shadowOf(screen).nextStartedActivity
        assertEquals(AdvancedTaskAddEdit::class.java.name, edit.component?.className)
        val editor = Robolectric.buildActivity(AdvancedTaskAddEdit::class.java, edit).setup().get()
        editor.binding.taskTitle.setText("Sort the lost and found box")
        editor.binding.taskDescription.setText("Keep it by the door.")
        // The editor finishing is what the wait below takes as the save being done; the server's
        // copy is read after it.
        editor.saveTask()
        assertTrue(until { editor.isFinishing })
        val saved = onServer("tasks/8007.json")
        // The saved JSON must hold both new texts and no project_id key; the whole body is the
        // failure message.
        assertTrue(saved, "Sort the lost and found box" in saved && "Keep it by the door." in saved && "project_id" !in saved)
        // Back on the details, the header shows the new title.
        details.pause().resume()
        assertTrue(until { screen.headerBar.titleTextView.text.toString() == "Sort the lost and found box" })
    }

    @Test
    fun aTaskWithoutATitleIsNotSent() {
        signIn("bob", "bob-pass")
        // The editor is opened with the class that Utility.openAdvancedTaskAddEditActivity
        // returns, and with "feed_to_task" false, so no text is carried in.
        val editor = Robolectric.buildActivity(AdvancedTaskAddEdit::class.java,
            Intent(app, Utility.openAdvancedTaskAddEditActivity(app)).putExtra("feed_to_task", false)).setup().get()
        // Saved with the name never touched, the field takes the focus, where its message shows.
        editor.saveTask()
        // With the title never typed, the save leaves the field focused with an error set.
        assertTrue(editor.binding.taskTitle.isFocused && editor.binding.taskTitle.error != null)
        // A title of spaces counts as empty: the second save sets the required-field message and
        // the editor stays open.
        editor.binding.taskTitle.setText("  ")
        editor.saveTask()
        assertEquals(app.getString(R.string.str_error_required), editor.binding.taskTitle.error?.toString())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun aTaskMadeFromAPostStartsWithItsTextAndIsStored() {
        signIn("bob", "bob-pass")
        // The editor as a post's "create task" (BaseFeedsListFragment.createTaskFromFeed) opens it.
        val editor = Robolectric.buildActivity(AdvancedTaskAddEdit::class.java, Intent(app, Utility.openAdvancedTaskAddEditActivity(app))
            .putExtra("feed_to_task", true).putExtra("feed_title", "Water the plants by the door").putExtra("feed_id", "1")).setup().get()
        // The title is filled from "feed_title" during setup(), before any save.
        assertEquals("Water the plants by the door", editor.binding.taskTitle.text.toString())
        editor.saveTask()
        assertTrue(until { editor.isFinishing })
        // RESULT_OK is the result the editor leaves for a stored task; the server's first pending
        // page, of up to 20, then lists it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue("Water the plants by the door" in onServer("tasks/new_index.json?filter=Pending&limit=20&page=1"))
    }

    @Test
    fun theFilterScreensCompletedChoiceListsBobsCompletedTasks() {
        val screen = taskList()
        assertTrue(until { listed(screen).isNotEmpty() })
        val model = screen.taskListViewModel
        // The filter screen is opened with the list's current view-model state and its result
        // launcher, then built from the intent it started.
        openTaskFilter(screen, false, model.filterState, model.sortingState, model.timePeriodState, model.selectedFromDate,
            model.selectedToDate, model.teamState, model.selectedSpecificSelectedTeam, model.sortOrder, screen.startForFilterResult)
        val filter = Robolectric.buildActivity(TaskFilterActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // viewModel is nullable; the wait covers its creation.
        assertTrue(until { filter.viewModel != null })
        // The Show card's row, as a user picks it.
        generateSequence(nodes(filter.window.decorView).first { "My completed Tasks" in texts(it) }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        // The Done button is found by its tag, the string resource R.string.done.
        filter.window.decorView.findViewWithTag<View>(R.string.done).performClick()
        val result = shadowOf(filter)
        assertEquals(android.app.Activity.RESULT_OK, result.resultCode)
        // The filter's result is handed to updateFilter directly instead of through the activity
        // result API.
        screen.updateFilter(ActivityResult(result.resultCode, result.resultIntent))
        // Under the completed choice, a completed task is listed and a pending one is not.
        assertTrue(listed(screen).toString(), until { "Clean the stock room" in listed(screen) })
        assertFalse("Label the new stock" in listed(screen))
    }

    @Test
    fun theUsersTeamsAreTheTeamsTheFiltersTeamPickerLists() {
        signIn("bob", "bob-pass")
        var answered = false
        // Asks for the user's groups; the callback sets the flag and returns the reply's
        // mResponse.
        Utility.getMyGroups(app) { answered = true; it.mResponse }
        assertTrue(until { answered })
        // The teams cache then holds a team of that name among the projects it returns, pinned
        // ones included.
        assertTrue(com.ms.engage.Cache.MATeamsCache.getAllProjectsWithPinned().any { it.name == "Store Team" })
    }

    @Test
    fun aCustomRangeWithoutDatesIsNotApplied() {
        val screen = taskList()
        assertTrue(until { listed(screen).isNotEmpty() })
        val model = screen.taskListViewModel
        openTaskFilter(screen, false, model.filterState, model.sortingState, model.timePeriodState, model.selectedFromDate,
            model.selectedToDate, model.teamState, model.selectedSpecificSelectedTeam, model.sortOrder, screen.startForFilterResult)
        val filter = Robolectric.buildActivity(TaskFilterActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(until { filter.viewModel != null })
        // A custom range whose from date is an empty string.
        filter.viewModel!!.selectedTimePeriodState = "CUSTOM_DATE_RANGE"
        filter.viewModel!!.selectedFromDatePicker = ""
        filter.window.decorView.findViewWithTag<View>(R.string.done).performClick()
        // Done then shows the toast asking for a from date, and the filter stays open.
        assertEquals(app.getString(R.string.str_select_from_date), ShadowToast.getTextOfLatestToast()?.toString())
        assertFalse(filter.isFinishing)
    }

    /** The nodes a Compose screen shows, laid out. */
    private fun nodes(view: View): List<SemanticsNode> {
        // Gives a node and then every node under it, depth first, each parent before its children.
        fun collect(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { collect(it) }
        // Finds every ViewRootForTest in the view tree, one for each Compose host in it.
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else listOf()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else listOf())
        // Each root is measured and laid out first so the semantics match the latest composition;
        // the unmerged tree keeps text nodes apart from the clickable nodes above them.
        return roots(view).onEach { it.measureAndLayoutForTest() }.flatMap { collect(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The texts a Compose screen shows. */
    private fun texts(view: View): List<String> = nodes(view).flatMap { texts(it) }

    /**
     * SemanticsProperties.Text holds a list of AnnotatedString; a node without it gives an empty
     * list.
     */
    private fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: listOf()

    /** The texts a node and the nodes under it show (a card's). */
    private fun textsUnder(node: SemanticsNode): List<String> = texts(node) + node.children.flatMap { textsUnder(it) }

    @Test
    fun theTaskSummaryLinkShowsEachStoresTasks() {
        signIn("bob", "bob-pass")
        // Opened as from a link, with the month filter and a widget id in its extras; the wait
        // ends when both store names show.
        val screen = Robolectric.buildActivity(TaskSummaryActivity::class.java, Intent(app, TaskSummaryActivity::class.java)
            .putExtra("FROM_LINK", true).putExtra("dueDateFilter", "THIS_MONTH").putExtra("widgetId", "1")).setup().get()
        assertTrue(until { texts(screen.window.decorView).containsAll(listOf("Acme Downtown", "Acme Riverside")) })
    }

    @Test
    fun theRollUpLinkShowsTheRegionsStores() {
        signIn("alice", "alice-pass")
        // Signed in as the other seeded user, the roll-up opens for region R1 with the month
        // filter.
        val screen = Robolectric.buildActivity(TaskRollupSummaryActivity::class.java, Intent(app, TaskRollupSummaryActivity::class.java)
            .putExtra("FROM_LINK", true).putExtra("userSiteId", "R1").putExtra("siteType", "REGION").putExtra("filter", "THIS_MONTH")).setup().get()
        // The failure message lists every text the screen shows.
        assertTrue(texts(screen.window.decorView).toString(), until { texts(screen.window.decorView).containsAll(listOf("Acme Downtown", "Acme Riverside")) })
    }

    /** The store list of the roll-up, opened with the site its route names ("store_list/{id}", the id as the route hands it on). */
    @Test
    fun theStoreListShowsTheStoresOfTheSiteItsRouteNames() {
        signIn("alice", "alice-pass")
        // Cleared so that a region chosen in another test does not carry over.
        TaskCache.selectedRegion = null
        // A bare ComponentActivity carries the "id" extra that the route passes on, and the view
        // model is scoped to it.
        val screen = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java,
            Intent(app, androidx.activity.ComponentActivity::class.java).putExtra("id", "R1")).setup().get()
        val model = androidx.lifecycle.ViewModelProvider(screen)[com.ms.engage.ui.task.viewmodel.StoreTaskViewModel::class.java]
        // Fetches the stores with sortFilter 1.
        model.fetchStoreTask(sortFilter = 1)
        // Passes only on a SuccessStore whose names are exactly these two, in this order; the
        // message is the state as last read.
        assertTrue(model.stateExpose.value.toString(), until { (model.stateExpose.value as? com.ms.engage.ui.task.viewmodel.BaseTaskListState.SuccessStore)
            ?.storeList?.map { it.name } == listOf("Acme Downtown", "Acme Riverside") })
    }

    /** A site admin of two regions picks the other one from the roll-up's parents. */
    @Test
    fun aParentPickedFromTheRollUpsParentsIsTheOneLoaded() {
        signIn("alice", "alice-pass")
        val controller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val screen = controller.get()
        // Two parents, with R1 selected through the LevelSummary; the colours go in as hex
        // strings.
        val parents = arrayListOf(LevelDetails("R1", "North Region", "REGION"), LevelDetails("R2", "South Region", "REGION"))
        screen.setContent { SiteRollUpSummaryUiItems.ParentSiteView("This month", parents, LevelSummary("R1", "North Region"), "#E53935", "#43A047", {}, rememberNavController()) }
        // The parents' dropdown, then the other region in it (its menu is a window of its own).
        val windows = { (WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<*>).map { it as View } }
        // Takes the last node showing the text across all windows and walks up to its nearest
        // clickable ancestor; when both the header and a menu row show a name, the later match
        // wins.
        val tap = { text: String -> generateSequence(windows().flatMap { nodes(it) }.last { text in texts(it) }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!() }
        assertTrue(until { windows().any { "North Region" in texts(it) } })
        tap("North Region")
        assertTrue(until { windows().any { "South Region" in texts(it) } })
        tap("South Region")
        // Half a second of clock lets the choice reach the view model.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The view model from the same activity now holds R2 as the chosen parent.
        assertEquals("R2", androidx.lifecycle.ViewModelProvider(screen)[SiteRollupCountryViewModel::class.java].selectedParentId.value)
        // The screen ends and its last frames run, so the next test's screens still recompose.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The people picker, as a task's assignee opens it, drawn: its sheet's handle bar shows at its top (36 x 5 dp, 14 dp down). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePeoplePickersSheetDrawsItsHandleBar() {
        signIn("bob", "bob-pass")
        val controller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val screen = controller.get()
        // Composes the picker directly in a bare activity.
        screen.setContent { com.ms.engage.ui.picker.PeopleDialogUI({}, "", true, false, true, 0, count = "") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The first child of the content frame is the host view that the picker was set into.
        val sheet = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // NATIVE graphics mode makes draw() produce real pixels to read.
        val shot = android.graphics.Bitmap.createBitmap(sheet.width, sheet.height, android.graphics.Bitmap.Config.ARGB_8888)
        sheet.draw(android.graphics.Canvas(shot))
        // 16 dp falls inside a bar 14 dp down and 5 dp tall, which covers 14 to 19 dp; at density
        // 2 that is y = 32 px, within 28 to 38 px.
        val y = (16 * sheet.resources.displayMetrics.density).toInt()
        // Compared as hex strings, so a failure shows both colours as ARGB hex.
        assertEquals(Integer.toHexString(com.ms.engage.ui.picker.lightGrayColor.toArgb()), Integer.toHexString(shot.getPixel(sheet.width / 2, y)))
        controller.pause().stop().destroy()
        // One second more lets the destroyed screen's last frames run before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
