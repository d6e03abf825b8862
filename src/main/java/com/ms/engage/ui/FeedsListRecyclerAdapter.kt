/*
 * Binds a list of feeds to a RecyclerView. Each row's type comes from its feed's category, and the
 * matching holder is built with the shared click, long-click and context-menu listeners, handler
 * and recycler. Rows follow feedList in order, plus one footer row while setFooter(true) is on.
 * When the footer is bound near the visible end, it asks loadMoreListener for older feeds. The
 * list is held by reference, so rows match it only after a notify call; setFeedList, addFeedAt and
 * setFooter make that call themselves. ClickableMovementMethod lets taps on spans in feed text act
 * on their own while other touches are not consumed.
 */
package com.ms.engage.ui

import android.content.Context
import android.os.Handler
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.databinding.FeedPostItemsBinding
import com.ms.engage.databinding.QuizFeedItemsBinding
import com.ms.engage.databinding.SurveyFeedItemsBinding
import com.ms.engage.databinding.TaskFeedItemsBinding
import com.ms.engage.ui.feed.holder.BaseFeedHolder
import com.ms.engage.ui.feed.holder.PostHolder
import com.ms.engage.ui.feed.holder.QuizFeedHolder
import com.ms.engage.ui.feed.holder.SurveyFeedHolder
import com.ms.engage.ui.feed.holder.TaskFeedHolder
import com.ms.engage.ui.feed.team.ProjectWallScreen
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.widget.piechart.OnChartValueSelectedListener
import com.ms.engage.widget.recycler.OnLoadMoreListener
import com.ms.engage.widget.recycler.EmptyRecyclerView
import java.lang.ref.WeakReference

/**
 * The feed list of the home feed, team walls, profiles, hashtags, questions and recognitions.
 * Each feed is bound by the holder of its kind (quiz "QZ", survey "SU", task "T", every other
 * kind as a post); a footer row ("fetching older") follows the feeds while older ones may exist,
 * and asks the screen for them when it comes into view.
 */
