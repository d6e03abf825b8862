package com.ms.engage.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.R
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.Utility

/**
 * Two jobs of the posts screen. As a result callback it takes the category picked in the filter
 * screen: the choice is kept, the all-posts lists are dropped and the screen loads them again for
 * the category. As the tab strategy it names the tabs in the order the screen's pager adapter
 * builds them (no drafts tab for restricted users).
 */
class PostListResultCallback(val activity: PostListView) : ActivityResultCallback<ActivityResult>,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        PulsePreferencesUtility.get(activity).edit()
            .putString("selected_post_category_id", Cache.selectedPostCategoryID).apply()
        FeedsCache.postAll.clear()
        Cache.allPostV2.clear()
        activity.isActivityPerformed = true
        activity.recreate()
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val titles = if (Utility.isRestrictedUser()) {
            intArrayOf(R.string.all, R.string.str_announcements, R.string.str_must_read, R.string.str_pinned,
                R.string.str_scheduled, R.string.str_archived)
        } else {
            intArrayOf(R.string.all, R.string.str_announcements, R.string.str_must_read, R.string.str_pinned,
                R.string.str_drafts, R.string.str_scheduled, R.string.str_archived)
        }
        tab.setText(if (position < titles.size) titles[position] else R.string.all)
    }
}
