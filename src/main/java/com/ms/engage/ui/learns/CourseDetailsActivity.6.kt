package com.ms.engage.ui.learns

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.ILTSessionModel
import com.ms.engage.model.LearnModel
import com.ms.engage.model.SessionLocationFilterModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.learns.fragments.CurriculumContentFragment
import com.ms.engage.ui.learns.fragments.ILTCourseFragment
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast

/**
 * Course detail screen that reacts to request results delivered as Messages in handleUI and hosts
 * info, curriculum and instructor-led session fragments.
 */
class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, OnCurricullumCourseListener, EnrollSessionClickListener {

    var courseId: String? = null
    var courseName: String? = null
    var viewPagerAdapter: ViewPagerAdapter? = null
    var learnModel: LearnModel? = null
    var preRequisiteCourseModel: LearnModel? = null
    var isFromLink = false
    var isChangeTab = false
    var isFromActivityResult = false
    var enrolled = false
    var selectedTabPosition = 0
    var isCached = false
    var isFromReviewActivity = false
    var isToolbarExpanded = false
    var isCurriculumPending = false
    var isCurriculumRefreshLite = false
    var iltSessionModel: ILTSessionModel? = null
    var isSwitchSession = false
    var forceContentTab = false
    /**
     * Registered at construction because result launchers must exist before the activity is
     * started; resumed child courses are launched through it so their result returns here.
     */
    val courseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CourseLaunchResultCallback(4, this)
    )

    override fun handleUI(message: Message?) {
        message?.let { msg ->
            when (msg.what) {
                1 -> {
                    when (msg.arg1) {
                        600, 624 -> {
                            // A failure with a non-empty text shows the text, then closes the
                            // screen with a result, so nothing below runs.
                            if (msg.arg2 == 4 && msg.obj?.let { it.toString().isNotEmpty() } == true) {
                                MAToast.makeText(this, msg.obj.toString(), 1)
                                finishWithResult()
                                return
                            }
                            // The cached flag is updated only for 624 when no curriculum load is
                            // pending; it stays false when the refresh came from the review
                            // screen, which is consumed here.
                            if (msg.arg1 == 624 && !isCurriculumPending) {
                                isCached = !isFromReviewActivity
                                isFromReviewActivity = false
                                isCurriculumPending = false
                            }
                            // The model is always read again from the shared map, so a null result
                            // means the course is not cached under courseId.
                            learnModel = Cache.learnMasterMap[courseId]
                            updateGovernanceIcon()
                            headerBar.hideProgressLoaderInUI()
                            if (learnModel != null) {
                                refreshCourseViews()
                                if (isChangeTab) {
                                    // The tab switch only happens when isChangeTab is set, and
                                    // then only for instructor-led delivery or when
                                    // forceContentTab asks for it.
                                    if (learnModel!!.deliveryMode == "lms_instructor_led_training" || forceContentTab) {
                                        showInfoTab()
                                    }
                                }
                            } else if(isFromLink){
                                isActivityPerformed = true
                                finish()
                            }
                        }
                        661 -> {
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                }
                            }
                            (currentFragment as? CurriculumContentFragment)?.let {
                                // The list is rebuilt only when the fragment has a view, because a
                                // detached fragment has nothing to bind.
                                if(it.view!=null){
                                    it.setListData(true)
                                    refreshCourseState()
                                }
                            }
                        }
                        606 -> {
                            if (msg.arg2 == 3) {
                                enrolled = true
                                // After enrolment, stage 1 triggers a fresh request so the shown
                                // state matches the server.
                                if (learnModel!!.stage == 1) {
                                    sendRequest(true)
                                }
                            }
                            if (msg.obj?.let { it.toString().isNotEmpty() } == true) {
                                MAToast.makeText(this, msg.obj.toString(), 0)
                            }

                        }
                        621 -> {
                            if (msg.arg2 == 3) {
                                // The curriculum child picked by the user takes priority over the
                                // course itself; its prerequisite dialog is shown only when the
                                // flag is set and the list is non-empty.
                                if (preRequisiteCourseModel != null && preRequisiteCourseModel!!.isPreRequisite && preRequisiteCourseModel!!.preRequisiteList.size > 0) {
                                    showPreRequisiteDialog()
                                } else if (preRequisiteCourseModel != null) {
                                    // With no prerequisites left, the flag is cleared so the next
                                    // click opens the course instead of requesting the list again.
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
                            binding.swipeRefreshLayout.isRefreshing = false
                            (currentFragment as? CurriculumContentFragment)?.let {
                                if (it.view != null) {
                                    it.setListData(true)
                                    refreshCourseState()
                                }
                            }
                            // Only 660 can prompt for a rating, and only for a stage 1 curriculum
                            // that is not yet rated with both rating switches on.
                            if (msg.arg1 == 660) {
                                if (learnModel!!.isCurriculum && learnModel!!.stage == 1) {
                                    if (!learnModel!!.isRated && ConfigurationCache.isLMSReviewRatingShown
                                        && Cache.isCurriculumRatingShown) {
                                        openRatingActivityForResult(false, true, true)
                                    }
                                }
                            }
                        }
                        602 -> {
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
                            if (msg.arg2 == 4) {
                                msg.obj?.let {
                                    MAToast.makeText(this, msg.obj.toString(), 0)
                                    // A failure with text stops the handler here, so the session
                                    // flags stay as they were.
                                    return
                                }
                            }
                            val fragment = currentFragment
                            if (fragment is ILTCourseFragment) {
                                if (msg.arg1 == 671) {
                                    // 671 is an enrolment: only the chosen session stays enrolled.
                                    // 672 clears the enrolment and puts in an empty session model.
                                    learnModel!!.iltSessionModelList.forEach { session ->
                                        if(session.iltSessionId != iltSessionModel!!.iltSessionId) session.sessionEnrolled = false
                                    }
                                    iltSessionModel!!.sessionEnrolled = true
                                    learnModel!!.iltSessionModel= iltSessionModel!!
                                } else {
                                    if (learnModel!!.iltSessionModelList.isNotEmpty()) {
                                        // indexOf returns -1 when iltSessionModel is not in the
                                        // list, and the index lookup would then throw even though
                                        // the list is non-empty.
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
                            // The two filter entries are put at positions 0 and 1 on every 670
                            // result, ahead of the office locations.
                            Cache.sessionOfficeLocationModelArrayList.add(0, SessionLocationFilterModel("all_sessions", getString(R.string.all)))
                            Cache.sessionOfficeLocationModelArrayList.add(1, SessionLocationFilterModel("webinars", "Webinars Only"))
                        }
                        751, 752 -> {
                            // The progress dialog is dismissed before the error check so it never
                            // stays on screen after a failure.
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

    override fun onClick(v: View?){

        when(v!!.id){
            R.id.image_action_btn ->{
                // The tag holds the drawable id the header button is showing; the menu icon opens
                // the options popup, any other icon toggles the pin.
                if(v.tag == R.drawable.main_menu_logo){
                    val actions = ArrayList<Int>()
                    learnModel?.let { learnModel ->
                        if (learnModel.allowSelfRetake) {
                            // Self retake shows restart at stage 0 and retake at stage 1, hidden
                            // in both cases when governance is archived.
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
                    // Share is always offered, even before learnModel is loaded.
                    actions.add(R.string.str_share)

                    moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(KUtility.toIntArray(actions),
                        instance.get(), MoreOptionsItemClickListener(this, 1),
                        getString(R.string.str_mark_everything_as_read))
                    val headerActionLayout = findViewById<View>(R.id.image_action_btn)
                    moreOptionsPopup.showAtLocation(headerActionLayout,
                        Gravity.TOP or Gravity.END,
                        resources.getDimension(R.dimen.arrow_padding).toInt(),
                        (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(
                            R.dimen.arrow_padding
                        ).toInt()
                    )
                }else{
                    // The pin flag is flipped locally before the request, so the UI shows the new
                    // state at once.
                    learnModel!!.isPinned = !learnModel!!.isPinned
                    RequestUtility.pinUnpinCourse(baseIntsance.get(), learnModel!!)
                }
            }
            else ->{
                super.onClick(v)
            }
        }

    }

    override fun onCurricullumCourseClicked(model: LearnModel) {
        // The clicked child is remembered so the 621 result can open it, or show its
        // prerequisites, instead of the parent course.
        preRequisiteCourseModel = model
        isToolbarExpanded = true
        if (model.isPreRequisite) {
            // With no network nothing happens, so the progress bar is never shown without a
            // matching response.
            if (Utility.isNetworkAvailable(this)) {
                binding.llProgressBar.show()
                val courseId: String = model.id
                RequestUtility.getCoursePreRequisiteList(instance.get(), courseId)
            }
        } else {
            openLearnDetails(model)
        }
    }

    override fun onCurricullumResumeCourseClicked(
        model: LearnModel,
        context: Context
    ) {
        val intent = Intent(context, CourseDetailsActivity::class.java)
        intent.putExtra("courseId", model.id)
        intent.putExtra("courseName", model.name)
        intent.putExtra("IS_FROM_LINK", true)
        // Marking the caller as having performed an action lets it tell this launch apart from a
        // user leaving the app.
        if (context is BaseActivity) {
            context.isActivityPerformed = true
        }
        courseLauncher.launch(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through finishWithResult so the caller always gets a result, and the key is
        // reported as consumed.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
            true
        } else super.onKeyDown(keyCode, event)
    }
}
