package com.ms.engage.ui.people.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.EngageUser
import com.ms.engage.databinding.TeamListBinding
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.people.ColleaguesListView
import ms.imfusion.comm.ICacheModifiedListener

/**
 * A page of the people screen: the colleagues the cache holds for it, swipe to refresh, the next
 * page on reaching the end (until a page comes back empty). Requests go out with the screen as
 * listener; the screen redraws the page when the answers come in. A tap opens the profile.
 */
abstract class BaseColleaguesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private var _binding: TeamListBinding? = null
    val binding: TeamListBinding get() = _binding!!
    var isGotEmpty = false
    var isReqSend = false
    var isFooterRemoved = false
    /** The text the list is narrowed to (empty: all). */
    var searchData: String = ""
        set(value) {
            field = value
            notifyData()
        }
    private val adapter = ColleagueAdapter(::openProfile)

    /** The colleagues of this page as the cache now holds them. */
    abstract fun users(): List<EngageUser>

    /** Asks for the colleagues from offset on; a page without a server list sends nothing. */
    open fun sendRequest(listener: ICacheModifiedListener, offset: Int) {
        isReqSend = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TeamListBinding.inflate(inflater, container, false)
        binding.searchBoxLayoutTodo.root.visibility = View.GONE
        binding.progressLarge.visibility = View.GONE
        binding.teamList.layoutManager = LinearLayoutManager(requireContext())
        binding.teamList.adapter = adapter
        binding.teamList.setEmptyView(binding.emptyView)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.teamList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && !isReqSend && !isGotEmpty && !isFooterRemoved) request(users().size)
            }
        })
        notifyData()
        // The cached colleagues show while the first page is asked for again (a list of another
        // location, or an older one); the next page is asked for only after it.
        onRefresh()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onRefresh() {
        isGotEmpty = false
        isFooterRemoved = false
        request(0)
    }

    private fun request(offset: Int) {
        val listener = activity as? ICacheModifiedListener ?: return
        isReqSend = true
        sendRequest(listener, offset)
        if (!isReqSend && _binding != null) binding.swipeRefreshLayout.isRefreshing = false
    }

    /** Redraws the page from the cache, narrowed to searchData. */
    fun notifyData() {
        if (_binding == null) return
        val query = searchData.trim()
        adapter.users = users().filter { query.isEmpty() || (it.name ?: "").contains(query, ignoreCase = true) }
        adapter.notifyDataSetChanged()
    }

    /** An answer came in: the spinner stops and the page is redrawn. */
    fun setListData(lastPage: Boolean) {
        isReqSend = false
        if (_binding != null) binding.swipeRefreshLayout.isRefreshing = false
        if (lastPage) isFooterRemoved = true
        notifyData()
    }

    /** No further page is asked for once the last one came in. */
    fun setRemoveFooter(lastPage: Boolean) {
        isFooterRemoved = lastPage
    }

    private fun openProfile(user: EngageUser) {
        val host = activity ?: return
        (host as? ColleaguesListView)?.isActivityPerformed = true
        startActivity(Intent(host, ColleagueProfileView::class.java).putExtra("felixId", user.id))
    }
}

/** The rows of a people list: each colleague's name and title. */
class ColleagueAdapter(private val onClick: (EngageUser) -> Unit) : RecyclerView.Adapter<ColleagueAdapter.Holder>() {
    var users: List<EngageUser> = emptyList()

    class Holder(val row: LinearLayout, val nameView: TextView, val titleView: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(30, 20, 30, 20)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val nameView = TextView(parent.context).apply { textSize = 16f }
        val titleView = TextView(parent.context).apply { textSize = 13f }
        row.addView(nameView)
        row.addView(titleView)
        return Holder(row, nameView, titleView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.nameView.text = user.name ?: ""
        holder.titleView.text = user.title ?: ""
        holder.titleView.visibility = if (user.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.row.setOnClickListener { onClick(user) }
    }

    override fun getItemCount(): Int = users.size
}
