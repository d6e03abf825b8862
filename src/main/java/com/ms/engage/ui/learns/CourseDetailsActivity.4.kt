package com.ms.engage.ui.learns

import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.ui.learns.fragments.CourseContentFragment
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.learns.fragments.CurriculumContentFragment
import com.ms.engage.ui.learns.fragments.ILTCourseFragment
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import launcher.FragmentLaunchArgs

/**
 * Course details screen; refreshCourseState() redraws the header, action buttons, stats row and
 * enrolled-session card from learnModel, which must be non-null before it is called.
 */
class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnCurricullumCourseListener, EnrollSessionClickListener {

    var courseId = ""
    var courseName: String? = null
    var learnModel: LearnModel? = null
    var fromLink: Boolean = false
    var enrolled : Boolean = false
    var currentTabIndex: Int = 0
    var isCached: Boolean = false
    var isUpdated: Boolean = false

    fun refreshCourseState() {
        // The enrolled flag is consumed here, so the cache copy is patched once per refresh that
        // follows an enrollment, not on every redraw.
        if (enrolled) {
            enrolled = false
            for (list in Cache.myLearningList) {
                // Only the completed and pinned lists in Cache.myLearningList are patched; other
                // lists keep their old rating and review data.
                if (list.keyName == "completed_courses" || list.keyName == "my_pinned_courses") {
                    for (temp in list.courses) {
                        if (temp.id == courseId) {
                            temp.myAnonymousRating = learnModel!!.myAnonymousRating
                            temp.myRating = Cache.myRating
                            // Reviews are matched by id, and only reviews already in the cached
                            // course are updated; a review present only in learnModel is not added
                            // to the cache.
                            for (review in temp.reviews) {
                                for (review1 in learnModel!!.reviews) {
                                    if (review.id == review1.id) {
                                        review.comment = review1.comment
                                        review.rating = review1.rating
                                        if (learnModel!!.myAnonymousRating) {
                                            // An anonymous rating hides the author by setting the
                                            // cached review's user id to "-1".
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


        // The local copy is taken once, so the type checks and the calls below all act on the same
        // fragment.
        val currentFragment = currentFragment
        // A fragment without a view has not been created yet or has been torn down, so it is
        // skipped rather than told to rebind its list.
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


        // The enroll help button appears only when the course is not automated, not assigned
        // (empty assignedBy) and not self-enroll; otherwise the start button takes its place.
        if(!learnModel!!.isAutomation && learnModel!!.assignedBy.length <= 0 && !learnModel!!.isSelfEnroll){
            MAThemeUtil.setButtonBackgroundColor(binding.howToEnrollBtn, instance.get()!!)
            binding.howToEnrollBtn.setTextColor(MAThemeUtil.getButtonTextColor(instance.get()!!))
            show(binding.howToEnrollBtn)
            binding.howToEnrollBtn.setOnClickListener(CourseActionClickListener(9, this))
        } else {
            hide(binding.howToEnrollBtn)
            // Label chosen for the button text: curriculum label, session label for instructor-led
            // delivery, else course label, including when deliveryMode is empty.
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
            // Stage 0 reads as in progress (resume), stage 1 as go-to, any other stage as start;
            // instructors get view labels instead.
            if(learnModel!!.stage == 0){
                title = String.format(getString(R.string.str_resume_course), moduleName)
            } else if(learnModel!!.isInstructor){
                // For an instructor on a course whose delivery mode is not "lms_online_learning",
                // title stays empty, which hides the start button below.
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
                // On the first tab of a curriculum the button follows the title; on any other tab
                // it shows only for non-instructors at stage 2 or -1.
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
                    // The text is set here even when the button is then hidden, so it is already
                    // correct if a later refresh shows it.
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
                // For courses, any non-empty delivery mode other than "lms_online_learning" hides
                // the start button, so instructor-led sessions never show it.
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
                                // The click listener is attached only when the button is shown;
                                // the curriculum branch attaches its listener whatever the
                                // visibility.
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


        // The rating prompt opens only for cached data, off tab 1, at stage 1, when not yet rated
        // and ratings are enabled.
        if (isCached && currentTabIndex != 1) {
            if (learnModel!!.stage == 1) {
                if (!learnModel!!.isRated && ConfigurationCache.isLMSReviewRatingShown)
                    openRatingActivity(courseId, true)
            }
        }
        if (learnModel!!.isCurriculum) {
            binding.courseLearningType.text = ConfigurationCache.lmsCurriculumLabel
            // Color.parseColor throws IllegalArgumentException if the configured color string is
            // malformed.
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

        // An average of exactly 0.0 counts as unrated and hides the bar.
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
            // Singular string only for a count of 1; 0 never reaches here because it hides the
            // row.
            binding.reviewCount.text = if (learnModel!!.reviewsCount == 1) "${learnModel!!.reviewsCount} ${getString(R.string.str_review)}" else "${learnModel!!.reviewsCount} ${getString(R.string.str_reviews)}"
            MAThemeUtil.setTextViewColor(binding.reviewCount,ContextCompat.getColor(this,R.color.home_text_color))
            binding.reviewCount.setOnClickListener(FragmentLaunchClickListener(FragmentLaunchArgs(this, 5, "ReviewsFragment", learnModel!!), 1))
            show(binding.llReview)
            // Each divider shows only when some earlier item in the stats row is visible, so the
            // row never starts with a separator. These blocks must run in this order because each
            // reads the visibility set by the one before.
            if(isShowing(binding.ratingBar)){
                show(binding.reviewVertical)
            } else {
                hide(binding.reviewVertical)
            }
        }

        if (learnModel!!.totalAnsweredQuestions == 0 || !ConfigurationCache.isQuesAnsShown) {
            hide(binding.llAnsweredQues)
        } else {
            // As with reviews, exactly 1 answer picks the singular string.
            binding.answeredQues.text = if (learnModel!!.totalAnsweredQuestions == 1)
                String.format(getString(R.string.str_question_answered_singular), learnModel!!.totalAnsweredQuestions.toString())
            else
                String.format(getString(R.string.str_question_answered), learnModel!!.totalAnsweredQuestions.toString())
            MAThemeUtil.setTextViewColor(binding.answeredQues,ContextCompat.getColor(this,R.color.home_text_color))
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
            // With rating, reviews and answers all hidden, the views count is the first item and
            // its divider is hidden.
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


        show(binding.llDetailsHeader)
        bindDetails()


        // The session card is filled only for instructor-led delivery; for other modes its views
        // keep whatever visibility they already had.
        if(!TextUtils.isEmpty(learnModel!!.deliveryMode) && learnModel!!.deliveryMode == "lms_instructor_led_training"){
            val iLTSessionModel = learnModel!!.iltSessionModel
            // An empty session title means no session is enrolled, so the whole card is hidden.
            if (!TextUtils.isEmpty(iLTSessionModel.iltSessionTitle)) {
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
                // Start and end dates are strings parsed with toLong(); a non-numeric value throws
                // NumberFormatException.
                binding.sessionDate.text = TimeUtility.formatTimeOfByUserDateWithoutTimezone(iLTSessionModel.iltStartDate.toLong()) + " - " + TimeUtility.formatTimeOfByUserDateWithoutTimezone(iLTSessionModel.iltEndDate.toLong())

                // Location visibility is gated on the address being non-empty, not on the location
                // itself, so an empty location can show with its label when an address exists.
                if(!TextUtils.isEmpty(iLTSessionModel.iltSessionAddress)){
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
                    // The where label is formatted with an empty string, so only the label
                    // template's fixed text is shown.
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
                    // The URL divider shows only when a presenter row follows it.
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
                    // The presenter divider shows when a description follows, or for a completed
                    // session that allows self retake; in every other case it keeps its earlier
                    // visibility.
                    if (iLTSessionModel.iltSessionDesc.isNotEmpty()) {
                        show(binding.sessionByDivider)
                    } else {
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
}
