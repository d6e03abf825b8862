/*
 * Binds one post into a feed list row, on top of BaseFeedHolder, which gets the header, footer and
 * menu views from the binding. onBind lets the base class bind first. It then picks the header
 * text, translated or original. Next it shows one of three previews: an icon tile, a coloured
 * letter tile, or an image loaded by Fresco from tileUrl. After that it sets up translation
 * controls, the reaction footer, the label and acknowledgement banners, the CC team list and the
 * video play button. Once Fresco sets the final image, updateViewSize reshapes the preview for
 * portrait images.
 */
package com.ms.engage.ui.feed.holder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ms.engage.R
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.databinding.FeedPostItemsBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.FeedsListRecyclerAdapter
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.TextDrawable
import com.ms.engage.widget.customspan.RoundedCornersBackgroundSpan
import com.ms.engage.widget.recycler.EmptyRecyclerView

import java.util.Locale

/**
 * Hands the binding's root, footer, header and menu views to BaseFeedHolder; every other argument
 * is passed through unchanged.
 */
class PostHolder(
    val binding: FeedPostItemsBinding,
    context: Context,
    isFromProject: Boolean,
    listener: View.OnClickListener,
    longClickListener: View.OnLongClickListener,
    handler: Handler,
    recyclerView: EmptyRecyclerView,
    activity: Activity,
    contextMenuListener: View.OnCreateContextMenuListener
) : BaseFeedHolder(
    binding.root,
    binding.smContentView.feedFooterLayout,
    binding.smContentView.feedHeaderLayout,
    binding.smMenuView,
    context,
    isFromProject,
    listener,
    longClickListener,
    handler,
    recyclerView,
    activity,
    contextMenuListener
)
{
    /**
     * Height in pixels, from 50dp, that updateViewSize takes off portrait images; it is converted
     * once per holder, so it follows screen density.
     */
    var portraitSizeToReduce = UiUtility.dpToPx(context, 50.0f)

    override fun onBind(feed: Feed, pos: Int) {
        // The base class binds its part of the row first; everything below only adjusts
        // post-specific views.
        super.onBind(feed, pos)
        val ivPreviewImage = binding.smContentView.postLayout.postPreviewImage
        val postText = binding.smContentView.postLayout.postText
        val tvTileTextView: TextView = binding.smContentView.postLayout.tileTextView
        val view = itemView
        // The letter-tile branch hides postText, so a recycled holder must show it again before
        // each bind.
        postText.show()

        // The translation is used only when translation is on and its text is non-empty; a null or
        // empty translation falls back to the original header.
        val headerMessage: String? = if (feed.isShowingTranslatedlText && feed.translatedHeaderMsg?.isNotEmpty() == true) {
            feed.translatedHeaderMsg
        } else {
            feed.feedHeaderMessage
        }
        // The same converted text feeds both the letter tile and the post body below.
        val sb = KUtility.convertHTMLTagInDark(headerMessage, isDarkModeON())
        // Resizes the preview image once it has been loaded
        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                // Fresco calls this after the final image is set; imageInfo may be null, which
                // updateViewSize ignores.
                updateViewSize(ivPreviewImage, imageInfo)
            }
        }

        val iconProperties = feed.iconProperties
        // A non-empty iconProperties takes priority over tileUrl, so both the image and the letter
        // tile are hidden.
        if (iconProperties != null && iconProperties.isNotEmpty()) {
            tvTileTextView.hide()

            ivPreviewImage.hide()

            val tvPostTextAwsomeView = view.findViewById<TextView>(R.id.post_text_awsome_view)
            tvPostTextAwsomeView.show()
            try {
                // Expects "name:background:fontColor", for example "icon:#000000:#FFFFFF"; fewer
                // than three parts leaves the icon view unstyled, and extra parts are ignored. A
                // bad colour makes parseColor throw, which the empty catch swallows, keeping
                // whatever was applied before the throw.
                val iconProperties: List<String> = feed.iconProperties.split(":")
                if (iconProperties.size > 2) {
                    val iconName: String = iconProperties[0]
                    val iconBackground: String = iconProperties[1]
                    val iconFontColor: String = iconProperties[2]
                    tvPostTextAwsomeView.setBackgroundColor(Color.parseColor(iconBackground))
                    tvPostTextAwsomeView.setTextColor(Color.parseColor(iconFontColor))
                    tvPostTextAwsomeView.typeface = TextDrawable.getFont(context, iconName)
                    tvPostTextAwsomeView.text = Utility.getStringResourceByName(context, iconName)
                }
            } catch (e: Exception) {
            }
        } else {
            // Hidden explicitly because a recycled row may still show the icon view from an
            // earlier post.
            CommonHelper.hideViewById(view, R.id.post_text_awsome_view, "findViewById(...)")

            val tileUrl: String? = feed.tileUrl
            // With no tile URL, or one Utility treats as the default post URL, the post text
            // itself becomes the tile.
            if (tileUrl == null || tileUrl.isEmpty() ||
                    Utility.isDefaultPostUrl(feed.tileUrl)) {
                tvTileTextView.visibility = View.VISIBLE
                ivPreviewImage.visibility = View.GONE

                val sbFormattedText = KUtility.fromHtml(sb)
                val text = sbFormattedText.toString()
                tvTileTextView.text = text
                if (text.isNotEmpty()) {
                    val postText = text.lowercase(Locale.getDefault())
                    // The colour comes from the first character of the lowercased text, so posts
                    // starting with the same letter share a tile colour. Empty text leaves the
                    // previous background in place.
                    tvTileTextView.setBackgroundColor(Color.parseColor(Utility.getPostColorOfChar(postText[0])))
                }
                tvTileTextView.setTextColor(whiteColor)
                // The tile already shows the text, so the separate post body is hidden.
                postText.visibility = View.GONE

            } else {
                ivPreviewImage.setBackgroundColor(ContextCompat.getColor(context, R.color.post_bg_color))

                // Passing the old controller lets Fresco reuse it for recycled rows. A failed load
                // keeps the last image and can be retried by tapping. The listener above resizes
                // the view when loading ends.
                ivPreviewImage.controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setTapToRetryEnabled(true)
                        .setRetainImageOnFailure(true)
                        .setControllerListener(controllerListener)
                        .setOldController(ivPreviewImage.controller)
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(feed.tileUrl ?: ""))
                                .setProgressiveRenderingEnabled(true).build())
                        .build()

                tvTileTextView.hide()
                ivPreviewImage.show()
            }
        }

        // The feed goes in the tag so the shared click listener can tell which post was tapped.
        ivPreviewImage.setOnClickListener(clickListener)
        ivPreviewImage.tag = feed

        // Set on every bind, including the letter-tile case where postText is hidden.
        postText.text = KUtility.fromHtml(sb)

        val llPostTranslationLayout = view.findViewById<LinearLayout>(R.id.post_translation_layout)
        setTranslationLayout(feed,llPostTranslationLayout,pos)

        // Both translation views are recoloured with homeTextColor after setTranslationLayout has
        // run.
        val tvTranslationIcon : TextAwesome = view.findViewById<View>(R.id.post_translation_layout).findViewById<View>(R.id.translation_icon) as TextAwesome
        tvTranslationIcon.setTextColor(homeTextColor)
        val tvTranslationTxt : TextView = view.findViewById<View>(R.id.post_translation_layout).findViewById<View>(R.id.translation_txt) as TextView
        tvTranslationTxt.setTextColor(homeTextColor)
        MAThemeUtil.setProgressBarColor(binding.smContentView.postLayout.postTranslationLayout.translationActionProgress)

        if (!ConfigurationCache.isReactionEnabled) {
            binding.smContentView.feedFooterLayout.feedStatusReactionLayout.hide()
        } else {
            val reactionModelHashMap = feed.reactionModelHashmap
            val comments = feed.comments
            // The footer is hidden only when the reaction map and the comments are both non-null
            // and empty. A null value or any entry in either one shows it; for example, empty
            // reactions with one comment still show the footer.
            if (reactionModelHashMap == null || reactionModelHashMap.isNotEmpty() || comments == null || comments.isNotEmpty()) {
                binding.smContentView.feedFooterLayout.feedStatusReactionLayout.show()
            } else {
                binding.smContentView.feedFooterLayout.feedStatusReactionLayout.hide()
            }
        }

        /**************Announcement detail*****************/
        val llPostTypeLayout = binding.smContentView.postLayout.mustReadLayout
        val tvAnnouncementTxt = binding.smContentView.postLayout.announcementTxt
        val tvMustreadTxt = binding.smContentView.postLayout.mustreadTxt
        val rlAckPostInfo = binding.smContentView.ackPostInfoView
        val tvAckIconTxt = binding.smContentView.ackIconTxt
        val tvAckTxtView = binding.smContentView.ackTxtView

        // A custom label replaces the announcement tag and reuses tvMustreadTxt to show its own
        // text; an empty label hides that view.
        if (feed.isCustomLabelSet) {
            tvAnnouncementTxt.hide()
            val customLabelTxt = feed.customLabelTxt
            if (customLabelTxt.isNotEmpty()) {
                ColorConfigureUtil.customLabelPostColor(tvMustreadTxt)
                tvMustreadTxt.text = feed.customLabelTxt
                tvMustreadTxt.isAllCaps = ConfigurationCache.isPostHighLightOnPostCaseUpper
                tvMustreadTxt.show()
            } else {
                tvMustreadTxt.hide()
            }
        } else {
            if (feed.isAnnouncement || feed.isCompanyAnnouncement) {
                tvAnnouncementTxt.show()
            } else {
                tvAnnouncementTxt.hide()
            }
            if (feed.isCompanyMustRead || feed.isDepartmentMustRead) {
                tvMustreadTxt.show()
            } else {
                tvMustreadTxt.hide()
            }
            // llPostTypeLayout is shown only in the non-custom branch and is otherwise left as it
            // was.
            llPostTypeLayout.show()
            if (feed.isAckRequired && !feed.isAcknowledge) {
                MAThemeUtil.setViewBackgroundThemeColor(rlAckPostInfo)
                // The banner text and icon use the contrast colour of the theme colour that
                // setViewBackgroundThemeColor applies, so they stay readable on it.
                tvAckTxtView.setTextColor(UiUtility.getContrastColor(MAThemeUtil.getThemeColor(context)))
                tvAckIconTxt.setTextColor(UiUtility.getContrastColor(MAThemeUtil.getThemeColor(context)))
                rlAckPostInfo.show()
            } else {
                rlAckPostInfo.hide()
            }
        }

        // This repeats the visibility decision outside the label branch, so custom-label posts
        // also show or hide the acknowledgement banner by the same rule.
        if (feed.isAckRequired && !feed.isAcknowledge) {
            rlAckPostInfo.show()
        } else {
            rlAckPostInfo.hide()
        }
        /*********************Post team CC Start***********************/
        val llCCTeamPostLayout: LinearLayout = binding.smContentView.ccTeamPostLayout
        // && binds tighter than ||, so this means (category 8 and not in multiple teams) or
        // category 23.
        if (feed.intCategory == 8 && !feed.isInMultipleTeams ||
                feed.intCategory == 23) {
            if (!feed.ccTeamDataMap.isEmpty()) {
                llCCTeamPostLayout.show()
                val ccTeamNamesMap = feed.ccTeamDataMap
                val ccView = binding.smContentView.ccTeamView
                ccView.setPadding(10,10,10,10)
                ccView.setMovementMethod(FeedsListRecyclerAdapter.ClickableMovementMethod.getInstance())
                ccView.setHighlightColor(Color.TRANSPARENT)

                // The Builder will create the final text progressively
                val builder = RoundedCornersBackgroundSpan.Builder(context)
                        .setTextPadding(10f)
                        .setCornersRadius(0f)
                        .setTextAlignment(0)
                        .setPartsSpacing(20f)
                // "CC:" is the first part; each team name is then added as its own spaced part in
                // grayTxt.
                builder.addTextPart("CC:")

                for ((key, value) in ccTeamNamesMap) {
                    val spannableString = SpannableString(value)
                    // Clicking a team name passes its key to the item click listener
                    val colorSpan = object : CustomSpan(Color.BLACK) {
                        override fun onClick(v: View?) {
                            if (v != null) {
                                // The team key replaces the clicked view's tag before the shared
                                // listener runs, so the listener gets the key and not the feed.
                                v.tag = key
                                clickListener.onClick(v)
                            }
                        }
                    }
                    // The span covers the whole name, so any tap on it reaches onClick.
                    spannableString.setSpan(colorSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.addTextPart(spannableString, grayTxt)
                }
                ccView.text = builder.build()
            } else {
                llCCTeamPostLayout.hide()
            }
        } else {
            llCCTeamPostLayout.hide()
        }
        /*********************Post team CC End***********************/
        val postSummary: TextView = binding.smContentView.postLayout.postSummary
        // The summary is always hidden for this row type.
        postSummary.hide()

        if (feed.isPostContainsVideo) {
            // The play button overlay follows feed.isPostContainsVideo on every bind, so recycled
            // rows don't keep a stale state.
            CommonHelper.showViewById(this.itemView, R.id.featureImagePlayBtn, "findViewById(...)")
        } else {
            CommonHelper.hideViewById(this.itemView, R.id.featureImagePlayBtn, "findViewById(...)")
        }
    }

    /**
     * Null info is ignored, and non-portrait images use the base sizing. Portrait images get an
     * aspect ratio from a reduced height. For example, 1000x1600 with 100px to reduce gives
     * 1000x1500; if the height is not above the reduction, the original height is used.
     */
    override fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        if (imageInfo != null) {
            if (KUtility.isPortraitImage(imageInfo)) {
                val reducedHeight = imageInfo.height - portraitSizeToReduce
                val aspectParams = CommonHelper.setAspectRatioLayout(imageInfo.width, if (reducedHeight > 0) reducedHeight else imageInfo.height, draweeView)
                // The height is set to WRAP_CONTENT after the aspect parameters are computed, so
                // the view takes its height from the aspect ratio.
                aspectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // FIT_CENTER shows the whole portrait image. For static bitmaps, the top-left
                // pixel's colour fills the background around it.
                draweeView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                if (imageInfo is CloseableStaticBitmap) {
                    val colourValue = imageInfo.underlyingBitmap.getPixel(0, 0)
                    draweeView.setBackgroundColor(colourValue)
                }
            } else {
                super.updateViewSize(draweeView, imageInfo)
            }
        }
    }

    /**
     * A foreground colour span with an abstract onClick; the CC loop subclasses it so that each
     * team name carries its own key.
     */
    abstract class CustomSpan(color: Int) : ForegroundColorSpan(color) {
        abstract fun onClick(v: View?)
    }
}
