/*
 * Hosts one of several fragments in a single screen: the "tag" intent extra picks the fragment,
 * which is committed into R.id.container under that same tag and later found again through
 * currentFragment. onMAMCreate copies intent extras into the fields and a shared Bundle, then sets
 * up the toolbar for the chosen fragment. Network results arrive in cacheModified, which patches
 * the shared Cache collections (learnMasterMap, questionMaster, tempCourseQuestionList,
 * tempReviewsList) and posts a Message with what = 1, arg1 = request type and arg2 = 3 on the
 * success path or 4 on the error path. handleUI reads those messages to show toasts or dialogs,
 * refresh the current fragment or finish the activity. Back presses, the home button and the back
 * key all pass through onBackPressedCallback and then handleBack, which may ask before discarding
 * an edit or return the review-deleted flag as the activity result.
 */
package com.ms.engage.ui.learns

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.provider.Browser
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ActivityQuestionReviewBinding
import com.ms.engage.model.AnswersModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.feed.ApprovalMsgFragment
import com.ms.engage.ui.learns.fragments.CompletedCourseFragment
import com.ms.engage.ui.learns.fragments.CourseViewHistoryFragment
import com.ms.engage.ui.learns.fragments.OngoingCourseFragment
import com.ms.engage.ui.learns.fragments.QuestionAnswerEditFragment
import com.ms.engage.ui.learns.fragments.QuestionAnswerFragment
import com.ms.engage.ui.learns.fragments.QuestionDetailsFragment
import com.ms.engage.ui.learns.fragments.ReviewsFragment
import com.ms.engage.ui.oktaAuth.THForgotPasswordViaAPI
import com.ms.engage.ui.survey.SurveyResponseFragment
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import java.util.Locale
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import com.ms.engage.callback.IUIHandlerListener

/**
 * Implements ICacheModifiedListener through cacheModified and IUIHandlerListener through handleUI,
 * so results flow from the first into the second by way of mHandler messages.
 */
class QuestionReviewActivity : EngageBaseActivity(), ICacheModifiedListener, IUIHandlerListener {

    /**
     * Set first thing in onMAMCreate; dialogs, the toolbar, progress dismissal and link handling
     * all get the activity from here, so reading it before onMAMCreate throws for an uninitialised
     * lateinit.
     */
    lateinit var instance: WeakReference<QuestionReviewActivity>
    /**
     * Keys into Cache.learnMasterMap; each cacheModified branch that patches a course uses it with
     * !!, so those branches need this course to be cached.
     */
    private var courseId: String? = null
    /**
     * Key into Cache.questionMaster and the id matched in course and temp question lists.
     */
    private var questionId: String? = null
    /**
     * Read from the "answerID" extra; the 633 success branch uses it to find the answer whose
     * msgComment is updated.
     */
    private var answerId: String? = null
    private var quesAuthor: String? = null
    private var createdAt: String? = null
    /**
     * Decides which fragment is shown, is the fragment-manager tag it is committed under, and is
     * compared again in handleBack.
     */
    private var tag: String? = null
    /**
     * Becomes true only in handleUI for request types 625 and 630 on success while a
     * ReviewsFragment is showing; handleBack sends it back as "isReviewDeletedFlag".
     */
    private var reviewDeleted: Boolean = false
    /**
     * Assigned on each more-options click in onClick; the item click listener dismisses this same
     * popup before acting.
     */
    lateinit var moreOptionsPopup: PopupWindow
    lateinit var headerBar: MAToolBar
    /**
     * Null until onMAMCreate inflates it; the binding getter below throws on !! if read earlier.
     */
    private var _binding: ActivityQuestionReviewBinding? = null

    val binding: ActivityQuestionReviewBinding
        get() = _binding!!

