package com.ms.engage.ui.learns

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.CoursePrerequestDialogLayoutBinding
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.ui.learns.fragments.CourseContentFragment
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.learns.fragments.CurriculumContentFragment
import com.ms.engage.ui.learns.fragments.ILTCourseFragment
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import java.util.Locale

class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnCurricullumCourseListener, EnrollSessionClickListener {
    var courseId: String? = null
    var courseName: String? = null
    lateinit var adapterPager: ViewPagerAdapter
    var learnModel: LearnModel? = null
    var preRequisiteCourseModel: LearnModel? = null
    var isChangeTab = false
    var fromActivityResult = false
    var enrolled = false
    var fromLink = false
    var isCached = false
    var toolbarExpanded = false
    var isCurriculumPending = false
    var curriculumRefreshLite = false
    /** When set, the view pager is built on the next refresh of the course views */
    var isCourseDetailPending = false

    val ratingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * Builds the pager from scratch on each call: Info always comes first at index 0. A second
     * page is added only for a loaded, non-scorm course, so scorm or a null learnModel gives a
     * single page.
     */
    fun setupViewPager() {
        val bundle = Bundle()
        bundle.putString("courseId", courseId)
        val that = getInstance()!!.get()!!
        adapterPager = ViewPagerAdapter(that)
        val obj = CourseInfoFragment()
        obj.arguments = bundle
        adapterPager.addFragment(obj, getString(R.string.info_str))
        if (learnModel != null) {
            if (learnModel!!.getCourseType() != "scorm") {
                if (learnModel!!.isCurriculum) {
                    val courseContentFragment = CurriculumContentFragment()
                    courseContentFragment.arguments = bundle
                    adapterPager.addFragment(
                        courseContentFragment,
                        java.lang.String.format(getString(R.string.str_curriculum_content),
                            ConfigurationCache.lmsCurriculumLabel)
                    )
                } else {
                    // A non-curriculum course with delivery mode "lms_online_learning" gets a
                    // chapters page. Any other mode, including empty, gets the ILT sessions page.
                    if (learnModel!!.getDeliveryMode().isNotEmpty() && (learnModel!!.getDeliveryMode() == "lms_online_learning")) {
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
        // The adapter is assigned only after every fragment is added, so the pager never sees a
        // partly filled list.
        binding.viewpager.adapter = adapterPager
        binding.viewpager.setupViewPager()
    }

    fun showConfirmDialog(actionConst: Int, title: String?, message: String?) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(title)
        // Only actions 4 and 5 linkify the message as HTML. The other actions show the raw text.
        if (actionConst == 4 || actionConst == 5)
            builder.setMessage(Utility.linkifyHtml(message, KUtility.allLinkFlag))
        else
            builder.setMessage(message)
        val positiveButtonMessage: String?
        val negativeButtonMessage: String?
        when (actionConst) {
            // Actions 1–3 are yes/no confirmations. Actions 4–5 are information with a single OK.
            // Any other value sets no button text.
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

        // Both buttons only dismiss the dialog, so the chosen action has no further effect here.
        builder.setPositiveButton(positiveButtonMessage) { dialog, _ -> dialog.dismiss() }

        builder.setNegativeButton(negativeButtonMessage) { dialog, _ -> dialog.dismiss() }

        val alertDialog = builder.create()
        UiUtility.showThemeAlertDialog(alertDialog, getInstance()!!.get(), title)

        // The title view is looked up by its framework id name, since no public R constant exists
        // for it. The safe call covers a null lookup.
        val alertTitle = alertDialog.findViewById<TextView>(
            resources.getIdentifier("alertTitle", "id", "android")
        )
        alertTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

        val messageText = alertDialog.findViewById<TextView>(android.R.id.message)
        messageText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        // The link movement method makes the anchors created for actions 4 and 5 tappable.
        messageText?.movementMethod = LinkMovementMethod.getInstance()
        messageText?.setLinksClickable(true)
    }

    fun updateGovernanceIcon() {
        if (learnModel != null && KUtility.isGovernanceOrArchivedEnabled(
                getInstance()!!.get()!!,
                learnModel?.getGovernanceModel(),
                learnModel!!.govEnabled,
                false
            )
        ) {
            show(binding.govIcon)
            // govStatus is read with !! on the governance model. This relies on the check above
            // being true only when that model exists.
            KUtility.setGovernanceIconColor(getInstance()!!.get()!!, binding.govIcon, learnModel!!.getGovernanceModel()!!.govStatus)
            binding.govIcon.setOnClickListener { onClick(it) }
        } else {
            hide(binding.govIcon)
        }
    }

    fun showPreRequisiteDialog() {
        val builder = AlertDialog.Builder(this)
        val binding = CoursePrerequestDialogLayoutBinding.inflate(layoutInflater)
        builder.setView(binding.root)
        val alertDialog: Dialog = builder.create()
        val window = alertDialog.window
        // A transparent window background lets the custom layout draw its own shape.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // The dialog cannot be dismissed by tapping outside or by back, so OK is the only way to
        // close it.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        binding.rvCourseList.layoutManager = LinearLayoutManager(this)
        binding.preHeaderName.text =
            java.lang.String.format(
                getString(R.string.str_pre_requisite_title),
                ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)
            )
        // The curriculum wording is used only when the curriculum itself is the subject, meaning
        // no parent prerequisite course is set. learnModel must be non-null here.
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
        // When a parent prerequisite course is set, its list is shown instead of this course's own
        // list.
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


    fun openRatingActivity(id: String?, isCourseDone: Boolean) {
        val intent = Intent(getInstance()!!.get(), RatingActivity::class.java)
        intent.putExtra("courseId", id)
        intent.putExtra("ratingDone", false)
        intent.putExtra("isCourseDone", isCourseDone)
        // This flag is set before the launch so the base activity treats the leaving as a
        // deliberate navigation.
        isActivityPerformed = true
        startActivity(intent)
    }

    // [useResultLauncher] selects [ratingLauncher] instead of a plain startActivity.
    fun openRatingActivityForResult(ratingDone: Boolean, isCourseDone: Boolean, useResultLauncher: Boolean) {
        val intent = Intent(getInstance()!!.get(), RatingActivity::class.java)
        intent.putExtra("courseId", courseId)
        intent.putExtra("ratingDone", ratingDone)
        intent.putExtra("isCourseDone", isCourseDone)
        // The parent curriculum id is sent only when this course was opened from a curriculum's
        // prerequisite.
        if (preRequisiteCourseModel != null)
            intent.putExtra("mainCurriculumCourseId", preRequisiteCourseModel!!.id)

        isActivityPerformed = true

        if (useResultLauncher) {
            ratingLauncher.launch(intent)
        } else {
            startActivity(intent)
        }
    }

    fun refreshCourseViews() {
        // learnModel is dereferenced before the null check below, so it must already be loaded
        // when this is called.
        courseName = learnModel!!.getName()
        refreshCourseState()

        @Suppress("SENSELESS_COMPARISON")
        if (learnModel != null && learnModel!!.getCourseType() != "scorm") {
            show(binding.ctlTabLayout)
            // Initialize tab buttons
            if (learnModel!!.isCurriculum) {
                binding.courseDetailsSelectorLayout.selectContentBtn.text =
                    java.lang.String.format(
                        getString(R.string.str_curriculum_content),
                        ConfigurationCache.lmsCurriculumLabel
                    )
            } else {
                // The mode check here is "lms_instructor_led_training", which is the reverse of
                // the check in setupViewPager. An empty mode falls through to the chapters label
                // here, but gets the ILT page there.
                if (learnModel!!.getDeliveryMode().isNotEmpty() && (learnModel!!.getDeliveryMode() == "lms_instructor_led_training")) {
                    binding.courseDetailsSelectorLayout.selectContentBtn.text = ConfigurationCache.lmsSessionLabelPlural
                } else {
                    binding.courseDetailsSelectorLayout.selectContentBtn.text = ConfigurationCache.lmsChapterLabelPlural
                }
            }

            showContentTab()

            // Index 0 and index 1 match the page order set in setupViewPager. Index 1 exists only
            // for non-scorm courses, and this branch is reached only for those.
            binding.courseDetailsSelectorLayout.selectInfoBtn.setOnClickListener { binding.viewpager.currentItem = 0 }
            binding.courseDetailsSelectorLayout.selectContentBtn.setOnClickListener { binding.viewpager.currentItem = 1 }
        } else {
            hide(binding.ctlTabLayout)
        }
        // Header actions are rebuilt here only when the screen was opened from a link.
        if (fromLink) {
            updateHeaderActions()
        }
        hide(binding.progressBarView)
        // The flag is cleared before the rebuild so the pager is built once per pending request.
        if (isCourseDetailPending) {
            isCourseDetailPending = false
            setupViewPager()
        }
    }

    fun updateHeaderActions() {
        // All action views are cleared first, so repeated calls never stack duplicate buttons.
        getHeaderBar().removeAllActionViews()

        if(learnModel!=null) {
            // Single courses that are online or have no delivery mode get the overflow menu; the rest get the pin action
            if (!learnModel!!.isCurriculum && (learnModel!!.getDeliveryMode().isEmpty() || (learnModel!!.getDeliveryMode() == "lms_online_learning")))
                getHeaderBar().setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, getInstance()!!.get())
            else {
                // Pinned shows the thumbtack rotated 45° in the theme color. Unpinned shows it
                // upright in the header title color.
                if (learnModel?.isPinned()!!) {
                    getHeaderBar().setTextAwesomeButtonAction(R.drawable.pin_it, R.string.far_fa_thumbtack, getInstance()!!.get())
                    getHeaderBar().getActionBtnTextByTag(R.drawable.pin_it).rotation = 45f
                    getHeaderBar().getActionBtnTextByTag(R.drawable.pin_it).setTextColor(ContextCompat.getColor(getInstance()!!.get()!!, R.color.theme_color))
                } else {
                    getHeaderBar().setTextAwesomeButtonAction(R.drawable.pin_it, R.string.far_fa_thumbtack, getInstance()!!.get())
                    getHeaderBar().getActionBtnTextByTag(R.drawable.pin_it).rotation = 0f
                    getHeaderBar().getActionBtnTextByTag(R.drawable.pin_it).setTextColor(ContextCompat.getColor(getInstance()!!.get()!!, R.color.header_bar_title_txt_color))
                }
            }
        } else {
            // With no model loaded yet, the overflow menu is shown by default.
            getHeaderBar().setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, getInstance()!!.get())
        }
    }

}
