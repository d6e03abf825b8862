package com.ms.engage.ui.feed.holder

import android.view.View
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility

/** A long press on a feed row: the row's position goes with it to the list's long-click listener. */
class FeedLongClickListener(private val holder: BaseFeedHolder, private val position: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        v.tag = position
        return holder.longClickListener.onLongClick(v)
    }
}

/**
 * The translate link of a feed (kind 0) or of a comment (kind 1): shows the original again when
 * the translation shows, else asks for the translation (the row shows its progress meanwhile);
 * the holder redraws the list when it arrives.
 */
class FeedActionListener(
    private val item: Any,
    private val holder: BaseFeedHolder,
    private val position: Int,
    private val layout: View,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val message: String?
        val showing: Boolean
        when (item) {
            is Feed -> {
                showing = item.isShowingTranslatedlText
                if (showing) item.isShowingTranslatedlText = false
                message = item.feedMessage
            }
            is Comment -> {
                showing = item.isShowingTranslatedlText
                if (showing) item.isShowingTranslatedlText = false
                message = item.message
            }
            else -> return
        }
        if (showing) {
            holder.recyclerView.adapter?.notifyItemChanged(position)
            return
        }
        layout.findViewById<View>(R.id.translation_action_progress)?.visibility = View.VISIBLE
        TranslationUtility.getTranslationText(TranslationModel(item, holder.context, message, "", holder))
    }
}