    /**
     * The single back path: onKeyDown for KEYCODE_BACK and onOptionsItemSelected for
     * android.R.id.home both call handleOnBackPressed directly.
     */
    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The literal matches the tag used in the "THForgotPasswordViaAPI" branch of
            // onMAMCreate, so a fragment is found only when that branch ran.
            val fragment = supportFragmentManager.findFragmentByTag("THForgotPasswordViaAPI") as THForgotPasswordViaAPI?
            if (fragment != null && fragment.canGoBack) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                handleBack()
            }
        }
    }

    /**
     * Three outcomes: confirm before leaving a dirty edit, return the review-deleted flag for the
     * reviews screen, or simply finish.
     */
    private fun handleBack() {
        if ("QuestionAnswerEditFragment" == tag) {
            val currentFragment = currentFragment
            // Only an edit fragment with unsaved changes gets the dialog; a clean edit fragment
            // falls through to finishing at once.
            if (currentFragment is QuestionAnswerEditFragment && currentFragment.isDirty) {
                val builder = AlertDialog.Builder(instance.get()!!, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("")
                builder.setMessage(R.string.str_cancel_edit_text)
                // Confirming leaves the screen and drops the unsaved edit.
                builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                    isActivityPerformed = true
                    finish()
                }
                // Declining only closes the dialog, so the user stays on the edit screen.
                builder.setNegativeButton(getString(android.R.string.no)) { dialog, _ -> dialog.dismiss() }
                val alertDialog = builder.create()
                // The title is also set to an empty string above; the window feature removes the
                // title area itself.
                alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.setCancelable(true)
                UiUtility.showThemeAlertDialog(alertDialog, instance.get(), null)
            } else {
                isActivityPerformed = true
                finish()
            }
        } else {
            // Only the reviews screen sets a result here; every other tag finishes without
            // touching the result.
            if ("ReviewsFragment" == tag) {
                val returnIntent = Intent()
                // Carries true after a delete or flag of a review succeeded while the
                // ReviewsFragment was shown (see handleUI 625/630).
                returnIntent.putExtra("isReviewDeletedFlag", reviewDeleted)
                setResult(Activity.RESULT_OK, returnIntent)
            }
            // isActivityPerformed is set to true before every finish() in this class.
            isActivityPerformed = true
            finish()
        }
    }

    /**
     * Builds the confirmation text from two string resources joined by a space, the second
     * lowercased in the default locale, followed by "?".
     */
    private fun handleDeleteQuestion() {
        val message = getString(R.string.delete_alert_are_you_sure_you) + " " +
            getString(R.string.str_question).lowercase(Locale.getDefault()) + "?"
        val dialogBox = UiUtility.getDialogBox(
            instance.get(),
            instance.get(),
            getString(R.string.str_delete),
            message,
        )
        dialogBox.setTitle(R.string.str_delete)
        // Both button ids must exist in the dialog layout, since findViewById is asserted with !!.
        dialogBox.findViewById<View>(R.id.signout_yes_btn_id)!!.setOnClickListener {
            dialogBox.dismiss()
            // The fragment is looked up when Yes is tapped, not when the dialog opens, and the
            // deletion is passed to it only if it is a QuestionDetailsFragment.
            val fragment = currentFragment
            if (fragment is QuestionDetailsFragment) {
                fragment.handleDeleteQuestion()
            }
        }
        dialogBox.findViewById<View>(R.id.signout_no_btn_id)!!.setOnClickListener { dialogBox.dismiss() }
        dialogBox.setCancelable(true)
        dialogBox.show()
    }

    /**
     * Reached from the more-options popup; the editing work is passed to QuestionDetailsFragment,
     * and any other fragment is ignored.
     */
    private fun handleEditQuestion() {
        val fragment = currentFragment
        if (fragment != null && fragment is QuestionDetailsFragment) {
            fragment.handleEditQuestion()
        }
    }

    /**
     * Order matters: instance must be set before the binding, toolbar and header helpers use it,
     * and headerBar must exist before any setHeaderTitle call in the branches below.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)

        _binding = ActivityQuestionReviewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)

        // One Bundle per launch holds the fragment arguments; courseId is put in for every branch.
        val bundle = Bundle()
        val intent = intent
        courseId = intent.getStringExtra("courseId")
        questionId = intent.getStringExtra("questionId")
        answerId = intent.getStringExtra("answerID")
        quesAuthor = intent.getStringExtra("quesAuthor")
        createdAt = intent.getStringExtra("createdAt")
        // Forwarded only to the edit and question-details fragments.
        val msgComment = intent.getStringExtra("msgComment")
        tag = intent.getStringExtra("tag")

        // Action views are cleared first, so each branch adds only the actions its fragment needs.
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        headerBar.removeAllActionViews()
        bundle.putString("courseId", courseId)
        var fragment: Fragment? = null

        // Every branch creates its fragment, attaches the bundle and replaces R.id.container using
        // tag as the fragment tag, which is what currentFragment looks up later.
        when (tag) {
            "ReviewsFragment" -> {
                fragment = ReviewsFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                setHeaderTitle(getString(R.string.str_reviews))
            }

            "CompletedCourseFragment" -> {
                fragment = CompletedCourseFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                setHeaderTitle(getString(R.string.completed))
            }

            "OngoingCourseFragment" -> {
                fragment = OngoingCourseFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                // The ongoing-count format is filled with an empty string, so the title shows no
                // number.
                setHeaderTitle(String.format(getString(R.string.ongoing_course_count), ""))
            }

            "QuestionAnswerEditFragment" -> {
                fragment = QuestionAnswerEditFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                // These keys are put into the same Bundle object after it was attached and after
                // commit(), which only schedules the transaction.
                val subTag = intent.getStringExtra("subTag")
                bundle.putString("questionId", questionId)
                bundle.putString("answerID", answerId)
                bundle.putString("subTag", subTag)
                bundle.putString("msgComment", msgComment)
                // subTag "EDIT_QUESTION" gives the edit-question title, "EDIT_ANSWER" the
                // edit-answer title, and anything else, null included, the submit-answer title.
                val headerTitle: String =
                    when (subTag) {
                        "EDIT_QUESTION" -> {
                            getString(R.string.str_edit_question)
                        }
                        "EDIT_ANSWER" -> {
                            getString(R.string.edit_answer)
                        }
                        else -> {
                            getString(R.string.str_submit_answer)
                        }
                    }
                // The action button is registered under the R.string.save_txt id, and the fragment
                // is passed along with it.
                headerBar.setLastActionTextBtn(
                    R.string.save_txt,
                    getString(R.string.save_txt),
                    fragment,
                )
                // Only question editing keeps the "save" label; answer editing and submitting
                // relabel the same button to "done", and it is still looked up by the save_txt id.
                if (subTag != "EDIT_QUESTION") {
                    headerBar.getActionBtnTextByTag(R.string.save_txt).text = getString(R.string.done)
                }
                headerBar.setActivityName(headerTitle, instance.get(), true, true)
            }

            "QuestionDetailsFragment" -> {
                // Unlike the edit branch, these extras are added before the bundle is attached.
                bundle.putString("questionId", questionId)
                bundle.putString("msgComment", msgComment)
                bundle.putString("quesAuthor", quesAuthor)
                bundle.putString("createdAt", createdAt)
                fragment = QuestionDetailsFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()
                setHeaderTitle("")
                // Read from the cache as it is now, so the author check depends on questionMaster
                // already holding this question.
                val questionAuthorId = Cache.questionMaster[questionId]?.quesAuthorID
                // Only the question's author or an admin gets the more-options action
                if (questionAuthorId == Engage.felixId || Engage.isAdmin) {
                    // This more_action button is what onClick reacts to for R.id.image_action_btn.
                    headerBar.setTextAwesomeButtonAction(
                        R.drawable.more_action,
                        R.string.far_fa_ellipsis_v,
                        instance.get(),
                    )
                }
            }

            "SurveyResponseFragment" -> {
                fragment = SurveyResponseFragment()
                fragment.arguments = bundle

                // surveyID is the only extra specific to this branch; the survey title is used
                // only in the header.
                val surveyId = intent.getStringExtra("surveyID")
                val surveyTitle = intent.getStringExtra("title")
                bundle.putString("surveyID", surveyId)

                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                // The survey title and the "my response" string are joined with no separator, and
                // showCross is true for this screen.
                setHeaderTitle("$surveyTitle${instance.get()!!.getString(R.string.str_my_response)}", true)
            }

            "ApprovalMsgFragment" -> {
                // Both flags default to false, so without extras the header reads as a decline
                // request and the action reads "decline".
                val isApproval = intent.getBooleanExtra("isApproval", false)
                val isDm = intent.getBooleanExtra("isDM", false)
                val feedId = intent.getStringExtra("feedId")

                bundle.putBoolean("isApproval", isApproval)
                bundle.putBoolean("isDM", isDm)
                bundle.putString("feedId", feedId)
                fragment = ApprovalMsgFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                headerBar.setActivityName(
                    if (isApproval) {
                        getString(R.string.str_approval_request)
                    } else {
                        getString(R.string.str_decline_request)
                    },
                    instance.get(),
                    true,
                    true,
                )
                // The button keeps the save_txt id while its label becomes approve or decline.
                headerBar.setLastActionTextBtn(
                    R.string.save_txt,
                    if (isApproval) getString(R.string.approve) else getString(R.string.str_decline),
                    fragment,
                )
            }

            "THForgotPasswordViaAPI" -> {
                fragment = THForgotPasswordViaAPI()
                fragment.arguments = bundle

                // The "title" extra is required: setHeaderTitle below asserts it with !!.
                val strTitle = intent.getStringExtra("title")
                val strUrl = intent.getStringExtra("baseURL")
                val fromSettings = intent.getBooleanExtra("fromSettings", false)
                bundle.putString("baseURL", strUrl)
                bundle.putBoolean("fromSettings", fromSettings)
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                setHeaderTitle(strTitle!!, false, false)
            }

            "CourseRetakeHistoryListFragment" -> {
                // The tag name and the fragment class differ here:
                // "CourseRetakeHistoryListFragment" shows a CourseViewHistoryFragment.
                fragment = CourseViewHistoryFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                setHeaderTitle(getString(R.string.str_view_history))
            }

            else -> {
                // Any tag not listed above, null included, shows the questions-and-answers list.
                fragment = QuestionAnswerFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()

                setHeaderTitle(getString(R.string.str_questions_answers))
            }
        }
    }

    /**
     * showCross is passed as the last argument of setActivityName; showProgress only adds the
     * toolbar loader and never removes it.
     */
    fun setHeaderTitle(
        title: String,
        showCross: Boolean = false,
        showProgress: Boolean = false,
    ) {
        headerBar.setActivityName(title, instance.get(), true, showCross)

        if (showProgress) {
            headerBar.showProgressLoaderInUI()
        }
    }

    @SuppressLint("NewApi")
    override fun cacheModified(mTrans: MTransaction?): MResponse {
        val mResponse = super.cacheModified(mTrans)

        if (!mResponse.isHandled) {
            if (mResponse.isError) {
                when (mTrans?.requestType) {

                    // Error text goes in obj; handleUI toasts it and still refreshes the list
                    // fragment.
                    601, 603 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 4, mResponse.errorString))
                    }

                    // These three request types show a progress dialog keyed "Question", which is
                    // dismissed here before the error is reported.
                    605, 633, 643 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 4, mResponse.errorString))
                    }

                    // Errors for these request types are only forwarded; any progress dialog for
                    // them is left to handleUI or is not dismissed here.
                    607, 608, 626, 627, 635, 636, 628, 629, 637, 638, 634, 625, 644, 639, 640, 630, 678 -> mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            mTrans.requestType,
                            4,
                            mResponse.errorString,
                        ),
                    )

                    else -> super.cacheModified(mTrans)
                }
            } else {
                when (mTrans?.requestType) {
                    601, 603 -> {
                        // extraInfo is passed as obj; handleUI uses it as the gotZero flag when it
                        // is a Boolean.
                        mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3, mTrans.extraInfo))
                    }

                    607, 608, 626, 627, 635, 636, 628, 629, 637, 638 -> mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            mTrans.requestType,
                            3,
                            mTrans.extraInfo,
                        ),
                    )

                    // flag answer
                    640 -> {
                        // The dialog is dismissed whether or not a response body came back.
                        ProgressDialogHandler.dismiss(instance.get(), "Flag Answer")

                        // The flagged answer is removed from three places: the course's question
                        // list, questionMaster, and tempCourseQuestionList. Its id comes from
                        // requestParam[2].
                        if (mTrans.mResponse.response != null) {
                            val learnModel = Cache.learnMasterMap[courseId]
                            val answerId = mTrans.requestParam[2]

                            // Requires the course to be cached; each inner removal breaks right
                            // away, so no list is iterated after it changes.
                            for (questionModels in learnModel!!.questions) {
                                if (questionModels.id == questionId) {
                                    for (answerModel in questionModels.answers) {
                                        if (answerModel.id == answerId) {
                                            questionModels.answers.remove(answerModel)
                                            // The count is recomputed from the list, e.g. 3
                                            // answers minus the flagged one gives ansCount 2.
                                            questionModels.ansCount = questionModels.answers.size
                                            break
                                        }
                                    }
                                }
                            }

                            // remove from questionMaster
                            val courseQuestionsModel = Cache.questionMaster[questionId]

                            if (courseQuestionsModel != null) {
                                for (singleAnswerModel in courseQuestionsModel.answers) {
                                    if (singleAnswerModel.id == answerId) {
                                        courseQuestionsModel.answers.remove(singleAnswerModel)
                                        courseQuestionsModel.ansCount = courseQuestionsModel.answers.size
                                        break
                                    }
                                }
                            }

                            // remove from tempCourseQuestionList
                            for (tempQuestionsModel in Cache.tempCourseQuestionList) {
                                if (tempQuestionsModel.id == questionId) {
                                    for (tempSingleAnswerModel in tempQuestionsModel.answers) {
                                        if (tempSingleAnswerModel.id == answerId) {
                                            tempQuestionsModel.answers.remove(tempSingleAnswerModel)
                                            tempQuestionsModel.ansCount = tempQuestionsModel.answers.size
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Sent even when the response was null, unlike the review-flag case below.
                        mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3))
                    }

                    // flag review
                    630 -> {
                        // The flagged review, found by requestParam[2], is removed from the course
                        // and from tempReviewsList.
                        ProgressDialogHandler.dismiss(instance.get(), "Flag Review")

                        if (mTrans.mResponse.response != null) {
                            val learnModel = Cache.learnMasterMap[courseId]
                            val reviewId = mTrans.requestParam[2]
                            for (reviewsModel in learnModel!!.reviews) {
                                if (reviewsModel.id == reviewId) {
                                    learnModel.reviews.remove(reviewsModel)
                                    // Both totalUserRatings and reviewsCount are set to the
                                    // remaining review count, e.g. 5 reviews become 4.
                                    learnModel.totalUserRatings = learnModel.reviews.size
                                    learnModel.reviewsCount = learnModel.reviews.size
                                    break
                                }
                            }
                            // remove from tempReviewsList
                            for (tempReviewsModel in Cache.tempReviewsList) {
                                if (tempReviewsModel.id == reviewId) {
                                    Cache.tempReviewsList.remove(tempReviewsModel)
                                    break
                                }
                            }
                            // Only sent inside the response check, so a null response leaves
                            // handleUI unnotified.
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3))
                        }
                    }

                    // Needs a "success" key in the response; without it or without a response
                    // nothing is posted and only the dialog is dismissed.
                    633 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        if (mTrans.mResponse.response != null && mTrans.mResponse.response["success"] != null) {
                            val msg = mTrans.mResponse.response["message"]
                            val isSuccess = mTrans.mResponse.response["success"] as Boolean
                            if (isSuccess) {
                                // The returned count is passed back to the caller as a String
                                // extra on a RESULT_OK result.
                                val totalAnsweredQues = mTrans.mResponse.response["total_answered_questions"] as String
                                val resultIntent = Intent()
                                resultIntent.putExtra("total_answered_questions", totalAnsweredQues)
                                setResult(Activity.RESULT_OK, resultIntent)
                                // Updates the cached answer text to requestParam[0]; a missing
                                // question makes the !! throw, which is caught and printed so the
                                // success message is still posted.
                                try {
                                    for (answerModel in Cache.questionMaster[questionId]!!.answers) {
                                        if (answerModel.id == answerId) {
                                            answerModel.msgComment = mTrans.requestParam[0]
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // On success handleUI shows msg and finishes; on failure (468) it
                                // shows msg and stays open.
                                mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3, msg))
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 4, msg))
                            }
                        }
                    }

                    // delete question
                    644 -> {
                        // Deletes the question locally, then handleUI finishes the activity on
                        // success.
                        ProgressDialogHandler.dismiss(instance.get(), "Delete Question")
                        if (mTrans.mResponse.response != null) {
                            val learnsCouseDetails = Cache.learnMasterMap[courseId]
                            // The list is searched only when the course reports at least one
                            // question; totalQuestions is then recomputed from the list size.
                            if (learnsCouseDetails!!.totalQuestions > 0) {
                                for (questionModel in learnsCouseDetails.questions) {
                                    if (questionModel.id == questionId) {
                                        learnsCouseDetails.questions.remove(questionModel)
                                        break
                                    }
                                }
                                learnsCouseDetails.totalQuestions = learnsCouseDetails.questions.size
                            }
                            // also delete from quesMap
                            val courseQuestionsModel = Cache.questionMaster[questionId]
                            // Map.remove(key, value) drops the entry only if the id still maps to
                            // this same model; the !! requires the question to be cached.
                            Cache.questionMaster.remove(courseQuestionsModel!!.id, courseQuestionsModel)
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3))
                        }
                    }

                    // accept answer
                    639 -> {
                        // Marks requestParam[0] as the only accepted answer and moves it to index
                        // 0 in the course list, questionMaster and tempCourseQuestionList.
                        ProgressDialogHandler.dismiss(instance.get(), "Accept Answer")
                        if (mTrans.mResponse.response != null) {
                            // remove answerModel from list - add on top
                            val learnsCouseDetails = Cache.learnMasterMap[courseId]
                            val answerId1 = mTrans.requestParam[0]
                            var deleteAnswerModel: AnswersModel? = null
                            // Every other answer is reset to not accepted, so at most one answer
                            // stays accepted. Example: [A, B, C] accepting C becomes [C, A, B]
                            // with only C accepted.
                            for (questionModels in learnsCouseDetails!!.questions) {
                                if (questionModels.id == questionId) {
                                    for (answerModel in questionModels.answers) {
                                        if (answerModel.id == answerId1) {
                                            answerModel.isAcceptedAns = true
                                            deleteAnswerModel = answerModel
                                        } else {
                                            answerModel.isAcceptedAns = false
                                        }
                                    }
                                    // The move happens only after the loop, so the list is not
                                    // changed while it is being iterated.
                                    if (deleteAnswerModel != null) {
                                        questionModels.answers.remove(deleteAnswerModel)
                                        questionModels.answers.add(0, deleteAnswerModel)
                                    }
                                    break
                                }
                            }

                            // update questionMaster
                            val selectedQuestionModel = Cache.questionMaster[questionId]
                            // Keeping the accepted answer first is what the 605 branch relies on
                            // when it places new answers at index 1.
                            var deleteAnswerModelFromQueMap: AnswersModel? = null
                            if (selectedQuestionModel != null) {
                                for (answerModel in selectedQuestionModel.answers) {
                                    if (answerModel.id == answerId1) {
                                        answerModel.isAcceptedAns = true
                                        deleteAnswerModelFromQueMap = answerModel
                                    } else {
                                        answerModel.isAcceptedAns = false
                                    }
                                }
                                if (deleteAnswerModelFromQueMap != null) {
                                    Cache.questionMaster[questionId]!!.answers.remove(deleteAnswerModelFromQueMap)
                                    Cache.questionMaster[questionId]!!.answers.add(0, deleteAnswerModelFromQueMap)
                                }
                            }

                            // update tempCourseQuestionList
                            for (tempQuestionsModel in Cache.tempCourseQuestionList) {
                                if (tempQuestionsModel.id == questionId) {
                                    var answerModel1: AnswersModel? = null
                                    for (tempAnswerModel in tempQuestionsModel.answers) {
                                        if (tempAnswerModel.id == answerId1) {
                                            tempAnswerModel.isAcceptedAns = true
                                            answerModel1 = tempAnswerModel
                                        } else {
                                            tempAnswerModel.isAcceptedAns = false
                                        }
                                    }
                                    if (answerModel1 != null) {
                                        tempQuestionsModel.answers.remove(answerModel1)
                                        tempQuestionsModel.answers.add(0, answerModel1)
                                    }
                                    break
                                }
                            }
                        }
                        // Posted even when the response is null; handleUI then refreshes
                        // QuestionDetailsFragment.
                        mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3))
                    }

                    // delete answer
                    634 -> {
                        // Removes the answer whose id is requestParam[0] and updates the course's
                        // total of answered questions from the response's "data" map.
                        ProgressDialogHandler.dismiss(instance.get(), "Delete Answer")
                        if (mTrans.mResponse.response != null) {
                            val learnsCouseDetails = Cache.learnMasterMap[courseId]
                            val mMap = mTrans.mResponse.response["data"] as HashMap<String, Any?>?
                            if (mMap != null) {
                                // The total is cast to Int; it is assigned only when "data" is
                                // present.
                                val totalAnsweredQuestions = mMap["total_answered_questions"] as Int
                                learnsCouseDetails!!.totalAnsweredQuestions = totalAnsweredQuestions
                            }
                            val answerId2 = mTrans.requestParam[0]
                            // Every question of the course is searched, not just questionId; the
                            // break ends only the inner loop, so each question loses at most one
                            // matching answer.
                            for (questionModels in learnsCouseDetails!!.questions) {
                                if (questionModels.answers.isNotEmpty()) {
                                    for (answerModel in questionModels.answers) {
                                        if (answerModel.id == answerId2) {
                                            questionModels.answers.remove(answerModel)
                                            questionModels.ansCount = questionModels.answers.size
                                            break
                                        }
                                    }
                                }
                            }

                            // remove from questionMaster
                            val courseQuestionsModel = Cache.questionMaster[questionId]
                            val answerModelList = courseQuestionsModel?.answers
                            // Only questionMaster's entry for questionId is searched here, and its
                            // ansCount is set to the remaining size.
                            if (answerModelList != null && answerModelList.size > 0) {
                                for (singleAnswerModel in answerModelList) {
                                    if (singleAnswerModel.id == answerId2) {
                                        answerModelList.remove(singleAnswerModel)
                                        Cache.questionMaster[questionId]?.ansCount = answerModelList.size
                                        break
                                    }
                                }
                            }

                            // refresh answer count in tempCourseQuestionList
                            for (tempQuestionsModel in Cache.tempCourseQuestionList) {
                                if (tempQuestionsModel.id == questionId) {
                                    tempQuestionsModel.ansCount = tempQuestionsModel.answers.size
                                }
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3))
                        }
                    }

                    // Adds the newly posted answer to the caches and then lets handleUI toast the
                    // message and finish.
                    605 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        if (mTrans.mResponse.response != null && mTrans.mResponse.response["answer"] != null) {
                            val answerModel = mTrans.mResponse.response["answer"] as AnswersModel
                            // a new answer goes below an accepted answer that is shown first
                            val isAnyAcceptedAnswer = Cache.questionMaster[questionId]?.answers!!.isNotEmpty() && Cache.questionMaster[questionId]!!.answers[0].isAcceptedAns
                            Cache.questionMaster[questionId]?.answers?.add(if (isAnyAcceptedAnswer) 1 else 0, answerModel)
                            Cache.questionMaster[questionId]?.ansCount = Cache.questionMaster[questionId]?.answers!!.size

                            // Starts from the questionMaster count and is replaced by the course
                            // list's count whenever the course holds this question.
                            var ansCount = Cache.questionMaster[questionId]?.answers!!.size
                            // update answer count in question list
                            val model = Cache.learnMasterMap[courseId]
                            for (questionModel in model!!.questions) {
                                if (questionModel.id == questionId) {
                                    // The contains check stops the same answer object from being
                                    // added twice to the course list.
                                    if (!questionModel.answers.contains(answerModel)) {
                                        questionModel.answers.add(0, answerModel)
                                    }
                                    questionModel.ansCount = questionModel.answers.size
                                    ansCount = questionModel.ansCount
                                }
                            }

                            // update answerCount for tempCourseQuestionList
                            for (tempQuestionsModel in Cache.tempCourseQuestionList) {
                                if (tempQuestionsModel.id == questionId) {
                                    // The temp list gets the count from the course list, or from
                                    // questionMaster when the course has no matching question.
                                    tempQuestionsModel.ansCount = ansCount
                                }
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3, mTrans.mResponse.response["message"]))
                        } else {
                            // A missing response or a missing "answer" key is reported as an
                            // error, with the server message if there is one.
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 4, mTrans.mResponse.response?.get("message")))
                        }
                    }

                    // delete review
                    625 -> {
                        // Removes the user's review (requestParam[0]), takes the new average
                        // rating from "data", and resets the user's own rating state.
                        ProgressDialogHandler.dismiss(instance.get(), "Delete Review")
                        if (mTrans.mResponse.response != null) {
                            // remove from reviewsList
                            val learnsCouseDetails = Cache.learnMasterMap[courseId]
                            val reviewsId = mTrans.requestParam[0]
                            val olddata = mTrans.mResponse.response["data"] as HashMap<String, Any?>?
                            if (olddata != null) {
                                // Cast to Double; the average is kept as is when "data" is absent.
                                learnsCouseDetails!!.averageRating = olddata["average_rating"] as Double
                            }
                            for (reviewsModel in learnsCouseDetails!!.reviews) {
                                if (reviewsModel.id == reviewsId) {
                                    learnsCouseDetails.reviews.remove(reviewsModel)
                                    // The user's rating fields are reset only when the review was
                                    // found in the course list.
                                    learnsCouseDetails.myRating = 0.0
                                    learnsCouseDetails.myAnonymousRating = false
                                    learnsCouseDetails.isRated = false
                                    learnsCouseDetails.totalUserRatings = learnsCouseDetails.reviews.size
                                    learnsCouseDetails.reviewsCount = learnsCouseDetails.reviews.size
                                    break
                                }
                            }

                            // also delete from tempReviewsList
                            for (tempReviewsModel in Cache.tempReviewsList) {
                                if (tempReviewsModel.id == reviewsId) {
                                    Cache.tempReviewsList.remove(tempReviewsModel)
                                    break
                                }
                            }
                            // On success handleUI sets reviewDeleted and refreshes the
                            // ReviewsFragment.
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3))
                        }
                    }

                    643 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        // Only the presence of "success" is checked, not its value, so any such
                        // response is reported on the success path.
                        if (mTrans.mResponse.response != null && mTrans.mResponse.response["success"] != null) {
                            val msg = mTrans.mResponse.response["message"]
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3, msg))
                        }
                    }

                    678 -> {
                        // No progress dialog is dismissed here; handleUI dismisses the one keyed
                        // "0" for this request type.
                        if (mTrans.mResponse.response != null && mTrans.mResponse.response["data"] != null) {
                            val msg = (mTrans.mResponse.response["data"] as HashMap<*, *>)["message"]
                            mHandler.sendMessage(mHandler.obtainMessage(1, mTrans.requestType, 3, msg))
                        }
                    }

                    else -> super.cacheModified(mTrans)
                }
            }
        }
        // The base handler's response is returned unchanged whatever happened above.
        return mResponse
    }

    companion object {
        const val TAG = "QuestionReviewActivity"
    }

    /**
     * Messages with what other than 1, and request types not listed, go to the base handler. arg2
     * == 3 is the success path and 4 the error path, as posted by cacheModified.
     */
    override fun handleUI(msg: Message?) {
        msg?.apply {
            if (what == 1) {
                when (arg1) {
                    // The error text is shown as a toast, and the reviews list is refreshed either
                    // way; the gotZero flag is set only from a Boolean success payload.
                    601 -> {
                        if (arg2 == 4) {
                            obj?.let {
                                MAToast.makeText(
                                    this@QuestionReviewActivity,
                                    it.toString(),
                                    Toast.LENGTH_SHORT,
                                )
                            }
                        }

                        val fragment = currentFragment
                        if (fragment != null && fragment is ReviewsFragment) {
                            if (arg2 == 3 && obj is Boolean) {
                                fragment.setGotZero(obj as Boolean)
                            }
                            fragment.setListData(true)
                        }
                    }

                    678 -> {
                        ProgressDialogHandler.dismiss(instance.get(), "0")
                        if (arg2 == 3 && obj != null) {
                            // On success a non-cancelable dialog is built on
                            // BaseActivity.baseIntsance, and its OK button is the only way it
                            // closes and the activity finishes; without a payload on that path
                            // nothing is shown.
                            val builder = AlertDialog.Builder(BaseActivity.baseIntsance.get()!!, R.style.customMaterialDialogNoTiitle)
                            builder.setMessage(obj.toString())
                            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                                isActivityPerformed = true
                                finish()
                            }
                            builder.setCancelable(false)
                            val alertDialog = builder.create()
                            UiUtility.showThemeAlertDialog(alertDialog, instance.get(), null)
                        } else if (obj != null) {
                            MAToast.makeText(instance.get(), obj.toString(), Toast.LENGTH_SHORT)
                        }
                    }

                    // Same pattern as 601, but for QuestionAnswerFragment.
                    603 -> {
                        if (arg2 == 4) {
                            obj?.let {
                                MAToast.makeText(
                                    this@QuestionReviewActivity,
                                    it.toString(),
                                    Toast.LENGTH_SHORT,
                                )
                            }
                        }

                        val fragment = currentFragment
                        if (fragment != null && fragment is QuestionAnswerFragment) {
                            if (arg2 == 3 && obj is Boolean) {
                                fragment.setGotZero(obj as Boolean)
                            }
                            fragment.setListData(true)
                        }
                    }

                    // Any message text is toasted, and the activity finishes unless this is the
                    // error path.
                    605, 633, 643 -> {
                        obj?.let {
                            MAToast.makeText(
                                this@QuestionReviewActivity,
                                it.toString(),
                                Toast.LENGTH_SHORT,
                            )
                        }

                        if (arg2 != 4) {
                            isActivityPerformed = true
                            finish()
                        }
                    }

                    // Same refresh pattern for OngoingCourseFragment.
                    607 -> {
                        if (arg2 == 4) {
                            obj?.let {
                                MAToast.makeText(
                                    this@QuestionReviewActivity,
                                    it.toString(),
                                    Toast.LENGTH_SHORT,
                                )
                            }
                        }

                        val fragment = currentFragment
                        if (fragment != null && fragment is OngoingCourseFragment) {
                            if (arg2 == 3 && obj is Boolean) {
                                fragment.setGotZero(obj as Boolean)
                            }
                            fragment.setListData(true)
                        }
                    }

                    // Same refresh pattern for CompletedCourseFragment.
                    608 -> {
                        if (arg2 == 4) {
                            obj?.let {
                                MAToast.makeText(
                                    this@QuestionReviewActivity,
                                    it.toString(),
                                    Toast.LENGTH_SHORT,
                                )
                            }
                        }

                        val fragment = currentFragment
                        if (fragment != null && fragment is CompletedCourseFragment) {
                            if (arg2 == 3 && obj is Boolean) {
                                fragment.setGotZero(obj as Boolean)
                            }
                            fragment.setListData(true)
                        }
                    }

                    // Refreshes only when arg2 is not 3 and obj is set; from cacheModified that is
                    // the error path with a non-null errorString, since success posts arg2 3.
                    626, 627, 628, 629 -> {
                        if (arg2 != 3 && obj != null) {
                            val fragment = currentFragment
                            if (fragment != null && fragment is ReviewsFragment) {
                                fragment.setListData(true)
                            }
                        }
                    }

                    // Same condition as above, but for QuestionAnswerFragment.
                    635, 636, 637, 638 -> {
                        if (arg2 != 3 && obj != null) {
                            val fragment = currentFragment
                            if (fragment != null && fragment is QuestionAnswerFragment) {
                                fragment.setListData(true)
                            }
                        }
                    }

                    // Answer delete, accept and flag redraw the details list after the cache
                    // patches in cacheModified.
                    634, 639, 640 -> {
                        if (arg2 == 3) {
                            val detailsFragment = currentFragment
                            if (detailsFragment != null && detailsFragment is QuestionDetailsFragment) {
                                detailsFragment.setListData()
                            }
                        }
                    }

                    625, 630 -> {
                        if (arg2 == 3) {
                            val fragment = currentFragment
                            if (fragment != null && fragment is ReviewsFragment) {
                                // Set only if the reviews screen is the current fragment, so
                                // handleBack reports the deletion to the caller.
                                reviewDeleted = true
                                fragment.setListData(true)
                            }
                        }
                    }

                    644 -> {
                        if (arg2 == 3) {
                            // After a question is deleted the details screen is closed.
                            isActivityPerformed = true
                            finish()
                        }
                    }

                    else -> super.handleUI(msg)
                }
            } else {
                super.handleUI(msg)
            }
        }
    }

    /**
     * The home button runs the same back logic, then the result of the base handler is still
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedCallback.handleOnBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The back key is consumed here and never reaches the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedCallback.handleOnBackPressed()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The more_action button exists only for the question-details screen, and only for the
     * question's author or an admin.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_action_btn -> {
                when (Utility.getViewTag(v)) {
                    R.drawable.more_action -> {
                        // The author gets edit and delete; anyone else who sees the button (an
                        // admin) gets delete only. The !! requires the question to be cached.
                        val options = if (Cache.questionMaster[questionId]!!.quesAuthorID == Engage.felixId) {
                            intArrayOf(R.string.str_edit, R.string.str_delete)
                        } else {
                            intArrayOf(R.string.str_delete)
                        }
                        moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(
                            options,
                            instance.get(),
                            AdapterView.OnItemClickListener { _, view, _, _ ->
                                moreOptionsPopup.dismiss()
                                when (Utility.getViewTag(view)) {
                                    R.string.str_edit -> handleEditQuestion()
                                    R.string.str_delete -> handleDeleteQuestion()
                                }
                            },
                            getString(R.string.str_mark_everything_as_read),
                        )
                        val icon = findViewById<View>(R.id.image_action_btn)
                        // The popup is placed at the top end. x is arrow_padding; y is half the
                        // header height plus arrow_padding, each cut to Int separately, e.g. 57 px
                        // and 8 px give 28 + 8 = 36.
                        moreOptionsPopup.showAtLocation(
                            icon, Gravity.TOP or Gravity.END,
                            resources.getDimension(R.dimen.arrow_padding).toInt(),
                            ((resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(R.dimen.arrow_padding).toInt()),
                        )
                    }

                    else -> super.onClick(v)
                }
            }

            else -> super.onClick(v)
        }
    }

    /**
     * A null intent throws at the !!. ACTION_VIEW intents whose EXTRA_APPLICATION_ID is this app's
     * own package, as URLSpan link clicks set, are offered to LinkifyWithMangoApps first.
     */
    override fun startActivity(i: Intent?) {
        @Suppress("NAME_SHADOWING") val i = i!!
        var alreadyHandled = false
        if (TextUtils.equals(i.action, Intent.ACTION_VIEW)) {
            val appId = i.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            if (TextUtils.equals(applicationContext.packageName, appId) &&
                LinkifyWithMangoApps(instance.get(), i).handleLinkifyText()
            ) {
                // When the link helper reports it handled the intent, the system startActivity is
                // skipped.
                alreadyHandled = true
                isActivityPerformed = true
            }
        }

        // The intent is also dropped when the activity reference has already been cleared.
        if (!alreadyHandled && instance.get() != null) {
            super.startActivity(i)
        }
    }

    /**
     * Finds the fragment committed under tag in onMAMCreate; it can be null until that commit has
     * run, which is why every caller checks its type.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(tag)
}
