/*
 * Hosts the add-attendance screen: on creation it inflates a view binding, sets up the toolbar
 * with the add-attendance title, registers a back callback and places AttendanceContent in a
 * Compose view. The home menu item and the action button both go through that back callback, which
 * sets the performed flag and finishes the activity. A soft reference to the activity is created
 * in onMAMCreate and passed to the toolbar calls, so instance and maToolBar must be set there
 * before removeCross or updateActivityName run.
 */
package com.ms.engage.ui.schedule

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.databinding.CreateAttendanceActivityBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar
import java.lang.ref.SoftReference

class CreateAttendanceActivity : EngageBaseActivity() {
    lateinit var instance: SoftReference<CreateAttendanceActivity>
    private var _binding: CreateAttendanceActivityBinding? = null
    /**
     * Throws if read before onMAMCreate assigns _binding.
     */
    val binding: CreateAttendanceActivityBinding
        get() = _binding!!
    lateinit var maToolBar: MAToolBar
    val TAG: String = CreateAttendanceActivity::class.java.simpleName

    val iconList: java.util.ArrayList<String> = java.util.ArrayList()

    /** Finishes the activity; used for the system back press, the home button and the action button. */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Sets the inherited flag before finishing, the same on every exit path that shares
            // this callback.
            isActivityPerformed = true
            finish()
        }
    }

    /** Re-applies the current toolbar title and tints the navigation icon with the theme color. */
    fun removeCross() {
        // Both non-null assertions throw if the toolbar title view or its text is null.
        maToolBar.setActivityName(maToolBar.titleTextView!!.text!!.toString(), instance.get(), true, true)
        val navigationIcon = maToolBar.toolbar.navigationIcon
        if (navigationIcon != null) {
            val color = ContextCompat.getColor(instance.get()!!, R.color.theme_color_dark)
            navigationIcon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onClick(v: View?) {
        when {
            // The assertion throws when the view passed in is null.
            v!!.id == R.id.action_btn -> {
                backPressedCallback.handleOnBackPressed()
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = SoftReference(this)
        _binding = CreateAttendanceActivityBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)
        // Registered against this activity's lifecycle, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        maToolBar = MAToolBar(instance.get(), binding.toolBar)
        // Clears action views and icons before the title is set, so the toolbar starts empty.
        maToolBar.removeAllActionViews()
        iconList.clear()

        maToolBar.setActivityName(resources.getString(R.string.str_add_attendance), instance.get(), true, true)

        // A missing intent or extra both give false.
        val isFromNotification = intent?.getBooleanExtra("fromLink", false) ?: false

        binding.composeView.setContent {
            AttendanceContent(
                activity = this,
                isFromNotification = isFromNotification,
                isFromAttendance = true
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            backPressedCallback.handleOnBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    fun updateActivityName(name: String?) {
        // A null name leaves the current title unchanged.
        name?.let {
            maToolBar.setActivityName(it, instance.get(), true, true)
        }
    }
}
