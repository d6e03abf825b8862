package com.ms.engage.ui

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.DirectMessage
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.callback.IUIHandlerListener
import com.ms.engage.databinding.PostsListBinding
import com.ms.engage.handler.MangoUIHandler
import com.ms.engage.widget.recycler.OnLoadMoreListener
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A tab of the direct messages screen (DirectMessagesListView): the messages of its cache list
 * (cacheList), asked for page by page (request, with more = true for the next page). A reply's
 * messages (a "feeds" list under "data") replace the list for its first page and are added after
 * it for a later one (an offset in the address).
 */
abstract class BaseDmFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
    ICacheModifiedListener, IUIHandlerListener {

    private var _binding: PostsListBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: PostsListBinding
        get() = _binding!!

    var adapter: DirectMessagesRecyclerAdapter? = null
    var isReqSend = false
    var isGotEmpty = false
    lateinit var mHandler: MangoUIHandler

    /** The cache list this tab shows. */
    abstract val cacheList: ArrayList<Feed>

    /** Asks the server for the first page, or with more the page after the cached ones. */
    abstract fun request(more: Boolean)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PostsListBinding.inflate(inflater, container, false)
        mHandler = MangoUIHandler(activity, this)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.postsList.layoutManager = LinearLayoutManager(context)
        binding.postsList.setEmptyView(binding.emptyView)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        setListData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        _binding = null
    }

    fun setListData() {
        if (view == null) return
        val list = synchronized(cacheList) { ArrayList(cacheList) }
        val current = adapter
        if (current == null) {
            val screen = requireActivity() as DirectMessagesListView
            val newAdapter = DirectMessagesRecyclerAdapter(screen, list, this, screen, screen, screen)
            adapter = newAdapter
            binding.postsList.adapter = newAdapter
        } else {
            current.setFeedList(list)
            current.notifyDataSetChanged()
        }
        adapter?.setFooter(list.size >= 20 && !isGotEmpty)
        binding.swipeRefreshLayout.isRefreshing = false
        // The inbox asks for the server's list until it has read it, even when this session's sent messages are listed.
        if ((list.isEmpty() || this is InboxDmFragment && !FeedsCache.directMessagesParsed) && !isReqSend && !isGotEmpty) sendRequest()
    }

    fun sendRequest() {
        isReqSend = true
        request(false)
    }

    override fun onRefresh() {
        isGotEmpty = false
        isReqSend = true
        request(false)
    }

    override fun onLoadMore() {
        if (!isReqSend && !isGotEmpty) {
            isReqSend = true
            request(true)
        }
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        response.isHandled = true
        isReqSend = false
        if (!response.isError) {
            val data = response.response["data"] as? Map<*, *> ?: response.response
            val items = data["feeds"] as? List<*> ?: emptyList<Any>()
            val list = cacheList
            synchronized(list) {
                if (!Regex("[?&]offset=([1-9][0-9]*)").containsMatchIn(transaction.url ?: "")) list.clear()
                for (item in items) {
                    if (item !is HashMap<*, *>) continue
                    val message = DirectMessage(item)
                    val cached = FeedsCache.getInstance().addFeedToMaster(message) ?: message
                    if (list.none { it.id == cached.id }) list.add(cached)
                }
            }
            isGotEmpty = items.isEmpty()
            if (this is InboxDmFragment) FeedsCache.directMessagesParsed = true
        }
        if (isAdded) {
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, if (response.isError) 4 else 3, response.errorString))
        }
        return response
    }

    override fun handleUI(msg: Message) {
        if (msg.what == 1) setListData()
    }
}
