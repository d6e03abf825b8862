/*
 * Runs the setup wizard inside one activity. onMAMCreate builds a toolbar over a container and
 * asks for the steps. cacheModified turns the replies to requests 723 and 438 into handler
 * messages, and handleUI shows the first step or moves on. showStep picks a fragment from the
 * step's system name, content type and profile section. On Next, onNext saves a profile step and
 * waits for the reply, while other steps advance at once. currentFragment indexes
 * gettingStartedItems and is the state shared by showStep, nextStep and back handling.
 */
package com.ms.engage.ui

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.ProfileData
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.SetupWizardStep
import com.ms.engage.model.SkillModel
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.io.File
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The first sign-in's setup wizard: the domain's getting-started steps (request 723,
 * v2/domain/getting_started.json?setup_wizard=true) one after the other: terms and privacy texts
 * to accept, profile sections to fill (with the profile photo on the overview), and pages to
 * read. Next saves the step shown; after the last step the app goes on to its landing screen.
 */
class GettingStartedActivity : EngageBaseActivity(), View.OnClickListener {

    /**
     * Set in onMAMCreate before any step shows, so the !! uses elsewhere hold.
     */
    @JvmField
    var toolBar: MAToolBar? = null

    /** The profile section the step shown edits. */
    @JvmField
    var profileData: ProfileData? = null

    /**
     * Replaced as a whole by handleUI when request 723 succeeds, already sorted by sequence.
     */
    var gettingStartedItems: ArrayList<SetupWizardStep> = ArrayList()

    /** Index of the step shown. */
    var currentFragment: Int = 0

    /**
     * Handed under "selectedSkills" to both the profile step and the skills picker.
     */
    val selectedSkills: ArrayList<SkillModel> = ArrayList()
    var resultDataEducation: String? = null
    var resultDataExperience: String? = null
    var resultDatAddress: String? = null

    // Profile photo: picked or taken, cropped (GettingStartedResultCallback), then uploaded.
    var tempFilePath: String? = ""
    /**
     * This name and tempFilePath become imagePath and imageName in handleUI's -185 branch, just
     * before the upload message.
     */
    var tempFileName: String? = ""
    var cameraImageFile: File? = null
    lateinit var imageCropLauncher: ActivityResultLauncher<Intent>
    lateinit var galleryLauncher: ActivityResultLauncher<Intent>

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Both callbacks are made once here: kind 0 for the crop and kind 2 for the gallery. Each
        // launcher's lambda forwards its ActivityResult to one of them.
        val cropResult = GettingStartedResultCallback(this, 0)
        // registerForActivityResult must run before the activity is started, so the launchers are
        // registered here, not when the photo is tapped.
        imageCropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { cropResult.onActivityResult(it) }
        val galleryResult = GettingStartedResultCallback(this, 2)
        galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { galleryResult.onActivityResult(it) }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        // R.id.container is where showStep and showSkillsFragment place their fragments.
        toolbar.id = R.id.headerBar
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = FrameLayout(this)
        container.id = R.id.container
        // A height of 0 with weight 1 gives the container all the space below the toolbar.
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        toolBar = MAToolBar(this, toolbar)
        // Until the steps arrive, the title is a please-wait text with no back arrow.
        toolBar!!.setActivityName(getString(R.string.please_wait_txt), this, false)

