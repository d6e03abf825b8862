/*
 * Runs the media filter screen. It reads the launch extras, loads saved selections and shows
 * either a list of filter categories or the detail fragment for one category. Saved selections
 * come from the "MediaFilter" SharedPreferences JSON when there is no projectId, or from
 * Cache.teamSelectedFilterHashMap when a projectId is present. Tapping a category in the list
 * calls filterClickListener, which sets filterClicked and swaps both the header and the fragment.
 * The header's Done or Clear button and the back key all route through onClick or exitFilter.
 * Network results reach cacheModified, which posts them to mHandler with arg1 set to the request
 * type, and handleUI then refreshes whichever fragment is in the container.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.os.Message
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.databinding.ActivityMediaFilterBinding
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Implements MediaFilterListener so the category list fragment can report taps back through
 * filterClickListener.
 */
class MediaFilterActivity : EngageBaseActivity(), View.OnClickListener, MediaFilterListener {
    lateinit var headerBar: MAToolBar
    private var projectId: String? = null
    /**
     * Is true while a detail fragment is shown after a category tap; it picks the header layout
     * and the fragment, and it makes exitFilter return to the list instead of finishing.
     */
    private var filterClicked = false
    private var preferences: SharedPreferences? = null
    /**
     * Is assigned only in onMAMCreate outside create-post mode, as the Gson JSON of an empty map;
     * it is the default when reading "MediaFilter" and the value written back on Clear.
     */
    private var emptyFilterJson = ""
    /**
     * Is set by Clear only when there was a selection to clear and reset by onApplyButton; when
     * still set, it forces RESULT_OK in exitFilter.
     */
    private var clearRequested = false
    /**
     * Is copied from the "filterDataChanged" entry of a successful 650 transaction and decides
     * whether exitFilter reports RESULT_OK.
     */
    private var filterDataChanged = false
    private var filterId: String? = null
    private var filterName: String? = null
    /**
     * Holds the working copy of team selections; only onApplyButton copies it into
     * Cache.teamSelectedFilterHashMap, while Clear empties both.
     */
    var tempTeamFilterSelectedHashmap: HashMap<String, ArrayList<String>> = HashMap()
    private var fromCreatePost = false
    private var fromCreateIdea = false
    private var fromPostDetail = false
    private var _binding: ActivityMediaFilterBinding? = null
    /**
     * Is assigned first in onMAMCreate; the header bar and the color lookups all go through
     * instance.get().
     */
    lateinit var instance: WeakReference<MediaFilterActivity>

    /**
     * Throws if read before onMAMCreate inflates the layout.
     */
    val binding: ActivityMediaFilterBinding
        get() = _binding!!

    companion object {
        const val TAG = "MediaFilterActivity"
    }

