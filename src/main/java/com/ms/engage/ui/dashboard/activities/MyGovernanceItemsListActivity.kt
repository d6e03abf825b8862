package com.ms.engage.ui.dashboard.activities

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.listeners.DispatchAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.R
import com.ms.engage.ui.dashboard.fragments.AllGovernanceItemsFragment
import com.ms.engage.ui.dashboard.fragments.UnverifiedGovernanceItemsFragment
import com.ms.engage.ui.dashboard.ui.DashBoardActivity
import com.ms.engage.widget.MAToolBar

/**
 * The governance items of a team ("conversationId", empty for the domain; from a governance
 * widget or an admin/governance link): two tabs, all items and the unverified ones. Marking an
 * item verified refreshes the other tab and tells the caller (RESULT_OK with "widget_id") that
 * its widget is out of date.
 */
class MyGovernanceItemsListActivity : DashBoardActivity() {

    lateinit var headerBar: MAToolBar

    @JvmField
    var conversationId: String = ""

    @JvmField
    var widgetId: String = ""

    private val tabFragments = ArrayList<Fragment>()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        conversationId = intent?.getStringExtra("conversationId") ?: ""
        widgetId = intent?.getStringExtra("widget_id") ?: ""

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val tabs = TabLayout(this)
        root.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val pager = ViewPager2(this)
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        headerBar = MAToolBar(this, toolbar)
        headerBar.setActivityName(getString(R.string.str_governance), this, true)

        tabFragments.clear()
        tabFragments.add(AllGovernanceItemsFragment())
        tabFragments.add(UnverifiedGovernanceItemsFragment())
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabFragments.size
            override fun createFragment(position: Int): Fragment = tabFragments[position]
        }
        // Tab 0 is all items, tab 1 the unverified ones (DispatchAdapter.onConfigureTab).
        TabLayoutMediator(tabs, pager, DispatchAdapter(this, 0)).attach()
    }

    /** An item was verified: both lists and the caller's widget are out of date. */
    fun refreshWidget() {
        setResult(RESULT_OK, Intent().putExtra("widget_id", widgetId))
        supportFragmentManager.fragments.forEach {
            when (it) {
                is AllGovernanceItemsFragment -> if (it.isAdded) it.refresh()
                is UnverifiedGovernanceItemsFragment -> if (it.isAdded) it.refresh()
            }
        }
    }
}
