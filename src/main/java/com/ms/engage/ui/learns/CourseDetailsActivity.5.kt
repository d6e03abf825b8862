package com.ms.engage.ui.learns

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.facebook.drawee.interfaces.DraweeController
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.ActivityCourseDetailsBinding
import com.ms.engage.model.CourseQuestionsModel
import com.ms.engage.model.ILTSessionModel
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.utils.hide
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import java.util.Locale
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnCurricullumCourseListener, EnrollSessionClickListener {
    var courseId: String? = null
    lateinit var adapterPager: ViewPagerAdapter
    var learnModel: LearnModel? = null
    private var fromActivityResult = false
    var isCurriculumRefreshLite: Boolean = false

    var iltSessionModel: ILTSessionModel? = null
    private var switchSession = false

    private var _binding: ActivityCourseDetailsBinding? = null
    lateinit var controller: DraweeController
    lateinit var headerBar: MAToolBar
    lateinit var instance: WeakReference<CourseDetailsActivity>
    lateinit var moreOptionsPopup: PopupWindow

    /**
     * Only records that a launched screen has returned; the flag is read elsewhere to decide on a
     * refresh.
     */
    val otherLearning: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        fromActivityResult = true
    }

    /**
     * Throws if read before the binding is inflated or after it is cleared.
     */
    val binding: ActivityCourseDetailsBinding
        get() = _binding!!


    override fun UIStale(requestType: Int) {
        // Request 606 skips the base stale handling and is posted as a success message, so the
        // handler refreshes as if the request had completed.
        if (requestType == 606) {
            mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3))
        } else {
            super.UIStale(requestType)
        }
    }

    /**
     * Responses already handled by the base class are skipped; otherwise each request type is
     * turned into a handler message whose second argument is 3 on success and 4 on error, carrying
     * the message text when there is one.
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
                        // A missing "success" key counts as success; only an explicit non-true
                        // value routes the server message to the handler as an error.
                        if (resp.response["success"] == null || resp.response["success"] == true) {
                            requestType = 3
                        } else {
                            requestType = 4
                            errorMessage = trans.mResponse.response["message"]
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, requestType, errorMessage))
                    }

                    604 -> {
                        // The "Question" progress dialog is dismissed before either branch so it
                        // never stays up after a reply, whether it succeeds or fails.
                        ProgressDialogHandler.dismiss(instance.get(), "Question")
                        val respHashMap = trans.mResponse.response
                        if ((respHashMap != null) && (respHashMap["question"] != null)) {
                            val errorMessage = trans.mResponse.response["message"]
                            // Inserting at index 0 keeps the newest question first, and
                            // totalQuestions is then reset from the list size so the two always
                            // match.
                            Cache.tempCourseQuestionList.clear()
                            val model = Cache.learnMasterMap[courseId]
                            model?.questions?.add(0, trans.mResponse.response["question"] as CourseQuestionsModel)
                            model?.totalQuestions = model!!.questions!!.size
                            mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 3, errorMessage))
                        } else {
                            val response = trans.mResponse.response
                            if (response != null) {
                                // When the map is present, "success" and "message" are cast
                                // without checks, so a reply lacking either key throws here.
                                val success = response["success"] as Boolean
                                if (!success) {
                                    val message = trans.mResponse.response["message"] as String
                                    // An empty server message falls back to the generic error
                                    // string so the toast is never blank.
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

                    621, 602, 659, 660 -> {
                        val respHashMap = trans.mResponse.response
                        if (respHashMap != null) {
                            val responseMessage = respHashMap["message"]
                            // For these types a present "success" key, of any value, is reported
                            // as an error, and only its absence is reported as success.
                            if (trans.mResponse.response["success"] != null) {
                                mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 4, responseMessage))
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(1, trans.requestType, 3, responseMessage))
                            }
                        }
                    }

                    // These types carry no payload to show, so only a success signal is sent.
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
     * Chooses a confirm dialog by case: 1 switches from the current session, 3 is a new
     * enrollment, 4 blocks unenrolling from a completed course, and 2 confirms unenrolling.
     */
    override fun enrolledSession(model: ILTSessionModel, enrolling: Boolean) {
        if (enrolling) {
            if (switchSession) {
                // The switch flag is cleared before the dialog is shown, so it applies to a single
                // enrollment request only.
                switchSession = false
                // The current session title comes from learnModel, so learnModel must be set
                // before a switch is offered.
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
        // Kept so the dialog's confirm action knows which session to act on; it is stored even
        // when the dialog is only an error notice.
        iltSessionModel = model
    }

    /**
     * Returns null until the pager adapter is initialized, which prevents an access error when
     * this is called before setup.
     */
    val currentFragment: Fragment?
        get() = if (::adapterPager.isInitialized) {
            // This asks the adapter to create a fragment for the current page, so the result may
            // be a new instance rather than the one on screen.
            adapterPager.createFragment(binding.viewpager.currentItem)
        } else {
            null
        }
}
