/*
 * Hosts the availability-editing screen. onMAMCreate inflates the binding, attaches the drawer and
 * toolbar, reads the week and last-update extras, and then hands rendering to the
 * EditAvailabilityContent composable. System back, the toolbar home item and action_btn all run
 * one back callback, which sets isActivityPerformed and finishes. startActivity sends VIEW intents
 * tagged with this app's own package to LinkifyWithMangoApps and otherwise falls back to a normal
 * launch.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Browser
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.R
import com.ms.engage.databinding.EditAvailabilityActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import java.lang.ref.SoftReference

class EditAvailabilityActivity : EngageBaseActivity() 
{

    var lastUpdateOn: String = ""
    var weekStartDate: String = ""
    var weekEndDate: String = ""

    val iconList = ArrayList<String>()
    /**
     * This is assigned first thing in onMAMCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var instance: SoftReference<EditAvailabilityActivity>
    private var _binding: EditAvailabilityActivityBinding? = null
    /**
     * This throws a NullPointerException until onMAMCreate has inflated _binding.
     */
    val binding: EditAvailabilityActivityBinding
        get() = _binding!!

    /**
     * The callback is enabled from construction, so it takes every back press while it is
     * registered.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            finish()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = SoftReference(this)
        _binding = EditAvailabilityActivityBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)
        // Registering with the activity as lifecycle owner ties the callback to this screen's
        // lifecycle, and it is removed on destroy.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        val maToolBar = MAToolBar(instance.get() as AppCompatActivity?, binding.toolBar)
        maToolBar.removeAllActionViews()
        iconList.clear()

        val actionTitle = resources.getString(R.string.str_edit_availability)
        val modName = resources.getString(R.string.str_availability).lowercase()

        // The lowercased availability label fills the format placeholder in the edit-availability
        // title string.
        maToolBar.setActivityName(
            String.format(actionTitle, modName), instance.get() as AppCompatActivity?, true, true
        )

        // A missing extra falls back to "0".
        lastUpdateOn = intent?.getStringExtra("availabilityLastUpdateOn") ?: "0"
        // toString on a null extra yields the text "null", not an empty string, and the same holds
        // for weekEndDate.
        weekStartDate = intent?.getStringExtra("weekStartDate").toString()
        weekEndDate = intent?.getStringExtra("weekEndDate").toString()
        binding.composeView.setContent {
            EditAvailabilityContent(activity = this, screenType = 1)()
        }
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
        const val TAG = "EditAvailabilityActivity"
    }

    override fun startActivity(intent: Intent) 
    {
        var result = false
        // Only ACTION_VIEW intents are candidates for in-app link handling.
        if (intent.action == Intent.ACTION_VIEW) 
        {
            val packageName = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            // This screen's "title" extra is copied onto the outgoing intent before either
            // handling path runs.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()!!.getString("title") != null) 
            {
                intent.putExtra("title", getIntent().getExtras()!!.getString("title"))
            }
            // The intent matches only when the browser application id equals this app's package,
            // so a null id never matches.
            val isAnyMatchFound = TextUtils.equals(getApplicationContext().packageName, packageName)
            if (isAnyMatchFound) 
            {
                val linkifyWithMangoApps = LinkifyWithMangoApps(instance.get() as Context?, intent)
                result = linkifyWithMangoApps.handleLinkifyText()
            }
        }
        // result stays false for non-VIEW intents, for other packages, or when the linkify handler
        // declines.
        if (!result) 
        {
            super.startActivity(intent) // default behaviour
        }
    }

    override fun onClick(v: View?) {
        // v!! throws if the view is null.
        if (v!!.id == R.id.action_btn) {
            backPressedCallback.handleOnBackPressed()
        } else {
            super.onClick(v)
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
