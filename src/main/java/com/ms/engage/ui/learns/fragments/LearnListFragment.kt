package com.ms.engage.ui.learns.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.ms.engage.Engage
import com.ms.engage.databinding.LearnListFragmentBinding
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.learns.CourseDetailsActivity
import ms.imfusion.comm.ICacheModifiedListener

/**
 * What the learning list pages share: a pull-to-refresh list of the items the page holds, shown by
 * their names, paged while the server has more (setGotZero(true) says it has none), and the first
 * page asked for when the page opens.
 */
open class LearnListFragment : Fragment() {
    var _binding: LearnListFragmentBinding? = null
    val binding: LearnListFragmentBinding
        get() = _binding!!

    /** True once the last page came back empty. */
    var gotZero = false
    var page = 1
    /** True while the first page, asked for when the page opened, is unanswered: paging waits for it. */
    var waitingFirstPage = false
    /** False for a page whose screen fetches its items itself (a course's pages on the course screen). */
    open val asksOnOpen: Boolean
        get() = true
    private var shown: List<Any> = emptyList()

    /** The items of the page, in order. */
    open fun listItems(): List<Any> = emptyList()

    /** The name an item is listed under. */
    open fun label(item: Any): String = if (item is LearnModel) item.name else item.toString()

    /** A course opens its details; other pages say what their items do. */
    open fun onItemClick(item: Any) {
        if (item is LearnModel) openCourse(item.id)
    }

    /** Asks the server for the first page again. */
    open fun sendRequest() {}

    /** Asks the server for the next page; a page without paging has none. */
    open fun loadMore() {
        gotZero = true
        binding.mSwipeView.isRefreshing = false
    }

    val listener: ICacheModifiedListener?
        get() = activity as? ICacheModifiedListener

    @JvmName("markGotZero")
    fun setGotZero(value: Boolean) {
        gotZero = value
    }

    fun setListData(refresh: Boolean = true) {
        if (_binding == null || context == null) return
        if (refresh) waitingFirstPage = false
        shown = ArrayList(listItems())
        binding.learnList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, shown.map { label(it) })
        binding.emptyView.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        binding.mSwipeView.isRefreshing = false
    }

    /** A learner's or reviewer's profile (the user's own for themselves); openLearnModule opens it on their courses. */
    fun openProfile(userId: String, openLearnModule: Boolean = false) {
        if (userId.isEmpty()) return
        val intent = Intent(requireContext(), if (userId == Engage.felixId) SelfProfileView::class.java else ColleagueProfileView::class.java)
        intent.putExtra("felixId", userId)
        intent.putExtra("openLearnModule", openLearnModule)
        (activity as? BaseActivity)?.isActivityPerformed = true
        startActivity(intent)
    }

    fun openCourse(courseId: String) {
        val intent = Intent(requireContext(), CourseDetailsActivity::class.java)
        intent.putExtra("courseId", courseId)
        (activity as? BaseActivity)?.isActivityPerformed = true
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LearnListFragmentBinding.inflate(inflater, container, false)
        binding.headerDetails.visibility = View.GONE
        binding.showAll.visibility = View.GONE
        binding.mSwipeView.setOnRefreshListener {
            page = 1
            gotZero = false
            sendRequest()
        }
        binding.learnList.setOnItemClickListener { _, _, position, _ -> onItemClick(shown[position]) }
        binding.learnList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (!gotZero && !waitingFirstPage && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !binding.mSwipeView.isRefreshing) {
                    binding.mSwipeView.isRefreshing = true
                    loadMore()
                }
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListData(false)
        // The first page is asked for even when cached items show; paging waits for its answer.
        if (asksOnOpen) {
            waitingFirstPage = true
            binding.mSwipeView.isRefreshing = true
            sendRequest()
        }
    }

    /** A tab becoming current shows what its reply brought while another tab was current (the screen hands replies to the current tab). */
    override fun onResume() {
        super.onResume()
        if (listItems().isNotEmpty()) setListData(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
