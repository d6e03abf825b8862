package com.ms.engage.ui.docs

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.R
import com.ms.engage.ui.CreateFileOrFolder
import com.ms.engage.ui.MediaFilterActivity
import com.ms.engage.ui.MediaGalleryListActivity
import com.ms.engage.ui.MediaGalleryUploadScreen
import com.ms.engage.ui.NotesDetailsViewKt
import com.ms.engage.ui.NotesListViewKt
import com.ms.engage.ui.library.LibraryActivity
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Bob's documents, libraries, vault, media gallery and notes against the stand-in server (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class DocumentJobsTest {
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
        Utility.logOutPulse(app)
        DocsCache.getInstance().clearAll()
    }

    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T {
        server.signInApp(app, "bob", "bob-pass")
        // The note's page is shown in a web view with the session's cookie, as the app's start prepares it.
        android.webkit.CookieSyncManager.createInstance(app)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    private fun texts(v: View?): List<String> = if (v == null) listOf() else views(v).filterIsInstance<TextView>().map { it.text.toString() }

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

    /** Taps the row of [root] (its clickable view with [rowId]) that shows [text]. */
    private fun tapRow(root: View, rowId: Int, text: String) =
        views(root).first { it.id == rowId && text in texts(it) }.performClick()

    /** The files screen as the menu opens it (key MangoDocs), on its All tab. */
    private fun allTab(): Pair<DocsListView, BaseDocsFragment> {
        val screen = open(DocsListView::class.java)
        screen.binding.viewPager.currentItem = screen.mFragmentTitleList.indexOf(screen.getString(R.string.all))
        return screen to screen.currentFragment
    }

    @Test
    fun theFilesScreenListsTheTopFoldersAndOpensAFolder() {
        val (_, tab) = allTab()
        assertTrue(texts(tab.view).toString(), until { "Company Policies" in texts(tab.view) && "Marketing" in texts(tab.view) })
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Company Policies")
        assertTrue(texts(tab.view).toString(), until { "Leave policy.txt" in texts(tab.view) && "Handbooks" in texts(tab.view) })
        assertFalse("Marketing" in texts(tab.view))
    }

    @Test
    fun aFolderCreatedInAFolderIsListedThere() {
        val (screen, tab) = allTab()
        until { "Marketing" in texts(tab.view) }
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Marketing")
        until { "Winter campaign.txt" in texts(tab.view) }
        screen.handleCreateAFolder()
        val started = shadowOf(screen).nextStartedActivityForResult
        val create = Robolectric.buildActivity(CreateFileOrFolder::class.java, started.intent).setup().get()
        views(create.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == create.getString(R.string.folder) }.setText("Spring campaign")
        views(create.window.decorView).filterIsInstance<Button>().first { it.text.toString() == create.getString(R.string.create) }.performClick()
        assertTrue(until { create.isFinishing })
        shadowOf(screen).receiveResult(started.intent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        assertTrue(texts(tab.view).toString(), until { "Spring campaign" in texts(tab.view) })
    }

    @Test
    fun aFolderNamedAsOneAlreadyThereIsRefused() {
        val (screen, tab) = allTab()
        until { "Company Policies" in texts(tab.view) }
        screen.handleCreateAFolder()
        val started = shadowOf(screen).nextStartedActivityForResult
        val create = Robolectric.buildActivity(CreateFileOrFolder::class.java, started.intent).setup().get()
        views(create.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == create.getString(R.string.folder) }.setText("Marketing")
        views(create.window.decorView).filterIsInstance<Button>().first { it.text.toString() == create.getString(R.string.create) }.performClick()
        assertTrue(until { create.isFinishing })
        assertEquals(create.getString(R.string.create_folder_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLibraryOpensToItsCategoriesAndACategoryToItsItems() {
        val screen = open(LibraryActivity::class.java)
        val list = { screen.findViewById<View>(R.id.container) }
        assertTrue(texts(list()).toString(), until { "Training Library" in texts(list()) && "Brand Library" in texts(list()) })
        views(list()).first { it is TextView && it.text.toString() == "Training Library" }.performClick()
        assertTrue(texts(list()).toString(), until { "Onboarding" in texts(list()) && "Product knowledge" in texts(list()) })
        views(list()).first { it is TextView && it.text.toString() == "Onboarding" }.performClick()
        assertTrue(texts(list()).toString(), until { "welcome-guide.pdf" in texts(list()) && "safety-basics.pdf" in texts(list()) })
        assertFalse("winter-range.pdf" in texts(list()))
    }

    @Test
    fun theMediaFilterShowsTheServersFilterCategories() {
        open(MediaFilterActivity::class.java)
        assertTrue(until { Cache.filterCategoryModelArrayList.filterIsInstance<com.ms.engage.ui.FilterCategoryModel>().any { it.filterName == "Media type" } })
    }

    @Test
    fun theGallerysAddActionOpensTheUploadScreen() {
        val gallery = open(MediaGalleryListActivity::class.java)
        gallery.openUpload()
        val started = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(MediaGalleryUploadScreen::class.java.name, started.intent.component?.className)
    }

    @Test
    fun theNotesScreenListsBobsNotesAndOpensOne() {
        val screen = open(NotesListViewKt::class.java)
        val tab = { screen.supportFragmentManager.fragments.filterIsInstance<com.ms.engage.ui.AllNotesFragment>().single().view }
        assertTrue(texts(tab()).toString(), until { texts(tab()).any { it.startsWith("Shift handover") } && texts(tab()).any { it.startsWith("Quarter goals") } })
        assertFalse(texts(tab()).any { it.startsWith("Private plans") })
        views(tab()!!).first { it is TextView && it.text.startsWith("Quarter goals") }.performClick()
        val details = Robolectric.buildActivity(NotesDetailsViewKt::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(until { Cache.masterNotes["8303"]?.title == "Quarter goals" })
        assertTrue(until { shadowOf(details.binding.noteLayout.webView).lastLoadedUrl?.endsWith("/mobile/notes/8303") == true })
    }

    @Test
    fun aNoteNotSharedWithTheUserIsNotShown() {
        val details = open(NotesDetailsViewKt::class.java, Intent(app, NotesDetailsViewKt::class.java).putExtra("noteId", "8304"))
        assertTrue(until { details.isFinishing || ShadowToast.getTextOfLatestToast() != null })
        assertTrue(Cache.masterNotes["8304"] == null)
    }
}
