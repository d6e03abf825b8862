/*
 * Shows a task summary screen. onMAMCreate reads filter values from the launching intent's extras,
 * picks the header, works out a from and to date, and passes the activity itself to the
 * TaskSummaryContent composable. The toolbar action button, the home menu item and the system back
 * press all go through one back callback, which marks the activity as performed and finishes it.
 * setHeaderBar needs maToolBar and instance to be set, and onMAMCreate sets both before calling
 * it.
 */
package com.ms.engage.ui.task

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.R
import com.ms.engage.databinding.CreateAttendanceActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.engage.widget.MAToolBar
import java.lang.ref.SoftReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TaskSummaryActivity : EngageBaseActivity() {
    private var _binding: CreateAttendanceActivityBinding? = null
    /**
     * Throws if read before onMAMCreate inflates the layout.
     */
    val binding: CreateAttendanceActivityBinding
        get() = _binding!!
    private lateinit var maToolBar: MAToolBar
    var viewModel: MyTaskSummaryViewModel? = null


    var dueDateFilter: String = ""
    var projectOrderBy: Int = 0
    var startDate: String = ""
    var endDate: String = ""
    var subFilter: String = ""
    var isMobileWidget: Boolean = false
    var fromDate = Date()
    var toDate = Date()
    /**
     * Set first in onMAMCreate; the toolbar and the composable get the activity through this
     * reference.
     */
    lateinit var instance: SoftReference<TaskSummaryActivity>
    val TAG: String = TaskSummaryActivity::class.java.simpleName
    var widgetId = ""

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    override fun onClick(v: View?) {
        // The action button is treated like a back press, and every other id goes to the base
        // handler.
        when (v!!.id) {
            R.id.action_btn -> onBackPressedCallback.handleOnBackPressed()
            else -> {
                super.onClick(v)
            }
        }
    }

    override fun onMAMCreate(p0: Bundle?) {
        super.onMAMCreate(p0)

        instance = SoftReference(this)

        _binding = CreateAttendanceActivityBinding.inflate(layoutInflater)
        super.setMenuDrawer(binding.root)
        // Registered with the activity as lifecycle owner, so the callback is tied to this
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        maToolBar = MAToolBar(this.instance.get() as AppCompatActivity, binding.toolBar)

        val extras = intent?.extras
        if (extras != null) {
            dueDateFilter = extras.getString("dueDateFilter", "")
            projectOrderBy = extras.getInt("projectOrderBy", 0)
            startDate = extras.getString("startDate", "")
            endDate = extras.getString("endDate", "")
            subFilter = extras.getString("taskSubFilter", "")
            widgetId = extras.getString("widgetId", "")
            isMobileWidget = extras.getBoolean("isMobileWidget", false)

        }
        // An empty sub-filter selects the team summary title; any other value selects the personal
        // one.
        val header = if (subFilter.isEmpty()) resources.getString(R.string.str_my_team_task_summary)
        else resources.getString(R.string.str_my_task_summary)
        setHeaderBar(header)

        // Without a parsable date the range defaults to the last month up to now
        val calendarInstance1 = Calendar.getInstance()
        // The clone is taken before the month is subtracted, so calendarInstance2 stays at now
        // while calendarInstance1 moves back one month.
        val calendarInstance2 = calendarInstance1.clone() as Calendar
        calendarInstance1.add(Calendar.MONTH, -1)
        val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd")


        // If parsing fails, fromDate is one month before now. If startDate is empty or has no
        // slash, this block is skipped, and fromDate keeps its field value from when the activity
        // was created.
        if (startDate.isNotEmpty() && startDate.contains("/")) {
            var date: Date?
            try {
                date = dateFormat.parse(startDate)
                calendarInstance1.time = date
            } catch (_: Exception) {
            }
            fromDate = Date(calendarInstance1.timeInMillis)
        }

        // A failed parse leaves toDate at now. If endDate has no slash, toDate keeps its field
        // value from when the activity was created.
        if (endDate.isNotEmpty() && endDate.contains("/")) {
            var date: Date?
            try {
                date = dateFormat.parse(endDate)
                calendarInstance2.time = date
            } catch (_: Exception) {
            }
            toDate = Date(calendarInstance2.timeInMillis)
        }

        // The composable receives this activity and reads its public filter fields and dates.
        binding.composeView.setContent {
            TaskSummaryContent(instance.get() as TaskSummaryActivity)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow takes the same path as back.
        if (item.itemId == android.R.id.home) {
            onBackPressedCallback.handleOnBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    fun setHeaderBar(title: String) {
        maToolBar.removeAllActionViews()
        maToolBar.setActivityName(
            title,
            this.instance.get() as AppCompatActivity,
            true
        )

        // The filter button passes this activity and 11 to ActionClickListener, which decides what
        // the press does.
        maToolBar.setTextAwesomeButtonAction(
            R.drawable.feed_filter,
            R.string.far_fa_arrow_up_arrow_down,
            ActionClickListener(this, 11)
        )
    }
}
