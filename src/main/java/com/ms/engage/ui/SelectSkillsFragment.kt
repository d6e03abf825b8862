/*
 * Shows skills as checkboxes and loads them page by page. The first request goes out when the view
 * is created, and each bind of the last row asks for the next page. Replies arrive in
 * cacheModified, which advances the offset and passes the page's items through the UI handler to
 * handleUI, where new skills are appended by id. Ticks live only in the adapter's tempSkillList,
 * separate from the displayed skills list.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.callback.IUIHandlerListener
import com.ms.engage.handler.MangoUIHandler
import com.ms.engage.model.SkillModel
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The skills picker of the profile editor and of getting started: the skills the server offers
 * (v2/skills/get_skills.json, request 83, 20 a page) to tick; the ticked ones, starting from the
 * argument "selectedSkills", are skillsAdapter.tempSkillList, which the screen takes on Done.
 */
class SelectSkillsFragment : Fragment(), ICacheModifiedListener, IUIHandlerListener {

    @JvmField
    var skillsAdapter: SkillsAdapter? = null
    /**
     * Every skill shown: the chosen ones first, then server skills in arrival order, with no id
     * appearing twice.
     */
    private val skills = ArrayList<SkillModel>()
    private lateinit var mHandler: MangoUIHandler
    /**
     * Set once a page comes back empty; after that no more requests are sent.
     */
    private var gotEmpty = false
    /**
     * Blocks a second request while one is pending, since the last row may be bound many times.
     */
    private var requesting = false
    @Volatile
    private var serverCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mHandler = MangoUIHandler(activity, this)
        val chosen = ArrayList<SkillModel>()
        @Suppress("DEPRECATION")
        arguments?.getParcelableArrayList<SkillModel>("selectedSkills")?.let { chosen.addAll(it) }
        // Preselected skills are shown first, so they can be unticked whether the server lists
        // them later or never.
        for (skill in chosen) if (skills.none { it.id == skill.id }) skills.add(skill)
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = SkillsAdapter(chosen)
        skillsAdapter = adapter
        list.adapter = adapter
        request()
        return list
    }

    private fun request() {
        if (requesting || gotEmpty) return
        requesting = true
        RequestUtility.sendSkillsRequest(this, false, serverCount)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        response.isHandled = true
        var items: List<*> = emptyList<Any>()
        if (!response.isError) {
            // The skills list is read from a "data" map when one exists, and from the top level
            // otherwise. Anything that isn't a list counts as an empty page.
            val data = response.response["data"] as? Map<*, *> ?: response.response
            items = data["skills"] as? List<*> ?: emptyList<Any>()
            serverCount += items.size
            gotEmpty = items.isEmpty()
        }
        // Cleared on errors too, so a later bind of the last row can retry the same offset.
        requesting = false
        // Posting through the handler moves the list update to the UI thread. Nothing is posted
        // once the fragment is no longer added.
        if (isAdded) mHandler.sendMessage(mHandler.obtainMessage(2, 377, if (response.isError) 4 else 3, items))
        return response
    }

    override fun handleUI(msg: Message) {
        (msg.obj as? List<*>)?.let { items ->
            for (item in items) {
                val map = item as? Map<*, *> ?: continue
                val id = map["id"]?.toString() ?: continue
                // Items without an id are skipped, and a missing name shows as empty.
                if (skills.none { it.id == id }) skills.add(SkillModel(id, map["name"]?.toString() ?: ""))
            }
        }
        skillsAdapter?.notifyDataSetChanged()
    }

    /** One checkbox a skill; the last row asks for the next page. */
    inner class SkillsAdapter(@JvmField val tempSkillList: ArrayList<SkillModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val box = CheckBox(parent.context)
            box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(box) {}
        }

        override fun getItemCount(): Int = skills.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val skill = skills[position]
            val box = holder.itemView as CheckBox
            // The old listener is removed first, so setting isChecked for the new skill does not
            // change tempSkillList through the recycled box's previous skill.
            box.setOnCheckedChangeListener(null)
            box.text = skill.name
            box.isChecked = tempSkillList.any { it.id == skill.id }
            box.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Ticks are kept by id, so a skill appears in tempSkillList at most once.
                    if (tempSkillList.none { it.id == skill.id }) tempSkillList.add(skill)
                } else {
                    tempSkillList.removeAll { it.id == skill.id }
                }
            }
            // Binding the last row asks for the next page. request drops the call when one is
            // pending or the server has run out.
            if (position == skills.size - 1) request()
        }
    }
}
