package com.ms.engage.ui

import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.SettingPreferencesUtility

/**
 * The groups screen: the user's groups and all the groups they may see, in two tabs, filtered by
 * the groups category picked (Cache.selectedGroupCategoryID, kept as "selected_group_category_id").
 */
open class GroupListViewKt : TeamBaseView() {

    override fun setFilterCatId(selectedCategoryID: String?) {
        Cache.selectedGroupCategoryID = selectedCategoryID ?: "0"
        SettingPreferencesUtility.get(this).edit().putString("selected_group_category_id", Cache.selectedGroupCategoryID).apply()
    }

    override fun getFilterCatID(): String = Cache.selectedGroupCategoryID

    override fun setFilterCatIdFromFilter(filterCatId: String?) {
        Cache.selectedGroupCategoryID = filterCatId ?: "0"
    }

    override fun updateHeaderBar() {
        val title = ConfigurationCache.GroupPluralName.ifEmpty { getString(R.string.str_groups) }
        headerBar?.removeAllActionViews()
        headerBar?.setActivityName(title, this, true)
        headerBar?.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, this)
    }

    override fun setupViewPager() {
        adapterPager = ViewPagerAdapter(this)
        adapterPager.addFragment(TeamTabFragment.newInstance("groups", true), getString(R.string.str_my_groups))
        adapterPager.addFragment(TeamTabFragment.newInstance("groups", false), getString(R.string.all))
        binding.viewpager.adapter = adapterPager
        TabLayoutMediator(binding.tabLayout.tabs, binding.viewpager, CallbackDispatcher(this, 15)).attach()
        if (isAll) binding.viewpager.currentItem = 1
    }

    override fun getWhichTeam(): String? = "GRP"
}
