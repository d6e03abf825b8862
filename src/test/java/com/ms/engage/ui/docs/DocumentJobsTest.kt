/*
 * Drives the app's files, library, vault, media gallery and notes screens under Robolectric
 * against a StandInServerProcess that is started once for the class and closed after the last
 * test. Each test signs in, builds the real activity, and calls until to advance the main looper
 * while the screens' requests run on their own threads. It then asserts on the texts it collects
 * by walking the view tree, or on the shared Cache and DocsCache entries. After each test, signOut
 * logs the app out and empties the docs cache. The helpers build on one another: allTab uses open,
 * companyPoliciesOnItsOwn uses allTab, and notesListWithTapped signs in and configures by itself
 * so it can keep the activity's controller.
 */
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
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.ui.CreateFileOrFolder
import com.ms.engage.ui.CustomGalleryActivity
import com.ms.engage.ui.MediaFilterActivity
import com.ms.engage.ui.MediaGalleryListActivity
import com.ms.engage.ui.MediaGalleryUploadScreen
import com.ms.engage.ui.NotesDetailsViewKt
import com.ms.engage.ui.NotesListViewKt
import com.ms.engage.ui.library.LibraryActivity
import com.ms.engage.ui.vault.VaultActivity
import com.ms.engage.utils.Utility
import com.ms.masharemodule.StandInServerProcess
import com.ms.masharemodule.StandInServerProcess.Companion.seeded
import com.ms.masharemodule.StandInServerProcess.Companion.seededTime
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
    /**
     * The server is shared by every test in the class, so changes one test makes on it (a created
     * folder, an upload, a rename) can still be there for later tests.
     */
    companion object {
        /**
         * It is lateinit because JUnit sets it in the static startServer before the first test,
         * and reading it earlier throws.
         */
        private lateinit var server: StandInServerProcess

        @BeforeClass @JvmStatic
        fun startServer() { server = StandInServerProcess() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * This is a getter, so each read fetches the current test's application context instead of
     * holding one from an earlier test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun signOut() {
        // The session is logged out first. Then clearAll empties the docs cache, so folder and
        // file entries loaded by one test are not found by the next.
        Utility.logOutPulse(app)
        DocsCache.getInstance().clearAll()
    }

    /**
     * Signs in before the activity is built, so the screen's first requests already carry a
     * session. The default intent names only the screen class and has no extras.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T {
        server.signInApp(app, "bob", "bob-pass")
        // The note's page is shown in a web view with the session's cookie, as the app's start prepares it.
        android.webkit.CookieSyncManager.createInstance(app)
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The domain's configuration (its server version picks the screens' paths), asked as the sign-in form asks it. */
    private fun configure() {
        // The listener runs on the request's thread and counts the latch down when the answer
        // arrives.
        val answered = java.util.concurrent.CountDownLatch(1)
        com.ms.engage.utils.RequestUtility.sendConfigurationRequest(ms.imfusion.comm.ICacheModifiedListener { answered.countDown(); it.mResponse }, app, true)
        // The await gives up after 20 seconds without failing, so a configuration that never
        // arrives shows up only in later assertions.
        answered.await(20, java.util.concurrent.TimeUnit.SECONDS)
    }

    /**
     * Collects views depth-first, each view before its children and children in child order, so
     * texts come out in layout order. Example: a group holding a TextView and a group of two
     * TextViews yields five views.
     */
    private fun views(v: View): List<View> = listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf())

    /**
     * A null view gives an empty list, so asserts can run before a fragment has a view. Buttons
     * and EditTexts are included because they are TextViews.
     */
    private fun texts(v: View?): List<String> = if (v == null) listOf() else views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** Runs the main looper (requests run on their own threads) until [done] or 20 seconds. */
    private fun until(done: () -> Boolean): Boolean {
        // The 20-second deadline is measured in wall-clock time, while idleFor advances the
        // looper's own clock 200 ms per round.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Each round first runs the main-thread work that is due, such as callbacks posted by
            // request threads, and only then checks done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            // The short real sleep gives background request threads time to progress between
            // rounds.
            Thread.sleep(50)
        }
        // Returns false instead of throwing, so callers that ignore the result simply continue to
        // their next lookup.
        return false
    }

    /** Taps the screen's compose button (the screens open their compose dialog when it is released) and picks [label]. */
    private fun composeAction(screen: Activity, button: View, label: String) {
        (screen as View.OnTouchListener).onTouch(button, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
        // pick runs right after the touch, so the list dialog must already be showing when onTouch
        // returns, and it must be the latest dialog shown.
        pick(label)
    }

    /** Picks [label] in the list dialog on screen. */
    private fun pick(label: String) {
        // The cast throws if the latest dialog is not an appcompat AlertDialog.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val list = dialog.listView
        // first throws NoSuchElementException when no item's toString equals label exactly.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        // The dialog's item listener is fired with a freshly made row view for the position, as a
        // tap on that row would fire it.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    }

    /** Taps the row of [root] (its clickable view with [rowId]) that shows [text]. */
    private fun tapRow(root: View, rowId: Int, text: String) =
        views(root).first { it.id == rowId && text in texts(it) }.performClick()

    /** The files screen as the menu opens it (key MangoDocs), on its All tab. */
    private fun allTab(): Pair<DocsListView, BaseDocsFragment> {
        val screen = open(DocsListView::class.java)
        // The pager is switched by the position of the localized All title in the screen's title
        // list.
        screen.binding.viewPager.currentItem = screen.mFragmentTitleList.indexOf(screen.getString(R.string.all))
        // currentFragment is read after the switch, so the pair holds the All tab's fragment.
        return screen to screen.currentFragment
    }

    @Test
    fun theFilesScreenListsTheTopFoldersAndOpensAFolder() {
        val (_, tab) = allTab()
        // The message argument is evaluated before until runs, so on failure it shows the tab's
        // texts as first read, not as they were after polling.
        assertTrue(texts(tab.view).toString(), until { "Company Policies" in texts(tab.view) && "Marketing" in texts(tab.view) })
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Company Policies")
        assertTrue(texts(tab.view).toString(), until { "Leave policy.txt" in texts(tab.view) && "Handbooks" in texts(tab.view) })
        // This is checked once, without polling: after the folder opens, its top-level sibling is
        // no longer among the tab's texts.
        assertFalse("Marketing" in texts(tab.view))
    }

    @Test
    fun aFolderCreatedInAFolderIsListedThere() {
        val (screen, tab) = allTab()
        // The results of these waits are ignored. If the row never appears, the tapRow lookup
        // throws instead.
        until { "Marketing" in texts(tab.view) }
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Marketing")
        until { "Winter campaign.txt" in texts(tab.view) }
        // The compose button, its "post photo/video" action, then the new folder row.
        composeAction(screen, screen.binding.composeLayout.composeBtn, screen.getString(R.string.str_post_photo_video))
        // Tapping the dialog's create-folder row starts CreateFileOrFolder for a result, which
        // Robolectric records instead of launching.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.create_folder_name).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        // The recorded intent is built into a real activity, so its extras reach
        // CreateFileOrFolder as the files screen set them.
        val create = Robolectric.buildActivity(CreateFileOrFolder::class.java, started.intent).setup().get()
        // The name field is found by its hint and the button by its label, both compared with
        // localized strings.
        views(create.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == create.getString(R.string.folder) }.setText("Spring campaign")
        views(create.window.decorView).filterIsInstance<Button>().first { it.text.toString() == create.getString(R.string.create) }.performClick()
        assertTrue(until { create.isFinishing })
        // Passes the create screen's result code and intent back to the files screen, as if that
        // screen had returned normally. The new folder is then expected in the tab.
        shadowOf(screen).receiveResult(started.intent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        assertTrue(texts(tab.view).toString(), until { "Spring campaign" in texts(tab.view) })
    }

    @Test
    fun aFilePickedForAFolderIsUploadedIntoIt() {
        val (screen, tab) = allTab()
        until { "Marketing" in texts(tab.view) }
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Marketing")
        until { "Winter campaign.txt" in texts(tab.view) }
        // The compose button, its "post photo/video" action, then the file row; the device's picker answers with a file.
        composeAction(screen, screen.binding.composeLayout.composeBtn, screen.getString(R.string.str_post_photo_video))
        // choose_file_chooser starts FileChooserView for a result, and the chooser in turn asks
        // the device's picker.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.choose_file_chooser).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(com.ms.engage.ui.FileChooserView::class.java, started.intent).setup().get()
        // Looks up the FileProvider declared in the app's manifest, so the provider is created
        // with that authority and its path meta-data. first throws if none is declared.
        val provider = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS or android.content.pm.PackageManager.GET_META_DATA)
            .providers.first { it.name == androidx.core.content.FileProvider::class.java.name }
        Robolectric.buildContentProvider(androidx.core.content.FileProvider::class.java).create(provider)
        // The file is written under filesDir, which the provider's paths must cover for
        // getUriForFile to succeed.
        val file = java.io.File(app.filesDir, "Spring flyer.txt").apply { writeText("Tulips at the door.") }
        val uri = androidx.core.content.FileProvider.getUriForFile(app, provider.authority, file)
        // The bytes as the provider streams them (Robolectric's file descriptors can't be closed on this JDK).
        shadowOf(app.contentResolver).registerInputStream(uri, file.inputStream())
        // The chooser's own request is answered first with the content uri. Its result is then
        // forwarded to the files screen as the answer to the files screen's request.
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(screen).receiveResult(started.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertTrue(texts(tab.view).toString(), until { "Spring flyer.txt" in texts(tab.view) })
        // The Recent tab lists it too.
        screen.binding.viewPager.currentItem = screen.mFragmentTitleList.indexOf(screen.getString(R.string.str_recent_drive))
        assertTrue(until { "Spring flyer.txt" in texts(screen.currentFragment.view) })
    }

    @Test
    fun aFolderNamedAsOneAlreadyThereIsRefused() {
        val (screen, tab) = allTab()
        until { "Company Policies" in texts(tab.view) }
        // Calls the folder-creation handler directly instead of going through the compose dialog.
        // The started request is then read the same way as when the row is tapped.
        screen.handleCreateAFolder()
        val started = shadowOf(screen).nextStartedActivityForResult
        val create = Robolectric.buildActivity(CreateFileOrFolder::class.java, started.intent).setup().get()
        // apply keeps the field, so its text can be checked again after the refusal.
        val name = views(create.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == create.getString(R.string.folder) }.apply { setText("Marketing") }
        views(create.window.decorView).filterIsInstance<Button>().first { it.text.toString() == create.getString(R.string.create) }.performClick()
        // The server's reason shows, and the screen stays open with the name to change (it closed with a fixed text).
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "A folder or file named Marketing is already there." })
        // These checks run once the toast has appeared: the create screen must not be finishing
        // and must still hold the typed name.
        assertFalse(create.isFinishing)
        assertEquals("Marketing", name.text.toString())
    }

    @Test
    fun aLibraryOpensToItsCategoriesAndACategoryToItsItems() {
        val screen = open(LibraryActivity::class.java)
        // This is a lambda, so each read looks up R.id.container again instead of holding the view
        // found first.
        val list = { screen.findViewById<View>(R.id.container) }
        assertTrue(texts(list()).toString(), until { "Training Library" in texts(list()) && "Brand Library" in texts(list()) })
        // Clicks the TextView whose text equals the library name exactly.
        views(list()).first { it is TextView && it.text.toString() == "Training Library" }.performClick()
        assertTrue(texts(list()).toString(), until { "Onboarding" in texts(list()) && "Product knowledge" in texts(list()) })
        views(list()).first { it is TextView && it.text.toString() == "Onboarding" }.performClick()
        assertTrue(texts(list()).toString(), until { "welcome-guide.pdf" in texts(list()) && "safety-basics.pdf" in texts(list()) })
        // An item from another library's category must not be listed.
        assertFalse("winter-range.pdf" in texts(list()))
        // Back twice: the library's categories, then the libraries again.
        repeat(2) { screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)) }
        assertTrue(texts(list()).toString(), until { "Training Library" in texts(list()) && "Brand Library" in texts(list()) })
    }

    @Test
    fun aLinkToALibraryCategoryTheServerHasNotSaysSoAndCloses() {
        // The extras imitate a link: FROM_LINK is set and category_id names a category the server
        // has no entry for.
        val screen = open(LibraryActivity::class.java, Intent(app, LibraryActivity::class.java).putExtra("FROM_LINK", true).putExtra("category_id", "999"))
        assertTrue(until { screen.isFinishing })
        // The toast is read after the screen is finishing, and it must hold the server's wording.
        assertEquals("No such library category.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMediaFilterShowsTheServersFilterCategories() {
        open(MediaFilterActivity::class.java)
        // Polls the shared Cache instead of the view. filterIsInstance skips entries of other
        // types, and any category named Media type is enough to pass.
        assertTrue(until { Cache.filterCategoryModelArrayList.filterIsInstance<com.ms.engage.ui.FilterCategoryModel>().any { it.filterName == "Media type" } })
    }

    @Test
    fun aPictureChosenThroughTheGallerysAddActionIsUploadedAndListed() {
        val gallery = open(MediaGalleryListActivity::class.java)
        // openUpload starts the upload screen for a result. The upload screen asks
        // CustomGalleryActivity, which asks the system picker. The three requests are answered
        // below, innermost first.
        gallery.openUpload()
        val opened = shadowOf(gallery).nextStartedActivityForResult
        val upload = Robolectric.buildActivity(MediaGalleryUploadScreen::class.java, opened.intent).setup().get()
        val asked = shadowOf(upload).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CustomGalleryActivity::class.java, asked.intent).setup().get()
        // The device's photo picker answers with a picture, through the app's file provider.
        val photo = shadowOf(picker).nextStartedActivityForResult
        // The picker's request must use the platform action ACTION_PICK_IMAGES.
        assertEquals(android.provider.MediaStore.ACTION_PICK_IMAGES, photo.intent.action)
        // The bytes are only content to stream; only the file's name is checked later.
        val file = java.io.File(app.filesDir, "quay.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The uri uses the authority stored in the app's str_file_provider_name string.
        val uri = androidx.core.content.FileProvider.getUriForFile(app, app.getString(R.string.str_file_provider_name), file)
        // Registered on the picker's content resolver, so reading the uri through it returns the
        // file's bytes.
        shadowOf(picker.contentResolver).registerInputStream(uri, file.inputStream())
        shadowOf(picker).receiveResult(photo.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(upload).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // singleOrNull keeps the poll going while there are zero or several attachments. It ends
        // once exactly one has status 1.
        assertTrue(until { upload.attachmentList.singleOrNull()?.status == 1 })
        // The done action is found in the toolbar by its string-resource tag.
        upload.toolBar.getActionBtnTextByTag(R.string.done).performClick()
        shadowOf(gallery).receiveResult(opened.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
        // The cast throws if the shared gallery list holds an item of another type. Otherwise an
        // item named after the uploaded file is enough to pass.
        assertTrue(until { Cache.mainMediaGalleryItems.any { (it as com.ms.engage.model.MediaGalleryItem).name == "quay.png" } })
    }

    @Test
    fun theNotesScreenListsBobsNotesAndOpensOne() {
        val screen = open(NotesListViewKt::class.java)
        // Reads the one AllNotesFragment each time. single throws if there are none or more than
        // one.
        val tab = { screen.supportFragmentManager.fragments.filterIsInstance<com.ms.engage.ui.AllNotesFragment>().single().view }
        assertTrue(texts(tab()).toString(), until { texts(tab()).any { it.startsWith("Shift handover") } && texts(tab()).any { it.startsWith("Quarter goals") } })
        // A note titled Private plans must not appear among the rows.
        assertFalse(texts(tab()).any { it.startsWith("Private plans") })
        views(tab()!!).first { it is TextView && it.text.startsWith("Quarter goals") }.performClick()
        // nextStartedActivity is the intent the row tap started, and it is built into the details
        // screen.
        val details = Robolectric.buildActivity(NotesDetailsViewKt::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The details screen must put note 8303 with its title into the shared notes cache.
        assertTrue(until { Cache.masterNotes["8303"]?.title == "Quarter goals" })
        // Its web view must load a URL ending in the note's mobile page path.
        assertTrue(until { shadowOf(details.binding.noteLayout.webView).lastLoadedUrl?.endsWith("/mobile/notes/8303") == true })
    }

    @Test
    fun aNoteNotSharedWithTheUserIsNotShown() {
        val details = open(NotesDetailsViewKt::class.java, Intent(app, NotesDetailsViewKt::class.java).putExtra("noteId", "8304"))
        // Either outcome counts: the screen finishing, or any toast being shown.
        assertTrue(until { details.isFinishing || ShadowToast.getTextOfLatestToast() != null })
        // In either case, the note must not have been stored in the notes cache.
        assertTrue(Cache.masterNotes["8304"] == null)
    }

    @Test
    fun theVaultListsTheUsersEntriesAndOpensAFolder() {
        val vault = open(VaultActivity::class.java)
        val list = { vault.binding.vaultList }
        assertTrue(texts(list()).toString(), until { "Payslips" in texts(list()) && "Contract.pdf" in texts(list()) })
        // Another user's vault stays theirs.
        assertFalse("Tax form.pdf" in texts(list()))
        // it.parent == list() keeps only the vault list's direct children, so the click goes to
        // the row itself.
        views(list()).first { it.parent == list() && "Payslips" in texts(it) }.performClick()
        assertTrue(texts(list()).toString(), until { "Payslip November.pdf" in texts(list()) && "Payslip October.pdf" in texts(list()) })
        // Once the folder is open, a top-level file is no longer listed.
        assertFalse("Contract.pdf" in texts(list()))
        // Back: the vault's top again, the screen still open.
        vault.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        // until's result and isFinishing are combined after the polling ends. isFinishing is read
        // once.
        assertTrue(texts(list()).toString(), until { "Contract.pdf" in texts(list()) } && !vault.isFinishing)
    }

    @Test
    fun aVaultFileTappedIsDownloadedFromTheServer() {
        // A device with its storage mounted, whose user allowed the app its storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // The media permissions are granted through the shadow application before the screen
        // opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        val vault = open(VaultActivity::class.java)
        val list = { vault.binding.vaultList }
        until { "Contract.pdf" in texts(list()) }
        views(list()).first { it.parent == list() && "Contract.pdf" in texts(it) }.performClick()
        // This is null until docs cache entry 8202 holds a downloaded path naming an existing
        // file. The as MFile? cast throws if the entry has another type.
        val saved = { (DocsCache.masterDocsList["8202"] as MFile?)?.localStorageDownloadedPath?.let { java.io.File(it) }?.takeIf { it.isFile } }
        assertTrue(until { saved() != null })
        // The saved file's text must be exactly what the server serves for it.
        assertEquals("The vault file Contract.pdf.", saved()!!.readText())
    }

    @Test
    fun theVaultsSearchFromTheHeaderListsTheUsersEntriesTheServerFinds() {
        val vault = open(VaultActivity::class.java)
        val list = { vault.binding.vaultList }
        until { "Payslips" in texts(list()) }
        // Few entries shown match, so the server is asked.
        vault.headerBar.showSearchView()
        // Setting the query text drives the search as typing would; nothing is submitted.
        vault.findViewById<EditText>(R.id.editQuery).setText("payslip")
        assertTrue(texts(list()).toString(), until { "Payslip November.pdf" in texts(list()) && "Payslip October.pdf" in texts(list()) })
        // The folder found tells when it was added.
        assertTrue(texts(list()).toString(), texts(list()).any { it.startsWith("Added on ${seededTime("2026-10-01").format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"))}") })
        assertFalse("Contract.pdf" in texts(list()))
        // A search that finds nothing says so.
        vault.findViewById<EditText>(R.id.editQuery).setText("zzz")
        // isShown is true only when the empty view and all of its ancestors are visible.
        assertTrue(until { vault.binding.emptyView.isShown && vault.binding.emptyView.text.toString() == "No results available" })
        // Back closes the search: the vault's entries again, the screen still open.
        vault.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        assertTrue(texts(list()).toString(), until { "Contract.pdf" in texts(list()) } && !vault.isFinishing)
    }

    /** Bob's notes list with the note titled [title] tapped on its All tab, and that tab's view. */
    private fun notesListWithTapped(title: String): Pair<org.robolectric.android.controller.ActivityController<NotesListViewKt>, () -> View?> {
        // Does what open does, plus configure, but returns the ActivityController so the caller
        // can pause and resume the list.
        server.signInApp(app, "bob", "bob-pass")
        // The domain configuration is awaited before the screen is built.
        configure()
        android.webkit.CookieSyncManager.createInstance(app)
        val list = Robolectric.buildActivity(NotesListViewKt::class.java).setup()
        val tab = { list.get().supportFragmentManager.fragments.filterIsInstance<com.ms.engage.ui.AllNotesFragment>().single().view }
        // Fails the calling test if no row starting with the title appears within the time limit.
        assertTrue(until { texts(tab()).any { it.startsWith(title) } })
        views(tab()!!).first { it is TextView && it.text.startsWith(title) }.performClick()
        return list to tab
    }

    @Test
    fun aNoteRenamedOnItsScreenShowsItsNewTitleInTheList() {
        val (list, tab) = notesListWithTapped("Shift handover")
        // The list is paused before the details screen opens and resumed after the rename, as when
        // leaving the list and coming back. The later checks run after the resume.
        list.pause()
        val details = Robolectric.buildActivity(NotesDetailsViewKt::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        // The more button is the action button tagged with the more_action drawable. firstOrNull
        // lets the poll wait until the header is built.
        val more = { views(details.window.decorView).firstOrNull { it.id == R.id.image_action_btn && it.tag == R.drawable.more_action } }
        assertTrue(until { details.noteModel != null && more() != null })
        more()!!.performClick()
        // popupWindow is expected to be set by the click, and !! throws if no popup was made.
        val options = details.popupWindow!!.contentView.findViewById<android.widget.ListView>(R.id.more_option_list)
        // The options adapter's items are string resource ids, so the rename row is the one equal
        // to R.string.str_rename.
        val rename = (0 until options.adapter.count).first { options.adapter.getItem(it) == R.string.str_rename }
        options.performItemClick(options.adapter.getView(rename, null, options), rename, rename.toLong())
        // The rename dialog's text field and its add button are found on the latest dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editText).setText("Shift handover and keys")
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.add).performClick()
        assertTrue(until { Cache.masterNotes["8301"]?.title == "Shift handover and keys" })
        // Back on the list: the new title, and when the note changed as a time (not a count of milliseconds).
        list.resume()
        assertTrue(texts(tab()).toString(), until { texts(tab()).any { it.startsWith("Shift handover and keys") } })
        // Any run of 13 digits in a row's text fails this check.
        assertFalse(texts(tab()).toString(), texts(tab()).any { Regex("\\d{13}").containsMatchIn(it) })
    }

    @Test
    // A tall screen, so that the rows stay laid out when another test has uploaded a file.
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
    fun theRecentTabListsTheFilesNewestFirstAndThePinnedTabThePinnedOnes() {
        // No tab is selected, so the first assertions run on the tab the screen opens on.
        val screen = open(DocsListView::class.java)
        val tab = { screen.currentFragment.view }
        assertTrue(texts(tab()).toString(), until { "Winter campaign.txt" in texts(tab()) && "Leave policy.txt" in texts(tab()) })
        // Texts come out in layout order, so a smaller index means a higher row. The wait above
        // makes sure neither index is -1.
        assertTrue(texts(tab()).indexOf("Winter campaign.txt") < texts(tab()).indexOf("Leave policy.txt"))
        screen.binding.viewPager.currentItem = screen.mFragmentTitleList.indexOf(screen.getString(R.string.str_my_pinned))
        assertTrue(texts(tab()).toString(), until { "Leave policy.txt" in texts(tab()) })
        // This is checked once, after the pinned file has appeared.
        assertFalse("Winter campaign.txt" in texts(tab()))
    }

    /** The files screen other screens open (DocsListActivity), as a team's opens it, at Company Policies as the All tab has loaded it, pulled down, and the files it lists. */
    private fun companyPoliciesOnItsOwn(): Pair<com.ms.engage.ui.DocsListActivity, () -> List<String>> {
        // The All tab and Company Policies are opened first, so folder 8001 is in the docs cache
        // before DocsListActivity reads it.
        val (_, tab) = allTab()
        until { "Company Policies" in texts(tab.view) }
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Company Policies")
        until { "Leave policy.txt" in texts(tab.view) }
        // The push service is created, through onCreate only, before the activity is built.
        Robolectric.buildService(com.ms.engage.communication.PushService::class.java).create()
        // The header offers the sort from server 12.9, read as the configuration stores it.
        com.ms.engage.utils.PulsePreferencesUtility.get(app).edit().putString("mangoapps_current_version", "15.6").commit()
        val screen = Robolectric.buildActivity(com.ms.engage.ui.DocsListActivity::class.java, Intent(app, com.ms.engage.ui.DocsListActivity::class.java)
            .putExtra("intentDocId", "8001").putExtra("projectId", "9")).setup().get()
        // onRefresh is called directly, as a pull-down would call it, to reload the folder.
        screen.onRefresh()
        // What the list is given to show (the stand-in layout leaves the list no height to lay its rows out in).
        val files = { screen.docsList.filterIsInstance<MFile>().map { it.name } }
        // Waits for exactly two files. The lambda is returned so callers can read the list again.
        assertTrue(files().toString(), until { files().size == 2 })
        return screen to files
    }

    @Test
    fun aFolderOpenedFromALinkShowsItsScreen() {
        // allTab is called only for its sign-in and the cache it fills; its result is dropped.
        allTab()
        // A folder link in a post opens the files screen on its own, with the folder's id alone.
        val screen = Robolectric.buildActivity(com.ms.engage.ui.DocsListActivity::class.java, Intent(app, com.ms.engage.ui.DocsListActivity::class.java)
            .putExtra("intentDocId", "8001")).setup().get()
        // Passes if the files list view exists and the screen did not finish while it was being
        // created.
        assertTrue(screen.findViewById<View>(R.id.main_files_list) != null && !screen.isFinishing)
    }

    @Test
    fun theSortDialogOfAFolderOnItsOwnTicksTheSortInUse() {
        val (screen, _) = companyPoliciesOnItsOwn()
        // The sort button is found by its sort_action drawable tag.
        views(screen.window.decorView).first { it.id == R.id.image_action_btn && it.tag == R.drawable.sort_action }.performClick()
        // The files are sorted by name, ascending (the first sort).
        val ticked = { row: Int -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(row).compoundDrawables[2] != null }
        // by_sequence and by_due_date must be ticked, and by_priority and sort_by_desc must not
        // be.
        assertEquals(listOf(true, false, true, false), listOf(R.id.by_sequence, R.id.by_priority, R.id.by_due_date, R.id.sort_by_desc).map(ticked))
    }

    @Test
    fun moveWithNothingSelectedMovesNothing() {
        val (screen, _) = companyPoliciesOnItsOwn()
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.main_files_list)
        val adapter = list.adapter!!
        // The file's position in the list the adapter is given.
        val position = screen.docsList.indexOfFirst { (it as? MFile)?.name == "Leave policy.txt" }
        // Its row as the list makes and binds it.
        val row = { adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView }
        // The row held picks it (the selection begins), tapped again it is let go: nothing is selected.
        row().performLongClick()
        row().findViewById<View>(R.id.feeds_list_item_id).performClick()
        screen.findViewById<View>(R.id.move_btn).performClick()
        // A folder picked for the move, should the picker have opened.
        shadowOf(screen).nextStartedActivityForResult?.let { shadowOf(screen).receiveResult(it.intent, 555, Intent().putExtra("folderId", "8002")) }
        // Runs the pending main-looper work once, without polling, before the folder is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Cached folder 8001 must still hold both files, compared after sorting by name.
        assertEquals(listOf("Code of conduct.txt", "Leave policy.txt"), (DocsCache.masterDocsList["8001"] as com.ms.engage.Cache.MFolder).files.map { it.name }.sorted())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aSearchOfTheFilesListsTheDocumentsWhoseNameHoldsTheText() {
        val (screen, _) = allTab()
        // Turns the search UI on, and searchOnServer sends the query. The hits show in the
        // fragment tagged SearchTaskFragment.
        screen.isSearchUIEnable(true)
        screen.searchOnServer("polic")
        val results = { screen.supportFragmentManager.findFragmentByTag("SearchTaskFragment")?.view }
        assertTrue(texts(results()).toString(), until { "Leave policy.txt" in texts(results()) && "Company Policies" in texts(results()) })
        assertFalse("Marketing" in texts(results()))
        // The root folder's own listing takes none of the hits.
        val root = DocsCache.masterDocsList["0"] as com.ms.engage.Cache.MFolder
        assertEquals(listOf("Company Policies", "Marketing"), root.folders.map { it.name } + root.files.map { it.name })
        // A folder tapped among the hits opens; once the search closes, the header names the files again.
        tapRow(results()!!, R.id.feeds_list_item_id, "Company Policies")
        assertTrue(texts(results()).toString(), until { "Handbooks" in texts(results()) })
        // Closing the search must set the header title back to ConfigurationCache.FilesLabel.
        screen.isSearchUIEnable(false)
        assertEquals(com.ms.engage.Cache.ConfigurationCache.FilesLabel, screen.headerBar.titleTextView.text.toString())
    }

    @Test
    fun aFileTappedInAFolderIsDownloadedFromTheServer() {
        // A device with its storage mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val (_, tab) = allTab()
        until { "Company Policies" in texts(tab.view) }
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Company Policies")
        until { "Leave policy.txt" in texts(tab.view) }
        tapRow(tab.requireView(), R.id.feeds_list_item_id, "Leave policy.txt")
        // Read once, right after the tap. The same MFile object is polled, so the download must
        // update this object for the wait to end.
        val file = DocsCache.masterDocsList["8011"] as MFile
        // The file may land in either the view path or the downloaded path, and the first one that
        // exists is used.
        fun saved() = listOfNotNull(file.localStorageViewPath, file.localStorageDownloadedPath).map { java.io.File(it) }.firstOrNull { it.isFile }
        // The message shows the download status as read before the wait.
        assertTrue("status ${file.fileDownloadStatus}", until { saved() != null })
        assertEquals("Staff take up to 25 days of leave a year.", saved()!!.readText())
    }

    /** The note's screen's request [flag] (543 duplicate, 544 delete) for [id], as it sends it, answered. */
    private fun noteRequest(id: String, flag: Int) {
        // Same latch pattern as configure: an empty first argument, the note id and the flag are
        // sent, and the answer is awaited up to 20 seconds.
        val answered = java.util.concurrent.CountDownLatch(1)
        com.ms.engage.utils.RequestUtility.sendNoteCURD("", { answered.countDown(); it.mResponse }, id, flag)
        answered.await(20, java.util.concurrent.TimeUnit.SECONDS)
    }

    @Test
    fun aNoteDuplicatedOrDeletedOnItsScreenShowsSoInTheList() {
        val (list, tab) = notesListWithTapped("Supplier calls")
        // The request started by tapping the note, answered below without building the details
        // screen.
        val opened = shadowOf(list.get()).nextStartedActivityForResult
        // Its screen answers a duplicate as it answers a delete (NotesDetailsView, requests 543 and 544): "delete".
        noteRequest("8302", 543)
        // The result carries delete=true, and the list is then expected to show two rows starting
        // with the title.
        shadowOf(list.get()).receiveResult(opened.intent, Activity.RESULT_OK, Intent().putExtra("delete", true))
        assertTrue(texts(tab()).toString(), until { texts(tab()).count { it.startsWith("Supplier calls") } == 2 })
        // The copy is the cached note whose title starts the same way but whose id differs from
        // 8302. first throws if no such note is cached.
        noteRequest(Cache.allNotes.first { it.title.startsWith("Supplier calls") && it.id != "8302" }.id, 544)
        // A row is tapped again only so the list has a started request to receive a result for.
        views(tab()!!).first { it is TextView && it.text.startsWith("Supplier calls") }.performClick()
        shadowOf(list.get()).receiveResult(shadowOf(list.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("delete", true))
        // One row remains once the copy is deleted on the server.
        assertTrue(texts(tab()).toString(), until { texts(tab()).count { it.startsWith("Supplier calls") } == 1 })
    }

    @Test
    fun aNoteRenamedFromItsOptionsTakesItsNewTitleAndAnEmptyTitleIsRefused() {
        server.signInApp(app, "bob", "bob-pass")
        configure()
        // Opens the details screen directly by note id, without the list.
        val details = Robolectric.buildActivity(NotesDetailsViewKt::class.java, Intent(app, NotesDetailsViewKt::class.java).putExtra("noteId", "8302")).setup().get()
        val more = { views(details.window.decorView).firstOrNull { it.id == R.id.image_action_btn && it.tag == R.drawable.more_action } }
        assertTrue(until { details.noteModel != null && more() != null })
        more()!!.performClick()
        val options = details.popupWindow!!.contentView.findViewById<android.widget.ListView>(R.id.more_option_list)
        val rename = (0 until options.adapter.count).first { options.adapter.getItem(it) == R.string.str_rename }
        options.performItemClick(options.adapter.getView(rename, null, options), rename, rename.toLong())
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // A blank title is entered, and the dialog must still be showing after add.
        dialog.findViewById<EditText>(R.id.editText).setText(" ")
        dialog.findViewById<View>(R.id.add).performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.editText).setText("Supplier calls weekly")
        dialog.findViewById<View>(R.id.add).performClick()
        // The second, non-blank title must reach the shared notes cache for note 8302.
        assertTrue(until { Cache.masterNotes["8302"]?.title == "Supplier calls weekly" })
    }

    @Test
    fun aNoteCreatedFromTheComposeButtonIsListed() {
        val screen = open(NotesListViewKt::class.java)
        val tab = { screen.supportFragmentManager.fragments.filterIsInstance<com.ms.engage.ui.AllNotesFragment>().single().view }
        until { texts(tab()).any { it.startsWith("Shift handover") } }
        // The notes' own action heads the button's list (then More).
        composeAction(screen, screen.binding.composeLayout.composeBtn, screen.getString(R.string.create_a_note))
        // The create-note dialog uses the same editText and add ids as the rename dialog.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText("Inventory count")
        dialog.findViewById<View>(R.id.add).performClick()
        assertTrue(texts(tab()).toString(), until { texts(tab()).any { it.startsWith("Inventory count") } })
    }
}
