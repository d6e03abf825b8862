/*
 * Provides the shared activity behind the team list screens: it inflates one layout with a
 * toolbar, a search bar, a compose button and a tab pager, and hands the screen-specific parts to
 * subclasses. Server results arrive in cacheModified, which posts Messages to mHandler: what 1
 * carries a request type in arg1 with arg2 3 for success or 4 for error, and what 2 carries
 * UI-only signals. handleUI then shows toasts, opens screens or refreshes the visible pager page
 * through reloadCurrentFragment. Subclasses must fill adapterPager in setupViewPager, which
 * onMAMCreate calls before the pager is bound. Search either swaps the pager for a type-ahead
 * fragment or for a SearchTeamFragment that filters locally, depending on
 * KUtility.canDoSolrSearch.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.TeamBaseLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.GreaterThanElevenHelper
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.setupViewPager
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.lang.ref.SoftReference
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Handles touches on the compose button, toolbar search callbacks and recent-item clicks for every
 * team screen; subclasses supply the category filter, header, pager pages and team kind through
 * the abstract members.
 */
abstract class TeamBaseView : EngageBaseActivity(), OnComposeActionTouch, SearchBarListenerV2, com.ms.engage.ui.RecentItemClick {

    /**
     * Assigned in onMAMCreate and read there once for the landing page.
     */
    var mPrefs: SharedPreferences? = null
    /**
     * Read once in onMAMCreate from the "domain_landing_page" preference, falling back to "D".
     */
    var landingPage: String? = null

    /**
     * Created in onMAMCreate; several handleUI and onMAMResume branches dereference it with !!, so
     * they rely on onMAMCreate having run first.
     */
    var headerBar: MAToolBar? = null
    /**
     * Set only when the launching intent carries extras, from the "temp_import_doc_path"
     * preference.
     */
    var tempImportedDocPath: String? = null
    /**
     * Rebuilt by updateUniversalComposeOptions, which onTouch calls right before opening the
     * compose dialog so the list is current.
     */
    private var composeOptions: java.util.ArrayList<String>? = null
    /**
     * Only one of isAll and isMy is read from the extras: "my" is looked at only when the "all"
     * key is absent.
     */
    var isAll: Boolean = false
    var isMy: Boolean = false

    /**
     * Receives the category id that the category chooser returns with "gotoHome" set.
     */
    abstract fun setFilterCatId(selectedCategoryID: String?)
    /**
     * A result of "0" means no category filter; onMAMResume colours the filter button from this.
     */
    abstract fun getFilterCatID(): String
    /**
     * Called by the ProjectFilterList and GroupFilterList screens with the "prjCatFilter" extra,
     * which defaults to "0".
     */
    abstract fun setFilterCatIdFromFilter(filterCatId: String?)
    /**
     * Called in onMAMCreate after the filter ids from the intent or the settings are in place.
     */
    abstract fun updateHeaderBar()
    /**
     * Must initialise adapterPager: pagerFragment and currentFragment read it, and onMAMCreate
     * binds the pager right after this call.
     */
    abstract fun setupViewPager()

    private var _binding: TeamBaseLayoutBinding? = null
    /**
     * Valid only after onMAMCreate inflates the layout; reading it earlier throws on the !!.
     */
    val binding: TeamBaseLayoutBinding
        get() = _binding!!
    /**
     * True while the type-ahead fragment is in the container; filterQuery uses it to tell a first
     * query, which attaches the fragment, from later ones, which only update it.
     */
    var isTypeSearchAttached: Boolean = false


    /**
     * Filled by the subclass in setupViewPager; pagerFragment looks pages up through it.
     */
    lateinit var adapterPager: ViewPagerAdapter
    /**
     * Passed as the "whichTeam" extra to the category chooser and to the add-team screen.
     */
    abstract fun getWhichTeam(): String?

    lateinit var instance: java.lang.ref.SoftReference<TeamBaseView>

