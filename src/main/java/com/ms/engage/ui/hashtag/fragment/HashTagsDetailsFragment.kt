/*
 * Lists hashtags fetched through RequestUtility.sendHashtagRequest with this fragment as listener,
 * and opens a tapped one in HashTagsActivity with its id and its name prefixed by "#". The
 * fragment and its adapter share one tags list: cacheModified appends to it on the UI thread and
 * the adapter reads it directly. Paging goes by offset: the view asks from 0 when it is made, and
 * each scroll to the last row asks from the current count. isReqSend blocks overlapping requests,
 * and isGotEmpty stops further ones.
 */
package com.ms.engage.ui.hashtag.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DispatchRunnable
import com.ms.engage.model.HashtagModel
import com.ms.engage.ui.MediaFilterReplies
import com.ms.engage.ui.SelectHastagFragment
import com.ms.engage.ui.hashtag.HashTagsActivity
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The hashtags (hash_tags.json, request 85), each opening its posts in HashTagsActivity. Scrolling
 * to the end asks for more, with the list's loading footer shown meanwhile (DispatchRunnable
 * kind 7) until an answer brings no new hashtag.
 */
class HashTagsDetailsFragment : Fragment(), ICacheModifiedListener {
    var hashTagListAdapter: HashTagListAdapter? = null
    /**
     * The adapter holds this same list, so adding here and then notifying is how new rows appear.
     */
    private val tags = ArrayList<HashtagModel>()
    /**
     * True from sendRequest until its answer is handled on the UI thread; the scroll check sends
     * nothing meanwhile.
     */
    private var isReqSend = false
    /**
     * Set when an answer adds no unseen id; from then on scrolling asks for no more.
     */
    private var isGotEmpty = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = HashTagListAdapter(requireContext(), tags) { openHashTag(it) }
        hashTagListAdapter = adapter
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Only downward scrolls that reach the final row ask. For example, with 20 tags
                // and row 19 visible, the request asks from offset 20.
                if (dy > 0 && last >= tags.size - 1 && !isReqSend && !isGotEmpty) {
                    recyclerView.post(DispatchRunnable(this@HashTagsDetailsFragment, 7))
                    sendRequest(tags.size)
                }
            }
        })
        sendRequest(0)
        return list
    }

    private fun sendRequest(offset: Int) {
        isReqSend = true
        // The flag is true only for the request from offset 0.
        RequestUtility.sendHashtagRequest(this, offset == 0, offset, "")
    }

    private fun openHashTag(tag: HashtagModel) {
        val intent = Intent(requireContext(), HashTagsActivity::class.java)
        intent.putExtra("tagId", tag.id)
        intent.putExtra("tagName", "#" + tag.name)
        startActivity(intent)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun cacheModified(transaction: MTransaction): MResponse {
        if (transaction.requestType == SelectHastagFragment.HASHTAGS_REQUEST) {
            // An error answer is read as no tags, so it also sets isGotEmpty and ends paging.
            val found = if (transaction.mResponse.isError) emptyList() else MediaFilterReplies.readHashtags(transaction)
            activity?.runOnUiThread {
                isReqSend = false
                val before = tags.size
                // Tags are kept unique by id. For example, with 20 held, an answer of 20 in which
                // 5 are already present adds 15, giving 35, and isGotEmpty stays false.
                for (tag in found) if (tags.none { it.id == tag.id }) tags.add(tag)
                isGotEmpty = tags.size == before
                // The footer is turned off before the notify, so the loading row goes away in the
                // same redraw.
                hashTagListAdapter?.setFooter(false)
                hashTagListAdapter?.notifyDataSetChanged()
            }
        }
        return transaction.mResponse
    }
}

/** Rows of hashtag names, then a loading row while [setFooter] is on. */
class HashTagListAdapter(
    private val context: Context,
    private val tags: List<HashtagModel>,
    private val onClick: (HashtagModel) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var showFooter = false

    fun setFooter(show: Boolean) {
        showFooter = show
    }

    override fun getItemCount(): Int = tags.size + if (showFooter) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < tags.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == 0) TextView(context).apply {
            val pad = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            textSize = 16f
        } else ProgressBar(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= tags.size) return
        val tag = tags[position]
        (holder.itemView as TextView).text = "#" + tag.name
        holder.itemView.setOnClickListener { onClick(tag) }
    }
}