class FeedsListRecyclerAdapter(
    activity: BaseActivity,
    context: Context,
    feedList: ArrayList<out Feed?>,
    val handler: Handler,
    val clickListener: View.OnClickListener,
    val loadMoreListener: OnLoadMoreListener?,
    val contextMenuListener: View.OnCreateContextMenuListener,
    val recyclerView: EmptyRecyclerView,
    val longClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, since the cast only retypes it; changes made to
     * it from outside show only after a notify call.
     */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    var feedList: ArrayList<Feed?> = feedList as ArrayList<Feed?>

    @JvmField
    val activityRef: WeakReference<BaseActivity> = WeakReference(activity)

    @JvmField
    val contextRef: WeakReference<Context> = WeakReference(context)

    /** The context translations are asked in; the activity, so their dialogs can show. */
    @JvmField
    val translationContextRef: WeakReference<Context> = WeakReference(activity)

    /** The language feeds are translated into. */
    @JvmField
    var userLocale: String? = SettingPreferencesUtility.get(context)
        .getString("user_locale", context.getString(R.string.default_lang))

    private var showFooter = false
    private var chartValueSelectedListener: OnChartValueSelectedListener? = null
    /**
     * Computed once from the activity's type and handed to every feed holder.
     */
    private val isProjectWall = activity is ProjectWallScreen
    private val inflater = LayoutInflater.from(context)

    companion object {
        // Row kinds returned by getItemViewType; TYPE_FOOTER is chosen by position, the others by
        // the feed's category.
        const val TYPE_POST = 1
        const val TYPE_QUIZ = 2
        const val TYPE_SURVEY = 3
        const val TYPE_TASK = 4
        const val TYPE_FOOTER = 5
    }

    fun setFeedList(feedList: ArrayList<out Feed?>) {
        @Suppress("UNCHECKED_CAST")
        this.feedList = feedList as ArrayList<Feed?>
        notifyDataSetChanged()
    }

    /** Shows the "fetching older" row after the feeds (while more may be loaded). */
    fun setFooter(show: Boolean) {
        // Notifies only on a real change, so repeated calls with the same value do not rebind the
        // whole list.
        if (showFooter != show) {
            showFooter = show
            notifyDataSetChanged()
        }
    }

    fun setChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        chartValueSelectedListener = listener
    }

    /**
     * Out-of-range positions, including the footer's, give null instead of throwing.
     */
    fun getItemByPosition(position: Int): Feed? =
        if (position >= 0 && position < feedList.size) feedList[position] else null

    /** Position of the feed with id, -1 when it is not listed. */
    fun getPositionByID(id: String?): Int {
        if (id == null) return -1
        // Linear scan; with duplicate ids the first position wins.
        for (index in feedList.indices) {
            if (feedList[index]?.id == id) return index
        }
        return -1
    }

    fun addFeedAt(position: Int, feed: Feed) {
        // Out-of-range positions are clamped: with 10 feeds, -3 inserts at 0 and 99 appends at 10.
        val index = position.coerceIn(0, feedList.size)
        feedList.add(index, feed)
        notifyItemInserted(index)
    }

    /**
     * With 20 feeds and the footer on this is 21, and position 20 is the footer.
     */
    override fun getItemCount(): Int = feedList.size + if (showFooter) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Positions past the feeds can only be the footer row.
        if (position >= feedList.size) return TYPE_FOOTER
        // A null feed or null category falls through to TYPE_POST; the match ignores case, so "qz"
        // is also a quiz.
        val category = feedList[position]?.category ?: ""
        return when {
            category.equals("QZ", true) -> TYPE_QUIZ
            category.equals("SU", true) -> TYPE_SURVEY
            category.equals("T", true) -> TYPE_TASK
            else -> TYPE_POST
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The activity must still be reachable here; the !! throws once it has been collected.
        val activity = activityRef.get()!!
        val context = parent.context
        return when (viewType) {
            TYPE_QUIZ -> QuizFeedHolder(QuizFeedItemsBinding.inflate(inflater, parent, false), context, isProjectWall,
                clickListener, longClickListener, handler, recyclerView, activity, contextMenuListener)
            TYPE_SURVEY -> SurveyFeedHolder(SurveyFeedItemsBinding.inflate(inflater, parent, false), context, isProjectWall,
                clickListener, longClickListener, handler, recyclerView, activity, contextMenuListener)
            TYPE_TASK -> TaskFeedHolder(TaskFeedItemsBinding.inflate(inflater, parent, false), context, isProjectWall,
                clickListener, longClickListener, handler, recyclerView, activity, contextMenuListener)
            TYPE_FOOTER -> {
                // The footer has no feed and no holder class of its own, just a themed label and
                // progress bar in a bare ViewHolder.
                val footer = inflater.inflate(R.layout.old_feeds_footer_layout, parent, false)
                val label = footer.findViewById<TextView>(R.id.old_feeds_id)
                label.setText(R.string.fetching_older)
                MAThemeUtil.setThemColorTextSelector(label)
                MAThemeUtil.setProgressBarColor(footer.findViewById<ProgressBar>(R.id.old_feeds_footer_progressbar))
                object : RecyclerView.ViewHolder(footer) {}
            }
            else -> PostHolder(FeedPostItemsBinding.inflate(inflater, parent, false), context, isProjectWall,
                clickListener, longClickListener, handler, recyclerView, activity, contextMenuListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseFeedHolder) {
            // A null entry leaves the recycled row showing whatever it was bound to before.
            val feed = feedList[position] ?: return
            holder.userLocale = userLocale ?: ""
            holder.itemPos = position
            // Listeners shared by all rows read the feed back from the row's tag.
            holder.itemView.tag = feed
            holder.onBind(feed, position)
            return
        }
        // The footer asks for older feeds once it is the row just past the last one shown, if it is
        // still shown when the ask runs (a page past the end takes it away).
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        // Example: with the footer at position 20 and the last visible row at 19, 19 + 1 >= 20, so
        // older feeds are asked for; a layout manager that is not linear never triggers a load.
        if (layoutManager != null && loadMoreListener != null
            && layoutManager.findLastVisibleItemPosition() + 1 >= position) {
            // Posting defers the call until after this bind, since RecyclerView does not allow
            // adapter changes while it is laying out rows.
            recyclerView.post { if (showFooter) loadMoreListener.onLoadMore() }
        }
    }

    /** Lets clickable spans in feed texts react to taps without the text itself being a link. */
    class ClickableMovementMethod : LinkMovementMethod() {
        companion object {
            private var sharedInstance: ClickableMovementMethod? = null

            @JvmStatic
            fun getInstance(): ClickableMovementMethod {
                // Created lazily on first use and then shared by every TextView that asks for it.
                if (sharedInstance == null) sharedInstance = ClickableMovementMethod()
                return sharedInstance!!
            }
        }

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            // Moves and cancels are not consumed, so dragging across a span does not fire it.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false
            }
            val layout = widget.layout ?: return false
            // Turns the touch point into text-layout coordinates by removing the padding and
            // adding the view's scroll.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
            // With no span under the touch, any highlight is cleared and false is returned, so the
            // touch is not consumed here.
            if (spans.isEmpty()) {
                Selection.removeSelection(buffer)
                return false
            }
            // Down only highlights the span's range, and the click fires on up; when several spans
            // overlap the offset, the first one found is used.
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget)
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]))
            }
            return true
        }
    }
}
