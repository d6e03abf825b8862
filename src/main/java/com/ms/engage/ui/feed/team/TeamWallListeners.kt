package com.ms.engage.ui.feed.team

import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast

/**
 * The team wall list's dialog answers, by kind: 0 the "feed hidden" notice is acknowledged (the
 * list is built again without it), 1 a link of the feed is picked from the chooser, 2 the delete
 * of the selected feed is confirmed.
 */
class FeedActionListener(private val fragment: BaseProjectWallFeedsListFragment, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> fragment.buildFeedsList(false)
            1 -> fragment.openLink(which)
            else -> fragment.deleteFeed()
        }
    }
}

/**
 * A choice in the watch dialog of a team feed: the unwatch entry stops watching ("N"), any other
 * watches under its category (the codes of bookmark_category_types after its first entry); the
 * dialog closes and the change is sent.
 */
class WatchCategoryClickListener(private val fragment: BaseProjectWallFeedsListFragment, private val items: Array<String>) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.bookmarkCategory = if (items[position] == fragment.getString(R.string.str_unwatch)) "N"
        else CATEGORY_CODES.getOrElse(position) { "U" }
        fragment.categoryDialog?.dismiss()
        fragment.toggleWatchFeed()
    }

    companion object {
        private val CATEGORY_CODES = arrayOf("U", "P", "W", "I", "E", "O", "Q")
    }
}

/** Runs after the team wall list's layout pass: the videos in view start playing. */
class PlayVisibleVideosTask(private val fragment: BaseProjectWallFeedsListFragment) : Runnable {
    override fun run() {
        val list = fragment.view?.findViewById<RecyclerView>(R.id.direct_msg_recycler) ?: return
        ExoPlayerUtil.playVideosSmoothly(list)
    }
}

/** Scrolling the team wall: the videos in view play, the others pause. */
class FeedScrollListener(private val fragment: BaseProjectWallFeedsListFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) ExoPlayerUtil.playVideosSmoothly(recyclerView)
    }
}

/** The vote dialog's submit: the vote is sent with the comment typed, and the dialog closes. */
class VoteSubmitListener(
    private val fragment: BaseProjectWallFeedsListFragment,
    private val commentField: EditText?,
    private val optionId: String,
    private val feed: Feed
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!Utility.isNetworkAvailable(fragment.context)) {
            MAToast.makeText(fragment.context, fragment.getString(R.string.network_error), 0)
            return
        }
        fragment.sendVoteRequest(optionId, commentField?.text?.toString()?.trim() ?: "", feed)
        fragment.voteDialog?.dismiss()
    }
}

/** The vote dialog's cancel: the typed comment is dropped and the dialog closes. */
class VoteCancelListener(private val fragment: BaseProjectWallFeedsListFragment, private val commentField: EditText?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        commentField?.setText("")
        fragment.voteDialog?.dismiss()
    }
}

/**
 * The options dialog of a team feed's more button: closes it and runs the chosen option (delete,
 * hide, its links); any other option opens the feed's details.
 */
class CourseActionClickListener(private val fragment: BaseProjectWallFeedsListFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.muteDialog?.dismiss()
        when (parent.getItemAtPosition(position) as Int) {
            R.string.str_delete -> fragment.handleDeleteFeed()
            R.string.str_hide -> fragment.hideFeed()
            R.string.str_link -> fragment.showLinkChooser()
            else -> fragment.openDetailsView()
        }
    }
}

/**
 * A feed's details screen, opened from the team wall, came back: handled as the wall's request 13
 * (closing the team with 100, redrawing the opened row, or the whole list).
 */
class LauncherResultCallback(private val fragment: BaseProjectWallFeedsListFragment) :
    androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    @Suppress("DEPRECATION")
    override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
        fragment.onActivityResult(13, result.resultCode, result.data)
    }
}
