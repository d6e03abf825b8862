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

class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
        OnCurricullumCourseListener, EnrollSessionClickListener {
    lateinit var headerBar: MAToolBar
    lateinit var viewPagerAdapter: ViewPagerAdapter
    var enrolled: Boolean = false
    private var forceContentTab: Boolean = false
    var fromActivityResult: Boolean = false
    lateinit var moreOptionsPopup: PopupWindow
    private var switchSession = false
    var learnModel: LearnModel? = null
    var preRequisiteCourseModel: LearnModel? = null
    var iltSessionModel: ILTSessionModel? = null
    private var courseDetailPending: Boolean = false
    lateinit var courseId:String
    lateinit var deliveryMode: String
    lateinit var courseName:String
    private var isChangeTab: Boolean = false
    var currentTabIndex = 0
    var isCurriculumPending: Boolean = false
    private var fromLink: Boolean = false
    var isCached = false
    var toolbarExpanded = false
    var fromReviewActivity = false
    lateinit var binding : ActivityCourseDetailsBinding
    lateinit var controller: DraweeController
    lateinit var ratingText:String
    var curriculumRefreshLite: Boolean = false
    lateinit var instance: WeakReference<CourseDetailsActivity>

    private val curriculumCourseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        fromActivityResult = true
        if (isCurriculumPending) {
            isCurriculumPending = false
        }
    }

    private val courseDetailsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        fromActivityResult = true
    }

    private val enrollSessionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            // The returned intent replaces the model wholesale; the "!!" on the next line assumes
            // the extra is always present whenever data is returned.
            learnModel = result.data!!.getSerializableExtra("learnModel") as LearnModel?
            if (learnModel!!.stage == 0 && switchSession) {
                switchSession = false
                iltSessionModel = null
                finishWithResult()
            }
        } else {
            // A result without data means nothing came back from enrolment, so the details are
            // fetched again from the server.
            sendRequest(false)
        }
    }

    private val ratingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            // A rating result carries an updated model; it is forced to stage 1 and the tab is
            // flagged for a change, so the rated course is treated as in progress.
            learnModel = result.data!!.getSerializableExtra("learnModel") as LearnModel?
            learnModel!!.stage = 1
            isChangeTab = true
        }
    }

    private val courseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Any return from the course screen, whatever its result, triggers a fresh fetch of the
        // details.
        sendRequest(false)
    }

    fun showConfirmationDialog(titleStr: String, messageStr: String, openWebView: Boolean) {
        val dialogBuilder1: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        dialogBuilder1.setTitle(titleStr)
        dialogBuilder1.setMessage(messageStr)
        // Confirming passes openWebView on to the listener; declining only dismisses the dialog.
        dialogBuilder1.setPositiveButton(R.string.str_yes_sure, ConfirmDialogClickListener(this, openWebView))
        dialogBuilder1.setNegativeButton(R.string.no_thanks, DismissDialogClickListener(1))

        val alertDialog1: AlertDialog = dialogBuilder1.create()
        // The theme helper receives the activity through the weak reference, so it gets null if
        // the activity has been released.
        UiUtility.showThemeAlertDialog(alertDialog1, instance.get(), titleStr)
        alertDialog1.show()
    }

    private fun showInfoTab() {
        // The selected drawable is set on the content button while the info page is shown; each
        // background is a LayerDrawable whose layer1 and layer2 are tinted separately, so the
        // casts fail if either drawable loses its layers.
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
        binding.viewpager.currentItem = 1
        // Instructors never get a start button on the info tab, whatever the stage or delivery
        // mode.
        if (this.learnModel!!.isInstructor) {
            binding.startCourseBtn.hide()
        } else {
            // Curricula get a start button only at stage 2 or -1, and never once their governance
            // status is "archived".
            if (learnModel!!.isCurriculum() && (learnModel!!.stage == 2 || learnModel!!.stage == -1)) {
                if (learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus == "archived")
                    binding.startCourseBtn.hide()
                else
                    binding.startCourseBtn.show()
            } else if (!learnModel!!.isCurriculum() && (learnModel!!.deliveryMode.isEmpty() || learnModel!!.deliveryMode == "lms_online_learning")) {
                // For single courses, archiving hides the button only at stage 2; at other stages
                // an archived course still shows it.
                if (learnModel!!.stage == 2 && learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus == "archived")
                    binding.startCourseBtn.hide()
                else
                    binding.startCourseBtn.show()
            } else {
                binding.startCourseBtn.hide()
            }
        }
    }

    private fun showContentTab() {
        // Both backgrounds are assigned to the content button, so the info button keeps whatever
        // drawable it already had and its layers are tinted in place.
        binding.courseDetailsSelectorLayout.selectContentBtn.background = ContextCompat.getDrawable(binding.courseDetailsSelectorLayout.selectInfoBtn.context, R.drawable.team_selector_bg_selected)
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
        // On the content tab the start button is hidden only for an archived curriculum at stage 2
        // or -1; for non-curricula its visibility is left as the info tab set it.
        if (learnModel!!.isCurriculum() && (learnModel!!.stage == 2 || learnModel!!.stage == -1) && learnModel!!.governanceModel != null && learnModel!!.governanceModel!!.govStatus == "archived")
            binding.startCourseBtn.hide()
        else {
            if (learnModel!!.isCurriculum())
                binding.startCourseBtn.show()
        }
    }

    private fun openLearnDetails(learnModel: LearnModel) {
        val intent = Intent(instance.get(), LearnDetailsWebView::class.java)
        isActivityPerformed = true
        if (getIntent().hasExtra("fromTask"))
            intent.putExtra("fromTask", true)
        // For a curriculum, the launched page is for the chosen child course, while the outer
        // curriculum id goes along as "mainCurriculumCourseId".
        if (this.learnModel!!.isCurriculum()) {
            intent.putExtra("courseId", learnModel.id)
            intent.putExtra("headertitle", learnModel.name)
            intent.putExtra("courseUrl", learnModel.startCourseUrl)
            intent.putExtra("mainCurriculumCourseId", this.learnModel!!.id)
            // Learners are launched for a result so the return sets fromActivityResult and clears
            // a pending curriculum state; instructors only view, so no result is awaited.
            if (!learnModel.isInstructor)
                curriculumCourseLauncher.launch(intent)
            else
                startActivity(intent)
        } else {
            intent.putExtra("courseId", this.learnModel!!.id)
            intent.putExtra("headertitle", this.learnModel!!.name)
            if (!this.learnModel!!.isInstructor) {
                // Stage 1 resumes through the go-to URL; any other stage opens the start URL.
                if (this.learnModel!!.stage == 1)
                    intent.putExtra("courseUrl", this.learnModel!!.gotoCourseUrl)
                else
                    intent.putExtra("courseUrl", this.learnModel!!.startCourseUrl)
                courseDetailsLauncher.launch(intent)
            } else {
                // Instructors open the learner-facing URL and no result is expected.
                intent.putExtra("courseUrl", this.learnModel!!.learnerCourseUrl)
                startActivity(intent)
            }
        }
    }

    private fun finishWithResult() {
        isActivityPerformed = true
        // A dirty UAC action takes precedence: the caller gets RESULT_OK with no extras and must
        // reload on its own, even if the stage is also 0.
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
        const val RESTART_RETAKE_COURSE = "3000"
        const val TAG: String = "CourseDetailsActivity"
    }
}
