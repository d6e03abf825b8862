package com.ms.engage.ui.post

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Post
import com.ms.engage.ui.BasePost1Fragment
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A posts tab on servers that list posts as Post objects: the posts of [list], page by page (the
 * next page once the end is reached, until one comes back empty). A tap opens the post in the
 * reader.
 */
abstract class BasePostV2ListFragment : BasePost1Fragment(), ICacheModifiedListener {
    private val adapter = PostV2Adapter { post -> openPost(post) }

    /** Where the tab's posts are kept. */
    abstract val list: ArrayList<Post>

    /** Asks for the posts from offset on. */
    abstract fun request(offset: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.postsList.layoutManager = LinearLayoutManager(requireContext())
        binding.postsList.adapter = adapter
        binding.postsList.setEmptyView(binding.emptyView)
        binding.postsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && !isReqSend && !isGotEmpty && list.isNotEmpty()) load(list.size)
            }
        })
    }

    override fun setListData(showList: Boolean) {
        if (view == null) return
        adapter.posts = ArrayList(list)
        adapter.notifyDataSetChanged()
        binding.swipeRefreshLayout.isRefreshing = isReqSend
        if (list.isEmpty() && !showList && !isReqSend && !isGotEmpty) sendRequest()
    }

    override fun sendRequest() = load(0)

    private fun load(offset: Int) {
        isReqSend = true
        request(offset)
    }

    /** The posts answer: "data" holds the posts ("posts" inside it when it is a map). */
    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        isReqSend = false
        if (!response.isError) {
            val data = response.response["data"]
            val rows = (if (data is Map<*, *>) data["posts"] else data) as? List<*> ?: emptyList<Any>()
            val olderPage = Regex("[?&](offset=[1-9]|page=([2-9]|[1-9][0-9]))").containsMatchIn(transaction.url ?: "")
            if (!olderPage) list.clear()
            rows.filterIsInstance<HashMap<*, *>>().forEach { row ->
                val post = Post(row)
                synchronized(Cache.masterPostList) { Cache.masterPostList[post.id] = post }
                if (list.none { it.id == post.id }) list.add(post)
            }
            isGotEmpty = rows.isEmpty()
        }
        activity?.runOnUiThread { setListData(true) }
        return response
    }

    /** Opens the post in the reader, with the extras the posts screen gives its own post rows. */
    private fun openPost(post: Post) {
        val host = activity ?: return
        val intent = Intent(host, NewReaderPostDetailActivity::class.java)
        intent.putExtra("id", post.id)
        intent.putExtra("feed_id", post.assocFeedID ?: "")
        intent.putExtra("type", 3)
        intent.putExtra("post_type", "P")
        intent.putExtra("isFromLink", true)
        intent.putExtra("headertitle", post.name ?: "")
        intent.putExtra("showHeaderBar", true)
        (host as? com.ms.engage.ui.BaseActivity)?.isActivityPerformed = true
        startActivity(intent)
    }
}

/** The rows of a posts tab: each post's title and author. */
class PostV2Adapter(private val onClick: (Post) -> Unit) : RecyclerView.Adapter<PostV2Adapter.Holder>() {
    var posts: List<Post> = emptyList()

    class Holder(val row: LinearLayout, val titleView: TextView, val authorView: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(30, 20, 30, 20)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val titleView = TextView(parent.context).apply { textSize = 16f }
        val authorView = TextView(parent.context).apply { textSize = 13f }
        row.addView(titleView)
        row.addView(authorView)
        return Holder(row, titleView, authorView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The post as last read (the reader reads it again after an edit).
        val post = Cache.masterPostList[posts[position].id] ?: posts[position]
        holder.titleView.text = post.name ?: ""
        holder.authorView.text = post.creatorName ?: ""
        holder.row.setOnClickListener { onClick(post) }
    }

    override fun getItemCount(): Int = posts.size
}

/** All posts. */
class AllPostV2Fragment : BasePostV2ListFragment() {
    override val list: ArrayList<Post> get() = Cache.allPostV2
    override fun request(offset: Int) = RequestUtility.sendAllPostV2Request(this, offset)
    companion object { @JvmStatic fun getInstance() = AllPostV2Fragment() }
}

/** The announcements. */
class AnnouncePostV2Fragment : BasePostV2ListFragment() {
    override val list: ArrayList<Post> get() = Cache.announcementPostV2
    override fun request(offset: Int) = RequestUtility.sendAnnouncementPostV2Request(this, offset)
    companion object { @JvmStatic fun getInstance() = AnnouncePostV2Fragment() }
}

/** The posts the user must read. */
class MustReadPostV2Fragment : BasePostV2ListFragment() {
    override val list: ArrayList<Post> get() = Cache.mustReadPostV2
    override fun request(offset: Int) = RequestUtility.sendMustReadPostV2Request(this, offset)
    companion object { @JvmStatic fun getInstance() = MustReadPostV2Fragment() }
}

/** The pinned posts. */
class PinnedPostV2Fragment : BasePostV2ListFragment() {
    override val list: ArrayList<Post> get() = Cache.pinnedPostV2
    override fun request(offset: Int) = RequestUtility.sendPinnedPostV2Request(this, offset)
    companion object { @JvmStatic fun getInstance() = PinnedPostV2Fragment() }
}

/** The archived posts. */
class ArchivedPostV2Fragment : BasePostV2ListFragment() {
    override val list: ArrayList<Post> get() = Cache.archivedPostV2
    override fun request(offset: Int) = RequestUtility.sendGetArchivedPosV2Request(this, offset)
    companion object { @JvmStatic fun getInstance() = ArchivedPostV2Fragment() }
}

/** Posts searched by title: among those loaded as typed, from the server on search (setServerData). */
class SearchPostFragment : BasePostV2ListFragment() {
    private val results = ArrayList<Post>()
    private var query = ""
    override val list: ArrayList<Post> get() = results

    /** The next page of the server's search for the query (request 296); nothing without one. */
    override fun request(offset: Int) {
        if (query.isEmpty()) {
            isReqSend = false
            isGotEmpty = true
            setListData(true)
            return
        }
        RequestUtility.searchProjectPostsOrWikis(this, null, requireContext(), 296,
            offset / Constants.SEARCH_COUNT_POST_WIKI + 1, Constants.SEARCH_COUNT_POST_WIKI, query)
    }

    /** Filters the loaded posts by the typed query. */
    fun doFilter(searchQuery: String) {
        query = searchQuery.trim()
        results.clear()
        (Cache.allPostV2 + Cache.announcementPostV2 + Cache.mustReadPostV2 + Cache.pinnedPostV2 + Cache.archivedPostV2)
            .distinctBy { it.id }
            .filterTo(results) { query.isEmpty() || (it.name ?: "").contains(query, ignoreCase = true) }
        setListData(true)
    }

    /** While the server is asked, the empty text says the search runs. */
    fun setServerSearchingHint() {
        if (view != null) binding.emptyView.setText(com.ms.engage.R.string.searching_on_server)
    }

    /** The server's search answer (the found posts as a JSON array, PostReplies). */
    fun setServerData(json: String) {
        val found = PostReplies.readPosts(json)
        if (found != null) {
            results.clear()
            results.addAll(found)
            isGotEmpty = found.size < Constants.SEARCH_COUNT_POST_WIKI
        }
        // The answer replaces the searching hint: nothing found says so.
        if (view != null && results.isEmpty()) binding.emptyView.setText(com.ms.engage.R.string.no_results_available)
        setListData(true)
    }
}
