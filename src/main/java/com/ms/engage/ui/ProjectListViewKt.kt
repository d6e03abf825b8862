/*
 * Fills TeamBaseView's hooks for projects: the category filter held in
 * Cache.selectedProjectCategoryID, the header title with its filter button, a two-tab pager and
 * the team kind "PRJ". setFilterCatId also saves the choice to preferences.
 * setFilterCatIdFromFilter only sets the cache, which is what a subclass uses for a category taken
 * from a link.
 */
package com.ms.engage.ui

import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.SettingPreferencesUtility

/**
 * The projects screen: the user's projects and all the projects they may see, in two tabs, filtered by
 * the projects category picked (Cache.selectedProjectCategoryID, kept as "selected_project_category_id").
 */
open class ProjectListViewKt : TeamBaseView() {

    override fun setFilterCatId(selectedCategoryID: String?) {
        // A null category becomes "0". apply() saves the choice to the settings preferences in the
        // background.
        Cache.selectedProjectCategoryID = selectedCategoryID ?: "0"
        SettingPreferencesUtility.get(this).edit().putString("selected_project_category_id", Cache.selectedProjectCategoryID).apply()
    }

    override fun getFilterCatID(): String = Cache.selectedProjectCategoryID

    override fun setFilterCatIdFromFilter(filterCatId: String?) {
        // Follows the same null-to-"0" rule but saves nothing, so the user's stored choice stays
        // as it was.
        Cache.selectedProjectCategoryID = filterCatId ?: "0"
    }

    override fun updateHeaderBar() {
        val title = ConfigurationCache.ProjectPluralName.ifEmpty { getString(R.string.str_projects) }
        // Clears earlier action views so that calling this again does not add a second filter
        // button.
        headerBar?.removeAllActionViews()
        headerBar?.setActivityName(title, this, true)
        headerBar?.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, this)
    }

    override fun setupViewPager() {
        // Tab order matters: position 0 lists the user's projects (true) and position 1 lists all
        // of them, which isAll selects below.
        adapterPager = ViewPagerAdapter(this)
        adapterPager.addFragment(TeamTabFragment.newInstance("projects", true), getString(R.string.str_my_projects))
        adapterPager.addFragment(TeamTabFragment.newInstance("projects", false), getString(R.string.all))
        binding.viewpager.adapter = adapterPager
        TabLayoutMediator(binding.tabLayout.tabs, binding.viewpager, CallbackDispatcher(this, 0)).attach()
        if (isAll) binding.viewpager.currentItem = 1
    }

    override fun getWhichTeam(): String? = "PRJ"
}
