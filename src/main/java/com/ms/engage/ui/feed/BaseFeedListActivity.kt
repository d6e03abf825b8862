package com.ms.engage.ui.feed

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.IUpdateFeedCountListener
import com.ms.engage.callback.OnHeaderItemClickListener
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The home feed screen the start opens ("domain_landing_page" D). It hosts the feed list
 * (MyFeedListFragment), the header bar with the feed filter (all or unread), the team filter row
 * when the domain allows narrowing the feed to teams, and the app's bottom bar and menu. Replies
 * and handler messages go to the hosted list first; what it does not take comes back here
 * through handleUIinParent.
 */
open class BaseFeedListActivity : EngageBaseActivity(), IUpdateFeedCountListener, OnComposeActionTouch, OnHeaderItemClickListener {

    @JvmField
    var headerBar: MAToolBar? = null

    /** 0 shows the unread feeds only, 1 all feeds. */
    @JvmField
    var selectedFilterPosition: Int = 1

    /** A feed action is on its way to the server. */
    @JvmField
    var isUpdating: Boolean = false

    @JvmField
    var teamFilterAdapter: TeamFilterAdapter? = null

    /** The domain's landing page code ("D" the feed). */
    @JvmField
    var landingPage: String = "D"

    /** The filter was changed by the user, not restored. */
    @JvmField
    var manualChanged: Boolean = false

    @JvmField
    var mPrefs: SharedPreferences? = null

    private var feedFragment: BaseFeedsListFragment? = null
    private var teamFilterList: RecyclerView? = null

    /** The compose button over the list, and the actions its dialog offers. */
    @JvmField
    var composeBtn: View? = null

    @JvmField
    var composeOptions: ArrayList<String> = ArrayList()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        mPrefs = PulsePreferencesUtility.get(this)
        landingPage = mPrefs!!.getString("domain_landing_page", "D") ?: "D"
        selectedFilterPosition = mPrefs!!.getInt("home_feed_filter", 1)
        Cache.selectedFilterTeam = mPrefs!!.getStringSet("recentSelectedTeam", LinkedHashSet()) ?: LinkedHashSet()

        setMenuDrawer(buildLayout())
        headerBar = MAToolBar(this, findViewById(R.id.headerbar))
        headerBar!!.setActivityName(ConfigurationCache.InboxLabel, this, false, false, true)
        // The title lists the feed's filters (unread or all, setFilterListActions).
        headerBar!!.setDropDownButtonAction(filterNames(), ConfigurationCache.InboxLabel, this)
        // The header's search opens the search screen (its type-ahead, then the full search page).
        headerBar!!.setTextAwesomeButtonAction(R.drawable.search_icon, R.string.far_fa_search) {
            isActivityPerformed = true
            HeaderIconUtility.openSearch(this, this, "", "", false)
        }
        // The header's chat (with the unread count) and notifications icons.
        headerBar!!.setWhatsNewIcon(this, Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount)
        headerBar!!.showNotificationIcon(this)
        // Marks every feed read; the reply (380) reaches the list, which reloads.
        headerBar!!.setTextButtonAction(R.string.str_mark_all_as_read, getString(R.string.str_mark_all_as_read)) {
            RequestUtility.sendMarkEverythingAsReadRequest(this, this)
        }

