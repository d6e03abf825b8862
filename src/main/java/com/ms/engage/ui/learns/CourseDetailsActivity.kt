/*
 * Shows one learning item, either a single course or a curriculum, looked up by id in
 * Cache.learnMasterMap: its header stats, a summary card, any enrolled session and a pager with an
 * info page and a content page. onMAMCreate reads the intent extras, draws from the cached model
 * when it can and calls sendRequest. cacheModified turns each response into a handler message
 * whose arg1 is the request type and whose arg2 is 3 on the success path or 4 on the error path;
 * handleUI then reads the model from the cache again and refreshes views or opens follow-up
 * screens. User actions go out through RequestUtility or the activity-result launchers, whose
 * callbacks set flags or start another fetch. learnModel is shared by nearly every method and must
 * be non-null once views are drawn, and finishWithResult is the exit path that reports back to the
 * caller.
 */
package com.ms.engage.ui.learns

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.facebook.drawee.interfaces.DraweeController
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.R
import com.ms.engage.databinding.ActivityCourseDetailsBinding
import com.ms.engage.model.ILTSessionModel
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.databinding.CoursePrerequestDialogLayoutBinding
import com.ms.engage.databinding.CoursePrerequisiteListItemBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.CourseQuestionsModel
import com.ms.engage.model.PreRequisiteModel
import com.ms.engage.model.SessionLocationFilterModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.learns.fragments.CourseContentFragment
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.learns.fragments.CurriculumContentFragment
import com.ms.engage.ui.learns.fragments.ILTCourseFragment
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.setupViewPager
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import java.util.ArrayList
import java.util.Locale
import launcher.FragmentLaunchArgs
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activity is its own click listener for the header action button and its own app bar offset
 * listener, which gates swipe-to-refresh. It also receives callbacks from the content adapters
 * when a curriculum child course is tapped or a session is enrolled or unenrolled.
 */
