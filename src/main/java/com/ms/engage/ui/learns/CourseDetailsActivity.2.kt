package com.ms.engage.ui.learns

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import fragmentlaunch.FragmentLaunchArgs
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.AppResources
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.show

// This file shows part 2 of 7 of the class CourseDetailsActivity. It deals with binding the
// course details, status, dates, history and rating views to the loaded learn model.
// Members used here but declared in other parts:
//   val binding: ActivityCourseDetailsBinding
//   val instance: WeakReference<CourseDetailsActivity>
class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener,AppBarLayout.OnOffsetChangedListener,OnCurricullumCourseListener,EnrollSessionClickListener {

	var learnModel: LearnModel?=null
	var fromLink: Boolean= false

	/**
	 * Binds the summary rows to learnModel, which must be non-null when this is called.
	 */
	fun bindDetails() = with(binding){
		// Automation-enrolled courses show the via row and hide the assigned-by row. Manually
		// assigned courses do the reverse, and show assigned-by only when an assigner is present.
		if (!learnModel!!.isAutomation){
			courseViaLabel.hide()
			courseVia.hide()
			viaDivider.hide()

			if (learnModel!!.assignedBy.isNotEmpty()) {
				courseAssignedByLabel.text = Utility.toCamelCase(getString(R.string.task_assignee))
				courseAssignedBy.text = learnModel!!.assignedBy
				courseAssignedByLabel.show()
				courseAssignedBy.show()
				byDivider.show()
			}
			else{
				courseAssignedByLabel.hide()
				courseAssignedBy.hide()
				byDivider.hide()
			}
		}
		else{
			viaDivider.show()
			courseViaLabel.show()
			courseVia.show()
			byDivider.hide()
			courseAssignedByLabel.hide()
			courseAssignedBy.hide()
		}

		when(learnModel!!.stage){
			0 -> {
				// The count placeholder is filled with an empty string and the text is trimmed, so
				// the label reads without a number.
				courseStatus.text = String.format(getString(R.string.ongoing_course_count), "").trim()
				courseStatus.show()
				statusDivider.show()
				courseStatusLabel.show()
			}
			1 -> {
				courseStatus.text = getString(R.string.completed)
				courseStatusLabel.show()
				statusDivider.show()
				courseStatus.show()
			}
			else -> {
				// An unknown or not-started stage hides the status row only when there is no
				// assigner and no history. Otherwise the status reads as not started.
				if (learnModel!!.assignedBy.isEmpty() && !learnModel!!.showViewHistory) {
					courseStatusLabel.hide()
					statusDivider.hide()
					courseStatus.hide()
				} else {
					courseStatus.text = getString(R.string.str_not_started)
					courseStatus.show()
					statusDivider.show()
					courseStatusLabel.show()
				}
			}
		}

		if (learnModel!!.dueIn.isNotEmpty()){
			courseDueIn.text = learnModel!!.dueIn

			// The due-in divider separates this row from the history link, so it is shown only
			// when that link is shown.
			if (learnModel!!.showViewHistory)
				dueInDivider.show()
			else
				dueInDivider.hide()
			courseDueInLabel.show()
			courseDueIn.show()
		}
		else{
			dueInDivider.hide()
			courseDueInLabel.hide()
			courseDueIn.hide()
		}

		if (learnModel!!.assignedOn.isNotEmpty()) {
			// assignedOn holds an epoch value as text. A non-numeric value throws
			// NumberFormatException from toLong.
			courseAssignedOn.text = TimeUtility.formatTimeOfByUserDate(learnModel!!.assignedOn.toLong())
			// The colon is removed before formatting, and the placeholder is filled with an empty
			// string, so only the label words remain.
			courseAssignedOnLabel.text = String.format(getString(R.string.str_assigned_on_date).replace(":",""), "")
			courseAssignedOnLabel.show()
			assignedDivider.show()
			courseAssignedOn.show()
		}
		else{
			courseAssignedOnLabel.hide()
			assignedDivider.hide()
			courseAssignedOn.hide()
		}

		if (learnModel!!.completedOn.isNotEmpty()) {
			courseCompletedOn.text = TimeUtility.formatTimeOfByUserDate(learnModel!!.completedOn.toLong())
			courseCompletedOnLabel.text = String.format(getString(R.string.str_completed_on_date).replace(":",""), "")
			courseCompletedOnLabel.show()
			// A completed instructor-led session also shows its session summary
			val showIltSession = learnModel!!.deliveryMode.isNotEmpty() && learnModel!!.deliveryMode == "lms_instructor_led_training" && learnModel!!.iltSessionModel.isSessionCompleted
			// The divider under the completed row is needed only when something follows it, either
			// the history link or the session summary.
			if (learnModel!!.showViewHistory || showIltSession) completedDivider.show() else completedDivider.hide()
			if (showIltSession) {
				if (learnModel!!.showViewHistory) sessionDetailsLayoutDivider.show() else sessionDetailsLayoutDivider.hide()
				sessionTitleLayout.show()
				sessionTitleSummary.text = learnModel!!.iltSessionModel.iltSessionTitle
				sessionDetailsInfo.setOnClickListener(CourseActionClickListener(
					5,
					this@CourseDetailsActivity
				))
			}
			else sessionTitleLayout.hide()
			courseCompletedOn.show()
			// Once a completion date exists, the due-in row is hidden again even though it may
			// have been shown earlier in this method.
			dueInDivider.hide()
			courseDueInLabel.hide()
			courseDueIn.hide()
		}
		else{
			courseCompletedOnLabel.hide()
			completedDivider.hide()
			courseCompletedOn.hide()
		}

		if (learnModel!!.showViewHistory){
			MAThemeUtil.setTextViewThemeColor(viewHistory)
			viewHistory.show()
			viewHistory.setOnClickListener(FragmentLaunchClickListener(FragmentLaunchArgs(this@CourseDetailsActivity, 5, "CourseRetakeHistoryListFragment",learnModel!!),0))
		}else{
			viewHistory.hide()
		}

		// The summary card is only shown when at least one of its rows is visible
		if (courseStatus.isShowing() || courseDueIn.isShowing() || courseVia.isShowing() || courseAssignedBy.isShowing() || courseAssignedOn.isShowing() || courseCompletedOn.isShowing()) {
			if (learnModel!!.isCurriculum)
				courseSummaryTitle.text = String.format(getString(R.string.str_my_course_summary), ConfigurationCache.lmsCurriculumLabel)
			else
				courseSummaryTitle.text = String.format(getString(R.string.str_my_course_summary), ConfigurationCache.lmsCourseLabelSingular)

			courseSummaryTitle.show()
			courseSummaryLayout.show()
		}else{
			courseSummaryTitle.hide()
			courseSummaryLayout.hide()
		}

		// Only a finished course (stage 1) that has not been rated shows the rate prompt, and only
		// when review rating is switched on in the configuration.
		if (learnModel != null && learnModel!!.stage == 1 && !learnModel!!.isRated && ConfigurationCache.isLMSReviewRatingShown) {
			ratingLayout.show()
			// The outline drawable is cast to GradientDrawable so its stroke can be recoloured. A
			// resource of any other type would throw here.
			val rateBackground = ContextCompat.getDrawable(instance.get()!!, AppResources.drawable.button_outline_bg_theme_color)
			(rateBackground as GradientDrawable).setStroke(1, ContextCompat.getColor(instance.get()!!, AppResources.color.home_text_color))
			ratingLayout.background = rateBackground
			var icUnfilledStar = ContextCompat.getDrawable(instance.get()!!, AppResources.drawable.star_unfilled_icon_theme_20dp)
			icUnfilledStar = DrawableCompat.wrap(icUnfilledStar!!)
			// mutate() makes the tint apply to this copy and not to the shared cached star
			// drawable.
			DrawableCompat.setTint(icUnfilledStar.mutate(), ContextCompat.getColor(instance.get()!!, AppResources.color.home_text_color))
			// setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
			// applied first.
			icUnfilledStar.setBounds(0, 0, icUnfilledStar.intrinsicWidth, icUnfilledStar.intrinsicHeight)
			ratebtn.setCompoundDrawables(icUnfilledStar, null, null, null)
			ratebtn.setTextColor(ContextCompat.getColor(instance.get()!!, AppResources.color.home_text_color))

			if (learnModel!!.isCurriculum)
				ratebtn.text = String.format(getString(R.string.str_rate_this_course), ConfigurationCache.lmsCurriculumLabel)
			else
				ratebtn.text = String.format(getString(R.string.str_rate_this_course), ConfigurationCache.lmsCourseLabelSingular)

			ratingLayout.setOnClickListener(CourseActionClickListener(6,this@CourseDetailsActivity))
			ratebtn.setOnClickListener(CourseActionClickListener(7,this@CourseDetailsActivity))
		} else ratingLayout.hide()
		// The certificate views are always hidden by this method.
		certificateContainer1.hide()
		myCompletedLebel1.hide()
	}

}
