/*
 * Shows one tracker entry as a two-page tabbed pager: a details page and a comment list, both
 * keyed by an id cut from the original url extra. onMAMCreate reads the intent extras and finishes
 * at once when trackerEntryId is empty; otherwise it builds the toolbar, the pages and the tab
 * mediator. UIStale calls are forwarded to whichever page is showing. Back closes an open menu
 * drawer before finishing. Outgoing VIEW intents tagged with this app's package are first offered
 * to LinkifyWithMangoApps.
 */
package com.ms.engage.ui.trackers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Browser
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.callback.IUIStaleListener
import com.ms.engage.databinding.PostListLayoutBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.myLog
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer

import java.lang.ref.WeakReference

class TrackerEntryScreen : EngageBaseActivity(),View.OnClickListener, IUIStaleListener {
    lateinit var binding: PostListLayoutBinding
    lateinit var instance:WeakReference<TrackerEntryScreen>
    private var fromTracker: Boolean = false
    /**
     * Read only by updatedEditAction, so changing it has no visible effect until that method runs
     * again.
     */
    var canEdit: Boolean = false
    lateinit var originalUrl: String
    lateinit var trackerId: String
    lateinit var trackerEntryId: String
    lateinit var headerBar: MAToolBar
    lateinit var viewPagerAdapter: ViewPagerAdapter

