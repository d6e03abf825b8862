/*
 * Hosts a three-level library browser: a list of libraries, the categories of one library, and the
 * items of one category. The item level has a separate link variant for when a link opens a single
 * category directly. `currentFragment` records the level on screen, and the companion's
 * `selectModel` and `selectCategory` carry the chosen library and category between levels and
 * across activity instances; back navigation walks up that chain or finishes. Server results reach
 * `cacheModified`, which turns them into handler messages (what 1, request type in arg1, arg2 3
 * for success or 4 for error) that `handleUI` applies to the fragment found by tag. While a search
 * query is typed, a type-ahead fragment takes over the container, and the current level's fragment
 * is put back once the query is cleared.
 */
package com.ms.engage.ui.library

import U5.DialogDismissListener
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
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
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.R
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.databinding.LibraryLayoutBinding
import com.ms.engage.model.LibraryCategoryModel
import com.ms.engage.model.LibraryModel
import com.ms.engage.model.CommonHelper
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.SearchNotesFragment
import com.ms.engage.ui.library.fragment.BaseLibraryFragment
import com.ms.engage.ui.library.fragment.LibraryCategoryListFragment
import com.ms.engage.ui.library.fragment.LibraryItemListFragment
import com.ms.engage.ui.library.fragment.LibraryListFragment
import com.ms.engage.ui.search.SearchTypeHeadListFragment
import com.ms.engage.utils.Constants
import com.ms.engage.utils.HeaderIconModel
import com.ms.engage.utils.HeaderIconUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.OnComposeActionTouch
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.PressEffectHelper
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.menudrawer.MenuDrawer
import java.lang.ref.WeakReference
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activity is its own touch listener for the compose button, its own click listener for header
 * actions and sort options, and the search bar listener for the header's search view.
 */
