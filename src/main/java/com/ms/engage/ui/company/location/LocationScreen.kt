/*
 * Loads office locations page by page into locations and shows them through LocationAdapter.
 * loadLocations records the page asked for in pendingPage and sends the request. cacheModified
 * parses the answer and posts what 1 / arg1 459 to the handler, with arg2 3 and the list or arg2 4
 * and the error text. handleUI commits pendingPage to page, replaces the list for page 1 or
 * appends otherwise, and decides whether the load-more footer stays. Clicks tell a location row
 * from a person by the tag the view carries.
 */
package com.ms.engage.ui.company.location

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.LocationExtraInfoModel
import com.ms.engage.model.OfficeLocationModel
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.lang.ref.WeakReference
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The company's office locations (opened from an /sites/office_locations link), a page of
 * Constants.LOCATION_LIMIT_SIZE at a time (request 459); "filter_locations" carries the link's
 * query, sent as it is. A tap on a location opens LocationDetailsScreen, a tap on a person their
 * profile. Each location is kept in Cache.officeLocationMaster under its id.
 */
class LocationScreen : EngageBaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    var instance: WeakReference<LocationScreen> = WeakReference(this)
    private var adapter: LocationAdapter? = null
    private val locations: MutableList<OfficeLocationModel> = ArrayList()
    private var filterLocations: String? = null
    /**
     * page is the last page added to the list; pendingPage is the page of the request in flight.
     * If that request fails, page does not move, so the next load-more asks for the same page
     * again.
     */
    private var page = 1
    private var pendingPage = 1
    /**
     * Only onLoadMore checks this flag; a refresh sends its request even while another is pending.
     */
    private var isLoading = false
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TextView

    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.location_screen)
        val name = intent.extras?.getString("name", "") ?: ""
        MAToolBar(instance.get(), findViewById<Toolbar>(R.id.toolbar))
            .setActivityName(name.ifEmpty { getString(R.string.str_locations) }, instance.get(), true)
        // Null when the link carried no filter; it is passed to the request as is.
        filterLocations = intent.extras?.getString("filter_locations", null)

        refreshLayout = findViewById(R.id.mRefresh)
        progressBar = findViewById(R.id.progressBar)
        emptyView = findViewById(R.id.emptyView)
        UiUtility.setSwipeRefreshLayoutColor(refreshLayout, instance.get())
        refreshLayout.setOnRefreshListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = LocationAdapter(this, locations, this, this, this, this as ICacheModifiedListener)
        adapter!!.setEmptyView(emptyView)
        recyclerView.adapter = adapter

        // The progress bar shows only for the first load; any 459 answer hides it.
        progressBar.visibility = View.VISIBLE
        loadLocations(1)
    }

    private fun loadLocations(pageToLoad: Int) {
        isLoading = true
        pendingPage = pageToLoad
        RequestUtility.getOfficeLocation(this as ICacheModifiedListener, pageToLoad, filterLocations)
    }

    override fun onRefresh() {
        // Refresh asks for page 1 again; handleUI clears the list before adding, so rows are not
        // duplicated.
        loadLocations(1)
    }

    override fun onLoadMore() {
        // Example: with page 2 committed and nothing pending, a scroll asks for page 3; further
        // scrolls while it loads are ignored.
        if (!isLoading) loadLocations(page + 1)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        // The base result is returned unchanged; only request 459 is handled further here.
        val res = super.cacheModified(transaction)
        if (transaction.requestType == 459) {
            if (res.isError) {
                mHandler.sendMessage(mHandler.obtainMessage(1, 459, 4, res.errorString))
            } else {
                // Parsing, including the cache writes, happens here before the handler hop; the
                // handler only receives the finished list.
                val pageLocations = parseLocations(res.response["data"])
                mHandler.sendMessage(mHandler.obtainMessage(1, 459, 3, pageLocations))
            }
        }
        return res
    }

    @Suppress("UNCHECKED_CAST")
    override fun handleUI(message: Message) {
        if (message.what == 1 && message.arg1 == 459) {
            // These resets run for errors as well as successes, so a failed page does not block
            // later load-more or refresh requests.
            isLoading = false
            progressBar.visibility = View.GONE
            refreshLayout.isRefreshing = false
            if (message.arg2 == 4) {
                // On error the list and page stay as they were; only the toast appears.
                MAToast.makeText(instance.get(), message.obj as String?, Toast.LENGTH_LONG)
            } else {
                val pageLocations = message.obj as List<OfficeLocationModel>
                page = pendingPage
                // Page 1 (first load or refresh) replaces the rows; any later page appends.
                if (page == 1) locations.clear()
                locations.addAll(pageLocations)
                // The footer (which asks for the next page) stays only while a full page came.
                adapter!!.isFooter = pageLocations.size >= Constants.LOCATION_LIMIT_SIZE
                adapter!!.setData(locations)
                adapter!!.notifyDataSetChanged()
            }
            // Decided after every answer, errors included, so a failed first load with no rows
            // shows the empty view.
            emptyView.visibility = if (locations.isEmpty()) View.VISIBLE else View.GONE
        } else super.handleUI(message)
    }

    override fun onClick(v: View?) {
        // A location row is recognised by its child locationItem, whose tag holds the model.
        val model = v?.findViewById<View>(R.id.locationItem)?.tag
        if (model is OfficeLocationModel) {
            // The title comes from the field whose key is "name", ignoring case, and is "" if
            // there is none.
            val name = model.dataList.firstOrNull { it.key.equals("name", ignoreCase = true) }?.value?.toString() ?: ""
            val details = Intent(instance.get(), LocationDetailsScreen::class.java)
            details.putExtra("locationID", model.id)
            details.putExtra("name", name)
            isActivityPerformed = true
            startActivity(details)
            return
        }
        val userId = v?.tag
        // Otherwise, a String tag on the clicked view is taken as a user id; the signed-in user's
        // own id opens their own profile.
        if (userId is String) {
            val profile = if (userId == Engage.felixId) Intent(instance.get(), SelfProfileView::class.java)
            else Intent(instance.get(), ColleagueProfileView::class.java)
            profile.putExtra("felixId", userId)
            isActivityPerformed = true
            startActivity(profile)
            return
        }
        // Any other click goes to the base handler.
        super.onClick(v)
    }

    companion object {
        /**
         * Reads one page of locations: "data" is the list itself or holds it under
         * "office_locations"; each location has its "id", "mlink" and its "fields" (key, label,
         * type, value, visibility). A location without "fields" shows its other entries as plain
         * fields.
         */
        @Suppress("UNCHECKED_CAST")
        fun parseLocations(data: Any?): List<OfficeLocationModel> {
            val list = when (data) {
                is List<*> -> data
                is Map<*, *> -> data["office_locations"] as? List<*> ?: emptyList<Any>()
                else -> emptyList<Any>()
            }
            val result = ArrayList<OfficeLocationModel>()
            for (item in list) {
                // Items that are not maps, or have no "id", are skipped without an error.
                val map = item as? Map<String, Any?> ?: continue
                val id = map["id"]?.toString() ?: continue
                val fields = ArrayList<LocationExtraInfoModel>()
                val fieldList = map["fields"] as? List<*>
                if (fieldList != null) {
                    for (field in fieldList) {
                        val fieldMap = field as? Map<String, Any?> ?: continue
                        fields.add(LocationExtraInfoModel().apply {
                            key = fieldMap["key"]?.toString() ?: ""
                            // A missing label falls back to the key; a missing visibility makes
                            // the field show both ways (LOCATION_VISIBLITY_BOTH).
                            label = fieldMap["label"]?.toString() ?: key
                            type = fieldMap["type"]?.toString() ?: ""
                            value = fieldMap["value"] ?: ""
                            // The array flag follows the value's actual type, not the "type"
                            // entry.
                            isArray = value is List<*>
                            visibilityInfo = fieldMap["visibility"]?.toString() ?: Constants.LOCATION_VISIBLITY_BOTH
                        })
                    }
                } else {
                    // The fallback turns every entry except id and mlink into a field whose label
                    // is its key; null values become "".
                    for ((entryKey, entryValue) in map) {
                        if (entryKey == "id" || entryKey == "mlink") continue
                        fields.add(LocationExtraInfoModel().apply {
                            key = entryKey
                            label = entryKey
                            value = entryValue ?: ""
                            isArray = entryValue is List<*>
                            visibilityInfo = Constants.LOCATION_VISIBLITY_BOTH
                        })
                    }
                }
                // A location already cached keeps its model object with only the fields replaced,
                // so any screen holding that object sees the new fields. An unknown id gets a new
                // model, with "" when "mlink" is missing.
                val model = Cache.officeLocationMaster[id]?.apply { dataList = fields }
                    ?: OfficeLocationModel(id, map["mlink"]?.toString() ?: "", fields, ArrayList())
                Cache.officeLocationMaster[id] = model
                result.add(model)
            }
            return result
        }
    }
}
