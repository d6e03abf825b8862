package com.ms.engage.ui.orgchart

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.OrgUser
import com.ms.engage.Cache.OrgUserCache
import com.ms.engage.Engage
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The organisation chart around one person (argument "colleagueId"), or from the top (argument
 * "forTop"): their managers above, then the person, then their reportees (50 a page). A tap on
 * anyone centres the chart on them; a tap on the centred person opens their profile. The answers
 * come to the host screen, which hands them on (OrgChartFragment.store, then setDataList and the
 * other updates).
 */
class OrgChartFragment : Fragment() {
    private val adapter = OrgAdapter()
    private var centreId: String = ""
    private var hasMoreReportees = false
    private var isReqSend = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        centreId = arguments?.getString("colleagueId") ?: ""
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && hasMoreReportees && !isReqSend) loadReportees(true)
            }
        })
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listener = activity as? ICacheModifiedListener ?: return
        isReqSend = true
        if (centreId.isEmpty() || arguments?.getBoolean("forTop") == true) RequestUtility.getNavigateTopOrgChart(listener)
        else RequestUtility.getUserOrgChart(listener, centreId, 0)
    }

    private fun loadReportees(nextPage: Boolean) {
        val listener = activity as? ICacheModifiedListener ?: return
        val user = OrgUserCache.master[centreId] ?: return
        isReqSend = true
        RequestUtility.getUserOrgChart(listener, centreId, if (nextPage) user.reportees.size else 0)
    }

    /** The chart of the centred person came in (685): it is drawn. */
    fun setDataList(fromServer: Boolean) {
        if (fromServer) isReqSend = false
        val user = OrgUserCache.master[centreId] ?: return
        val rows = ArrayList<Pair<OrgUser, Int>>()
        user.manager.forEach { rows.add(it to MANAGER) }
        rows.add(user to CENTRE)
        user.reportees.forEach { rows.add(it to REPORTEE) }
        adapter.rows = rows
        adapter.notifyDataSetChanged()
    }

    /** More reportees came in (690); hasMore: another page may follow. */
    fun updateList(hasMore: Boolean) {
        hasMoreReportees = hasMore
        setDataList(true)
    }

    /** The top of the organisation came in (686): the chart centres on it. */
    fun setOrgTop() {
        isReqSend = false
        val top = OrgUserCache.master[TOP_ID] ?: return
        centreId = top.id
        setDataList(true)
    }

    /** The centred person's siblings came in (692): drawn with the reportees. */
    fun updateSiblingReportee() = setDataList(true)

    /** More siblings may follow (693). */
    fun updateSiblingFooter(hasMore: Boolean) = updateList(hasMore)

    private fun centreOn(user: OrgUser) {
        if (user.id == centreId) {
            val host = activity ?: return
            startActivity(Intent(host, ColleagueProfileView::class.java).putExtra("felixId", user.id).putExtra("FROM_LINK", true))
            return
        }
        centreId = user.id
        setDataList(false)
        loadReportees(false)
    }

    private inner class OrgAdapter : RecyclerView.Adapter<OrgAdapter.Holder>() {
        var rows: List<Pair<OrgUser, Int>> = emptyList()

        inner class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context).apply {
            textSize = 15f
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val (user, kind) = rows[position]
            val indent = when (kind) { MANAGER -> 20; CENTRE -> 50; else -> 80 }
            holder.view.setPadding(indent, 18, 20, 18)
            holder.view.text = if (user.title.isNullOrEmpty()) user.name else "${user.name}\n${user.title}"
            holder.view.setTypeface(null, if (kind == CENTRE) Typeface.BOLD else Typeface.NORMAL)
            holder.view.setOnClickListener { centreOn(user) }
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        const val MANAGER = 0
        const val CENTRE = 1
        const val REPORTEE = 2
        /** The cache key of the organisation's top. */
        const val TOP_ID = "org_top"

        /**
         * Keeps an org chart answer in OrgUserCache: the person (id, or the top), with their
         * "managers", "reportees" and "siblings". Returns whether a full page of 50 came back.
         */
        @JvmStatic
        fun store(data: Any?, id: String?): Boolean {
            val map = (if (data is Map<*, *> && data["data"] != null) data["data"] else data) as? Map<*, *> ?: return false
            val person = (map["user"] as? Map<*, *>)?.let { toUser(it) }
                ?: OrgUserCache.master[id ?: ""] ?: OrgUser(id ?: "", "", "", "", "0", null, false, false, false)
            val key = if (id.isNullOrEmpty() || id == "0") TOP_ID else person.id
            val cached = OrgUserCache.master[person.id]?.also { it.merge(person) } ?: person
            fun fill(list: ArrayList<OrgUser>, name: String, append: Boolean): Int {
                val rows = (map[name] as? List<*>)?.filterIsInstance<Map<*, *>>() ?: return 0
                if (!append) list.clear()
                rows.forEach { row -> val u = toUser(row); OrgUserCache.master[u.id] = OrgUserCache.master[u.id] ?: u; list.add(u) }
                return rows.size
            }
            fill(cached.manager, "managers", false)
            val reportees = fill(cached.reportees, "reportees", (map["offset"]?.toString()?.toIntOrNull() ?: 0) > 0)
            fill(cached.siblings, "siblings", false)
            OrgUserCache.master[cached.id] = cached
            OrgUserCache.master[key] = cached
            return reportees >= 50
        }

        private fun toUser(row: Map<*, *>) = OrgUser(
            row["id"]?.toString() ?: "",
            row["name"]?.toString() ?: "",
            row["email"]?.toString() ?: "",
            (row["photo"] ?: row["image_url"])?.toString() ?: "",
            row["reportees_count"]?.toString() ?: "0",
            (row["title"] ?: row["designation"])?.toString(),
            row["has_default_pic"]?.toString()?.toBoolean() ?: false,
            row["is_following"]?.toString()?.toBoolean() ?: false,
            row["is_multiple_hierarchy"]?.toString()?.toBoolean() ?: false,
        )
    }
}
