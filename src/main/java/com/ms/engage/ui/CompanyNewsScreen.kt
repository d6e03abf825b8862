/*
 * Hosts the company-news feed screen: it builds the toolbar, places a CompanyNewScreenFragment
 * into the container and wires push and feed-count callbacks to header icons. Creation stores a
 * weak self-reference in the companion object, and later calls read it back. Push events and count
 * changes are not applied directly; they are posted to mHandler as messages with what 2, and
 * handleUI refreshes the what's-new icon. Listeners are registered in onStart and removed in
 * onStop, while onMAMPause clears only the IM listener.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Message
import android.provider.Browser
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IGotIMPushCallback
import com.ms.engage.callback.IPushNotifier
import com.ms.engage.callback.IUpdateFeedCountListener
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.CompanyNewsLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.feed.recentpost.HighLightPostView
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.menudrawer.MenuDrawer

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Objects

import kotlin.jvm.JvmField

import ms.imfusion.comm.ICacheModifiedListener

@SuppressLint("ClickableViewAccessibility")
open class CompanyNewsScreen : EngageBaseActivity(), View.OnClickListener, IPushNotifier, IUpdateFeedCountListener {
    /**
     * Set in onMAMCreate before any other member reads it, so nothing may touch it earlier.
     */
    private lateinit var binding: CompanyNewsLayoutBinding
    protected var maToolBar: MAToolBar? = null
    var moreOptionsPopup: PopupWindow? = null
    /**
     * Post or page id taken from the intent's "id" extra; it stays empty when the extra is
     * missing, and it is passed as is to the fragment.
     */
    var id = ""
    /**
     * Names of header icons already shown; its size decides whether universal menu items go into
     * the more-options dialog.
     */
    var iconList = ArrayList<String>()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = CompanyNewsLayoutBinding.inflate(LayoutInflater.from(this))
        setMenuDrawer(binding.root)
        // Every create overwrites the shared reference, so the most recently created screen is the
        // one other code reaches through instance.
        instance = WeakReference<CompanyNewsScreen>(this@CompanyNewsScreen)

        val appCompatActivity =
                instance!!.get() as AppCompatActivity?

        maToolBar = MAToolBar(
                appCompatActivity,
                binding.headerBar as Toolbar
        )
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.getString("id") != null) {
                id = bundle.getString("id", "")
            }
        }
        // A new fragment is built on every create, but it is used only when no fragment with this
        // tag already exists.
        val newFragment = CompanyNewScreenFragment.newInstance(id)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Reusing a fragment found by its class-name tag, for example after the activity is
        // recreated, keeps the old fragment instead of the fresh one. commitAllowingStateLoss lets
        // the commit go through even after state has been saved.
        transaction.replace(
                binding.container.id, supportFragmentManager.findFragmentByTag(
                    CompanyNewScreenFragment::class.java.name
                ) ?: newFragment,
                CompanyNewScreenFragment::class.java.name
        ).commitAllowingStateLoss()

        val title: String = ConfigurationCache.CompanyNewsLabelName
        // When embedded in a parent activity, the host owns the header, so the action bar is
        // hidden and none of the toolbar setup below runs.
        if (parent != null && supportActionBar != null) {
            supportActionBar!!.hide()
        } else {
            maToolBar!!.removeAllActionViews()
            iconList.clear()
            maToolBar!!.setActivityName(title, this@CompanyNewsScreen, true)
            // Only the landing-page subclass gets the custom navigation icon and the header icons;
            // a plain CompanyNewsScreen gets just the title.
            if(this is CompanyNewsScreenAsLandingPage){
                maToolBar!!.toolbar
                    .setNavigationIcon(
                        FontDrawable.Builder(instance!!.get() as Context, '\uf00a', Utility.getBrandingFont(instance!!.get() as Context))
                            .setColor(ContextCompat.getColor(CommonHelper.getWeakReferent(instance) as Context, R.color.header_bar_icon_txt_color)).setSizeDp(22)
                            .build()
                    )
                // Tints the navigation icon with the header text color; this assumes the icon set
                // just above is non-null.
                maToolBar!!
                    .toolbar
                    .navigationIcon!!
                    .colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(CommonHelper.getWeakReferent(instance) as Context, R.color.header_bar_icon_txt_color),
                    PorterDuff.Mode.SRC_IN
                )



                val isChatOrWhatsNewAvailable = maToolBar!!.setWhatsNewIcon(
                    instance!!.get() as View.OnClickListener,
                    Cache.allUnreadNotifyCount,
                    MAConversationCache.convUnreadCount
                )
                if (isChatOrWhatsNewAvailable) {
                    iconList.add("Chat")
                }
                val isNotificationAvalaible =
                    maToolBar!!.showNotificationIcon(instance!!.get() as BaseActivity)
                if (isNotificationAvalaible) {
                    iconList.add("NOTIFICATION")
                }
                // Universal items are added only while fewer than three header icons are shown.
                // For example, if only Chat was added, the size is 1 and the items go into the
                // more-options dialog, provided Solr-based search is enabled.
                if (iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) {
                    val headerIconsList = iconList.size
                    val moreOptionsList = ArrayList<HeaderIconModel>()
                    HeaderIconUtility.addUniversalMenuItems(
                        iconList,
                        moreOptionsList,
                        ConfigurationCache.CompanyInfoLabelName,
                        "page",
                            CommonHelper.getWeakReferent(instance) as BaseActivity
                    )
                    HeaderIconUtility.showMoreDialog(moreOptionsList, maToolBar!!, CommonHelper.getWeakReferent(instance) as BaseActivity)
                }
            }


        }
        // The highlighted-post strip is built only when the configuration enables it for this tab;
        // otherwise the postLite view is hidden.
        if (ConfigurationCache.isPostHighLightOnPostModuleAndCompanyPostTab) {
            val v = findViewById<View>(R.id.postLite)
            HighLightPostView.createUI(
                    v, CommonHelper.getWeakReferent(instance) as AppCompatActivity
            )
        } else {
            val v = findViewById<View>(R.id.postLite)
            v.visibility = View.GONE
        }
    }

    override fun onMAMPause() {
        super.onMAMPause()
        val service = PushService.getPushService()
        // Clears the IM listener that onStart set. onStart sets it again, but only while
        // PushService is running.
        service?.setGotIMListener(null)
    }

    override fun gotPush(hm: HashMap<*, *>?) {
        Objects.toString(hm)

        // Only non-empty maps that carry a pushType are handled; any other map is ignored.
        if (hm != null && hm.size > 0) {
            if (hm.containsKey("pushType")) {
                Engage.autoLoginCounter = 0
                // The pushType value is cast to Int, so a non-Int value would throw here. Types 1
                // to 5 and 8 post a message and update the notification list; other types do
                // nothing.
                when (val arg = hm["pushType"] as Int) {
                    1, 2, 3, 4, 5, 8 -> {
                        if (hm.size > 0) {
                            // Posts what 2 with arg1 and arg2 of -129; this class's handleUI adds
                            // no handling for -129, so only the superclass reacts to it.
                            val message = mHandler.obtainMessage(
                                    0x2,
                                    -129,
                                    -129
                            )
                            mHandler.sendMessage(message)
                        }
                        updateNotificationList(arg)
                    }
                }
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.activity_title_logo,
            R.id.app_header_logo -> mMenuDrawer?.toggleMenu()
            R.id.ackPostBtn -> {
                // The acknowledge button must carry its Feed as the view tag.
                val feed = v.tag as Feed
                // When the network is unavailable the click does nothing, and no loader is shown.
                if (Utility.isNetworkAvailable(
                        this
                    )
                ) {
                    val url = feed.detailsURL
                    maToolBar!!.showProgressLoaderInUI()
                    // The post id is the last path segment of detailsURL; for example,
                    // ".../posts/123" gives "123". A null detailsURL throws on the !!.
                    RequestUtility.sendAckPostRequest(
                        this,
                        this,
                        url!!.substring(url.lastIndexOf("/") + 1),
                        Engage.felixId
                    )
                }
            }
            else -> super.onClick(v)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // When stack tracking is on, stored stack parameters are cleared before the screen
                // closes.
                if (Cache.activityStackMaintainedOrNot) {
                    ProjectBaseActivity.clearStoredStackParams()
                }
                val menuState = mMenuDrawer?.drawerState ?: -1
                // Back first closes an open or opening drawer and keeps the screen. Only when the
                // drawer is closed, or absent (state -1), does back finish the screen. Both paths
                // consume the key.
                if (menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING) {
                    mMenuDrawer!!.closeMenu()
                    true
                } else {
                    isActivityPerformed = true
                    finish()
                    true
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
    }

    override fun handleUI(message: Message) {
        super.handleUI(message)
        when (message.what) {
            2 -> {
                // Both this check and the next one match arg1 -133.
                if (message.arg2 == 3 && message.arg1 == -133) {
                    if (maToolBar != null) {
                        maToolBar!!.setWhatsNewIcon(
                            this,
                            Cache.allUnreadNotifyCount,
                            MAConversationCache.convUnreadCount
                        )
                    }
                }
                // count update posted by updateCounts()
                if (message.arg1 == -133) {
                    if (maToolBar != null) {
                        maToolBar!!.setWhatsNewIcon(
                            this,
                            Cache.allUnreadNotifyCount,
                            MAConversationCache.convUnreadCount
                        )
                    }
                }
            }
        }
    }

    override fun updateWhatsNewChats() {
        super.updateChatNotifUI()
    }

    public override fun onStart() {
        super.onStart()
        // Registration happens only when PushService is running and returns a service. Otherwise
        // this screen gets no pushes or count updates until a later start.
        if (PushService.isRunning) {
            val service = PushService.getPushService()
            if (service != null) {
                // Paired with unRegisterFeedCountListener in onStop.
                registerFeedCountListener(this)
                // Refreshes the icon at once so counts that changed while the screen was stopped
                // are shown.
                maToolBar!!.setWhatsNewIcon(
                    this,
                    Cache.allUnreadNotifyCount,
                    MAConversationCache.convUnreadCount
                )
                service.registerPushNotifier(this)
                service.setGotIMListener(this)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button mirrors back, except that it never checks the drawer.
                if (Cache.activityStackMaintainedOrNot) {
                    ProjectBaseActivity.clearStoredStackParams()
                }
                isActivityPerformed = true
                finish()
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onStop() {
        super.onStop()
        val service = PushService.getPushService()
        if (service != null) {
            // Unregisters whenever the service exists, even if onStart skipped registering because
            // PushService was not running.
            unRegisterFeedCountListener()
            service.unRegisterPushNotifier(this)
        }
    }

    /**
     * Posts what 2 with arg1 -133, which handleUI turns into a what's-new icon refresh. Nothing is
     * posted when the toolbar was never built.
     */
    override fun updateCounts() {
        if (maToolBar != null) {
            val message = mHandler.obtainMessage(
                    0x2,
                    -133,
                    -133
            )
            mHandler.sendMessage(message)
        }
    }

    override fun startActivity(intent: Intent) {
        var repeat = false

        // Only ACTION_VIEW intents whose Browser application id equals this app's package name are
        // offered to the linkify handler first.
        if (CommonHelper.isIntentActionEqual("intent", intent, Intent.ACTION_VIEW)) {
            val value = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            if (TextUtils.equals(packageName, value)) {
        repeat = LinkifyWithMangoApps(this, intent).handleLinkifyText()
            }
        }
        // If the handler reports the link as handled, the intent is never started.
        if (!repeat)
            super.startActivity(intent)
    }

    companion object {
        /**
         * Weak, so this shared reference does not keep a finished activity alive; callers must
         * expect get() to return null.
         */
        @JvmField
        protected var instance: WeakReference<CompanyNewsScreen>? = null
    }
}
