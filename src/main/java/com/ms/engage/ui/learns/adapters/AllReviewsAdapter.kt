/*
 * Shows a course's reviews in a RecyclerView, optionally followed by one footer row that asks for
 * more data when it appears on screen. Each review row shows the reviewer, the translated comment,
 * a rating, the posting time, vote labels and vote counts. Click handlers for the row are separate
 * listener classes that receive this adapter and the row's model. The adapter's internal methods
 * open the rating and voter screens, refresh counts and show the flag and delete dialogs. The host
 * must clear isFooter once no more pages exist, or the footer keeps showing and requesting loads.
 */
package com.ms.engage.ui.learns.adapters

import flagactions.FlagSubmitListener
import touchactions.TouchConsumeListener
import reviewactions.KeyboardFocusListener
import reviewactions.ReviewFlagDoneKeyListener
import reviewactions.DeleteClickListener
import reviewactions.ModelClickListener
import reviewactions.ReviewActionClickListener
import alertactions.ButtonClickListener

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.databinding.OldFeedsFooterLayoutBinding
import com.ms.engage.databinding.ReviewsListItemBinding
import com.ms.engage.model.ReviewsModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.learns.RatingActivity
import com.ms.engage.ui.learns.UpvoteDownvoteActivity
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.recycler.OnLoadMoreListener

import java.util.Locale

/**
 * The adapter reads allReviewsList by position when it binds rows, so the caller must notify the
 * adapter after changing that list. A null context, or one that is not a BaseActivity, makes
 * construction throw at the cast below.
 */
