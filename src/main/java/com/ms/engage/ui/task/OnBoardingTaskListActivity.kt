/*
 * Shows onboarding tasks: when the activity starts, it reads its extras once and then composes one
 * of two screens. In the manager flow it shows LoadOnBoardingModule for the widget and stage.
 * Otherwise it shows MyStaffTaskListUI for the chosen stage and status. The system back action and
 * the toolbar's home arrow both go through the same callback, so every exit sets
 * isActivityPerformed before finishing. InviteDialogCallback hosts the journey progress screen as
 * the only destination of its NavHost.
 */
package com.ms.engage.ui.task

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.ms.engage.databinding.CreateAttendanceActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.task.viewmodel.OnBoardingJourneyViewModel
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar

/**
 * Onboarding tasks, opened from links: with isManagerFlow the user's own onboarding journey of a
 * widget (its stages and their tasks), otherwise the onboarding tasks of the user's staff for a
 * stage and status.
 */
class OnBoardingTaskListActivity : EngageBaseActivity() {
    /**
     * Null until onMAMCreate inflates the layout; the binding getter throws if it is read before
     * then or after the field is cleared.
     */
    private var _binding: CreateAttendanceActivityBinding? = null
    val binding: CreateAttendanceActivityBinding
        get() = _binding!!
    private lateinit var maToolBar: MAToolBar
    private lateinit var viewModel: OnBoardingJourneyViewModel

    var widgetId: String = ""
    var stageId: String = ""
    private var isManagerFlow = true

    /** The journey's widget, handed to the task details opened from here. */
    val onBoardingWidgetId: String
        get() = widgetId

    /**
     * Enabled from the start (true), so this callback handles every back press for as long as the
     * activity is alive.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        _binding = CreateAttendanceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        maToolBar = MAToolBar(this as AppCompatActivity, binding.toolBar)
        viewModel = ViewModelProvider(this)[OnBoardingJourneyViewModel::class.java]
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val extras = intent?.extras
        // With no extras the screen falls back to the manager flow with empty widget and stage
        // ids, and stage and status default to "all".
        isManagerFlow = extras?.getBoolean("isManagerFlow", true) ?: true
        widgetId = extras?.getString("widgetId", "") ?: ""
        stageId = extras?.getString("stageId", "") ?: ""
        val stage = extras?.getString("stage", "all") ?: "all"
        val status = extras?.getString("status", "all") ?: "all"

        binding.composeView.setContent {
            if (isManagerFlow) {
                LoadOnBoardingModule(maToolBar, "", false, widgetId, stageId, viewModel, true)
            } else {
                // Each string fills both fields of its OnBoardingItemStage; for example, stage
                // "all" becomes OnBoardingItemStage("all", "all").
                MyStaffTaskListUI(maToolBar, OnBoardingItemStage(stage, stage), OnBoardingItemStage(status, status))
            }
        }
    }

    /** Opens a task of the journey in the task details screen. */
    fun openTaskDetails(task: StageTask) {
        // Only the task's id is passed on, together with a new empty Intent.
        LinkifyWithMangoApps(this, Intent()).openTaskDetails(task.id)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow reuses the back callback, so both paths end the screen the same
        // way.
        if (item.itemId == android.R.id.home) {
            onBackPressedCallback.handleOnBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

/** The onboarding journey's screens: the journey progress of the widget, from the given stage. */
@Composable
fun InviteDialogCallback(
    navController: NavHostController,
    projID: String,
    taskListTypes: Boolean,
    vModel: OnBoardingJourneyViewModel,
    isApp: Boolean,
    headerBar: MAToolBar,
    widgetId: String,
    stageId: String
) {
    // With one destination, the start route is also the only screen; widgetId and stageId go
    // straight to OnboardJourneyProgress.
    NavHost(navController = navController, startDestination = ONBOARDING_JOURNEY_ROUTE) {
        composable(ONBOARDING_JOURNEY_ROUTE) {
            OnboardJourneyProgress(headerBar, widgetId, stageId, vModel)
        }
    }
}

private const val ONBOARDING_JOURNEY_ROUTE = "OnBoardingJourney"
