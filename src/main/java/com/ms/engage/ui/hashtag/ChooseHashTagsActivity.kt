/*
 * Builds a toolbar above a container in code, then picks the page from the "class" extra: the
 * course reminder page or the hashtags list, and for any other name the screen closes at once.
 * Only the reminder page is kept in reminderFragment, so only it receives replies to request
 * COURSE_REMINDER. The header's Send action calls that page with the ids read from the intent.
 */
package com.ms.engage.ui.hashtag

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ms.engage.R
import com.ms.engage.ui.CourseReminderSettingFragment
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.hashtag.fragment.HashTagsDetailsFragment
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A screen that hosts one settings or list page, chosen by the "class" extra. The course reminder
 * page (CourseReminderSettingFragment.TAG, extras "courseId" and "userId") gets the Send action
 * in the header; without a "class" it lists the hashtags (HashTagsDetailsFragment).
 */
class ChooseHashTagsActivity : EngageBaseActivity() {
    lateinit var headerBar: MAToolBar
    /**
     * Set only by showCourseReminder; it stays null on the hashtags page, so reminder replies are
     * dropped there.
     */
    private var reminderFragment: CourseReminderSettingFragment? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        // Weight 1 with zero height lets the container take all the height below the toolbar.
        root.addView(FrameLayout(this).apply { id = R.id.container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        when (intent.getStringExtra("class")) {
            CourseReminderSettingFragment.TAG -> showCourseReminder()
            // A missing extra also opens the hashtags list.
            null, HashTagsDetailsFragment::class.java.simpleName -> {
                headerBar.setActivityName(getString(R.string.str_hashtags), this, true)
                supportFragmentManager.beginTransaction().replace(R.id.container, HashTagsDetailsFragment(), "HashTagsDetailsFragment").commit()
            }
            else -> {
                // No page of this screen is known under that name.
                isActivityPerformed = true
                finish()
            }
        }
    }

    private fun showCourseReminder() {
        val fragment = CourseReminderSettingFragment()
        reminderFragment = fragment
        val userId = intent.getStringExtra("userId") ?: ""
        // Read through toString, so both a number and a numeric string work: 42 or "42" gives 42,
        // while a missing or non-numeric value gives 0.
        val courseId = intent.extras?.get("courseId")?.toString()?.toIntOrNull() ?: 0
        headerBar.setActivityName(getString(R.string.str_set_reminder), this, true)
        // userId and courseId are read once here, so the action sends the values the screen opened
        // with.
        headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_send)) {
            fragment.sendReminder(userId, courseId)
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, CourseReminderSettingFragment.TAG).commit()
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        if (transaction.requestType == COURSE_REMINDER) {
            // Forwarded on the UI thread, and only while the fragment is attached.
            runOnUiThread { reminderFragment?.takeIf { it.isAdded }?.cacheModified(transaction) }
        }
        return response
    }

    companion object {
        const val COURSE_REMINDER = 728
    }
}