class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
        OnCurricullumCourseListener, EnrollSessionClickListener {
    /**
     * Built around binding.toolbar in onMAMCreate. updateHeaderActions and sendRequest use it, so
     * it must exist before either one runs.
     */
    lateinit var headerBar: MAToolBar
    lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Set true by a successful 606 message in handleUI. refreshCourseState reads it once, clears
     * it, and copies this course's rating and review edits into the cached learning lists.
     */
    var enrolled: Boolean = false
    /**
     * Read from the intent. In onMAMCreate it forces a fetch and becomes that fetch's lite flag.
     * After a 600/624 response with isChangeTab set, it makes showInfoTab run even for courses
     * that are not instructor-led.
     */
    var forceContentTab = false
    /**
     * Set true whenever one of the result launchers below returns.
     */
    var fromActivityResult: Boolean = false
    /**
     * Rebuilt each time the overflow button is tapped in onClick.
     */
    lateinit var moreOptionsPopup: PopupWindow
    /**
     * When true, enrolledSession shows the switch-session confirmation and clears the flag.
     * enrollSessionLauncher closes the screen when a result comes back at stage 0 while it is set.
     */
    var switchSession = false
    var learnModel: LearnModel? = null
    /**
     * The curriculum child course most recently tapped in onCurricullumCourseClicked. While it is
     * non-null, the prerequisite dialog and the 621 handling work on it instead of learnModel, and
     * the rating intent carries its id as mainCurriculumCourseId.
     */
    var preRequisiteCourseModel: LearnModel? = null
    /**
     * The session passed to enrolledSession. The 671/672 handling in handleUI flips its
     * sessionEnrolled flag, so it must be set before those responses arrive.
     */
    var iltSessionModel: ILTSessionModel? = null
    private var courseDetailPending: Boolean = false

    var courseId: String? = null
    lateinit var deliveryMode: String
    var locationFilter: String = ""
    var courseName: String? = null
    /**
     * Read from the intent and also set by ratingLauncher. After a 600/624 response it makes
     * showInfoTab run for instructor-led courses, or for any course when forceContentTab is set.
     */
    var isChangeTab = false
    /**
     * Read only in refreshCourseState. While it is not 1, a cached completed and unrated course
     * opens the rating screen automatically.
     */
    var currentTabIndex: Int = 0
    /**
     * Set in onMAMCreate when the screen is first drawn from the cached model. While it is true, a
     * 624 response leaves isCached untouched. curriculumCourseLauncher clears it on return.
     */
    var isCurriculumPending: Boolean = false
	/**
	 * IS_FROM_LINK extra. It forces a fetch in onMAMCreate, makes refreshCourseViews redraw the
	 * header actions, and closes the screen if the fetch still finds no cached model.
	 */
	var fromLink: Boolean= false
    /**
     * Set on 624 responses to true unless fromReviewActivity is set. Together with stage 1 and no
     * rating yet, it lets refreshCourseState open the rating screen.
     */
    var isCached: Boolean = false
    /**
     * One-shot flag. It is set when a curriculum child course is tapped, so the next onMAMResume
     * collapses the app bar once and then clears the flag.
     */
    var toolbarExpanded = false
    /**
     * Makes the next 624 response leave isCached false; that response then clears the flag.
     */
    var fromReviewActivity = false
    /**
     * Non-null view of _binding. It is valid only after onMAMCreate inflates the layout, and
     * reading it earlier throws.
     */
    val binding: ActivityCourseDetailsBinding
        get() = _binding!!
    lateinit var controller: DraweeController
    lateinit var ratingText:String
    var curriculumRefreshLite: Boolean = false

    /**
     * Weak reference to this activity, assigned first thing in onMAMCreate. Most context arguments
     * in this class go through instance.get(), so nothing that uses it may run before onMAMCreate.
     */
    lateinit var instance: WeakReference<CourseDetailsActivity>

    /**
     * Used by openLearnDetails for curriculum child courses opened by a learner.
     */
    private val curriculumCourseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        fromActivityResult = true
        // Clearing the flag lets the next 624 response set isCached again.
        if (isCurriculumPending) {
            isCurriculumPending = false
        }
    }

    /**
     * Used by openLearnDetails for a single course opened by a learner.
     */
    private val courseDetailsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        fromActivityResult = true
    }

    /**
     * When the screen it launched returns data, that screen's learnModel replaces the current one.
     * A result without data triggers a full (not lite) fetch instead.
     */
    val enrollSessionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            learnModel = result.data!!.getSerializableExtra("learnModel") as LearnModel?
            if (learnModel!!.stage == 0 && switchSession) {
                switchSession = false
                iltSessionModel = null
                finishWithResult()
            }
        } else {
            sendRequest(false)
        }
    }

    /**
     * Launched by openRatingActivityForResult when useResultLauncher is true.
     */
    private val ratingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            learnModel = result.data!!.getSerializableExtra("learnModel") as LearnModel?
            learnModel!!.stage = 1
            isChangeTab = true
            // The rating taken (606) is the stale notice whose handler fetches the course again (its rating now shown).
            UIStale(606)
        }
    }
    /**
     * Used by onCurricullumResumeCourseClicked to open another instance of this activity. Its
     * result goes to CourseLaunchResultCallback.
     */
    val courseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CourseLaunchResultCallback(4, this)
    )

    /**
     * The Yes button hands openWebView to ConfirmDialogClickListener and No goes to
     * DismissDialogClickListener. The dialog is themed through UiUtility with the title before it
     * is shown.
     */
    fun showConfirmationDialog(titleStr: String, messageStr: String, openWebView: Boolean) {
        val dialogBuilder1: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        dialogBuilder1.setTitle(titleStr)
        dialogBuilder1.setMessage(messageStr)
        dialogBuilder1.setPositiveButton(R.string.str_yes_sure, ConfirmDialogClickListener(this, openWebView))
        dialogBuilder1.setNegativeButton(R.string.no_thanks, DismissDialogClickListener(1))

        val alertDialog1: AlertDialog = dialogBuilder1.create()
        UiUtility.showThemeAlertDialog(alertDialog1, instance.get(), titleStr)
        alertDialog1.show()
    }

    /**
     * Gives the content button the selected background and white text, gives the info button the
     * unselected one, and moves the pager to page 1. Each background's two layers are then tinted
     * in place. Afterwards it decides whether the start button shows.
     */
    private fun showInfoTab() {
        binding.courseDetailsSelectorLayout.selectContentBtn.background = ContextCompat.getDrawable(baseContext, R.drawable.select_channel_tab_bg_selected)
        binding.courseDetailsSelectorLayout.selectContentBtn.setTextColor(Color.WHITE)
        var layerDrawable = binding.courseDetailsSelectorLayout.selectContentBtn.background as LayerDrawable
        var layerContentTab = layerDrawable.findDrawableByLayerId(R.id.layer1)
        layerContentTab.setColorFilter(ContextCompat.getColor(this, R.color.home_text_color), PorterDuff.Mode.SRC_IN)
        layerContentTab = layerDrawable.findDrawableByLayerId(R.id.layer2)
        layerContentTab.setColorFilter(ContextCompat.getColor(this, R.color.home_text_color), PorterDuff.Mode.SRC_IN)

        binding.courseDetailsSelectorLayout.selectInfoBtn.background = ContextCompat.getDrawable(baseContext, R.drawable.select_category_tab_bg_unselected)
        MAThemeUtil.setTextViewThemeColor(binding.courseDetailsSelectorLayout.selectInfoBtn)
        layerDrawable = binding.courseDetailsSelectorLayout.selectInfoBtn.background as LayerDrawable
        var layerInfoTab = layerDrawable.findDrawableByLayerId(R.id.layer1)
        layerInfoTab.setColorFilter(ContextCompat.getColor(this, R.color.theme_color), PorterDuff.Mode.SRC_IN)
        layerInfoTab = layerDrawable.findDrawableByLayerId(R.id.layer2)
        layerInfoTab.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        // In setupViewPager, page 1 is the second fragment added: curriculum content, chapters or
        // sessions. For scorm courses only the info page exists.
        binding.viewpager.currentItem = 1
        // Instructors never get the start button from this method.
        if (this.learnModel!!.isInstructor) {
            binding.startCourseBtn.hide()
        } else {
            // A curriculum shows the button only at stage 2 or -1, and not when archived. For
            // example, a curriculum at stage 0 fails both of the first two tests and reaches the
            // final hide.
            if (learnModel!!.isCurriculum && (learnModel!!.stage == 2 || learnModel!!.stage == -1)) {
                if (learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus == "archived")
                    binding.startCourseBtn.hide()
                else
                    binding.startCourseBtn.show()
            } else if (!learnModel!!.isCurriculum && (learnModel!!.deliveryMode.isEmpty() || learnModel!!.deliveryMode == "lms_online_learning")) {
                if (learnModel!!.stage == 2 && learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus == "archived")
                    binding.startCourseBtn.hide()
                else
                    binding.startCourseBtn.show()
            } else {
                binding.startCourseBtn.hide()
            }
        }
    }

    /**
     * Counterpart of showInfoTab: it moves the pager to page 0, the CourseInfoFragment, then
     * adjusts the start button.
     */
    private fun showContentTab() {
        // The selected drawable goes to the info button and the unselected one to the content
        // button; each background's layers are then tinted in place.
        binding.courseDetailsSelectorLayout.selectInfoBtn.background = ContextCompat.getDrawable(binding.courseDetailsSelectorLayout.selectInfoBtn.context, R.drawable.team_selector_bg_selected)
        binding.courseDetailsSelectorLayout.selectInfoBtn.setTextColor(Color.WHITE)
        var layerDrawable = binding.courseDetailsSelectorLayout.selectInfoBtn.background as LayerDrawable
        var layerContentTab = layerDrawable.findDrawableByLayerId(R.id.layer1)
        layerContentTab.setColorFilter(ContextCompat.getColor(binding.courseDetailsSelectorLayout.selectInfoBtn.context, R.color.theme_color), PorterDuff.Mode.SRC_IN)
        layerContentTab = layerDrawable.findDrawableByLayerId(R.id.layer2)
        layerContentTab.setColorFilter(ContextCompat.getColor(binding.courseDetailsSelectorLayout.selectInfoBtn.context, R.color.theme_color), PorterDuff.Mode.SRC_IN)

        binding.courseDetailsSelectorLayout.selectContentBtn.background = ContextCompat.getDrawable(binding.courseDetailsSelectorLayout.selectContentBtn.context, R.drawable.select_channel_tab_bg_unselected)
        binding.courseDetailsSelectorLayout.selectContentBtn.setTextColor(ContextCompat.getColor(binding.courseDetailsSelectorLayout.selectContentBtn.context, R.color.theme_color))
        layerDrawable = binding.courseDetailsSelectorLayout.selectContentBtn.background as LayerDrawable
        var layerInfoTab = layerDrawable.findDrawableByLayerId(R.id.layer1)
        layerInfoTab.setColorFilter(ContextCompat.getColor(binding.courseDetailsSelectorLayout.selectContentBtn.context, R.color.home_text_color), PorterDuff.Mode.SRC_IN)
        layerInfoTab = layerDrawable.findDrawableByLayerId(R.id.layer2)
        layerInfoTab.setColorFilter(ContextCompat.getColor(binding.courseDetailsSelectorLayout.selectContentBtn.context, R.color.white), PorterDuff.Mode.SRC_IN)
        binding.viewpager.currentItem = 0
        // Only an archived curriculum at stage 2 or -1 is hidden here. Any other curriculum is
        // shown, and for a single course the button keeps whatever visibility it already had.
        if (learnModel!!.isCurriculum && (learnModel!!.stage == 2 || learnModel!!.stage == -1) && learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus == "archived")
            binding.startCourseBtn.hide()
        else {
            if (learnModel!!.isCurriculum)
                binding.startCourseBtn.show()
        }
    }

    /**
     * Opens LearnDetailsWebView. For a curriculum, the intent describes the tapped child course
     * and carries the parent id. For a single course the parameter is ignored and this.learnModel
     * supplies every field. Learners go through a result launcher and instructors through a plain
     * startActivity, so an instructor's return triggers no callback.
     */
    fun openLearnDetails(learnModel: LearnModel) {
        val intent = Intent(instance.get(), LearnDetailsWebView::class.java)
        isActivityPerformed = true
        // Only the presence of fromTask in this activity's own intent is checked, not its value.
        if (getIntent().hasExtra("fromTask"))
            intent.putExtra("fromTask", true)
        if (this.learnModel!!.isCurriculum) {
            intent.putExtra("courseId", learnModel.id)
            intent.putExtra("headertitle", learnModel.name)
            intent.putExtra("courseUrl", learnModel.startCourseUrl)
            intent.putExtra("mainCurriculumCourseId", this.learnModel!!.id)
            if (!learnModel.isInstructor)
                curriculumCourseLauncher.launch(intent)
            else
                startActivity(intent)
        } else {
            intent.putExtra("courseId", this.learnModel!!.id)
            intent.putExtra("headertitle", this.learnModel!!.name)
            if (!this.learnModel!!.isInstructor) {
                // A completed course (stage 1) reopens at gotoCourseUrl, and any other stage
                // starts at startCourseUrl. For example, stage 0 uses startCourseUrl.
                if (this.learnModel!!.stage == 1)
                    intent.putExtra("courseUrl", this.learnModel!!.gotoCourseUrl)
                else
                    intent.putExtra("courseUrl", this.learnModel!!.startCourseUrl)
                courseDetailsLauncher.launch(intent)
            } else {
                // Instructors get the learner view URL instead.
                intent.putExtra("courseUrl", this.learnModel!!.learnerCourseUrl)
                startActivity(intent)
            }
        }
    }

    /**
     * The single exit path used by back, home and several error cases. At most one result is set
     * before finishing.
     */
    private fun finishWithResult() {
        isActivityPerformed = true
        // A dirty UAC action takes precedence and returns RESULT_OK without data.
        if (UACRepoProvider.uacActionIsDirty) {
            setResult(RESULT_OK)
        }
        else if (learnModel != null && learnModel!!.stage == 0) {
            val returnIntent = Intent()
            returnIntent.putExtra("stage", learnModel!!.stage)
            setResult(RESULT_OK, returnIntent)
        }
        finish()
    }

    companion object {
        /**
         * Same value as the progress-dialog tag that the 751/752 branch of handleUI dismisses.
         */
        const val RESTART_RETAKE_COURSE = "3000"
        const val TAG: String = "CourseDetailsActivity"
    }

	/**
	 * Fills the summary card. Each row is a label, a value and a divider that are shown or hidden
	 * together, and the card itself shows only when at least one value row is visible. It also
	 * sets up the history link and the rate prompt.
	 */
	fun bindDetails() = with(binding){
		// A manual assignment shows "assigned by" only when there is an assigner. An automated one
		// shows the via row and always hides "assigned by".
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

		// Stage 0 reads as ongoing and stage 1 as completed. Any other stage shows "not started"
		// only when the course has an assigner or a history. For example, stage 2 with an empty
		// assignedBy and no history hides the whole status row.
		when(learnModel!!.stage){
			0 -> {
				// Reuses the count string with an empty argument and trims it, so no number
				// appears.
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

			// The divider under the due row appears only when the history link follows it.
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
			// assignedOn must be a numeric timestamp string, because toLong throws on anything
			// else.
			courseAssignedOn.text = TimeUtility.formatTimeOfByUserDate(learnModel!!.assignedOn.toLong())
			// The label's format string has its colons removed and is filled with an empty
			// argument.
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

		// A completion date replaces the due row: the due label, value and divider are hidden
		// further down even when dueIn is set.
		if (learnModel!!.completedOn.isNotEmpty()) {
			courseCompletedOn.text = TimeUtility.formatTimeOfByUserDate(learnModel!!.completedOn.toLong())
			courseCompletedOnLabel.text = String.format(getString(R.string.str_completed_on_date).replace(":",""), "")
			courseCompletedOnLabel.show()
			// A completed instructor-led session also shows its session summary
			val showIltSession = learnModel!!.deliveryMode.isNotEmpty() && learnModel!!.deliveryMode == "lms_instructor_led_training" && learnModel!!.iltSessionModel.isSessionCompleted
			// Shown only when another element, the history link or the session summary, follows
			// the completed row.
			if (learnModel!!.showViewHistory || showIltSession) completedDivider.show() else completedDivider.hide()
			if (showIltSession) {
				// The divider inside the session summary likewise appears only when the history
				// link follows it.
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
			// The history link opens CourseRetakeHistoryListFragment for this model.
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

		// The rate prompt appears only for a completed course that has not been rated while
		// reviews and ratings are enabled.
		if (learnModel != null && learnModel!!.stage == 1 && !learnModel!!.isRated && ConfigurationCache.isLMSReviewRatingShown) {
			ratingLayout.show()
			val rateBackground = ContextCompat.getDrawable(instance.get()!!, R.drawable.button_outline_bg_theme_color)
			(rateBackground as GradientDrawable).setStroke(1, ContextCompat.getColor(instance.get()!!, R.color.home_text_color))
			ratingLayout.background = rateBackground
			var icUnfilledStar = ContextCompat.getDrawable(instance.get()!!, R.drawable.star_unfilled_icon_theme_20dp)
			// Wrapping and mutating keeps the tint from reaching other users of the same star
			// drawable.
			icUnfilledStar = DrawableCompat.wrap(icUnfilledStar!!)
			DrawableCompat.setTint(icUnfilledStar.mutate(), ContextCompat.getColor(instance.get()!!, R.color.home_text_color))
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// intrinsic size first.
			icUnfilledStar.setBounds(0, 0, icUnfilledStar.intrinsicWidth, icUnfilledStar.intrinsicHeight)
			ratebtn.setCompoundDrawables(icUnfilledStar, null, null, null)
			ratebtn.setTextColor(ContextCompat.getColor(instance.get()!!, R.color.home_text_color))

			if (learnModel!!.isCurriculum)
				ratebtn.text = String.format(getString(R.string.str_rate_this_course), ConfigurationCache.lmsCurriculumLabel)
			else
				ratebtn.text = String.format(getString(R.string.str_rate_this_course), ConfigurationCache.lmsCourseLabelSingular)

			// The layout and the button inside it both get a CourseActionClickListener, each with
			// its own action number.
			ratingLayout.setOnClickListener(CourseActionClickListener(6,this@CourseDetailsActivity))
			ratebtn.setOnClickListener(CourseActionClickListener(7,this@CourseDetailsActivity))
		} else ratingLayout.hide()
		// The certificate rows are always hidden by this method.
		certificateContainer1.hide()
		myCompletedLebel1.hide()
	}

    /**
     * Built by setupViewPager. currentFragment checks isInitialized before using it, so code that
     * runs before the first build sees null.
     */
    lateinit var adapterPager: ViewPagerAdapter
    /** When set, the view pager is built on the next refresh of the course views */
    var isCourseDetailPending = false

    /**
     * Rebuilds the pager and attaches a fresh adapter. The info page always comes first, and a
     * second, content page is added only when the model is known and the course is not scorm.
     * onMAMCreate calls this before any fetch, so a missing model gives a single-page pager;
     * refreshCourseViews rebuilds it once isCourseDetailPending is set and the model has arrived.
     */
    fun setupViewPager() {
        val bundle = Bundle()
        // Each fragment finds its course through this courseId argument.
        bundle.putString("courseId", courseId)
        val that = instance!!.get()!!
        adapterPager = ViewPagerAdapter(that)
        val obj = CourseInfoFragment()
        obj.arguments = bundle
        adapterPager.addFragment(obj, getString(R.string.info_str))
        if (learnModel != null) {
            if (learnModel!!.courseType != "scorm") {
                // A curriculum gets CurriculumContentFragment. A single online course gets
                // CourseContentFragment. Every other single course gets ILTCourseFragment.
                if (learnModel!!.isCurriculum) {
                    val courseContentFragment = CurriculumContentFragment()
                    courseContentFragment.arguments = bundle
                    adapterPager.addFragment(
                        courseContentFragment,
                        java.lang.String.format(getString(R.string.str_curriculum_content),
                            ConfigurationCache.lmsCurriculumLabel)
                    )
                } else {
                    if (learnModel!!.deliveryMode.isNotEmpty() && (learnModel!!.deliveryMode == "lms_online_learning")) {
                        val curriculumDetailsFragment = CourseContentFragment()
                        curriculumDetailsFragment.arguments = bundle
                        adapterPager.addFragment(
                            curriculumDetailsFragment,
                            ConfigurationCache.lmsChapterLabelPlural
                        )
                    } else {
                        val iLTCourseFragment = ILTCourseFragment()
                        iLTCourseFragment.arguments = bundle
                        adapterPager.addFragment(
                            iLTCourseFragment,
                            ConfigurationCache.lmsSessionLabelSingular
                        )
                    }
                }
            }
        }
        binding.viewpager.adapter = adapterPager
        binding.viewpager.setupViewPager()
    }

    /**
     * Builds a themed dialog whose buttons only dismiss it. actionConst picks the buttons: 1 to 3
     * give Yes and No, 4 and 5 give only OK, and any other value gives no buttons.
     */
    fun showConfirmDialog(actionConst: Int, title: String?, message: String?) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(title)
        // Only messages for 4 and 5 are linkified. Paired with LinkMovementMethod below, their
        // links respond to taps.
        if (actionConst == 4 || actionConst == 5)
            builder.setMessage(Utility.linkifyHtml(message, KUtility.allLinkFlag))
        else
            builder.setMessage(message)
        val positiveButtonMessage: String?
        val negativeButtonMessage: String?
        when (actionConst) {
            1, 2, 3 -> {
                positiveButtonMessage = getString(R.string.str_yes_sure)
                negativeButtonMessage = getString(R.string.no_thanks)
            }
            4, 5 -> {
                positiveButtonMessage = getString(R.string.ok)
                negativeButtonMessage = null
            }
            else -> {
                positiveButtonMessage= null
                negativeButtonMessage = null
            }
        }

        builder.setPositiveButton(positiveButtonMessage) { dialog, _ -> dialog.dismiss() }

        builder.setNegativeButton(negativeButtonMessage) { dialog, _ -> dialog.dismiss() }

        val alertDialog = builder.create()
        UiUtility.showThemeAlertDialog(alertDialog, instance!!.get(), title)

        // The platform title view has no public id, so it is looked up by name; the lookup can
        // return null, which is why both text views are handled with ?. calls.
        val alertTitle = alertDialog.findViewById<TextView>(
            resources.getIdentifier("alertTitle", "id", "android")
        )
        alertTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

        val messageText = alertDialog.findViewById<TextView>(android.R.id.message)
        messageText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        messageText?.movementMethod = LinkMovementMethod.getInstance()
        messageText?.setLinksClickable(true)
    }

    /**
     * Shows the governance icon when KUtility allows it for this model and colours it by
     * govStatus. A click goes to onClick, which passes any view other than the header action
     * button on to the base class.
     */
    fun updateGovernanceIcon() {
        if (learnModel != null && KUtility.isGovernanceOrArchivedEnabled(
                instance!!.get()!!,
                learnModel?.governanceModel,
                learnModel!!.govEnabled,
                false
            )
        ) {
            show(binding.govIcon)
            // Assumes governanceModel is non-null whenever the check above passes.
            KUtility.setGovernanceIconColor(instance!!.get()!!, binding.govIcon, learnModel!!.governanceModel!!.govStatus)
            binding.govIcon.setOnClickListener { onClick(it) }
        } else {
            hide(binding.govIcon)
        }
    }

    /**
     * Shows a prerequisite list that can't be cancelled by back or an outside tap; only the OK
     * button closes it. The local binding shadows the activity's binding property, so every
     * binding reference here refers to the dialog layout.
     */
    fun showPreRequisiteDialog() {
        val builder = AlertDialog.Builder(this)
        val binding = CoursePrerequestDialogLayoutBinding.inflate(layoutInflater)
        builder.setView(binding.root)
        val alertDialog: Dialog = builder.create()
        val window = alertDialog.window
        // A transparent window background lets the layout's own shape show.
        window?.setBackgroundDrawable(ColorDrawable(0))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        binding.rvCourseList.layoutManager = LinearLayoutManager(this)
        binding.preHeaderName.text =
            java.lang.String.format(
                getString(R.string.str_pre_requisite_title),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
            )
        // The curriculum label is used only when this screen is a curriculum and no child course
        // is selected. Otherwise the singular course label is used.
        if (learnModel!!.isCurriculum && preRequisiteCourseModel == null) {
            binding.preHeaderDescription.text = java.lang.String.format(
                getString(R.string.str_pre_requisite_subtitle),
                ConfigurationCache.lmsCurriculumLabel.lowercase(Locale.ROOT),
                ConfigurationCache.lmsCourseLabelPlural.lowercase(Locale.ROOT))
        } else {
            binding.preHeaderDescription.text = java.lang.String.format(
                getString(R.string.str_pre_requisite_subtitle),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT),
                ConfigurationCache.lmsCourseLabelPlural.lowercase(Locale.ROOT))
        }
        // A selected child course lists its own prerequisites, and otherwise this course's
        // prerequisites are listed.
        if (preRequisiteCourseModel != null) {
            binding.rvCourseList.adapter = CoursePreRequisiteAdapter(
                this,
                preRequisiteCourseModel!!.preRequisiteList
            )
        } else {
            binding.rvCourseList.adapter = CoursePreRequisiteAdapter(
                this,
                learnModel!!.preRequisiteList
            )
        }
        binding.okBtn.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }


    /**
     * Opens the rating screen for the given id with ratingDone false. It uses a plain
     * startActivity, so no result comes back.
     */
    fun openRatingActivity(id: String?, isCourseDone: Boolean) {
        val intent = Intent(instance!!.get(), RatingActivity::class.java)
        intent.putExtra("courseId", id)
        intent.putExtra("ratingDone", false)
        intent.putExtra("isCourseDone", isCourseDone)
        isActivityPerformed = true
        startActivity(intent)
    }

    // [useResultLauncher] selects [ratingLauncher] instead of a plain startActivity.
    fun openRatingActivityForResult(ratingDone: Boolean, isCourseDone: Boolean, useResultLauncher: Boolean) {
        val intent = Intent(instance!!.get(), RatingActivity::class.java)
        // Uses this screen's courseId, not the id of any selected child course.
        intent.putExtra("courseId", courseId)
        intent.putExtra("ratingDone", ratingDone)
        intent.putExtra("isCourseDone", isCourseDone)
        if (preRequisiteCourseModel != null)
            // The child course's id is sent under mainCurriculumCourseId.
            intent.putExtra("mainCurriculumCourseId", preRequisiteCourseModel!!.id)

        isActivityPerformed = true

        if (useResultLauncher) {
            ratingLauncher.launch(intent)
        } else {
            startActivity(intent)
        }
    }

    /**
     * Draws the whole screen from learnModel, which must be non-null on entry because the first
     * line dereferences it. It refreshes state and fragments, sets the tab labels, redraws header
     * actions for link launches, hides the progress bar and builds the pager when one is pending.
     */
    fun refreshCourseViews() {
        courseName = learnModel!!.name
        refreshCourseState()

        @Suppress("SENSELESS_COMPARISON")
        if (learnModel != null && learnModel!!.courseType != "scorm") {
            show(binding.ctlTabLayout)
            // Initialize tab buttons
            if (learnModel!!.isCurriculum) {
                // The content button label depends on the item type: the curriculum content label
                // for a curriculum, plural sessions for instructor-led courses, and plural
                // chapters otherwise.
                binding.courseDetailsSelectorLayout.selectContentBtn.text =
                    java.lang.String.format(
                        getString(R.string.str_curriculum_content),
                        ConfigurationCache.lmsCurriculumLabel
                    )
            } else {
                if (learnModel!!.deliveryMode.isNotEmpty() && (learnModel!!.deliveryMode == "lms_instructor_led_training")) {
                    binding.courseDetailsSelectorLayout.selectContentBtn.text = ConfigurationCache.lmsSessionLabelPlural
                } else {
                    binding.courseDetailsSelectorLayout.selectContentBtn.text = ConfigurationCache.lmsChapterLabelPlural
                }
            }

            showContentTab()

            // The info button shows page 0 (CourseInfoFragment) and the content button shows page
            // 1.
            binding.courseDetailsSelectorLayout.selectInfoBtn.setOnClickListener { binding.viewpager.currentItem = 0 }
            binding.courseDetailsSelectorLayout.selectContentBtn.setOnClickListener { binding.viewpager.currentItem = 1 }
        } else {
            hide(binding.ctlTabLayout)
        }
        if (fromLink) {
            updateHeaderActions()
        }
        hide(binding.progressBarView)
        // The pager is rebuilt here once, the first time the model arrives after onMAMCreate ran
        // without it.
        if (isCourseDetailPending) {
            isCourseDetailPending = false
            setupViewPager()
        }
    }

    /**
     * Clears and redraws the header action. The button's tag is main_menu_logo or pin_it, and
     * onClick branches on that tag: the first opens the overflow menu and the second toggles the
     * pin.
     */
    fun updateHeaderActions() {
        headerBar.removeAllActionViews()

        if(learnModel!=null) {
            // Single courses that are online or have no delivery mode get the overflow menu; the rest get the pin action
            if (!learnModel!!.isCurriculum && (learnModel!!.deliveryMode.isEmpty() || (learnModel!!.deliveryMode == "lms_online_learning")))
                headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, instance!!.get())
            else {
                // A pinned item gets its thumbtack rotated 45 degrees and drawn in the theme
                // colour. An unpinned one is drawn upright in the header title colour.
                if (learnModel?.isPinned!!) {
                    headerBar.setTextAwesomeButtonAction(R.drawable.pin_it, R.string.far_fa_thumbtack, instance!!.get())
                    headerBar.getActionBtnTextByTag(R.drawable.pin_it).rotation = 45f
                    headerBar.getActionBtnTextByTag(R.drawable.pin_it).setTextColor(ContextCompat.getColor(instance!!.get()!!, R.color.theme_color))
                } else {
                    headerBar.setTextAwesomeButtonAction(R.drawable.pin_it, R.string.far_fa_thumbtack, instance!!.get())
                    headerBar.getActionBtnTextByTag(R.drawable.pin_it).rotation = 0f
                    headerBar.getActionBtnTextByTag(R.drawable.pin_it).setTextColor(ContextCompat.getColor(instance!!.get()!!, R.color.header_bar_title_txt_color))
                }
            }
        } else {
            // Without a model the overflow button is shown, so share stays reachable.
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, instance!!.get())
        }
    }

    var isUpdated: Boolean = false

    /**
     * Applies learnModel to everything outside the summary card: cached list entries, the visible
     * fragment, the enroll or start button, the type label, the title, the stat strip, the summary
     * card and the enrolled-session block. handleUI calls it after most responses.
     */
    fun refreshCourseState() {
        if (enrolled) {
            enrolled = false
            // Only the completed and pinned sections are updated, and only entries with this
            // courseId. Reviews are matched by id and take the comment and rating from learnModel.
            for (list in Cache.myLearningList) {
                if (list.keyName == "completed_courses" || list.keyName == "my_pinned_courses") {
                    for (temp in list.courses) {
                        if (temp.id == courseId) {
                            temp.myAnonymousRating = learnModel!!.myAnonymousRating
                            temp.myRating = Cache.myRating
                            for (review in temp.reviews) {
                                for (review1 in learnModel!!.reviews) {
                                    if (review.id == review1.id) {
                                        review.comment = review1.comment
                                        review.rating = review1.rating
                                        if (learnModel!!.myAnonymousRating) {
                                            // An anonymous rating sets the matched review's user
                                            // id to "-1".
                                            review.users.id = "-1"
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Only a fragment that already has a view is told to redraw.
        val currentFragment = currentFragment
        if (currentFragment != null && currentFragment.view != null) {
            if (currentFragment is CourseInfoFragment) {
                currentFragment.updateUI(learnModel)
            } else if (currentFragment is CourseContentFragment) {
                currentFragment.setListData()
            } else if (currentFragment is CurriculumContentFragment) {
                currentFragment.setListData()
            } else if(currentFragment is ILTCourseFragment){
                currentFragment.setListData(true)
            }
        }


        // A course with no automation, no assigner and no self-enrol option gets the how-to-enrol
        // button instead of the start button.
        if(!learnModel!!.isAutomation && learnModel!!.assignedBy.length <= 0 && !learnModel!!.isSelfEnroll){
            MAThemeUtil.setButtonBackgroundColor(binding.howToEnrollBtn, instance.get()!!)
            binding.howToEnrollBtn.setTextColor(MAThemeUtil.getButtonTextColor(instance.get()!!))
            show(binding.howToEnrollBtn)
            binding.howToEnrollBtn.setOnClickListener(CourseActionClickListener(9, this))
        } else {
            hide(binding.howToEnrollBtn)
            // Example: a single course in "lms_instructor_led_training" uses the singular session
            // label, a curriculum uses the curriculum label, and everything else uses the singular
            // course label.
            val moduleName : String = if(!learnModel!!.isCurriculum){
                if(!TextUtils.isEmpty(learnModel!!.deliveryMode)){
                    if(learnModel!!.deliveryMode == "lms_instructor_led_training")
                        ConfigurationCache.lmsSessionLabelSingular
                    else
                        ConfigurationCache.lmsCourseLabelSingular
                } else {
                    ConfigurationCache.lmsCourseLabelSingular
                }
            } else {
                ConfigurationCache.lmsCurriculumLabel
            }

            var title = ""
            // Stage 0 always reads as resume, even for instructors. An instructor on an
            // instructor-led course gets an empty title. Learners see go to at stage 1 and start
            // at every other stage.
            if(learnModel!!.stage == 0){
                title = String.format(getString(R.string.str_resume_course), moduleName)
            } else if(learnModel!!.isInstructor){
                if(learnModel!!.isCurriculum) {
                    title = getString(R.string.str_view) + " " + String.format(getString(R.string.str_curriculum_content), ConfigurationCache.lmsCurriculumLabel)
                } else if(!TextUtils.isEmpty(learnModel!!.deliveryMode)){
                    if(learnModel!!.deliveryMode == "lms_online_learning"){
                        title = getString(R.string.str_view_as_learner)
                    }
                }
            } else {
                title = if(learnModel!!.stage == 1){
                    String.format(getString(R.string.str_goto_course), moduleName)
                } else {
                    String.format(getString(R.string.str_start_course), moduleName)
                }
            }

            MAThemeUtil.setButtonBackgroundColor(binding.startCourseBtn, instance.get()!!)
            binding.startCourseBtn.setTextColor(MAThemeUtil.getButtonTextColor(instance.get()!!))
            if (learnModel!!.isCurriculum) {
                // For a curriculum on page 0, a non-empty title shows the button unless the
                // curriculum is archived at stage 2. On any other page, instructors never see it
                // and learners see it only at stage 2 or -1 when not archived. Every curriculum
                // click goes to action 3.
                if (binding.viewpager.currentItem == 0) {
                    if (!TextUtils.isEmpty(title)) {
                        if(learnModel!!.stage == 2){
                            //if course is archived then don't show go to course|Resume course button
                            if(learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus != null && learnModel!!.governanceModel!!.govStatus == "archived"){
                                hide(binding.startCourseBtn)
                            } else {
                                binding.startCourseBtn.text = title
                                show(binding.startCourseBtn)
                            }
                        } else {
                            binding.startCourseBtn.text = title
                            show(binding.startCourseBtn)
                        }
                    } else {
                        hide(binding.startCourseBtn)
                    }
                } else {
                    binding.startCourseBtn.text = title
                    if(learnModel!!.isInstructor){
                        hide(binding.startCourseBtn)
                    } else {
                        if(learnModel!!.stage == 2 || learnModel!!.stage == -1){
                            if(learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus !=null && learnModel!!.governanceModel!!.govStatus == "archived"){
                                hide(binding.startCourseBtn)
                            } else {
                                show(binding.startCourseBtn)
                            }
                        } else {
                            hide(binding.startCourseBtn)
                        }
                    }
                }
                binding.startCourseBtn.setOnClickListener(CourseActionClickListener(3, this))
            } else {
                // A single course with a delivery mode other than online never shows the start
                // button. Action 4 is attached only in the branches that show it.
                if(!TextUtils.isEmpty(learnModel!!.deliveryMode) && learnModel!!.deliveryMode != "lms_online_learning"){
                    hide(binding.startCourseBtn)
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        if(learnModel!!.stage == 2){
                            //if course is archived then don't show go to course|Resume course button
                            if(learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus != null && learnModel!!.governanceModel!!.govStatus == "archived"){
                                hide(binding.startCourseBtn)
                            } else {
                                binding.startCourseBtn.text = title
                                show(binding.startCourseBtn)
                                binding.startCourseBtn.setOnClickListener(CourseActionClickListener(4, this))
                            }
                        } else {
                            binding.startCourseBtn.text = title
                            show(binding.startCourseBtn)
                            binding.startCourseBtn.setOnClickListener(CourseActionClickListener(4, this))
                        }
                    } else {
                        hide(binding.startCourseBtn)
                    }
                }
            }
        }


        // Example: a cached completed course with no rating, rating enabled and currentTabIndex 0
        // opens RatingActivity right away.
        if (isCached && currentTabIndex != 1) {
            if (learnModel!!.stage == 1) {
                if (!learnModel!!.isRated && ConfigurationCache.isLMSReviewRatingShown)
                    openRatingActivity(courseId, true)
            }
        }
        if (learnModel!!.isCurriculum) {
            binding.courseLearningType.text = ConfigurationCache.lmsCurriculumLabel
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, so
            // each configured label colour must be a valid colour value.
            binding.courseLearningType.setTextColor(Color.parseColor(ConfigurationCache.lmsCurriculumLabelColor))
        } else {
            if(!TextUtils.isEmpty(learnModel!!.deliveryMode)){
                if(learnModel!!.deliveryMode == "lms_instructor_led_training") {
                    binding.courseLearningType.text = ConfigurationCache.lmsILTLabel
                    binding.courseLearningType.setTextColor(Color.parseColor(ConfigurationCache.lmsILTLabelColor))
                } else {
                    binding.courseLearningType.text = ConfigurationCache.lmsSelfPacedLearningLabel
                    binding.courseLearningType.setTextColor(Color.parseColor(ConfigurationCache.lmsSelfPacedLearningLabelColor))
                }
            } else {
                binding.courseLearningType.text = ConfigurationCache.lmsSelfPacedLearningLabel
                binding.courseLearningType.setTextColor(Color.parseColor(ConfigurationCache.lmsSelfPacedLearningLabelColor))
            }
        }

        TranslationUtility.setTranslationText(courseName.toString(),binding.courseTitle,baseContext)

        // The rating bar shows only for a non-zero average with reviews and ratings enabled, and
        // its touch listener is attached only then.
        if (learnModel!!.averageRating == 0.0 || !ConfigurationCache.isLMSReviewRatingShown) {
            hide(binding.ratingBar)
        } else {
            binding.ratingBar.rating = learnModel!!.averageRating.toFloat()
            binding.ratingBar.setOnTouchListener(RatingBarTouchListener(this))
            show(binding.ratingBar)
            MAThemeUtil.setRatingBarColor(binding.ratingBar)
        }

        if (learnModel!!.reviewsCount == 0 || !ConfigurationCache.isLMSReviewRatingShown) {
            hide(binding.llReview)
        } else {
            // Example: one review uses the singular string and three use the plural.
            binding.reviewCount.text = if (learnModel!!.reviewsCount == 1) "${learnModel!!.reviewsCount} ${getString(R.string.str_review)}" else "${learnModel!!.reviewsCount} ${getString(R.string.str_reviews)}"
            MAThemeUtil.setTextViewColor(binding.reviewCount,ContextCompat.getColor(this,R.color.home_text_color))
            binding.reviewCount.setOnClickListener(FragmentLaunchClickListener(FragmentLaunchArgs(this, 5, "ReviewsFragment", learnModel!!), 1))
            show(binding.llReview)
            // Each vertical separator shows only when some stat to its left is visible. For
            // example, with the rating bar hidden and reviews shown, the answered-questions
            // separator is shown.
            if(isShowing(binding.ratingBar)){
                show(binding.reviewVertical)
            } else {
                hide(binding.reviewVertical)
            }
        }

        if (learnModel!!.totalAnsweredQuestions == 0 || !ConfigurationCache.isQuesAnsShown) {
            hide(binding.llAnsweredQues)
        } else {
            binding.answeredQues.text = if (learnModel!!.totalAnsweredQuestions == 1)
                String.format(getString(R.string.str_question_answered_singular), learnModel!!.totalAnsweredQuestions.toString())
            else
                String.format(getString(R.string.str_question_answered), learnModel!!.totalAnsweredQuestions.toString())
            MAThemeUtil.setTextViewColor(binding.answeredQues,ContextCompat.getColor(this,R.color.home_text_color))
            // Opens QuestionAnswerFragment with this model.
            binding.answeredQues.setOnClickListener(FragmentLaunchClickListener(FragmentLaunchArgs(this, 5, "QuestionAnswerFragment", learnModel!!), 2))
            show(binding.llAnsweredQues)
            if (!isShowing(binding.ratingBar)) {
                if (!isShowing(binding.llReview)) {
                    hide(binding.ansQuesVertical)
                } else {
                    show(binding.ansQuesVertical)
                }
            } else {
                show(binding.ansQuesVertical)
            }
        }

        if (learnModel!!.totalReadCount == 0 || !ConfigurationCache.isLMSCourseViewsShown)
            hide(binding.llTotalViews)
        else {
            binding.totalViews.text = String.format(getString(R.string.views_count), learnModel!!.totalReadCount.toString())
            MAThemeUtil.setTextViewColor(binding.totalViews,ContextCompat.getColor(this,R.color.home_text_color))
            binding.totalViews.setOnClickListener(CourseActionClickListener(10,this))
            show(binding.llTotalViews)
            if (!isShowing(binding.ratingBar)) {
                if (!isShowing(binding.llReview)) {
                    if (!isShowing(binding.llAnsweredQues)){
                        hide(binding.viewCountVertical)
                    } else {
                        show(binding.viewCountVertical)
                    }
                } else {
                    show(binding.viewCountVertical)
                }
            } else {
                show(binding.viewCountVertical)
            }
        }


        // The header is revealed before bindDetails fills the summary card.
        show(binding.llDetailsHeader)
        bindDetails()


        // The enrolled-session block appears only for an instructor-led course whose session has a
        // title. For any other delivery mode its visibility is left unchanged.
        if(!TextUtils.isEmpty(learnModel!!.deliveryMode) && learnModel!!.deliveryMode == "lms_instructor_led_training"){
            val iLTSessionModel = learnModel!!.iltSessionModel
            if (!TextUtils.isEmpty(iLTSessionModel.iltSessionTitle)) {
                // A completed session reads as "my completed" and hides the more-actions menu.
                // Otherwise the menu is drawn as a font icon and opens action 2.
                if(iLTSessionModel.isSessionCompleted) {
                    binding.enrolledSessionSummary.text = getString(R.string.str_my_complted) + " " + ConfigurationCache.lmsSessionLabelSingular
                    hide(binding.moreActionMenu)
                } else {
                    binding.enrolledSessionSummary.text = String.format(getString(R.string.str_my_per), String.format(getString(R.string.str_enrolled_session), ConfigurationCache.lmsSessionLabelSingular))
                    show(binding.moreActionMenu)
                    binding.moreActionMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                    binding.moreActionMenu.background = FontDrawable.Builder(instance.get(), '\uf111', ResourcesCompat.getFont(instance.get()!!,R.font.fa_regular_400)).setColor(instance.get()!!.resources.getColor(R.color.grey_about)).setSizeDp(23).build()
                    binding.moreActionMenu.setPadding(UiUtility.dpToPx(instance.get(), 12f), 0, UiUtility.dpToPx(instance.get(), 12f), 0)
                    binding.moreActionMenu.setOnClickListener(CourseActionClickListener(2,this))
                }
                binding.sessionDetails.text = String.format(getString(R.string.str_session_details), ConfigurationCache.lmsSessionLabelSingular)
                show(binding.sessionLabelLayout)
                show(binding.enrolledSessionLayout)
                binding.sessionTitle.text = iLTSessionModel.iltSessionTitle
                // Both session dates must be numeric timestamp strings for toLong.
                binding.sessionDate.text = TimeUtility.formatTimeOfByUserDateWithoutTimezone(iLTSessionModel.iltStartDate.toLong()) + " - " + TimeUtility.formatTimeOfByUserDateWithoutTimezone(iLTSessionModel.iltEndDate.toLong())

                // Location visibility is gated on the location itself being non-empty.
                if(!TextUtils.isEmpty(iLTSessionModel.iltSessionLocation)){
                    binding.sessionLocation.text = iLTSessionModel.iltSessionLocation
                    show(binding.sessionLocationLabel)
                    show(binding.sessionLocationDivider)
                    show(binding.sessionLocation)
                } else {
                    hide(binding.sessionLocationLabel)
                    hide(binding.sessionLocationDivider)
                    hide(binding.sessionLocation)
                }

                if(!TextUtils.isEmpty(iLTSessionModel.iltSessionAddress)){
                    binding.sessionWhere.text = iLTSessionModel.iltSessionAddress
                    binding.sessionWhereLabel.text = String.format(getString(R.string.str_session_where), "")
                    show(binding.sessionWhereLabel)
                    show(binding.sessionWhereDivider)
                    show(binding.sessionWhere)
                } else {
                    hide(binding.sessionWhereLabel)
                    hide(binding.sessionWhereDivider)
                    hide(binding.sessionWhere)
                }

                if(!TextUtils.isEmpty(iLTSessionModel.iltSessionUrl)){
                    binding.sessionURL.text = Utility.linkifyHtml(iLTSessionModel.iltSessionUrl, KUtility.allLinkFlag)
                    binding.sessionURL.movementMethod = LinkMovementMethod.getInstance()
                    show(binding.sessionURLLabel)
                    // The URL row's divider shows only when a presenter row follows it.
                    if (iLTSessionModel.iltSessionByUserModel.isNotEmpty()) {
                        show(binding.sessionURLDivider)
                    } else {
                        hide(binding.sessionURLDivider)
                    }
                    show(binding.sessionURL)
                } else {
                    hide(binding.sessionURLLabel)
                    hide(binding.sessionURLDivider)
                    hide(binding.sessionURL)
                }

                if (iLTSessionModel.iltSessionByUserModel.isNotEmpty()) {
                    // Only the first presenter in the list is shown.
                    binding.sessionBy.text = iLTSessionModel.iltSessionByUserModel[0].name
                    show(binding.sessionByLabel)
                    if (iLTSessionModel.iltSessionDesc.isNotEmpty()) {
                        show(binding.sessionByDivider)
                    } else {
                        // With no description below, the presenter divider shows only for a
                        // completed session on a course that allows self-retake.
                        if(learnModel!!.allowSelfRetake){
                            if(learnModel!!.iltSessionModel.isSessionCompleted) {
                                show(binding.sessionByDivider)
                            }
                        }
                    }
                    show(binding.sessionBy)
                } else {
                    hide(binding.sessionByLabel)
                    hide(binding.sessionByDivider)
                    hide(binding.sessionBy)
                }

                if(iLTSessionModel.iltSessionDesc.isNotEmpty()) {
                    MAThemeUtil.setTextViewThemeColor(binding.sessionDetails)
                    show(binding.sessionDetails)
                    binding.sessionDetails.setOnClickListener(SessionDetailsClickListener(0,this,iLTSessionModel))
                } else {
                    hide(binding.sessionDetails)
                }

            } else {
                hide(binding.sessionLabelLayout)
                hide(binding.enrolledSessionLayout)
            }
        }


    }

    private var _binding: ActivityCourseDetailsBinding? = null

    val otherLearning: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        fromActivityResult = true
    }


    /**
     * A 606 notice is turned into the same handler message as a successful response (arg2 3) so
     * handleUI processes it. Any other type goes to the base class.
     */
    override fun UIStale(requestType: Int) {
        if (requestType == 606) {
            mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3))
        } else {
            super.UIStale(requestType)
        }
    }

    /**
     * Runs the base handling first and hides the inline progress bar for every response. Only
     * responses the base leaves unhandled are turned into handler messages here. Error responses
     * for the listed types carry arg2 4 and the error string, and other types go back to the base
     * class.
     */
    override fun cacheModified(trans: MTransaction?): MResponse {
        val resp = super.cacheModified(trans)
        binding.llProgressBar.hide()
        if (!resp.isHandled) {
            if (resp.isError) {

                when (trans?.requestType) {
                    600, 624 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 4, resp.errorString))
                    }

                    604 -> {
                        // Question posts also close their "Question" progress dialog, on both the
                        // error and the success path.
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 4, resp.errorString))
                    }

                    621, 602, 659, 660, 661, 668, 670, 671, 672, 751, 752 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 4, resp.errorString))
                    }

                    else -> {
                        super.cacheModified(trans)
                    }
                }
            } else {
                when (trans?.requestType) {
                    600, 624 -> {
                        var errorMessage: Any? = null
                        var requestType: Int
                        // A missing or true success key counts as success. Example: a response of
                        // success false with a message posts arg2 4 with that message, and
                        // handleUI then shows it and closes the screen.
                        if (resp.response["success"] == null || resp.response["success"] == true) {
                            requestType = 3
                        } else {
                            requestType = 4
                            errorMessage = trans.mResponse.response["message"]
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, requestType, errorMessage))
                    }

                    604 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        val respHashMap = trans.mResponse.response
                        // When the response holds a question, it goes to the top of the cached
                        // model's list, the count is updated and the temporary question list is
                        // cleared before the message is posted.
                        if ((respHashMap != null) && (respHashMap["question"] != null)) {
                            val errorMessage = trans.mResponse.response["message"]
                            Cache.tempCourseQuestionList.clear()
                            val model = Cache.learnMasterMap[courseId]
                            model?.questions?.add(0, trans.mResponse.response["question"] as CourseQuestionsModel)
                            model?.totalQuestions = model!!.questions!!.size
                            mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 3, errorMessage))
                        } else {
                            val response = trans.mResponse.response
                            if (response != null) {
                                val success = response["success"] as Boolean
                                // When success is false, a toast shows the server message, or a
                                // fallback when it is empty, and the method returns before any
                                // refresh.
                                if (!success) {
                                    val message = trans.mResponse.response["message"] as String
                                    if (message.isNotEmpty()) {
                                        MAToast.makeText(this, message, 1)
                                    } else {
                                        MAToast.makeText(this, getString(R.string.reminder_str_error), 1)
                                    }
                                    return resp
                                }
                            }

                            val model = Cache.learnMasterMap[courseId]
                            if (model != null && trans.mResponse.response["question"] != null) {
                                model.questions.add(0, trans.mResponse.response["question"] as CourseQuestionsModel)
                                model.totalQuestions = model.questions.size
                                refreshCourseState()
                            }

                        }
                    }

                    // These types forward the response message. Whether the success key is present
                    // picks arg2 4 or 3.
                    621, 602, 659, 660 -> {
                        val respHashMap = trans.mResponse.response
                        if (respHashMap != null) {
                            val responseMessage = respHashMap["message"]
                            if (trans.mResponse.response["success"] != null) {
                                mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 4, responseMessage))
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 3, responseMessage))
                            }
                        }
                    }

                    // These types always post arg2 3 with no payload. handleUI reads their outcome
                    // from the cache or from earlier state.
                    661, 668, 670, 671, 672, 751, 752 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 3))
                    }

                    else -> {
                        super.cacheModified(trans)
                    }
                }
            }
        }
        return resp
    }

    /**
     * Picks the confirmation dialog for the tapped session. Enrolling while switchSession is set
     * uses action 1 and names both sessions. A fresh enrolment uses action 3. Leaving a completed
     * course shows an OK-only error (action 4), and any other unenrolment uses action 2. The
     * session is remembered for the 671/672 handling.
     */
    override fun enrolledSession(model: ILTSessionModel, enrolling: Boolean) {
        if (enrolling) {
            if (switchSession) {
                switchSession = false
                showConfirmDialog(1, getString(R.string.str_confirm_enrollment), java.lang.String.format(getString(R.string.str_switch_enrollment_alert_message), ConfigurationCache.lmsSessionLabelSingular.lowercase(), learnModel!!.iltSessionModel.iltSessionTitle, ConfigurationCache.lmsSessionLabelSingular.lowercase(), ConfigurationCache.lmsSessionLabelSingular.lowercase(), ConfigurationCache.lmsSessionLabelSingular.lowercase(), model.iltSessionTitle))
            } else {
                showConfirmDialog(3, getString(R.string.str_confirm_enrollment), java.lang.String.format(getString(R.string.str_new_enrollment_alert_message), ConfigurationCache.lmsSessionLabelSingular.lowercase(), model.iltSessionTitle))
            }
        } else {
            if (learnModel!!.isCourseComplete) {
                showConfirmDialog(4, getString(R.string.str_enrollment_error), java.lang.String.format(
                        getString(R.string.str_enroll_error_msg),
                        ConfigurationCache.lmsSessionLabelSingular.lowercase(),
                        ConfigurationCache.lmsSessionLabelSingular.lowercase(), model.iltSessionTitle,
                        ConfigurationCache.lmsSessionLabelSingular.lowercase()
                    ))
            } else {
                showConfirmDialog(2, getString(R.string.str_confirm_unenrollment), java.lang.String.format(getString(R.string.str_cancel_enrollment_alert_message), ConfigurationCache.lmsSessionLabelSingular, model.iltSessionTitle))
            }
        }
        iltSessionModel = model
    }

    /**
     * Returns the fragment stored in the adapter's list for the pager's current page, or null
     * before setupViewPager has run.
     */
    val currentFragment: Fragment?
        get() = if (::adapterPager.isInitialized) {
            adapterPager.createFragment(binding.viewpager.currentItem)
        } else {
            null
        }

    var selectedTabPosition = 0

    /**
     * Handles only what 1, where arg1 is the request type and arg2 is 3 for success or 4 for
     * error; everything else goes to the base class. Every branch reads the latest model or
     * fragment state, because handleUI runs later than cacheModified.
     */
    override fun handleUI(message: Message?) {
        message?.let { msg ->
            when (msg.what) {
                1 -> {
                    when (msg.arg1) {
                        600, 624 -> {
                            // A detail fetch that fails with a non-empty message shows a toast and
                            // leaves through finishWithResult.
                            if (msg.arg2 == 4 && msg.obj?.let { it.toString().isNotEmpty() } == true) {
                                MAToast.makeText(this, msg.obj.toString(), 1)
                                finishWithResult()
                                return
                            }
                            // A 624 response sets isCached only when no curriculum refresh is
                            // pending, and always clears fromReviewActivity.
                            if (msg.arg1 == 624 && !isCurriculumPending) {
                                isCached = !fromReviewActivity
                                fromReviewActivity = false
                                isCurriculumPending = false
                            }
                            // The cache is the source of truth after a fetch. A missing model
                            // closes a link-launched screen and otherwise leaves it as it is.
                            learnModel = Cache.learnMasterMap[courseId]
                            updateGovernanceIcon()
                            headerBar.hideProgressLoaderInUI()
                            if (learnModel != null) {
                                refreshCourseViews()
                                if (isChangeTab) {
                                    if (learnModel!!.deliveryMode == "lms_instructor_led_training" || forceContentTab) {
                                        showInfoTab()
                                    }
                                }
                            } else if(fromLink){
                                isActivityPerformed = true
                                finish()
                            }
                        }
                        // On success or failure the visible curriculum list is redrawn; failures
                        // also show a toast.
                        661 -> {
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                }
                            }
                            (currentFragment as? CurriculumContentFragment)?.let {
                                if(it.view!=null){
                                    it.setListData(true)
                                    refreshCourseState()
                                }
                            }
                        }
                        606 -> {
                            // On success the next refreshCourseState copies ratings into the
                            // cached lists, and a completed course fetches lite details again.
                            if (msg.arg2 == 3) {
                                enrolled = true
                                if (learnModel!!.stage == 1) {
                                    sendRequest(true)
                                }
                            }
                            if (msg.obj?.let { it.toString().isNotEmpty() } == true) {
                                MAToast.makeText(this, msg.obj.toString(), 0)
                            }

                        }
                        621 -> {
                            // On success, prerequisites decide the next step: the tapped child
                            // course shows its dialog or opens, and otherwise this course does the
                            // same. The other branch clears prerequisite data and opens the course
                            // directly. A curriculum with no child selected starts through
                            // RequestUtility and switches tabs.
                            if (msg.arg2 == 3) {
                                if (preRequisiteCourseModel != null && preRequisiteCourseModel!!.isPreRequisite && preRequisiteCourseModel!!.preRequisiteList.size > 0) {
                                    showPreRequisiteDialog()
                                } else if (preRequisiteCourseModel != null) {
                                    preRequisiteCourseModel!!.isPreRequisite = false
                                    openLearnDetails(preRequisiteCourseModel!!)
                                } else if (learnModel!!.isPreRequisite && learnModel!!.preRequisiteList.size > 0) {
                                    showPreRequisiteDialog()
                                } else {
                                    learnModel!!.isPreRequisite = false
                                    openLearnDetails(learnModel!!)
                                }
                            } else if (learnModel!!.isCurriculum) {
                                if (preRequisiteCourseModel != null) {
                                    preRequisiteCourseModel!!.isPreRequisite = false
                                    preRequisiteCourseModel!!.preRequisiteList.clear()
                                    openLearnDetails(preRequisiteCourseModel!!)
                                } else {
                                    learnModel!!.isPreRequisite = false
                                    learnModel!!.preRequisiteList.clear()
                                    RequestUtility.startCurriculumCourse(instance.get(), learnModel!!.id)
                                    showInfoTab()
                                }
                            } else {
                                learnModel!!.isPreRequisite = false
                                learnModel!!.preRequisiteList.clear()
                                openLearnDetails(learnModel!!)
                            }
                        }
                        659, 660 -> {
                            // Stops the swipe spinner and redraws the visible curriculum list.
                            binding.swipeRefreshLayout.isRefreshing = false
                            (currentFragment as? CurriculumContentFragment)?.let {
                                if (it.view != null) {
                                    it.setListData(true)
                                    refreshCourseState()
                                }
                            }
                            if (msg.arg1 == 660) {
                                // Example: a 660 response for a completed, unrated curriculum with
                                // both rating flags on opens the rating screen through
                                // ratingLauncher.
                                if (learnModel!!.isCurriculum && learnModel!!.stage == 1) {
                                    if (!learnModel!!.isRated && ConfigurationCache.isLMSReviewRatingShown
                                        && Cache.isCurriculumRatingShown) {
                                        openRatingActivityForResult(false, true, true)
                                    }
                                }
                            }
                        }
                        602 -> {
                            // Redraws the pin after a pin toggle.
                            updateHeaderActions()
                        }
                        668 -> {
                            binding.swipeRefreshLayout.isRefreshing = false
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                }
                            }
                            (currentFragment as? ILTCourseFragment)?.let {
                                it.setListData(true)
                                refreshCourseState()
                            }
                        }
                        604 -> {
                            if (msg.arg2 == 3) {
                                (currentFragment as? CourseInfoFragment)?.let {
                                    it.clearAskQ()
                                    refreshCourseState()
                                }
                            }
                            if (msg.obj?.let { it.toString().isNotEmpty() } == true) {
                                MAToast.makeText(this, msg.obj.toString(), 0)
                            }
                        }
                        671, 672 -> {
                            // An error with a message shows a toast and stops before any session
                            // state changes.
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                    return
                                }
                            }
                            val fragment = currentFragment
                            if (fragment is ILTCourseFragment) {
                                // For 671, only the chosen session stays enrolled and it becomes
                                // the model's session. For 672 it is unenrolled and the model gets
                                // an empty ILTSessionModel. indexOf must find iltSessionModel in
                                // the list, because a -1 index throws.
                                if (msg.arg1 == 671) {
                                    learnModel!!.iltSessionModelList.forEach { session ->
                                        if(session.iltSessionId != iltSessionModel!!.iltSessionId) session.sessionEnrolled = false
                                    }
                                    iltSessionModel!!.sessionEnrolled = true
                                    learnModel!!.iltSessionModel= iltSessionModel!!
                                } else {
                                    if (learnModel!!.iltSessionModelList.isNotEmpty()) {
                                        learnModel!!.iltSessionModelList[learnModel!!.iltSessionModelList.indexOf(iltSessionModel)].sessionEnrolled = false
                                    }
                                    iltSessionModel!!.sessionEnrolled = false
                                    learnModel!!.iltSessionModel = ILTSessionModel()
                                }
                                fragment.setListData(true)
                            } else if (fragment is CourseInfoFragment) {
                                if (learnModel!!.iltSessionModelList.isNotEmpty()) {
                                    learnModel!!.iltSessionModelList[learnModel!!.iltSessionModelList.indexOf(iltSessionModel)].sessionEnrolled = false
                                }
                                learnModel!!.iltSessionModel = ILTSessionModel()
                            }
                            refreshCourseState()
                        }
                        670 -> {
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                }
                            }
                            // Puts the all-sessions and webinars filters at the head of the
                            // location list.
                            Cache.sessionOfficeLocationModelArrayList.add(0, SessionLocationFilterModel("all_sessions", getString(R.string.all)))
                            Cache.sessionOfficeLocationModelArrayList.add(1, SessionLocationFilterModel("webinars", "Webinars Only"))
                        }
                        751, 752 -> {
                            // Closes the progress dialog tagged RESTART_RETAKE_COURSE's value. On
                            // success the course opens in the web view.
                            ProgressDialogHandler.dismiss(instance.get(), "3000")
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                    return
                                }
                            }
                            openLearnDetails(learnModel!!)
                        }
                        else -> super.handleUI(msg)
                    }
                }
                else -> super.handleUI(msg)
            }
        }
    }

    /**
     * Handles only the header action button and passes every other view to the base class. The
     * button's tag, set in updateHeaderActions, chooses between the overflow menu and the pin
     * toggle.
     */
    override fun onClick(v: View?){

        when(v!!.id){
            R.id.image_action_btn ->{
                if(v.tag == R.drawable.main_menu_logo){
                    val actions = ArrayList<Int>()
                    learnModel?.let { learnModel ->
                        if (learnModel.allowSelfRetake) {
                            if(learnModel.stage == 0){
                                if(learnModel.governanceModel == null){
                                    actions.add(R.string.restart_task_action_txt)
                                }else if(learnModel.governanceModel!!.govStatus != "archived"){
                                    actions.add(R.string.restart_task_action_txt)
                                }
                            }
                            if(learnModel.stage == 1){
                                if(learnModel.governanceModel != null){
                                    if(learnModel.governanceModel!!.govStatus != "archived"){
                                        actions.add(R.string.str_retake)
                                    }
                                }else{
                                    actions.add(R.string.str_retake)
                                }
                            }
                        }
                        if (learnModel.isPinned) {
                            actions.add(R.string.str_dm_unwatch_it)
                        } else {
                            actions.add(R.string.str_watch)
                        }
                    }
                    actions.add(R.string.str_share)

                    moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(KUtility.toIntArray(actions),
                        instance.get(), MoreOptionsItemClickListener(this, 1),
                        getString(R.string.str_mark_everything_as_read))
                    val headerActionLayout = findViewById<View>(R.id.image_action_btn)
                    // Anchored at the top end, offset by the arrow padding horizontally and by
                    // half the header height plus that padding vertically.
                    moreOptionsPopup.showAtLocation(headerActionLayout,
                        Gravity.TOP or Gravity.END,
                        resources.getDimension(R.dimen.arrow_padding).toInt(),
                        (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(
                            R.dimen.arrow_padding
                        ).toInt()
                    )
                }else{
                    // The flag is flipped before the request, so the redraw after the 602 response
                    // shows the new state.
                    learnModel!!.isPinned = !learnModel!!.isPinned
                    RequestUtility.pinUnpinCourse(baseIntsance.get(), learnModel!!)
                }
            }
            else ->{
                super.onClick(v)
            }
        }

    }

    /**
     * Remembers the tapped child course and collapses the app bar on the next resume. A course
     * with prerequisites first fetches their list, which handleUI answers on 621, and without a
     * network nothing happens. Any other course opens directly.
     */
    override fun onCurricullumCourseClicked(model: LearnModel) {
        preRequisiteCourseModel = model
        toolbarExpanded = true
        if (model.isPreRequisite) {
            if (Utility.isNetworkAvailable(this)) {
                binding.llProgressBar.show()
                val courseId: String = model.id
                RequestUtility.getCoursePreRequisiteList(instance.get(), courseId)
            }
        } else {
            openLearnDetails(model)
        }
    }

    /**
     * Opens another instance of this screen for the child course, marked as a link launch so it
     * always fetches. The calling context is flagged when it is a BaseActivity.
     */
    override fun onCurricullumResumeCourseClicked(
        model: LearnModel,
        context: Context
    ) {
        val intent = Intent(context, CourseDetailsActivity::class.java)
        intent.putExtra("courseId", model.id)
        intent.putExtra("courseName", model.name)
        intent.putExtra("IS_FROM_LINK", true)
        if (context is BaseActivity) {
            context.isActivityPerformed = true
        }
        courseLauncher.launch(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always leaves through finishWithResult and consumes the key.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Sets instance first, because the rest of setup reaches this activity through it. It then
     * inflates the layout, reads the extras, builds the header, swipe-to-refresh and pager, and
     * chooses between drawing from the cached model and waiting for the fetch.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this@CourseDetailsActivity)
        _binding = ActivityCourseDetailsBinding.inflate(layoutInflater)
        // Custom landing or an inner bottom bar puts the layout inside the menu drawer instead of
        // setting it directly.
        if (fromCustomLanding || ConfigurationCache.isBottomBarEnabledForInnerViews) {
            setMenuDrawer(binding.root)
        } else {
            setContentView(binding.root)
        }
        val intent = intent
        courseId = intent.getStringExtra("courseId")
        courseName = intent.getStringExtra("courseName")
        fromLink = intent.getBooleanExtra("IS_FROM_LINK", false)
        isChangeTab = intent.getBooleanExtra("isChangeTab", false)
        intent.getBooleanExtra("from_certificate", false)
        forceContentTab = intent.getBooleanExtra("forceContentTab", false)
        UiUtility.dpToPx(instance.get(), -30.0f)
        UiUtility.dpToPx(instance.get(), -50.0f)
        UiUtility.dpToPx(instance.get(), -70.0f)

        learnModel = Cache.learnMasterMap[courseId]
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        binding.appBar.setExpanded(true)
        updateHeaderActions()

        MAThemeUtil.setProgressBarColor(binding.progressLoader)

        //Swipe refresh layout setup
        binding.swipeRefreshLayout.setProgressViewOffset(false, 150, 180)

        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, instance.get())
        binding.swipeRefreshLayout.setOnRefreshListener(CourseRefreshListener(this))
        // This activity receives the app bar offsets that turn swipe-to-refresh on and off.
        binding.appBar.addOnOffsetChangedListener(instance.get())
        // if delivery mode is online then no need to fetch session locations
        if ((learnModel != null && learnModel?.deliveryMode != "lms_online_learning") || fromLink) {
            val locations = Cache.sessionOfficeLocationModelArrayList
            if (locations.isEmpty())
                RequestUtility.getSessionOfficeLocations(instance.get())
        }

        MAThemeUtil.setProgressBarColor(binding.progressBar)
        updateGovernanceIcon()
        KUtility.showHideBottomBarNav(
            binding.bottomNavigation.findViewById<View>(R.id.bottom_navigation) as CardView
        )
        setupViewPager()

        // A cached model with a start URL is drawn at once, unless this is a link launch, a tab
        // change or a forced content tab. A certificate refresh instead does a full fetch and
        // clears its flag. Otherwise the follow-up fetch is lite only when the cached model
        // already has a description.
        if (learnModel != null && learnModel?.startCourseUrl?.isNotEmpty() == true && !fromLink && !isChangeTab && !forceContentTab) {
            if(learnModel?.isCertificateAttachRefresh == true){
                sendRequest(false);
                learnModel.let {
                    it!!.isCertificateAttachRefresh = false
                }
            }else{
                refreshCourseViews()
                isCurriculumPending = true
                curriculumRefreshLite = true
                sendRequest(learnModel?.description?.isNotEmpty() == true)
            }
        } else {
            // No cached model, or opened from a link, a tab change or a forced content tab: fetch
            // details now. Without a cached model the views are drawn only after the response,
            // tracked by isCourseDetailPending.
            sendRequest(forceContentTab)
            if (learnModel == null)
                isCourseDetailPending = true
            else
                refreshCourseViews()
        }
    }

    /**
     * Resets the shared Cache lists for questions, reviews and users, so the next course screen
     * starts empty.
     */
    override fun onMAMDestroy() {
        super.onMAMDestroy()
        Cache.tempCourseQuestionList = ArrayList()
        Cache.tempReviewsList = ArrayList()
        Cache.courseOngoingUsersList.clear()
        Cache.courseCompletedUsersList.clear()
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // The app bar is normally expanded on resume. After a curriculum child course was tapped
        // it is collapsed once instead.
        if (!toolbarExpanded) binding.appBar.setExpanded(true, true) else {
                binding.appBar.setExpanded(false, true)
            toolbarExpanded = false
        }
        // Registered on every resume, so UIStale notices, such as the 606 sent by ratingLauncher,
        // reach this screen.
        registerUIStaleListener(instance.get())
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Swipe-to-refresh works only when the app bar is fully expanded (offset 0). The change is
        // posted to the app bar's queue.
        appBarLayout!!.post { binding.swipeRefreshLayout.setEnabled(verticalOffset == 0) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home sets the result and finishes, and the item still goes to the base class.
            finishWithResult()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both branches expand the app bar and fetch details. The first also shows the toolbar loader,
     * except on a swipe refresh that has its own spinner. Example: sendRequest(false) with no
     * cached model fetches without the loader.
     */
    fun sendRequest(isLite: Boolean, onSwipeRefreshLite: Boolean = false) {
        if (isLite || learnModel != null && learnModel?.startCourseUrl?.isNotEmpty() == true) {
            if (!onSwipeRefreshLite) headerBar.showProgressLoaderInUI()
            binding.appBar.setExpanded(true, true)
            RequestUtility.getCourseDetail(instance.get(), courseId, isLite)
        } else {
            binding.appBar.setExpanded(true, true)
            RequestUtility.getCourseDetail(instance.get(), courseId, isLite)
        }
    }

    override fun startActivity(intent: Intent) {
        var handled = false

        // A link tapped in text shown by this app carries the app's own package as its browser
        // application id. Such a link is first offered to the linkify helper, and the system only
        // starts an activity when the helper doesn't report it as handled.
        if (CommonHelper.isIntentActionEqual("intent", intent, Intent.ACTION_VIEW)) {
            val stringExtra = intent.getStringExtra("com.android.browser.application_id")
            if (TextUtils.equals(applicationContext.packageName, stringExtra)) {
                val linkify = LinkifyWithMangoApps(instance.get(), intent)
                handled = linkify.handleLinkifyText()
            }
        }

        if (!handled) {
            super.startActivity(intent)
        }

    }

    fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        imageInfo?.let {
            // Example: a 1200x800 image gives a ratio of 1.5. The float division means a zero
            // height gives an infinite ratio rather than an exception.
            draweeView.aspectRatio = it.width.toFloat() / it.height
        }
    }

    /**
     * Lists prerequisite course names for showPreRequisiteDialog. Tapping a row passes its model
     * and this adapter to SessionDetailsClickListener with action 1.
     */
    class CoursePreRequisiteAdapter(
        val context: Context,
        private val courseList: ArrayList<PreRequisiteModel>
    ) :
        RecyclerView.Adapter<CoursePreRequisiteAdapter.CustomViewHolder>() {

        override fun getItemCount(): Int {
            return courseList.size
        }

        inner class CustomViewHolder(val binding: CoursePrerequisiteListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
            val preRequisiteModel = courseList[position]
            holder.binding.tvCourseTitle.text = preRequisiteModel.name
            holder.itemView.setOnClickListener(
                SessionDetailsClickListener(
                    1,
                    preRequisiteModel,
                    this
                )
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
            return CustomViewHolder(
                CoursePrerequisiteListItemBinding.inflate(LayoutInflater.from(context), parent, false)
            )
        }
    }

    /**
     * Keeps pages and their titles in two lists that stay in step, with the title at index i
     * belonging to the page at index i. setupViewPager adds every page before attaching the
     * adapter.
     */
    @SuppressLint("WrongConstant")
    inner class ViewPagerAdapter constructor(manager: FragmentActivity) :
        FragmentStateAdapter(manager) {

        private val fragments: ArrayList<Fragment> = ArrayList()
        private val titles: ArrayList<String> = ArrayList()

        internal fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instance that was added rather than a new one, which is what
            // currentFragment depends on.
            return fragments[position]
        }

        override fun getItemCount(): Int = fragments.size

        fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
