package com.ms.engage.ui.feed.questions

import android.view.View
import android.widget.AdapterView
import com.ms.engage.R

/**
 * The options dialog of a question's more button: closes the dialog and runs the chosen option
 * (delete, hide, its links); any other option opens the question's details.
 */
class MuteDialogListener(private val fragment: BaseQuestionsFeedListFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.moreActionsDialog.dismiss()
        when (parent.getItemAtPosition(position) as Int) {
            R.string.str_delete -> fragment.showDeleteDialog()
            R.string.str_hide -> fragment.sendHideFeedRequest()
            R.string.str_link -> fragment.showLinks()
            else -> fragment.openFeedDetailsFromMenu()
        }
    }
}
