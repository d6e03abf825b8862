package com.ms.engage.ui

import android.content.Intent
import com.ms.engage.ui.search.MASearchView

/**
 * The team drawer's search choice for a team tab (ProjectDetailsView): with enabled the search
 * goes over the whole network (MASearchView opens); otherwise it stays within the team, in the
 * tab's own search bar. moduleCode names the tab's module (Constants.PROJECT_ACTIONS_*).
 */
internal fun enableNetworkSearch(activity: BaseActivity, enabled: Boolean, moduleCode: Int) {
    if (!enabled || moduleCode <= -1000) return
    activity.isActivityPerformed = true
    activity.startActivity(Intent(activity, MASearchView::class.java))
}
