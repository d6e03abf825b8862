/*
 * Handles two taps on the task details screen: opening the task's call-to-action link, which also
 * starts a parent task that has not begun, or choosing a person. The two public constructors take
 * the same values in swapped order, and only that order picks the mode.
 */
package com.ms.engage.ui.task

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.picker.SelectPeopleDialog
import com.ms.engage.widget.LinkifyWithMangoApps

class TaskDetailsClickListener private constructor(
    private val fragment: TaskDetailsFragment,
    private val task: AdvancedTask,
    private val mode: Int // 0: open the call-to-action link, 1: select people
) : View.OnClickListener {

    /**
     * Task first selects mode 0, the link.
     */
    constructor(task: AdvancedTask, fragment: TaskDetailsFragment) : this(fragment, task, 0)

    /**
     * Fragment first selects mode 1, people selection.
     */
    constructor(fragment: TaskDetailsFragment, task: AdvancedTask) : this(fragment, task, 1)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                Cache.forceTaskRefresh = false
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(task.ctaActionUrl))
                intent.putExtra("fromTask", true)
                // The link opens through LinkifyWithMangoApps, with a fromTask extra on the view
                // intent.
                LinkifyWithMangoApps(fragment.requireContext(), intent).handleLinkifyText()
                // The status match ignores case, so "not yet started" also triggers Start. Start
                // runs on the parent task's id with the bucket of parentActivity.adTask, and the
                // !! throws if adTask is null.
                if (fragment.parentActivity.adTask!!.status.equals("Not Yet Started", true))
                    fragment.performTaskAction("Start", CalendarUtils.getParentAdTask(fragment).id, fragment.parentActivity.adTask!!.bucket, true)
            }
            else -> {
                fragment.parentActivity.isActivityPerformed = true
                if (task.isProject) {
                    fragment.showSelectPeopleDialog()
                } else if (MAColleaguesCache.allColleagues != null) {
                    val selectPeopleDialog: SelectPeopleDialog = SelectPeopleDialog()
                    val bundle = Bundle()
                    bundle.putBoolean("singleChoice", true)
                    bundle.putBoolean("removeGuestUser", true)
                    selectPeopleDialog.setArguments(bundle)
                    selectPeopleDialog.show(fragment.parentActivity.supportFragmentManager, "SelectPeopleDialog")
                }
            }
        }
    }
}
