/*
 * Adds a plain ListView to the learn layout's container and asks for page 1 of either the answer's
 * or the review's voters. cacheModified turns an unhandled response into a handler message
 * carrying either the error text (arg2 4) or the extracted names (arg2 3). handleUI then toasts
 * the error or rebuilds the adapter from those names.
 */
package com.ms.engage.ui.learns

import android.os.Bundle
import android.os.Message
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ms.engage.R
import com.ms.engage.databinding.ActivityLearnListBinding
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import java.lang.ref.WeakReference

/**
 * Who voted up an answer (extra answerID) or a review of a course (extra reviewID): the names the
 * server lists under "data" are shown.
 */
class UpvoteDownvoteActivity : EngageBaseActivity() {
    lateinit var instance: WeakReference<UpvoteDownvoteActivity>
    lateinit var headerBar: MAToolBar
    private var _binding: ActivityLearnListBinding? = null
    val binding: ActivityLearnListBinding
        get() = _binding!!
    private val voters = ArrayList<String>()
    private lateinit var listView: ListView

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        instance = WeakReference(this)
        _binding = ActivityLearnListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(instance.get(), binding.toolbar)
        headerBar.setActivityName(getString(R.string.str_upvoted), instance.get(), true)
        listView = ListView(this)
        binding.learnContainer.addView(listView)
        val answerId = intent.getStringExtra("answerID")
        // The answer id takes precedence, and the review id is used only without it.
        if (answerId != null)
            RequestUtility.getAnswerVoteList(this, answerId, 1, 0)
        else
            RequestUtility.getReviewVoteList(this, intent.getStringExtra("reviewID"), 1, 0)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        val mResponse = super.cacheModified(transaction)
        // Every unhandled transaction is treated as the vote list whatever its request type, so
        // both request kinds share this path.
        if (!mResponse.isHandled && transaction != null) {
            if (mResponse.isError) {
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, mResponse.errorString))
            } else {
                // Only each entry's "name" is kept. Entries that are not maps or have no name are
                // skipped, and a missing or non-list "data" gives an empty list.
                val names = ArrayList<String>()
                (transaction.mResponse.response?.get("data") as? List<*>)?.forEach { user ->
                    (user as? Map<*, *>)?.get("name")?.let { names.add(it.toString()) }
                }
                mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3, names))
            }
        }
        return mResponse
    }

    override fun handleUI(msg: Message?) {
        if (msg != null && msg.what == 1) {
            if (msg.arg2 == 4) {
                msg.obj?.let { MAToast.makeText(this, it.toString(), 0) }
            } else {
                // The names replace the old ones rather than being appended, and a new adapter is
                // set, so a repeated answer shows only the latest list.
                voters.clear()
                (msg.obj as? List<*>)?.forEach { voters.add(it.toString()) }
                listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, voters)
            }
        } else {
            super.handleUI(msg)
        }
    }
}
