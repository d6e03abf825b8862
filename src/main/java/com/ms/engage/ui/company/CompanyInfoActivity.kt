/*
 * Shows one level of pages at a time and keeps the path down in levels, a stack of opened parent
 * pages whose last entry (or null when empty) is the level on screen. load sends the page request.
 * cacheModified parses the answer, stores it in topPages or on the parent's subpages, and redraws
 * only if that parent is still the level on screen. openPage pushes a page that has subpages,
 * showing them if already parsed or asking for them otherwise; back pops one level. Every parsed
 * page is also written into Cache.masterCompanyInfo under its id.
 */
package com.ms.engage.ui.company

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.CompanyInfoModel
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.search.MASearchView
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The company's pages (the intranet), or a team's pages (extra "projectId"): a list of pages; a
 * page with subpages opens its subpages, any other opens its page (or its external address) in
 * the web view. Back goes up one level before it leaves.
 */
class CompanyInfoActivity : EngageBaseActivity() {
    lateinit var headerBar: MAToolBar
    private lateinit var swipe: SwipeRefreshLayout
    private val adapter = PagesAdapter { openPage(it) }
    /**
     * Opened parent pages, oldest first; an empty stack means the top pages are on screen.
     */
    private val levels = ArrayList<CompanyInfoModel?>()
    private var projectId: String? = null
    private var isTemp = false
    /**
     * These two fields are only written by enableNetworkSearch in this class.
     */
    private var networkSearchEnabled = false
    private var searchModuleCode = -1111
    /**
     * Replaced as a whole by each answer that has no parent.
     */
    private val topPages = ArrayList<CompanyInfoModel>()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        projectId = intent.getStringExtra("projectId")
        isTemp = intent.getBooleanExtra("isTemp", false)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        swipe = SwipeRefreshLayout(this)
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@CompanyInfoActivity)
            adapter = this@CompanyInfoActivity.adapter
        }
        swipe.addView(list)
        // A pull reloads the level on screen: the last opened parent, or the top pages when levels
        // is empty.
        swipe.setOnRefreshListener { load(levels.lastOrNull()) }
        root.addView(swipe, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        headerBar.setActivityName(ConfigurationCache.CompanyInfoLabelName, this, !intent.getBooleanExtra("from_side_navigation", false))
        load(null)
    }

    /** Asks for the pages of parent (null: the top pages). */
    private fun load(parent: CompanyInfoModel?) {
        // The spinner runs until cacheModified handles the answer, whether or not it is an error.
        swipe.isRefreshing = true
        // The top level is asked for with id "-1" and the projectId; subpage requests carry no
        // projectId. cacheModified reads the parent back from the transaction's extraInfo to know
        // where the answer belongs.
        RequestUtility.sendCompanyInfoRequest(parent?.id ?: "-1", if (parent == null) projectId else null, this, parent, isTemp, parent != null)
    }

    private fun show(parent: CompanyInfoModel?) {
        val pages = if (parent == null) topPages else parent.subpages
        headerBar.setActivityName(parent?.name ?: ConfigurationCache.CompanyInfoLabelName, this, true)
        // The list is copied, so clearing and refilling topPages later does not change the
        // adapter's list underneath it.
        adapter.pages = ArrayList(pages)
        adapter.notifyDataSetChanged()
    }

    private fun openPage(page: CompanyInfoModel) {
        if (page.hasSubpage) {
            levels.add(page)
            // When a request is needed, the old list stays on screen until the answer arrives.
            // cacheModified then shows it because this page is now the last entry in levels.
            if (page.subpages.isEmpty()) load(page) else show(page)
            return
        }
        // The external address wins only when the page is flagged external and the address is
        // non-empty; otherwise mobileUrl is used, and an empty url means the tap does nothing.
        val url = if (page.isExternalPage && page.externalPageURL.isNotEmpty()) page.externalPageURL else page.mobileUrl
        if (url.isEmpty()) return
        isActivityPerformed = true
        startActivity(Intent(this, BaseWebView::class.java).putExtra("url", url).putExtra("headertitle", page.name).putExtra("showHeaderBar", true))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (levels.isNotEmpty()) {
            levels.removeAt(levels.lastIndex)
            // After the pop, the level below is shown from what is already stored, with no new
            // request; an emptied stack shows topPages.
            show(levels.lastOrNull())
        } else {
            isActivityPerformed = true
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** Back steps up a level of pages before it leaves (onBackPressed); BaseActivity.onKeyDown would finish the screen. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and routed through onBackPressed, so the key and the system
        // back step up the same way.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            @Suppress("DEPRECATION")
            onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The header's search of the network (pages of this module, moduleCode) is offered only while
     * enabled; it opens the company search.
     */
    fun enableNetworkSearch(enabled: Boolean, moduleCode: Int) {
        networkSearchEnabled = enabled
        searchModuleCode = moduleCode
        // Clearing the action views first keeps repeated calls from stacking search buttons.
        headerBar.removeAllActionViews()
        if (enabled) {
            headerBar.setTextAwesomeButtonAction(R.drawable.search_icon, R.string.far_fa_search) {
                isActivityPerformed = true
                startActivity(Intent(this, MASearchView::class.java))
            }
        }
    }

    /** The pages answer (327, 328, 330): "data" holds the pages, each with its subpages. */
    override fun cacheModified(transaction: MTransaction): MResponse {
        // The base result is returned unchanged for every request type; only the page answers are
        // handled further.
        val response = super.cacheModified(transaction)
        if (transaction.requestType == 327 || transaction.requestType == 328 || transaction.requestType == 330) {
            // If extraInfo is not a map or has no page under "parent", the answer is treated as
            // the top pages.
            val parent = (transaction.extraInfo as? Map<*, *>)?.get("parent") as? CompanyInfoModel
            // Parsing happens here, before the work is posted to the UI thread; an error gives
            // null, so nothing is stored but the spinner still stops.
            val pages = if (response.isError) null else parsePages(response.response["data"], parent)
            runOnUiThread {
                swipe.isRefreshing = false
                if (pages != null) {
                    if (parent == null) {
                        topPages.clear()
                        topPages.addAll(pages)
                    } else {
                        parent.subpages = pages
                    }
                }
                // Example: the user opens A, then goes back before A's subpages arrive. They are
                // stored on A, but levels is empty, so the top list stays on screen.
                if (levels.lastOrNull() == parent) show(parent)
            }
        }
        return response
    }

    private fun parsePages(data: Any?, parent: CompanyInfoModel?): ArrayList<CompanyInfoModel> {
        // Accepts a map holding "site_pages" (or else "pages"), or the list itself; any other
        // shape yields an empty list.
        val rows = (if (data is Map<*, *>) (data["site_pages"] ?: data["pages"]) else data) as? List<*> ?: emptyList<Any>()
        val pages = ArrayList<CompanyInfoModel>()
        // Rows that are not maps are skipped before indexing, so the index passed to the model
        // counts only map rows.
        rows.filterIsInstance<Map<*, *>>().forEachIndexed { index, row ->
            val page = CompanyInfoModel(
                row["id"]?.toString(), row["name"]?.toString(), index.toString(),
                row["non_member_page_access"]?.toString()?.toBoolean(), row["is_system"]?.toString()?.toBoolean(),
                row["has_subpage"]?.toString()?.toBoolean(), row["is_news_page"]?.toString()?.toBoolean(),
                (row["mobile_url"] ?: row["url"])?.toString(), row["short_name"]?.toString()
            )
            page.externalPageURL = row["external_page_url"]?.toString() ?: ""
            page.isExternalPage = row["is_external_page"]?.toString()?.toBoolean() ?: false
            val subpages = row["subpages"] as? List<*>
            // For example, has_subpage "false" with two entries under "subpages" still gives true.
            page.hasSubpage = (row["has_subpage"]?.toString()?.toBoolean() ?: false) || !subpages.isNullOrEmpty()
            // The parse is recursive, with this page as the subpages' parent. Without a "subpages"
            // key, the model keeps its own subpages.
            if (subpages != null) page.subpages = parsePages(subpages, page)
            page.parent = parent
            // A later parse of the same id replaces the earlier entry in the shared cache.
            Cache.masterCompanyInfo[page.id] = page
            pages.add(page)
        }
        return pages
    }

    /** The rows of a pages list: each page's name. */
    class PagesAdapter(private val onClick: (CompanyInfoModel) -> Unit) : RecyclerView.Adapter<PagesAdapter.Holder>() {
        var pages: List<CompanyInfoModel> = emptyList()

        class Holder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context).apply {
            textSize = 16f
            setPadding(30, 26, 30, 26)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val page = pages[position]
            holder.nameView.text = page.name
            // The listener is set at every bind, so it always captures the page now at this
            // position.
            holder.nameView.setOnClickListener { onClick(page) }
        }

        override fun getItemCount(): Int = pages.size
    }
}
