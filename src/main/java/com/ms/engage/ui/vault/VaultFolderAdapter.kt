/*
 * Lists the opened vault folders as text rows, in the list's order. Each row shows a folder's
 * name, and a tap asks the hosting VaultActivity to open that folder.
 */
package com.ms.engage.ui.vault

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.VaultTabModel

/** The trail of opened vault folders above the list; a tap goes back to that folder. */
class VaultFolderAdapter(val context: Context, private val folders: List<VaultTabModel>) :
    RecyclerView.Adapter<VaultFolderAdapter.Holder>() {

    class Holder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(context).apply {
        textSize = 14f
        setPadding(20, 16, 20, 16)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = folders[position]
        // Only the last entry has no arrow. For example, folders A, B and C show "A  ›", "B  ›"
        // and "C".
        holder.nameView.text = if (position == folders.lastIndex) folder.name else folder.name + "  ›"
        // If the context is not a VaultActivity, the tap does nothing.
        holder.nameView.setOnClickListener { (context as? VaultActivity)?.openFolderActivity(folder) }
    }

    override fun getItemCount(): Int = folders.size
}
