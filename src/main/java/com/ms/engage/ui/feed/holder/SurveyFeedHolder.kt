/*
 * Binds a quiz or survey feed item into a recycled list row, on top of the header, footer and menu
 * binding done by BaseFeedHolder. onBind fills the message text (original or translated), the
 * mandatory, test and anonymous badges, either a font icon or a featured image, the question
 * count, an action button whose label, tint and click target follow the enabled and completion
 * state, and a description block. The action button and the whole content area both send clicks to
 * launchQuizActivity, which reads the feed id from the clicked view's tag, so onBind must set that
 * tag before any click. onTranslationSuccess flags the feed as translated and refreshes the
 * adapter, so the next onBind shows the translated text. updateViewSize reshapes the image view
 * for portrait images as Fresco delivers them.
 */
package com.ms.engage.ui.feed.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.SurveyFeedItemsBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.QuizActivity
import com.ms.engage.ui.SurveyActivity
import com.ms.engage.ui.feed.team.ProjectWallScreen
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.TextDrawable
import com.ms.engage.widget.recycler.EmptyRecyclerView
import java.util.Locale

/**
 * Passes the root, header, footer and menu views from the binding to BaseFeedHolder together with
 * the list callbacks, and implements TranslationCallBack so translation results come back to this
 * holder.
 */