    private var popupWindow: PopupWindow?=null
    var trackerViewId:String=""
    lateinit var url: String
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),TrackerEntryCallback(this))

    override fun UIStale(requestType: Int) {
        myLog("UIStale $requestType   in tracker activity ")
        super<EngageBaseActivity>.UIStale(requestType)
        // createFragment only indexes the stored list, so this returns the existing page object
        // rather than building a new one. Only pages that implement IUIStaleListener receive the
        // call.
        val fragment = viewPagerAdapter.createFragment(binding.viewPager.currentItem)
        if (fragment is IUIStaleListener) {
            fragment.UIStale(requestType)
        }
    }

    /**
     * Any key other than back returns false without calling super. The toolbar home button also
     * comes through here, so it gets the same drawer-first behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenuDrawer != null && (mMenuDrawer!!.drawerState == MenuDrawer.STATE_OPEN ||
                        mMenuDrawer!!.drawerState == MenuDrawer.STATE_OPENING)
            ) {
                mMenuDrawer!!.closeMenu()
                return true
            }
            isActivityPerformed = true
            finish()
            return true
        }
        return false
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance= WeakReference(this)
        binding = PostListLayoutBinding.inflate(layoutInflater)
        // Missing extras fall back to empty strings, so these lateinit fields are always set
        // before they are read below.
        originalUrl = intent?.extras?.getString("original_url", "") ?: ""
        trackerId = intent?.extras?.getString("trackerId", "") ?: ""
        trackerEntryId = intent?.extras?.getString("trackerEntryId", "") ?: ""
        fromTracker = if (intent == null || intent.extras == null) false else
            intent.extras!!.getBoolean("fromTracker", false)
        url = intent?.extras?.getString("url", "") ?: "";

        // When opened from side navigation, or when the bottom bar is enabled for inner views, the
        // layout goes through setMenuDrawer instead of setContentView.
        if (intent.hasExtra("from_side_navigation") || ConfigurationCache.isBottomBarEnabledForInnerViews) {
            this.setMenuDrawer(binding.root)
        }
        else
        {
            setContentView(binding.root)
        }

        showAnimation(this, R.anim.slide_left_in, R.anim.slide_left_out)

        // Without an entry id there is nothing to show, so the rest of setup, including headerBar
        // and viewPagerAdapter, is skipped.
        if (trackerEntryId.isEmpty()) {
            isActivityPerformed = true
            finish()
        }
        else
        {
            binding.composeLayout.root.hide()
            headerBar = MAToolBar(instance.get() as AppCompatActivity,binding.toolbar)
            headerBar.setActivityName(getString(R.string.record),instance.get() as AppCompatActivity,true)

            // The edit button's tag, far_fa_pen_to_square, is the key updatedEditAction uses to
            // find it. Restricted users never get the button, so that lookup then finds nothing.
            if(!Utility.isRestrictedUser()) {
                headerBar.setTextAwesomeButtonAction(
                    R.string.far_fa_pen_to_square, R.string.far_fa_pen_to_square,
                    ToolbarActionListener(
                        this,
                        0
                    )
                )
            }
            // The more-actions button appears only when an original url was passed. Its listener
            // index is 1, while the edit button uses 0.
            if (originalUrl.isNotEmpty()) {
                headerBar.setTextAwesomeButtonAction(
                    R.drawable.more_action,
                    R.string.far_fa_ellipsis_v, ToolbarActionListener(
                        this,
                        1
                    )
                )
            }
            // The edit button starts hidden: canEdit is false until the entry's reply sets it (TrackerEntryFragment).
            updatedEditAction()

            // Last path segment of the original url, without its query part
            val formDataId = originalUrl.run {
                // For "a/b/123?x=1", lastSegment is "123?x=1" and the id becomes "123". With no
                // slash, lastIndexOf gives -1, so the whole string is kept. An empty url yields an
                // empty id.
                val lastSegment = substring(lastIndexOf("/") + 1)
                if (lastSegment.contains("?")) lastSegment.substring(0, lastSegment.lastIndexOf("?")) else lastSegment
            }

            MAThemeUtil.setTabLayoutColor(instance.get() as Context, binding.tabLayout.tabs)
            binding.tabLayout.tabs.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE
            binding.container.visibility = View.GONE
            val dataList=ArrayList<Fragment>()
            // Page 0 is the native details fragment when the server passes the 17_2 check;
            // otherwise it is a web view of the url extra.
            if (Utility.isServerVersion17_2(instance.get() as Context))
                dataList.add(TrackerEntryFragment.getInstance(formDataId))
            else
                dataList.add(TrackerEntryWebViewFragment.getInstance(url))
            dataList.add(CommentListView.getInstance(formDataId,trackerEntryId,false,true))
            viewPagerAdapter = ViewPagerAdapter(instance.get() as FragmentActivity,dataList)
            binding.viewPager.adapter = viewPagerAdapter
            // Setting the limit to the item count keeps both pages alive while the user switches
            // tabs.
            binding.viewPager.offscreenPageLimit = viewPagerAdapter.itemCount

            // The same TrackerEntryCallback class supplies the tab configuration here and the
            // activity-result handling for activityResultLauncher.
            TabLayoutMediator(binding.tabLayout.tabs, binding.viewPager, TrackerEntryCallback(this)).attach()
            setupViewPager(binding.viewPager)
            binding.bottomNav.hide()
            binding.viewPager.currentItem = 0

        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action buttons
        when (item.itemId) {
            android.R.id.home -> {
                onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private val backPressAction=object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isActivityPerformed = true
            startSwipeAction(1)
            finish() // finishes the activity
        }
    }


    /**
     * Serves the prebuilt fragments in list order, so a page's position is its index in
     * fragmentList.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity, private val fragmentList:ArrayList<Fragment>) : FragmentStateAdapter(fm) {

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }
    }

    /**
     * Only VIEW intents are intercepted. If LinkifyWithMangoApps reports that it handled the link,
     * the normal start is skipped; every other intent starts as usual.
     */
    override fun startActivity(intent: Intent) {
        var isStart=false
        if (intent.action == "android.intent.action.VIEW") {
            val packageName: String? = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            // Copies this screen's title extra onto the outgoing intent so the link handler
            // receives it.
            if (getIntent() != null && getIntent().extras!!.getString("title") != null) {
                intent.putExtra("title", getIntent().extras!!.getString("title"))
            }
            if (TextUtils.equals(applicationContext.packageName, packageName)) {
                isStart = LinkifyWithMangoApps(instance.get() as Context,intent).handleLinkifyText()
            }
        }

        if (!isStart)
            super.startActivity(intent)
    }

    /**
     * Shows or hides the edit button to match canEdit. When no button carries that tag, nothing
     * happens.
     */
    fun updatedEditAction()
    {
        val editBtnView= headerBar.getActionBtnTextByTag(R.string.far_fa_pen_to_square)
        editBtnView?.let {
            if (canEdit)
                it.show()
            else
                it.hide()
        }
    }

    override fun onClick(view: View?) {
    }
}
