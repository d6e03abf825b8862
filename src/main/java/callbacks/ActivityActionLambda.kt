package callbacks

import android.app.Activity
import com.ms.engage.ui.dashboard.fragments.AllGovernanceItemsFragment
import com.ms.engage.ui.dashboard.fragments.UnverifiedGovernanceItemsFragment

/**
 * Kinds 0 and 1: the governance lists (all, unverified) ask their screen to refresh its widget.
 * Kind 28 (availability details) and 29 (add-attendance back): the screen closes.
 */
class ActivityActionLambda(@JvmField val target: Any, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (target as AllGovernanceItemsFragment).parentActivity.refreshWidget()
            1 -> (target as UnverifiedGovernanceItemsFragment).parentActivity.refreshWidget()
            else -> (target as Activity).finish()
        }
    }
}
