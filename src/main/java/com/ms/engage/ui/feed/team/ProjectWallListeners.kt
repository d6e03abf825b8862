package com.ms.engage.ui.feed.team

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.utils.HeaderIconUtility

/**
 * Taps on the team wall's bars: kind 1 the search box opens the search within the team, kind 0
 * the recommended view's bar loads its feeds again.
 */
class FragmentLaunchClickListener(private val screen: ProjectWallScreen, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val project = screen.project
                screen.makeActivityPerformed()
                HeaderIconUtility.openSearch(screen, screen, project?.id ?: screen.projectId, project?.name, true)
            }
            else -> {
                val fragment = screen.supportFragmentManager.findFragmentByTag("ProjectRecommendedFeeds")
                if (fragment is ProjectWallRecommendedFeedsFragment) fragment.refreshFeeds(true)
            }
        }
    }
}

/** Names each tab of the team wall after its page (primary, secondary, unread, ...). */
class TabConfigurationCallback(private val screen: ProjectWallScreen) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = screen.pagerAdapter?.getPageTitle(position)
    }
}
