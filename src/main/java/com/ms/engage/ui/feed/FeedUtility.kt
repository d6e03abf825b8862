package com.ms.engage.ui.feed

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Feed

/** Helpers of the feed list rows. */
object FeedUtility {

    /**
     * Shows a comment of feed in textView with its web addresses, mail addresses and numbers as
     * links, cut at the comment's line limit; continueReadingBtn shows when the text is cut and
     * shows the whole text when tapped.
     */
    @JvmStatic
    fun linkyficationFeedComment(textView: TextView, comment: Comment?, feed: Feed, continueReadingBtn: View) {
        val message = comment?.fullMessage?.takeIf { it.isNotEmpty() } ?: comment?.message ?: ""
        textView.text = HtmlCompat.fromHtml(message.replace("\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
        Linkify.addLinks(textView, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        textView.movementMethod = LinkMovementMethod.getInstance()
        val maxLines = comment?.viewProperty?.maxLineCountToShow ?: Int.MAX_VALUE
        textView.maxLines = maxLines
        continueReadingBtn.visibility = View.GONE
        textView.post {
            if (textView.lineCount > maxLines) {
                continueReadingBtn.visibility = View.VISIBLE
                continueReadingBtn.setOnClickListener {
                    textView.maxLines = Int.MAX_VALUE
                    continueReadingBtn.visibility = View.GONE
                }
            }
        }
    }
}
