/*
 * Hosts a filter-and-sort screen whose content is drawn by a Compose view, and keeps the projects
 * chosen through the project picker callback. The picker hands over its choice through
 * setSelectedProjectList, which passes the first project's id and name to the view model. A
 * successful cache update for request type 121 can also append a fresh copy of the current
 * project. The toolbar home button, system back and a click on action_btn all close the screen
 * through one shared callback.
 */
package com.ms.engage.ui.task

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.CreateAttendanceActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.widget.MAToolBar
import java.lang.ref.SoftReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

@StabilityInferred(parameters = 0)
class TaskFilterActivity : EngageBaseActivity(), SelectProjectCallBack {

    /**
     * Set in onMAMCreate; the toolbar setup reads the activity back through it.
     */
    lateinit var instance: SoftReference<TaskFilterActivity?>
    val TAG: String = "TaskFilterActivity"
    var viewModel: TaskFilterViewModel? = null
    private var _binding: CreateAttendanceActivityBinding? = null
    /**
     * Throws if read before onMAMCreate inflates the layout, since _binding starts null.
     */
    val binding: CreateAttendanceActivityBinding
        get() = _binding!!

    var ccTeam: Boolean = false
    var project: Project? = null

    /**
     * setSelectedProjectList replaces this list object, so a caller still holding an earlier
     * result of getSelectedProjectList does not see later changes.
     */
    private var selectedProjects: ArrayList<Project> = ArrayList()

    val sdf: SimpleDateFormat?
        get() = null

    override fun cacheModified(transaction: MTransaction?): MResponse {
        Objects.toString(transaction!!.mResponse.response)
        val response: MResponse = super.cacheModified(transaction)
        val requestType: Int = transaction.requestType
        // Only responses the base class left unhandled are acted on here.
        if (!response.isHandled) {
            if (response.isError) {
                if (requestType == 121) {
                    // Code -1 with the team_info_not_available text goes to mHandler, which
                    // decides how it is shown.
                    val message: Message =
                        mHandler.obtainMessage(-1, 0, 0, getString(R.string.team_info_not_available))
                    mHandler.sendMessage(message)
                }
            } else if (requestType == 121) {
                if (project != null) {
                    // Re-reads the project from MATeamsCache by id and appends it, so repeated
                    // successful responses add the same project more than once.
                    project = MATeamsCache.getProject(project!!.id)
                    selectedProjects.add(project!!)
                }
            }
        }
        return response
    }

    fun clearSelectedProjectList() {
        selectedProjects.clear()
    }

    override fun getSelectedProjectList(): ArrayList<Project> {
        return selectedProjects
    }

    /**
     * Only the first project reaches the view model. For example, id "7" and name "Ops" give
     * "7::Ops", and an empty list sends "".
     */
    override fun setSelectedProjectList(list: ArrayList<Project>, ccTeam: Boolean) {
        selectedProjects = list
        if (list.isNotEmpty()) {
            viewModel!!.selectedSpecificSelectedTeam = selectedProjects[0].name
            viewModel!!.updatedProject(selectedProjects[0].id + "::" + selectedProjects[0].name)
        } else {
            viewModel!!.updatedProject("")
        }
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Set before finish so the base activity can see that this screen was closed on
            // purpose.
            isActivityPerformed = true
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routes home through the back callback so both paths close the screen the same way.
            onBackPressedCallback.handleOnBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        instance = SoftReference<TaskFilterActivity?>(this)
        // Must come before setMenuDrawer and the toolbar setup, which read binding.
        _binding = CreateAttendanceActivityBinding.inflate(layoutInflater)
        super.setMenuDrawer(binding.root)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val maToolBar = MAToolBar((instance.get() as AppCompatActivity), binding.toolBar)
        maToolBar.setActivityName(resources.getString(R.string.str_filter_sort),(instance.get() as AppCompatActivity),true)
        maToolBar.setTextButtonAction(R.string.done, getString(R.string.done), ActionClickListener(this, 8))

        val df = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
        df.timeZone = TimeUtility.getTimeZoneObject()

        binding.composeView.setContent {
            TaskFilterContentLambda(this)()
        }
    }

    override fun onClick(view: View?) {
        // Throws if a click arrives with a null view.
        val id = view!!.id
        if (id == R.id.action_btn) {
            onBackPressedCallback.handleOnBackPressed()
        }
        else super.onClick(view)
    }
}
