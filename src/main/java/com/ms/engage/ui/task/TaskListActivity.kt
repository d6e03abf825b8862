/*
 * Shows the task list as Compose content (TaskListContent) driven by a TaskListViewModel, inside
 * one of three layouts chosen at creation time. onMAMCreate copies launch extras into filter
 * fields. On a version 18.0 server, when the screen is opened from a link and not from a project,
 * it also saves those fields as JSON under "Module_Task_Filter". Reloads come from two paths:
 * UIStale(744) goes through handleUI, which reads that saved JSON back into the view model, and
 * updateFilter runs when the filter screen returns. The compose button's touch handler opens a
 * dialog built from getAppsRelatedShareActions. Back, home and the action button all end in the
 * same callback, which marks the parent ProjectDetailsView or sets isActivityPerformed before
 * finishing.
 */
package com.ms.engage.ui.task

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.databinding.RewardActivityBinding
import com.ms.engage.databinding.TaskActivityLayoutBinding
import com.ms.engage.ui.ProjectBaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.task.viewmodel.TaskListViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getDp
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToolBar
import com.ms.engage.model.startViewAnimation
import com.ms.engage.model.startViewAnimationAndGetId
import java.lang.ref.SoftReference
import java.util.Objects
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import org.json.JSONObject

@Suppress("DEPRECATION")
class TaskListActivity : ProjectBaseActivity(), OnComposeActionTouch {
    /**
     * Built in onMAMCreate over binding.toolBar; back key and home both cancel its search view
     * first, if it is visible, instead of leaving.
     */
    lateinit var maToolBar: MAToolBar
    /** Optional team context when launched from a specific team. */
    var selectedProject: Project? = null
    /**
     * Defaults to "00" unless the "project_id" extra is present; every getTaskList call here
     * passes it as the project id.
     */
    var projID : String = "00"
    /**
     * When true and a parent activity exists, the parent is treated as ProjectDetailsView: its
     * header is hidden, its launcher is used, and back marks it. When true, saved filters are also
     * neither written nor read.
     */
    var fromProject = false
    private var composeOptions : ArrayList<String>? = null
    var orderBy = 0
    var sortOrder = 0
    /**
     * These launch-extra fields only feed the JSON saved in onMAMCreate; the list itself is driven
     * by view model state.
     */
    var selectedFilter = Constants.STR_PENDING_TASK
    var subFilter  : String = ""
    /**
     * An empty "dueDateFilter" extra is reset to "ALL_TIME". The value is upper-cased when saved,
     * so "all_time" is stored as "ALL_TIME".
     */
    var dueDateFilter : String = "ALL_TIME"
    var endDate        : String = ""
    var startDate      : String = ""
    /**
     * Filled from the "conversationId" extra and used to look up the team in MATeamsCache.
     */
    var projectID      = ""
    /**
     * Read from "FROM_LINK"; a missing key gives false, so filters are only saved for link
     * launches.
     */
    var fromLink = false
    /**
     * Assigned first thing in onMAMCreate. Later code dereferences instance.get()!!, so no member
     * using it may run before that.
     */
    lateinit var instance : SoftReference<TaskListActivity>
    /**
     * Null until onMAMCreate inflates a layout; reading binding earlier throws.
     */
    private var _binding          : RewardActivityBinding? = null
    val binding : RewardActivityBinding
        get() = _binding!!
    lateinit var taskListViewModel: TaskListViewModel
    /** Selected team in the form "id::name". */
    var selectedSpecificProject : String = ""

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts. It is the launcher given to the Compose content unless the activity is
     * embedded in a ProjectDetailsView.
     */
    @JvmField
    val startForFilterResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            updateFilter(result)
        }


    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Embedded in a project view, the parent records the action; standalone, the flag is
            // set on this activity.
            if (parent != null && fromProject) {
                (parent as ProjectDetailsView).markActivityAsPerformed()
            } else {
                isActivityPerformed = true
            }
            finish()
        }
    }

    /**
     * The callback only intercepts back after this registration; onKeyDown and the home item reach
     * it through onBackPressedDispatcher.
     */
    override fun handleBackGesture() {
        onBackPressedDispatcher.addCallback(this@TaskListActivity, onBackPressedCallback)
    }

    override fun handleUI(msg: Message?) {
        // Only what 2 with arg1 744 triggers a reload. What 2 with any other arg1 does nothing and
        // is not passed to super.
        if (msg != null && msg.what == 2) {
            when (msg.arg1) {
                744 -> {
                    // In the non-18.0 path the full view model value goes to getTaskList as is. In
                    // the 18.0 path it is cut to the id part: "42::Sales" becomes "42".
                    var selectedTeam = taskListViewModel.selectedSpecificSelectedTeam.value

                    if (Utility.isServerVersion18_0(instance.get()) && !fromProject ) {
                        val filterDetail = SettingPreferencesUtility
                            .get(instance.get()!!)
                            .getString("Module_Task_Filter", "")
                        // org.json getString/getInt throw when a key is missing, so the saved JSON
                        // must hold every key except sortOrder. A missing sortOrder leaves the
                        // current view model value.
                        if (!filterDetail.isNullOrEmpty()) {
                            val jsonObject = JSONObject(filterDetail)
                            taskListViewModel.filterState.value = jsonObject.getString("filterState")
                            taskListViewModel.sortingState.intValue = jsonObject.getInt("sortingState")
                            taskListViewModel.timePeriodState.value = jsonObject.getString("timePeriod")
                            taskListViewModel.selectedFromDate.value = jsonObject.getString("selectedFromDate")
                            taskListViewModel.selectedToDate.value = jsonObject.getString("selectedToDate")
                            taskListViewModel.teamState.intValue = jsonObject.getInt("teamState")
                            taskListViewModel.selectedSpecificSelectedTeam.value = jsonObject.getString("selectedSpecificSelectedTeam")
                            if (jsonObject.has("sortOrder")) taskListViewModel.sortOrder.intValue = jsonObject.getInt("sortOrder")
                        }
                        if (taskListViewModel.selectedSpecificSelectedTeam.value.isNotEmpty() && taskListViewModel.selectedSpecificSelectedTeam.value.contains("::"))
                            selectedTeam = taskListViewModel.selectedSpecificSelectedTeam.value.split("::")[0]
                    }

                    // needDelay is true on this path. The date arguments are derived from the
                    // stored dates and time period through the view model's sdf.
                    taskListViewModel.getTaskList(
                        instance.get()!!,
                        projID,
                        taskListViewModel.filterState.value,
                        taskListViewModel.sortingState.intValue,
                        taskListViewModel.timePeriodState.value,
                        getFormattedFromDate(taskListViewModel.selectedFromDate, taskListViewModel.timePeriodState, taskListViewModel.sdf),
                        getFormattedToDate(taskListViewModel.selectedToDate, taskListViewModel.timePeriodState, taskListViewModel.sdf),
                        taskListViewModel.teamState.intValue,
                        selectedTeam,
                        taskListViewModel.sortOrder.intValue,
                        needDelay = true
                    )
                }
            }
        } else {
            super.handleUI(msg)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = SoftReference(this)

        taskListViewModel = ViewModelProvider(this)[TaskListViewModel::class.java]

        val isV18 = Utility.isServerVersion18_0(instance.get())
        // With a project, the reward layout is the mainLayout inside the task layout under a
        // project drawer. A side-navigation launch gets the base menu drawer. Otherwise the layout
        // is the plain content view. Every path must assign _binding before the toolbar is built
        // below.
        if(project!=null){
            val fragmentBinding = TaskActivityLayoutBinding.inflate(layoutInflater)
            _binding = fragmentBinding.mainLayout
            setProjectMenuDrawer(fragmentBinding.root, true)
        }else if(intent.hasExtra("from_side_navigation")){
            _binding = RewardActivityBinding.inflate(layoutInflater)
             super.setMenuDrawer(binding.root)
        }else{
             _binding = RewardActivityBinding.inflate(layoutInflater)
             setContentView(binding.root)
        }

        maToolBar = MAToolBar(instance.get() as AppCompatActivity, binding.toolBar)

        val bottomLayoutBinding = binding.bottomNavigation

        show(bottomLayoutBinding)

        val bundle = intent.extras

        if(bundle != null) {
            // Runs before any extras are read into fields.
            openScreenFromPendingIntent(intent)
            if (bundle.getString("project_id") != null)
                projID = bundle.getString("project_id", "00")
            if (bundle.containsKey("fromProject")) {
                fromProject = bundle.getBoolean("fromProject")
            }
            if (bundle.containsKey("filter")) {
                selectedFilter = bundle.getString("filter")!!
            }
            if (bundle.containsKey("taskSubFilter")) {
                subFilter = bundle.getString("taskSubFilter")!!
            }
            if (bundle.containsKey("dueDateFilter")) {
                dueDateFilter = bundle.getString("dueDateFilter")!!
                if (dueDateFilter.isEmpty())
                    dueDateFilter = "ALL_TIME"
            }
            if (bundle.containsKey("endDate")) {
                endDate = bundle.getString("endDate")!!
            }
            if (bundle.containsKey("startDate")) {
                startDate = bundle.getString("startDate")!!
            }
            if (bundle.containsKey("projectOrderBy")) {
                orderBy = bundle.getInt("projectOrderBy")
            }
            // A cached team sets selectedSpecificProject to "id::name". Otherwise a "tempProject"
            // placeholder is stored and a request is sent, and selectedSpecificProject stays empty
            // until cacheModified fills it.
            if (bundle.containsKey("conversationId")) {
                projectID = bundle.getString("conversationId")!!
                selectedProject = MATeamsCache.getTeam(projectID)
                selectedProject?.let { proj ->
                    selectedSpecificProject = proj.id + "::" + proj.name
                } ?: run {
                    selectedProject = Project(projectID, "tempProject")
                    RequestUtility.sendTeamDetailsRequest(
                        instance.get() as ICacheModifiedListener,
                        selectedProject,
                        instance.get(),
                        false
                    )
                }
            }

            fromLink = bundle.getBoolean("FROM_LINK")

            // Because this runs right after the lookup above, an uncached team is saved with
            // teamState 0 and an empty team. Sorting state and sort order are always saved as 0
            // here.
            if(isV18 && !fromProject && fromLink) {
                val editor = SettingPreferencesUtility.get(instance.get()!!).edit()
                val jsonObject = JSONObject()
                jsonObject.put("filterState", selectedFilter)
                jsonObject.put("sortingState", 0)
                jsonObject.put("timePeriod", dueDateFilter.uppercase())
                jsonObject.put("selectedFromDate", startDate)
                jsonObject.put("selectedToDate", endDate)

                if (selectedSpecificProject.isNotEmpty()) {
                    jsonObject.put("teamState", 1)
                    jsonObject.put("selectedSpecificSelectedTeam", selectedSpecificProject)
                } else {
                    jsonObject.put("teamState", 0)
                    jsonObject.put("selectedSpecificSelectedTeam", "")
                }
                jsonObject.put("sortOrder", 0)
                editor.putString("Module_Task_Filter", jsonObject.toString())
                editor.apply()
            }
        }

        // Embedded in ProjectDetailsView, the parent's taskFilterLauncher handles the filter
        // result, so updateFilter here is not called for it.
        val resultLauncher = if(parent != null && fromProject) {
            (parent as ProjectDetailsView).headerBar.hide()
            (parent as ProjectDetailsView).taskFilterLauncher
        } else {
            startForFilterResult
        }

        binding.composeView.setContent(content = {
            TaskListContent(instance.get()!!,taskListViewModel,resultLauncher)
        })

        val composeBtn = binding.composeLayout.composeBtn
        show(composeBtn)
        Utility.setComposeBtnColor(instance.get(), composeBtn)
        // The activity itself is the touch listener, so presses go to onTouch below.
        composeBtn.setOnTouchListener(instance.get())

        // May hide the button shown just above when no compose options exist.
        updateUniversalComposeOptions()

        // Inside a project with bottom bars disabled for inner views, the bar is collapsed to zero
        // height rather than hidden.
        if(project!=null && !ConfigurationCache.isBottomBarEnabledForInnerViews){
            binding.bottomNavigation.layoutParams.height = getDp(0)
        }else{
            show(bottomLayoutBinding)
        }
    }

    override fun onClick(v: View?) {
         // The action button goes straight to the back callback, skipping the search-view check
         // used by home and the back key.
         if(v!!.id == R.id.action_btn){
            onBackPressedCallback.handleOnBackPressed()
        } else {
            super.onClick(v)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun UIStale(who: Int) {
        super.UIStale(who)
        if(who== 744){
            // handleMessage is called directly, so the reload runs right away on the calling
            // thread rather than being queued. The 3 in arg2 is not read by handleUI.
            val handlerMessage = mHandler.obtainMessage(2, who, 3)
            mHandler.handleMessage(handlerMessage)
        }
    }

    /** A task created from the compose choices (BaseActivity.onClick, request 744) leaves the list stale. */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        if (requestCode == 744 && resultCode == RESULT_OK) UIStale(744)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        Objects.toString(transaction.mResponse.response)
        val resp = super.cacheModified(transaction)
        val reqType = transaction.requestType
        if (!resp.isHandled) {
            if (resp.isError) {
                // An error for request type 121 posts what -1 with a message string; handleUI
                // passes it to super because what is not 2.
                if (reqType == 121) {
                    val message = mHandler.obtainMessage(-1, 0, 0, getString(R.string.team_info_not_available))
                    mHandler.sendMessage(message)
                }
            }else{
                if (reqType == 121) {
                    // On success for type 121, the placeholder is replaced from the cache and the
                    // "id::name" form is rebuilt. This is skipped when no project was selected.
                    selectedProject?.let { project ->
                        selectedProject = MATeamsCache.getProject(project.id)
                        selectedSpecificProject = selectedProject!!.id + "::" + selectedProject!!.name
                    }
                }
            }
        }
      return resp
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes an open search view first; only otherwise does it act as back.
        return  if (item.itemId == android.R.id.home) {
            if(maToolBar.isSearchViewVisible){
                maToolBar.cancelSearchView()
            }else {
                onBackPressedDispatcher.onBackPressed()
            }
            true
        }else{
            super.onOptionsItemSelected(item)
        }
    }

    override fun hideComposeBtn() {
        // Alpha is set as well as visibility, so the button is both see-through and hidden.
        binding.composeLayout.composeBtn.alpha = 0.0f
        val pra = binding.composeLayout.composeBtn
        hide(pra)
    }
    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1.0f
        val pra = binding.composeLayout.composeBtn
        show(pra)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The back key is always consumed, whether it closes search or goes through the
        // dispatcher.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (maToolBar.isSearchViewVisible) {
                maToolBar.cancelSearchView()
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Callback invoked when the Filter Task Activity returns (if any updates done)
     */
    fun updateFilter(result: ActivityResult) {
        // A cancelled result, or one without data, changes nothing. A result with data must carry
        // every key, since each read is force-unwrapped.
        if (result.resultCode == RESULT_OK && result.data != null) {
            taskListViewModel.filterState.value = result.data!!.extras!!.getString("filterState")!!
            taskListViewModel.sortingState.intValue = result.data!!.extras!!.getInt("sortingState")
            taskListViewModel.timePeriodState.value = result.data!!.extras!!.getString("timePeriod")!!
            taskListViewModel.selectedFromDate.value = result.data!!.extras!!.getString("selectedFromDate")!!
            taskListViewModel.selectedToDate.value = result.data!!.extras!!.getString("selectedToDate")!!
            taskListViewModel.teamState.intValue = result.data!!.extras!!.getInt("teamState")
            taskListViewModel.selectedSpecificSelectedTeam.value = result.data!!.extras!!.getString("selectedSpecificSelectedTeam")!!
            taskListViewModel.sortOrder.intValue = result.data!!.extras!!.getInt("sortOrder")
            // Set before the reload so the Compose list shows its refreshing state while the
            // request runs.
            taskListViewModel.refreshing.value = true
            // Unlike the 744 reload, the team id here comes from getTeamID using teamState.
            taskListViewModel.getTaskList(this, projID, taskListViewModel.filterState.value, taskListViewModel.sortingState.intValue, taskListViewModel.timePeriodState.value, getFormattedFromDate(taskListViewModel.selectedFromDate,taskListViewModel.timePeriodState,taskListViewModel.sdf), getFormattedToDate(taskListViewModel.selectedToDate,taskListViewModel.timePeriodState,taskListViewModel.sdf),taskListViewModel.teamState.intValue,getTeamID(taskListViewModel.selectedSpecificSelectedTeam,taskListViewModel.teamState),taskListViewModel.sortOrder.intValue,true)
        }
    }

    override fun updateUniversalComposeOptions() {
        // Passing false asks for the shorter option list; onMoreClick passes true. The button is
        // shown only when the list is non-empty.
        val composeOptions = Utility.getAppsRelatedShareActions(instance.get(),
            "MangoTasks", false)
        this.composeOptions = ArrayList(composeOptions.asList())
        val composeTouchView = binding.composeLayout.composeBtn
        if(this.composeOptions!!.isNotEmpty()){
            show(composeTouchView)
        }else{
            hide(composeTouchView)
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        /* define animation when user presses and releases button */
         if (v.id == binding.composeLayout.composeBtn.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Press scales the button from 0.5 to 1.0; release and cancel reverse it.
                    startViewAnimation(0.5f, 1.0f, v)
                }
                MotionEvent.ACTION_UP -> {
                    // The dialog opens only when the animated view's id matches the compose
                    // button. Options are re-read first so the dialog reflects current apps.
                    // performClick runs on every release.
                    val viewId = startViewAnimationAndGetId(1.0f, 0.5f, v)
                    if(viewId == binding.composeLayout.composeBtn.id){
                        updateUniversalComposeOptions()
                        Utility.openComposeDialog(instance.get()as Activity, composeOptions).show()
                    }
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    startViewAnimation(1.0f, 0.5f, v)
                }
            }
        } else {
            super.onTouch(v,event)
        }
        return true
    }

    override fun onMoreClick() {
        // Opens the dialog with the list fetched with true, unlike the first dialog, which uses
        // false.
        val composeOptions = Utility.getAppsRelatedShareActions(instance.get(), "MangoTasks", true)
        Utility.openComposeDialog(instance.get()as Activity, ArrayList(composeOptions?.toList()!!))!!.show()
    }

    companion object {
        const val TAG = "TaskListActivity"

        const val CURRENT_VIEW = "CurrentViewTask"
        const val USER         = "user"
        const val ADMIN        = "admin"
    }
}