    /**
     * Shows the category list only when no category was tapped and the screen was not opened from
     * create-post; otherwise it picks a detail fragment by filterId. The list replaces the
     * container without a back stack entry, while detail fragments are added to the back stack.
     */
    fun showFilterFragment() {
        if (!filterClicked && !fromCreatePost) {
            val fragment: Fragment = MediaFilterFragment()
            val bundle = Bundle()
            // projectId is only added when present, so the list fragment can tell team filters
            // from global ones.
            if (projectId != null) bundle.putString("projectId", projectId)
            fragment.arguments = bundle
            // Commit failures are printed and swallowed, so the container keeps whatever fragment
            // it already had.
            try {
                supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    fragment,
                    "MediaFilterFragment"
                ).commit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            // Any id not matched here, for example "media_types" from buildFilterCategories, falls
            // through to MediaOtherCategoriesFragment.
            when (filterId) {
                "hashtags" -> {
                    val fragment: Fragment = MediaHashtagsFragment()
                    // Hashtags always open on the "POPULAR" tab.
                    val bundle = bundleOf("hashtagID" to "POPULAR")
                    bundle.putString("filterID", filterId)
                    bundle.putString("projectId", projectId)
                    fragment.arguments = bundle
                    try {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.container,
                            fragment,
                            "MediaHashtagsFragment"
                        ).addToBackStack(null).commit()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                "categories" -> {
                    val fragment: Fragment = MediaCategoryFragment()
                    val bundle = Bundle()
                    bundle.putString("filterId", filterId)
                    bundle.putString("filterName", filterName)
                    bundle.putString("projectId", projectId)
                    fragment.arguments = bundle
                    try {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.container,
                            fragment,
                            "MediaCategoryFragment"
                        ).addToBackStack(null).commit()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                "post_categories" -> {
                    // Post categories receive the create-idea and post-detail flags but no
                    // projectId.
                    val fragment: Fragment = PostCategoriesFragment()
                    val bundle = Bundle()
                    bundle.putString("filterId", filterId)
                    bundle.putString("filterName", filterName)
                    bundle.putBoolean("fromPostDetail", fromPostDetail)
                    bundle.putBoolean("isFromCreateIdea", fromCreateIdea)
                    fragment.arguments = bundle
                    try {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.container,
                            fragment,
                            "PostCategoriesFragment"
                        ).addToBackStack(null).commit()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                else -> {
                    val fragment: Fragment = MediaOtherCategoriesFragment()
                    val bundle = Bundle()
                    bundle.putString("filterId", filterId)
                    bundle.putString("filterName", filterName)
                    bundle.putString("projectId", projectId)
                    fragment.arguments = bundle
                    try {
                        supportFragmentManager.beginTransaction().replace(
                            R.id.container,
                            fragment,
                            "MediaOtherCategoriesFragment"
                        ).addToBackStack(null).commit()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Works in two modes. From a detail fragment it only goes back to the list. Otherwise it sets
     * the result and finishes: team plus create-post always gives RESULT_OK; team alone gives
     * RESULT_OK if data changed and drops the working copy; global gives RESULT_OK if data changed
     * and otherwise clears Cache.selectedFilterHashMap. A pending clear forces RESULT_OK in every
     * case.
     */
    fun exitFilter() {
        if (filterClicked) {
            // The flag must be reset before updateHeaderBar and showFilterFragment, because both
            // read it to choose the list layout.
            filterClicked = false
            isOverridePendingTransition = true
            updateHeaderBar()
            showFilterFragment()
        } else {
            // Is set before finish here and in onApplyButton.
            isActivityPerformed = true
            if (projectId != null) {
                if (fromCreatePost) {
                    setResult(RESULT_OK)
                } else {
                    if (filterDataChanged) setResult(RESULT_OK)
                    tempTeamFilterSelectedHashmap.clear()
                }
            } else {
                if (filterDataChanged) setResult(RESULT_OK)
                else Cache.selectedFilterHashMap.clear()
            }
            if (clearRequested) {
                setResult(RESULT_OK)
            }
            finish()
        }
    }

    /**
     * Builds the fixed two-level category list that is used when request 650 fails: hashtags with
     * no children, and media types with four children. One child can carry a comma-separated id
     * list, as "2,8" does for presentations.
     */
    private fun buildFilterCategories(): ArrayList<FilterCategoryModel> {
        val categories = ArrayList<MediaCategoryModel>()
        categories.add(
            MediaCategoryModel(
                "4",
                getString(R.string.str_images),
                null
            )
        )
        categories.add(
            MediaCategoryModel(
                "5",
                getString(R.string.str_audios),
                null
            )
        )
        categories.add(
            MediaCategoryModel(
                "2,8",
                getString(R.string.presentations),
                null
            )
        )
        categories.add(
            MediaCategoryModel(
                "6",
                getString(R.string.str_videos),
                null
            )
        )
        val filterCategories = ArrayList<FilterCategoryModel>()
        filterCategories.add(
            FilterCategoryModel(
                "hashtags",
                getString(R.string.str_hashtags),
                null
            )
        )
        filterCategories.add(
            FilterCategoryModel(
                "media_types",
                getString(R.string.str_media_types),
                categories
            )
        )
        return filterCategories
    }

    /**
     * Removes the old action views first so repeated calls do not stack buttons. List mode gets
     * the filter title and a Clear button tagged R.string.str_clear. Detail or create-post mode
     * gets the category name and a Done button tagged R.string.done; onClick switches on these
     * tags.
     */
    private fun updateHeaderBar() {
        headerBar.removeAllActionViews()
        if (!filterClicked && !fromCreatePost) {
            headerBar.setActivityName(
                getString(R.string.str_filter),
                instance.get(),
                true, true
            )
            headerBar.setTextButtonAction(
                R.string.str_clear,
                getString(R.string.str_clear),
                instance.get()
            )
        } else {
            headerBar.setActivityName(filterName, instance.get(), true)
            if (fromCreatePost) {
                headerBar.setTextButtonAction(
                    R.string.done,
                    getString(R.string.done),
                    instance.get()
                )
            } else {
                headerBar.setTextButtonAction(
                    R.string.done,
                    getString(R.string.done),
                    instance.get()
                )
            }
        }
    }

    /**
     * Lets the base class handle the transaction first and stops if it did. Otherwise it turns
     * each request type into a handler message: what is 1 or 2, arg1 is the request type, arg2 is
     * 3 on success and 4 on error. handleUI reads these values back on the handler's thread.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = transaction!!.mResponse.response
        var t = super.cacheModified(transaction)
        val requestType = transaction.requestType
        if (t.isHandled) return t
        if (t.isError) {
            when (requestType) {
                // When 650 fails, the built-in categories go into the team or global cache chosen
                // by the request's projectId, then an arg2 4 message still lets the list fragment
                // redraw.
                650 -> {
                    val obj = transaction.extraInfo as HashMap<String, String>
                    val projId = obj["projectId"]
                    // Fall back to the built-in filter categories
                    if (projId != null) {
                        Cache.teamFilterCategoryModelArrayList.clear()
                        Cache.teamFilterCategoryModelArrayList
                            .addAll(buildFilterCategories())
                    } else {
                        Cache.filterCategoryModelArrayList.clear()
                        Cache.filterCategoryModelArrayList
                            .addAll(buildFilterCategories())
                    }
                    mHandler.sendMessage(
                        mHandler.obtainMessage(
                            1, requestType, 4,
                            transaction.extraInfo
                        )
                    )
                }
                614 -> {
                    // The error string rides in obj. handleUI only treats a Boolean obj as
                    // gotZero, so here it just refreshes the hashtag list.
                    mHandler.sendMessage(
                        mHandler.obtainMessage(
                            2, requestType, 4,
                            t.errorString
                        )
                    )
                }
                658 -> mHandler.sendMessage(
                    mHandler.obtainMessage(
                        1, requestType, 4,
                        transaction.extraInfo
                    )
                )
            }
        } else {
            when (requestType) {
                650 -> {
                    // A successful 650 carries projectId and filterDataChanged in extraInfo; the
                    // Boolean cast expects the flag to be present.
                    val extraInfo = transaction.extraInfo as HashMap<String?, Any?>
                    val projectId = extraInfo["projectId"] as String?
                    val isDataChanged = extraInfo["filterDataChanged"] as Boolean
                    filterDataChanged = isDataChanged

                    if (projectId != null) {
                        // The working copy is refreshed on the main thread, where the Clear button
                        // and onApplyButton also read it.
                        runOnUiThread {
                            tempTeamFilterSelectedHashmap.clear()
                            tempTeamFilterSelectedHashmap.putAll(Cache.teamSelectedFilterHashMap)
                        }
                    } else if (isDataChanged) {
                        // Changed global selections are saved with commit(), which writes
                        // synchronously before the refresh message is sent.
                        val json = Gson().toJson(Cache.selectedFilterHashMap)
                        preferences!!.edit().putString("MediaFilter", json).commit()
                    }

                    val message = mHandler.obtainMessage(1, requestType, 3, response)
                    mHandler.sendMessage(message)
                }
                // On success, extraInfo goes into obj; if it is a Boolean, handleUI stores it as
                // the hashtag fragment's gotZero.
                614 -> mHandler.sendMessage(
                    mHandler.obtainMessage(
                        2,
                        requestType,
                        3,
                        transaction.extraInfo
                    )
                )
                658, 712 -> mHandler.sendMessage(
                    mHandler.obtainMessage(
                        2,
                        requestType,
                        3,
                        transaction.extraInfo
                    )
                )
                // Search results count only if the hashtag fragment is still showing and the
                // search string equals, ignoring case, the constraint its adapter last filtered
                // with. For example, a reply for "tea" that arrives after the user typed "team"
                // sends no message.
                611 -> {
                    val obj = transaction.extraInfo as HashMap<*, *>
                    val search = obj["searchString"].toString()
                    var fragment = currentFragment
                    if (fragment is MediaHashtagsFragment) {
                        if (fragment.mediaHashtagAdapter != null && fragment.mediaHashtagAdapter!!.filter != null) {
                            val check = fragment.mediaHashtagAdapter!!.filter?.oldConstraint
                            if (search.equals(check.toString(), ignoreCase = true)) {
                                mHandler.sendMessage(
                                    mHandler.obtainMessage(
                                        1,
                                        transaction.requestType,
                                        3
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        return t
    }

    /**
     * Returns whatever fragment sits in R.id.container, or null before the first commit.
     */
    val currentFragment: Fragment?
        get() {
            return supportFragmentManager.findFragmentById(R.id.container)
        }

    /**
     * filterId and filterName must be set before updateHeaderBar, which shows filterName as the
     * title, and before showFilterFragment, which picks the fragment by filterId.
     */
    override fun filterClickListener(filterCategoryModel: FilterCategoryModel) {
        filterClicked = true
        filterId = filterCategoryModel.filterId
        filterName = filterCategoryModel.filterName
        updateHeaderBar()
        showFilterFragment()
    }

    /**
     * Parses the saved JSON again on every read and falls back to emptyFilterJson when the key is
     * missing.
     */
    val filtersPreference:HashMap<String,ArrayList<String>>
        get() {
            val json = preferences!!.getString("MediaFilter", emptyFilterJson)!!
            val type = object : TypeToken<HashMap<String, ArrayList<String>>>() {}.type
            return Gson().fromJson(json, type)
        }

    @SuppressLint("ApplySharedPref")
    fun onApplyButton() {
        if (projectId == null) {
            val json = Gson().toJson(Cache.selectedFilterHashMap)
            preferences!!.edit().putString("MediaFilter", json).commit()
        } else {
            Cache.teamSelectedFilterHashMap.clear()
            Cache.teamSelectedFilterHashMap.putAll(tempTeamFilterSelectedHashmap)
        }
        clearRequested = false
        setResult(RESULT_OK)
        isActivityPerformed = true
        finish()
    }

    /**
     * Routes messages built in cacheModified. For what 1, arg2 3 or 4 is checked before the
     * request type; for what 2, only the request type is checked. Unmatched messages go to the
     * base class.
     */
    override fun handleUI(message: Message?) {
        var fragment: Fragment?
        if (message != null) when (message.what) {
            1 -> when (message.arg2) {
                3 -> when (message.arg1) {
                    650 -> {
                        fragment = currentFragment
                        if (fragment != null && fragment is MediaFilterFragment) {
                            fragment.setListData(true)
                        }
                    }

                    611 -> {
                        fragment = currentFragment
                        if (fragment is MediaHashtagsFragment) {
                            if (fragment.mediaHashtagAdapter != null) {
                                // The hashtag fragment's deferred setup runs 500 ms later through
                                // mHandler, not right away, and only if its adapter exists.
                                mHandler.postDelayed(
                                    DeferredSetupRunnable(
                                        fragment, 18
                                    ), 500
                                )
                            }
                        }
                    }
                }
                4 -> {
                    when (message.arg1) {
                        650 -> {
                            fragment = currentFragment
                            if (fragment != null && fragment is MediaFilterFragment) {
                                fragment.setListData(true)
                            }
                        }
                    }
                }
                else -> super.handleUI(message)
            }
            2 -> when (message.arg1) {
                658, 712 -> {
                    fragment = currentFragment
                    if (fragment != null && fragment is PostCategoriesFragment) {
                        fragment.setListData(true)
                    }
                }
                614 -> {
                    fragment = currentFragment
                    if (fragment is MediaHashtagsFragment) {
                        // gotZero changes only when obj is a Boolean, but the list is refreshed
                        // either way.
                        if (message.obj != null && message.obj is Boolean) {
                            fragment.gotZero = message.obj as Boolean
                        }
                        fragment.setListData(true)
                    }
                }
                else -> super.handleUI(message)
            }
            else -> super.handleUI(message)
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v!!.id == R.id.action_btn) {
            when (v.tag) {
                R.string.done -> {
                    val fragment = currentFragment
                    if (fragment != null && fragment is MediaCategoryFragment) {
                        fragment.setSelectedFilterCache()
                    } else if (fragment != null && fragment is MediaHashtagsFragment) {
                        fragment.setSelectedFilterCache()
                    } else if (fragment != null && fragment is MediaOtherCategoriesFragment) {
                        fragment.setSelectedFilterCache()
                    } else if (fragment != null && fragment is PostCategoriesFragment) {
                        fragment.setSelectedCategoryCache()
                    }
                    exitFilter()
                }
                R.string.str_clear -> {
                    if (projectId != null) {
                        // In team mode, a clear is only recorded when the working copy has
                        // entries.
                        if (tempTeamFilterSelectedHashmap.isNotEmpty()) clearRequested = true
                    } else {
                        val json = preferences!!.getString("MediaFilter", emptyFilterJson)
                        val type = object : TypeToken<HashMap<String, ArrayList<String>>>() {}.type
                        val filterPreferenceHashMap: HashMap<String, ArrayList<String>>? =
                            Gson().fromJson(json, type)
                        // In global mode, a clear is recorded when the stored JSON parses to null
                        // or to a non-empty map; a stored empty map records nothing.
                        if (filterPreferenceHashMap == null || !filterPreferenceHashMap.isEmpty()) clearRequested =
                            true
                    }

                    if (projectId != null) {
                        tempTeamFilterSelectedHashmap.clear()
                        Cache.teamSelectedFilterHashMap.clear()
                    } else {
                        // commit() writes synchronously, so toggleClearButton below already reads
                        // back the empty value.
                        preferences!!.edit().putString("MediaFilter", emptyFilterJson).commit()
                        Cache.selectedFilterHashMap.clear()
                    }

                    // Clear Previous Selection to show unselected items
                    var fragment = currentFragment
                    // Only the list fragment is redrawn here; detail fragments are left as they
                    // are.
                    if (fragment != null && fragment is MediaFilterFragment) {
                        val mediaFilterAdapter = fragment.mediaFilterAdapter
                        if (mediaFilterAdapter != null) {
                            mediaFilterAdapter.notifyDataSetChanged()
                        }
                        fragment.toggleApplyButtonState()
                    }
                    toggleClearButton()
                }
            }
        }
    }

    /**
     * Back goes through exitFilter so a detail fragment returns to the list. Other keys return
     * false without reaching the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitFilter()
            return true
        }
        return false
    }

    /**
     * The order matters here. The weak instance must exist before the header bar is built. Extras
     * must be parsed before preferences are loaded, and the header, fragment and clear button are
     * set up last because they read the parsed flags.
     */
    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this@MediaFilterActivity)
        _binding = ActivityMediaFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        val bundle = intent.extras
        if (bundle != null) {
            projectId = bundle.getString("projectId")
            if (bundle.containsKey("filterId")) filterId = bundle.getString("filterId")
            if (bundle.containsKey("filterName")) filterName = bundle.getString("filterName")
            if (bundle.containsKey("isFromCreatePost")) {
                // "idea_categories" is remapped to "post_categories" and sets both flags, whatever
                // boolean the extra holds.
                if (filterId.equals("idea_categories")) {
                    filterId = "post_categories"
                    fromCreateIdea = true
                    fromCreatePost = true
                } else {
                    fromCreatePost = bundle.getBoolean("isFromCreatePost")
                }
            }
            if (bundle.containsKey("fromPostDetail")) fromPostDetail =
                bundle.getBoolean("fromPostDetail")
        }

        // Preferences and saved selections are only loaded outside create-post mode.
        if (!fromCreatePost) {
            preferences = SettingPreferencesUtility.get(instance.get()!!)
            emptyFilterJson = Gson().toJson(HashMap<String, String>())
            if (projectId == null) {
                val filterPreferenceHashMap = filtersPreference
                // A non-empty saved map overwrites the global cache; an empty one leaves the cache
                // as it was.
                if (filterPreferenceHashMap.size > 0) {
                    Cache.selectedFilterHashMap.clear()
                    Cache.selectedFilterHashMap.putAll(filterPreferenceHashMap)
                }
            } else {
                tempTeamFilterSelectedHashmap.putAll(Cache.teamSelectedFilterHashMap)
            }
        }
        updateHeaderBar()
        showFilterFragment()
        toggleClearButton()
    }

    /**
     * The home arrow calls the base class and then exitFilter; other items return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onOptionsItemSelected(item)
            exitFilter()
            return true
        }
        return false
    }

    /**
     * In create-post mode the action button is Done and stays enabled. Otherwise it is enabled
     * when there is something to clear, and a disabled button is drawn at 0.4 alpha of the title
     * color.
     */
    fun toggleClearButton() {
        val clearBtn = headerBar.actionButton
        if (clearBtn != null) {
            if (fromCreatePost) {
                clearBtn.isEnabled = true
                clearBtn.setTextColor(
                    ContextCompat.getColor(
                        instance.get()!!,
                        R.color.header_bar_title_txt_color
                    )
                )
            } else {
                if (projectId != null) clearBtn.isEnabled = tempTeamFilterSelectedHashmap.size > 0
                else {
                    val filterPreferenceHashMap = filtersPreference
                    // It stays enabled unless both the in-memory selections and the saved
                    // preferences are empty.
                    clearBtn.isEnabled = !(Cache.selectedFilterHashMap
                        .isEmpty() && filterPreferenceHashMap
                        .isEmpty())
                }
                val drawableColor: Int = if (clearBtn.isEnabled) ContextCompat.getColor(
                    instance.get()!!,
                    R.color.header_bar_title_txt_color
                ) else {
                    UiUtility.adjustAlpha(
                        ContextCompat.getColor(
                            instance.get()!!,
                            R.color.header_bar_title_txt_color
                        ), 0.4f
                    )
                }
                clearBtn.setTextColor(drawableColor)
            }
        }
    }
}
