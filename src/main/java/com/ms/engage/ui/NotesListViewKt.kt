/*
 * Shows notes in a three-page ViewPager2 with tabs for all, pinned and own notes, along with a
 * header toolbar, a compose button and a search bar. Server results reach cacheModified, which
 * turns request types into handler messages. handleUI then passes those messages to whichever page
 * is visible, found through currentFragment. A sort dialog built in onClick stores the chosen
 * order in ConfigurationCache and preferences, then refreshes the page. Search swaps the pager for
 * a fragment container: a type-ahead fragment is used when KUtility.canDoSolrSearch is true, and
 * SearchNotesFragment otherwise. onMAMCreate must run first, because it sets instance, binding,
 * headerBar and the adapter that most other methods dereference.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.NotesListLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.NoteModel
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.PressEffectHelper
import com.ms.engage.widget.menudrawer.MenuDrawer

import java.lang.ref.WeakReference
import java.util.Locale

import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

import listeners.DialogDismissListener

/**
 * The activity is its own touch, click and search-bar listener. onTouch, onClick and the
 * SearchBarListenerV2 overrides below are reached through the listeners registered in onMAMCreate
 * and updateHeaderBar.
 */
open class NotesListViewKt : EngageBaseActivity(), OnComposeActionTouch,SearchBarListenerV2 {
    /**
     * Holds the Pulse preferences loaded in onMAMCreate. onKeyDown reads landing_page_index from
     * them, and the code uses the !! operator on the assumption that onCreate has already run.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Filled by updateUniversalComposeOptions. When it is empty, the compose button stays
     * invisible. When it has entries, onTouch hands them to the compose dialog.
     */
    private var composeOptions: ArrayList<String>? = null
    /**
     * Read from domain_landing_page, with "D" as the default. Unless it equals NOTES (ignoring
     * case), the back key restores the stored landing index before finishing.
     */
    var landingPage: String? = null
    /**
     * The tab index to open first, taken from ConfigurationCache.notesFilter. The index follows
     * the fragment order: 0 is all notes, 1 is pinned and 2 is own notes.
     */
    var currentHeader = 0
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Stays null until onMAMCreate inflates the layout. The binding getter throws if it is read
     * earlier.
     */
    private var _binding: NotesListLayoutBinding? = null
    val binding: NotesListLayoutBinding
        get() = _binding!!
    /**
     * True while the type-ahead search fragment replaces the pager. filterQuery uses it to choose
     * between creating the fragment and updating it. An empty query or leaving search mode sets it
     * back to false.
     */
    private var searchFragmentShown = false
    var moreOptionsPopup: PopupWindow? = null
    /**
     * Rebuilt each time the sort icon is tapped. The option rows can only be clicked inside this
     * dialog, so onClick dismisses it with the !! operator.
     */
    private var sortDialog: AlertDialog? = null
    lateinit var headerBar: MAToolBar
    /**
     * A weak reference to this activity, set as the first step of onMAMCreate. Many calls read it
     * back with instance.get()!! and cast it to a listener or base type.
     */
    lateinit var instance : WeakReference<NotesListViewKt>
    var projID : String? = ""
    /**
     * The plural notes name used in the first tab title. onMAMCreate lowercases it when the user
     * locale is "nl".
     */
    var configNoteName: String = ConfigurationCache.NotesPluralName
    /**
     * Names of the header icons added by updateHeaderBar. The list is cleared on every rebuild,
     * and its size decides whether the overflow menu is shown.
     */
    val iconList = ArrayList<String>()

    /**
     * Shows the overflow menu when force is true, or when exactly two icons are recorded. For
     * example, iconList [SORT, Chat] shows it without force. The result of showMoreDialog is
     * returned so that updateHeaderBar can decide whether to add the notification icon.
     */
    fun showOverflowMenu(force: Boolean): Boolean {
        val hasSearch = iconList.size == 2
        if (!force && !hasSearch) return false
        val listMenu = ArrayList<HeaderIconModel>()
        HeaderIconUtility.addUniversalMenuItems(iconList, listMenu, "", "",instance.get() as BaseActivity)
        return HeaderIconUtility.showMoreDialog(listMenu,headerBar,instance.get() as BaseActivity)
    }

