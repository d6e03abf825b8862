package com.ms.engage.ui.docs

import android.view.View
import android.widget.AdapterView
import com.ms.engage.R
import com.ms.engage.ui.feed.recognition.BaseRecognitionFeedListFragment

/**
 * A choice in a list dialog; kind says whose list it is and what target is.
 * Kind 2: the watch categories of a recognition (target its BaseRecognitionFeedListFragment);
 * the unwatch entry stops watching ("N"), any other watches it ("U"), then the dialog closes.
 */
class DocsItemClickListener(val kind: Int, val items: Array<String>, val target: Any) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            2 -> {
                val fragment = target as BaseRecognitionFeedListFragment
                fragment.watchCategory = if (items[position] == fragment.getString(R.string.str_unwatch)) "N" else "U"
                fragment.updateWatchState()
                fragment.watchDialog.dismiss()
            }
        }
    }
}
