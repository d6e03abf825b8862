package com.ms.engage.ui.wikis

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Post
import com.ms.engage.Cache.PostPageBaseModel
import com.ms.engage.R
import com.ms.engage.databinding.PostsListBinding
import com.ms.engage.ui.ShareScreen
import com.ms.engage.utils.RequestUtility

/**
 * A page of the wikis screen: the wikis the cache holds under [modeId] (Cache.masterPostList),
 * swipe to refresh, the next page on reaching the end. Requests go out with the screen as
 * listener; its handleUI hands the answers on here. A tap on a row is handed to the screen, which
 * opens the wiki reader (the row's tag is the Post).
 */
abstract class BaseWikiListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private var _binding: PostsListBinding? = null
    val binding: PostsListBinding get() = _binding!!
    lateinit var parentActivity: WikiListView
    var wikiAdapter: WikiAdapter? = null
    var selectedPosition = -1
    var optionsBottomSheet: BottomSheetDialog? = null
    var deleteDialog: AppCompatDialog? = null
    var isReqSend = false

    /** The list's mode in the wikis API (Constants.RECENT_WIKI_ID and the others). */
    abstract val modeId: String

    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) setListData(true)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentActivity = activity as WikiListView
        _binding = PostsListBinding.inflate(inflater, container, false)
        wikiAdapter = WikiAdapter(listItems(), ::onRowClick, ::onExpandClick)
        binding.postsList.layoutManager = LinearLayoutManager(requireContext())
        binding.postsList.adapter = wikiAdapter
        binding.postsList.setEmptyView(binding.emptyView)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.postsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pages hold top-level wikis, so the rows of an opened wiki's children are not counted.
                val rows = wikiAdapter?.items ?: emptyList()
                val count = rows.count { row -> rows.none { it.isExplored && Cache.masterPostList[it.id]?.posts?.contains(row) == true } }
                if (!recyclerView.canScrollVertically(1) && !isReqSend && count > 0 && count % PAGE_SIZE == 0) sendRequest(count)
            }
        })
        if (listItems().isEmpty()) onRefresh() else buildListView()
        return binding.root
    }

    /** A page coming to the front shows what came in while another was shown (the screen hands answers to the shown page). */
    override fun onResume() {
        super.onResume()
        setListData(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** The wikis of this page as the cache now holds them, each opened one followed by its children. */
    open fun listItems(): List<Post> =
        withChildren(((Cache.masterPostList[modeId] as? PostPageBaseModel)?.posts ?: arrayListOf<Any>()).filterIsInstance<Post>())

    private fun withChildren(wikis: List<Post>): List<Post> = wikis.flatMap { wiki ->
        listOf(wiki) + if (wiki.isExplored) withChildren(Cache.masterPostList[wiki.id]?.posts?.filterIsInstance<Post>() ?: emptyList()) else emptyList()
    }

    /** A wiki's children are opened (asked for through the screen, WikiListView.onLoadSubItem) or closed. */
    private fun onExpandClick(wiki: Post) {
        wiki.isExplored = !wiki.isExplored
        if (wiki.isExplored) parentActivity.onLoadSubItem(wiki)
        buildListView()
    }

    /** Asks for the wikis from offset on. */
    open fun sendRequest(offset: Int) {
        isReqSend = true
        RequestUtility.getWikisById(parentActivity, modeId, WikiListView.storedProjectID, parentActivity, offset, 0, false)
    }

    override fun onRefresh() {
        if (_binding != null) binding.swipeRefreshLayout.isRefreshing = true
        sendRequest(0)
    }

    /** Redraws the list from the cache. */
    fun buildListView() {
        val adapter = wikiAdapter ?: return
        adapter.items = listItems()
        adapter.notifyDataSetChanged()
    }

    /** Redraws the list; fromServer: an answer came in, so the refresh spinner stops. */
    fun setListData(fromServer: Boolean) {
        if (_binding == null) return
        if (fromServer) {
            isReqSend = false
            binding.swipeRefreshLayout.isRefreshing = false
        }
        buildListView()
    }

    /** Answers handed on by the screen: a list came in (what 1), or it failed (what 2, -129). */
    open fun handleUI(message: Message) {
        setListData(true)
    }

    private fun onRowClick(view: View, position: Int) {
        selectedPosition = position
        parentActivity.onClick(view)
    }

    /** A draft wiki opens in the editor to go on with it. */
    fun editWiki(item: Post) {
        val intent = Intent(parentActivity, ShareScreen::class.java)
        intent.putExtra("isDraftWiki", true)
        intent.putExtra("wikiID", item.id)
        parentActivity.isActivityPerformed = true
        resultLauncher.launch(intent)
    }

    /** The yes button of the delete dialog (its tag is the wiki id). */
    override fun onClick(v: View?) {
        if (v?.id == R.id.signout_yes_btn_id && v.tag is String) {
            parentActivity.headerBar.showProgressLoaderInUI()
            RequestUtility.sendDeletePost(parentActivity, v.tag as String, parentActivity, true, "", WikiListView.storedProjectID)
        }
        deleteDialog?.dismiss()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

/**
 * The rows of a wikis list: each wiki's name, with the Post as the row's tag, and for a wiki with
 * children a toggle that shows them under it.
 */
class WikiAdapter(var items: List<Post>, private val onRowClick: (View, Int) -> Unit, private val onExpandClick: (Post) -> Unit = {}) :
    RecyclerView.Adapter<WikiAdapter.Holder>() {

    class Holder(val row: LinearLayout, val nameView: TextView, val expandView: TextView) : RecyclerView.ViewHolder(row)

    fun getItem(position: Int): Post = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            setPadding(30, 24, 30, 24)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val nameView = TextView(parent.context).apply { textSize = 16f }
        val expandView = TextView(parent.context).apply { textSize = 16f; setPadding(0, 0, 30, 0) }
        row.addView(expandView)
        row.addView(nameView)
        return Holder(row, nameView, expandView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val post = items[position]
        holder.nameView.text = post.name ?: ""
        holder.expandView.text = if (post.children_count > 0) (if (post.isExplored) "\u2212" else "+") else ""
        holder.expandView.visibility = if (post.children_count > 0) View.VISIBLE else View.GONE
        holder.expandView.setOnClickListener { onExpandClick(post) }
        holder.row.tag = post
        holder.row.setOnClickListener { onRowClick(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