class SurveyFeedHolder(
    binding: SurveyFeedItemsBinding,
    context: Context,
    isFromProject: Boolean,
    listener: View.OnClickListener,
    longClickListener: View.OnLongClickListener,
    handler: Handler,
    recyclerView: EmptyRecyclerView,
    activity: Activity,
    contextMenuListener: View.OnCreateContextMenuListener
) : BaseFeedHolder(
    binding.root, binding.smContentView.feedFooterLayout,
    binding.smContentView.feedHeaderLayout,
    binding.smMenuView,
    context, isFromProject,
    listener, longClickListener,
    handler,
    recyclerView, activity,
    contextMenuListener
), TranslationCallBack {
    /**
     * Kept with its concrete SurveyFeedItemsBinding type so onBind can reach the survey-specific
     * views that the base holder is not given.
     */
    val binding: SurveyFeedItemsBinding = binding
    /**
     * 50 dp converted to pixels, subtracted from a portrait image's height in updateViewSize so
     * the image is shown a little shorter than its real ratio.
     */
    var portraitSizeToReduce: Int = UiUtility.dpToPx(context, 50.0f)
    /**
     * Captured once, before any branch in onBind can replace it, so the start and resume states
     * can put it back after a completed state on this recycled row swapped in the outline
     * drawable.
     */
    private val defaultConfirmBg = binding.smContentView.lytBtnConfirm.background

    /**
     * Every visible element is set in both directions (shown in one branch, hidden in the other)
     * because the holder is reused, so state from the previously bound feed would otherwise leak
     * into this row.
     */
    override fun onBind(feed: Feed, position: Int) {
        super.onBind(feed, position)

        // The translated text is used only after onTranslationSuccess has set the flag; until then
        // the full message is shown.
        if (feed.isShowingTranslatedlText) {
            binding.smContentView.quizFeedCommentText.text = KUtility.fromHtml(feed.feedTranslatedText)
        } else {
            binding.smContentView.quizFeedCommentText.text = KUtility.fromHtml(feed.fullFeedMessage)
        }
        // The translation controls are wired only when the configuration enables them, while the
        // icon and label colors below are applied either way.
        if (ConfigurationCache.googleTranslationEnabled) {
            setTranslationLayout(
                feed,
                binding.smContentView.surveyTranslationLayout.translationLayout, position
            )
        }
        binding.smContentView.surveyTranslationLayout.translationLayout.findViewById<TextAwesome>(R.id.translation_icon).setTextColor(homeTextColor)
        binding.smContentView.surveyTranslationLayout.translationLayout.findViewById<TextView>(R.id.translation_txt).setTextColor(homeTextColor)

        // Runs after the text is set above so linkifyTextView works on the current content rather
        // than the previous feed's.
        binding.smContentView.quizFeedCommentText.setLinksClickable(false)
        Utility.linkifyTextView(binding.smContentView.quizFeedCommentText, context, false, false)

        val isTestQuiz = Utility.isTestQuiz(feed)
        // Category 19 takes the configured quiz name and every other category the survey name;
        // this value feeds all formatted labels below and, lowercased, the closed message. The !!
        // throws if the chosen name is null.
        val quizSurveyBrandText:String =
            if (feed.intCategory == 19) ConfigurationCache.QuizSingularName!!
            else ConfigurationCache.SurveySingularName!!

        // The badge row appears when at least one of test, mandatory or anonymous applies, and
        // each label is then shown or hidden on its own; a mandatory, non-test, non-anonymous item
        // shows only quizText1.
        if (isTestQuiz || feed.isquizMandatory || feed.isAnonymousQuizSurvey) {
            binding.smContentView.quizTypeLayout.show()
            if (feed.isquizMandatory) {
                binding.smContentView.quizText1.text =
                    String.format(context.getString(R.string.mandatory_quiz), quizSurveyBrandText)
                ColorConfigureUtil.mandatorySurveyQuizColor(binding.smContentView.quizText1)
                binding.smContentView.quizText1.show()
            } else {
                binding.smContentView.quizText1.hide()
            }

            if (isTestQuiz) {
                binding.smContentView.quizText2.text =
                    String.format(context.getString(R.string.test_quiz), quizSurveyBrandText)
                binding.smContentView.quizText2.show()
                ColorConfigureUtil.setTestSurveyQuizColor(binding.smContentView.quizText2)
            } else {
                binding.smContentView.quizText2.hide()
            }

            // The anonymous label and info row need category 20 as well as the anonymous flag.
            if (feed.intCategory == 20 && feed.isAnonymousQuizSurvey) {
                binding.smContentView.quizText3.show()
                ColorConfigureUtil.anonymousSurveyQuizColor(binding.smContentView.quizText3)
                binding.smContentView.lytAnonymous.show()
                // The info icon opens a plain dialog with a single OK button that just dismisses
                // it.
                binding.smContentView.infoView.setOnClickListener {
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.anonymous_survey_info)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            } else {
                binding.smContentView.quizText3.hide()
                binding.smContentView.lytAnonymous.hide()
            }
        } else {
            binding.smContentView.quizTypeLayout.hide()
        }

        binding.smContentView.quizImageLayout.show()

        val quizSurveyText = quizSurveyBrandText.lowercase(Locale.getDefault())
        // The default background is set first and replaced only by a non-empty color string below;
        // a null or empty value keeps the resource color.
        binding.smContentView.quizImageLayout.setBackgroundResource(R.color.quiz_feed_list_bg)

        if (feed.quizSurveyBgColor != null) {
            if (feed.quizSurveyBgColor!!.isNotEmpty()) {
                binding.smContentView.quizImageLayout.setBackgroundColor(
                    Color.parseColor(feed.quizSurveyBgColor)
                )
            } else {
                binding.smContentView.quizImageLayout.setBackgroundResource(R.color.quiz_feed_list_bg)
            }
        } else {
            binding.smContentView.quizImageLayout.setBackgroundResource(R.color.quiz_feed_list_bg)
        }

        (binding.smContentView.quizImageLayout.findViewById<View>(R.id.quiz_fontawsome_image)).hide()

        // The font-icon text view and the image view share the same slot; iShowGraphics decides
        // which one of the two is shown.
        val quizSurveyIconText = binding.smContentView.quizImageLayout.findViewById<View>(R.id.quiz_survey_icon) as TextView

        val quizSurveyImage = binding.smContentView.quizImageLayout.findViewById<View>(R.id.quiz_survey_image) as SimpleDraweeView

        // Intermediate images from progressive loading and the final image both resize the view
        // through updateViewSize, and a failed load falls back to the built-in icon for the
        // category.
        val imageListener: BaseControllerListener<ImageInfo?> =
            object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    updateViewSize(quizSurveyImage, imageInfo)
                }

                override fun onFailure(id: String, throwable: Throwable) {
                    super.onFailure(id, throwable)
                    if (feed.intCategory == 19) {
                        quizSurveyImage.setActualImageResource(R.drawable.quiz_icon)
                    } else {
                        quizSurveyImage.setActualImageResource(R.drawable.survey_icon)
                    }
                }

                override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                    super.onIntermediateImageSet(id, imageInfo)
                    updateViewSize(quizSurveyImage, imageInfo)
                }
            }

        // Set once icon properties are present; then the font icon is shown and the featured image
        // is not loaded at all.
        var iShowGraphics = false

        if (feed.quizSurveyIconProperties != null && feed.quizSurveyIconProperties!!.isNotEmpty()) {
            try {
                // Icon properties come as "textColor:bgColor:iconName"
                val iconPropertiesJson = feed.quizSurveyIconProperties!!
                // A value with fewer than three parts throws an index exception, which the catch
                // below absorbs; the icon text is still shown afterwards with whatever was set
                // before the failure.
                val arr = iconPropertiesJson.split(":")
                val textColor = arr[0]
                val bgColor = arr[1]
                val fontName = arr[2]
                quizSurveyIconText.setTextColor(Color.parseColor(textColor))
                quizSurveyIconText.setBackgroundColor(Color.parseColor(bgColor))
                // The shape drawable is tinted with the background color using SRC_IN, so it keeps
                // its rounded outline but takes the color; a drawable that is not a
                // StateListDrawable fails the cast and lands in the catch.
                val stateListDrawable = ContextCompat.getDrawable(context,
                    R.drawable.survey_circular_rounded_corner_bg
                ) as StateListDrawable
                stateListDrawable.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(bgColor), BlendModeCompat.SRC_IN)
                quizSurveyIconText.background = stateListDrawable
                // The same name selects both the typeface and the string resource holding the
                // glyph, so both must exist under that name.
                quizSurveyIconText.typeface = TextDrawable.getSystemFont(context, fontName)
                quizSurveyIconText.text = Utility.getStringResourceByName(context, fontName)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            quizSurveyImage.hide()
            quizSurveyIconText.show()
            iShowGraphics = true
        }

        // The placeholder chosen by category is shown while the featured image loads and when none
        // is set.
        if (!iShowGraphics) {
            if (feed.intCategory == 19) {
                quizSurveyImage.hierarchy.setPlaceholderImage(
                    R.drawable.quiz_icon,
                    ScalingUtils.ScaleType.CENTER_CROP
                )
            } else {
                quizSurveyImage.hierarchy.setPlaceholderImage(
                    R.drawable.survey_icon,
                    ScalingUtils.ScaleType.CENTER_CROP
                )
            }
            if (feed.quizSurveyFeaturedImage != null && feed.quizSurveyFeaturedImage!!.isNotEmpty()) {
                // Spaces are percent-encoded before parsing, so "a b.png" becomes "a%20b.png" and
                // still forms a valid Uri.
                val friendProfileUrl = feed.quizSurveyFeaturedImage!!.replace(" ", "%20")
                // Passing the old controller lets Fresco reuse it for the recycled view, and
                // retaining the image on failure keeps the last image shown if a later stage
                // fails.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setRetainImageOnFailure(true)
                    .setControllerListener(imageListener)
                    .setOldController(quizSurveyImage.controller)
                    .setImageRequest(
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(friendProfileUrl))
                            .setProgressiveRenderingEnabled(true)
                            .build()
                    )
                    .build()
                quizSurveyImage.controller = controller
            } else {
                quizSurveyImage.setImageURI("")
            }
            quizSurveyImage.show()
            quizSurveyIconText.hide()
        }

        // The singular label is used only for exactly one question; 3 gives "3" followed by the
        // plural string, and 0 hides the view.
        if (feed.noOfQuestions != 0) {
            binding.smContentView.quizQuestionCountView.show()
            val quePrefix =
                if (feed.noOfQuestions == 1)
                    context.getString(R.string.str_question)
                else
                    context.getString(R.string.str_questions)

            binding.smContentView.quizQuestionCountView.text =
                "${feed.noOfQuestions} $quePrefix"
        } else {
            binding.smContentView.quizQuestionCountView.hide()
        }

        binding.smContentView.quizActionButton.show()
        val themeColor100 = themeColor100

        // Branches are tried in order and only the first match applies: -1 is the not-started
        // state (start), 0 is the in-progress state (resume) and 1 is completed (view result). For
        // categories other than 20, the start and resume states also require a test quiz or an
        // author other than Engage.felixId. For example, an enabled, completed category 20 item on
        // a server where isServerVersion18_2 is false matches no branch and ends in else with the
        // button hidden.
        when {
            feed.isQuizEnabled && feed.isQuizCompleted == -1 &&
                    (isTestQuiz || feed.intCategory == 20 || feed.fromUserId != Engage.felixId) -> {
                binding.smContentView.quizActionButton.text = String.format(
                    context.getString(R.string.start_quiz), quizSurveyBrandText
                )
                binding.smContentView.lytBtnConfirm.background = defaultConfirmBg
                binding.smContentView.lytBtnConfirm.setOnClickListener {
                    launchQuizActivity(it, feed.intCategory, false)
                }
                // launchQuizActivity reads this tag back as the feed id, so it must be a String
                // set on every bind that installs a listener.
                binding.smContentView.lytBtnConfirm.tag = feed.id
                // Setting the filter changes the defaultConfirmBg object itself, so it keeps this
                // tint until the next start or resume bind sets it again.
                binding.smContentView.lytBtnConfirm.background.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(themeColor100, BlendModeCompat.SRC_IN)
                binding.smContentView.quizActionButton.setTextColor(whiteColor)

            }

            feed.isQuizEnabled && feed.isQuizCompleted == 0 &&
                    (isTestQuiz || feed.intCategory == 20 || feed.fromUserId != Engage.felixId) -> {
                binding.smContentView.lytBtnConfirm.background = defaultConfirmBg
                binding.smContentView.lytBtnConfirm.setOnClickListener {
                    launchQuizActivity(it, feed.intCategory, false)
                }
                binding.smContentView.lytBtnConfirm.tag = feed.id
                binding.smContentView.lytBtnConfirm.background.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(themeColor100, BlendModeCompat.SRC_IN)
                binding.smContentView.quizActionButton.text =
                    String.format(context.getString(R.string.str_resume_quiz), quizSurveyBrandText)
                binding.smContentView.quizActionButton.setTextColor(whiteColor)

            }

            // This completed-quiz branch does not check isQuizEnabled, so a finished quiz still
            // offers its result after it closes.
            feed.intCategory == 19 && feed.isQuizCompleted == 1 &&
                    (isTestQuiz || feed.fromUserId != Engage.felixId) -> {
                binding.smContentView.quizActionButton.setText(R.string.view_my_result)
                binding.smContentView.lytBtnConfirm.setOnClickListener {
                    launchQuizActivity(it, feed.intCategory, true)
                }
                binding.smContentView.lytBtnConfirm.tag = feed.id
                // The completed state replaces the background with an outline drawable instead of
                // tinting the existing one. The start and resume branches restore the original
                // background before tinting it. The cast below requires theme_outline_rounded_bg
                // to inflate to a GradientDrawable.
                binding.smContentView.lytBtnConfirm.background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.theme_outline_rounded_bg
                    )
                val drawable = binding.smContentView.lytBtnConfirm.background as GradientDrawable
                // Stroke width and corner radius are in pixels, as GradientDrawable takes them.
                drawable.setStroke(2, themeColor100)
                drawable.cornerRadius = 16.0f
                binding.smContentView.quizActionButton.setTextColor(themeColor100)
            }

            // A category 19 item that reaches this branch has already failed the same author and
            // test condition above, so this branch handles only other categories.
            Utility.isServerVersion18_2(context) && feed.isQuizEnabled
                    && feed.isQuizCompleted == 1 &&
                    (isTestQuiz || feed.intCategory == 20 || feed.fromUserId != Engage.felixId) -> {

                binding.smContentView.quizActionButton.setText(R.string.view_my_result)
                binding.smContentView.lytBtnConfirm.setOnClickListener {
                    launchQuizActivity(it, feed.intCategory, true)
                }
                binding.smContentView.lytBtnConfirm.tag = feed.id
                binding.smContentView.lytBtnConfirm.background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.theme_outline_rounded_bg
                    )
                val drawable = binding.smContentView.lytBtnConfirm.background as GradientDrawable
                drawable.setStroke(2, themeColor100)
                drawable.cornerRadius = 16.0f
                binding.smContentView.quizActionButton.setTextColor(themeColor100)
                // For anonymous items the button is hidden even though its listener and outline
                // are set; tapping the content area still opens the results.
                if (feed.isAnonymousQuizSurvey) {
                    binding.smContentView.quizActionButton.hide()
                } else {
                    binding.smContentView.quizActionButton.show()
                }
            }

            else -> {
                // No start, resume or result state applies, so the button is hidden and only the
                // content-area click below remains.
                binding.smContentView.quizActionButton.hide()
            }
        }

        // Collects whether any part of the description block is visible; the block is hidden only
        // when nothing in it is.
        var isShowDesc = false
        if (feed.strippedDesc != null && feed.strippedDesc!!.isNotEmpty()) {
            isShowDesc = true
            binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_desc_text).show()
            (binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_desc_text) as TextView).text =
                KUtility.fromHtml(feed.strippedDesc)
        } else {
            binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_desc_text).hide()
        }

        // With an end date, an enabled item shows the closing phrase plus the formatted expiry
        // time and a disabled one shows the closed message; expireOn must parse as a Long or
        // toLong throws.
        if (feed.isEndDateEnabled && feed.expireOn != null && feed.expireOn!!.isNotEmpty()) {
            isShowDesc = true
            binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_end_date_text)
                .show()
            val endDateText = if (!feed.isQuizEnabled) {
                val str = String.format(
                    context.getString(R.string.quiz_closed),
                    quizSurveyText
                )
                "<font color='0xFF3B30'>$str</font>"
            } else {
                val opensText =
                    String.format(context.getString(R.string.quiz_closes), quizSurveyBrandText)
                "$opensText ${TimeUtility.formatTimeOfFeedToString(feed.expireOn!!.toLong())}"
            }
            (binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_end_date_text) as TextView).text =
                KUtility.fromHtml(endDateText)
        } else {
            // With no end date, an enabled item hides the date line and a disabled one still shows
            // the closed message.
            if (feed.isQuizEnabled == true) {
                binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_end_date_text).hide()
            } else {
                isShowDesc = true
                binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_end_date_text)
                    .show()
                val str = String.format(
                    context.getString(R.string.quiz_closed),
                    quizSurveyText
                )
                val endDateText = "<font color='0xff1d1d'>$str</font>"
                (binding.smContentView.quizDescLayout.findViewById<View>(R.id.quiz_end_date_text) as TextView).text =
                    KUtility.fromHtml(endDateText)
            }
        }
        // Must come after the when block above, which decides the button's visibility.
        if (binding.smContentView.quizActionButton.visibility == View.VISIBLE) {
            isShowDesc = true
        }
        // A completed category 20 item keeps the block visible even when its button was hidden,
        // such as an anonymous completed survey.
        if (feed.intCategory == 20 && feed.isQuizCompleted == 1) {
            isShowDesc = true
        }

        if (isShowDesc) {
            binding.smContentView.quizDescLayout.show()
        } else {
            binding.smContentView.quizDescLayout.hide()
        }

        // The whole content area opens the same screen as the button, asking for results only when
        // the completion state is 1, so -1 and 0 open in normal mode.
        binding.smContentView.feedLayout.tag = feed.id
        binding.smContentView.feedLayout.setOnClickListener {
            launchQuizActivity(it, feed.intCategory, feed.isQuizCompleted == 1)
        }
    }

    /**
     * Only Feed objects are handled: the flag is set and the whole adapter is refreshed so onBind
     * runs again and picks the translated text. Any exception is printed and swallowed.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        try {
            if (translationModelObject.getTranslationObject() is Feed) {
                (translationModelObject.getTranslationObject() as Feed).isShowingTranslatedlText = true
                if (recyclerView.adapter != null) {
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * For a portrait image 600 wide and 1000 high with portraitSizeToReduce at 100, the height
     * becomes 900 and the ratio 600/900 ≈ 0.67 instead of 0.6. If the height is 100 or less, the
     * full height is used instead. Non-portrait images go to the base implementation, and a null
     * imageInfo leaves the view unchanged.
     */
    override fun updateViewSize(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
        imageInfo?.let {
            if (KUtility.isPortraitImage(it)) {
                // Portrait images are shown slightly shorter than their real ratio
                val reducedHeight = it.height - portraitSizeToReduce
                draweeView.aspectRatio = it.width.toFloat() / (if (reducedHeight > 0) reducedHeight else it.height)
                draweeView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                draweeView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                if (it is CloseableStaticBitmap) {
                    // Only static bitmaps expose a pixel; filling the view with the top-left
                    // pixel's color makes the FIT_CENTER margins blend with the image edge.
                    draweeView.setBackgroundColor(it.underlyingBitmap.getPixel(0, 0))
                }
            } else {
                super.updateViewSize(draweeView, imageInfo)
            }
        }

    }

    fun launchQuizActivity(view: View, category: Int, resultReady: Boolean) {
        // Throws if the clicked view's tag is missing or not a String.
        val feedId = view.tag as String
        val i: Intent
        // Category 19 opens QuizActivity and every other category opens SurveyActivity, both
        // receiving the feed id and whether to show results.
        if (category == 19) {
            i = Intent(activity, QuizActivity::class.java)
        } else {
            i = Intent(activity, SurveyActivity::class.java)
        }
        i.putExtra("quizFeedID", feedId)
        i.putExtra("showResults", resultReady)

        // Marks the host screen as having performed an activity before launching; only the first
        // matching branch runs, and the project-wall branch casts, so isProjectWall must only be
        // true inside a ProjectWallScreen.
        when {
            activity is ColleagueProfileView -> {
                activity.isActivityPerformed = true
                activity.updateWallTabDetails()
            }
            isProjectWall -> {
                (activity as ProjectWallScreen).makeActivityPerformed()
            }
            activity is BaseActivity -> {
                activity.isActivityPerformed = true
            }
        }

        // The result comes back to the host activity's onActivityResult under request code 13, not
        // to this holder.
        activity.startActivityForResult(
            i,
            13
        )
    }
}
