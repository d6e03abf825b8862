/*
 * Binds one feed row in a RecyclerView: onBind takes a Feed and its adapter position and fills the
 * header (avatar, title, time, event card), the swipe-revealed action buttons, the reaction and
 * like, ack or vote controls, comment counts, GIFs, attachments, link previews and a preview of a
 * single comment. Most controls have no handler of their own. They carry the feed, the position or
 * a small map as their tag and share the one clickListener passed in, so the owner tells rows and
 * actions apart by tag. Colors and grey HTML label strings are resolved once in init and reused on
 * every bind. Because holders are recycled, most branches set visibility, colors and listeners for
 * both outcomes, and a markdown render posted by an earlier bind is cancelled before a new one is
 * posted. Translation callbacks flip the translated flag on the Feed or Comment and refresh the
 * whole adapter, so the next bind shows the other text.
 */
package com.ms.engage.ui.feed.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.chinalwb.are.render.AreTagHandler
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.FeedItemFooterBinding
import com.ms.engage.databinding.FeedItemHeaderBinding
import com.ms.engage.databinding.FeedSwipeActionsBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.feed.FeedUtility
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.removeLinksUnderline
import com.ms.engage.utils.show
import com.ms.engage.widget.PressEffectHelper
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.recycler.EmptyRecyclerView

import io.noties.markwon.Markwon

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale

import kotlin.jvm.internal.Ref

import actions.ActionClickListener
import content.LevelItemContent
import dispatch.FeedWebListener
import listeners.ComposeCancelListener

/**
 * Base ViewHolder for feed item layouts.
 * Handles binding of all feed sub-components (header, footer, reactions, comments, attachments).
 */
