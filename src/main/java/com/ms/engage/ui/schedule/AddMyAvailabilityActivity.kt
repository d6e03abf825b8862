package com.ms.engage.ui.schedule

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.MaterialTheme
import com.ms.engage.R
import com.ms.engage.databinding.AddMyAvailabilityActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar
import java.lang.ref.SoftReference

/**
 * Screen for adding availability for a week: the week and its toggles, then each day's option,
 * drawn by ShowAddAvailability. It closes with RESULT_OK once the week was sent, so the list that
 * opened it reloads.
 */
class AddMyAvailabilityActivity : EngageBaseActivity() {

    private lateinit var instanceRef: SoftReference<AddMyAvailabilityActivity>
    private var _binding: AddMyAvailabilityActivityBinding? = null
    val binding: AddMyAvailabilityActivityBinding
        get() = _binding!!

    /** False while the flow is past its first screen, where back returns to the step before. */
    var canGoBack: Boolean = true

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            clickOnCloseAddAvailability()
        }
    }

    fun getInstance(): SoftReference<AddMyAvailabilityActivity> = instanceRef

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instanceRef = SoftReference(this)
        _binding = AddMyAvailabilityActivityBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)

        val maToolBar = MAToolBar(instanceRef.get() as AppCompatActivity?, binding.toolBar)
        maToolBar.removeAllActionViews()
        maToolBar.setActivityName(resources.getString(R.string.str_add_availability), instanceRef.get() as AppCompatActivity?, true, true)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        binding.composeView.setContent {
            MaterialTheme {
                ShowAddAvailability(this, { clickOnCloseAddAvailability() }, { deleteTimeSlot(it) })
            }
        }
    }

    /** The flow tells whether back may close the screen (false past its first step). */
    fun deleteTimeSlot(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }

    /** Closes the screen; past the first step back is left to the flow, which goes a step back. */
    fun clickOnCloseAddAvailability() {
        if (canGoBack) {
            isActivityPerformed = true
            finish()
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

    override fun onClick(v: View?) {
        if (v!!.id == R.id.action_btn) {
            backPressedCallback.handleOnBackPressed()
        } else {
            super.onClick(v)
        }
    }

    companion object {
        const val TAG = "AddMyAvailabilityActivity"
    }
}
