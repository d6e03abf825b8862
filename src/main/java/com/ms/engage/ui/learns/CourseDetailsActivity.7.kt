package com.ms.engage.ui.learns

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.material.appbar.AppBarLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.ActivityCourseDetailsBinding
import com.ms.engage.databinding.CoursePrerequisiteListItemBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.ILTSessionModel
import com.ms.engage.model.LearnModel
import com.ms.engage.model.PreRequisiteModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.learns.adapters.EnrollSessionClickListener
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import java.util.ArrayList

class CourseDetailsActivity : EngageBaseActivity(), View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener, OnCurricullumCourseListener, EnrollSessionClickListener{

    private var isCurriculumPending = false
    var curriculumRefreshLite = false
    private var courseDetailPending = false
    var iltSessionModel: ILTSessionModel? = null
    var switchSession = false
    var courseId: String? = null
    private var courseName: String? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    var learnModel: LearnModel? = null
    var fromLink = false
    private var isChangeTab = false
    private var forceContentTab = false
    var fromActivityResult = false
    private var enrolled = false
    var fromReviewActivity = false
    var toolbarExpanded = false
    lateinit var controller: DraweeController
    lateinit var headerBar: MAToolBar

    companion object

    /**
     * Weak reference so helpers and request callbacks can reach the live activity without keeping
     * it alive after destroy.
     */
    lateinit var instance: WeakReference<CourseDetailsActivity>
    private var _binding: ActivityCourseDetailsBinding? = null
    /**
     * Valid only between inflate in onMAMCreate and the end of the activity; accessing it before
     * inflate throws.
     */
    val binding: ActivityCourseDetailsBinding
        get() = _binding!!

    lateinit var moreOptionsPopup: PopupWindow

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this@CourseDetailsActivity)
        _binding = ActivityCourseDetailsBinding.inflate(layoutInflater)
        // With the menu drawer or inner bottom bar enabled, the layout is hosted inside the drawer
        // rather than set directly.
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

        // Cached course with a start URL, opened normally: show cached views at once and refresh
        // in the background. A certificate-attach flag instead triggers one full request and is
        // cleared so later opens take the usual path.
        if (learnModel != null && learnModel?.startCourseUrl?.isNotEmpty() == true && !fromLink && !isChangeTab && !forceContentTab) {
            if(learnModel?.isCertificateAttachRefresh == true){
                sendRequest(false);
                learnModel.let {
                    it!!.isCertificateAttachRefresh = false
                }
            }else{
                refreshCourseViews()
                // Curriculum views are refreshed once the lite response arrives; both flags record
                // that a lite refresh is outstanding.
                isCurriculumPending = true
                curriculumRefreshLite = true
                // Lite request only when the cached model already carries a description; otherwise
                // the full detail is needed.
                sendRequest(learnModel?.description?.isNotEmpty() == true)
            }
        } else {
            // No cached model, or opened from a link, a tab change or a forced content tab: fetch
            // details now. Without a cached model the views are drawn only after the response,
            // tracked by courseDetailPending.
            sendRequest(forceContentTab)
            if (learnModel == null)
                courseDetailPending = true
            else
                refreshCourseViews()
        }
    }

    /**
     * Clears the course-scoped lists held in the shared Cache so the next course does not show
     * this one's questions, reviews or user lists.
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
        // After returning with toolbarExpanded set, the bar is collapsed once and the flag reset;
        // every other resume expands it.
        if (!toolbarExpanded) binding.appBar.setExpanded(true, true) else {
                binding.appBar.setExpanded(false, true)
            toolbarExpanded = false
        }
        registerUIStaleListener(instance.get())
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), so
        // swiping down in a collapsed list scrolls instead of refreshing. Posted so the change
        // runs after the current layout pass.
        appBarLayout!!.post { binding.swipeRefreshLayout.setEnabled(verticalOffset == 0) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishWithResult()
        }
        return super.onOptionsItemSelected(item)
    }

    fun sendRequest(isLite: Boolean, onSwipeRefreshLite: Boolean = false) {
        // Both branches issue the same request; the header progress loader is shown only for lite
        // or cached-start-URL loads, and not during a swipe refresh, which has its own spinner.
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

        // VIEW intents tagged with this app's own package as the browser application id are links
        // from inside the app; LinkifyWithMangoApps may open them in-app, and only unhandled ones
        // go to the system.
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

    /**
     * Sets the view's aspect ratio from the loaded image, for example 1200x600 gives 2.0. A null
     * ImageInfo leaves it unchanged.
     */
    fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        imageInfo?.let {
            draweeView.aspectRatio = it.width.toFloat() / it.height
        }
    }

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

    @SuppressLint("WrongConstant")
    inner class ViewPagerAdapter constructor(manager: FragmentActivity) :
        FragmentStateAdapter(manager) {

        /**
         * fragments and titles are kept index-aligned by addFragment; getPageTitle relies on that
         * pairing.
         */
        private val fragments: ArrayList<Fragment> = ArrayList()
        private val titles: ArrayList<String> = ArrayList()

        internal fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        /**
         * Returns the stored instance instead of creating a new one, so each position always maps
         * to the same fragment.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int = fragments.size

        fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
