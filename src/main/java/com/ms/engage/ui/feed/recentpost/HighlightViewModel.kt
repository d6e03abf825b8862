/*
 * Loads the highlighted posts page by page through RequestUtility, with itself as the listener,
 * and collects them in posts. The state flow shows Progress until the first answer, Failed on an
 * error, and a fresh SuccessPage copy after each loaded page. isLoading allows one request at a
 * time and is cleared only by an answer of type HIGHLIGHTS.
 */
package com.ms.engage.ui.feed.recentpost

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The highlighted posts (RequestUtility.getPostHighLightsList), PAGE_SIZE a page; the first page loads at once. */
class HighlightViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<HighlightState>(HighlightState.Progress)
    val state: StateFlow<HighlightState> = _state.asStateFlow()

    private val posts = ArrayList<Any>()
    private var page = 0
    private var isNext = false
    private var isLoading = false

    init {
        load(1)
    }

    /** Loads the page after the last one, while one follows. */
    fun loadMore() {
        // isNext is false until a full page has arrived, so earlier calls do nothing.
        if (isNext) load(page + 1)
    }

    private fun load(requestedPage: Int) {
        // A call made while a request is out is dropped, not queued.
        if (isLoading) return
        isLoading = true
        RequestUtility.getPostHighLightsList(this, requestedPage, PAGE_SIZE)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Other request types pass through without touching isLoading.
        if (transaction.requestType != HIGHLIGHTS) return response
        isLoading = false
        if (response.isError) {
            // A failure keeps the posts and page loaded so far, so a later loadMore asks for the
            // same next page again.
            _state.value = HighlightState.Failed(response.errorString ?: "")
            return response
        }
        // A missing or non-Int page counts as page 1, which clears the list.
        val requestedPage = transaction.extraInfo as? Int ?: 1
        val data = response.response["data"]
        // data may be the list itself or a map holding it under "posts".
        val rows = when (data) {
            is List<*> -> data
            is Map<*, *> -> data["posts"] as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        val loaded = rows.filterIsInstance<Map<*, *>>().map { toPost(it) }
        if (requestedPage == 1) posts.clear()
        posts.addAll(loaded)
        page = requestedPage
        // A full page means another may follow: 10 rows set isNext, 7 rows clear it. A last page
        // of exactly 10 leads to one more request that comes back empty.
        isNext = loaded.size >= PAGE_SIZE
        // A copy is emitted, so later additions do not change a state already sent.
        _state.value = HighlightState.SuccessPage(ArrayList(posts), isNext)
        return response
    }

    private fun toPost(map: Map<*, *>): PostHighLight {
        // Missing keys and the literal "null" become empty strings.
        fun text(key: String) = map[key]?.toString()?.takeIf { it != "null" } ?: ""
        // A flag is set by Boolean true, by "true" in any case, or by "Y".
        fun flag(key: String) = map[key] == true || text(key).equals("true", true) || text(key) == "Y"
        val customLabel = text("custom_label")
        return PostHighLight(
            postID = text("id"),
            title = text("title"),
            img = text("image_url"),
            iconProperties = text("icon_properties"),
            isMustRead = flag("is_must_read"),
            isAnnouncement = flag("is_announcement"),
            isCustomLabelSet = customLabel.isNotEmpty(),
            customLabelTxt = customLabel,
            mLink = text("link"),
            isPostContainsVideo = flag("has_video")
        )
    }

    companion object {
        const val PAGE_SIZE = 10
        const val HIGHLIGHTS = 754
    }
}
