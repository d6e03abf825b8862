package com.ms.engage.ui.search

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.KeyValue

/**
 * The quick links of a type-ahead result: each link's name; a tap searches for it (itemClick gets
 * a header entry whose link is the quick link's value).
 */
class TypeHeadSearchAdapter(
    private val quickLinks: List<KeyValue>,
    val itemClick: (TypeAhead) -> Unit,
) : RecyclerView.Adapter<TypeHeadSearchAdapter.CommonHolder>() {

    class CommonHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder = CommonHolder(TextView(parent.context).apply {
        textSize = 14f
        setPadding(24, 16, 24, 16)
    })

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val link = quickLinks[position]
        holder.nameView.text = link.key
        holder.nameView.setOnClickListener {
            itemClick(TypeAhead("", "", link.value, "", "", "", "", true, "", "", ArrayList()))
        }
    }

    override fun getItemCount(): Int = quickLinks.size
}
