package com.ms.engage.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.databinding.PostsListBinding

/**
 * A tab of the teams screens (TeamBaseView): the teams of its list (teams), one row a team with
 * its member count; a tap opens the team (ProjectDetailsView). Pull to refresh asks the server
 * again (request); the screen tells the tab when the reply is in (setListData(true)).
 */
abstract class BaseTeamFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private var _binding: PostsListBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: PostsListBinding
        get() = _binding!!

    /** The teams this tab shows. */
    abstract val teams: List<Project>

    /** Asks the server for this tab's teams. */
    abstract fun request()

    private var requested = false

    /** The team's screen ends with 1015 once the team was left or deleted: every tab asks the server for its teams again. */
    private val teamLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 1015) parentFragmentManager.fragments.filterIsInstance<BaseTeamFragment>().forEach { if (it.view != null) it.onRefresh() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PostsListBinding.inflate(inflater, container, false)
        binding.postsList.layoutManager = LinearLayoutManager(context)
        binding.postsList.setEmptyView(binding.emptyView)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        setListData(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Shows the teams; with none known and no reply yet (fetched false), asks the server once. */
    open fun setListData(fetched: Boolean = false) {
        if (view == null) return
        binding.postsList.adapter = TeamRows(ArrayList(teams))
        binding.swipeRefreshLayout.isRefreshing = false
        if (!fetched && !requested && teams.isEmpty()) {
            requested = true
            request()
        }
    }

    override fun onRefresh() {
        requested = true
        request()
    }

    inner class TeamRows(val list: List<Project>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val team = list[position]
            val members = if (team.memberTotalCount > 0) "\n" + team.memberTotalCount + " " + getString(if (team.memberTotalCount == 1) R.string.str_member else R.string.str_members) else ""
            (holder.itemView as TextView).text = team.name + members
            holder.itemView.contentDescription = team.name
            holder.itemView.setOnClickListener {
                val intent = Intent(requireContext(), ProjectDetailsView::class.java)
                intent.putExtra("projectId", team.id)
                intent.putExtra("projectName", team.name)
                (activity as? BaseActivity)?.isActivityPerformed = true
                teamLauncher.launch(intent)
            }
        }
    }
}
