package com.ms.engage.ui

import android.view.View
import android.widget.AdapterView

/**
 * The list screens (posts, direct messages, teams, documents, people, ideas, wikis) whose search
 * bar offers the recently opened items: a tap on one of them comes here. By default it does
 * nothing; a screen that opens the item overrides it.
 */
interface RecentItemClick : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