    /**
     * Inflates and wires the screen in a fixed order: binding and toolbar first, then the intent
     * extras and filter ids, then the header, and only then the pager and compose options, since
     * the later steps read what the earlier ones set.
     */
    override fun onMAMCreate(savedInstanceState: android.os.Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // instance.get() is used as the Context and listener throughout this class.
        instance = java.lang.ref.SoftReference(this@TeamBaseView)
        _binding = TeamBaseLayoutBinding.inflate(layoutInflater)
        // Hands the inflated root to the base activity's menu drawer setup instead of calling
        // setContentView here.
        super.setMenuDrawer(binding.root)
        mPrefs = PulsePreferencesUtility.get(this)
        landingPage = mPrefs!!.getString("domain_landing_page", "D")
        headerBar = MAToolBar(instance.get(), binding.toolBar)
        MAThemeUtil.setViewThemeDarkBackground(binding.appBar)
        // Registers this activity as the toolbar's search listener, so searchItem, filterQuery and
        // isSearchUIEnable are called from the toolbar.
        headerBar!!.setSearchBar(this)
        MAThemeUtil.setSearchBtnTheme(binding.searchLayout.searchContainer)

        binding.searchLayout.root.setOnClickListener(RetryClickListener(this, 14))

        // Filter-list screens never show the search bar; isSearchUIEnable keeps to the same rule
        // when search ends.
        if (this is ProjectFilterList || this is GroupFilterList) {
            binding.searchLayout.root.hide()
        } else {
            binding.searchLayout.root.show()
        }

        val composeBtn = binding.composeLayout.composeBtn
        com.ms.engage.utils.Utility.setComposeBtnColor(instance.get(), composeBtn)
        // Routes compose-button touches to onTouch, which opens the compose dialog on release.
        composeBtn.setOnTouchListener(instance.get())

        intent.extras?.let { extras ->
            tempImportedDocPath = PulsePreferencesUtility.get(this)
                .getString("temp_import_doc_path", null)
            // "all" wins over "my": when both keys exist only isAll is set.
            if (extras.containsKey("all")) {
                isAll = extras.getBoolean("all", false)
            } else if (extras.containsKey("my")) {
                isMy = extras.getBoolean("my", false)
            }
            // Either list mode starts from an empty filtered-projects cache.
            if (isAll || isMy) {
                MATeamsCache.allFilteredProjects.clear()
            }
            if (this is ProjectFilterList || this is GroupFilterList) {
                setFilterCatIdFromFilter(extras.getString("prjCatFilter", "0"))
            } else {
                // With no category passed (the default "0"), the saved project, group and
                // department category ids are restored from settings into Cache; a non-"0" value
                // leaves Cache as it was.
                if (extras.getString("prjCatFilter", "0") == "0") {
                    val fromPreference = SettingPreferencesUtility.get(BaseActivity.baseIntsance.get()!!)
                    Cache.selectedProjectCategoryID = fromPreference.getString("selected_project_category_id", "0")
                    Cache.selectedGroupCategoryID = fromPreference.getString("selected_group_category_id", "0")
                    Cache.selectedDepartmentCategoryID = fromPreference.getString("selected_department_category_id", "0")
                }
            }
        }
        updateHeaderBar()

       com.ms.engage.utils.KUtility.setPostPromotionView(binding.searchLayout.postPromotionView, instance.get()!!)

        com.ms.engage.utils.MAThemeUtil.setTabLayoutColor(instance.get()!!, binding.tabLayout.tabs)
        // The subclass fills adapterPager here; the next line then applies the pager extension to
        // the bound ViewPager2.
        setupViewPager()
        binding.viewpager.setupViewPager(true)
        // Sets the compose button's visibility from the current share actions.
        updateUniversalComposeOptions()
        // Lets a notification or other pending intent open a target screen once the pager exists.
        if (intent.extras != null) openScreenFromPendingIntent(intent!!)
    }

