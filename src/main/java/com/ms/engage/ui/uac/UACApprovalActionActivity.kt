/*
 * Shows one approvals item in a Compose view and finishes once an action on it is done, so the
 * shared UACRepoProvider list can drop the row. The row's id goes into UACRepoProvider.uacModelID
 * before anything else, because removeItemFromList matches on that id when this screen finishes.
 * Edits and removals happen in a second screen started through editLauncher, and its OK result
 * marks the provider dirty. An approval is detected in finish from the shared view model state.
 * Attachment downloads show and hide a progress dialog keyed by PROGRESS_TAG, and every listener
 * callback switches to the UI thread first.
 */
package com.ms.engage.ui.uac

import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.Cache.MFile
import com.ms.engage.widget.MAToast
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.ms.engage.R
import com.ms.engage.databinding.UacApprovalActionActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.uac.composeui.UpdateQuestionCommentLearnPost
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetailsState
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.widget.MAToolBar

/**
 * One item of the approvals module ("model", the row as JSON): its details with approve and
 * edit/remove. Once it is dealt with, the approvals list drops it.
 */
class UACApprovalActionActivity : EngageBaseActivity(), IFileDownloadListener {

    /**
     * Set in onMAMCreate, so reading binding before then throws.
     */
    private var _binding: UacApprovalActionActivityBinding? = null
    val binding: UacApprovalActionActivityBinding
        get() = _binding!!
    lateinit var headerBar: MAToolBar
    lateinit var model: UACModuleModel
    private lateinit var editLauncher: ActivityResultLauncher<Intent>

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // A missing extra is parsed as "{}", and a null parse result falls back to an empty
        // UACModuleModel, so model is never null, though its id may be empty.
        model = Gson().fromJson(intent?.getStringExtra("model") ?: "{}", UACModuleModel::class.java) ?: UACModuleModel()
        // Recorded before anything else, because finish removes the row whose id matches
        // uacModelID.
        UACRepoProvider.uacModelID = model.id
        _binding = UacApprovalActionActivityBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)
        headerBar = MAToolBar(this, binding.toolBar)
        headerBar.removeAllActionViews()
        headerBar.setActivityName(model.title, this, true, true)
        // Back goes through backPressedCallback, which sets isActivityPerformed before finishing;
        // the toolbar's home button calls the same callback.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // The edit/remove screen returns OK once it changed or removed the item.
        editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                UACRepoProvider.uacActionIsDirty = true
                // RESULT_OK also tells the screen that opened this one that the item changed.
                setResult(RESULT_OK)
                isActivityPerformed = true
                finish()
            }
        }
        binding.composeView.setContent {
            // The Compose content gets the toolbar, so it can retitle the screen, and the
            // launcher, so it can open the edit/remove screen.
            UpdateQuestionCommentLearnPost(model, headerBar, editLauncher)
        }
    }

    fun setHeaderTitle(title: String) {
        headerBar.setActivityName(title, this, true, true)
    }

    fun showProgress() {
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, PROGRESS_TAG)
    }

    fun dismissProgress() {
        ProgressDialogHandler.dismiss(this, PROGRESS_TAG)
    }

    /** Opens the post the item belongs to. */
    fun navigateToFeedDetails() {
        val feedId = ViewModelProvider(this)[UacApprovalsViewModel::class.java].feedDetails.feedId
        // An empty feedId means there is no post to open, so nothing starts.
        if (feedId.isEmpty()) return
        val intent = Intent(this, FeedDetailsView::class.java)
        intent.putExtra("feedId", feedId)
        isActivityPerformed = true
        startActivity(intent)
    }

    // An attachment of the item is downloaded to be opened: the progress shows meanwhile.
    override fun onDownloadStarted(ref: Any?, view: Any?) {
        runOnUiThread { showProgress() }
    }

    override fun onFileHandled(ref: Any?, downloadStatus: String?) {
        (ref as? MFile)?.fileDownloadStatus = downloadStatus?.toIntOrNull() ?: -1
        runOnUiThread { dismissProgress() }
    }

    override fun OnDownloadSuccess() {
        runOnUiThread { dismissProgress() }
    }

    override fun OnDownloadFailure(errorMsg: String?) {
        runOnUiThread {
            dismissProgress()
            // A null or empty message closes the progress dialog without a toast.
            if (!errorMsg.isNullOrEmpty()) MAToast.makeText(this, errorMsg, 0)
        }
    }

    override fun OnDownloadCancel() {
        runOnUiThread { dismissProgress() }
    }

    override fun onFileOpened() {
        isActivityPerformed = true
    }

    override fun finish() {
        // An approved, edited or removed item leaves the approvals list.
        val state = UacApprovalsViewModel._approvalFeedDetailsState.value
        // Success counts only while the state is ShowData; any other state leaves the dirty flag
        // as it was.
        if (state is UACApprovalFeedDetailsState.ShowData && state.success) {
            UACRepoProvider.uacActionIsDirty = true
        }
        if (UACRepoProvider.uacActionIsDirty) {
            // An empty uacActionType falls back to "approvals". removeItemFromList also resets the
            // dirty flag and uacModelID.
            UACRepoProvider.removeItemFromList(UACRepoProvider.uacActionType.ifEmpty { "approvals" })
        }
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                backPressedCallback.handleOnBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val TAG = "UACApprovalActionActivity"
        /**
         * show and dismiss use the same tag, so dismiss closes only this screen's dialog.
         */
        private const val PROGRESS_TAG = "uac_approval"
    }
}