class LibraryActivity : EngageBaseActivity(), OnComposeActionTouch, View.OnClickListener,
    SearchBarListenerV2 {

    /**
     * Taken from the "enable_icon_color" field of a request-716 response; `handleUI` copies it
     * into `selectModel.iconPropertyEnable`.
     */
    var enableIconColor = false

    /**
     * The share actions for "Libraries" loaded by `loadComposeActions`; `onTouch` hands them to
     * the compose dialog.
     */
    private var composeActions: ArrayList<String>? = null
    /**
     * Updated from a 716 response or a 696 model only when `categoryId` is non-empty, so it stays
     * false for screens not opened on a category.
     */
    var canAddLibraryItems = false
    /**
     * True while the type-ahead search fragment occupies the container; `filterQuery` sets and
     * clears it, and `searchOnServer` acts only while it is true.
     */
    var isTypeSearchAttached = false
    var moreOptionsPopup: PopupWindow? = null
    /**
     * Rebuilt on every tap of the sort action; an option tap always dismisses it through
     * `sortDialog!!`, so option clicks are only expected while this dialog is showing.
     */
    private var sortDialog: AlertDialog? = null
    /**
     * Read once at creation with default "D"; `onKeyDown` skips its landing-page bookkeeping only
     * when this equals "BOOKMARK", ignoring case.
     */
    var landingPage: String? = null
    /**
     * Created in `onMAMCreate` before any fragment is attached, because the attach methods and
     * `refreshHeaderBar` write titles and actions into it.
     */
    lateinit var headerBar: MAToolBar

    /**
     * Assigned as the very first step of `onMAMCreate`; every later call reaches the activity
     * through `instance.get()`, so it must be set before anything else runs.
     */
    lateinit var instance: WeakReference<LibraryActivity>
    /**
     * Holds MODEL, CATEGORY, ITEM or LINK_ITEM; it decides where back navigation goes, which
     * fragment a cleared search restores, and whether a sort change refreshes the list.
     */
    var currentFragment: String = MODEL
    /**
     * Read from the "libId" extra. When non-empty, `showLibraryContent` requests that one library
     * instead of showing the list, and going back from the category level finishes the activity.
     */
    var libID: String = ""
    /**
     * Read only from the "category_id" extra and only when FROM_LINK is true; a non-empty value
     * makes creation open the item list directly and marks the item level as LINK_ITEM.
     */
    private var categoryId: String = ""
    /**
     * Defaults to "compact" and is overwritten by the "view_mode" field of a 716 response, then
     * copied into `selectModel`.
     */
    var viewMode: String = "compact"
    var libraryType: String = ""
    var libraryId: String = ""
    var isFromLink: Boolean = false
    /**
     * Set in `onMAMCreate`; reading `binding` before that throws because of the `!!`.
     */
    private var _binding: LibraryLayoutBinding? = null
    val binding: LibraryLayoutBinding
        get() = _binding!!

    /**
     * Names of the header icons currently shown ("Chat", "NOTIFICATION", and any universal menu
     * items); `refreshHeaderBar` empties and rebuilds it.
     */
    val iconList: ArrayList<String> = ArrayList()

    /**
     * Reads the launch extras, builds the header, then picks the first screen: an item list for a
     * link category, a restored level from the static selection, or the library list. Search and
     * post-promotion views are set up last.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        instance = WeakReference(this)
        super.onMAMCreate(savedInstanceState)
        _binding = LibraryLayoutBinding.inflate(layoutInflater)
        setMenuDrawer(binding.root)

        landingPage =
            PulsePreferencesUtility.get(this).getString("domain_landing_page", "D")

        // Both extras are optional; without them `libID` and `categoryId` keep their empty
        // defaults and the normal list flow runs.
        if (intent != null && intent.extras != null) {
            isFromLink = intent.extras!!.getBoolean("FROM_LINK", false)

            if (intent.extras!!.containsKey("libId")) {
                libID = intent.extras?.getString("libId", "")!!
            }

            // A "category_id" is honoured only for link launches, so a plain launch carrying that
            // extra still starts from the library list.
            if (isFromLink) {
                val temp = intent.extras?.getString("category_id")
                if (temp != null) {
                    categoryId = temp
                }
            }
        }
        openScreenFromPendingIntent(intent)
        loadComposeActions()
        val mComposeBtn = binding.composeLayout.composeBtn
        Utility.setComposeBtnColor(instance.get() as Context, mComposeBtn)
        // Touches on the compose button go to this activity's `onTouch`, which animates the button
        // and opens the compose dialog.
        mComposeBtn.setOnTouchListener(instance.get())
        headerBar = MAToolBar(instance.get() as AppCompatActivity, binding.toolbar)

        // Without a link category, a maintained activity stack restores the deepest saved level.
        // For example, with both `selectModel` and `selectCategory` set it reopens the item list,
        // and with only `selectModel` set it reopens the category list. Otherwise the top list or
        // the `libID` library is shown.
        if (categoryId.isEmpty()) {
            if (Cache.activityStackMaintainedOrNot) {
                if (selectCategory != null && selectModel != null) {
                    attachLibraryItemFragment(selectCategory)
                } else if (selectModel != null) {
                    attachCategoryLibraryFragment(selectModel)
                } else {
                    showLibraryContent()
                }
            } else {
                showLibraryContent()
            }
        } else {
            // For a link category the item list opens at once. `selectCategory` gets an empty item
            // list that `handleUI`'s 716 branch later fills from
            // `Cache.libraryCategoryLinkItemList`, and `selectModel` receives the view mode,
            // library type and icon flag there.
            val dummyLibraryModel = LibraryModel(",", "", "", false)
            selectModel = dummyLibraryModel
            dummyLibraryModel.viewMode = viewMode

            val dummyCategoryModel = LibraryCategoryModel("", "", "", "", 0)
            dummyCategoryModel.itemList = ArrayList()

            selectCategory = dummyCategoryModel

            attachLibraryItemFragment(dummyCategoryModel)
        }

        //Setting Search
        if (KUtility.canDoSolrSearch(instance.get()!!)) {
            headerBar.setSearchBar(instance.get() as SearchBarListener)
            MAThemeUtil.setViewThemeDarkBackground(binding.searchBar)
            MAThemeUtil.setSearchBtnTheme(findViewById<LinearLayout>(R.id.searchContainer))
            binding.commonSearchBoxLayout.searchContainer.setOnClickListener {
                headerBar.startSearchView()
            }
            binding.searchBar.show()
        } else {
            binding.searchBar.hide()
        }
        val postPromotionView = binding.commonSearchBoxLayout.postPromotionView
        KUtility.setPostPromotionView(postPromotionView, instance.get()!!)
    }

    /**
     * Rebuilds the header for the top level. It clears all actions and `iconList` first so that
     * repeated calls do not stack duplicate icons, then re-adds the title, the chat and
     * notification icons, and, with Solr search, the universal menu items.
     */
    private fun refreshHeaderBar() {
        headerBar.removeAllActionViews()
        iconList.clear()

        // Link launches pass `isFromLink` (true here) as the third argument; other launches pass
        // false plus two more flags.
        if (isFromLink) {
            headerBar.setActivityName(
                ConfigurationCache.LibraryLabel,
                instance.get() as AppCompatActivity,
                isFromLink
            )
        } else {
            headerBar.setActivityName(
                ConfigurationCache.LibraryLabel,
                instance.get() as AppCompatActivity,
                false,
                false,
                true
            )
        }

        // `setWhatsNewIcon` returns true when it placed the icon, and only then is "Chat" recorded
        // in `iconList`.
        if (headerBar.setWhatsNewIcon(
                instance.get(), Cache.allUnreadNotifyCount, MAConversationCache.convUnreadCount
            )
        ) {
            iconList.add("Chat")
        }
        if (headerBar.showNotificationIcon(instance.get())) {
            iconList.add("NOTIFICATION")
        }

        // `addUniversalMenuItems` reads the icons already in `iconList` and fills
        // `outSideItemList`, which `showMoreDialog` then attaches to the header.
        if (ConfigurationCache.isSolrBaseSearch) {
            val outSideItemList = ArrayList<HeaderIconModel>()
            HeaderIconUtility.addUniversalMenuItems(
                iconList, outSideItemList, "", "", instance.get()!!
            )
            HeaderIconUtility.showMoreDialog(outSideItemList, headerBar, instance.get()!!)
        }
        val postPromotionView = binding.commonSearchBoxLayout.postPromotionView
        postPromotionView.show()
    }

    /**
     * On service start at the top level, the library list fragment, if present, is asked to load
     * its data with false; response handlers in `handleUI` call the same method with true.
     */
    override fun onServiceStart() {
        super.onServiceStart()
        if (currentFragment == MODEL) {
            val fragment = supportFragmentManager.findFragmentByTag("LibraryListFragment")
            if (fragment != null && fragment is BaseLibraryFragment) fragment.setDataList(false)
        }
    }

    /**
     * Handles three click sources: the header action button (the governance icon or the sort icon,
     * told apart by tag), the three sort option rows inside the sort dialog, and anything else,
     * which goes to the base class.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.image_action_btn) {
            if (v.tag == R.id.govIcon) {
                // Shows the governance details of the selected library; it expects `selectModel`
                // and its `governanceModel` to be set, as they are when the icon was added by
                // `attachCategoryLibraryFragment`.
                KUtility.showGovernanceDialog(
                    instance.get()!!,
                    selectModel!!.governanceModel!!,
                    ConfigurationCache.LibrarySingularName.lowercase(),
                    selectModel!!.govEnabled
                )
            } else if (v.tag == R.drawable.sort_action) {
                // Builds the sort dialog each time and marks the stored sort order with a check
                // icon; the rows' clicks come back to this same `onClick`.
                val currentSortOrder = ConfigurationCache.librarySortFilter

                val linearLayout = LayoutInflater.from(instance.get() as Context)
                    .inflate(R.layout.library_sort_layout, null)

                val builder = AlertDialog.Builder(this)
                    .setTitle("")
                    .setView(linearLayout)

                sortDialog = builder.create()
                sortDialog?.setCanceledOnTouchOutside(true)

                val by_admin_set_order = linearLayout
                    .findViewById<TextView>(R.id.by_admin_set_order)
                val by_alphabetically_a_to_z = linearLayout
                    .findViewById<TextView>(R.id.by_alphabetically_a_to_z)
                val by_alphabetically_z_to_a = linearLayout
                    .findViewById<TextView>(R.id.by_alphabetically_z_to_a)

                by_admin_set_order.setText(R.string.str_library_sort_option1)
                by_alphabetically_a_to_z.setText(R.string.str_alpha_a_z)
                by_alphabetically_z_to_a.setText(R.string.str_alpha_z_a)

                val mainLayout = linearLayout.findViewById<View>(R.id.mainLayout)
                mainLayout.minimumWidth =
                    UiUtility.dpToPx(instance.get() as Context, 230f)

                by_admin_set_order.setOnClickListener(this)
                by_alphabetically_a_to_z.setOnClickListener(this)
                by_alphabetically_z_to_a.setOnClickListener(this)

                PressEffectHelper.attach(by_admin_set_order)
                PressEffectHelper.attach(by_alphabetically_a_to_z)
                PressEffectHelper.attach(by_alphabetically_z_to_a)

                // The stored order maps 0 to admin order, 1 to A–Z, and any other value to Z–A.
                // For example, a `librarySortFilter` of 2 puts the check mark on the Z–A row.
                val selectedTextView = when (currentSortOrder) {
                    0 -> {
                        by_admin_set_order
                    }
                    1 -> {
                        by_alphabetically_a_to_z
                    }
                    else -> {
                        by_alphabetically_z_to_a
                    }
                }
                // Only the selected row gets a fixed width of 8 ems, some padding, and the
                // check-mark glyph drawn at its right end.
                selectedTextView.setEms(8)
                selectedTextView.compoundDrawablePadding = 4

                val fontAwesomeDrawable = FontDrawable.Builder(
                    instance.get() as Context,
                    '\uf00c',
                    ResourcesCompat.getFont(
                        instance.get()!!,
                        R.font.fa_regular_400
                    )
                ).setColor(
                    ContextCompat.getColor(
                        instance.get()!!,
                        R.color.theme_color
                    )
                ).setSizeDp(18).build()

                selectedTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    fontAwesomeDrawable,
                    null
                )
                sortDialog?.setOnDismissListener(
                    DialogDismissListener(0)
                )
                UiUtility.showThemeAlertDialog(
                    sortDialog,
                    instance.get() as Context,
                    getString(R.string.str_sort_by)
                )
            }
        } else if (v.id == R.id.by_admin_set_order || v.id == R.id.by_alphabetically_a_to_z || v.id == R.id.by_alphabetically_z_to_a) {
            // The reverse of the mapping above: admin order gives 0, A–Z gives 1, and Z–A gives 2.
            val index = when (v.id) {
                R.id.by_admin_set_order -> 0
                R.id.by_alphabetically_a_to_z -> 1
                else -> 2
            }
            // Picking the order already in force changes nothing and only closes the dialog. For
            // example, with the order at 1, tapping A–Z skips the store and the refresh.
            if (index != ConfigurationCache.librarySortFilter) {
                ConfigurationCache.librarySortFilter = index

                // The new order is saved as the default preference only when the selected library
                // allows adding items; otherwise it lasts only in `ConfigurationCache`.
                if (selectModel?.canAddLibraryItems!!) {
                    ConfigurationPreferencesManager.getInstance(baseContext)
                        .setValue(
                            "default_library_sort_filter",
                            ConfigurationCache.librarySortFilter
                        )
                }
                // Only the item levels reload. The item list is registered under the tag
                // "LibraryCategoryListFragment", so that tag finds it here; the swipe spinner is
                // shown before `onRefresh` starts the reload.
                if (currentFragment == ITEM || currentFragment == LINK_ITEM) {
                    val fragment =
                        supportFragmentManager.findFragmentByTag("LibraryCategoryListFragment") as LibraryItemListFragment
                    fragment.binding.swipeRefreshLayout.isRefreshing =
                        true
                    fragment.onRefresh()
                }
            }
            sortDialog!!.dismiss()
        } else {
            super.onClick(v)
        }
    }

    /**
     * Shows the compose button only when at least one "Libraries" share action exists; otherwise
     * the button is made invisible.
     */
    private fun loadComposeActions() {
        val appList = Utility.getAppsRelatedShareActions(
            instance.get() as Context, "Libraries", false
        )
        composeActions = ArrayList(appList!!.toList())
        if (composeActions!!.isNotEmpty()) {
            binding.composeLayout.composeBtn.show()
        } else {
            binding.composeLayout.composeBtn.invisible()
        }
    }

    /**
     * Opens the top level. With a `libID` it shows the progress bar and requests that library's
     * details; the 696 reply then attaches or refreshes the category list in `handleUI`. Without a
     * `libID` it puts the library list in the container and restores the search bar, compose
     * button and bottom navigation.
     */
    private fun showLibraryContent() {
        refreshHeaderBar()

        if (libID.isNotEmpty()) {
            binding.mtProgressLarge.show()
            RequestUtility.getLibraryDetails(instance.get(), libID)
            refreshHeaderBar()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, LibraryListFragment.getInstance(), "LibraryListFragment")
                .commit()
            currentFragment = MODEL
            //UI
            binding.searchBar.show()
            loadComposeActions()
            binding.bottomNavigation.show()
            binding.bottomNavigation.findViewById<View>(R.id.bottom_navigation).show()
        }
    }

    /**
     * Moves to the category level for `model`. It does nothing if the activity is no longer alive
     * or `model` is null.
     */
    fun attachCategoryLibraryFragment(model: LibraryModel?) {
        if (!UiUtility.isActivityAlive(instance.get() as Activity)) {
            return
        }

        if (model == null) return

        selectModel = model
        // Kept separately so that leaving a LINK_ITEM screen can put this library back into
        // `selectModel` even after `selectModel` has been changed.
        tempCategorySelectedModel = model
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                LibraryCategoryListFragment.getInstance(),
                "LibraryCategoryListFragment"
            )
            .commit()
        headerBar.hideWhatsNewIcon()
        headerBar.setActivityName(
            Utility.getTranslatedStringIfAvailable(selectModel?.name),
            instance.get() as AppCompatActivity,
            true
        )

        headerBar.removeAllActionViews()
        // The governance check-circle action is added only when governance or archiving is enabled
        // for this library; `updateGovernanceIcon` then shows or hides and colours it.
        if (KUtility.isGovernanceOrArchivedEnabled(
                instance.get()!!,
                selectModel!!.governanceModel,
                selectModel!!.govEnabled,
                false
            )
        ) {
            headerBar.setTextAwesomeButtonAction(
                R.id.govIcon,
                R.string.fal_fa_check_circle,
                instance.get()
            )
            updateGovernanceIcon(headerBar.getActionBtnTextByTag(R.id.govIcon) as TextAwesome)
        }
        currentFragment = CATEGORY

        // The compose button and post-promotion view are hidden below the top level, and the
        // bottom bar visibility is left to `KUtility.showHideBottomBarNav`.
        binding.composeLayout.composeBtn.invisible()
        binding.commonSearchBoxLayout.postPromotionView.hide()
        KUtility.showHideBottomBarNav(binding.bottomNavigation.rootView.findViewById<CardView>(R.id.bottom_navigation))
    }

    /**
     * Moves to the item level for `categoryModel`. The item fragment is registered under the tag
     * "LibraryCategoryListFragment", the same tag the category fragment uses, so every lookup by
     * that tag checks the fragment's type.
     */
    fun attachLibraryItemFragment(categoryModel: LibraryCategoryModel?) {
        selectCategory = categoryModel
        val iFragment = LibraryItemListFragment.getInstance()
        val bundle = Bundle()
        // The item fragment receives the link's category id only on link launches; otherwise its
        // arguments are empty.
        if (isFromLink) {
            bundle.putString("category_id", categoryId)
        }
        iFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, iFragment, "LibraryCategoryListFragment")
            .commit()

        headerBar.setActivityName(
            Utility.getTranslatedStringIfAvailable(selectCategory?.name),
            instance.get() as AppCompatActivity,
            true
        )

        headerBar.removeAllActionViews()
        // A link launch with a category id becomes LINK_ITEM, so back finishes the activity
        // instead of returning to a category list that was never shown.
        currentFragment = ITEM
        if (isFromLink && !TextUtils.isEmpty(categoryId)) {
            currentFragment = LINK_ITEM
        }

        binding.composeLayout.composeBtn.invisible()
        binding.commonSearchBoxLayout.postPromotionView.hide()
        KUtility.showHideBottomBarNav(binding.bottomNavigation.rootView.findViewById<CardView>(R.id.bottom_navigation))
    }


    /**
     * Shows the icon coloured by the selected library's governance status, or hides it when the
     * library has no governance model; `selectModel` must be set.
     */
    fun updateGovernanceIcon(govIcon: TextAwesome) {
        if (selectModel!!.governanceModel != null) {
            govIcon.show()
            KUtility.setGovernanceIconColor(
                instance.get()!!,
                govIcon, selectModel!!.governanceModel!!.govStatus
            )
        } else govIcon.hide()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home first closes an open search view, and only a second press navigates back.
                if (headerBar.isSearchViewVisible) {
                    headerBar.cancelSearchView()
                } else {
                    handleBackNavigation()
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Walks one level up. CATEGORY clears the library and either finishes (when opened for one
     * `libID`) or shows the top list. MODEL clears both selections and finishes. ITEM clears the
     * category and reopens the categories of `selectModel`. LINK_ITEM restores the library from
     * `tempCategorySelectedModel` and finishes.
     */
    private fun handleBackNavigation() {
        Utility.hideKeyboard(instance.get() as Activity)
        when (currentFragment) {
            CATEGORY -> {
                selectModel = null
                if (libID.isNotEmpty()) {
                    isActivityPerformed = true
                    finish()
                } else {
                    showLibraryContent()
                }
            }

            MODEL -> {
                selectCategory = null
                selectModel = null
                finish()
            }
            ITEM -> {
                selectCategory = null
                attachCategoryLibraryFragment(selectModel)
            }

            LINK_ITEM -> {
                selectCategory = null
                selectModel = tempCategorySelectedModel
                isActivityPerformed = true
                finish()
            }
        }
    }

    /**
     * Runs only for responses the base class did not handle. It turns results for request types
     * 646, 647, 696 and 716 into what-1 messages for `handleUI`, with arg2 4 and the error string
     * on failure, or arg2 3 and a payload on success.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = super.cacheModified(transaction)
        if (!response.isHandled) {
            // A null transaction gives a null request type, which matches none of the branches
            // below.
            val requestType: Int? = if (transaction != null) transaction.requestType else null
            if (response.isError) {
                // A link's category (716) that fails is told and closes, as handleUI's 716 branch does.
                if (requestType == 646 || requestType == 647 || requestType == 716 || requestType == 696) {
                    mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            transaction!!.requestType,
                            4,
                            response.errorString
                        )
                    )
                } else if (requestType == 124) {
                    // Request 124 failures with a message go out as what 2, with 4 in arg1 and the
                    // request type in arg2, a shape that `handleUI` passes to the base class. A
                    // failure without a message finishes the activity.
                    val errorMsg = response.errorString

                    // The trim drops every character at or below a space, so a message made only
                    // of whitespace or control characters counts as empty.
                    if (errorMsg != null && errorMsg.trim { it <= ' ' }.isNotEmpty()) {
                        val message = mHandler.obtainMessage(
                            2,
                            4,
                            transaction!!.requestType,
                            errorMsg
                        )
                        mHandler.sendMessage(message)
                    } else {
                        isActivityPerformed = true
                        finish()
                    }
                } else {
                    super.cacheModified(transaction)
                }
            } else {
                // A successful request 124 opens the streaming view of the item list, if the item
                // list is the fragment under that tag.
                if (requestType == 124) {
                    val fragment: Fragment? =
                        supportFragmentManager.findFragmentByTag("LibraryCategoryListFragment")
                    if (fragment != null && fragment is LibraryItemListFragment) {
                        fragment.openStreamingView()
                    }
                } else if (requestType == 646 || requestType == 647) {
                    // For 646 and 647 the transaction's `extraInfo` is passed through as the
                    // payload; `handleUI`'s 647 branch treats a Boolean payload as an empty
                    // result.
                    mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1,
                            transaction!!.requestType,
                            3,
                            transaction.extraInfo
                        )
                    )
                } else if (requestType == 696) {
                    // The 696 payload is the "model" entry of the response's data map; no message
                    // is sent when the map is missing.
                    val map = transaction!!.mResponse.response["data"] as HashMap<*, *>?
                    if (map != null) {
                        mHandler.sendMessage(
                            mHandler.obtainMessage(
                                1,
                                transaction.requestType,
                                3,
                                map["model"]
                            )
                        )
                    }
                } else if (requestType == 716) {
                    // Reads the link category's name, view mode, library type and icon flag from
                    // the data map; these keys are cast without null checks.
                    val map = transaction!!.mResponse.response["data"] as HashMap<*, *>?
                    if (map != null) {
                        val categoryName = map["categoryName"] as String
                        viewMode = map["view_mode"] as String
                        libraryType = map["library_type"] as String
                        enableIconColor = map["enable_icon_color"] as Boolean

                        if (map["can_add"] != null) {
                            // `canAddLibraryItems` changes only with a link category id, but it is
                            // copied into `selectModel` in either case.
                            if (categoryId.isNotEmpty()) {
                                canAddLibraryItems = map["can_add"] as Boolean
                            }
                            libraryId = map["library_id"] as String
                            selectModel?.canAddLibraryItems = canAddLibraryItems

                            val fragmentsList: List<Fragment> =
                                supportFragmentManager.fragments
                            // The last fragment in the manager's list is treated as the visible
                            // one; the upload icon replaces the header actions only when that
                            // fragment is the item list.
                            val fragment = fragmentsList[fragmentsList.size - 1]
                            if (fragment is LibraryItemListFragment) {
                                headerBar.removeAllActionViews()
                                fragment.showUploadIcon()
                            }
                        }
                        headerBar.setActivityName(
                            Utility.getTranslatedStringIfAvailable(categoryName),
                            instance.get() as AppCompatActivity,
                            true
                        )
                        // The payload is true when `extraInfo` is true, and the category name
                        // otherwise. For example, with `extraInfo` false and the name "Forms",
                        // `handleUI` sets "Forms" as the title; with true it marks the list as
                        // empty.
                        mHandler.sendMessage(
                            mHandler.obtainMessage(
                                1,
                                transaction.requestType,
                                3,
                                if (transaction.extraInfo as Boolean) true else categoryName
                            )
                        )
                    }
                } else {
                    super.cacheModified(transaction)
                }
            }
        }
        return response
    }

    /**
     * Clears the header's query and re-expands the app bar with animation.
     */
    override fun clearSearchQuery() {
        headerBar.clearSearch()
        binding.appBar.setExpanded(true, true)
    }

    /**
     * A server-side search is run only through the type-ahead fragment, and only while it is
     * attached.
     */
    override fun searchOnServer(query: String) {
        if (isTypeSearchAttached) {
            val fragment: Fragment? =
                supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
            if (fragment != null && fragment is SearchTypeHeadListFragment) {
                fragment.fullSearch()
            }
        }
    }

    override fun getSearchQuery(): String {
        // A null query from the header is reported as an empty string.
        return headerBar.searchQuery() ?: ""
    }

    /**
     * With server version 16.2 support, typing drives a type-ahead fragment; otherwise the query
     * is passed to a SearchNotesFragment, if one is attached.
     */
    override fun filterQuery(searchQuery: String) {
        if (Utility.isServerVersion16_2(instance.get() as Context)) {
            // The first non-empty query swaps the type-ahead fragment into the container, reusing
            // one already registered under its tag, with the library module arguments and the
            // query. For example, typing "a" attaches it, "ab" takes the next branch and updates
            // it, and clearing the text restores the level's list.
            if (!isTypeSearchAttached && searchQuery.isNotEmpty()) {
                var iFragment: SearchTypeHeadListFragment? =
                    supportFragmentManager.findFragmentByTag("SearchTypeHeadList") as SearchTypeHeadListFragment?

                isTypeSearchAttached = true
                if (iFragment == null) iFragment = SearchTypeHeadListFragment()

                val arguments = Bundle()
                arguments.putString("key", "&module_name=library")
                arguments.putString("module", ConfigurationCache.LibraryLabel)
                arguments.putString("query", searchQuery)
                iFragment.arguments = arguments

                supportFragmentManager.beginTransaction()
                    .replace(
                        binding.container.id,
                        iFragment,
                        "SearchTypeHeadList"
                    )
                    .commitAllowingStateLoss()
                iFragment.updateSearch(searchQuery)
            } else if (searchQuery.isNotEmpty()) {
                val fragment: Fragment? =
                    supportFragmentManager.findFragmentByTag("SearchTypeHeadList")
                if (fragment != null && fragment is SearchTypeHeadListFragment) {
                    fragment.updateSearch(searchQuery)
                }
            } else if (isTypeSearchAttached) {
                when (currentFragment) {
                    ITEM, LINK_ITEM -> {
                        val iFragment: Fragment = LibraryItemListFragment.getInstance()
                        val bundle = Bundle()
                        if (isFromLink) {
                            bundle.putString("category_id", categoryId)
                        }
                        iFragment.arguments = bundle
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.container,
                                iFragment,
                                "LibraryCategoryListFragment"
                            )
                            .commitNow()
                    }

                    MODEL -> supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.container,
                            LibraryListFragment.getInstance(),
                            "LibraryListFragment"
                        )
                        .commitNow()

                    CATEGORY -> supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.container,
                            LibraryCategoryListFragment.getInstance(),
                            "LibraryCategoryListFragment"
                        )
                        .commitNow()
                }

                isTypeSearchAttached = false
                isSearchUIEnable(headerBar.isSearchViewVisible)
            }
        } else {
            val f = supportFragmentManager.findFragmentByTag("SearchNotesFragment")
            if (f != null) (f as SearchNotesFragment).doFilter(searchQuery)
        }
    }

    /**
     * Builds "search in" text from the library label and also writes it into the search box's text
     * field before returning it.
     */
    override fun getHintText(): String {
        val hintText = String.format(
            getString(R.string.str_search_in), ConfigurationCache.LibraryLabel
        )
        binding.commonSearchBoxLayout.filterEditText.setText(hintText)
        return hintText
    }

    /**
     * Applies messages from `cacheModified` on the handler's side. For what 1, arg1 is the request
     * type and arg2 is 4 for an error (message in obj) or 3 for success; other what values go to
     * the base class.
     */
    override fun handleUI(msg: Message?) {
        if (msg == null) return
        if (msg.what == 1) {
            when (msg.arg1) {
                646 -> {
                    // An error is shown as a toast, but the library list is still told to reload.
                    if (msg.arg2 == 4 && msg.obj != null) {
                        MAToast.makeText(this, msg.obj.toString(), 0)
                    }
                    val iFragment = supportFragmentManager
                        .findFragmentByTag("LibraryListFragment")
                    if (iFragment != null && iFragment is BaseLibraryFragment) {
                        iFragment.setDataList(true)
                    }
                }

                647 -> {
                    if (msg.arg2 == 4 && msg.obj != null) {
                        MAToast.makeText(this, msg.obj.toString(), 0)
                    }
                    val iFragment = supportFragmentManager
                        .findFragmentByTag("LibraryCategoryListFragment")
                    if (iFragment != null && iFragment is LibraryItemListFragment) {
                        // A Boolean payload marks the item list as having received no items before
                        // its data is reloaded.
                        if (msg.arg2 == 3 && msg.obj != null && msg.obj is Boolean) {
                            iFragment.isGotZero = true
                        }
                        iFragment.setDataList(true)
                    }
                }

                716 -> {
                    //handling LINK item
                    if (msg.arg2 == 4 && msg.obj != null) {
                        MAToast.makeText(this, msg.obj.toString(), 0)
                        finish()
                        return
                    }
                    val iFragment = supportFragmentManager
                        .findFragmentByTag("LibraryCategoryListFragment")
                    if (iFragment != null && iFragment is LibraryItemListFragment &&
                        msg.arg2 == 3 && msg.obj != null
                    ) {
                        if (msg.obj is String) {
                            headerBar.setActivityName(
                                msg.obj as String,
                                instance.get() as AppCompatActivity,
                                true
                            )
                        }

                        if (msg.obj is Boolean) {
                            iFragment.isGotZero = true
                        }

                        // The link's items replace the selected category's list, and the values
                        // parsed in `cacheModified` are copied into the selected library before
                        // the list reloads.
                        selectCategory?.itemList?.clear()
                        selectCategory?.itemList?.addAll(Cache.libraryCategoryLinkItemList)
                        selectModel?.viewMode = viewMode
                        selectModel?.libraryType = libraryType
                        selectModel?.iconPropertyEnable = enableIconColor

                        iFragment.setDataList(true)
                    }
                }

                696 -> {
                    // The progress bar started in `showLibraryContent` is hidden before any
                    // outcome, including errors.
                    binding.mtProgressLarge.hide()
                    if (msg.arg2 == 4 && msg.obj != null) {
                        MAToast.makeText(this, msg.obj.toString(), 0)
                        return
                    }
                    val fragment = supportFragmentManager
                        .findFragmentByTag("LibraryCategoryListFragment")
                    // If the category list is already shown, its library gets the fresh
                    // categories, and governance data when the governance icon exists, and then
                    // reloads. Otherwise this is the first answer for `libID`, and the category
                    // level is attached with the received model.
                    if (fragment != null && fragment is LibraryCategoryListFragment) {
                        if (msg.obj != null) {
                            val model = msg.obj as LibraryModel
                            selectModel!!.categoryList = model.categoryList
                            if (categoryId.isNotEmpty()) {
                                canAddLibraryItems = model.canAddLibraryItems
                            }

                            if (headerBar.getActionBtnTextByTag(R.id.govIcon) != null) {
                                selectModel!!.govEnabled = model.govEnabled
                                selectModel!!.governanceModel = model.governanceModel
                                updateGovernanceIcon(headerBar.getActionBtnTextByTag(R.id.govIcon) as TextAwesome)
                            }
                        }
                        fragment.setDataList(true)
                    } else {
                        attachCategoryLibraryFragment(msg.obj as LibraryModel)
                    }
                }

                else -> super.handleUI(msg)
            }
        } else {
            super.handleUI(msg)
        }
    }

    /**
     * Entering search hides the compose button, search bar and bottom navigation, and disables
     * swipe refresh. Leaving it restores them and re-expands the app bar.
     */
    override fun isSearchUIEnable(isVisible: Boolean) {
        if (isVisible) {
            hideComposeBtn()
            binding.searchBar.hide()
            binding.bottomNavigation.hide()
            updateSwipeRefresh(false)
        } else {
            showComposeBtn()
            binding.searchBar.show()
            binding.bottomNavigation.show()
            updateSwipeRefresh(true)
            binding.appBar.setExpanded(true, true)
        }
    }

    /**
     * Alpha is set to 0 as well, so `showComposeBtn` must set it back to 1.
     */
    override fun hideComposeBtn() {
        binding.composeLayout.composeBtn.alpha = 0f
        binding.composeLayout.composeBtn.invisible()
    }

    /**
     * The compose button returns only when the last fragment in the manager is the library list,
     * matching the top level where compose actions belong.
     */
    override fun showComposeBtn() {
        val fragmentsList: List<Fragment> = supportFragmentManager.fragments
        if (fragmentsList.size > 0) {
            val fragment = fragmentsList[fragmentsList.size - 1]
            if (fragment is LibraryListFragment) {
                binding.composeLayout.composeBtn.alpha = 1f
                binding.composeLayout.composeBtn.show()
            }
        }
    }

    /**
     * Back is always consumed. An open drawer (state 4 or 8) is closed, an open search view is
     * cancelled, and otherwise the drawer selection is reset to the stored landing index before
     * moving up a level.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val mDrawerState = if (mMenuDrawer != null) mMenuDrawer.getDrawerState() else -1
            if (mDrawerState == 4 ||
                mDrawerState == 8
            ) {
                mMenuDrawer.closeMenu()
            } else {
                if (headerBar.isSearchViewVisible) {
                    cancelHandle()
                } else {
                    var homeScreenTap = false
                    // A null `landingPage` does not equal "BOOKMARK", so this branch runs then
                    // too. For a "BOOKMARK" landing page the drawer index is left alone and
                    // `isActivityPerformed` becomes false.
                    if (!landingPage.equals("BOOKMARK", ignoreCase = true)) {
                        val landingPageIndex =
                            PulsePreferencesUtility.get(this).getInt(
                                "landing_page_index",
                                Constants.DEFAULT_MODEL_POSITION
                            )

                        MenuDrawer.setSelectedIndex(landingPageIndex)
                        Utility.setActiveScreenPosition(
                            instance.get() as Context,
                            landingPageIndex
                        )
                        homeScreenTap = true
                    }

                    isActivityPerformed = homeScreenTap

                    handleBackNavigation()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun cancelHandle() {
        headerBar.cancelSearchView()
    }

    /**
     * Animates the compose button while pressed and opens the compose dialog on release; other
     * views go to the base class. Every touch is reported as consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (CommonHelper.getViewIdForEvent(v, "v", event, "event") == binding.composeLayout.composeBtn.id) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> CommonHelper.startViewAnimation(0.5f, 1f, v)
                MotionEvent.ACTION_UP -> {
                    // The dialog opens only if the id returned after the release animation is
                    // still the compose button's.
                    val id = CommonHelper.startViewAnimationAndGetId(1f, 0.5f, v)
                    if (id == binding.composeLayout.composeBtn.id) {
                        Utility.openComposeDialog(instance.get() as Activity, composeActions).show()
                    }
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> CommonHelper.startViewAnimation(1f, 0.5f, v)
                else -> {}
            }
        } else {
            super.onTouch(v, event)
        }
        return true
    }

    /**
     * Passes true for the fuller action list, unlike the compose button, which uses the list
     * loaded with false.
     */
    override fun onMoreClick() {
        val shareAppList = Utility.getAppsRelatedShareActions(
            instance.get() as Context, "Libraries", true
        )
        Utility.openComposeDialog(
            instance.get() as Activity, ArrayList(
                shareAppList!!.toList()
            )
        )!!.show()
    }

    /**
     * The header's add button: offers the library's item-creating actions in the compose dialog
     * (withMore as in onMoreClick, which lists every one of them).
     */
    fun openItemCreateActivity(withMore: Boolean) {
        val appList = Utility.getAppsRelatedShareActions(
            instance.get() as Context, "Libraries", withMore
        )
        Utility.openComposeDialog(instance.get() as Activity, ArrayList(appList!!.toList()))!!.show()
    }

    /**
     * Here `currentFragment` is a local for the last fragment in the manager, not the level field.
     * For a library list fragment it toggles swipe refresh and scrolls the list back to the top.
     */
    fun updateSwipeRefresh(enable: Boolean) {
        val fragmentsList: List<Fragment> = supportFragmentManager.fragments
        if (fragmentsList.isNotEmpty()) {
            val currentFragment = fragmentsList[fragmentsList.size - 1]
            if (currentFragment is BaseLibraryFragment) {
                currentFragment.binding.swipeRefreshLayout.isEnabled = enable
                currentFragment.binding.libraryList.scrollToPosition(0)
            }
        }
    }

    /**
     * These selections are static, so they outlive an activity instance; `onMAMCreate` reopens the
     * level they describe when the activity stack is maintained.
     */
    companion object {
        var selectCategory: LibraryCategoryModel? = null
        const val MODEL = "MODEL"
        const val CATEGORY = "CATEGORY"
        const val ITEM = "ITEM"
        const val LINK_ITEM = "LINK_ITEM"
        var selectModel: LibraryModel? = null
        /**
         * Written only by `attachCategoryLibraryFragment`, and read back when leaving a LINK_ITEM
         * screen.
         */
        var tempCategorySelectedModel: LibraryModel? = null
    }
}
