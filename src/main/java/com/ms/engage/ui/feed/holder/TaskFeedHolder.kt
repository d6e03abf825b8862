/*
 * Binds a task entry in a feed list and opens its task screen. On bind it hides and tints the
 * view-post button, rewrites the message HTML for dark mode, shows either the translated or the
 * full text, adds a translation layout when Google translation is on, and attaches
 * FeedClickListener instances with the codes 0 to 3. A successful translation marks the feed and
 * redraws the whole list, so the next bind shows the translated text. openTaskFromLink takes a
 * task id from the feed link and starts the task details screen with it.
 */
package com.ms.engage.ui.feed.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.databinding.TaskFeedItemsBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.NewAdvancedTaskDetails
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.hide
import com.ms.engage.widget.recycler.EmptyRecyclerView

class TaskFeedHolder(
    val binding: TaskFeedItemsBinding,
    context: Context,
    isFromProject: Boolean,
    val listener: View.OnClickListener,
    longClickListener: View.OnLongClickListener,
    handler: Handler,
    recyclerView: EmptyRecyclerView,
    activity: Activity,
    contextMenuListener: View.OnCreateContextMenuListener
                    ) :
    BaseFeedHolder(
        binding.root,
        binding.smContentView.feedFooterLayout,
        binding.smContentView.feedHeaderLayout,
        binding.smMenuView,
        context,
        isFromProject, listener, longClickListener, handler, recyclerView, activity, contextMenuListener
    ), TranslationCallBack {

    override fun onBind(feed: Feed, pos: Int) {
        super.onBind(feed, pos)

        binding.smContentView.viewPostBtn.hide()
        binding.smContentView.viewPostBtn.setCardBackgroundColor(
            MAThemeUtil.getThemeColor(
                context
            )
        )
        binding.smContentView.viewPostBtn.setOnClickListener(FeedClickListener(this, feed, 0))

        // The converted HTML is written back into the feed, so every later bind of the same feed
        // runs the conversion again on already converted text.
        feed.fullFeedMessage = KUtility.convertHTMLTagInDark(feed.fullFeedMessage,isDarkModeON())

        // The flag is set by onTranslationSuccess and lives on the Feed object, so the choice
        // holds for each later bind of that feed.
        if (feed.isShowingTranslatedlText) {
            binding.smContentView.feedTxt.text =
                KUtility.fromHtml(feed.feedTranslatedText)
        } else {
            binding.smContentView.feedTxt.text =
                KUtility.fromHtml(feed.fullFeedMessage)
        }
        if (ConfigurationCache.googleTranslationEnabled) setTranslationLayout(
            feed,
            binding.smContentView.taskTranslationLayout.translationLayout,
            pos
        )

        binding.smContentView.feedTxt.linksClickable = true


        binding.smContentView.feedLayout.setOnClickListener(FeedClickListener(this,feed,1))
        binding.smContentView.feedFooterLayout.commentCountLayout.setOnClickListener(FeedClickListener(this,feed,2))
        binding.smContentView.feedFooterLayout.commentTxt.setOnClickListener(FeedClickListener(this,feed,3))

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        try {
            // Only a Feed result is handled, and the check smart-casts it for the next lines; any
            // other translation object is ignored.
            if (translationModelObject.translationObject is Feed) {
                val feed = translationModelObject.translationObject
                feed.isShowingTranslatedlText = true
                if (recyclerView.adapter != null) {
                    val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                    // This rebinds every visible item, and onBind then reads the new flag.
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            // Any failure is printed and swallowed, which leaves the feed unchanged or flagged but
            // not redrawn.
            e.printStackTrace()
        }


    }

    fun openTaskFromLink(feed: Feed, fromComment: Boolean) {
        // The task id is the last path segment of the link, without any query part
        var taskId = ""
        val linkURL = feed.feedAdditionalInfoUrl
        if (linkURL != null) {
            // For ".../tasks/42?tab=1" this yields "42"; with no '/' lastIndexOf gives -1 so the
            // whole string is kept. A '/' inside the query part is ignored.
            taskId = if (linkURL.contains("?")) linkURL.substring(
                linkURL.lastIndexOf('/', linkURL.indexOf('?')) + 1,
                linkURL.indexOf('?')
            ) else linkURL.substring(linkURL.lastIndexOf('/') + 1)
        }

        val intent = Intent(activity, NewAdvancedTaskDetails::class.java)
        // When the link is null, an empty task id is sent.
        intent.putExtra("task_id", "" + taskId)
        intent.putExtra("feed_id", "" + feed.feedId)
        intent.putExtra("FROM_LINK", true)
        intent.putExtra("from_comment", fromComment)
        (activity as BaseActivity).isActivityPerformed = true
        activity.startActivity(intent)
    }

}
