package com.ms.engage.ui.uac

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.ms.engage.R
import com.ms.engage.databinding.UnifiedActionCenterActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.uac.composeui.ApprovalsComposeUI
import com.ms.engage.ui.uac.composeui.CoursesComposeUI
import com.ms.engage.ui.uac.composeui.EventsComposeUI
import com.ms.engage.ui.uac.composeui.PollsComposeUI
import com.ms.engage.ui.uac.composeui.PostsComposeUI
import com.ms.engage.ui.uac.composeui.QuizzesComposeUI
import com.ms.engage.ui.uac.composeui.SurveysComposeUI
import com.ms.engage.ui.uac.composeui.TaskComposeUI
import com.ms.engage.ui.uac.composeui.TodosComposeUI
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.MAToolBar

/**
 * One module of the action center ("actionType": approvals, courses, events, polls, posts,
 * quizzes, surveys, tasks or to-dos) as its own list screen. The list sets the header (title and
 * count) and the module's description, shown from the header's info button.
 */
class UnifiedActionCenterActivity : EngageBaseActivity() {

    private var _binding: UnifiedActionCenterActivityBinding? = null
    val binding: UnifiedActionCenterActivityBinding
        get() = _binding!!
    lateinit var headerBar: MAToolBar
    var actionType: String = ""
    var widgetId: String = ""
    private var actionName: String = ""
    private var actionInfo: String = ""
    /** The dialog opened from a row (a task's attachment sheet), closed once its media is in. */
    private var fragment: DialogFragment? = null

    /** Gallery and camera picks of a task's attachment sheet come back here. */
    var selectMedia: ActivityResultLauncher<Intent>? = null

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        actionType = intent?.getStringExtra("actionType") ?: UACRepoProvider.uacActionType
        widgetId = intent?.getStringExtra("widgetId") ?: UACRepoProvider.uacWidgetId
        _binding = UnifiedActionCenterActivityBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)
        headerBar = MAToolBar(this, binding.toolBar)
        headerBar.removeAllActionViews()
        headerBar.setActivityName("", this, true, true)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        selectMedia = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // The attachment was added to the task: its sheet is done and the list is read again.
            if (result.resultCode == RESULT_OK) {
                fragment?.dismissAllowingStateLoss()
                fragment = null
                UACRepoProvider.getModuleList(true, false, actionType)
            }
        }

        val close: () -> Unit = { backPressedCallback.handleOnBackPressed() }
        binding.composeView.setContent {
            when (actionType) {
                "courses" -> CoursesComposeUI(actionType, close)
                "events" -> EventsComposeUI(actionType, close)
                "polls" -> PollsComposeUI(actionType, close)
                "posts" -> PostsComposeUI(actionType, close)
                "quizzes" -> QuizzesComposeUI(actionType, close)
                "surveys" -> SurveysComposeUI(actionType, close)
                "tasks" -> TaskComposeUI(actionType, close)
                "todos" -> TodosComposeUI(actionType, close)
                else -> ApprovalsComposeUI(actionType, close)
            }
        }
    }

    fun setHeaderTitle(title: String) {
        headerBar.setActivityName(title, this, true, true)
    }

    fun setActionName(name: String) {
        actionName = name
    }

    fun setActionInfo(info: String) {
        actionInfo = info
    }

    /** The info button of the header, showing what the module is for (when it says so). */
    fun addMoreOptionInHeader() {
        if (actionInfo.isEmpty()) return
        headerBar.setTextAwesomeButtonAction(INFO_TAG, R.string.far_fa_info) {
            UiUtility.showAlertDialog(this, actionInfo, actionName)
        }
    }

    /** The sheet that launched selectMedia. */
    fun setFragment(fragment: DialogFragment) {
        this.fragment = fragment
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
        const val TAG = "UnifiedActionCenterActivity"
        private const val INFO_TAG = 1
    }
}
