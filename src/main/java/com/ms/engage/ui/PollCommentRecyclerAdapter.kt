/*
 * Shows a poll's comments in a RecyclerView, with an optional extra row at the end that asks for
 * more comments whenever it is attached to the window. Callers fill the adapter's own list through
 * setData and switch the extra row on or off with setNoFooter; neither call refreshes the view.
 * Each bind trims and rewrites the comment body and builds a time, platform and edited line. It
 * then shows edit controls only for the current user's own non-system comments, and loads the
 * sender's avatar, adding a sender built from the comment to the colleague cache when none is
 * found.
 */
package com.ms.engage.ui

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.FeedCommentItemBinding
import com.ms.engage.databinding.OldFeedsFooterLayoutBinding
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import com.ms.engage.widget.recycler.OnLoadMoreListener

class PollCommentRecyclerAdapter(
    var mContext: Activity,
    onLoadMoreListener: OnLoadMoreListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list are not
     * seen here.
     */
    private val comments: ArrayList<Comment>
    /**
     * When true, getItemCount adds one row at index comments.size, which getItemViewType reports
     * as FOOTER_ITEM. It starts false because the list is still empty in init.
     */
    private var noFooter = false
    /**
     * Read once at construction, so a later change to the photo shape setting does not reach this
     * adapter.
     */
    private val circularPhotos: Boolean
    var onLoadMoreListener: OnLoadMoreListener

    inner class PollCommentItem(var binding: FeedCommentItemBinding) :
        ViewHolder(
            binding.root
        ) {
        init {
            // The like controls are hidden once per holder, since binding never shows them.
            binding.commentLikeMainLayout.hide()
        }
    }

    inner class FooterHolder(var binding: OldFeedsFooterLayoutBinding) : ViewHolder(
        binding.root
    ) {
        init {
            binding.oldFeedsId.text = mContext.getText(R.string.fetching_older)
        }
    }

    override fun getItemCount(): Int {
        // For example, 4 comments give 5 rows when noFooter is true and 4 otherwise.
        return if (noFooter) comments.size + 1 else comments.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == comments.size) {
            FOOTER_ITEM
        } else {
            ITEM
        }
    }

    /**
     * Any view type other than ITEM gets the footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var holder: ViewHolder
        if (viewType == ITEM) {
            holder = PollCommentItem(FeedCommentItemBinding.inflate(LayoutInflater.from(mContext)))
        } else {
            holder = FooterHolder(OldFeedsFooterLayoutBinding.inflate(LayoutInflater.from(mContext)))
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This fires on every attach, so scrolling the footer out of view and back asks for more
        // again.
        if (holder.itemViewType == FOOTER_ITEM) {
            onLoadMoreListener.onLoadMore()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.itemViewType == ITEM) {
            val pollCommentItem = holder as PollCommentItem
            val binding = pollCommentItem.binding
            val comment = comments[position]
            val commentTitle = binding.commentTitle
            commentTitle.text = UiUtility.removeUnderlines(comment.commentTitle)
            commentTitle.linksClickable = true
            commentTitle.movementMethod = LinkMovementMethod.getInstance()

            binding.commentTxt.tag = comment
            val commentTxt = binding.commentTxt
            val fullMessage = comment.fullMessage
            // Strips characters up to and including ' ' from both ends, as String.trim does. For "
            // hi \n", xstart stops at 2 and xend at 3, giving "hi". An empty or all-blank message
            // ends with xstart equal to xend + 1, so result is empty and the text view is hidden.
            var xstart = 0
            var xend = fullMessage.length - 1
            var start = false
            while (xstart <= xend) {
                val c = fullMessage[if (!start) xstart else xend]
                val match = c <= ' '
                if (!start) {
                    if (!match) {
                        start = true
                    } else {
                        xstart++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    xend--
                }
            }
            var result: String = fullMessage.subSequence(xstart, xend + 1).toString()
            if (result.isEmpty()) {
                commentTxt.visibility = View.GONE
            } else {
                commentTxt.visibility = View.VISIBLE
                // Site page links arrive with escaped angle brackets, which are unescaped before
                // HTML parsing.
                if (result.contains("/sites/site_pages/") && (result.contains("&gt;") || result.contains(
                        "&lt;"
                    ))
                ) {
                    result = result.replace("&gt;", ">").replace("&lt;", "<")
                }
                // Revision links are rewritten into the app's own path and scheme instead of being
                // linkified.
                if (result.contains("/view_revision") || result.contains("/mobile/wikis/view_revision")) {
                    if (result.contains("&gt;") || result.contains("&lt;")) {
                        result = result.replace("&gt;", ">").replace("&lt;", "<")
                    }
                    // Only one of the two replacements runs, and "/user" is checked first.
                    if (result.contains("/user")) {
                        result = result.replace("/user", "/mobile")
                    } else if (result.contains("mlink")) {
                        result = result.replace("mlink", "/mobile")
                    }
                    // Takes the text from the first "/mobile" up to the first "?", e.g.
                    // "x/mobile/wikis/p?id=3" gives "/mobile/wikis/p". If either marker is absent,
                    // or "?" comes first, the path is left as it is.
                    val mobileIndex = result.indexOf("/mobile")
                    val queryIndex = result.indexOf("?")
                    if (mobileIndex >= 0 && queryIndex > mobileIndex) {
                        val from = result.substring(mobileIndex, queryIndex)
                        // String.replace swaps every occurrence of the cut text, not only the
                        // first.
                        result = result.replace(from, "/mobile/wikis/view_revision")
                    }
                    if (result.contains("https://")) result = result.replace(
                        "https://",
                        "engageschemea://"
                    )

                    // This runs on the whole rewritten text, not only on the link.
                    result = result.replace("update_changes", "web_part")

                    commentTxt.text = KUtility.fromHtml(result)
                    commentTxt.linksClickable = true
                } else {
                    commentTxt.text = KUtility.fromHtml(result)
                    Utility.linkifyTextView(commentTxt, mContext, false, true)
                }
                commentTxt.movementMethod = LinkMovementMethod.getInstance()
            }

            val commentTimeTxt = binding.commentTimeTxt
            // A null or non-numeric createdAt throws and falls back to the current time.
            val createdTime = try {
                comment.createdAt!!.toLong()
            } catch (ignored: Exception) {
                System.currentTimeMillis()
            }
            var commentTimeString = TimeUtility.formatTime(createdTime)

            val platform = comment.platform
            if (platform != null && platform.trim { it <= ' ' }.isNotEmpty()) {
                val platformText = Utility.getPlatform(
                    mContext, comment.platform
                )
                // If getPlatform gives blank text, the raw platform value is added after the
                // "from" string instead.
                commentTimeString = commentTimeString + platformText
                if (platformText.trim { it <= ' ' }.isEmpty()) commentTimeString =
                    commentTimeString + " " + mContext
                        .getString(
                            R.string.str_from
                        ) + " " + comment.platform
            }
            if (comment.isEdited) commentTimeString =
                commentTimeString + " . " + mContext.resources.getString(R.string.str_edited)

            commentTimeTxt.text = commentTimeString

            if (Utility.canEdit(mContext)) {
                if (!comment.isSystem) {
                    // Only the current user's own comments get the edit view. The first dot is
                    // hidden once a like or dislike exists.
                    if (comment.fromUserId == Engage.felixId) {
                        binding.commentEditView.show()
                        if (comment.iLiked || comment.iDisLiked) binding.dotTxt1.hide()
                        else binding.dotTxt1.show()
                        // The comment is attached to the edit text so its click handling can reach
                        // it.
                        binding.commentEditTxt.tag = comment
                    } else {
                        binding.dotTxt1.hide()
                        binding.commentEditView.hide()
                    }
                } else {
                    // System comments can never be edited, so both separators and the edit view
                    // are hidden.
                    pollCommentItem.binding.dotTxt1.hide()
                    pollCommentItem.binding.dotTxt2.hide()
                    pollCommentItem.binding.commentEditView.hide()
                }
            } else {
                binding.dotTxt1.hide()
                binding.commentEditView.hide()
            }
            // Counts, the second dot and replies are hidden for every comment, whatever the
            // branches above did.
            binding.countLayout.hide()

            binding.dotTxt2.hide()
            binding.viewReplies.hide()

            if (position != comments.size) {
                // A sender missing from the colleague cache is built from the comment's own fields
                // and added to the cache. Later binds for the same user id can then find a sender
                // there.
                var sender = MAColleaguesCache.getColleague(comment.fromUserId)
                if (sender == null) {
                    sender = EngageUser(comment.fromUserId, comment.senderName)
                    sender.presence = 1
                    sender.presenceStr = ""
                    sender.userType = ""
                    sender.imageUrl = comment.senderImgURL
                    sender.profileImage = null
                    MAColleaguesCache.addColleaguetoMasterAll(sender)
                    sender.hasDefaultPhoto = Utility.isDefaultPhoto(sender.imageUrl)
                }

                pollCommentItem.binding.profileImg.visibility = View.VISIBLE

                // Shape value 2 turns on circular avatars, but only when the view already has
                // rounding parameters to change.
                if (circularPhotos) {
                    val roundingParams = pollCommentItem.binding.profileImg.hierarchy.roundingParams
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true)
                        pollCommentItem.binding.profileImg.hierarchy.roundingParams = roundingParams
                    }
                }

                val placeholder = Cache.getDefaultDrawableFromUserName(mContext, sender)
                pollCommentItem.binding.profileImg.hierarchy.setPlaceholderImage(placeholder)
                if (!sender.hasDefaultPhoto) {
                    val senderImgURL = comment.senderImgURL
                    // Spaces are encoded as %20 so the URL can be loaded.
                    if (senderImgURL != null) {
                        pollCommentItem.binding.profileImg.setImageURI(
                            senderImgURL.replace(
                                " ".toRegex(),
                                "%20"
                            )
                        )
                    } else {
                        // An empty URI is set instead of skipping the call, so a recycled holder
                        // does not keep the previous sender's image.
                        pollCommentItem.binding.profileImg.setImageURI("")
                    }
                } else {
                    pollCommentItem.binding.profileImg.setImageURI("")
                }
            }
            pollCommentItem.itemView.setOnClickListener(
                DeleteConfirmClickListener(
                    5,
                    this,
                    comment
                )
            )

            // The last comment uses invisible rather than hidden for its divider, so the row keeps
            // its height.
            if (position == comments.size - 1) pollCommentItem.binding.div.invisible()
            else pollCommentItem.binding.div.show()
        }
    }

    /**
     * This does not notify the adapter, so the caller must do so after changing the data.
     */
    fun setData(comments: ArrayList<Comment>) {
        this.comments.clear()
        this.comments.addAll(comments)
    }

    /**
     * This also does not notify the adapter; the row count only changes when the view next asks
     * for it.
     */
    fun setNoFooter(noFooter: Boolean) {
        this.noFooter = noFooter
    }

    companion object {
        const val ITEM = 1
        const val FOOTER_ITEM = 2
    }

    init {
        comments = ArrayList()
        // This is always false here, because the list was created on the line above.
        noFooter = comments.isNotEmpty()
        this.onLoadMoreListener = onLoadMoreListener
        circularPhotos = Utility.getPhotoShape(mContext) == 2
    }
}