        val existing = supportFragmentManager.findFragmentByTag("HOME_FEED") as BaseFeedsListFragment?
        feedFragment = existing ?: MyFeedListFragment().also {
            supportFragmentManager.beginTransaction().replace(R.id.container, it, "HOME_FEED").commitNow()
        }
        registerFeedCountListener(null)
        updateUniversalComposeOptions()
        // Opened from a notification: the post (or event, or note) it names opens over the feed.
        if (intent.extras != null) openScreenFromPendingIntent(intent)
    }

    /**
     * The screen: header bar, team filter row, the list, and the bottom bar BaseActivity fills
     * (bottomNavigation / bottom_navigation / bottomListView).
     */
    private fun buildLayout(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL

        val toolbar = Toolbar(this)
        toolbar.id = R.id.headerbar
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val teams = RecyclerView(this)
        teams.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        teams.visibility = View.GONE
        teamFilterList = teams
        root.addView(teams, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val content = FrameLayout(this)
        val container = FrameLayout(this)
        container.id = R.id.container
        content.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The compose button sits over the list's lower end; a tap lists the compose actions.
        val compose = layoutInflater.inflate(R.layout.compose_btn_layout, content, false).findViewById<View>(R.id.compose_btn)
        (compose.parent as ViewGroup).removeView(compose)
        content.addView(compose, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        compose.setOnClickListener {
            updateUniversalComposeOptions()
            Utility.openComposeDialog(this, composeOptions).show()
        }
        composeBtn = compose
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val bottomHolder = RelativeLayout(this)
        bottomHolder.id = R.id.bottomNavigation
        val card = CardView(this)
        card.id = R.id.bottom_navigation
        card.visibility = View.GONE
        val bottomList = RecyclerView(this)
        bottomList.id = R.id.bottomListView
        card.addView(bottomList, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bottomHolder.addView(card, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(bottomHolder, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The lists look the bar up to show it when they run empty; here the bar never hides.
        val bottomNav = BottomNavigationView(this)
        bottomNav.id = R.id.bottomNav
        bottomNav.visibility = View.GONE
        root.addView(bottomNav, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        return root
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        feedFragment?.cacheModified(transaction)
        return response
    }

    /** Messages go to the feed list; the ones it leaves come back to handleUIinParent. */
    override fun handleUI(msg: Message) {
        val fragment = feedFragment
        // The list takes the what 1 and 2 messages (request results and screen events).
        if (fragment != null && fragment.isAdded && (msg.what == 1 || msg.what == 2)) {
            fragment.handleUI(msg)
        } else {
            super.handleUI(msg)
        }
    }

    /** A link tapped in a feed row (its author, its team) opens as the hosted list opens links. */
    override fun startActivity(intent: Intent) {
        val fragment = feedFragment
        if (fragment != null && fragment.isAdded) fragment.startActivity(intent) else super.startActivity(intent)
    }

    /** A survey or quiz a row opened (SurveyFeedHolder, request 13) came back: the list is built again from the cache. */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        if (requestCode == 13) feedFragment?.performOnActivityResult(requestCode, resultCode, data)
    }

    fun handleUIinParent(msg: Message) {
        super.handleUI(msg)
    }

    /** Reloads the newest feeds (after a return to the app, a team change or a pull). */
    override fun refreshFeeds(fromForeground: Boolean) {
        feedFragment?.refreshFeeds(true)
    }

    /** The server is at 12.13 or newer (it names the watch action "unwatch it"). */
    val isServer12v13: Boolean
        get() {
            val parts = (PulsePreferencesUtility.get(this).getString("mangoapps_current_version", "0.0") ?: "0.0")
                .split(".").map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
            val major = parts.getOrElse(0) { 0 }
            return major > 12 || (major == 12 && parts.getOrElse(1) { 0 } >= 13)
        }

    /** The feed is the landing screen of this domain. */
    fun feedIsLandingPage(): Boolean = landingPage.equals("D", ignoreCase = true)

    /** Unread figures moved: the bottom bar's badges and the header's unread filter follow. */
    override fun updateCounts() {
        bottomMenuAdapter?.notifyDataSetChanged()
        val unread = FeedsCache.myUnreadFeedsList.size
        val title = ConfigurationCache.InboxLabel
        headerBar?.setActivityName(if (selectedFilterPosition == 0 && unread > 0) "$title ($unread)" else title, this, false, false, true)
    }

    /** New chats: the bottom bar's chat badge follows. */
    override fun updateWhatsNewChats() {
        bottomMenuAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the team filter row while the domain lets the feed be narrowed to teams and the user
     * belongs to any; hides it otherwise.
     */
    fun openTeamFilter() {
        val list = teamFilterList ?: return
        val teams = ArrayList(MATeamsCache.teamsList)
        if (!Engage.isFeedTeamFilterEnable || teams.isEmpty()) {
            list.visibility = View.GONE
            return
        }
        if (teamFilterAdapter == null) {
            teamFilterAdapter = TeamFilterAdapter(this, teams)
            list.adapter = teamFilterAdapter
        } else {
            teamFilterAdapter!!.teams = teams
            teamFilterAdapter!!.notifyDataSetChanged()
        }
        list.visibility = View.VISIBLE
    }

    /** The chosen teams changed: remember them and reload the feed for them. */
    fun filterTeamChange() {
        mPrefs?.edit()?.putStringSet("recentSelectedTeam", LinkedHashSet(Cache.selectedFilterTeam))?.apply()
        manualChanged = true
        feedFragment?.refreshFeeds(true)
    }

    /** The home feed's compose actions ("Messages" leads); no actions hide the button. */
    override fun updateUniversalComposeOptions() {
        composeOptions = ArrayList(Utility.getAppsRelatedShareActions(this, "Messages", false).asList())
        composeBtn?.visibility = if (composeOptions.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun hideComposeBtn() {
        composeBtn?.alpha = 0f
    }

    override fun showComposeBtn() {
        composeBtn?.alpha = 1f
    }

    /** "More" of the compose dialog: every compose action. */
    override fun onMoreClick() {
        Utility.openComposeDialog(this, ArrayList(Utility.getAppsRelatedShareActions(this, "Messages", true).asList())).show()
    }

    /** The filters the title offers, by position: 0 unread only, 1 all feeds. */
    private fun filterNames(): Array<String> = arrayOf(getString(R.string.str_unread), getString(R.string.all))

    /** The title was tapped: the filters are offered, the shown one checked. */
    override fun setFilterListActions(filterText: String?) {
        AlertDialog.Builder(this)
            .setSingleChoiceItems(filterNames(), selectedFilterPosition) { dialog, which ->
                dialog.dismiss()
                handleListFilterActions(which)
            }
            .show()
    }

    override fun handleListFilterActions(action: String?) {
        handleListFilterActions(filterNames().indexOf(action).coerceAtLeast(0))
    }

    /** Switches the list filter: 0 unread only, 1 all feeds. */
    override fun handleListFilterActions(position: Int) {
        selectedFilterPosition = position
        mPrefs?.edit()?.putInt("home_feed_filter", position)?.apply()
        feedFragment?.setFeedListByFilter(position)
        feedFragment?.buildFeedsList()
        updateCounts()
    }
}
