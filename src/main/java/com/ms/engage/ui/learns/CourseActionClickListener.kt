package com.ms.engage.ui.learns

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import launcher.FragmentLaunchArgs

/**
 * The course screen's buttons, by kind: 2 the enrolled session's menu (cancel the enrollment),
 * 3 the curriculum's start button, 4 the course's start button, 5 the completed session's
 * details, 6 and 7 the rate prompt, 9 the how-to-enroll button, 10 the views count (the course's view history).
 */
class CourseActionClickListener(private val kind: Int, private val activity: CourseDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val learnModel = activity.learnModel ?: return
        when (kind) {
            2 -> activity.enrolledSession(learnModel.iltSessionModel, false)
            3 -> {
                // A curriculum not started yet is started first (661 refreshes its content);
                // otherwise its content page is shown.
                if (learnModel.stage == 2 || learnModel.stage == -1) {
                    if (Utility.isNetworkAvailable(activity)) {
                        activity.binding.llProgressBar.visibility = View.VISIBLE
                        RequestUtility.startCurriculumCourse(activity.instance.get(), learnModel.id)
                    }
                } else {
                    activity.binding.viewpager.currentItem = activity.adapterPager.itemCount - 1
                }
            }
            4 -> {
                if (learnModel.isPreRequisite) {
                    activity.preRequisiteCourseModel = null
                    activity.binding.llProgressBar.visibility = View.VISIBLE
                    RequestUtility.getCoursePreRequisiteList(activity.instance.get(), learnModel.id)
                } else {
                    activity.openLearnDetails(learnModel)
                }
            }
            5 -> SessionDetailsClickListener(0, activity, learnModel.iltSessionModel).onClick(v)
            6, 7 -> activity.openRatingActivityForResult(false, true, true)
            9 -> {
                val title = activity.binding.howToEnrollBtn.text.toString()
                val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                builder.setTitle(title)
                builder.setMessage(learnModel.selfEnrollInstructions)
                builder.setPositiveButton(R.string.ok, DismissDialogClickListener(1))
                UiUtility.showThemeAlertDialog(builder.create(), activity, title)
            }
            10 -> FragmentLaunchArgs(activity, 5, "CourseRetakeHistoryListFragment", learnModel).invoke(v)
        }
    }
}
