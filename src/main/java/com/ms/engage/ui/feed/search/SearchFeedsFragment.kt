package com.ms.engage.ui.feed.search

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.RecentCache
import com.ms.engage.callback.SearchBarListenerV2
import com.ms.engage.ui.BaseDmFragment
import com.ms.engage.utils.Utility

/**
 * The search page of the direct messages screen: the messages found for the typed text (results,
 * filled by SearchCommonFragment.doFilter) or, while the search text is empty, the recently
 * searched texts, a tap on one searching it again through the screen's search bar.
 */
open class SearchFeedsFragment : BaseDmFragment() {

    /** The messages that match the last search. */
    val results = ArrayList<Feed>()

    override val cacheList: ArrayList<Feed>
        get() = results

    /** The results are found in the messages already loaded: there is nothing to ask for. */
    override fun request(more: Boolean) {
        isReqSend = false
        isGotEmpty = true
        if (view != null) binding.swipeRefreshLayout.isRefreshing = false
    }

    /** Shows the recently searched texts in place of the results. */
    fun attacheRecent() {
        results.clear()
        if (view == null) return
        adapter = null
        binding.postsList.adapter = RecentHintsAdapter(ArrayList(RecentCache.recentlySearchHints)) { hint ->
            (activity as? SearchBarListenerV2)?.searchItem(hint)
        }
    }

    /** One recently searched text a row. */
    class RecentHintsAdapter(
        private val hints: ArrayList<String>,
        private val onHintClick: (String) -> Unit
    ) : RecyclerView.Adapter<RecentHintsAdapter.HintHolder>() {

        class HintHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintHolder {
            val textView = TextView(parent.context)
            val padding = Utility.convertPixelsToDP(16, parent.context)
            textView.setPadding(padding, padding, padding, padding)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return HintHolder(textView)
        }

        override fun onBindViewHolder(holder: HintHolder, position: Int) {
            val hint = hints[position]
            holder.textView.text = hint
            holder.textView.setOnClickListener { onHintClick(hint) }
        }

        override fun getItemCount(): Int = hints.size
    }
}
