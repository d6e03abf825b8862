/*
 * Shows a page, post or wiki body as HTML in a web view, first from Cache.masterPostList and then
 * as refreshed by the server. onCreateView draws any cached copy and sends the request chosen by
 * post_type. cacheModified merges the answer into the cached Post and posts a message. handleUI
 * then hides the progress bar, redraws and asks the host activity to refresh its title, bottom bar
 * and header menu. The binding is cleared in onDestroyView, and showPage and handleUI check it
 * first, so a late answer leaves a destroyed view alone.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Post
import com.ms.engage.callback.IUIHandlerListener
import com.ms.engage.databinding.PageDetailsFragmentBinding
import com.ms.engage.handler.MangoUIHandler
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The content of a page (or post, or wiki) shown by PageDetailActivity: its body in a web view,
 * from the cache first and then as the server sends it (site_pages/{id}.json, request 316; posts
 * 314; wikis 315). Arguments: the screen's extras (id, post_type "C" page, "P"/"G" post, "W"
 * wiki, isProjectLanding).
 */
class PageDetailsFragment : Fragment(), ICacheModifiedListener, IUIHandlerListener {

    private var _binding: PageDetailsFragmentBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: PageDetailsFragmentBinding
        get() = _binding!!

    lateinit var mHandler: MangoUIHandler
    var pageId: String = ""
    var page: Post? = null

    /**
     * Worked out from the arguments on each read; a missing post_type counts as "C". Example: "G"
     * gives 314, and an unknown "X" gives 316.
     */
    private val requestType: Int
        get() = when (arguments?.getString("post_type", "C")) {
            "P", "G" -> 314
            "W" -> 315
            else -> 316
        }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PageDetailsFragmentBinding.inflate(inflater, container, false)
        mHandler = MangoUIHandler(activity, this)
        // JavaScript runs in the page body, with the bridge object exposed to it under the name
        // "Android".
        binding.pageWebView.settings.javaScriptEnabled = true
        binding.pageWebView.addJavascriptInterface(PageDetailActivity.WebViewJavaScriptInterface(requireContext()), "Android")
        // A missing id becomes the empty string, which skips the request and hides the progress
        // bar.
        pageId = arguments?.getString("id") ?: ""
        // May be null, in which case showPage draws nothing until the answer arrives.
        page = Cache.masterPostList[pageId]
        showPage()
        if (pageId.isNotEmpty()) {
            binding.progressBar.visibility = View.VISIBLE
            RequestUtility.sendWikiPostRequest(this, requireContext(), requestType, pageId)
        } else {
            binding.progressBar.visibility = View.GONE
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun showPage() {
        // Draws nothing when there is no page yet or the view is gone; a null description loads an
        // empty page.
        val shown = page ?: return
        if (_binding == null) return
        binding.pageWebView.loadDataWithBaseURL(null, shown.description ?: "", "text/html", "UTF-8", null)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        // Marked handled on every answer, error or not.
        response.isHandled = true
        if (!response.isError) {
            // Fields are looked up under "data" if present, then inside a nested "page", "post" or
            // "wiki" map, otherwise at the top level. Example: {data:{post:{title:"A"}}} gives the
            // name "A".
            var map = response.response["data"] as? Map<*, *> ?: response.response
            (map["page"] ?: map["post"] ?: map["wiki"])?.let { if (it is Map<*, *>) map = it }
            // Updates the cached Post in place or creates one. A field the answer lacks keeps its
            // old value, and id falls back to pageId.
            val shown = page ?: Post(pageId)
            shown.id = map["id"]?.toString() ?: pageId
            shown.name = map["name"]?.toString() ?: map["title"]?.toString() ?: shown.name
            shown.description = map["description"]?.toString() ?: map["body"]?.toString() ?: shown.description
            page = shown
            // Stored under the requested pageId, even when the answer carries a different id.
            Cache.masterPostList[pageId] = shown
        }
        // Posted only while the fragment is attached, with arg2 4 on error and 3 on success;
        // handleUI redraws the same way in both cases.
        if (isAdded) mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, if (response.isError) 4 else 3))
        return response
    }

    override fun handleUI(msg: Message) {
        // The message can arrive after onDestroyView; with no binding, nothing is touched.
        if (_binding == null) return
        binding.progressBar.visibility = View.GONE
        showPage()
        (activity as? PageDetailActivity)?.updateTitle()
        (activity as? IPageDetailHandler)?.let {
            // Called only when the host activity implements IPageDetailHandler.
            it.updateBottomBar()
            it.updateActionsForHeaderMenu()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): PageDetailsFragment {
            // The arguments are the host screen's extras, read back in onCreateView and by
            // requestType.
            val fragment = PageDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
