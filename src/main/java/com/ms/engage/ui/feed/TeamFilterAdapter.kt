package com.ms.engage.ui.feed

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Project
import com.ms.engage.utils.UiUtility

/**
 * The teams the home feed can be narrowed to, one check box each; a tap toggles the team in
 * Cache.selectedFilterTeam (TeamFilterClickListener) and the feed reloads for the chosen teams.
 */
class TeamFilterAdapter(
    @JvmField val feedListActivity: BaseFeedListActivity?,
    @JvmField var teams: List<Project>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val box = CheckBox(parent.context)
        val padding = UiUtility.dpToPx(parent.context, 8f)
        box.setPadding(padding, 0, padding, 0)
        box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(box) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val team = teams[position]
        val box = holder.itemView as CheckBox
        box.text = team.name
        box.isChecked = Cache.selectedFilterTeam.contains(team.id)
        box.setOnClickListener(TeamFilterClickListener(this, team, position))
    }

    override fun getItemCount(): Int = teams.size
}
