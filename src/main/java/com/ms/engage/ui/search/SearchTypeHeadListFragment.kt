/*
 * Lists the type-ahead matches for the text typed in one module and leads on to the full search.
 * updateSearch sends the query through RequestUtility with this fragment as listener.
 * cacheModified drops answers that are not for the current query, parses the rest and fills a
 * Compose state list on the view's thread, which redraws the LazyColumn. Tapping a row hands its
 * link to LinkifyWithMangoApps, and the last row starts MASearchView with the query encoded as a
 * link's search.
 */
package com.ms.engage.ui.search

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.LinkifyWithMangoApps
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Type-ahead search of one module (arguments: "key", the module filter such as
 * "&module_name=message"; "module", its label; "query"): the matches of the text typed so far,
 * each opening its link, and a last row running the full search of SearchWebViewFragment.
 */
class SearchTypeHeadListFragment : Fragment(), ICacheModifiedListener {

    /**
     * A Compose snapshot list, so clearing or refilling it redraws the rows.
     */
    private val results = mutableStateListOf<TypeAhead>()
    /**
     * Stays false until an answer for the current query arrives, which keeps the "no data" row
     * hidden before the first answer and after the text is cleared.
     */
    private val searched = mutableStateOf(false)
    private var query = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read here, before onViewCreated, so the first search there uses the argument's text.
        query = arguments?.getString("query", "") ?: ""
        return ComposeView(requireContext()).apply {
            setContent {
                val module = arguments?.getString("module", "") ?: ""
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(results) { item ->
                        Column(modifier = Modifier.fillMaxWidth().clickable { openItem(item) }) {
                            Text(
                                text = item.name,
                                fontSize = 16.sp,
                                color = colorResource(R.color.black_dark),
                                modifier = Modifier.padding(horizontal = 15.dp, vertical = 12.dp)
                            )
                            Divider(color = colorResource(R.color.divider_color))
                        }
                    }
                    // The empty row needs both a finished search and no matches, so it does not
                    // show while a request is pending.
                    if (searched.value && results.isEmpty()) {
                        item {
                            Text(
                                text = stringResource(R.string.str_no_data_found),
                                modifier = Modifier.padding(15.dp)
                            )
                        }
                    }
                    // This row is always present, even with no text, in which case fullSearch
                    // sends an empty query.
                    item {
                        Text(
                            text = stringResource(R.string.str_search, module),
                            color = colorResource(R.color.theme_color),
                            modifier = Modifier.fillMaxWidth().clickable { fullSearch() }.padding(15.dp)
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (query.isNotEmpty()) {
            updateSearch(query)
        }
    }

    /** Asks the server for the matches of query in the module. */
    fun updateSearch(query: String) {
        // Stored before the request because cacheModified compares each answer's extraInfo to it,
        // so a later keystroke makes earlier answers stale.
        this.query = query
        // Empty text clears the list without asking the server and resets searched, which hides
        // the "no data" row.
        if (query.isEmpty()) {
            results.clear()
            searched.value = false
            return
        }
        RequestUtility.searchTypeAHead(query, this, arguments?.getString("key", "") ?: "")
    }

    /**
     * Runs the full search of the text: the search screen (MASearchView, the only host of the
     * search page) opens with it as a link's search ("search_data", Base64 of query=...).
     */
    fun fullSearch() {
        val activity = activity ?: return
        // For example, the text "a b" becomes "query=a+b", which is then Base64-encoded without
        // line breaks for MASearchView's "search_data".
        val data = "query=" + java.net.URLEncoder.encode(query, "UTF-8")
        val intent = Intent(activity, MASearchView::class.java)
        intent.putExtra("search_data", android.util.Base64.encodeToString(data.toByteArray(), android.util.Base64.NO_WRAP))
        (activity as? BaseActivity)?.isActivityPerformed = true
        activity.startActivity(intent)
    }

    /**
     * Answers of other request types, or for an older query, are passed back without touching the
     * list. The response is returned unchanged in every case.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Only the answer for the text shown now is listed.
        if (transaction.requestType != TYPE_AHEAD || transaction.extraInfo != query) return response
        // An error answer counts as a finished search with no matches, so the "no data" row
        // appears.
        val found = if (response.isError) emptyList() else parse(response.response["data"])
        // The state list is changed on the view's thread, and if there is no view the answer is
        // dropped.
        view?.post {
            results.clear()
            results.addAll(found)
            searched.value = true
        }
        return response
    }

    /** The matches of a lookahead answer: a list of objects, alone or under "results". */
    private fun parse(data: Any?): List<TypeAhead> {
        // Accepts a bare list or {"results":[...]}. Any other shape, and any entry that is not a
        // map, gives no items, and missing fields become empty strings.
        val list = when (data) {
            is List<*> -> data
            is Map<*, *> -> data["results"] as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        return list.filterIsInstance<Map<*, *>>().map {
            TypeAhead(
                id = it["id"]?.toString() ?: "",
                name = it["name"]?.toString() ?: "",
                mLink = it["link"]?.toString() ?: "",
                imgUrl = it["image_url"]?.toString() ?: "",
                icon = it["icon"]?.toString() ?: "",
                color = it["color"]?.toString() ?: "",
                backgroundColor = it["background_color"]?.toString() ?: "",
                moduleName = it["module_name"]?.toString() ?: "",
                lookaheadPeopleConfigValue = ""
            )
        }
    }

    /** Opens the item's link in the app, through the screen's own link handling. */
    private fun openItem(item: TypeAhead) {
        // A row without a link does nothing.
        if (item.mLink.isEmpty()) return
        val activity = activity ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.mLink))
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.packageName)
        (activity as? BaseActivity)?.isActivityPerformed = true
        LinkifyWithMangoApps(activity, intent).handleLinkifyText()
    }

    companion object {
        /**
         * The request type that cacheModified matches answers against.
         */
        const val TYPE_AHEAD = 703
    }
}
