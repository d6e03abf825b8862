/*
 * Department version of TeamBaseView. The category setters write
 * Cache.selectedDepartmentCategoryID and the getter reads it back. The header gets the configured
 * plural name and a filter button. The pager gets two TeamTabFragment pages, both of the "depts"
 * type.
 */
package com.ms.engage.ui

import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.SettingPreferencesUtility

/**
 * The departments screen: the user's departments and all the departments they may see, in two tabs, filtered by
 * the departments category picked (Cache.selectedDepartmentCategoryID, kept as "selected_department_category_id").
 */
open class DepartmentListViewKt : TeamBaseView() {

    /**
     * A null id is stored as "0". The value is also saved to preferences with apply, which writes
     * it in the background.
     */
    override fun setFilterCatId(selectedCategoryID: String?) {
        Cache.selectedDepartmentCategoryID = selectedCategoryID ?: "0"
        SettingPreferencesUtility.get(this).edit().putString("selected_department_category_id", Cache.selectedDepartmentCategoryID).apply()
    }

    override fun getFilterCatID(): String = Cache.selectedDepartmentCategoryID

    /**
     * Unlike setFilterCatId, this changes only the in-memory value and saves nothing to
     * preferences.
     */
    override fun setFilterCatIdFromFilter(filterCatId: String?) {
        Cache.selectedDepartmentCategoryID = filterCatId ?: "0"
    }

    override fun updateHeaderBar() {
        // When no plural name is configured, the built-in departments string is used as the title.
        val title = ConfigurationCache.DepartmentPluralName.ifEmpty { getString(R.string.str_departments) }
        headerBar?.removeAllActionViews()
        headerBar?.setActivityName(title, this, true)
        headerBar?.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, this)
    }

    override fun setupViewPager() {
        adapterPager = ViewPagerAdapter(this)
        // Page 0 is the user's departments (flag true) and page 1 is all departments (flag false).
        // The isAll check below depends on this order.
        adapterPager.addFragment(TeamTabFragment.newInstance("depts", true), getString(R.string.str_my_departments))
        adapterPager.addFragment(TeamTabFragment.newInstance("depts", false), getString(R.string.all))
        binding.viewpager.adapter = adapterPager
        TabLayoutMediator(binding.tabLayout.tabs, binding.viewpager, CallbackDispatcher(this, 10)).attach()
        if (isAll) binding.viewpager.currentItem = 1
    }

    override fun getWhichTeam(): String? = "DEP"
}
