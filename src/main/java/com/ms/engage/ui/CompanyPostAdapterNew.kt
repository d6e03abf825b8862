/*
 * Builds every post card and the footer row in code rather than from a layout. It binds them from
 * a private copy of the post list that only setFeedList replaces. While showFooter is set,
 * getItemCount and getItemViewType treat one extra position after the posts as the footer, and
 * binding that footer fires loadMoreListener. The card and its like, comment and acknowledge views
 * all carry the Feed as their tag and hand taps to the listeners passed in. applyImageAspect is
 * the static hook that reshapes a card's image once the picture's size is known.
 */
package com.ms.engage.ui

import android.content.Context
import android.net.Uri
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.utils.TimeUtility
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.lang.ref.WeakReference

/**
 * The post cards of the posts screen's tabs and the company news: a post's title, its text, who
 * posted it and when, and its like and comment actions, and the acknowledge action of a post
 * that asks for it until the user has (tagged with the post, handled by clickListener); a tap on the card goes to itemClick, a long press to longClickListener (the
 * reactions). While more posts may exist (setNoFooter(true)) a "fetching older" row follows the
 * posts and asks for the next page when it shows.
 */
class CompanyPostAdapterNew(
    activity: BaseActivity,
    context: Context?,
    feedList: ArrayList<Feed>,
    val recyclerView: RecyclerView,
    val clickListener: View.OnClickListener,
    val itemClick: OnItemClick,
    val longClickListener: View.OnLongClickListener,
    val loadMoreListener: OnLoadMoreListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A weak reference, so the adapter does not keep a finished activity from being collected.
     */
    val activityRef = WeakReference(activity)
    /**
     * With no context given, the activity serves for building views and reading strings.
     */
    private val context: Context = context ?: activity
    /**
     * A copy, so later changes to the caller's list reach the adapter only through setFeedList.
     */
    var feedList: ArrayList<Feed> = ArrayList(feedList)
        private set
    private var showFooter = false

    init {
        // Sets a vertical LinearLayoutManager only when the recycler has none, so a manager the
        // caller set is kept.
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(this.context)
    }

    /** true shows the "fetching older" row after the posts. */
    fun setNoFooter(showFooter: Boolean) {
        this.showFooter = showFooter
        // Showing or hiding the footer changes the item count by one, so every row is rebound.
        notifyDataSetChanged()
    }

    fun setFeedList(feedList: ArrayList<Feed>) {
        this.feedList = ArrayList(feedList)
        notifyDataSetChanged()
    }

    /**
     * For example, 10 posts with the footer on give 11 items, and the footer sits at position 10.
     */
    override fun getItemCount(): Int = feedList.size + if (showFooter) 1 else 0

    /**
     * Any position past the last post is the footer; with showFooter false there is no such
     * position.
     */
    override fun getItemViewType(position: Int): Int = if (position >= feedList.size) TYPE_FOOTER else TYPE_POST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = context.resources.displayMetrics.density
        // 12dp in pixels: at density 2.0 this is 24 px, used for the card and footer padding and
        // halved above the actions.
        val padding = (12 * density).toInt()
        if (viewType == TYPE_FOOTER) {
            val footer = LinearLayout(context)
            footer.gravity = Gravity.CENTER
            footer.setPadding(padding, padding, padding, padding)
            footer.addView(ProgressBar(context))
            val label = TextView(context)
            label.setText(R.string.fetching_older)
            footer.addView(label)
            footer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // An anonymous holder, since the footer has nothing to bind.
            return object : RecyclerView.ViewHolder(footer) {}
        }
        val card = LinearLayout(context)
        card.orientation = LinearLayout.VERTICAL
        card.setPadding(padding, padding, padding, padding)
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(context)
        title.textSize = 17f
        val text = TextView(context)
        text.maxLines = 3
        val byLine = TextView(context)
        byLine.textSize = 12f
        val actions = LinearLayout(context)
        val like = TextView(context)
        // The three actions share clickListener and each carries the feed as its tag, so these ids
        // are what set them apart.
        like.id = R.id.like_txt
        like.setPadding(0, padding / 2, padding, 0)
        val comment = TextView(context)
        comment.id = R.id.commentBtn
        comment.setPadding(0, padding / 2, padding, 0)
        val ack = TextView(context)
        ack.id = R.id.ackPostBtn
        ack.setText(R.string.str_acknowledge)
        ack.setPadding(0, padding / 2, padding, 0)
        actions.addView(like)
        actions.addView(comment)
        actions.addView(ack)
        val postImageView = SimpleDraweeView(context)
        postImageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A 16:9 box until the picture loads and applyImageAspect may change it.
        postImageView.aspectRatio = 16f / 9f
        card.addView(postImageView)
        card.addView(title)
        card.addView(text)
        card.addView(byLine)
        card.addView(actions)
        return CompanyPostViewHolder(card, title, text, byLine, like, comment, ack, postImageView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CompanyPostViewHolder) {
            // A bound footer means the list reached its end. The load is posted because
            // RecyclerView does not allow its data to change while it is binding rows.
            loadMoreListener?.let { listener -> recyclerView.post { listener.onLoadMore() } }
            return
        }
        val feed = feedList[position]
        val imageUrl = feed.featuredImageUrl
        if (imageUrl.isNullOrEmpty()) {
            holder.postImageView.visibility = View.GONE
        } else {
            // The image view takes its shape from the picture once it has loaded (applyImageAspect).
            holder.postImageView.visibility = View.VISIBLE
            // setOldController hands over the recycled view's previous controller, so Fresco can
            // reuse it for the new image.
            holder.postImageView.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imageUrl))
                .setControllerListener(ImageLoadSizeListener(2, this, holder))
                .setOldController(holder.postImageView.controller)
                .build()
        }
        holder.title.text = feed.title ?: ""
        holder.title.visibility = if (feed.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.text.text = Html.fromHtml(feed.feedMessage ?: "", Html.FROM_HTML_MODE_COMPACT)
        // A createdAt that parses as a long is formatted as a time, and any other value is shown
        // as is. Null or empty parts are dropped, so the line reads "name · time", just one of
        // them, or nothing.
        holder.byLine.text = listOfNotNull(feed.fromUserName, feed.createdAt?.let { it.toLongOrNull()?.let { time -> TimeUtility.formatTime(time) } ?: it }).filter { it.isNotEmpty() }.joinToString(" \u00B7 ")
        val likeLabel = context.getString(R.string.str_like)
        // A liked post with 3 likes reads "<like> ✓ (3)"; a zero count adds no number.
        holder.like.text = (if (feed.isLiked) "$likeLabel \u2713" else likeLabel) + if (feed.likeCount > 0) " (${feed.likeCount})" else ""
        holder.comment.text = context.getString(R.string.comment) + if (feed.commentCount > 0) " (${feed.commentCount})" else ""
        holder.like.tag = feed
        holder.comment.tag = feed
        holder.like.setOnClickListener(clickListener)
        holder.comment.setOnClickListener(clickListener)
        // The acknowledge action shows only while the post asks for it and the user has not yet
        // acknowledged.
        holder.ack.visibility = if (feed.isAckRequired && !feed.isAcknowledge) View.VISIBLE else View.GONE
        // Enabled again on every bind, so a recycled row never carries a disabled state over to
        // another post.
        holder.ack.isEnabled = true
        holder.ack.tag = feed
        holder.ack.setOnClickListener(clickListener)
        holder.itemView.tag = feed
        // The position is read at tap time rather than captured now, so it stays right after rows
        // move, and it is -1 (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener { itemClick.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener(longClickListener)
    }

    companion object {
        const val TYPE_POST = 0
        const val TYPE_FOOTER = 1

        /** A post's feature image takes the picture's shape: portrait ones fit inside, others keep their ratio. */
        @JvmStatic
        fun applyImageAspect(adapter: CompanyPostAdapterNew, imageView: SimpleDraweeView, imageInfo: ImageInfo?) {
            imageInfo ?: return
            // With no size yet or a height of zero nothing changes, which also keeps the ratio
            // below from dividing by zero.
            if (imageInfo.height <= 0) return
            // A portrait picture is fitted whole inside the 16:9 box. A landscape or square one
            // sets the box to its own ratio: 1200×800 gives 1.5.
            if (imageInfo.height > imageInfo.width) {
                imageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                imageView.aspectRatio = 16f / 9f
            } else {
                imageView.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
            }
        }
    }
}

/** A post card of CompanyPostAdapterNew: its feature image, title, text, by-line and actions (like, comment, acknowledge). */
class CompanyPostViewHolder(
    view: View,
    val title: TextView,
    val text: TextView,
    val byLine: TextView,
    val like: TextView,
    val comment: TextView,
    val ack: TextView,
    @JvmField val postImageView: SimpleDraweeView
) : RecyclerView.ViewHolder(view)