open class BaseFeedHolder(
    val it: View,
    footerBinding: FeedItemFooterBinding,
    headerBinding: FeedItemHeaderBinding,
    menuBinding: FeedSwipeActionsBinding,
    val context: Context,
    val isProjectWall: Boolean,
    val clickListener: View.OnClickListener,
    var longClickListener: View.OnLongClickListener,
    val handler: Handler,
    val recyclerView: EmptyRecyclerView,
    val activity: Activity,
    val contextMenuListener: View.OnCreateContextMenuListener
) : RecyclerView.ViewHolder(it), TranslationCallBack {

    /**
     * The three bindings are kept as properties so subclasses and posted runnables can reach the
     * footer, header and swipe menu views; swipeActionsBinding is the menuBinding argument under
     * another name.
     */
    val footerBinding: FeedItemFooterBinding = footerBinding
    val headerBinding: FeedItemHeaderBinding = headerBinding
    val swipeActionsBinding: FeedSwipeActionsBinding = menuBinding

    /**
     * Records whether a reaction icon has already taken the flush, zero-margin slot during the
     * current reaction pass. setReactionCount and UiUtility.setReactionLayoutWithCount both read
     * and update it, so only the first visible icon sits flush and later ones overlap it. onBind
     * resets it to false before each pass.
     */
    private var reactionMarginApplied = false

    /** Markdown render posted for the comment text, removed when the comment is bound again. */
    private var pendingMarkdownRunnable: Runnable? = null

    var black = 0
    var userLocale: String = ""
    /**
     * Adapter position from the latest onBind; it stays -1 until the holder is bound for the first
     * time.
     */
    var itemPos = -1
    var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    // Cached text constants
    var startedOn: String = ""
    /**
     * Together with startedOn above, these are label strings wrapped in a grey font tag once in
     * init. bindEventInfo turns them into styled text with KUtility.fromHtml for the event card's
     * started-on, last or next recurrence, date and time rows.
     */
    var strLastRecOn: String = ""
    var strNextRecOn: String = ""
    var dateText: String = ""
    var time: String = ""

    /**
     * Read once per holder. When true, reactions come from feed.reactionModelHashmap and
     * ConfigurationCache.defaultReactionsArraylist; otherwise they come from the six fixed
     * per-type counters on the feed (likeCount, superlikeCount, hahaCount, wowCount, yayCount,
     * sadCount).
     */
    private val isServer16_2 = Utility.isServerVersion16_2(context)

    /**
     * Sampled once in init and passed to the convertHTMLTagInDark helpers for titles and comment
     * text. A later change of mode only reaches this holder if the property is set again.
     */
    var isDarkModeON = false
    /**
     * The color fields below are filled in init, so onBind does not call ContextCompat.getColor on
     * every bind of a recycled row.
     */
    var feedColorHighlight = 0
    var translucent100 = 0
    var fileActionMoreColor = 0
    var markAsUnreadColor = 0
    var themeColor100 = 0
    var feedCommentColorHighlight = 0
    var blackDark = 0
    var homeTextColor = 0
    var chatSystemMsgBgColor = 0
    var cardWhite = 0
    var pastEventBg = 0
    var whiteColor = 0
    var commentColor = 0
    var grayTxt = 0
    var grey = 0
    var lightRed = 0
    var pollBarTxtColor = 0

    /**
     * Sixty minutes times sixty seconds times a thousand milliseconds. bindEventInfo divides an
     * event's length by it with integer division, so a 10:00 to 13:30 event counts as 3 hours.
     */
    val MILLIS_PER_HOUR: Long = 3600000L

    init {
        // The unread dot gets its theme background and count color once at creation; onBind sets
        // these again in each branch that shows the dot, because an archived feed recolors it.
        MAThemeUtil.setViewBackgroundThemeColor(headerBinding.unreadImg)
        MAThemeUtil.setUnreadCountColor(context, headerBinding.unreadImg)
        UiUtility.formatContinueReading(context.getString(R.string.str_continue_reading), blackDark)

        val settingsPrefs = SettingPreferencesUtility.get(context)
        // The saved user_locale, or the default_lang string when the key is missing. The !! makes
        // a null value from preferences throw here, when the holder is created.
        userLocale = settingsPrefs.getString("user_locale", context.getString(R.string.default_lang))!!
        // Context menus on the whole row go through contextMenuListener, while the inner swipeable
        // content view gets its own long-click listener in onBind.
        itemView.setOnCreateContextMenuListener(contextMenuListener)

        isDarkModeON = KUtility.isDarkModeOn(context)

        // Pre-format frequently used HTML strings
        startedOn = "<font color=\"#8a8a8e\">${context.getString(R.string.str_started_on)}</font>"
        strLastRecOn = "<font color=\"#8a8a8e\">${context.getString(R.string.str_last_rec_on)}</font>"
        strNextRecOn = "<font color=\"#8a8a8e\">${context.getString(R.string.str_next_rec_on)}</font>"
        dateText = "<font color=\"#8a8a8e\">${context.getString(R.string.str_when)}</font>"
        time = "<font color=\"#8a8a8e\">${context.getString(R.string.str_time)}</font>"

        feedColorHighlight = ContextCompat.getColor(context, R.color.feed_color_highlight)
        translucent100 = ContextCompat.getColor(context, R.color.translucent_100)
        fileActionMoreColor = ContextCompat.getColor(context, R.color.swipe_mark_as_read)
        markAsUnreadColor = ContextCompat.getColor(context, R.color.swipe_mark_as_read)
        themeColor100 = ContextCompat.getColor(context, R.color.theme_color)
        feedCommentColorHighlight = ContextCompat.getColor(context, R.color.feed_comment_color_highlight)
        blackDark = ContextCompat.getColor(context, R.color.black_dark)
        homeTextColor = ContextCompat.getColor(context, R.color.home_text_color)
        chatSystemMsgBgColor = ContextCompat.getColor(context, R.color.chat_system_msg_bg_color)
        cardWhite = ContextCompat.getColor(context, R.color.cardWhite)
        pastEventBg = ContextCompat.getColor(context, R.color.past_event_bg)
        whiteColor = ContextCompat.getColor(context, R.color.white)
        commentColor = ContextCompat.getColor(context, R.color.task_section_header)
        grayTxt = ContextCompat.getColor(context, R.color.gray_txt)
        grey = ContextCompat.getColor(context, R.color.grey)
        lightRed = ContextCompat.getColor(context, R.color.alert_red)
        pollBarTxtColor = ContextCompat.getColor(context, R.color.poll_bar_txt_color)
    }

    /**
     * Assigning the same layout params back to the view makes Android request a new layout, so
     * callers can force the comment button row to be measured again without changing any size.
     */
    fun invalidateCommentLayout() {
        val commentLayout = footerBinding.commentLayout
        commentLayout.layoutParams = commentLayout.layoutParams
    }

    /** Set user avatar image */
    fun bindUserAvatar(feed: Feed, comment: Comment?, view: SimpleDraweeView) {
        // The avatar source is the feed's sender when comment is null and the comment's sender
        // otherwise. Only the feed name falls back to an empty string; the comment sender name is
        // used as it is.
        val userId: String?
        val userName: String?
        val imageUrl: String?
        if (null == comment) {
            userId = feed.fromUserId
            userName = feed.name ?: ""
            imageUrl = feed.imgUrl
        } else {
            userId = comment.fromUserId
            userName = comment.senderName
            imageUrl = comment.senderImgURL
        }

        // The user id becomes the view's tag, and clicks go to a ComposeCancelListener built with
        // mode 4, this holder and the feed. Both are set before the null check, so they are
        // applied even when there is no user id.
        view.tag = userId
        PressEffectHelper.attach(view)
        view.setOnClickListener(ComposeCancelListener(view, 4, this, feed))

        // Without a user id the method stops here, before any placeholder, rounding or image is
        // applied on this bind.
        if (userId == null) return

        // A sender missing from the colleague cache gets a minimal EngageUser built from the
        // post's name and image URL, with presence 1 and empty presence and type strings. It is
        // registered with addColleaguetoMasterAll, so later getColleague calls for the same id
        // find it instead of building another.
        var user: EngageUser? = MAColleaguesCache.getColleague(userId)
        if (user == null) {
            user = EngageUser(userId, userName)
            user.presence = 1
            user.presenceStr = ""
            user.userType = ""
            user.imageUrl = imageUrl
            user.profileImage = null
            MAColleaguesCache.addColleaguetoMasterAll(user)
            user.hasDefaultPhoto = Utility.isDefaultPhoto(user.imageUrl)
        }

        view.show()
        // Photo shape setting 2 turns the drawee's existing rounding params into a circle. If the
        // hierarchy has no rounding params, the shape is left as it is.
        if (Utility.getPhotoShape(context) == 2) {
            val roundingParams = view.hierarchy.roundingParams
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true)
                view.hierarchy.roundingParams = roundingParams
            }
        }

        // Category 18 builds the placeholder from the sender name alone. Every other category
        // builds it from the EngageUser record, whether cached or newly created.
        if (feed.intCategory == 18)
            view.hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName(context, userName))
        else
            view.hierarchy.setPlaceholderImage(Cache.getDefaultDrawableFromUserName(context, user))

        // A null URL does not count as a default photo here, but both a null URL and a default URL
        // end with an empty URI, so the placeholder stays visible. Only a real, non-default URL is
        // loaded. The flag written to user.hasDefaultPhoto replaces the one computed when the user
        // was created.
        val hasDefaultProfileImage = imageUrl != null && Utility.isDefaultPhoto(imageUrl)
        user.hasDefaultPhoto = hasDefaultProfileImage

        if (!hasDefaultProfileImage) {
            if (imageUrl != null) {
                // Spaces are encoded so a URL with spaces still parses as a URI; for example
                // ".../my photo.png" is loaded as ".../my%20photo.png".
                view.setImageURI(imageUrl.replace(" ".toRegex(), "%20"))
            } else {
                view.setImageURI("")
            }
        } else {
            view.setImageURI("")
        }
    }

    /** Bind all feed data to sub-views */
    open fun onBind(feed: Feed, pos: Int) {
        // Bind order matters because later steps can override earlier ones. The order is: tags,
        // avatar, header title, event card, sender line, content clicks, swipe actions, time,
        // highlight colors, reactions, like button, comment button, comment count, watch pin,
        // GIFs, attachments and hashtags, link preview, action bar, comment preview, like count,
        // the reactions-off override and the divider.
        val headerBinding = this@BaseFeedHolder.headerBinding
        // The bound feed is stored on the row under the idle_str key, so code that holds only the
        // item view can recover the Feed.
        itemView.setTag(R.string.idle_str, feed)
        itemPos = pos

        bindUserAvatar(feed, null, headerBinding.feedProfileImg)

        // For FAV and WAL feeds, categories 9, 13, 14, 20 and 21 show title and all others show
        // feedHeaderTitle. For any other feed type, title wins unless it is null or empty. For
        // example, a WAL feed of category 5 shows feedHeaderTitle even when title is set.
        val headerTitle: String? =
            if (feed.feedType != null && (feed.feedType == "FAV" || feed.feedType == "WAL")
            ) {
                if (feed.intCategory == 9 || feed.intCategory == 13
                    || feed.intCategory == 21 || feed.intCategory == 20
                    || feed.intCategory == 14
                ) {
                    feed.title
                } else {
                    feed.feedHeaderTitle
                }
            } else {
                if (feed.title.isNullOrEmpty()) {
                    feed.feedHeaderTitle
                } else feed.title
            }

        // The event card is filled before the sender line; for categories other than 12 the call
        // only hides the card.
        bindEventInfo(it, feed)

        // The blank check below uses this first dark-mode conversion, and the visible text
        // converts the trimmed result a second time.
        val headerTitle1 = KUtility.convertHTMLTagInDarkTitle(headerTitle, isDarkModeON)

        val feedSenderView = headerBinding.feedSender
        // The sender line is hidden for a blank title and for feeds whose platform is "E" with
        // feed type "GRP".
        if (headerTitle1.isBlank() || ("E" == feed.platform && "GRP" == feed.feedType)
        ) {
            feedSenderView.hide()
        } else {
            feedSenderView.show()
            feedSenderView.text = UiUtility.removeUnderlines(
                KUtility.convertHTMLTagInDarkTitle(
                    headerTitle1.trim(),
                    isDarkModeON
                )
            )
            feedSenderView.linksClickable = true
            feedSenderView.movementMethod = LinkMovementMethod.getInstance()
        }
        // This runs after either branch, so linksClickable ends false on every bind, while a shown
        // title keeps LinkMovementMethod as its movement method.
        headerBinding.feedSender.linksClickable = false

        val shadowView = itemView.findViewById<View>(R.id.smContentView)
        // The swipeable content view carries the position as its tag. Clicks go to the shared
        // listener, and long clicks go to a FeedLongClickListener built for this holder and
        // position.
        shadowView.setOnLongClickListener(FeedLongClickListener(this@BaseFeedHolder, pos))
        shadowView.setOnClickListener(clickListener)
        shadowView.tag = pos

        // Swipe-to-reveal action buttons
        if (feed.isUnseen) {
            // Unseen feeds show the unread dot and a mark-as-read swipe button. setupActionButton
            // with no content gives the button the position as its tag.
            headerBinding.unreadImg.show()
            MAThemeUtil.setViewBackgroundThemeColor(headerBinding.unreadImg)
            MAThemeUtil.setUnreadCountColor(context, headerBinding.unreadImg)
            swipeActionsBinding.markAsRead.show()
            swipeActionsBinding.markAsRead.setBackgroundColor(fileActionMoreColor)
            swipeActionsBinding.markAsReadText.text = context.getString(R.string.str_mark_as_read)
            swipeActionsBinding.markAsReadImg.setImageResource(R.drawable.feed_read_icon)
            setupActionButton(
                swipeActionsBinding.markAsRead,
                pos,
                null,
                null
            )
        } else {
            // Archived feeds lose the read toggle and keep the dot, recolored with the archive
            // color, so the dot marks the archive state instead of unread.
            if (feed.isFeedArchived) {
                swipeActionsBinding.markAsRead.hide()
                headerBinding.unreadImg.show()
                MAThemeUtil.setViewBackgroundArchiveColor(headerBinding.unreadImg)
                MAThemeUtil.setArchiveColor(context, headerBinding.unreadImg)
            } else {
                // For seen feeds that are not archived, the dot is hidden and the swipe button
                // offers mark-as-unread. The dot's theme colors are set again so a recycled view
                // that last showed an archived feed does not keep archive colors.
                headerBinding.unreadImg.hide()
                MAThemeUtil.setViewBackgroundThemeColor(headerBinding.unreadImg)
                MAThemeUtil.setUnreadCountColor(context, headerBinding.unreadImg)
                swipeActionsBinding.markAsRead.show()
                swipeActionsBinding.markAsRead.setBackgroundColor(markAsUnreadColor)
                swipeActionsBinding.markAsReadText.text = context.getString(R.string.str_mark_as_unread)
                swipeActionsBinding.markAsReadImg.setImageResource(R.drawable.feed_unread_icon)
                setupActionButton(
                    swipeActionsBinding.markAsRead,
                    pos,
                    null,
                    null
                )
            }
        }

        // setupActionButton is what shows the button, so copyLink only appears when mLink is
        // non-null and non-empty.
        if (feed.mLink != null && feed.mLink!!.isNotEmpty()) {
            setupActionButton(
                swipeActionsBinding.copyLink,
                pos,
                null,
                null
            )
        } else {
            swipeActionsBinding.copyLink.hide()
        }

        // Archived feeds get no watch action. Watched feeds show the "fas" pin icon with the
        // unwatch label, and the others call init on the icon view and show the watch label.
        if (!feed.isFeedArchived) {
            swipeActionsBinding.pinIt.show()

            setupActionButton(
                swipeActionsBinding.pinIt,
                pos,
                null,
                null
            )

            if (feed.isWatched) {
                swipeActionsBinding.pinIconView.setFont("fas")
                swipeActionsBinding.pinItLabel.setText(R.string.str_dm_unwatch_it)
            } else {
                swipeActionsBinding.pinIconView.init()
                swipeActionsBinding.pinItLabel.setText(R.string.str_watch)
            }
        } else {
            swipeActionsBinding.pinIt.hide()
        }

        val wallFeedLayout = itemView.findViewById<View>(R.id.wall_feed_layout)
        // UiUtility.showMoreView returns a three-slot array: slot 0 says whether a More button
        // applies, slot 1 holds its option list, and slot 2 is a list passed on as the feedLink
        // entry of the button's tag. The casts rely on that layout, and the activity must be a
        // BaseActivity or the cast throws.
        val showMoreView = UiUtility.showMoreView(feed, wallFeedLayout, this@BaseFeedHolder.activity as BaseActivity)
        val result = showMoreView[0] as Boolean
        val mWallFeedArray = showMoreView[1] as ArrayList<String>?
        val channelMute = showMoreView[2] as List<String>?
        if (result) {
            setupActionButton(
                swipeActionsBinding.moreAction,
                pos,
                mWallFeedArray,
                channelMute
            )
        } else {
            swipeActionsBinding.moreAction.hide()
        }

        val feedTimeTv = headerBinding.feedTime
        // With no comment, bindTime uses the feed's createdAt, platform and edited flag.
        bindTime(feedTimeTv, feed, null)

        // Highlight decorations
        if (feed.isHighlightedFeed) {
            // Highlighted feeds show networkUser and tint the reaction bar, action bar, comment
            // preview and container. The other branch resets all four backgrounds to
            // translucent100, so a recycled row does not keep a highlight.
            headerBinding.networkUser.show()
            footerBinding.feedStatusReactionLayout.setBackgroundColor(feedColorHighlight)
            footerBinding.feedActionLayout.setBackgroundColor(feedColorHighlight)
            footerBinding.feedCommentItemNew.commentViewLayout.setBackgroundColor(feedCommentColorHighlight)
            itemView.findViewById<View>(R.id.feedContainer)
                .setBackgroundColor(feedCommentColorHighlight)
        } else {
            headerBinding.networkUser.hide()
            footerBinding.feedStatusReactionLayout.setBackgroundColor(translucent100)
            footerBinding.feedActionLayout.setBackgroundColor(translucent100)
            footerBinding.feedCommentItemNew.commentViewLayout.setBackgroundColor(translucent100)
            itemView.findViewById<View>(R.id.feedContainer).setBackgroundColor(translucent100)
        }

        // Reactions
        if (ConfigurationCache.isReactionEnabled) {
            // Reaction bar cases, in order: categories 3 and 6 hide only the icons, category 22
            // hides the whole bar, and category 4 or acknowledged feeds take the last branch. All
            // remaining feeds draw reactions with the model chosen by isServer16_2.
            val reactionLayout = footerBinding.feedStatusReactionLayout
            val intCategory = feed.intCategory
            reactionLayout.show()
            if (intCategory == 3 || intCategory == 6) {
                reactionLayout.findViewById<View>(R.id.feed_reaction_layout).visibility = View.GONE
            } else if (intCategory == 22) {
                reactionLayout.hide()
            } else if (intCategory != 4 && !feed.isAcked) {
                if (this@BaseFeedHolder.isServer16_2) {
                    val dynamicReactionLayout =
                        reactionLayout.findViewById<View>(R.id.feed_reaction_layout) as LinearLayout
                    // The dynamic icon row is cleared and the margin flag reset, so icons left by
                    // the feed this view showed before are removed first.
                    dynamicReactionLayout.removeAllViews()
                    this@BaseFeedHolder.reactionMarginApplied = false
                    var totalReactionCount = 0
                    if (!feed.reactionModelHashmap.isEmpty()) {
                        // The last key's model marks the final entry. Each pass adds that entry's
                        // count to a running total and passes the total and an is-last flag. For
                        // example, with A=2 and B=3 the calls are (A, 2, false) and then (B, 5,
                        // true), so only the final call sees the full sum.
                        val keyList = LinkedList(feed.reactionModelHashmap.keys)
                        val reactionsModel = feed.reactionModelHashmap[keyList.last()]
                        for (key in feed.reactionModelHashmap.keys) {
                            val reactionsModel2 = feed.reactionModelHashmap[key]
                            totalReactionCount += reactionsModel2!!.count
                            this@BaseFeedHolder.reactionMarginApplied =
                                UiUtility.setReactionLayoutWithCount(
                                    context,
                                    key,
                                    totalReactionCount,
                                    dynamicReactionLayout,
                                    feed,
                                    this@BaseFeedHolder.reactionMarginApplied,
                                    clickListener,
                                    false,
                                    reactionsModel!!.id.equals(reactionsModel2.id, true),
                                    null
                                )
                        }
                    }
                    // With no reactions the icon row is removed. The whole bar also goes when
                    // there are no comments, or for categories 19 and 20 unless Utility.isTestQuiz
                    // accepts the feed.
                    if (totalReactionCount != 0) {
                        dynamicReactionLayout.visibility = View.VISIBLE
                    } else {
                        dynamicReactionLayout.visibility = View.GONE
                        if (feed.commentCount == 0) {
                            reactionLayout.visibility = View.GONE
                        } else if ((feed.intCategory == 19
                                    || feed.intCategory == 20)
                            && !Utility.isTestQuiz(feed)
                        ) {
                            reactionLayout.hide()
                        }
                    }
                } else if (feed.likeCount == 0 && feed.superlikeCount == 0 && feed.hahaCount == 0
                    && feed.yayCount == 0 && feed.wowCount == 0 && feed.sadCount == 0
                ) {
                    // On older servers, all six fixed counters at zero lead to the same hide rules
                    // as the no-reaction case on newer servers.
                    reactionLayout.findViewById<View>(R.id.feed_reaction_layout).visibility = View.GONE
                    if (feed.commentCount == 0) {
                        reactionLayout.hide()
                    } else if ((feed.intCategory == 19
                                || feed.intCategory == 20)
                        && !Utility.isTestQuiz(feed)
                    ) {
                        reactionLayout.hide()
                    }
                } else {
                    // Each non-zero counter shows its icon. setReactionCount gives the first
                    // visible icon no margin and later ones a -20 left margin. For example, with
                    // like 0, superlike 3 and haha 1, like is hidden, superlike sits flush and
                    // haha overlaps it.
                    this@BaseFeedHolder.reactionMarginApplied = false
                    reactionLayout.findViewById<View>(R.id.feed_reaction_layout).visibility = View.VISIBLE
                    val likeImg = reactionLayout.findViewById<View>(R.id.reaction_like_img)
                    this@BaseFeedHolder.setReactionCount(feed.likeCount, likeImg, feed)
                    val superLikeImg = reactionLayout.findViewById<View>(R.id.reaction_superlike_img)
                    this@BaseFeedHolder.setReactionCount(feed.superlikeCount, superLikeImg, feed)
                    val hahaImg = reactionLayout.findViewById<View>(R.id.reaction_haha_img)
                    this@BaseFeedHolder.setReactionCount(feed.hahaCount, hahaImg, feed)
                    val wowImg = reactionLayout.findViewById<View>(R.id.reaction_wow_img)
                    this@BaseFeedHolder.setReactionCount(feed.wowCount, wowImg, feed)
                    val yayImg = reactionLayout.findViewById<View>(R.id.reaction_yay_img)
                    this@BaseFeedHolder.setReactionCount(feed.yayCount, yayImg, feed)
                    val sadImg = reactionLayout.findViewById<View>(R.id.reaction_sad_img)
                    this@BaseFeedHolder.setReactionCount(feed.sadCount, sadImg, feed)
                    // The six counters are summed and formatted with Utility.formatTotalCount. The
                    // total view gets the feed as its tag, so the shared click listener can tell
                    // which feed was tapped.
                    val countTotal = feed.likeCount + feed.superlikeCount + feed.sadCount +
                            feed.wowCount + feed.yayCount + feed.hahaCount
                    val reactionCountTotalTv =
                        reactionLayout.findViewById<TextView>(R.id.reaction_count_total)
                    reactionCountTotalTv.tag = feed
                    reactionCountTotalTv.setOnClickListener(clickListener)
                    reactionCountTotalTv.text = Utility.formatTotalCount(countTotal)
                }
            } else {
                // Category 4 and acknowledged feeds keep the bar only when likeCount is non-zero,
                // and they never show the reaction icons.
                if (feed.likeCount == 0) {
                    reactionLayout.hide()
                }
                reactionLayout.findViewById<View>(R.id.feed_reaction_layout).visibility = View.GONE
            }
        }

        // Like / Vote button
        val likeLayout = footerBinding.likeLayout
        val likeTextView = footerBinding.likeTxt
        val category = feed.intCategory
        // The position is stored under the like_txt key on the text view, apart from the layout's
        // own tag, which holds the feed.
        likeTextView.setTag(R.id.like_txt, pos)
        // Category 6 shows the vote button only when commentCount is non-zero and yourVote is null
        // or empty; every other case hides it.
        if (category == 6) {
            if (feed.commentCount != 0) {
                if (feed.yourVote.isNullOrEmpty()) {
                    likeLayout.show()
                    likeLayout.tag = feed
                    likeTextView.text = context.getString(R.string.far_fa_square_poll_vertical)
                    likeLayout.setOnClickListener(clickListener)
                    PressEffectHelper.attach(likeLayout)
                } else {
                    likeLayout.hide()
                }
            } else {
                likeLayout.hide()
            }
        } else {
            // Category 3 hides the button, and category 22 makes it INVISIBLE so it keeps its
            // space in the footer. Category 4 or acknowledged feeds show the user-check button
            // until isLiked is true.
            if (feed.intCategory == 3) {
                likeLayout.hide()
            } else if (feed.intCategory == 22) {
                likeLayout.visibility = View.INVISIBLE
            } else if (category == 4 || feed.isAcked) {
                if (feed.isLiked) {
                    likeLayout.hide()
                } else {
                    likeLayout.show()
                    likeTextView.text = context.getString(R.string.far_fa_user_check)
                    setupLikeClicks(likeLayout, feed)
                    PressEffectHelper.attach(likeLayout)
                }
            } else {
                // The color is reset to commentColor first, so a recycled row does not keep the
                // theme color. On 16.2 servers the first configured default reaction decides the
                // look: getFirstReaction returning 1 swaps in the smile icon, and the theme color
                // is used when that reaction is in the feed's map with reacted set.
                likeLayout.show()
                likeTextView.text = context.getString(R.string.far_fa_thumbs_up)
                likeTextView.setTextColor(commentColor)

                if (isServer16_2) {
                    if (ConfigurationCache.defaultReactionsArraylist.isNotEmpty()) {
                        if (Utility.getFirstReaction() == 1) {
                            likeTextView.text = context.getString(R.string.far_fa_face_smile)
                        }
                        val reactionsModel =
                            ConfigurationCache.defaultReactionsArraylist[0]
                        if (feed.reactionModelHashmap.containsKey(reactionsModel.id)) {
                            val defaultReactionsModel =
                                feed.reactionModelHashmap[reactionsModel.id]
                            if (defaultReactionsModel!!.reacted) {
                                likeTextView.setTextColor(MAThemeUtil.getThemeColor(context))
                            }
                        }
                    }
                } else {
                    // Older servers color the button from isLiked alone.
                    if (feed.isLiked) {
                        likeTextView.setTextColor(MAThemeUtil.getThemeColor(context))
                    }
                }
                setupLikeClicks(likeLayout, feed)
                PressEffectHelper.attach(likeLayout)
            }
        }

        // Comment button
        val commentLayoutBtn = footerBinding.commentLayout
        // Category 6 feeds and feeds with comments off or archived get INVISIBLE rather than GONE,
        // so the footer keeps its spacing.
        if (feed.intCategory == 6) {
            commentLayoutBtn.visibility = View.INVISIBLE
        } else if (!feed.areCommentsEnabled || feed.isFeedArchived) {
            commentLayoutBtn.visibility = View.INVISIBLE
        } else {
            commentLayoutBtn.show()
            // The button's tag is the feed, and the position goes under the comment_txt key for
            // the shared listener.
            commentLayoutBtn.tag = feed
            commentLayoutBtn.setTag(R.id.comment_txt, pos)
            PressEffectHelper.attach(commentLayoutBtn)
            // This follows the same guest rule as setupLikeClicks. A guest viewing a feed with a
            // conversation id gets a listener only when MATeamsCache has that project and it is
            // not read-only for guests; without a conversation id the listener is kept.
            if (Engage.isGuestUser) {
                val conversationId = feed.convId
                if (conversationId != null) {
                    val project = MATeamsCache.getProject(conversationId)
                    if (project != null) {
                        if (project.isReadOnlyAccessForGuest) {
                            commentLayoutBtn.setOnClickListener(null)
                        } else {
                            commentLayoutBtn.setOnClickListener(clickListener)
                        }
                    } else {
                        commentLayoutBtn.setOnClickListener(null)
                    }
                } else {
                    commentLayoutBtn.setOnClickListener(clickListener)
                }
            } else {
                commentLayoutBtn.setOnClickListener(clickListener)
            }
        }

        // Comment count
        val commentCountLayout = footerBinding.commentCountLayout
        val commentCountTxt = footerBinding.commentTxtCount
        val commentImg = footerBinding.commentsImg
        val commentCategory = feed.intCategory
        // Counts are handled for every category except 22. Categories 19 and 20 take part only
        // when Utility.isTestQuiz is true; otherwise the count layout is hidden in the outer else.
        if (commentCategory != 22
            && (commentCategory != 19 && commentCategory != 20 || Utility.isTestQuiz(feed))
        ) {
            commentCountTxt.text = 0.toString()
            // When commentCount is 0, the loaded list is used. A single comment counts only if its
            // id parses to 0 or more, and any other list size counts as it is. For example, 0 with
            // three comments gives 3, and 0 with one comment whose id is -1 stays 0.
            var commentCount = feed.commentCount
            if (commentCount == 0) {
                commentCount = if (feed.comments.size == 1) {
                    if (feed.comments[0].id.toLong() >= 0L) feed.comments.size else commentCount
                } else {
                    feed.comments.size
                }
            }
            val categoryInt = feed.intCategory
            val yourVote = feed.yourVote
            val yourVoteValue = " " + context.getString(R.string.your_vote_txt)
            if (commentCount > 0) {
                if (categoryInt == 6) {
                    commentCountLayout.hide()
                } else {
                    commentCountLayout.show()
                    // Category 14 uses response wording and the rest use comment wording, with the
                    // singular form only for exactly one. For example, 1 gives "1 " + str_response
                    // and 4 gives "4 " + str_responses.
                    commentCountTxt.text = if (categoryInt == 14) {
                        "$commentCount " + if (commentCount == 1) context.getString(R.string.str_response) else context.getString(R.string.str_responses)
                    } else {
                        "$commentCount " + if (commentCount == 1) context.getString(R.string.one_comment_str) else context.getString(R.string.comments_str)
                    }
                    commentCountTxt.show()
                    commentCountTxt.isClickable = false
                }
            } else if (categoryInt == 6) {
                // Category 6 feeds with no count show the your_vote_txt label in grey, followed by
                // the vote label from UiUtility.getVoteLabel or not_voted_txt, with the comment
                // icon hidden.
                commentCountLayout.show()
                commentImg.hide()
                if (yourVote.isNullOrEmpty()) {
                    commentCountTxt.text = KUtility.fromHtml(
                        "<font color='${Constants.COLOR_GREY}'>$yourVoteValue</font> ${context.getString(R.string.not_voted_txt)}"
                    )
                } else {
                    commentCountTxt.text = KUtility.fromHtml(
                        "<font color='${Constants.COLOR_GREY}'>$yourVoteValue</font> ${UiUtility.getVoteLabel(feed, false)}"
                    )
                }
                commentCountTxt.show()
            } else {
                commentCountLayout.hide()
            }

            // Other categories make the count layout clickable under the same guest rule. Category
            // 6 removes the press effect and listener, which a recycled view may still carry from
            // another feed.
            if (categoryInt != 6) {
                PressEffectHelper.attach(commentCountLayout)
                commentCountLayout.tag = feed
                if (Engage.isGuestUser) {
                    val conversationId = feed.convId
                    if (conversationId != null) {
                        val project = MATeamsCache.getProject(conversationId)
                        if (project != null) {
                            if (project.isReadOnlyAccessForGuest) {
                                commentCountLayout.setOnClickListener(null)
                            } else {
                                commentCountLayout.setOnClickListener(clickListener)
                            }
                        } else {
                            commentCountLayout.setOnClickListener(null)
                        }
                    } else {
                        commentCountLayout.setOnClickListener(clickListener)
                    }
                } else {
                    commentCountLayout.setOnClickListener(clickListener)
                    commentCountLayout.tag = feed
                }
            } else {
                PressEffectHelper.remove(commentCountLayout)
                commentCountLayout.setOnClickListener(null)
            }
        } else {
            commentCountLayout.hide()
        }

        // Watch button
        val watchLayout = footerBinding.pinItBtnParentLayout
        // The pin is turned 45 degrees and themed when the feed is watched, and shown upright in
        // commentColor otherwise. Its tag is the position, which the shared listener receives.
        val watchBtn = watchLayout.findViewById<View>(R.id.pin_it_btn_parent) as TextAwesome
        watchBtn.tag = pos
        if (feed.isWatched) {
            watchBtn.rotation = 45f
            MAThemeUtil.setTextViewThemeColor(watchBtn)
        } else {
            watchBtn.rotation = 0f
            watchBtn.setTextColor(commentColor)
        }
        watchBtn.setOnClickListener(clickListener)
        PressEffectHelper.attach(watchBtn)

        // GIFs
        val gifAttachment = footerBinding.gifImage
        val gifLayout = footerBinding.gifLayout
        // Only the first GIF of the feed is shown; see bindGifs.
        bindGifs(gifLayout, gifAttachment, feed.gifList)

        // Attachments
        if (feed.intCategory != 11 &&
            feed.intCategory != 3 &&
            feed.intCategory != 13 &&
            feed.intCategory != 5
        ) {
            // Attachments and hashtags are bound only outside categories 11, 3, 13 and 5. For
            // those categories the two layouts are not touched in this method.
            bindAttachments(footerBinding.attachmentsLayout, feed, null)
            // Hashtags
            val tagsLayout = footerBinding.hashtagsLayout
            if (feed.isHashTag) {
                KUtility.updateTagsToLayout(tagsLayout, context, feed.hashTags, false)
                tagsLayout.show()
            } else {
                tagsLayout.hide()
            }
        }

        // Link preview
        if ((feed.attachments.isEmpty() && feed.gifList.isEmpty()) &&
            feed.intCategory != 12 && feed.intCategory != 8
        ) {
            // A preview is built from the full feed message only when the feed has no attachments
            // and no GIFs and its category is neither 12 nor 8.
            val feedMessage = feed.fullFeedMessage
            KUtility.showLinkPreview(feedMessage, footerBinding.linkPreview)
        } else {
            footerBinding.linkPreview.hide()
        }

        // Archived feeds hide the whole action bar, which holds the like, comment and watch
        // controls.
        if (feed.isFeedArchived) {
            footerBinding.feedActionLayout.hide()
        } else {
            footerBinding.feedActionLayout.show()
        }

        // Comment section
        val isCommentViewShow =
            feed.viewProperty.showCommentView && (null != feed.comments) && (!feed.comments.isEmpty())
        // The preview needs viewProperty.showCommentView and at least one loaded comment.
        if (isCommentViewShow) {
            val commentViewLayout = footerBinding.feedCommentItemNew.commentViewLayout
            commentViewLayout.show()
            // Which comment is shown: with Engage.commentsOrder "NTO" (any case) the first,
            // otherwise the last. Category 14 takes the first comment whenever it is the accepted
            // answer. If the chosen comment has replies, the same rule picks one reply, one level
            // down. For example, with another order, a last comment with replies r1 and r2 shows
            // r2.
            var comment = if (feed.comments.isNotEmpty()) {
                if (feed.intCategory == 14) {
                    val lmsComment = feed.comments[0]
                    if (lmsComment.isAcceptedAnswer) lmsComment
                    else if ("NTO".equals(Engage.commentsOrder, ignoreCase = true))
                        feed.comments[0]
                    else
                        feed.comments.last()
                } else if ("NTO".equals(Engage.commentsOrder, ignoreCase = true)) {
                    feed.comments[0]
                } else {
                    feed.comments.last()
                }
            } else {
                null
            }
            if (comment?.childCommentList != null && !comment!!.childCommentList.isEmpty()) {
                comment = if ("NTO".equals(Engage.commentsOrder, ignoreCase = true))
                    comment!!.childCommentList[0]
                else
                    comment!!.childCommentList.last()
            }

            val commentTitleTV = footerBinding.feedCommentItemNew.commentTitle
            // The header line of the preview uses the chosen comment's titleForFeed, with the same
            // dark-mode and underline handling as the feed sender line.
            val titleText: String = if (comment != null) comment!!.titleForFeed else ""
            commentTitleTV.text = UiUtility.removeUnderlines(
                KUtility.convertHTMLTagInDarkTitle(
                    titleText,
                    isDarkModeON
                )
            )
            commentTitleTV.linksClickable = true
            commentTitleTV.movementMethod = LinkMovementMethod.getInstance()

            if (comment != null) {
                val feedCommentTime = footerBinding.feedCommentItemNew.commentTime
                bindTime(feedCommentTime, feed, comment)
                val finalComment = comment!!
                val commentTV = footerBinding.feedCommentItemNew.feedCommentTxt
                // The comment text view is reused across binds, so a markdown render posted by an
                // earlier bind is removed first. Otherwise it could fire later and overwrite this
                // comment's text.
                pendingMarkdownRunnable?.let { commentTV.removeCallbacks(it) }
                pendingMarkdownRunnable = null
                val integrationCommentLayout = footerBinding.feedCommentItemNew.integrationCommentLayout
                val webFeedLoadingIndicator = footerBinding.feedCommentItemNew.webFeedLoadingIndicator
                val feedWebView = footerBinding.feedCommentItemNew.feedWebView
                val composeView = footerBinding.feedCommentItemNew.composeView
                // The compose view's first child, if any, is asked to measure and draw again,
                // since its content may change for the new comment.
                composeView.getChildAt(0)?.requestLayout()
                composeView.getChildAt(0)?.invalidate()

                commentTV.show()
                // The line limit comes from the comment's viewProperty.maxLineCountToShow.
                commentTV.maxLines = finalComment.viewProperty.maxLineCountToShow
                // The dark-mode conversion is written back into finalComment.fullMessage. The
                // model keeps the converted text, and every later read in this bind, such as
                // markdown, RICH rendering and the link preview, uses it.
                finalComment.fullMessage = KUtility.convertHTMLTagInDark(
                    finalComment.fullMessage,
                    isDarkModeON
                )

                when {
                    // "HTML" comments load msgContentUrl into the web view, hidden behind the
                    // loading indicator. A FeedWebListener built with mode 24 receives both the
                    // indicator and the web view.
                    finalComment.msgContentType != null && finalComment.msgContentType == "HTML" -> {
                        webFeedLoadingIndicator.show()
                        feedWebView.hide()
                        commentTV.hide()
                        feedWebView.loadUrl(finalComment.msgContentUrl)
                        feedWebView.setFeedWebListener(
                            FeedWebListener(
                                24,
                                webFeedLoadingIndicator,
                                feedWebView
                            )
                        )
                    }
                    // "RICH" comments render the decoded HTML message in the text view, with
                    // linksClickable turned off.
                    finalComment.msgContentType != null && finalComment.msgContentType == "RICH" -> {
                        webFeedLoadingIndicator.hide()
                        feedWebView.hide()
                        commentTV.show()
                        commentTV.text = KUtility.fromHtml(Utility.decodeTags(finalComment.fullMessage))
                        commentTV.linksClickable = false
                    }
                    else -> {
                        webFeedLoadingIndicator.hide()
                        feedWebView.hide()
                        // Comments that carry extra properties are drawn by LevelItemContent in
                        // the compose view, and the plain text view is hidden.
                        if (finalComment.extraPropertiesMap != null && !finalComment.extraPropertiesMap.isEmpty()) {
                            commentTV.hide()
                            integrationCommentLayout.show()
                            composeView.invalidate()
                            composeView.setContent {
                                LevelItemContent(finalComment)
                            }
                            composeView.show()
                            integrationCommentLayout.hide()
                        } else {
                            integrationCommentLayout.hide()
                            commentTV.show()
                            composeView.hide()

                            // The translated text is used only while the comment is showing its
                            // translation and that text is non-empty; otherwise the full message
                            // is used.
                            val finalMessage: String = if (finalComment.isShowingTranslatedlText) {
                                if (finalComment.commentTranslatedText != null && finalComment.commentTranslatedText!!.isNotEmpty()) {
                                    finalComment.commentTranslatedText!!
                                } else {
                                    finalComment.fullMessage
                                }
                            } else {
                                finalComment.fullMessage
                            }
                            val markWon: Markwon = KUtility.fetchMarkWonParser(commentTV.context)

                            // Markdown rendering is posted 100 ms later; a render still pending
                            // from an earlier bind is removed when the comment is bound again.
                            val markdownRunnable = FeedHolderRunnable(commentTV, 1, markWon, finalMessage)
                            pendingMarkdownRunnable = markdownRunnable
                            commentTV.postDelayed(markdownRunnable, 100)
                            // Category 16 feeds whose subCategory is set and is not "R" also
                            // render feedHeaderMessage into the row's feed_txt view. It goes
                            // through the ARE Html parser with a tag handler, is linkified with
                            // allLinkFlag and has underlines removed. Html.sContext is assigned
                            // before parsing, as in setDataForIntegrationItem.
                            if (feed.intCategory == 16 && feed.subCategory != null && !feed.subCategory.equals("R", ignoreCase = true)) {
                                val messageText = itemView.findViewById<TextView>(R.id.feed_txt)
                                messageText?.let {
                                    it.show()
                                    Html.sContext = context
                                    val areTagHandler = AreTagHandler()
                                    it.text = Html.noTrailingwhiteLines(
                                        Utility.linkifyHtml(
                                            Html.fromHtml(
                                                Utility.decodeTags(feed.feedHeaderMessage), 1, null,
                                                areTagHandler
                                            ), KUtility.allLinkFlag
                                        )
                                    )
                                    it.removeLinksUnderline()
                                }
                            }
                        }
                    }
                }

                // Refresh the comment text layout and run the follow-up once it is laid out
                val commentTextView = footerBinding.feedCommentItemNew.feedCommentTxt
                val commentLayoutParams = commentTextView.layoutParams
                commentTextView.setLayoutParams(commentLayoutParams)
                // The comment is wrapped in a Ref.ObjectRef and handed to a FeedHolderRunnable in
                // mode 0 together with this holder and the feed. Posting it to the text view runs
                // it on the UI thread after this bind returns, behind the layout request above.
                val commentRef = Ref.ObjectRef<Comment?>()
                commentRef.element = comment
                commentTextView.post(FeedHolderRunnable(this@BaseFeedHolder, 0, feed, commentRef))

                // Profile image
                val commentProfileImg = footerBinding.feedCommentItemNew.profileImg
                // The preview avatar uses the comment's sender, id and image URL instead of the
                // feed's.
                bindUserAvatar(feed, finalComment, commentProfileImg)
                val staticCommentTv = footerBinding.feedCommentItemNew.feedCommentTxt

                // Every category reaches the same linkyficationFeedComment call with the preview
                // text view, the comment, the feed and the continue-reading button.
                if (feed.intCategory == 3
                    || feed.intCategory == 5
                    || feed.intCategory == 11
                    || feed.intCategory == 16
                    || feed.intCategory == 14
                    || feed.intCategory == 15
                    || feed.intCategory == 13
                ) {
                    FeedUtility.linkyficationFeedComment(
                        staticCommentTv,
                        comment,
                        feed,
                        footerBinding.feedCommentItemNew.continueInclude.continueReadingBtn
                    )
                } else {
                    FeedUtility.linkyficationFeedComment(
                        staticCommentTv,
                        comment,
                        feed,
                        footerBinding.feedCommentItemNew.continueInclude.continueReadingBtn
                    )
                }

                // Comment GIFs
                val commentGIFImage = footerBinding.feedCommentItemNew.gifImageComment
                val commentGIFLayout = footerBinding.feedCommentItemNew.gifLayoutComment
                // Comment GIFs follow the same first-URL rule as feed GIFs.
                bindGifs(commentGIFLayout, commentGIFImage, comment!!.gifList)
                val message = comment!!.fullMessage

                // Comment translation
                val translatedTextLayout = footerBinding.feedCommentItemNew.commentTranslationLayout
                // Both translation labels are set to homeTextColor before the show or hide
                // decision below; each lookup is skipped when the view is absent.
                if (translatedTextLayout.findViewById<View>(R.id.comment_translation_icon) != null) {
                    (translatedTextLayout.findViewById<View>(R.id.comment_translation_icon) as TextView).setTextColor(
                        homeTextColor
                    )
                }
                if (translatedTextLayout.findViewById<View>(R.id.comment_translation_txt) != null) {
                    (translatedTextLayout.findViewById<View>(R.id.comment_translation_txt) as TextView).setTextColor(
                        homeTextColor
                    )
                }
                if (translatedTextLayout.findViewById<View>(R.id.comment_translation_icon) != null) {
                    (translatedTextLayout.findViewById<View>(R.id.comment_translation_icon) as TextAwesome).setTextColor(
                        homeTextColor
                    )
                }
                if (translatedTextLayout.findViewById<View>(R.id.comment_translation_txt) != null) {
                    (translatedTextLayout.findViewById<View>(R.id.comment_translation_txt) as TextView).setTextColor(
                        homeTextColor
                    )
                }
                // The translation row appears only when the comment has showTranslatedText. Its
                // progress spinner is hidden, and its label reads see-original while the
                // translation is shown or translate-text otherwise. Taps go to a
                // FeedActionListener in mode 1 with the comment, holder, position and layout.
                if (comment != null && comment!!.showTranslatedText) {
                    translatedTextLayout.show()
                    translatedTextLayout.findViewById<View>(R.id.comment_translation_action_progress).visibility =
                        View.GONE
                    if (comment!!.isShowingTranslatedlText) {
                        (translatedTextLayout.findViewById<View>(R.id.comment_translation_txt) as TextView).setText(
                            R.string.str_see_original
                        )
                    } else {
                        (translatedTextLayout.findViewById<View>(R.id.comment_translation_txt) as TextView).setText(
                            R.string.str_translate_text
                        )
                    }
                    val textTranslatedTextClick = FeedActionListener(
                        comment, this@BaseFeedHolder, pos,
                        translatedTextLayout, 1
                    )
                    translatedTextLayout.setOnClickListener(textTranslatedTextClick)
                } else {
                    translatedTextLayout.hide()
                }

                // The comment link preview is built only when the comment has no attachments and
                // no GIFs and its message is non-null.
                if (comment!!.attachments.isEmpty() && comment.gifList.isEmpty() && null != message) {
                    val link_preview = footerBinding.feedCommentItemNew.commentLinkPreview
                    KUtility.showLinkPreview(message, link_preview)
                } else {
                    val link_preview = footerBinding.feedCommentItemNew.commentLinkPreview
                    link_preview.hide()
                }
            }

        } else {
            // Without a preview, the preview block and divider2 are hidden; the divider rule at
            // the end of onBind then decides divider2's final state.
            val commentViewLayout = footerBinding.feedCommentItemNew.commentViewLayout
            commentViewLayout.hide()
            footerBinding.divider2.hide()
        }

        // Like count
        val likeCountLayout = footerBinding.likeCountLayout
        val likeCountTxt = footerBinding.likeTxtCount
        val likeImg = footerBinding.likeImg
        val categoryForLike = feed.intCategory
        // Category 6 never shows a like count. Categories 3 and 4 and acknowledged feeds show it
        // when likeCount is above zero, and all other feeds hide it.
        if (categoryForLike == 6) {
            likeCountLayout.hide()
        } else {
            if (categoryForLike == 4 || feed.isAcked || categoryForLike == 3) {
                val like = feed.likeCount
                likeImg.show()
                if (like <= 0) {
                    likeCountLayout.hide()
                } else {
                    likeCountLayout.show()
                    likeCountTxt.setTextColor(commentColor)
                    likeCountTxt.text = "$like"
                    // Category 3 uses the like icon, highlighted with the theme color when liked.
                    // Other feeds here use the highlighted ack icon when liked; when not liked,
                    // any color filter is cleared, because the line that sets one is followed by
                    // clearColorFilter.
                    if (feed.intCategory == 3) {
                        if (feed.isLiked) {
                            likeImg.setImageResource(R.drawable.like_highlight)
                            likeImg.setColorFilter(themeColor100)
                        } else {
                            likeImg.setImageResource(R.drawable.like_small)
                            likeImg.setColorFilter(commentColor)
                        }
                    } else {
                        if (feed.isLiked) {
                            likeImg.setImageResource(R.drawable.ack_small_highlight)
                            likeImg.setColorFilter(themeColor100)
                        } else {
                            likeImg.setColorFilter(commentColor)
                            likeImg.clearColorFilter()
                        }
                    }
                    // The count icon gets the feed as its tag and is clickable under the same
                    // guest rule as the comment button.
                    likeImg.tag = feed
                    PressEffectHelper.attach(likeImg)

                    if (Engage.isGuestUser) {
                        val conversationId = feed.convId
                        if (conversationId != null) {
                            val project = MATeamsCache.getProject(conversationId)
                            if (project != null) {
                                if (project.isReadOnlyAccessForGuest) {
                                    likeImg.setOnClickListener(null)
                                } else {
                                    likeImg.setOnClickListener(clickListener)
                                }
                            } else {
                                likeImg.setOnClickListener(null)
                            }
                        } else {
                            likeImg.setOnClickListener(clickListener)
                        }
                    } else {
                        likeImg.setOnClickListener(clickListener)
                    }
                }
            } else {
                likeCountLayout.hide()
            }
        }

        // This runs after the like button logic, so turning reactions off hides the like button
        // for every category except the poll vote button.
        if (!ConfigurationCache.isReactionEnabled && category != 6) {
            it.findViewById<View>(R.id.like_layout).visibility = View.GONE
        }

        // Divider between feed and comment
        val comments = feed.comments
        // This runs after the preview block, so divider2 follows the comment list alone. It is
        // shown whenever comments exist, even when the preview itself is hidden.
        if (comments != null && comments.isNotEmpty()) {
            footerBinding.divider2.show()
        } else {
            footerBinding.divider2.hide()
        }
    }

    // ── Helper methods ───────────────────────────────────────────────

    fun bindAttachments(layout: LinearLayout, feed: Feed, comment: Comment?) {
        // The layout is hidden up front, so every early return and an empty list leave it hidden.
        // Category 8 feeds without a comment are skipped, and so are feeds that need an
        // acknowledgement not yet given, on servers where isServerVersion15_6 is false.
        layout.hide()
        if ((feed.intCategory == 8 && null == comment) ||
            (feed.isAckRequired && !feed.isAcknowledge && !Utility.isServerVersion15_6(context))
        ) {
            layout.hide()
            return
        }

        // A comment's own attachment list wins whenever a non-null comment is given.
        // filterAttachments then receives the comment or the feed, together with the activity,
        // handler, feed id and recycler view.
        val attachments = if (comment != null && comment.attachments != null)
            comment.attachments else feed.attachments
        if (attachments.isNotEmpty()) {
            layout.show()
            if (comment != null)
                Utility.filterAttachments(
                    layout,
                    comment,
                    activity,
                    handler,
                    feed.id,
                    recyclerView
                )
            else
                Utility.filterAttachments(
                    layout,
                    feed,
                    activity,
                    handler,
                    feed.id,
                    recyclerView
                )
        }
    }

    /**
     * Only the first URL is shown, and only if it is non-empty. Passing the old controller lets
     * Fresco reuse the drawee's controller, and autoplay starts animated images. A tap opens the
     * whole list through ActionClickListener in mode 26.
     */
    fun bindGifs(gifLayout: View, gifImage: SimpleDraweeView, gifList: ArrayList<String>?) {
        if (gifList != null && gifList.isNotEmpty() && gifList[0].isNotEmpty()) {
            gifLayout.show()
            gifImage.hierarchy.setPlaceholderImage(R.drawable.placeholder_5)
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(gifList[0]))
                .setOldController(gifImage.controller)
                .setAutoPlayAnimations(true)
                .build()
            gifImage.controller = controller
            gifImage.setOnClickListener(ActionClickListener(26, this@BaseFeedHolder, gifList))
        } else {
            gifLayout.hide()
        }
    }

    fun setupLikeClicks(layout: LinearLayout, feed: Feed) {
        // The feed becomes the tag. A guest viewing a feed with a conversation id gets click and
        // long-click listeners only when MATeamsCache has the project and it is not read-only for
        // guests, and an uncached project gets none. A guest with no conversation id, and every
        // non-guest, gets both listeners.
        layout.tag = feed
        if (Engage.isGuestUser) {
            val conversationId = feed.convId
            if (conversationId != null) {
                val project = MATeamsCache.getProject(conversationId)
                if (project != null) {
                    if (project.isReadOnlyAccessForGuest) {
                        layout.setOnClickListener(null)
                        layout.setOnLongClickListener(null)
                    } else {
                        layout.setOnClickListener(clickListener)
                        layout.setOnLongClickListener(longClickListener)
                    }
                } else {
                    layout.setOnClickListener(null)
                    layout.setOnLongClickListener(null)
                }
            } else {
                layout.setOnClickListener(clickListener)
                layout.setOnLongClickListener(longClickListener)
            }
        } else {
            layout.setOnClickListener(clickListener)
            layout.setOnLongClickListener(longClickListener)
        }
    }

    /**
     * Without content, the button's tag is the position. With content, restricted users get the
     * list filtered by UiUtility.getMoreOptionsList, and an empty result hides the button.
     * Otherwise the tag is a map of pos, optionList and feedLink, where feedLink holds
     * channelMute. The click listener is set in all cases, even when the button ends up hidden.
     */
    fun setupActionButton(
        actionBtn: RelativeLayout, pos: Int,
        content: ArrayList<String>?, channelMute: List<String>?
    ) {
        actionBtn.show()
        if (content == null) {
            actionBtn.tag = pos
        } else {
            var menuContent: List<*> = content
            if (Utility.isRestrictedUser()) {
                menuContent = UiUtility.getMoreOptionsList(content as ArrayList<*> as ArrayList<Int>)!!
            }
            if (menuContent.isEmpty()) {
                actionBtn.hide()
            } else {
                val tag = HashMap<String, Any?>()
                tag["pos"] = pos
                tag["optionList"] = menuContent
                tag["feedLink"] = channelMute
                actionBtn.tag = tag
            }
        }
        actionBtn.setOnClickListener(clickListener)
    }

    /**
     * The container is rebuilt with one inflated row per entry, in the map's insertion order, and
     * any earlier rows are removed first. Keys and values are limited to two lines with an ending
     * ellipsis. Row ids run 1, 2, 3 and so on, and inflating without a parent is what the lint
     * suppression covers.
     */
    @SuppressLint("InflateParams")
    fun setDataForIntegrationItem(
        propertiesMap: LinkedHashMap<String, String>,
        integrationLayout: LinearLayout,
        fromComment: Boolean
    ) {
        integrationLayout.removeAllViews()
        var idIncrement = 0
        for (entry in propertiesMap.entries) {
            idIncrement += 1
            val integrationView = layoutInflater.inflate(R.layout.integration_feed_item, null)

            val keyView = integrationView.findViewById<TextView>(R.id.int_feed_key)
            keyView.setMaxLines(2)
            keyView.setEllipsize(TextUtils.TruncateAt.END)
            keyView.text = KUtility.fromHtml(entry.key.toString())

            val valueView = integrationView.findViewById<TextView>(R.id.int_feed_value)
            valueView.setMaxLines(2)
            valueView.setEllipsize(TextUtils.TruncateAt.END)
            // Comment values on SDK levels below 24 go through the ARE Html parser with a tag
            // handler. All other values use KUtility.fromHtml. Both are linkified with allLinkFlag
            // and made clickable through LinkMovementMethod.
            if (fromComment && Build.VERSION.SDK_INT < 24) {
                Html.sContext = context
                val areTagHandler = AreTagHandler()
                valueView.text = Html.noTrailingwhiteLines(
                    Utility.linkifyHtml(
                        Html.fromHtml(
                            Utility.decodeTags(entry.value.toString()), 1, null,
                            areTagHandler
                        ), KUtility.allLinkFlag
                    )
                )
            } else {
                valueView.text = Utility.linkifyHtml(KUtility.fromHtml(entry.value.toString()), KUtility.allLinkFlag)
            }
            valueView.movementMethod = LinkMovementMethod.getInstance()

            integrationView.setId(idIncrement)
            // handTrackerMention receives the entry and the value view only after the value text
            // has been set.
            KUtility.handTrackerMention(entry, valueView, context)
            integrationLayout.addView(integrationView)
        }
    }

    fun setReactionCount(count: Int, view: View, feed: Feed) {
        // A zero count hides the icon without taking the flush slot, so the next non-zero icon
        // becomes the first. Only visible icons get the feed as tag and the shared listener.
        if (count > 0) {
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            if (!reactionMarginApplied) {
                layoutParams.setMargins(0, 0, 0, 0)
                reactionMarginApplied = true
            } else {
                layoutParams.setMargins(-20, 0, 0, 0)
            }
            view.tag = feed
            view.show()
            view.setOnClickListener(clickListener)
            view.layoutParams = layoutParams
        } else {
            view.hide()
        }
    }

    /**
     * The label colors are set first. The row is shown only when feed.showTranslatedText is true
     * and either translation flag in ConfigurationCache is on. Its label switches between
     * see-original and translate-text, and taps go to a FeedActionListener in mode 0 with the
     * feed.
     */
    fun setTranslationLayout(feed: Feed, transLayout: LinearLayout?, pos: Int) {
        if (transLayout != null) {
            if (transLayout.findViewById<View>(R.id.translation_icon) != null) {
                (transLayout.findViewById<View>(R.id.translation_icon) as TextAwesome).setTextColor(homeTextColor)
            }
            if (transLayout.findViewById<View>(R.id.translation_txt) != null) {
                (transLayout.findViewById<View>(R.id.translation_txt) as TextView).setTextColor(homeTextColor)
            }
        }
        if (feed.showTranslatedText
            && (ConfigurationCache.inlineTranslationEnabled || ConfigurationCache.googleTranslationEnabled)
        ) {
            if (transLayout != null) {
                transLayout.show()
            }
            if (transLayout != null) {
                transLayout.findViewById<View>(R.id.translation_action_progress).visibility = View.GONE
            }
            var translationText: View? = null
            if (feed.isShowingTranslatedlText) {
                if (transLayout != null) {
                    translationText = transLayout.findViewById(R.id.translation_txt)
                }
                (translationText as TextView).setText(R.string.str_see_original)
            } else {
                if (transLayout != null) {
                    translationText = transLayout.findViewById(R.id.translation_txt)
                }
                (translationText as TextView).setText(R.string.str_translate_text)
            }
            transLayout!!.setOnClickListener(FeedActionListener(feed, this@BaseFeedHolder, pos, transLayout, 0))
        } else if (transLayout != null) {
            transLayout.hide()
        }
    }

    /**
     * The timestamp is a millisecond value held as a string, and a null createdAt becomes "0". The
     * platform name is appended with no separator, then "  •  " and str_edited when the item is
     * edited, giving "<time><platform>  •  <edited>". toLong throws if the string is not numeric.
     */
    fun bindTime(dateTV: TextView, feed: Feed, comment: Comment?) {
        dateTV.show()
        val timeStamp: String
        val platform: String?
        if (null == comment) {
            timeStamp = feed.createdAt ?: "0"
            platform = feed.platform
        } else {
            timeStamp = comment.createdAt ?: "0"
            platform = comment.platform
        }

        val platformName = Utility.getPlatform(context, platform)
        var finalTimeStamp: String = TimeUtility.formatTime(timeStamp.toLong())
        // The !! means Utility.getPlatform must return a string; an empty one adds nothing.
        if (platformName!!.isNotEmpty()) {
            finalTimeStamp = "$finalTimeStamp$platformName"
        }
        if (null == comment) {
            if (feed.isEdited) finalTimeStamp += "  \u2022  " + context.getString(R.string.str_edited)
        } else {
            if (comment.isEdited) finalTimeStamp += "  \u2022  " + context.getString(R.string.str_edited)
        }
        dateTV.text = finalTimeStamp
    }

    /**
     * Only category 12 feeds get the event card, and every other category hides it in the final
     * else.
     */
    fun bindEventInfo(parent: View, feed: Feed) {
        if (feed.intCategory == 12) {
            headerBinding.eventTime.text = ""
            // Missing or literal "null" dates become "0" and are written back to the feed, so the
            // toLong calls below and later binds see a number.
            if (feed.feedEventStartDate == null || feed.feedEventStartDate == "null") {
                feed.feedEventStartDate = "0"
            }
            if (feed.feedEventEndDate == null || feed.feedEventEndDate == "null") {
                feed.feedEventEndDate = "0"
            }
            val start = Date(feed.feedEventStartDate.toLong())
            val end = Date(feed.feedEventEndDate.toLong())
            // Whole hours by integer division, plus the day of month at start and end. The
            // duration rules check hours as well as the day, so two dates a month apart on the
            // same day of month are not taken as one day.
            val hours = (end.time - start.time) / MILLIS_PER_HOUR
            val calendar = Calendar.getInstance()
            calendar.time = start
            val day1 = calendar.get(Calendar.DAY_OF_MONTH)
            calendar.time = end
            val day2 = calendar.get(Calendar.DAY_OF_MONTH)
            // Past events get the pastEventBg background with white text and the outlined date
            // box, whatever eventColor says.
            if (feed.isPastEvent) {
                headerBinding.eventLayout.setBackgroundColor(pastEventBg)
                (headerBinding.eventLayout.findViewById<View>(R.id.event_title) as TextView).setTextColor(
                    whiteColor
                )
                (headerBinding.eventLayout.findViewById<View>(R.id.event_time) as TextView).setTextColor(
                    whiteColor
                )
                (headerBinding.eventLayout.findViewById<View>(R.id.month) as TextView).setTextColor(
                    whiteColor
                )
                (headerBinding.eventLayout.findViewById<View>(R.id.date) as TextView).setTextColor(
                    whiteColor
                )
                (headerBinding.eventLayout.findViewById<View>(R.id.llDate) as LinearLayout)
                    .setBackgroundResource(R.drawable.white_outline_bg)
            } else {
                // A custom color makes a left-to-right gradient: two opaque stops, then three
                // copies with the alpha prefixes E6, B3 and 99 put in front, so each stop is more
                // transparent than the one before. The prefix only forms a valid color when
                // eventColor is in six-digit #RRGGBB form. getContrastColor then picks dark or
                // white text.
                if (feed.eventColor.isNotEmpty()) {
                    val color = Color.parseColor(feed.eventColor)
                    val gd = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(
                            color, color,
                            Color.parseColor(feed.eventColor.replace("#", "#E6")),
                            Color.parseColor(feed.eventColor.replace("#", "#B3")),
                            Color.parseColor(feed.eventColor.replace("#", "#99"))
                        )
                    )
                    headerBinding.eventLayout.background = gd
                    val textColor = UiUtility.getContrastColor(Color.parseColor(feed.eventColor))
                    if (textColor == Color.BLACK) {
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_title) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_time) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.month) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.date) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.llDate) as LinearLayout)
                            .setBackgroundResource(R.drawable.rounded_background)
                    } else {
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_title) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_time) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.month) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.date) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.llDate) as LinearLayout)
                            .setBackgroundResource(R.drawable.white_outline_bg)
                    }
                } else {
                    // Without a custom color, the gradient is built from the runtime theme color,
                    // and text contrast is chosen against that same color.
                    val themeColorWithAlpha = KUtility.getColorWithAlpha(MAThemeUtil.getThemeColor(context), 255)
                    val gd = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(
                            themeColorWithAlpha,
                            themeColorWithAlpha,
                            themeColorWithAlpha,
                            themeColorWithAlpha,
                            KUtility.getColorWithAlpha(MAThemeUtil.getThemeColor(context), 25500)
                        )
                    )
                    headerBinding.eventLayout.background = gd
                    // Contrast here is measured against the runtime theme colour used for the
                    // gradient.
                    val textColor = UiUtility.getContrastColor(MAThemeUtil.getThemeColor(context))
                    if (textColor == Color.BLACK) {
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_title) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_time) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.month) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.date) as TextView).setTextColor(
                            blackDark
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.llDate) as LinearLayout)
                            .setBackgroundResource(R.drawable.rounded_background)
                    } else {
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_title) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.event_time) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.month) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.date) as TextView).setTextColor(
                            whiteColor
                        )
                        (headerBinding.eventLayout.findViewById<View>(R.id.llDate) as LinearLayout)
                            .setBackgroundResource(R.drawable.white_outline_bg)
                    }
                }
            }
            val tempDate: String?

            var isRecEventVal = false
            // For recurring events, tempDate is the next recurrence end date when there is one and
            // the start date otherwise. It drives the start time text, the calendar range and, for
            // events that do not recur, the date box.
            if (feed.isRecEvent) {
                isRecEventVal = true
                tempDate = feed.feedEventNextRecEndDate ?: feed.feedEventStartDate
            } else {
                tempDate = feed.feedEventStartDate
            }
            // Recurring events whose recurrence start has passed, where a missing value counts as
            // 0, show the started-on label with the original start date and the recurrence row.
            // With no next recurrence and a last one already ended, the row shows last-on with
            // that date. With a next recurrence, it shows next-on. Either case stores the date in
            // feedEventAddToCalendarStartDate.
            if (feed.isRecEvent && (feed.feedEventRecStartDate?.toLong() ?: 0L) <= System.currentTimeMillis()) {
                headerBinding.eventTime.text = ""
                // For recurring events the title date is always the current time; isRecEventVal is
                // true in this branch.
                headerBinding.eventTime.text = TimeUtility.formatTimeForEventTitle(if (isRecEventVal) System.currentTimeMillis() else feed.feedEventStartDate.toLong())
                val startedOnText = parent.findViewById<TextView>(R.id.startedOn)
                startedOnText.text = KUtility.fromHtml(startedOn)
                val dateTimeText = parent.findViewById<TextView>(R.id.feed_event_start_time_txt)
                dateTimeText.text = TimeUtility.formatTimeOfByUserDate(feed.feedEventStartDate.toLong())
                parent.findViewById<View>(R.id.feed_event_rec_last).show()
                parent.findViewById<View>(R.id.lastRecDiv).show()
                if ((feed.feedEventNextRecEndDate == null) && (feed.feedEventLastRecEndDate != null) && !(feed.feedEventLastRecEndDate.toLong() >= System.currentTimeMillis())) {
                    val lastRecEndDateTimeInMillis = feed.feedEventLastRecEndDate.toLong()
                    headerBinding.eventTime.text = TimeUtility.formatTimeForEventTitle(if (isRecEventVal) System.currentTimeMillis() else lastRecEndDateTimeInMillis)
                    parent.findViewById<View>(R.id.lastRec).show()
                    val lastRecText = parent.findViewById<TextView>(R.id.lastRec)
                    lastRecText.text = KUtility.fromHtml(strLastRecOn)
                    val recLastText = parent.findViewById<TextView>(R.id.feed_event_rec_last)
                    recLastText.text = TimeUtility.formatTimeOfByUserDate(lastRecEndDateTimeInMillis)
                    feed.feedEventAddToCalendarStartDate = lastRecEndDateTimeInMillis.toString()
                } else if (feed.feedEventNextRecEndDate != null) {
                    val nextRecEndDateTimeInMillis = feed.feedEventNextRecEndDate.toLong()
                    headerBinding.eventTime.text = TimeUtility.formatTimeForEventTitle(if (isRecEventVal) System.currentTimeMillis() else nextRecEndDateTimeInMillis)
                    parent.findViewById<View>(R.id.lastRec).show()
                    val lastRecTxt = parent.findViewById<TextView>(R.id.lastRec)
                    lastRecTxt.text = KUtility.fromHtml(strNextRecOn)
                    val recLastText = parent.findViewById<TextView>(R.id.feed_event_rec_last)
                    recLastText.text = TimeUtility.formatTimeOfByUserDate(nextRecEndDateTimeInMillis)
                    feed.feedEventAddToCalendarStartDate = nextRecEndDateTimeInMillis.toString()
                }
            } else {
                // Events that do not recur, or have not started yet, show the date label with the
                // start date and hide the three recurrence views.
                headerBinding.eventTime.text = ""
                headerBinding.eventTime.text = TimeUtility.formatTimeForEventTitle(if (isRecEventVal) System.currentTimeMillis() else feed.feedEventStartDate.toLong())
                val startedOnText = parent.findViewById<TextView>(R.id.startedOn)
                startedOnText.text = KUtility.fromHtml(dateText)
                val dateTimeText = parent.findViewById<TextView>(R.id.feed_event_start_time_txt)
                dateTimeText.text = TimeUtility.formatTimeOfByUserDate(feed.feedEventStartDate.toLong())
                parent.findViewById<View>(R.id.lastRec).hide()
                parent.findViewById<View>(R.id.lastRecDiv).hide()
                parent.findViewById<View>(R.id.feed_event_rec_last).hide()
            }
            val tz = TimeUtility.getTimeZoneObjectDisplayName()
            // For example, 10:00 to 11:00 on one day gives " <zone>". A 30-hour event gives the
            // next-day suffix. 22:00 to 02:00 next day gives 4 hours on different days, which is
            // outside the 24 to 48 range, so the suffix names the end date.
            val eventDuration = if ((hours <= 24L) && day1 == day2) " $tz"
            else if ((24L <= hours) && (hours < 48L)) " $tz ( ${context.getString(R.string.str_next_day)} )"
            else (" $tz ( ${context.getString(R.string.str_on)} "
                    + TimeUtility.formatTimeOfByUserDate(
                if (feed.isRecEvent) feed.feedEventRecEndDate.toLong() else feed.feedEventEndDate.toLong()
            )
                    + " ${TimeUtility.getTimeZoneObjectDisplayName()} )")
            val startTime: String = TimeUtility.getTimeFormateForEventStart(tempDate)
            val endTime: String = TimeUtility.getTimeFormateForEventStart(feed.feedEventEndDate)
            val eventStartTime = "$startTime - $endTime$eventDuration"

            // The time row shows the start and end without a timezone, followed by the duration
            // suffix. tempDate!! relies on the start date having been set to at least "0" above.
            val calendarEventTime: String = (TimeUtility.formatTimeOfByUserWithoutTimezone(
                tempDate!!.toLong()
            ) + " - "
                    + TimeUtility.formatTimeOfByUserWithoutTimezone(feed.feedEventEndDate.toLong())
                    + eventDuration)
            // For recurring events, the stored calendar date is combined with the time of day of
            // the start and end, giving millisecond bounds. Both bounds are stored only when the
            // start comes out above zero.
            if (feed.isRecEvent && feed.feedEventAddToCalendarStartDate.isNotEmpty()) {
                val calendarEventStartTimeTemp: String = TimeUtility.getTimeFormateForEventStart(tempDate)
                val calendarEventEndTimeTemp: String = TimeUtility.getTimeFormateForEventStart(feed.feedEventEndDate)
                val calendarStartMillis =
                    TimeUtility.getMiliseconds(
                        TimeUtility.formatTimeOfByUserDate(feed.feedEventAddToCalendarStartDate.toLong()),
                        calendarEventStartTimeTemp
                    )
                val calendarEndMillis =
                    TimeUtility.getMiliseconds(
                        TimeUtility.formatTimeOfByUserDate(feed.feedEventAddToCalendarStartDate.toLong()),
                        calendarEventEndTimeTemp
                    )
                if (calendarStartMillis > 0) {
                    feed.feedEventAddToCalendarStartDate = calendarStartMillis.toString()
                    feed.feedEventAddToCalendarEndDate = calendarEndMillis.toString()
                }
            }
            val feedEventModifyTimeView =
                parent.findViewById<TextView>(R.id.feed_event_time_txt)
            feedEventModifyTimeView.text = ""
            val timeText = parent.findViewById<TextView>(R.id.time)
            timeText.text = KUtility.fromHtml(time)
            feedEventModifyTimeView.text = calendarEventTime

            // Day-based events, where event_day_based_flag is the string "true", hide the time
            // row. A single-day event gets str_all_day in brackets after the title date, and a
            // multi-day event shows a start to end range.
            if (feed.event_day_based_flag == "true") {
                parent.findViewById<View>(R.id.timeDiv).hide()
                parent.findViewById<View>(R.id.time).hide()
                parent.findViewById<View>(R.id.feed_event_time_txt).hide()
                if (day1 == day2) {
                    headerBinding.eventTime.text = ""
                    headerBinding.eventTime.text = KUtility.fromHtml(
                        (TimeUtility.formatTimeForEventTitle(if (isRecEventVal) System.currentTimeMillis() else feed.feedEventStartDate.toLong())
                                + " (" + context.getString(R.string.str_all_day) + ")")
                    )
                    val startedOnDBV = parent.findViewById<TextView>(R.id.startedOn)
                    startedOnDBV.text = KUtility.fromHtml(dateText)
                    val dateTimeTxt = parent.findViewById<TextView>(R.id.feed_event_start_time_txt)
                    dateTimeTxt.text = TimeUtility.formatTimeOfByUserDate(feed.feedEventStartDate.toLong())
                } else {
                    headerBinding.eventTime.text = ""
                    headerBinding.eventTime.text = KUtility.fromHtml(TimeUtility.formatTimeForEventTitle(if (isRecEventVal) System.currentTimeMillis() else feed.feedEventStartDate.toLong()) + " - " + TimeUtility.formatTimeForEvent(feed.feedEventEndDate.toLong()))
                    val startedOnDBV = parent.findViewById<TextView>(R.id.startedOn)
                    startedOnDBV.text = KUtility.fromHtml(dateText)
                    val dateTimeTxt = parent.findViewById<TextView>(R.id.feed_event_start_time_txt)
                    dateTimeTxt.text = TimeUtility.formatTimeOfByUserDate(feed.feedEventStartDate.toLong())
                }
            } else {
                parent.findViewById<View>(R.id.timeDiv).show()
                parent.findViewById<View>(R.id.time).show()
                parent.findViewById<View>(R.id.feed_event_time_txt).show()
            }
            // The English "MMM dd" pattern splits on the space into the date box, for example "Mar
            // 05" becomes "MAR" and "05". Recurring events use today's date.
            val dateFormat = SimpleDateFormat("MMM dd", Locale.ENGLISH)
            val date = dateFormat.format(Date(if (isRecEventVal) System.currentTimeMillis() else tempDate.toLong()))
            headerBinding.month.text = date.split(" ")[0].trim().uppercase(Locale.ENGLISH)
            headerBinding.date.text = date.split(" ")[1].trim()
            headerBinding.eventTitle.text = Utility.decodeTags(feed.feedEventTitle)
            // The header line is the title date, str_at and the start time text, cut just before
            // the first "(". For example "<date> <at> 10:00 PM - 2:00 AM <zone> ( <on> ... )"
            // keeps only the part before the bracket, and the same cut removes an all-day bracket.
            val msg = "${headerBinding.eventTime.text} ${context.getString(R.string.str_at)} ${KUtility.fromHtml(eventStartTime)}"
            val bracketIdx = msg.indexOf("(")
            if (bracketIdx != -1) {
                headerBinding.eventTime.text = msg.substring(0, bracketIdx)
            } else {
                headerBinding.eventTime.text = msg
            }
            headerBinding.eventLayout.visibility = View.VISIBLE
        } else {
            headerBinding.eventLayout.visibility = View.GONE
        }
    }

    /**
     * When Fresco reports image info, CommonHelper.setAspectRatioLayout computes params from the
     * image's width and height, and their height is then set to wrap content. A null imageInfo
     * leaves the view unchanged.
     */
    open fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        if (imageInfo != null) {
            val draweeViewLayout =
                CommonHelper.setAspectRatioLayout(
                    imageInfo.width,
                    imageInfo.height,
                    draweeView
                )
            draweeViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
    }

    /** The translation could not be had: the row is drawn again, without its progress. */
    @SuppressLint("NotifyDataSetChanged")
    override fun onTranslationFailure(translationModelObject: TranslationModel) {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        // Only Feed and Comment objects are marked as showing their translation; any other object
        // returns without a refresh. A full adapter refresh rebinds the rows, so onBind and
        // setTranslationLayout pick the translated text and the see-original label. Exceptions are
        // printed and not rethrown.
        val feedRecyclerView = recyclerView
        try {
            when (translationModelObject.translationObject) {
                is Feed -> translationModelObject.translationObject.isShowingTranslatedlText =
                    true

                is Comment -> translationModelObject.translationObject.isShowingTranslatedlText =
                    true

                else ->
                    return
            }
            if (feedRecyclerView.adapter != null) {
                feedRecyclerView.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
