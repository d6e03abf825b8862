package com.ms.engage.ui.feed.recognition

import android.view.View
import android.widget.AdapterView
import com.ms.engage.R

/**
 * The options dialog of a recognition's more button: closes the dialog and runs the chosen option
 * (delete, hide, its links); any other option opens the recognition's details.
 */
class MuteDialogListener(private val fragment: BaseRecognitionFeedListFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.moreActionsDialog.dismiss()
        when (parent.getItemAtPosition(position) as Int) {
            R.string.str_delete -> fragment.showDeleteConfirmation()
            R.string.str_hide -> fragment.sendHideFeedRequest()
            R.string.str_link -> fragment.showLinkChooser()
            else -> fragment.openDetailsView()
        }
    }
}
