/*
 * Lets the user tick hashtags for the media filter: it copies the saved choice into chosen, builds
 * a search field above a list, and asks for the first page. The adapter is handed tags and chosen
 * themselves. Hashtags that cacheModified adds and taps recorded in chosen therefore reach the
 * list when it is next filtered or bound. setListData re-runs the filter with the last text so new
 * hashtags appear, and setSelectedFilterCache writes chosen back to the activity.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.R
import com.ms.engage.model.HashtagModel
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The hashtags of the media filter: the popular ones (request 614, page by page) and those a search
 * finds (request 611), to tick. The choices are kept in the filter's selection under "hashtags" by
 * setSelectedFilterCache (Done). gotZero is set once a page came back empty. Arguments: hashtagID,
 * filterID, projectId.
 */
class MediaHashtagsFragment : Fragment(), MediaHashtagAdapter.OnHashtagClick, ICacheModifiedListener {

    var mediaHashtagAdapter: MediaHashtagAdapter? = null
    var gotZero = false
    val chosen = ArrayList<String>()
    private val tags = ArrayList<HashtagModel>()
    /**
     * A missing argument falls back to "hashtags", the key the choices are stored under.
     */
    private val filterId: String
        get() = arguments?.getString("filterID") ?: "hashtags"
    private val projectId: String?
        get() = arguments?.getString("projectId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Cleared first so a recreated view does not append the saved choice twice.
        chosen.clear()
        chosen.addAll((requireActivity() as MediaFilterActivity).filterSelection(projectId)[filterId] ?: emptyList())
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val search = EditText(context)
        search.setHint(R.string.str_search)
        root.addView(search)
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        val adapter = MediaHashtagAdapter(context, tags, chosen, this, this)
        mediaHashtagAdapter = adapter
        list.adapter = adapter
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every change passes the whole text to the filter; the adapter asks the server
                // only when the trimmed text differs from the last one, ignoring case.
                adapter.filter?.filter(s?.toString() ?: "")
            }
        })
        // Page 0 of the category named in the arguments, or "POPULAR" when none is given.
        RequestUtility.getHashTagCategories(this, arguments?.getString("hashtagID") ?: "POPULAR", 0)
        return root
    }

    /** Shows the known hashtags again. */
    fun setListData(fetched: Boolean) {
        if (view == null) return
        mediaHashtagAdapter?.refresh()
    }

    override fun mediaHashtagItemClick(position: Int, model: HashtagModel, isRemoved: Boolean) {
        // A name is added at most once, so repeated taps never duplicate it.
        if (isRemoved) chosen.remove(model.name) else if (!chosen.contains(model.name)) chosen.add(model.name)
    }

    /** Keeps the hashtags ticked here in the filter's selection. */
    fun setSelectedFilterCache() {
        val selection = (requireActivity() as MediaFilterActivity).filterSelection(projectId)
        // An empty choice drops the key rather than storing an empty list; otherwise a copy is
        // stored, so later taps change nothing until this runs again.
        if (chosen.isEmpty()) selection.remove(filterId) else selection[filterId] = ArrayList(chosen)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        if (!transaction.mResponse.isError) {
            val found = MediaFilterReplies.readHashtags(transaction)
            // Only page replies touch gotZero: an empty page sets it, a non-empty page clears it,
            // and search replies (611) leave it as it was.
            if (transaction.requestType != 611) gotZero = found.isEmpty()
            // Merges by name ignoring case: with "News" known, an arriving "news" is skipped.
            for (tag in found) if (tags.none { it.name.equals(tag.name, ignoreCase = true) }) tags.add(tag)
        }
        // When the activity listens, it gets the same transaction and its answer is returned;
        // otherwise the response itself is returned.
        return (activity as? ICacheModifiedListener)?.cacheModified(transaction) ?: transaction.mResponse
    }
}
