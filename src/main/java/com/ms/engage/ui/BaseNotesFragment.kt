package com.ms.engage.ui

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.callback.IUIHandlerListener
import com.ms.engage.databinding.NotesListFragmentBinding
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.TimeUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A tab of the notes screen (NotesListViewKt): the notes of its cache list (notes), asked for with
 * the screen's sort order (request). A reply's notes (a "notes" list under "data") are read into
 * the list (the first page replaces it), then the screen is told as for its own requests, and
 * hands the result back to handleUI. A tap on a note opens it; a note deleted there leaves the lists.
 */
abstract class BaseNotesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, ICacheModifiedListener,
    IUIHandlerListener {

    private var _binding: NotesListFragmentBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: NotesListFragmentBinding
        get() = _binding!!

    var isReqSend = false

    /**
     * The details screen returns "delete" once it deleted its note, and also once it duplicated it
     * (the copy is a new note): every tab asks the server for its notes again.
     */
    private val detailsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data?.getBooleanExtra("delete", false) == true) {
            parentFragmentManager.fragments.filterIsInstance<BaseNotesFragment>().forEach { if (it.view != null) it.onRefresh() }
        }
    }

    /** The cache list this tab shows. */
    abstract val notes: ArrayList<NoteModel>

    /** Asks the server for the notes, in the given sort order. */
    abstract fun request(sortQuery: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NotesListFragmentBinding.inflate(inflater, container, false)
        binding.noteRecycler.layoutManager = LinearLayoutManager(context)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // The notes kept from before (a restart keeps them) show while the tab asks the server again.
        onRefresh()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        setListData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** The notes to show: the whole list, unless a tab narrows it. */
    open fun shownNotes(): List<NoteModel> = notes

    fun setListData() {
        if (view == null) return
        // A note renamed on its own screen (kept in Cache.masterNotes) shows its new title.
        ArrayList(notes).forEach { note -> Cache.masterNotes[note.id]?.let { note.title = it.title } }
        buildListView()
        if (notes.isEmpty() && !isReqSend) onRefresh()
    }

    fun buildListView() {
        if (view == null) return
        val list = ArrayList(shownNotes())
        binding.noteRecycler.adapter = NoteRowAdapter(list)
        binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        isReqSend = true
        request(sortQuery())
    }

    private fun sortQuery(): String = when (ConfigurationCache.notesSorting.toString()) {
        "0" -> "Title"
        "1" -> "Recently Modified"
        else -> "Recently Accessed By Me"
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        isReqSend = false
        if (!response.isError) {
            val data = response.response["data"] as? Map<*, *> ?: response.response
            val items = data["notes"] as? List<*> ?: emptyList<Any>()
            if ((transaction.extraInfo as? Int ?: 1) <= 1) notes.clear()
            for (item in items) {
                val note = (item as? Map<*, *>)?.let { readNote(it) } ?: continue
                val known = notes.firstOrNull { it.id == note.id }
                if (known != null) known.merge(note) else notes.add(note)
            }
        }
        val screen = activity as? ICacheModifiedListener
        if (screen != null) return screen.cacheModified(transaction)
        response.isHandled = true
        return response
    }

    override fun handleUI(msg: Message) {
        buildListView()
    }

    private fun readNote(map: Map<*, *>): NoteModel {
        fun text(key: String) = map[key]?.toString() ?: ""
        fun flag(key: String) = "true".equals(text(key), ignoreCase = true)
        val note = NoteModel(
            text("id"), text("title"), flag("pinned"), text("link"), text("updated_at"),
            text("last_updated_by_user_id"), text("last_updated_by_user_name"), text("user_role"),
            flag("is_share"), text("shareable_type"), flag("is_ckeditor_collab")
        )
        note.isLinkSharingOn = flag("is_link_sharing_on")
        return note
    }

    /** One row a note: its title, and who changed it last and when. */
    inner class NoteRowAdapter(val list: List<NoteModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val note = list[position]
            val row = holder.itemView as TextView
            row.text = if (note.last_updated_by_user_name.isEmpty()) note.title
                else note.title + "\n" + note.last_updated_by_user_name + " \u00B7 " + (note.updatedAt.toLongOrNull()?.let { TimeUtility.formatTime(it) } ?: note.updatedAt)
            row.setOnClickListener {
                val intent = Intent(requireContext(), NotesDetailsViewKt::class.java)
                intent.putExtra("noteId", note.id)
                (activity as? BaseActivity)?.isActivityPerformed = true
                detailsLauncher.launch(intent)
            }
        }
    }
}
