/*
 * Shows a team's activity feed as a plain text list that pages itself. loadPage queues a GET for
 * the current page. cacheModified turns the answer into text rows and posts them to the adapter.
 * The scroll listener calls loadPage again whenever the last row comes into view. page, isLoading
 * and hasMore are shared by these steps and change only when a request starts or its answer is
 * posted.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.Transaction
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The activities tab of a team's wall (argument "projectID"): what happened in the team, newest
 * first, twenty a page from v2/projects/{id}/activities.json, the next page asked for as the list
 * reaches its end. The wall screen is the requests' listener and hands their answers on to
 * cacheModified.
 */
class TeamActivitiesFragment : Fragment() {

    /**
     * page is the next page to ask for. isLoading is true from queuing until the answer is posted.
     * hasMore turns false after an error or an empty page and stops all further loading.
     */
    var projectID: String = ""
    var page = 1
    var isLoading = false
    var hasMore = true
    var adapter: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        projectID = arguments?.getString("projectID") ?: ""
        val list = ListView(requireContext())
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // This fires on every scroll callback while the last row is visible, and
                // loadPage's guards keep it to one request at a time. An empty list never triggers
                // it, so the first page comes from the call below.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage()
                }
            }
        })
        loadPage()
        return list
    }

    fun loadPage() {
        val listener = activity as? ICacheModifiedListener ?: return
        // Nothing is queued without a listening activity, a team id or a network. isLoading stays
        // false then, so a later scroll can try again.
        if (isLoading || !hasMore || projectID.isEmpty() || !Utility.isNetworkAvailable(requireContext())) {
            return
        }
        isLoading = true
        // For example, page 2 of team 42 asks for v2/projects/42/activities.json?limit=20&page=2
        // under JSON_GET_URL.
        val url = Constants.JSON_GET_URL + "v2/projects/" + projectID + "/activities.json?limit=20&page=" + page
        TransactionQManager.getInstance().addRoRToQueue(
            Transaction(1, "GET", url, Utility.getCookie(), REQUEST_TEAM_ACTIVITIES, arrayOf<String>(), Cache.responseHandler, listener, projectID, 1)
        )
    }

    fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        // Answers to other request types go back untouched for the wall to handle.
        if (transaction.requestType != REQUEST_TEAM_ACTIVITIES) {
            return response
        }
        response.isHandled = true
        val rows = ArrayList<String>()
        if (!response.isError) {
            val data = response.response["data"] ?: response.response["activities"]
            (data as? List<*>)?.forEach { entry ->
                val row = entry as? HashMap<*, *> ?: return@forEach
                val what = RemoteListScreen.text(row, "message", "description", "title", "name")
                val who = RemoteListScreen.text(row, "user", "actor", "from_user")
                val whenText = RemoteListScreen.text(row, "created_at", "time")
                // Each row is the actor, the text and the time, one per line, with the empty ones
                // left out.
                rows.add(listOf(who, what, whenText).filter { it.isNotEmpty() }.joinToString("\n"))
            }
        }
        view?.post {
            isLoading = false
            if (response.isError || rows.isEmpty()) {
                hasMore = false
            } else {
                page++
                adapter?.addAll(rows)
            }
        }
        return response
    }

    /** The wall hands on its UI refreshes; the list redraws itself from its adapter. */
    fun handleUI(msg: Message) {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        const val REQUEST_TEAM_ACTIVITIES = 900
    }
}
