/*
 * Lets the user set, replace or clear their custom status. The screen builds a toolbar, a text
 * field and a container holding CustomStatusListFragment, then requests the recent statuses. That
 * answer (580) fills recentStatuses and refreshes the fragment, whose taps call pick to copy a
 * status into the field. Done calls setStatus, which sends either a set (581) or a clear (582). On
 * success, cacheModified updates Engage's stored status and closes the screen.
 */
package com.ms.engage.ui.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.CustomStatusModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The user's custom status: the text (extras "isEdit" and "status": the status being edited), the
 * statuses used lately to pick from (CustomStatusListFragment), Done to set it and Clear to take
 * it away.
 */
class CustomStatusScreen : EngageBaseActivity() {
    lateinit var headerBar: MAToolBar
    lateinit var statusField: EditText
    /** The status picked from the list (null: the typed text is used). */
    var selectedCustomStatus: CustomStatusModel? = null
    /**
     * Held by the activity and copied by CustomStatusListFragment.refresh, so a new fragment can
     * draw the rows without another request.
     */
    val recentStatuses = ArrayList<CustomStatusModel>()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(this)
        statusField = EditText(this).apply {
            hint = getString(R.string.str_status_txt)
            // Edit mode fills in the given status, falling back to Engage.myCustomStatus when the
            // extra is missing.
            if (intent.getBooleanExtra("isEdit", false)) setText(intent.getStringExtra("status") ?: Engage.myCustomStatus)
        }
        root.addView(toolbar)
        root.addView(statusField)
        root.addView(FrameLayout(this).apply { id = R.id.container },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        headerBar = MAToolBar(this as AppCompatActivity, toolbar)
        headerBar.setActivityName(getString(R.string.str_status_txt), this, true)
        headerBar.setLastActionTextBtn(R.string.done, getString(R.string.done)) { setStatus() }
        // Added before the request; the 580 answer finds it by its tag to refresh it.
        setCustomStatusFragment()
        RequestUtility.getRecentStatusList(this)
    }

    /** Shows the statuses used lately. */
    fun setCustomStatusFragment() {
        supportFragmentManager.beginTransaction().replace(R.id.container, CustomStatusListFragment(), "CustomStatusListFragment").commitAllowingStateLoss()
    }

    private fun setStatus() {
        // The text is trimmed, so whitespace alone counts as empty.
        val text = statusField.text.toString().trim()
        // The picked model is reused only while the field still shows exactly its displayStatus.
        // After any edit, a new model carries just the typed text.
        val model = selectedCustomStatus?.takeIf { it.displayStatus == text } ?: CustomStatusModel().apply { name = text }
        // A model with an empty name, such as one built from empty text, clears the status instead
        // of setting it.
        if (model.name.isEmpty()) RequestUtility.clearCustomStatus(this) else RequestUtility.setCustomStatusList(this, model)
    }

    /** A status picked from the list goes into the text. */
    fun pick(model: CustomStatusModel) {
        selectedCustomStatus = model
        statusField.setText(model.displayStatus)
    }

    /** The answers: the recent statuses (580), the status set (581) or cleared (582). */
    override fun cacheModified(transaction: MTransaction): MResponse {
        // The base class handles the answer first, and its response is what each branch reads and
        // what is returned.
        val response = super.cacheModified(transaction)
        when (transaction.requestType) {
            580 -> if (!response.isError) {
                val data = response.response["data"]
                // Takes the rows under "custom_statuses", else "statuses", or a bare list; any
                // other shape gives no rows.
                val rows = (if (data is Map<*, *>) (data["custom_statuses"] ?: data["statuses"]) else data) as? List<*> ?: emptyList<Any>()
                val list = rows.filterIsInstance<Map<*, *>>().map { row ->
                    CustomStatusModel().apply {
                        // The name comes from "name", else "status". is_dnd is true only when its
                        // text is "true" in any case, and otherwise false.
                        name = (row["name"] ?: row["status"])?.toString() ?: ""
                        emoji = row["emoji"]?.toString() ?: ""
                        clearAfter = row["clear_after"]?.toString() ?: ""
                        isDND = row["is_dnd"]?.toString()?.toBoolean() ?: false
                    }
                }
                runOnUiThread {
                    recentStatuses.clear()
                    recentStatuses.addAll(list)
                    (supportFragmentManager.findFragmentByTag("CustomStatusListFragment") as? CustomStatusListFragment)?.refresh()
                }
            }
            581, 582 -> if (!response.isError) runOnUiThread {
                // The stored status is read from the field when the answer arrives, and a clear
                // (582) stores an empty one.
                Engage.myCustomStatus = if (transaction.requestType == 581) statusField.text.toString().trim() else ""
                // The profile menu offers to edit and clear a status set, to set one otherwise.
                Engage.customStatusModel = if (Engage.myCustomStatus.isEmpty()) null else CustomStatusModel().apply { name = Engage.myCustomStatus }
                isActivityPerformed = true
                finish()
            }
        }
        return response
    }
}

/** The statuses used lately; a tap puts one into the status text. */
class CustomStatusListFragment : Fragment() {
    private lateinit var adapter: StatusAdapter

    /**
     * Throws when the fragment is detached or hosted by any other activity.
     */
    fun getCustomStatusActivity(): CustomStatusScreen = requireActivity() as CustomStatusScreen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = StatusAdapter(object : StatusAdapter.StatusClickListener {
            override fun handleClick(item: CustomStatusModel) = getCustomStatusActivity().pick(item)
        })
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = this@CustomStatusListFragment.adapter
        }.also { refresh() }
    }

    fun refresh() {
        // Called from onCreateView and from the 580 answer. It does nothing before the adapter
        // exists or once the fragment has no activity.
        if (!::adapter.isInitialized || activity == null) return
        // A copy, so later changes to recentStatuses do not reach the adapter until the next
        // refresh.
        adapter.items = ArrayList(getCustomStatusActivity().recentStatuses)
        adapter.notifyDataSetChanged()
    }
}

/** The rows of the recent statuses; a tap goes to listener. */
class StatusAdapter(val listener: StatusClickListener) : RecyclerView.Adapter<StatusAdapter.Holder>() {
    interface StatusClickListener {
        fun handleClick(item: CustomStatusModel)
    }

    /**
     * Replaced as a whole by refresh, which then redraws every row.
     */
    var items: List<CustomStatusModel> = emptyList()

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context).apply {
        textSize = 15f
        setPadding(30, 22, 30, 22)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.view.text = item.displayStatus
        holder.view.setOnClickListener { listener.handleClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
