/*
 * Builds its screen in code (toolbar, spinner, list and, for multiple selection, a Done button),
 * then sends a single category request chosen from the extras. cacheModified parses the reply into
 * the parallel ids and names lists and swaps them in on the UI thread, then posts a message whose
 * handleUI branch hides the spinner. In single mode any change to a row's box ends the screen with
 * that row's id; in multiple mode boxes only edit chosen until Done. finishWithChoice writes the
 * pick to Cache for posts or into the result Intent for teams.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Picks categories, from the server's list: a team's (extra whichTeam: "GRP" groups, "DEP"
 * departments, else projects; request 475-477; the pick is returned as "selectedID" with
 * "gotoHome"), or a post's (request 658): one category to filter the posts by (fromPost; kept as
 * Cache.selectedPostCategoryID) or, with isMultipleSelection, those a post is filed under
 * (fromCompose; kept as Cache.selectedPostCategory). Each category comes as a "categories" list of
 * id and name (or plain names).
 */
class CategoryChooserView : BaseActivity() {

    /**
     * ids and names are parallel: index i of each describes the same category.
     */
    private val ids = ArrayList<String>()
    private val names = ArrayList<String>()
    /**
     * Holds category names, not ids, and is what multiple selection writes to
     * Cache.selectedPostCategory.
     */
    private val chosen = ArrayList<String>()
    private var multiple = false
    private var forPost = false
    private lateinit var list: RecyclerView
    private lateinit var progress: ProgressBar

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        multiple = intent.getBooleanExtra("isMultipleSelection", false)
        // Either post extra selects the post request and post-style result; whichTeam then has no
        // effect.
        forPost = intent.getBooleanExtra("fromPost", false) || intent.getBooleanExtra("fromCompose", false)
        val whichTeam = intent.getStringExtra("whichTeam")
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        progress = ProgressBar(this)
        root.addView(progress)
        list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter is set before any data exists, so the list shows nothing until the reply
        // arrives.
        list.adapter = Rows()
        // Height 0 with weight 1 makes the list fill the space left by the toolbar, spinner and
        // Done button.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        if (multiple) {
            val done = Button(this)
            done.setText(R.string.done)
            done.setOnClickListener { finishWithChoice(null) }
            root.addView(done)
            // Seeding chosen from the cache shows earlier picks as checked when the rows bind.
            chosen.addAll(Cache.selectedPostCategory)
        }
        setContentView(root)
        MAToolBar(this, toolbar).setActivityName(getString(R.string.str_category), this, true)
        if (forPost) RequestUtility.getPostCategories(this) else RequestUtility.sendProjectCategoryRequest(this, this, whichTeam)
    }

    /**
     * id is null from Done and a row's id in single mode; a null id is stored or returned as "0".
     */
    private fun finishWithChoice(id: String?) {
        val data = Intent()
        if (forPost) {
            if (multiple) {
                // The cache is replaced, not merged, so a name unchecked here leaves the post's
                // categories.
                Cache.selectedPostCategory.clear()
                Cache.selectedPostCategory.addAll(chosen)
            } else {
                Cache.selectedPostCategoryID = id ?: "0"
            }
        } else {
            data.putExtra("selectedID", id ?: "0")
            data.putExtra("gotoHome", true)
        }
        setResult(Activity.RESULT_OK, data)
        isActivityPerformed = true
        finish()
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val type = transaction.requestType
        // 658 is the post request and 475 to 477 the team requests; any other type goes to the
        // base class.
        if (type == 658 || type in 475..477) {
            val response = transaction.mResponse
            response.isHandled = true
            if (!response.isError) {
                // The reply's "data" map is used when present, else the top-level map; the list is
                // read from "categories", then "post_categories", and is empty when both are
                // missing.
                val data = response.response["data"] as? Map<*, *> ?: response.response
                val items = (data["categories"] ?: data["post_categories"]) as? List<*> ?: emptyList<Any>()
                val newIds = ArrayList<String>()
                val newNames = ArrayList<String>()
                for (item in items) {
                    // A map item gives its id and name ("" for a missing key); any other non-null
                    // item serves as both; null items are skipped. Example: ["A", {id: 5, name:
                    // "B"}] gives ids [A, 5] and names [A, B].
                    if (item is Map<*, *>) {
                        newIds.add(item["id"]?.toString() ?: "")
                        newNames.add(item["name"]?.toString() ?: "")
                    } else if (item != null) {
                        newIds.add(item.toString())
                        newNames.add(item.toString())
                    }
                }
                // Both lists are replaced together on the UI thread, so the adapter never binds
                // with sizes that differ.
                runOnUiThread {
                    ids.clear()
                    names.clear()
                    ids.addAll(newIds)
                    names.addAll(newNames)
                    list.adapter?.notifyDataSetChanged()
                }
            }
            // arg2 is 4 on error and 3 otherwise; handleUI checks only what and arg1, so the
            // spinner hides in both cases and an error leaves the previous list showing.
            mHandler.sendMessage(mHandler.obtainMessage(1, type, if (response.isError) 4 else 3))
            return response
        }
        return super.cacheModified(transaction)
    }

    override fun handleUI(msg: Message) {
        if (msg.what == 1 && (msg.arg1 == 658 || msg.arg1 in 475..477)) {
            progress.visibility = View.GONE
            list.adapter?.notifyDataSetChanged()
            return
        }
        super.handleUI(msg)
    }

    inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val box = CheckBox(parent.context)
            box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(box) {}
        }

        override fun getItemCount(): Int = names.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val box = holder.itemView as CheckBox
            val name = names[position]
            // The old listener is cleared first so that setting isChecked on a recycled box cannot
            // fire it; in single mode that would end the screen.
            box.setOnCheckedChangeListener(null)
            box.text = name
            // Multiple mode matches by name; single mode matches the row's id against
            // Cache.selectedPostCategoryID, for team lists too.
            box.isChecked = if (multiple) chosen.contains(name) else ids[position] == Cache.selectedPostCategoryID
            box.setOnCheckedChangeListener { _, isChecked ->
                if (!multiple) {
                    // In single mode any change, unchecking included, ends the screen with this
                    // row's id, captured at bind time.
                    finishWithChoice(ids[position])
                } else if (isChecked) {
                    // The contains check keeps a name from being added twice.
                    if (!chosen.contains(name)) chosen.add(name)
                } else {
                    chosen.remove(name)
                }
            }
        }
    }
}
