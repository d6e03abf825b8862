package com.ms.engage.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A tab of a teams screen: the user's teams of a kind (argument teamType: "projects", "groups" or
 * "depts"; mine true), or all the teams of that kind the user may see (request 24). A reply's
 * teams (a "teams" list under "data", each as Project.parse reads it) are kept in the team cache,
 * then the tab shows them and the screen hears of the reply.
 */
class TeamTabFragment : BaseTeamFragment(), ICacheModifiedListener {

    private val teamType: String
        get() = arguments?.getString("teamType") ?: "projects"
    private val mine: Boolean
        get() = arguments?.getBoolean("mine") ?: false

    private val kind: Int
        get() = when (teamType) {
            "groups" -> 2
            "depts" -> 3
            else -> 1
        }

    override val teams: List<Project>
        get() = (if (mine) MATeamsCache.projects else MATeamsCache.teamsList).filter { it.teamType == kind || it.teamType == 0 }

    override fun request() {
        if (mine) RequestUtility.refreshTeamsRequest(this)
        else RequestUtility.sendAllGroupsRequest(this, requireContext(), teamType)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        if (!response.isError) {
            val data = response.response["data"] as? Map<*, *> ?: response.response
            val items = (data["teams"] ?: data["projects"]) as? List<*> ?: emptyList<Any>()
            val list = if (mine) MATeamsCache.projects else MATeamsCache.teamsList
            // The reply lists all the teams of the kind: one it no longer lists (left, private) goes.
            if (!mine) list.removeAll { it.teamType == kind && items.none { item -> (item as? Map<*, *>)?.get("id")?.toString() == it.id } }
            for (item in items) {
                // Each team goes to the team cache's master (the team screen looks it up there),
                // with its own kind and the user's membership as the reply gives them.
                val team = MATeamsCache.parseTeam(item as? Map<*, *> ?: continue) ?: continue
                if (!list.contains(team)) list.add(team)
            }
        }
        Handler(Looper.getMainLooper()).post { setListData(true) }
        return (activity as? ICacheModifiedListener)?.cacheModified(transaction) ?: response
    }

    companion object {
        @JvmStatic
        fun newInstance(teamType: String, mine: Boolean): TeamTabFragment {
            val fragment = TeamTabFragment()
            fragment.arguments = Bundle().apply {
                putString("teamType", teamType)
                putBoolean("mine", mine)
            }
            return fragment
        }
    }
}
