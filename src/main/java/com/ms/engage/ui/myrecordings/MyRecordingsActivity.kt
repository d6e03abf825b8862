/*
 * Builds the recordings screen in code (toolbar, a frame for the filter fragment, the list) and
 * pages through the recordings 20 at a time. load sends one request at a time, guarded by
 * isReqSend, and records the page asked for. cacheModified handles answers of type 707: on the UI
 * thread it resets the guard, clears the list for page 1 and appends the rows. filterResults drops
 * the guard and starts again from page 1.
 */
package com.ms.engage.ui.myrecordings

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.R
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.exoplyer2.StreamingView
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.recycler.OnLoadMoreListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The user's recordings (videos and screenshots), newest first, 20 a page; a tap plays a video or
 * shows an image.
 */
class MyRecordingsActivity : EngageBaseActivity(), OnLoadMoreListener {
    lateinit var headerBar: MAToolBar
    /**
     * The adapter is handed this same list.
     */
    private val recordings = ArrayList<RecordingMediaItem>()
    private lateinit var adapter: MyRecordingSearchAdapter
    private var page = 1
    /**
     * True while a page request is out; further loads are ignored until the answer clears it.
     */
    private var isReqSend = false
    /** The recordings asked for: FILTER_ALL, or the doc types listed (e.g. "4,6"). */
    private var filter = FILTER_ALL

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        val list = RecyclerView(this)
        root.addView(toolbar)
        root.addView(FrameLayout(this).apply { id = R.id.container })
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        headerBar.setActivityName(getString(R.string.str_my_recordings), this, true)
        adapter = MyRecordingSearchAdapter(this, recordings, this) { view -> (view.tag as? RecordingMediaItem)?.let { onItemClick(it) } }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        supportFragmentManager.beginTransaction().replace(R.id.container, MyRecordingsFragment()).commit()
        load(1)
    }

    private fun load(pageNo: Int) {
        // A load-more triggered while a page is pending is dropped, not queued.
        if (isReqSend) return
        isReqSend = true
        page = pageNo
        RequestUtility.getMyRecordingList(this, filter, pageNo, PAGE_SIZE, "")
    }

    /** Shows only the recordings of the given doc types ("4,6"), from the first page. */
    fun filterResults(docTypes: String) {
        filter = docTypes
        // Clears the guard so the filter request goes out even while another page request is
        // pending.
        isReqSend = false
        load(1)
    }

    /**
     * Asks for the page after the last one requested, e.g. page 3 after pages 1 and 2.
     */
    override fun onLoadMore() = load(page + 1)

    /** Plays a video recording, or shows a screenshot (docType 4). */
    fun onItemClick(item: RecordingMediaItem) {
        isActivityPerformed = true
        if (item.docType == 4) {
            // An image opens its second preview address, or its link when that address is empty.
            startActivity(Intent(this, BaseWebView::class.java).putExtra("url", item.previewUrl2.ifEmpty { item.mLink }))
        } else {
            startActivity(Intent(this, StreamingView::class.java)
                .putExtra("url", item.videoUrl)
                .putExtra("streamingUrl", item.videoUrlMobile)
                .putExtra("content_type", "video/mp4")
                .putExtra("file_name", item.fileName)
                .putExtra("docID", item.id.toString()))
        }
    }

    /** The recordings answer (707): "data" holds the files of the page. */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        if (transaction.requestType == 707) {
            // An error answer yields no rows but is still handled below, so the guard is reset and
            // the footer flag is updated.
            val rows = if (response.isError) emptyList() else {
                val data = response.response["data"]
                ((if (data is Map<*, *>) data["files"] else data) as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()
            }
            // Rows are converted before posting, so the UI block only touches the lists and the
            // adapter.
            val loaded = rows.map(::toItem)
            runOnUiThread {
                isReqSend = false
                // page holds the page last requested: page 1 replaces the list, later pages
                // append.
                if (page == 1) recordings.clear()
                recordings.addAll(loaded)
                // Passes true only when the page came back full, e.g. 20 rows gives true and 7
                // gives false.
                adapter.setNoFooter(loaded.size == PAGE_SIZE)
                adapter.setList(recordings)
                adapter.notifyDataSetChanged()
            }
        }
        return response
    }

    private fun toItem(row: Map<*, *>): RecordingMediaItem {
        fun text(key: String) = row[key]?.toString() ?: ""
        // Accepts a JSON number or a numeric string; anything else, e.g. a missing key or "abc",
        // becomes 0.
        fun number(key: String) = (row[key] as? Number)?.toLong() ?: text(key).toLongOrNull() ?: 0L
        return RecordingMediaItem(
            id = number("id"), fileName = text("name").ifEmpty { text("file_name") }, docType = number("doc_type").toInt(),
            size = number("size"), updatedAt = number("updated_at"), tags = text("tags"),
            previewUrl = text("preview_url"), previewUrl2 = text("preview_url2"), mLink = text("mlink"),
            shortUrl = text("short_url"), videoUrl = text("video_url"), videoUrlMobile = text("video_url_mobile"),
            isNewVersion = text("is_new_version").toBoolean(), versionNo = number("version_no").toInt(),
            uiVersionNo = number("ui_version_no").toInt(),
        )
    }

    companion object {
        const val FILTER_ALL = "all"
        const val PAGE_SIZE = 20
    }
}
