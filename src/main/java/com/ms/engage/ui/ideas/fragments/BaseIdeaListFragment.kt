package com.ms.engage.ui.ideas.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.databinding.PostsListBinding
import com.ms.engage.model.Idea
import com.ms.engage.model.IdeaCampaign
import com.ms.engage.ui.ideas.IdeaListView
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity
import com.ms.engage.ui.ideas.activities.IdeaDetailView
import com.ms.engage.ui.ideas.adapters.IdeaCampaignRecyclerAdapter
import ms.imfusion.comm.ICacheModifiedListener

/**
 * A page of the ideas screen: a list (swipe to refresh, next page on reaching the end) of what the
 * cache holds for it. The requests go out with the host screen as listener; its handleUI hands on
 * the answers (arg1 3: loaded, obj tells whether another page follows; arg1 4: failed).
 */
abstract class BaseIdeaListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private var _binding: PostsListBinding? = null
    val binding: PostsListBinding get() = _binding!!
    var pageNo = 1
    var shouldLoadMore = false
    var isReqSend = false
    private var prevPageNo = 1
    lateinit var adapter: IdeaCampaignRecyclerAdapter

    /** What the list shows now. */
    abstract fun listItems(): List<Any>

    /** Asks for one page of the list. */
    abstract fun sendRequest(listener: ICacheModifiedListener, page: Int)

    protected val projectId: String get() = (activity as? IdeaListView)?.projectId ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PostsListBinding.inflate(inflater, container, false)
        adapter = IdeaCampaignRecyclerAdapter(listItems(), ::itemTitle, ::itemSubtitle, ::openItem)
        binding.postsList.layoutManager = LinearLayoutManager(requireContext())
        binding.postsList.adapter = adapter
        binding.postsList.setEmptyView(binding.emptyView)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.postsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && shouldLoadMore && !isReqSend) loadPage(pageNo + 1)
            }
        })
        if (listItems().isEmpty()) loadPage(1)
        return binding.root
    }

    /** The page shown (the pager resumes only the current one) draws what the cache holds now: answers go to the page that was current when they came. */
    override fun onResume() {
        super.onResume()
        setListData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onRefresh() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        val listener = activity as? ICacheModifiedListener ?: return
        prevPageNo = pageNo
        pageNo = page
        isReqSend = true
        if (page == 1 && _binding != null) binding.swipeRefreshLayout.isRefreshing = true
        sendRequest(listener, page)
    }

    /** Redraws the list from the cache. */
    open fun setListData() {
        if (_binding == null) return
        adapter.items = listItems()
        adapter.notifyDataSetChanged()
    }

    fun handleUI(message: Message) {
        if (_binding == null) return
        // what 2, arg1 -130: an idea was posted (IdeaListView.UIStale(60)); the list redraws from the cache.
        if (message.what == 2 && message.arg1 == -130) setListData()
        if (message.what != 1) return
        when (message.arg1) {
            3 -> {
                isReqSend = false
                binding.swipeRefreshLayout.isRefreshing = false
                shouldLoadMore = message.obj as? Boolean ?: false
                setListData()
            }
            4 -> {
                isReqSend = false
                pageNo = prevPageNo
                binding.swipeRefreshLayout.isRefreshing = false
                (message.obj as? String)?.takeIf { it.isNotEmpty() }?.let {
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    open fun itemTitle(item: Any): String = when (item) {
        is Idea -> item.title
        is IdeaCampaign -> item.title
        else -> item.toString()
    }

    open fun itemSubtitle(item: Any): String = when (item) {
        is Idea -> listOf(item.category.joinToString(", ") { it.filterName }, item.teamName, item.status).filter { it.isNotEmpty() }.joinToString(" · ")
        else -> ""
    }

    /** An idea opens its details; a campaign opens its campaign screen. */
    open fun openItem(item: Any) {
        val context = activity ?: return
        val intent = when (item) {
            is Idea -> Intent(context, IdeaDetailView::class.java).putExtra("id", item.id).putExtra("title", item.title)
            is IdeaCampaign -> Intent(context, IdeaCampaignDetailActivity::class.java).putExtra("id", item.id)
            else -> return
        }
        (context as? IdeaListView)?.makeActivityPerformed()
        startActivity(intent)
    }
}