    /**
     * The base class handles the transaction first. Only an unhandled result is mapped to a
     * handler message, with what=1 and arg1 set to the request type. arg2 is 4 for an error and 3
     * for a success. The base response is returned unchanged.
     */
    override fun cacheModified(mTransactionObject: MTransaction?): MResponse {
        val mResponseObject = super.cacheModified(mTransactionObject)
        val sourceid = mTransactionObject!!.requestType
        if (!mResponseObject.isHandled) {
            if (mResponseObject.isError) {
                // Every unhandled error closes the progress dialog tagged DIALOG before it is
                // routed.
                ProgressDialogHandler.dismiss(this,"DIALOG")
                var msg: String? = mResponseObject.errorString
                val errorCode = mResponseObject.code
                // The code is trimmed of characters up to and including the space. A blank or null
                // code leaves the error text in place.
                if (errorCode != null && errorCode.trim { it <= ' ' }.isNotEmpty()) {
                    // Error code 1003 is passed on without an error message
                    if (("1003".equals(mResponseObject.code, ignoreCase = true))) {
                        msg = null
                    }
                }
                // Errors for requests 528–531 and 547 go to the handler with their message text.
                // Any other request type is given back to the base cacheModified.
                when (sourceid) {
                    528, 529, 530, 531 -> {
                        val mMessage =
                            mHandler.obtainMessage(1, sourceid, 4, msg)
                        mHandler.sendMessage(mMessage)
                    }
                    547 ->{
                        mHandler.sendMessage(mHandler.obtainMessage(1,sourceid,4,msg))
                    }
                    else -> {
                        super.cacheModified(mTransactionObject)
                    }
                }
            } else {
                // On success, requests 528–531 carry extraInfo and requests 534 and 544 carry
                // their own type number. Requests 533, 542 and 543 carry a note. Any other request
                // type sends no message.
                when (sourceid) {
                    528, 529, 530, 531 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, sourceid, 3, mTransactionObject.extraInfo))
                    }
                    534, 544 -> {
                        mHandler.sendMessage(mHandler.obtainMessage(1, sourceid, 3, sourceid))
                    }
                    533, 542, 543 -> {
                        // Pass the returned note, if any, to the UI
                        var note: NoteModel? = null
                        // Only a HashMap under "data" can yield a note. Any other shape, or a
                        // non-NoteModel entry, sends a null obj to the handler.
                        val data = mTransactionObject.mResponse.response.get("data")
                        if (data != null && data is HashMap<*, *>) {
                            note = data["note"] as? NoteModel
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, sourceid, 3, note))
                    }
                }
            }
        } else {
            super.cacheModified(mTransactionObject)
        }
        return mResponseObject
    }

    /**
     * The isInitialized check lets this run without throwing even before onMAMCreate has assigned
     * headerBar.
     */
    override fun cancelHandle() {
        if(::headerBar.isInitialized)
            headerBar.cancelSearchView()
    }

    override fun clearSearchQuery() {
        // clear search query
        headerBar.clearSearch()
    }

    /**
     * When Solr search is available, the first non-empty query hides the pager and shows the
     * type-ahead fragment, reusing the one found by tag if present. Later non-empty queries only
     * call updateSearch, and an empty query brings the pager back. Without Solr search, the query
     * goes to SearchNotesFragment.
     */
    override fun filterQuery(searchQuery: String) {
        if (KUtility.canDoSolrSearch(
                instance.get()!!
            ) == true) {
        // If the search fragment is not already shown and there is a search query
        if (!searchFragmentShown && searchQuery.isNotEmpty()) {
            // Hide the view pager and show the fragment container
            binding.viewpager.hide()
            binding.fragmentContainer.show()

            val tag = "SearchTypeHeadList"
            var fragment = supportFragmentManager.findFragmentByTag(tag)

            // Set the flag to indicate that the search fragment is shown
            searchFragmentShown = true

            if (fragment == null) {
                fragment = SearchTypeHeadListFragment()
            }

            // Set the query string as an argument to the fragment
            val arg = Bundle()
            // The key argument is a query-string piece that limits results to the note module. The
            // module label and the raw query are passed beside it.
            arg.putString("key", "&module_name=note")
            arg.putString("module", ConfigurationCache.NotesLabel)
            arg.putString("query", searchQuery)
            fragment.arguments = arg

            // Replace the fragment in the container with the new fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss()

            (fragment as SearchTypeHeadListFragment).updateSearch(searchQuery)
        } else if (searchQuery.isNotEmpty()) {
            val fragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (fragment != null && fragment is SearchTypeHeadListFragment) {
                fragment.updateSearch(searchQuery)
            }
        } else {
            // If there is no search query, hide the fragment container and show the view pager

            binding.viewpager.show()
            binding.fragmentContainer.hide()
            searchFragmentShown = false
        }
    }else{
    // This uses the same tag that isSearchUIEnable gives SearchNotesFragment. If that fragment is
    // not attached, the query is dropped.
    val searchFragment = supportFragmentManager.findFragmentByTag("SearchNotesFragment")
    searchFragment?.let {
        (it as SearchNotesFragment).doFilter(searchQuery)
    }
}
    }


    /**
     * Looks up the live page by the pager's current index: a page restored from saved state is
     * found in the fragment manager, otherwise createFragment hands back the stored list entry.
     */
    val currentFragment: BaseNotesFragment
        get() = (supportFragmentManager.findFragmentByTag("f" + viewPagerAdapter.getItemId(binding.viewpager.currentItem))
                ?: viewPagerAdapter.createFragment(binding.viewpager.currentItem)) as BaseNotesFragment


    /**
     * Maps notesSorting to a label: 0 gives Title and 1 gives Recently Modified. Any other value,
     * such as 2 from the sort dialog, gives Recently Accessed By Me.
     */
    fun getSelectedFilter(): String {
        return when (ConfigurationCache.notesSorting) {
            0 -> "Title"
            1 -> "Recently Modified"
            else -> "Recently Accessed By Me"
        }
    }


    /**
     * Formats str_search_in with NotesLabel. It also writes the result into the search box text,
     * not only returning it.
     */
    override fun getHintText(): String {
        val placeHolder = getString(R.string.str_search_in)
        val searchString = placeHolder.format(ConfigurationCache.NotesLabel)
        binding.commonSearchBoxLayout.filterEditText.setText(searchString)
        return searchString
    }

    /**
     * The query argument is not read. This only starts a full search on the type-ahead fragment,
     * and does nothing when that fragment is not attached.
     */
    override fun searchOnServer(query: String) {
        val searchFragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
        if (searchFragment != null && searchFragment is SearchTypeHeadListFragment) {
            searchFragment.fullSearch()
        }
    }

    /**
     * Returns an empty string when the toolbar reports no query, so callers never receive null.
     */
    override fun getSearchQuery(): String {
        return headerBar.searchQuery() ?: ""
    }

    /**
     * Messages with what=1 for the listed note requests go to the visible page, but only once its
     * view exists. Request 538 refreshes that page and then also reaches BaseActivity. Every other
     * message goes straight to the base handler.
     */
    override fun handleUI(mMessage: Message?) {
        headerBar.hideProgressLoaderInUI()
        if(mMessage!!.what  == 1) {
            when (mMessage.arg1) {
                528, 529, 530, 531, 533, 534, 542, 543, 544 -> {
                    headerBar.hideProgressLoaderInUI()
                    val currentFragment = currentFragment
                    // A page can be resolved before its view is created, or after it is destroyed.
                    // The check skips pages without a view, so the message is lost for them.
                    if (currentFragment.view != null) {
                        currentFragment.handleUI(mMessage)
                    }
                }
                538 -> {
                    val currentFragment = currentFragment
                    if (currentFragment.view != null) {
                        currentFragment.onRefresh()
                    }

                    // After the page refresh, the same 538 message still reaches the base class
                    // handling.
                    handleUiInParent(mMessage)
                }
                547 -> {
                    val currentFragment = currentFragment
                    if (currentFragment.view != null) {
                        currentFragment.handleUI(mMessage)
                    }
                }
                else -> {
                    handleUiInParent(mMessage)
                }
            }
        }
        else{
            handleUiInParent(mMessage)
        }

    }

    /**
     * Calls the base handleUI directly, skipping the request-type routing in the override above.
     */
    fun handleUiInParent(mMessage: Message) {
        super.handleUI(mMessage)
    }

    /**
     * Alpha 0 together with invisible keeps the button's layout space. showComposeBtn reverses
     * both settings.
     */
    override fun hideComposeBtn() {
        with(binding.composeLayout.composeBtn) {
            alpha = 0f
            invisible()
        }
    }

    /**
     * Entering search hides the compose button, bottom bar, search bar and tabs. With Solr search,
     * the pager stays until filterQuery swaps it, and swipe refresh is turned off. Otherwise
     * SearchNotesFragment is swapped in at once. Leaving search restores everything.
     */
    override fun isSearchUIEnable(enable: Boolean) {
        if (enable) {
            hideComposeBtn()

            // Hide the bottom navigation bar, search bar, and tab layout
            binding.bottomNavigation.hide()
            binding.searchBar.hide()
            binding.tabLayout.hide()

            if (KUtility.canDoSolrSearch(instance.get()!!) == true) {
                // Hide the tab layout and search bar
                binding.tabLayout.hide()
                binding.searchBar.hide()

                // Disable the swipe-to-refresh feature in the current fragment
                currentFragment.binding.swipeRefreshLayout.isEnabled = false
            } else {
                // Hide the view pager and show the fragment container
                binding.viewpager.hide()
                binding.fragmentContainer.show()

                // Replace the current fragment with the search notes fragment
                val searchNotesFragment = SearchNotesFragment()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, searchNotesFragment, "SearchNotesFragment")
                    .commitAllowingStateLoss()

                // Load the list into the search notes fragment
                if(searchNotesFragment.view != null){
                    searchNotesFragment.setListData()
                }
            }
        } else {
            // Enable the swipe-to-refresh feature in the current fragment
            currentFragment.binding.swipeRefreshLayout.isEnabled = true
            searchFragmentShown = false

            // Show the compose button, search bar, bottom navigation bar, and tab layout
            // The compose button is shown only when there are compose options.
            if (composeOptions?.isNotEmpty() == true) {
                showComposeBtn()
            }
            binding.searchBar.show()
            binding.bottomNavigation.show()
            binding.tabLayout.show()

            // Show the view pager and hide the fragment container
            binding.viewpager.show()
            binding.fragmentContainer.hide()
        }
    }

    /**
     * A tap on the sort icon is recognized by its drawable tag and builds the sort dialog. The
     * dialog rows use this same method as their click listener, so row taps come back into the
     * by_sequence/by_priority/by_due_date branch.
     */
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.image_action_btn -> {
                when (v.tag as Int){
                    R.drawable.sort_action -> {
                        val sortBy = ConfigurationCache.notesSorting
                        // Reuses the task sort layout and relabels its three rows for notes.
                        // by_sequence becomes last accessed, by_priority becomes recently
                        // modified, and by_due_date becomes title.
                        val sortView = LayoutInflater.from(instance.get()).inflate(R.layout.task_sort_layout, null)
                        sortDialog = AlertDialog.Builder(this)
                            .setTitle(R.string.str_sort_by)
                            .setView(sortView)
                            .create()
                        sortDialog?.setCanceledOnTouchOutside(true)
                        val byluidTxt = sortView.findViewById<TextView>(R.id.by_sequence)
                        val byPriorityTxt = sortView.findViewById<TextView>(R.id.by_priority)
                        val byDueDateTxt = sortView.findViewById<TextView>(R.id.by_due_date)

                        byluidTxt.text = getString(R.string.str_last_accessed_by_me)
                        byPriorityTxt.text = getString(R.string.str_recently_modified)
                        byDueDateTxt.text = getString(R.string.notes_sort_by_title)

                        val parent = sortView.findViewById<View>(R.id.mainLayout)
                        // Sets a minimum width of 230dp, converted to pixels, so the short labels
                        // do not shrink the dialog.
                        parent!!.minimumWidth = UiUtility.dpToPx(instance.get(),230F)


                        byDueDateTxt.setOnClickListener(this)
                        byPriorityTxt.setOnClickListener(this)
                        byluidTxt.setOnClickListener(this)

                        PressEffectHelper.attach(byDueDateTxt)
                        PressEffectHelper.attach(byPriorityTxt)
                        PressEffectHelper.attach(byluidTxt)

                        // The row for the current sort gets a check mark tinted with the theme
                        // color. Value 0 marks title, 1 marks recently modified, and anything else
                        // marks last accessed.
                        val active = when (sortBy) {
                            0 -> byDueDateTxt
                            1 -> byPriorityTxt
                            else -> byluidTxt
                        }
                        active.setEms(8)
                        active.setCompoundDrawablePadding(4)
                        val checked: Drawable = ContextCompat.getDrawable(instance.get()!!, R.drawable.checkmark)!!
                        checked.setTint(ContextCompat.getColor(instance.get()!!,R.color.theme_color))
                        active.setCompoundDrawablesWithIntrinsicBounds(null, null, checked, null)

                        sortDialog?.setOnDismissListener(DialogDismissListener(8))
                        UiUtility.showThemeAlertDialog(sortDialog!!,instance.get(),getString(R.string.str_sort_by))

                    }
                }
            }
            // The row-to-id mapping mirrors the labels: by_sequence gives 2, by_priority gives 1
            // and by_due_date gives 0. For example, tapping Recently modified while the sort is 0
            // gives sortID 1, which differs, so it is saved and the list reloads.
            R.id.by_sequence, R.id.by_priority, R.id.by_due_date -> { val sortID = when (v.id) {
                R.id.by_sequence -> 2
                R.id.by_priority -> 1
                else -> 0
            }
                // Choosing the sort already in use reloads nothing, but the dialog is still
                // dismissed below.
                if (sortID != ConfigurationCache.notesSorting) {
                    findViewById<AppBarLayout>(R.id.appBar).setExpanded(true, true)
                    ConfigurationCache.notesSorting = sortID
                    // The new order is stored under default_notes_sorting as well as in
                    // ConfigurationCache, which getSelectedFilter and the dialog read.
                    ConfigurationPreferencesManager.getInstance(baseContext).setValue("default_notes_sorting", ConfigurationCache.notesSorting)
                    // The loader shown here is hidden again by handleUI when the next handler
                    // message arrives.
                    headerBar.showProgressLoaderInUI()
                    currentFragment.onRefresh()
                    // All four cached note lists are emptied right after the current page's
                    // refresh is started.
                    Cache.allNotes.clear()
                    Cache.pinnedNotes.clear()
                    Cache.sharedNotes.clear()
                    Cache.myNotes.clear()
                }
                val dialog: AppCompatDialog = sortDialog!!
                dialog.dismiss()
                return
            }
            else -> super.onClick(v)
        }
    }

    /**
     * On back, an open or opening drawer is closed first. Otherwise a visible search view is
     * cancelled. Otherwise the activity finishes. Every back press is consumed, and other keys
     * return false.
     */
    @Suppress("MagicNumber")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null drawer maps to -1, which never matches the drawer states checked below.
            val mState = mMenuDrawer?.drawerState ?: -1
            // Close the menu drawer if it is open or opening
            if (mState == 4 || mState == 8) {
                mMenuDrawer.closeMenu()
                return true
            } else {
                if (headerBar.isSearchViewVisible() == true) {
                    headerBar.cancelSearchView()
                } else {
                    // For example, with the default landingPage "D", the stored landing_page_index
                    // is selected in the drawer and set as the active screen before the activity
                    // finishes.
                    if (!"NOTES".equals(landingPage, ignoreCase = true)) {
                        val landingPageIndex =
                            preferences!!.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION)
                        MenuDrawer.setSelectedIndex(landingPageIndex)
                        Utility.setActiveScreenPosition(instance.get(),landingPageIndex)
                        isActivityPerformed = true
                    }
                    finish()
                }
                return true
            }
        }
        return false
    }


    /**
     * A result for request 1000 with RESULT_OK rebuilds the pinned list when that page is showing,
     * and otherwise notifies the whole adapter. Non-null data also refreshes the page. Any other
     * request code goes to the base class.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                val currentFragment = currentFragment
                if (currentFragment is PinnedNotesFragment) {
                    currentFragment.buildListView()
                } else {
                    viewPagerAdapter.notifyDataSetChanged()
                }
                if (data != null) {
                      currentFragment.onRefresh()
                }
            }
        } else {
            super.onMAMActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The order matters. instance comes first because nearly every call uses it. The binding comes
     * before setMenuDrawer and before updateUniversalComposeOptions, which touches the compose
     * button. headerBar is built before updateHeaderBar, and the adapter is attached before
     * setCurrentItem.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        _binding = NotesListLayoutBinding.inflate(layoutInflater)

        setMenuDrawer(binding.root)
        preferences = PulsePreferencesUtility.get(this)

        SettingPreferencesUtility.get(this)
        landingPage = preferences!!.getString("domain_landing_page", "D")
        updateUniversalComposeOptions()
        openScreenFromPendingIntent(intent)
        headerBar = MAToolBar(instance.get() as AppCompatActivity?, binding.toolbar)
        currentHeader = ConfigurationCache.notesFilter
        updateHeaderBar()
        configNoteName = ConfigurationCache.NotesPluralName
        val mLocale =
            SettingPreferencesUtility.get(this).getString("user_locale", getString(R.string.default_lang))!!
        if ("nl".equals(mLocale, ignoreCase = true))
            // Lowercasing uses the device default locale, not the stored user locale.
            configNoteName = configNoteName.lowercase(Locale.getDefault())

        binding.tabLayoutInner.root.show()
        binding.tabLayoutInner.tabs.tabMode = TabLayout.MODE_SCROLLABLE
        MAThemeUtil.setTabLayoutColor(instance.get()!!, binding.tabLayoutInner.tabs)
        binding.viewpager.show()
        binding.viewpager.setupViewPager(true)
        // With only three pages, a limit of 3 keeps every page created beside the current one
        // while the pager is shown.
        binding.viewpager.offscreenPageLimit = 3

        //list of fragments
        val fragments = arrayListOf<BaseNotesFragment>(
            AllNotesFragment.getInstance(),
            PinnedNotesFragment.getInstance(),
            MyNotesFragment.getInstance())

        viewPagerAdapter = ViewPagerAdapter( instance.get()!! as FragmentActivity,fragments )
        binding.viewpager.adapter = viewPagerAdapter
        binding.viewpager.registerOnPageChangeCallback(PageChangeCallback(this))

        val tabTitles = arrayListOf(
            getString(R.string.str_all_questions, configNoteName),
            getString(R.string.notes_filter_pinned),
            getString(R.string.notes_filter_my))
        // The mediator labels each tab from tabTitles by position, so the titles follow the
        // fragment list order.
        TabLayoutMediator(binding.tabLayoutInner.tabs, binding.viewpager,
            CallbackDispatcher(tabTitles, 20)

        ).attach()

        binding.viewpager.setCurrentItem(currentHeader)

        Utility.setComposeBtnColor(instance.get(),binding.composeLayout.composeBtn)
        // The activity's own onTouch handles the compose button's press animation and opens the
        // compose dialog.
        binding.composeLayout.composeBtn.setOnTouchListener(instance.get() as View.OnTouchListener?)
        headerBar.setSearchBar(instance.get() as SearchBarListener?)
        MAThemeUtil.setViewThemeDarkBackground(binding.searchBar)
        MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
        binding.commonSearchBoxLayout.filterEditText.setOnClickListener(InfoClickListener(this, 22))
        binding.searchBar.show()
        KUtility.setPostPromotionView(
            binding.commonSearchBoxLayout.postPromotionView,
            instance.get()!!
        )
    }

    /**
     * If the search view is open with the type-ahead fragment shown, the current page scrolls to
     * the top and the app bar expands before the base resume.
     */
    override fun onMAMResume() {
        if (headerBar.isSearchViewVisible() == true && searchFragmentShown == true) {
            currentFragment.binding.noteRecycler.scrollToPosition(0)
            binding.appBar.setExpanded(true, true)
        }
        super.onMAMResume()
        // Back from a note, its tab shows what changed there (a new title).
        currentFragment.setListData()
    }

    /**
     * Opens the compose dialog with the Notes share actions, requested with flag true. The compose
     * button's list comes from the same call with false.
     */
    override fun onMoreClick() {
        val options =
            Utility.getAppsRelatedShareActions(instance.get(), "Notes", true)
        Utility.openComposeDialog(instance.get(), ArrayList(options?.toList()!!))!!.show()
    }

    /**
     * The toolbar home button toggles the drawer. Other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            mMenuDrawer?.toggleMenu()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * On the compose button, press and release run opposite scale animations. On release, the
     * compose dialog opens only when the helper returns the button's id, and then performClick
     * runs. The method returns true for every view, including those passed to super.onTouch.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            binding.composeLayout.composeBtn.id -> when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    CommonHelper.startViewAnimation(0.5F, 1F, v)
                }
                MotionEvent.ACTION_UP -> {
                    val id : Int = CommonHelper.startViewAnimationAndGetId(1F,0.5F,v)
                    when (id) {
                        binding.composeLayout.composeBtn.id -> {
                            Utility.openComposeDialog(instance.get(), composeOptions).show()
                        }
                    }
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> {
                    CommonHelper.startViewAnimation(1F, 0.5F, v)
                }
            }
            else -> super.onTouch(v, event)
        }
        return true
    }

    override fun showComposeBtn() {
        with(binding.composeLayout.composeBtn) {
            alpha = 1f
            show()
        }
    }

    /**
     * Rebuilds the header from scratch. The title and sort icon are always added, and chat is
     * added when setWhatsNewIcon reports it. For example, SORT alone means no overflow, so the
     * notification icon is added. That gives two icons, fewer than three, so a Solr setup forces
     * the overflow menu.
     */
    fun updateHeaderBar() {
        headerBar.removeAllActionViews()
        iconList.clear()
        headerBar.setActivityName(ConfigurationCache.NotesLabel,instance.get() as AppCompatActivity?,false,false,true)

        headerBar.setTextAwesomeButtonAction(
            R.drawable.sort_action,
            R.string.far_fa_exchange,instance.get() as View.OnClickListener?)
        iconList.add("SORT")

        val hasChat = headerBar.setWhatsNewIcon(
            instance.get()  as View.OnClickListener?,
            Cache.allUnreadNotifyCount,
            MAConversationCache.convUnreadCount
        )
        if (hasChat) iconList.add("Chat")

        // Notification icon — shown only when the overflow menu was not shown
        val overflowShown = showOverflowMenu(force = false)
        // When the overflow menu was already shown, the notification icon is never added, which
        // keeps iconList at two entries.
        if (!overflowShown) {
            val hasNotif = headerBar.showNotificationIcon(instance.get()  as BaseActivity?)
            if (hasNotif) iconList.add("NOTIFICATION")
        }

        // Force overflow if fewer than 3 icons and solr search available
        if (!overflowShown && iconList.size < 3 && ConfigurationCache.isSolrBaseSearch) {
            showOverflowMenu(force = true)
        }
    }

    /**
     * Rebuilds composeOptions from the Notes share actions with flag false. It needs binding,
     * because it then hides or shows the compose button based on whether the list is empty.
     */
    override fun updateUniversalComposeOptions() {
        composeOptions = ArrayList(
            Utility.getAppsRelatedShareActions(
                instance.get(),
                "Notes",
                false
            ).toList()
        )
        if (composeOptions!!.isEmpty()) binding.composeLayout.composeBtn.invisible() else binding.composeLayout.composeBtn.show()
    }

    /**
     * Serves the fixed list passed in from onMAMCreate. The item count is the list size, three
     * there, so positions follow that list's order.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity, val fragment: ArrayList<BaseNotesFragment>) : FragmentStateAdapter(fm) {
        override fun getItemCount(): Int = fragment.size

        /**
         * Returns the instance already held in the list instead of building a new one, so
         * currentFragment and the pager resolve to the same object (a page restored from saved
         * state is found in the fragment manager); position must lie in 0..2.
         */
        override fun createFragment(position: Int): Fragment {
            return fragment[position]
        }
    }

}