        // Progress tag "1" is dismissed when request 723's reply reaches handleUI.
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "1")
        RequestUtility.fetchGettingStartedItems(this, true)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        // The base class handles the reply first; only the two wizard requests are then marked
        // handled.
        val response = super.cacheModified(transaction)
        when (transaction.requestType) {
            723 -> {
                response.isHandled = true
                // obj carries the error string on failure and the parsed steps otherwise. arg2 is
                // 4 for an error and 3 for success, and handleUI tests for 4.
                val steps: Any? = if (response.isError) response.errorString else readSteps(transaction.mResponse.response)
                mHandler.sendMessage(mHandler.obtainMessage(1, 723, if (response.isError) 4 else 3, steps))
            }
            438 -> {
                response.isHandled = true
                // Only the error string travels; a success needs no data.
                mHandler.sendMessage(mHandler.obtainMessage(1, 438, if (response.isError) 4 else 3, response.errorString))
            }
        }
        return response
    }

    @Suppress("UNCHECKED_CAST")
    private fun readSteps(reply: HashMap<String, Any?>): ArrayList<SetupWizardStep> {
        // The list may sit under "ms_response", "data" or at the top level; the first non-null
        // value wins.
        var body: Any? = reply["ms_response"] ?: reply["data"] ?: reply
        if (body is HashMap<*, *>) {
            // For example, {"data": {"steps": [...]}} gives the data map, then its "steps" list.
            // If none of these keys is present, body becomes null and no steps are read.
            body = body["steps"] ?: body["getting_started"] ?: body["setup_wizard"] ?: body["data"]
        }
        val steps = ArrayList<SetupWizardStep>()
        (body as? List<*>)?.forEach { item ->
            val map = item as? HashMap<String, Any?> ?: return@forEach
            // A missing or null key reads as an empty string.
            fun text(key: String) = map[key]?.toString() ?: ""
            // Accepts a boolean true, or "true" or "Y" in any case: "y" is true, and "1" is false.
            fun flag(key: String) = map[key] == true || text(key).equals("true", true) || text(key).equals("Y", true)
            steps.add(SetupWizardStep(
                id = text("id"), systemName = text("system_name"), title = text("title"),
                short = text("short"), description = text("description"), content = text("content"),
                icon = text("icon"), profileSection = text("profile_section"), isSystem = text("is_system"),
                contentType = text("content_type"), sequence = text("sequence"),
                acceptanceNeeded = text("acceptance_needed"), acceptanceText = text("acceptance_text"),
                isComplete = flag("is_complete"), isMandatory = flag("is_mandatory")))
        }
        // Steps sort by numeric sequence, and a blank or non-numeric one goes last. The sort is
        // stable, so ties keep the server's order. For example, sequences "2", "", "1" come out as
        // 1, 2, then the blank.
        steps.sortBy { it.sequence.toIntOrNull() ?: Int.MAX_VALUE }
        return steps
    }

    override fun handleUI(msg: Message) {
        if (msg.what == 1 && msg.arg1 == 723) {
            // The dialog closes before either outcome is handled.
            ProgressDialogHandler.dismiss(this, "1")
            if (msg.arg2 == 4) {
                // A blank error closes the screen without a toast.
                if (!TextUtils.isEmpty(msg.obj as String?)) MAToast.makeText(this, msg.obj as String, 0)
                isActivityPerformed = true
                finish()
                return
            }
            @Suppress("UNCHECKED_CAST")
            gettingStartedItems = msg.obj as ArrayList<SetupWizardStep>
            // A fresh list always starts from its first step.
            currentFragment = 0
            // An empty step list ends the wizard at once.
            if (gettingStartedItems.isEmpty()) finishWizard() else showStep()
            return
        }
        if (msg.what == 1 && msg.arg1 == 438) {
            // Tag "3" matches the dialog onNext shows while a profile section saves.
            ProgressDialogHandler.dismiss(this, "3")
            if (msg.arg2 == 4) {
                // On failure the step stays shown, so Next can be pressed again.
                if (!TextUtils.isEmpty(msg.obj as String?)) MAToast.makeText(this, msg.obj as String, 0)
            } else {
                nextStep()
            }
            return
        }
        if (msg.what == 2 && msg.arg1 == -185) {
            // The cropped photo is uploaded as the profile photo (EngageBaseActivity, -169).
            imagePath = tempFilePath
            imageName = tempFileName
            mHandler.sendMessage(mHandler.obtainMessage(2, -169, -169))
            return
        }
        super.handleUI(msg)
    }

    /** Shows gettingStartedItems[currentFragment]: its text, its terms, or its profile section. */
    private fun showStep() {
        // Callers keep currentFragment within 0 to size - 1.
        val step = gettingStartedItems[currentFragment]
        // The back arrow shows from the second step on.
        toolBar!!.setActivityName(step.title, this, currentFragment > 0)
        toolBar!!.removeAllActionViews()
        val last = currentFragment == gettingStartedItems.size - 1
        // On the last step only the label changes to Done; the action stays str_next, which
        // onClick routes to onNext.
        toolBar!!.setTextButtonAction(R.string.str_next, getString(if (last) R.string.str_done else R.string.str_next), this)

        val arguments = Bundle()
        arguments.putBoolean("gettingStartedFlow", true)
        val fragment: Fragment
        val tag: String
        // Both fields are matched together, lowercased. Privacy is tested before terms, so
        // "privacy_terms" opens the privacy text. Otherwise, "tos" or "term" opens the terms, a
        // profile section opens the profile form, and anything else opens the web page.
        val kind = (step.systemName + " " + step.contentType).lowercase()
        when {
            kind.contains("privacy") -> {
                fragment = TermAndServiceDialog()
                arguments.putBoolean("fromPrivacyPolicy", true)
                // With showsDialog off, the dialog fragment sits in the container as an ordinary
                // view.
                fragment.showsDialog = false
                tag = "TOSFragment"
            }
            kind.contains("term") || kind.contains("tos") -> {
                fragment = TermAndServiceDialog()
                fragment.showsDialog = false
                tag = "TOSFragment"
            }
            step.profileSection.isNotEmpty() -> {
                fragment = EditProfileFragment()
                arguments.putString("key", step.profileSection)
                arguments.putParcelableArrayList("selectedSkills", selectedSkills)
                tag = EditProfileFragment.TAG
            }
            else -> {
                fragment = GettingStartedWebViewFragment()
                tag = "GettingStartedWebViewFragment"
            }
        }
        fragment.arguments = arguments
        // commitNow puts the fragment in place at once, where onNext finds it by container id.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commitNow()
    }

    /** Next: a profile step is saved first (the reply moves on), any other step moves on. */
    private fun onNext() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        val section = profileData
        // A profile fragment with no profileData set advances without saving.
        if (fragment is EditProfileFragment && section != null) {
            // A null result stops Next with nothing sent.
            val data = fragment.getData() ?: return
            if (!Utility.isNetworkAvailable(this)) {
                MAToast.makeText(this, getString(R.string.no_network_connection), 0)
                return
            }
            // The form's values are joined with commas, so ["a", "b"] is sent as "a,b".
            RequestUtility.sendUpdateProfile(this, TextUtils.join(",", data), section.key, false, fragment.mainData, section.key, this)
            // Request 438's reply dismisses this dialog and, on success, calls nextStep.
            ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "3")
            return
        }
        nextStep()
    }

    private fun nextStep() {
        // For example, with 3 steps, indexes 0 and 1 advance and index 2 finishes.
        if (currentFragment < gettingStartedItems.size - 1) {
            currentFragment++
            showStep()
        } else {
            finishWizard()
        }
    }

    /** The wizard is done: the first sign-in is over and the landing screen opens (opened from the settings: back to them). */
    private fun finishWizard() {
        // When the wizard was opened with isFromSetupWizardFlow, it just closes, and the first
        // sign-in flags are left as they are.
        if (intent.getBooleanExtra("isFromSetupWizardFlow", false)) {
            isActivityPerformed = true
            finish()
            return
        }
        Engage.isFirstTimeLogin = false
        // commit writes synchronously, so the flag is stored before the task is cleared.
        com.ms.engage.utils.PulsePreferencesUtility.get(this).edit().putBoolean("first_login", false).commit()
        Engage.isAlreadyLoggedin = true
        // Falls back to the Engage class when the package has no launch intent.
        val launch = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(this, Engage::class.java)
        // The landing screen starts a new task, and every activity of the old one, this one
        // included, is cleared.
        launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        setResult(RESULT_OK)
        isActivityPerformed = true
        startActivity(launch)
        finish()
    }

    /** The profile photo was tapped: a picture is picked from the gallery to crop and upload. */
    fun openPhotoPicker() {
        isActivityPerformed = true
        galleryLauncher.launch(Intent(this, CustomGalleryActivity::class.java))
    }

    fun getImageCropActivity(): Intent = Intent(this, ImageCropActivity::class.java)

    /** Opens the skills picker over the profile step. */
    fun showSkillsFragment(title: String) {
        val arguments = Bundle()
        arguments.putString("title", title)
        arguments.putParcelableArrayList("selectedSkills", selectedSkills)
        val fragment = SelectSkillsFragment()
        fragment.arguments = arguments
        // The picker is added rather than replacing the step, and goes on the back stack. The
        // profile form stays underneath, and Back pops the picker first.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment, "SelectSkillsFragment").addToBackStack(null).commit()
    }

    override fun onClick(v: View) {
        // Both the Next tag and the save tag go through onNext.
        if (v.tag == R.string.str_next || v.tag == R.string.save_txt) {
            onNext()
        } else if (v.id == R.id.profileLayout) {
            openPhotoPicker()
        } else {
            super.onClick(v)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first pops the skills picker, then returns to the previous step, and only
            // leaves the wizard when it was opened with isFromSetupWizardFlow.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else if (currentFragment > 0) {
                currentFragment--
                showStep()
            } else if (intent.getBooleanExtra("isFromSetupWizardFlow", false)) {
                isActivityPerformed = true
                finish()
            }
            // The first sign-in's wizard can't be left by back: it needs it done (from the settings it can).
            return true
        }
        // Other keys get the base handling.
        return super.onKeyDown(keyCode, event)
    }
}
