/*
 * Shows every governance item of the host's team as Compose content. onAttach keeps the host, and
 * onCreateView reads from it the team id and the callback to run after an item is verified. The
 * host calls refresh to ask again for the list's first page.
 */
package com.ms.engage.ui.dashboard.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity
import com.ms.engage.ui.dashboard.ui.GovernanceListUi
import com.ms.engage.ui.dashboard.ui.refreshAllGovernance

/** The "All" tab of the governance screen: every governance item of the team. */
class AllGovernanceItemsFragment : Fragment() {

    lateinit var parentActivity: MyGovernanceItemsListActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException under any other activity.
        parentActivity = context as MyGovernanceItemsListActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                GovernanceListUi.AllGovernanceUI(parentActivity.conversationId) { parentActivity.refreshWidget() }
            }
        }

    fun refresh() {
        refreshAllGovernance()
    }
}