class AllReviewsAdapter(
    val context: Context?,
    val courseId: String?,
    private val allReviewsList: ArrayList<ReviewsModel>,
    var moreListener: OnLoadMoreListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val activity: BaseActivity = context as BaseActivity
    /**
     * When true, getItemCount adds one extra row after the reviews, and that row is bound as the
     * footer.
     */
    var isFooter = true

    override fun getItemCount(): Int {
        // For example, 10 reviews with the footer on gives 11 rows, and position 10 is the footer.
        return if (isFooter) allReviewsList.size + 1 else allReviewsList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any position at or past the list size is the footer, so the footer is always last.
        return if (position < allReviewsList.size) {
            REVIEW_ITEM
        } else
            FOOTER_ITEM
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(context)
        // Every view type other than REVIEW_ITEM falls through to the footer layout.
        if (viewType == REVIEW_ITEM) {
            val binding = ReviewsListItemBinding.inflate(layoutInflater, viewGroup, false)
            viewHolder = ViewHolder(binding)
        } else {
            val binding = OldFeedsFooterLayoutBinding.inflate(layoutInflater, viewGroup, false)
            viewHolder = FooterHolder(binding)
        }
        return viewHolder
    }

    @SuppressLint("ClickableViewAccessibility")
    @Suppress("DEPRECATION")
    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Footer holders set up their content once in init, so only review rows are bound per
        // position.
        if (viewHolder is ViewHolder) {
            val model = allReviewsList[position]
            // A user id of "-1" marks an anonymous reviewer: the designation is hidden, a fixed
            // anonymous image is shown and any profile click listener is cleared.
            if (model.users.id == "-1") {
                viewHolder.binding.designation.hide()
                viewHolder.binding.profileImg.setOnClickListener(null)
                viewHolder.binding.profileImg.setActualImageResource(R.drawable.anonymous_default_image)
            } else {
                viewHolder.binding.designation.show()
                // The placeholder is derived from the reviewer's name and shows while the image
                // loads or when no photo is set.
                viewHolder.binding.profileImg.hierarchy.setPlaceholderImage(
                    Cache.getDefaultDrawableFromMessageSenderName(
                        context, model.users.name
                    )
                )
                // An empty URL or the default photo clears the URI, so a recycled row does not
                // keep the previous reviewer's image.
                if (model.users.profileImg.isNotEmpty() && !Utility.isDefaultPhoto(model.users.profileImg)
                ) {
                    viewHolder.binding.profileImg.setImageURI(model.users.profileImg)
                } else {
                    viewHolder.binding.profileImg.setImageURI(null as String?)
                }
                // Because views are recycled, this listener is cleared on the anonymous branch
                // when a row is later reused for an anonymous review.
                viewHolder.binding.profileImg.setOnClickListener(ModelClickListener(this, model, 2))

            }
            TranslationUtility.setTranslationText(
                model.comment,
                viewHolder.binding.comment,
                context
            )
            MAThemeUtil.setRatingBarColor(viewHolder.binding.ratingBar)
            viewHolder.binding.ratingBar.rating = model.rating.toFloat()
            viewHolder.binding.ratingBar.setOnTouchListener(TouchConsumeListener(1))
            // createdAt must hold a numeric timestamp, because toLong throws NumberFormatException
            // on any other text.
            viewHolder.binding.posteddate.text = String.format(
                context?.getString(R.string.str_posted_on).toString(),
                TimeUtility.formatMessegeTime(model.createdAt.toLong())
            )

            // Only the exact value "upvote" gives the grey "upvoted" label. Null, "downvote" or
            // anything else gets the normal label. Both branches set the text and the colour, so a
            // recycled row never keeps the previous review's state.
            if (model.selfVote == "upvote") {
                viewHolder.binding.upvoteTxt.text =
                    context!!.getString(R.string.str_upvoted)
                viewHolder.binding.upvoteTxt.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.grey
                    )
                )
            } else {
                viewHolder.binding.upvoteTxt.text =
                    context!!.getString(R.string.str_upvote)
                viewHolder.binding.upvoteTxt.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.list_item_text_selector
                    )
                )
            }

            // This works like the upvote block and needs the exact value "downvote".
            if (model.selfVote == "downvote") {
                viewHolder.binding.downvoteTxt.text =
                    context!!.getString(R.string.str_downvoted)
                viewHolder.binding.downvoteTxt.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.grey
                    )
                )
            } else {
                viewHolder.binding.downvoteTxt.text =
                    context!!.getString(R.string.str_downvote)
                viewHolder.binding.downvoteTxt.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.list_item_text_selector
                    )
                )
            }
            // The listener gets this holder and code 1 for upvote. The downvote listener below
            // gets code 2.
            viewHolder.binding.upvoteTxt.setOnClickListener(
                ReviewActionClickListener(
                    model,
                    this,
                    viewHolder,
                    1
                )
            )
            viewHolder.binding.downvoteTxt.setOnClickListener(
                ReviewActionClickListener(
                    model,
                    this,
                    viewHolder,
                    2
                )
            )
            updateVoteCounts(viewHolder, model.upvoteCount, model.downvoteCount)
            // The like layout gets code 0, the dislike layout gets 1 and the profile image above
            // gets 2, all on the same listener class.
            viewHolder.binding.likeCountLayout.setOnClickListener(
                ModelClickListener(
                    this,
                    model,
                    0
                )
            )
            viewHolder.binding.dislikeCountLayout.setOnClickListener(
                ModelClickListener(
                    this,
                    model,
                    1
                )
            )
            // The "more" area uses the three-argument overload without a code.
            viewHolder.binding.llMoreAction.setOnClickListener(
                ReviewActionClickListener(
                    this,
                    viewHolder,
                    model
                )
            )

        }

    }

    /**
     * Writes both counts and colours both icons together. Both icons are grey only when both
     * counts are zero. For example, 3 likes and 0 dislikes colours the dislike icon as well. The
     * method is internal, so code outside onBindViewHolder can refresh a row after a vote.
     */
    internal fun updateVoteCounts(viewHolder: ViewHolder, likeCount: Int, dislikeCount: Int) {
        viewHolder.binding.likeCountTxt.text = likeCount.toString()
        viewHolder.binding.dislikeCountTxt.text = dislikeCount.toString()
        if (likeCount == 0 && dislikeCount == 0) {
            viewHolder.binding.likeImg.setTextColor(
                ContextCompat
                    .getColor(context!!, R.color.grey_company_news)
            )
            viewHolder.binding.dislikeImg.setTextColor(
                ContextCompat
                    .getColor(context, R.color.grey_company_news)
            )
        } else {
            viewHolder.binding.likeImg.setTextColor(
                ContextCompat
                    .getColor(context!!, R.color.rsvp_attending_normal)
            )
            viewHolder.binding.dislikeImg.setTextColor(
                ContextCompat
                    .getColor(
                        context,
                        R.color.rsvp_not_attending_border_selected
                    )
            )
        }
    }

    /**
     * Passes the review id as "reviewID". Before starting, it sets isActivityPerformed on the
     * current BaseActivity instance, but only when the weak reference and its target are both
     * non-null.
     */
    internal fun openUpvoteActivity(id: String) {
        val intent = Intent(context, UpvoteDownvoteActivity::class.java)
        intent.putExtra("reviewID", id)
        if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
            (BaseActivity.getBaseInstance().get() as BaseActivity).isActivityPerformed = true
        }
        context!!.startActivity(intent)
    }

    /**
     * Opens RatingActivity in edit mode, filled with this review's id, stars and comment. The
     * flags ratingDone and isCourseDone are always sent as false. Like openUpvoteActivity, it
     * marks the current BaseActivity before it starts.
     */
    internal fun openRatingActivity(reviewsModel: ReviewsModel) {
        val intent = Intent(context, RatingActivity::class.java)
        intent.putExtra("courseId", courseId)
        intent.putExtra("ratingDone", false)
        intent.putExtra("isCourseDone", false)
        //To Pass reviews value To Edit reviews In RatingActivity
        intent.putExtra("reviewId", reviewsModel.id)
        intent.putExtra("reviewStar", reviewsModel.rating)
        intent.putExtra("reviewComment", reviewsModel.comment)
        intent.putExtra("isEditReview", true)
        if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
            (BaseActivity.getBaseInstance().get() as BaseActivity).isActivityPerformed = true
        }
        context!!.startActivity(intent)
    }

    /**
     * This is an inner class, so code holding a holder can reach the adapter's context and
     * methods.
     */
    internal inner class ViewHolder(val binding: ReviewsListItemBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    internal inner class FooterHolder(val binding: OldFeedsFooterLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * This runs once when the footer holder is created, not on each bind, because the footer
         * text and colours never change.
         */
        init {
            binding.oldFeedsId.text = context?.getString(R.string.fetching_older)
            MAThemeUtil.setThemColorTextSelector(binding.oldFeedsId)
            MAThemeUtil.setProgressBarColor(binding.oldFeedsFooterProgressbar)
        }
    }

    /**
     * This fires on every attach of the footer, including re-attaching after a scroll away and
     * back. onLoadMore can therefore be called again while a load is still running.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FooterHolder) {
            moreListener.onLoadMore()
        }
    }

    /**
     * Builds the flag dialog for one review. Submit goes to FlagSubmitListener with code 2. When
     * the comment field is shown, its Done key goes to ReviewFlagDoneKeyListener with code 0. Both
     * listeners get the dialog, the edit text, the radio group and the review id. Each view is
     * looked up after setContentView, and the code force-unwraps most of them, so a layout without
     * these ids throws.
     */
    fun handleFlagThisReview(context: Context, reviewID: String?) {
        val dialog =
            AppCompatDialog(
                context,
                R.style.AppCompatAlertDialogStyle
            )
        dialog.setTitle(context.getString(R.string.str_flag_content))

        dialog.setContentView(R.layout.flag_this_feed_layout)
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group)
        val flagCommentSection =
            dialog.findViewById<RelativeLayout>(R.id.flagCommentSection)
        val editText = dialog.findViewById<AppCompatEditText>(R.id.ed_comment)
        val wordCount = dialog.findViewById<TextView>(R.id.count_text_view)
        val flagCancel = dialog.findViewById<AppCompatButton>(R.id.cancel_btn)
        val flagOK = dialog.findViewById<AppCompatButton>(R.id.submit_btn)

        dialog.setCanceledOnTouchOutside(true)

        flagCancel!!.setOnClickListener {
            dialog.dismiss()
        }

        flagOK!!.setOnClickListener(
            FlagSubmitListener(
                dialog,
                this,
                context,
                editText,
                radioGroup,
                reviewID,
                2
            )
        )
        // Restricted users get no comment section, so they can only pick a radio reason. The
        // edit-text setup below is skipped for them.
        if (Utility.isRestrictedUser()) {
            flagCommentSection!!.hide()
        } else {
            flagCommentSection!!.show()
            Utility.setEmojiFilter(editText)
            editText!!.setOnFocusChangeListener(KeyboardFocusListener(editText, 0))
            // Turning off horizontal scrolling and removing the line cap lets a long comment wrap
            // onto more lines instead of scrolling sideways.
            editText.setHorizontallyScrolling(false)
            editText.maxLines = Integer.MAX_VALUE
            editText.setOnEditorActionListener(
                ReviewFlagDoneKeyListener(
                    dialog,
                    this,
                    context,
                    editText,
                    radioGroup,
                    reviewID,
                    0
                )
            )
            // Each text change updates the count view through the watcher.
            editText.addTextChangedListener(
                FlagReviewTextWatcher(
                    wordCount,
                    context
                )
            )
            // SRC_IN replaces the background's colour with the theme colour and keeps its shape,
            // for example the underline.
            editText.background.setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.theme_color),
                    PorterDuff.Mode.SRC_IN
                )
            )
        }
        dialog.show()
        // The title is set again after show, this time as a span coloured with the theme colour
        // across its full length.
        val title = SpannableString(context.getString(R.string.str_flag_content))
        title.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.theme_color
                )
            ), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dialog.setTitle(title)
        // This force-unwrap throws if the layout has no radio_group. Only the two named radio
        // buttons are tinted.
        MAThemeUtil.setRadioColor(
            radioGroup!!.findViewById<RadioButton>(R.id.inappropriate)
        )
        MAThemeUtil.setRadioColor(
            radioGroup.findViewById<RadioButton>(R.id.againstPolicy)
        )
        flagCancel.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
        flagOK.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
    }

    /**
     * Handles the row's popup menu: edit opens the rating editor, flagReview opens the flag dialog
     * and delete asks for confirmation. Any other item id does nothing. It always returns false.
     */
    internal inner class MyMenuItemClickListener(
        private val context: Context,
        private val model: ReviewsModel
    ) : PopupMenu.OnMenuItemClickListener {


        @SuppressLint("DefaultLocale")
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {

            when (menuItem.itemId) {
                R.id.edit -> {
                    openRatingActivity(model)
                }
                R.id.flagReview -> {
                    handleFlagThisReview(context, model.id)
                }
                R.id.delete -> {
                    // The message joins two string resources with a space and ends with a question
                    // mark. The second resource is lowercased using the device's default locale.
                    showAlertDialog(
                        "${context.getString(R.string.delete_alert_are_you_sure_you)} "
                                +
                                "${context.getString(R.string.str_review).lowercase(Locale.getDefault())}?",
                        model,
                        context.getString(R.string.str_delete)
                    )
                }
            }
            return false
        }
    }

    /**
     * Shows a Yes/No dialog. Yes hands the action label, code 0, this adapter and the model to
     * DeleteClickListener. No uses ButtonClickListener with code 2. The dialog is shown through
     * UiUtility, not by calling show on it directly.
     */
    internal fun showAlertDialog(
        msg: String,
        model: ReviewsModel,
        action: String
    ) {
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        val message = msg
        alertDialogBuilder.run {
            setMessage(message)
            setPositiveButton(this@AllReviewsAdapter.context!!.getString(R.string.yes_txt), DeleteClickListener(action, 0, this@AllReviewsAdapter, model))
            setNegativeButton(this@AllReviewsAdapter.context!!.getString(R.string.no_txt), ButtonClickListener(2))
        }
        val d: AlertDialog = alertDialogBuilder.create()
        UiUtility.showThemeAlertDialog(d, context, null)
    }

    companion object {
        /**
         * These values are returned by getItemViewType and checked in onCreateViewHolder.
         */
        const val FOOTER_ITEM = 2
        const val REVIEW_ITEM = 1
        var DP_50 = 50
    }
}
