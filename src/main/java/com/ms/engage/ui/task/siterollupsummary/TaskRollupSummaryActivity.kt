/*
 * Hosts the roll-up flow. Once the layout is inflated, the toolbar and Compose content are set up.
 * The intent extras fill the filter, site id, site type and dates, and PersonaFlow is started with
 * them. The back action and the home button both finish the activity through one callback.
 */
package com.ms.engage.ui.task.siterollupsummary

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.R
import com.ms.engage.databinding.CreateAttendanceActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar

/**
 * The task roll-up of the user's site (opened from a /user/task/get_site_role_up_details link):
 * the level screens of SiteRollUpSummaryUiItems.PersonaFlow, from the site type of the link.
 * The link's start and end dates are read by the level screens for custom ranges.
 */
class TaskRollupSummaryActivity : EngageBaseActivity() {
    /**
     * Null until onMAMCreate inflates the layout, so reading binding before then throws.
     */
    private var _binding: CreateAttendanceActivityBinding? = null
    val binding: CreateAttendanceActivityBinding
        get() = _binding!!
    private lateinit var maToolBar: MAToolBar

    var filter: String = "LAST_WEEK"
    var userSiteId: String = ""
    var siteType: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var widgetId: String = ""

    /**
     * Marks the activity as performed before finishing. The home button goes through this same
     * callback, so both exits behave alike.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        _binding = CreateAttendanceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        maToolBar = MAToolBar(this as AppCompatActivity, binding.toolBar)
        maToolBar.setActivityName(resources.getString(R.string.str_my_team_task_summary), this, true)

        val extras = intent?.extras
        if (extras != null) {
            // An absent or empty filter falls back to LAST_WEEK.
            filter = extras.getString("filter", filter).ifEmpty { "LAST_WEEK" }
            userSiteId = extras.getString("userSiteId", "")
            // Normalised to a single leading capital: for example, "COUNTRY" becomes "Country".
            siteType = extras.getString("siteType", "").lowercase().replaceFirstChar { it.uppercase() }
            startDate = extras.getString("startDate", "")
            endDate = extras.getString("endDate", "")
            widgetId = extras.getString("widgetId", "")
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Set after the extras are read, so PersonaFlow gets the link's values rather than the
        // defaults.
        binding.composeView.setContent {
            SiteRollUpSummaryUiItems.PersonaFlow(filter, userSiteId, siteType, maToolBar)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedCallback.handleOnBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