    /**
     * Registered as a field initialiser, which the Activity Result API requires before the
     * activity is started; onClick launches it with AddEditTeamScreen.
     */
    private val addEditTeamLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    }

    fun setSwipeRefreshEnabled(isEnabled: Boolean) {
        // The page is looked up as the pager shows it, so this reads the page the user is on.
        val fragment: Fragment = pagerFragment()
        // Only a BaseTeamFragment that is attached and has a view is changed, so calls made before
        // the page is created do nothing.
        if (fragment is BaseTeamFragment) {
            if (fragment.view != null && fragment.isAdded) {
                fragment.binding.swipeRefreshLayout.isEnabled = isEnabled
            }
        }
    }

    override fun onMoreClick() {
        // Builds the full share-action list (third argument true) and shows it in the compose
        // dialog; updateUniversalComposeOptions asks for the list with false.
        val sharingIntent = com.ms.engage.utils.Utility.getAppsRelatedShareActions(
            instance.get(), "MangoProjects", true
        )!!.toList()
        val dialog = com.ms.engage.utils.Utility.openComposeDialog(
            instance.get(),
            ArrayList(sharingIntent)
        )
        dialog!!.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button closes this screen and marks isActivityPerformed before
        // finishing.
        if (item.itemId == android.R.id.home) {
            isActivityPerformed = true
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun clearSearchQuery() {
        headerBar?.clearSearch()
    }

    override fun searchItem(searchKey: String) {
        if (headerBar != null) {
            // Shows the key in the toolbar and also starts a server search for it.
            headerBar!!.setSearchQuery(searchKey)
            searchOnServer(searchKey)
        }
    }

    override fun getSearchQuery(): String {
        // Returns an empty string when there is no toolbar.
        return headerBar?.searchQuery() ?: ""
    }

    override fun cancelHandle() {
        headerBar?.cancelSearchView()
    }

    /**
     * Chooses how typed text is searched. With server search, the first non-empty text hides the
     * pager and attaches the type-ahead fragment, later text only updates it, and empty text shows
     * the pager again. Example: "a" attaches, "ab" updates, "" restores. Without server search the
     * text goes to SearchTeamFragment, which isSearchUIEnable placed in the container.
     */
    override fun filterQuery(s: String) {
        if (com.ms.engage.utils.KUtility.canDoSolrSearch(instance.get()!!)) {
            if (!isTypeSearchAttached && s.isNotEmpty()) {
                binding.viewpager.hide()
                binding.container.show()
                // An existing fragment under the "SearchTypeHeadList" tag is reused instead of
                // creating a second one.
                var fragment: Fragment? =
                    supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                isTypeSearchAttached = true
                if (fragment == null) {
                    fragment = com.ms.engage.ui.search.SearchTypeHeadListFragment()
                }
                val args = Bundle()
                // Limits the type-ahead to the team module and passes the module title and the
                // first query.
                args.putString("key", "&module_name=team")
                args.putString("module", getString(R.string.str_header_teams))
                args.putString("query", s)
                fragment.arguments = args
                // The replace is committed asynchronously and may run after the state is saved;
                // updateSearch on the next line is called on the fragment object directly.
                supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    fragment,
                    "SearchTypeHeadList"
                ).commitAllowingStateLoss()
                (fragment as SearchTypeHeadListFragment).updateSearch(s)
            } else if (s.isNotEmpty()) {
                val listFragment = supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if (listFragment is SearchTypeHeadListFragment) {
                    listFragment.updateSearch(s)
                }
            } else {
                binding.viewpager.show()
                binding.container.hide()
                // Resetting the flag makes the next non-empty text attach the fragment again.
                isTypeSearchAttached = false
            }
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("SearchTeamFragment")
            if (fragment is SearchTeamFragment) {
                fragment.doFilter(s)
            }
        }
    }

    override fun hideComposeBtn() {
        // Only the alpha changes; the button keeps its visibility and still receives touches.
        binding.composeLayout.composeBtn.alpha = 0.0f
    }

    override fun showComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 1.0f
    }

    /**
     * Consumes every touch it receives. On the compose button, down and cancel run opposite scale
     * animations; on release the dialog opens only if the released view is still the compose
     * button and no search is active.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == binding.composeLayout.composeBtn.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    CommonHelper.startViewAnimation(0.5f, 1f, v)
                }
                MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(1f, 0.5f, v)
                MotionEvent.ACTION_UP -> {
                    val id = CommonHelper.startViewAnimationAndGetId(1f, 0.5f, v)
                    if (id == binding.composeLayout.composeBtn.id && !com.ms.engage.utils.KUtility.isSearchActive(
                            headerBar
                        )
                    ) {
                        // The share actions are re-read so the dialog lists the current options.
                        updateUniversalComposeOptions()
                        val dialog = com.ms.engage.utils.Utility.openComposeDialog(instance.get(), composeOptions)
                        dialog.show()
                    }
                    // Reports the click so accessibility services see the gesture as a click.
                    v.performClick()
                }
            }
        } else {
            // Touches on other views go to the base activity, yet true is still returned.
            super.onTouch(v, event)
        }
        return true
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The action button is told apart by the drawable id stored in its tag: the filter icon
        // opens the category chooser, the add icon opens the add-team screen.
        if (v!!.id == R.id.image_action_btn) {
            if (v.tag == R.drawable.feed_filter) {
                val catIntent = Intent(instance.get(), com.ms.engage.ui.CategoryChooserView::class.java)
                catIntent.putExtra("isMultipleSelection", false)
                catIntent.putExtra("fromCompose", false)
                catIntent.putExtra("whichTeam", getWhichTeam())
                isActivityPerformed = true
                // The result is handled in categoryChooserLauncher, which reloads the page for the
                // chosen category.
                categoryChooserLauncher.launch(catIntent)
                isOverridePendingTransition = true
                // The chooser slides up over this screen while this screen stays in place.
                showAnimation(R.anim.slide_in_up, R.anim.stay)
            } else if (v.tag == R.drawable.action_add) {
                val addTeam = Intent(instance.get(), com.ms.engage.ui.AddEditTeamScreen::class.java)
                addTeam.putExtra("whichTeam", getWhichTeam())
                isActivityPerformed = true
                addEditTeamLauncher.launch(addTeam)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun handleUI(msg: Message) {
        when (msg.what) {
            1 -> when (msg.arg1) {
                126 -> {
                    if (msg.arg2 == 4) {
                        val req: HashMap<*, *> =
                            msg.obj as java.util.HashMap<*, *>
                        val errDesc = req["errString"] as String?
                        headerBar!!.hideProgressLoaderInUI()

                        // A toast appears only for a message that is non-blank after trimming; for
                        // example "  " trims to length 0 and shows nothing.
                        if (errDesc != null) {
                            val captionLen = errDesc.trim { it <= ' ' }.length
                            if (captionLen > 0) {
                                MAToast.makeText(instance.get(), errDesc, Toast.LENGTH_SHORT)
                            }
                        }
                    } else if (msg.arg2 == 3) {
                        val req: HashMap<*, *> =
                            msg.obj as java.util.HashMap<*, *>
                        // May be null; it decides between opening the added team and reloading the
                        // current page.
                        val project = req["addedProject"] as Project?

                        val selectedProject: Project =
                            req["selProject"] as Project

                        val confirmationMessage: String
                        // The confirmation is the joined string, the quoted team name, the plural
                        // name for the team type and the success word, ending with a full stop.
                        if (project != null) {
                            val finalString = java.lang.StringBuffer()
                            finalString.append(getString(R.string.str_have_joined))
                                .append(" '")
                                .append(selectedProject.name)
                                .append("' ")

                            // teamType 2 uses the group plural, 3 the department plural, and any
                            // other value the project plural.
                            var pluralParam = ConfigurationCache.ProjectPluralName
                            if (selectedProject.teamType == 2) {
                                pluralParam = ConfigurationCache.GroupPluralName
                            } else if (selectedProject.teamType == 3) {
                                pluralParam = ConfigurationCache.DepartmentPluralName
                            }

                            finalString.append(pluralParam)
                            finalString.append(" ")
                            finalString.append(getString(R.string.successfully)).append(".")
                            // The added project's action list is built before its details screen
                            // opens.
                            Cache.getInstance().buildProjectActionList(
                                applicationContext,
                                project
                            )

                            confirmationMessage = finalString.toString()


                            val extraIntent = Intent(
                                instance.get(),
                                com.ms.engage.ui.ProjectDetailsView::class.java
                            )
                            extraIntent.putExtra("projectId", project.id)
                            isActivityPerformed = true
                            startActivity(extraIntent)
                        } else {
                            // Without an added project, the server's message is shown and the
                            // visible page reloads.
                            confirmationMessage = req["successString"] as String
                            reloadCurrentFragment(this)
                        }
                        MAToast.makeText(instance.get(), confirmationMessage, Toast.LENGTH_SHORT)
                    }
                }
                38 -> {
                    if (msg.arg2 == 4) {
                        val req: HashMap<*, *> =
                            msg.obj as java.util.HashMap<*, *>
                        val errDesc = req["errString"] as String?
                        headerBar!!.hideProgressLoaderInUI()

                        if (errDesc != null) {
                            val captionLen = errDesc.trim { it <= ' ' }.length
                            if (captionLen > 0) {
                                MAToast.makeText(instance.get(), errDesc, Toast.LENGTH_SHORT)
                            }
                        }
                    } else if (msg.arg2 == 3) {
                        headerBar!!.hideProgressLoaderInUI()
                        reloadCurrentFragment(this)
                    }
                }
                // Both request types only reload the visible page on success.
                53, 429 -> {
                    if (msg.arg2 == 3) {
                        reloadCurrentFragment(this)
                    }
                }
                291 -> {
                    if (msg.arg2 == 3) {
                        // The search string comes in msg.obj from cacheModified; nothing happens
                        // when no SearchTeamFragment is attached.
                        val fragment: SearchTeamFragment? =
                            supportFragmentManager.findFragmentByTag("SearchTeamFragment") as SearchTeamFragment?
                        fragment?.setSearchData(msg.obj as String)
                    }
                }
                24, 428, 518, 519 -> {
                    if (msg.arg2 == 3) {
                        val fragment = currentFragment
                        if (fragment.view != null) {
                            // These results call setListData(true), while reloadCurrentFragment
                            // calls setListData(false).
                            fragment.setListData(true)
                        }
                    }
                }
                1 -> reloadCurrentFragment(this)
                else -> super.handleUI(msg)
            }
            // UI-only signals, posted by cacheModified or by other senders, with the signal code
            // in arg1.
            2 -> when (msg.arg1) {
                -148 -> headerBar!!.showProgressLoaderInUI()
                -129 -> {
                    // no action for this message
                }
                -138 -> try {
                    val AutoLoginCounter = Engage.autoLoginCounter
                    // The counter alternates: any positive value resets to 0, and 0 becomes 1.
                    if (AutoLoginCounter > 0) {
                        Engage.autoLoginCounter = 0
                    } else Engage.autoLoginCounter = AutoLoginCounter + 1
                } catch (e: Exception) {
                }
                -135 -> GreaterThanElevenHelper.invalidateOptionsMenu(instance.get())
                2 -> {
                    // With an empty project cache the page reloads only when the recorded request
                    // response is 2 or 3; for example, a response of 1 leaves the page as it is. A
                    // non-empty cache always reloads.
                    if (MATeamsCache.projects.size == 0) {
                        val requestResponse = Cache.projectsRequestResponse
                        if (requestResponse != 1 && requestResponse != -1 &&
                            (requestResponse == 3 || requestResponse == 2)
                        ) {
                            val list = MATeamsCache.projects
                            if (list == null || list.size == 0) {
                                reloadCurrentFragment(this)
                            }
                        }
                    } else {
                        reloadCurrentFragment(this)
                    }

                }
                3 -> {
                    // Reloads only when the project cache is empty.
                    val list = MATeamsCache.projects
                    if (list == null || list.size == 0) {
                        reloadCurrentFragment(this)
                    }
                }
                -149 -> {
                    // Sent by cacheModified when the base activity handled an error.
                    headerBar!!.hideProgressLoaderInUI()
                }
                -133 -> if (headerBar != null) {
                    // Refreshes the toolbar badge with the notification and conversation unread
                    // counts, then redraws the bottom menu.
                    headerBar!!.setWhatsNewIcon(
                        instance.get(),
                        Cache.allUnreadNotifyCount,
                        MAConversationCache.convUnreadCount
                    )
                    bottomMenuAdapter?.notifyDataSetChanged()
                }
                else -> super.handleUI(msg)
            }
        }
    }

    /**
     * Each resume recolours the filter button: a filter id other than "0" gets the active filter
     * colour, "0" the default. The tab bar is then expanded again.
     */
    override fun onMAMResume() {
        super.onMAMResume()
        if (headerBar!!.getActionBtnTextByTag(R.drawable.feed_filter) != null) {
            if (getFilterCatID() != "0") {
                headerBar!!.getActionBtnTextByTag(R.drawable.feed_filter).setTextColor(
                    ContextCompat.getColor(
                        instance.get()!!,
                        com.ms.engage.utils.Utility.getHeaderBarFilterColor(instance.get()!!)
                    )
                )
            } else {
                headerBar!!.getActionBtnTextByTag(R.drawable.feed_filter).setTextColor(
                    ContextCompat.getColor(
                        instance.get()!!,
                        com.ms.engage.utils.Utility.getHeaderBarDefaultFilterColor(
                            instance.get()!!
                        )
                    )
                )
            }
        }
        expandTabLayout()
    }

    /**
     * Lets the base activity process the transaction first and only posts its own messages when
     * that result is not marked handled. Errors and successes are sent to handleUI with arg2 4 or
     * 3. Every call ends by posting -135 so the options menu is rebuilt, and returns the base
     * activity's response unchanged.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        // The raw server response is read before the base activity handles the transaction.
        val response = transaction.mResponse.response
        val resp = super.cacheModified(transaction)
        val requestType = transaction.requestType
        if (!resp.isHandled) {
            if (resp.isError) {
                val errMsg = resp.errorString
                // Only these two request types forward their error text; other unhandled errors
                // post nothing beyond the menu refresh.
                if (requestType == 38 || requestType == 126) {
                    val req = java.util.HashMap<String, Any>()
                    req["requestType"] = requestType
                    req["errString"] = errMsg
                    val msg = mHandler.obtainMessage(
                        1,
                        requestType,
                        4,
                        req
                    )
                    mHandler.sendMessage(msg)
                }
            } else {
                if (requestType == 53) {
                    val msg = mHandler.obtainMessage(
                        1,
                        requestType,
                        3
                    )
                    mHandler.sendMessage(msg)
                } else if (requestType == 126) {
                    // The request's extra info must hold both projects; the casts throw if either
                    // is missing or of another type.
                    val req = transaction.extraInfo as java.util.HashMap<*, *>
                    val projSel =
                        req.get("project") as Project
                    val projSelNew =
                        req.get("addedProject") as Project
                    // The server's data.message becomes the success toast used when no project was
                    // added.
                    val map = response["data"] as HashMap<*, *>
                    val reqNew = java.util.HashMap<String, Any>()
                    reqNew["selProject"] = projSel
                    reqNew["addedProject"] = projSelNew
                    reqNew["successString"] = map["message"] as String

                    val msg = mHandler.obtainMessage(
                        1,
                        requestType,
                        3,
                        reqNew
                    )
                    mHandler.sendMessage(msg)
                } else if (requestType == 291) {
                    // the search string is passed as obj and handled in handleUI
                    val req = transaction.extraInfo as java.util.HashMap<*, *>
                    val strToBeSearch = req.get("strToBeSearch") as String

                    val msg = mHandler.obtainMessage(
                        1,
                        requestType,
                        3,
                        strToBeSearch
                    )
                    mHandler.sendMessage(msg)
                } else if (requestType == 429) {
                    val msg = mHandler.obtainMessage(
                        1,
                        requestType,
                        3
                    )
                    mHandler.sendMessage(msg)
                } else if (requestType == 24 || requestType == 428
                    || requestType == 518 || requestType == 519
                ) {
                    val msg = mHandler.obtainMessage(
                        1,
                        requestType,
                        3
                    )
                    mHandler.sendMessage(msg)
                    // For 24 and 428 the returned team list is also checked; 518 and 519 only get
                    // the success message.
                    if (response["data"] != null && requestType != 518 && requestType != 519) {
                        val teams = (response["data"] as HashMap<*, *>)["teams"] as ArrayList<*>
                        // An empty reply while the cache still has teams posts -131 with arg2 3.
                        // Example: 5 cached projects and request 24 returning 0 teams. For 428
                        // only the pinned count counts. No branch in this handleUI matches -131,
                        // so the base activity receives it.
                        if (MATeamsCache.getInstance().getSizeByType("projects") > 0 && teams.size == 0 && requestType == 24) {
                            val msg1 = mHandler.obtainMessage(
                                1,
                                -131,
                                3
                            )
                            mHandler.sendMessage(msg1)
                        } else if (MATeamsCache.getInstance().getPinnedSizeByType("projects") > 0 && teams.size == 0) {
                            val msg1 = mHandler.obtainMessage(
                                1,
                                -131,
                                3
                            )
                            mHandler.sendMessage(msg1)
                        }
                    }
                }
            }
        } else if (resp.isError) {
            // A handled error still hides the toolbar progress loader through -149.
            val msg = mHandler.obtainMessage(2, -149, -149)
            mHandler.sendMessage(msg)
        }
        // Posted after every transaction, whatever its result.
        val msg2 = mHandler.obtainMessage(2, -135, -135)
        mHandler.sendMessage(msg2)
        return resp
    }

    /**
     * Acts only on RESULT_OK with "gotoHome" set: it stores the chosen category, clears any
     * search, expands the app bar without animation and reloads the visible page.
     */
    private val categoryChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            try {
                val data = result.data!!
                if (data.getBooleanExtra("gotoHome", false)) {
                    setFilterCatId(data.getStringExtra("selectedID"))
                    headerBar?.clearSearch()
                    binding.appBar.setExpanded(true, false)
                    reloadCurrentFragment(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun expandTabLayout() {
        // Expands the app bar with animation so collapsed tabs come back into view.
        binding.appBar.setExpanded(true, true)
    }

    override fun isSearchUIEnable(isSearchEnabled: Boolean) {
        // Entering search hides tabs, the search bar, bottom navigation and compose; leaving
        // restores them, except tabs for guest users and the search bar on filter-list screens.
        if (isSearchEnabled) {
            binding.tabLayout.tabs.hide()
            binding.searchLayout.root.hide()
            binding.bottomNavigation.hide()
            binding.appBar.setExpanded(true)
            hideComposeBtn()
            // Without server search, a fresh SearchTeamFragment replaces any earlier one so each
            // search session starts empty.
            if(!com.ms.engage.utils.KUtility.canDoSolrSearch(instance.get()!!)){
                binding.container.show()
                binding.viewpager.hide()
                val listFragment = supportFragmentManager.findFragmentByTag("SearchTeamFragment")
                // commitNow runs at once, so the old fragment is gone before the new one is added
                // and the new one has a view by the check below.
                if (listFragment != null) supportFragmentManager.beginTransaction().remove(
                    listFragment).commitNow()
                val fragment = SearchTeamFragment()
                supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    fragment,
                    "SearchTeamFragment"
                ).commitNow()

                if (fragment.view != null) {
                    fragment.setListData()
                }
            }
            // Pull-to-refresh is off for the page underneath while search is shown.
            setSwipeRefreshEnabled(false)
        } else {
            // Leaving search resets the flag so the next search attaches the type-ahead fragment
            // again.
            isTypeSearchAttached = false
            showComposeBtn()
            binding.bottomNavigation.show()
            if (this !is ProjectFilterList && this !is GroupFilterList) {
                binding.searchLayout.root.show()
            }
            // Guest users never get the tab bar back.
            if (!Engage.isGuestUser) {
                binding.tabLayout.tabs.show()
            }
            binding.container.hide()
            binding.viewpager.show()
            setSwipeRefreshEnabled(true)
        }
    }

    /**
     * Picks the hint from a resource flag, either the plain search string or the search-in text
     * formatted with the teams header, and also writes it into the filter text field before
     * returning it.
     */
    override fun getHintText(): String {
        val hint = if (resources.getBoolean(R.bool.isCostcoESSApp)) {
            getString(R.string.str_search)
        } else {
            String.format(
                getString(R.string.str_search_in),
                getString(R.string.str_header_teams)
            )
        }
        (findViewById<View>(R.id.filter_edit_text) as TextView).text = hint

        return hint

    }

    fun isSearchTextEmpty(): Boolean {
        val matchQuery = binding.searchBoxLayout.filterEditText.text
        // Throws if the field's text is null.
        return matchQuery!!.isEmpty()
    }

    /**
     * Forwards a query to the type-ahead fragment only when it is attached under its tag.
     */
    fun updatedTypeASearch(query: String) {
        val listFragment: Fragment? =
            supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
        if (listFragment is com.ms.engage.ui.search.SearchTypeHeadListFragment) {
            listFragment.updateSearch(query)
        }
    }

    /**
     * Keeps the pages and their titles in two parallel lists; addFragment appends to both, so an
     * index gives a page and its title.
     */
    inner class ViewPagerAdapter(fm: FragmentActivity) :
        FragmentStateAdapter(fm) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        internal fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        /**
         * Returns the stored instance for the position rather than creating a new one; pages
         * restored from saved state are looked up in the fragment manager instead.
         */
        override fun createFragment(position: Int): Fragment {
            // Returns the stored instance for the position rather than creating a new one.
            return fragments[position]
        }

        /**
         * The page count is the number of fragments added.
         */
        override fun getItemCount() = fragments.size

        /**
         * Reads the title stored with the page at the same index.
         */
        fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    val currentFragment: BaseTeamFragment
        get() = pagerFragment() as BaseTeamFragment

    /** The page as the pager shows it: one restored from saved state is found in the fragment manager. */
    private fun pagerFragment(): Fragment {
        // ViewPager2 tags its pages "f" plus the item id; with the default getItemId that is the
        // position, so the second page is "f1". If no fragment has that tag, the stored instance
        // is returned.
        val position = binding.viewpager.currentItem
        return supportFragmentManager.findFragmentByTag("f" + adapterPager.getItemId(position))
                ?: adapterPager.createFragment(position)
    }

    /**
     * Fetches the share actions with false as the third argument (onMoreClick passes true) and
     * shows the compose button only when the list is not empty.
     */
    override fun updateUniversalComposeOptions() {
        val sharingIntent = com.ms.engage.utils.Utility.getAppsRelatedShareActions(
            instance.get(), "MangoProjects", false)!!.toList()
        composeOptions = java.util.ArrayList(sharingIntent)
        if (composeOptions!!.isNotEmpty()) binding.composeLayout.composeBtn.show()
        else binding.composeLayout.composeBtn.hide()
    }

    companion object {
        const val PROJECT_DETAIL_VIEW: Int = 40
        const val SELECT_PROJECT_CATEGORY: Int = 8

        /**
         * Reloads the visible page with setListData(false), but only once that page has a view;
         * message handlers and the category result call it with the activity itself.
         */
        fun reloadCurrentFragment(teamBaseView: TeamBaseView){
            val fragment = teamBaseView.currentFragment
            if (fragment.view != null){
                fragment.setListData(false)}
        }
    }
}
