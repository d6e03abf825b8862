/*
 * Binds a quiz or survey feed item into its card and wires the card's action button to open the
 * matching quiz or survey screen. onBind first lets BaseFeedHolder fill the shared header, footer
 * and menu. It then fills, in order, the message, the badge row, the icon or featured image, the
 * question count, the list of people who have taken it, the action button and the description
 * block. The action-button branch stores a state code that the later status line reads, and each
 * optional block sets a flag that decides whether the whole description layout shows. Because
 * holders are recycled, each branch shows or hides its views explicitly. launchQuizActivity reads
 * the feed id from the tag that onBind put on the clicked button.
 */
package com.ms.engage.ui.feed.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.QuizFeedItemsBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.QuizActivity
import com.ms.engage.ui.SurveyActivity
import com.ms.engage.ui.feed.team.ProjectWallScreen
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.PressEffectHelper
import com.ms.engage.widget.TextDrawable
import com.ms.engage.widget.recycler.EmptyRecyclerView
import java.util.Locale

/**
 * Every constructor argument except binding goes straight to BaseFeedHolder, together with the
 * footer, header and menu views taken from the binding, so the base class owns those parts of the
 * card.
 */
@StabilityInferred(parameters = 0)
class QuizFeedHolder(
    val binding: QuizFeedItemsBinding,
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
    listener, longClickListener, handler, recyclerView, activity, contextMenuListener
) {

    /**
     * Rebuilds the whole card for this feed on every bind, so nothing from a previously bound feed
     * should stay visible.
     */
    @SuppressLint("SetTextI18n")
    override fun onBind(feed: Feed, pos: Int) {
        // Runs first so the base class has filled the shared header and footer before the
        // quiz-specific views are set.
        super.onBind(feed, pos)

        binding.smContentView.quizFeedCommentText.text = KUtility.fromHtml(feed.fullFeedMessage)
        // Links are made non-clickable before Utility.linkifyTextView processes the rendered HTML.
        binding.smContentView.quizFeedCommentText.linksClickable = false
        Utility.linkifyTextView(binding.smContentView.quizFeedCommentText, context, false, false)

        val isTest = Utility.isTestQuiz(feed)
        // Category 19 takes the quiz singular name and every other category takes the survey
        // singular name; the !! throws if the configured name is null.
        val type =
            if (feed.intCategory == 19) ConfigurationCache.QuizSingularName!! else ConfigurationCache.SurveySingularName!! //Quiz/Survey

        // The badge row appears only when at least one of the three flags is set; otherwise the
        // row is hidden and its three texts are left untouched.
        if (isTest || feed.isquizMandatory || feed.isAnonymousQuizSurvey) {

            binding.smContentView.quizTypeLayout.show()
            // 20 means Survey, 19 means Quiz
            if (feed.isquizMandatory) {
                // The mandatory label is a format string with the quiz or survey name as its
                // argument.
                binding.smContentView.quizText1.text =
                    String.format(context.getString(R.string.mandatory_quiz), type)
                ColorConfigureUtil.mandatorySurveyQuizColor(binding.smContentView.quizText1)
                binding.smContentView.quizText1.show()
            } else {
                binding.smContentView.quizText1.hide()
            }

            if (isTest) {
                binding.smContentView.quizText2.text =
                    String.format(context.getString(R.string.test_quiz), type)
                binding.smContentView.quizText2.show()
                ColorConfigureUtil.setTestSurveyQuizColor(binding.smContentView.quizText2)
            } else {
                binding.smContentView.quizText2.hide()
            }

            // The anonymous badge is limited to surveys (category 20). An anonymous quiz that is
            // neither mandatory nor a test still shows the row, but with all three texts hidden.
            if (feed.intCategory == 20 && feed.isAnonymousQuizSurvey) {
                binding.smContentView.quizText3.show()
                ColorConfigureUtil.anonymousSurveyQuizColor(binding.smContentView.quizText3)
            } else {
                binding.smContentView.quizText3.hide()
            }
        } else {
            binding.smContentView.quizTypeLayout.hide()
        }

        binding.smContentView.quizImageLayout.show()
        // Lower-cased in the device locale for use inside sentences, while type keeps its case for
        // the start, resume and closes texts.
        val typeForFormat = type.lowercase(Locale.getDefault())

        binding.smContentView.quizImageLayout.setBackgroundResource(R.color.quiz_feed_list_bg)

        // This view is always hidden; the icon is drawn through quiz_survey_icon instead.
        binding.smContentView.quizImageLayout.findViewById<View>(R.id.quiz_fontawsome_image).hide()

        val fontawesomeImage = binding.smContentView.quizImageLayout.findViewById<TextView>(
            R.id.quiz_survey_icon
        )
        val surveyImage = binding.smContentView.quizImageLayout.findViewById<SimpleDraweeView>(
            R.id.quiz_survey_image
        )

        // The layout ends with a transparent background, which replaces the colour set above.
        binding.smContentView.quizImageLayout.setBackgroundResource(android.R.color.transparent)

        // The properties string is split on ':' into text colour, background colour and icon name.
        // For example, three colon-separated parts give one value each.
        if (!feed.quizSurveyIconProperties.isNullOrEmpty()) {
            try {
                val details =
                    feed.quizSurveyIconProperties.split(":").toTypedArray()

                // Fewer than three parts throw an index exception, and a colour that
                // Color.parseColor cannot read throws IllegalArgumentException. Both are caught
                // below; colours applied before the failure stay, and the icon view is still
                // shown.
                val textColor = details[0]
                val backgroundColor = details[1]
                val iconResourceName = details[2]

                fontawesomeImage.setTextColor(Color.parseColor(textColor))
                fontawesomeImage.setBackgroundColor(Color.parseColor(backgroundColor))

                // The typeface comes from TextDrawable.getSystemFont and the glyph text from the
                // string resource with the same icon name.
                fontawesomeImage.typeface =
                    TextDrawable.getSystemFont(context, iconResourceName)
                fontawesomeImage.text =
                    Utility.getStringResourceByName(context, iconResourceName)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            surveyImage.hide()
            fontawesomeImage.show()
        } else {
            // The placeholder follows the category: quiz icon for 19 and survey icon otherwise.
            if (feed.intCategory == 19) {
                surveyImage.hierarchy.setPlaceholderImage(R.drawable.quiz_icon)
            } else {
                surveyImage.hierarchy.setPlaceholderImage(R.drawable.survey_icon)
            }
            if (!feed.quizSurveyFeaturedImage.isNullOrEmpty()) {
                // Spaces in the URL are encoded before loading; for example "my image.png" becomes
                // "my%20image.png".
                surveyImage.setImageURI(feed.quizSurveyFeaturedImage!!.replace(" ".toRegex(), "%20"))
                surveyImage.setPadding(0, 0, 0, 0)
            } else {
                // Without a featured image, 10 pixels of top and bottom padding are added around
                // the placeholder.
                surveyImage.setPadding(0, 10, 0, 10)
                surveyImage.setImageURI("")
            }

            surveyImage.show()
            fontawesomeImage.hide()
        }

        // Builds the count with a singular or plural noun; for example 1 gives "1 " plus
        // str_question and 5 gives "5 " plus str_questions.
        if (feed.noOfQuestions != 0) {
            binding.smContentView.quizQuestionCountView.show()
            val str =
                feed.noOfQuestions.toString() + " " + if (feed.noOfQuestions == 1) context.getString(
                    R.string.str_question
                ) else context.getString(R.string.str_questions)

            binding.smContentView.quizQuestionCountView.text = str
        } else { // to manage view recycling; if question is > zero then only it should be there
            binding.smContentView.quizQuestionCountView.hide()
        }

        // Shown here and hidden again below when no button state matches, so the visibility check
        // on the status line reflects the chosen state.
        binding.smContentView.quizActionButton.show()

        if (feed.quizUserNameList.isNotEmpty()) {
            binding.smContentView.quizCompletedPlayersLayout.show()
            val formattedStr: String =
                if (feed.intCategory == 20 && feed.isAnonymousQuizSurvey) {

                    // Anonymous surveys show only a count: the listed names plus
                    // hidden_player_count. For example, 2 names and "3" give 5 users. toInt throws
                    // on a non-numeric value.
                    var counter = feed.quizUserNameList.size
                    if (!feed.hidden_player_count.isNullOrEmpty()) {
                        counter += feed.hidden_player_count!!.toInt()
                    }
                    val anonymousText = if (counter == 1) {
                        buildString {
                            append("<b>")
                            append(counter)
                            append(" ")
                            append(context.getString(R.string.str_user))
                            append("</b> ")
                            append(context.getString(R.string.str_has_taken))
                            append(" ")
                            append(typeForFormat)
                        }
                    } else {
                        "<b>" + counter + " " + context.getString(R.string.str_users) + "</b> " + java.lang.String.format(
                            context.getString(R.string.str_have_taken),
                            typeForFormat
                        )
                    }
                    // Removes any listener left from an earlier bind so the anonymous row does
                    // nothing on tap.
                    binding.smContentView.quizCompletedPlayersLayout.setOnClickListener(null)
                    anonymousText

                } else {
                    // Names are joined with ", " in bold. For example, ["A","B"] with hidden count
                    // "3" gives "<b>A, B</b> and <b>3 others</b>" followed by the have-taken text.
                    var formattedStr = "<b>" + TextUtils.join(", ",feed.quizUserNameList) + "</b>"
                    // A hidden count of "0" is treated the same as no hidden players.
                    if (feed.hidden_player_count.isNotEmpty() && feed.hidden_player_count != "0") {
                        // names followed by "and N other(s)"
                        formattedStr += " ${context.getString(R.string.str_and)}" + " <b>" + feed.hidden_player_count +
                                (if (feed.hidden_player_count == "1") " ${context.getString(R.string.other)}" else " ${context.getString(R.string.others)}") + "</b> " + java.lang.String.format(
                            context.getString(R.string.str_have_taken),
                            typeForFormat
                        )
                    } else {
                        // With no hidden players, the verb follows the list size: has taken for
                        // one name, have taken otherwise.
                        formattedStr += if (feed.quizUserNameList.size == 1) {
                            " " + context.getString(R.string.str_has_taken) + " " + typeForFormat
                        } else {
                            " " + java.lang.String.format(
                                context.getString(R.string.str_have_taken),
                                typeForFormat
                            )
                        }
                    }
                    // The tag carries the feed id for this row.
                    binding.smContentView.quizCompletedPlayersLayout.tag = feed.id
                    binding.smContentView.quizCompletedPlayersLayout.setOnClickListener { }
                    formattedStr
                }
            val userNameTextView =
                binding.smContentView.quizCompletedPlayersLayout.findViewById<TextView>(R.id.quiz_players_txt)

            // The built string contains <b> tags, so it is rendered as HTML.
            userNameTextView.text = KUtility.fromHtml(formattedStr)
        } else {
            binding.smContentView.quizCompletedPlayersLayout.hide()
        }
        // The base class's theme colour fills the start and resume buttons and colours the text of
        // the result button.
        val colorToUse = themeColor100
        // Records which button state was chosen; the status line further down reads it.
        var intQuizButtonVisibility =
            -1 // 1: start quiz button, 2: resume quiz button, 3: result button , -1: hidden

        // Start state: enabled and not started (isQuizCompleted == -1). It also needs a test, a
        // survey (category 20), or a feed whose fromUserId differs from Engage.felixId.
        if (feed.isQuizEnabled && feed.isQuizCompleted == -1 && (isTest || feed.intCategory == 20 || feed.fromUserId != Engage.felixId)) {
            binding.smContentView.quizActionButton.text =
                String.format(context.getString(R.string.start_quiz), type)
            binding.smContentView.quizActionButton.setOnClickListener { v: View ->
                launchQuizActivity(
                    v,
                    feed.intCategory,
                    false
                )
            }
            // The feed id in the tag is what launchQuizActivity reads on click.
            binding.smContentView.quizActionButton.tag = feed.id
            binding.smContentView.quizActionButton.setBackgroundColor(colorToUse)
            binding.smContentView.quizActionButton.setTextColor(whiteColor)
            PressEffectHelper.attach(binding.smContentView.quizActionButton)

            intQuizButtonVisibility = 1
        } else if (feed.isQuizEnabled && feed.isQuizCompleted == 0 && (isTest || feed.intCategory == 20 || feed.fromUserId != Engage.felixId)) {
            intQuizButtonVisibility = 2

            binding.smContentView.quizActionButton.setOnClickListener { v: View ->
                launchQuizActivity(
                    v,
                    feed.intCategory,
                    false
                )
            }
            binding.smContentView.quizActionButton.tag = feed.id
            binding.smContentView.quizActionButton.text =
                String.format(context.getString(R.string.str_resume_quiz), type)
            binding.smContentView.quizActionButton.setBackgroundColor(colorToUse)
            binding.smContentView.quizActionButton.setTextColor(whiteColor)
            PressEffectHelper.attach(binding.smContentView.quizActionButton)

        } else if (feed.intCategory == 19 && feed.isQuizCompleted == 1 && (isTest || feed.fromUserId != Engage.felixId)) {
            intQuizButtonVisibility = 3

            binding.smContentView.quizActionButton.setText(R.string.view_my_result)
            binding.smContentView.quizActionButton.setOnClickListener { v: View ->
                launchQuizActivity(
                    v,
                    feed.intCategory,
                    true
                )
            }
            binding.smContentView.quizActionButton.tag = feed.id
            // Inverts the start and resume styling: a drawable background with text in the theme
            // colour.
            binding.smContentView.quizActionButton.setBackgroundResource(R.drawable.quiz_feed_result_bg)
            binding.smContentView.quizActionButton.setTextColor(colorToUse)
            PressEffectHelper.attach(binding.smContentView.quizActionButton)
        } else {
            // No state matched, so the button stays hidden for this feed and the status line is
            // skipped.
            binding.smContentView.quizActionButton.hide()
            intQuizButtonVisibility = -1
        }

        // Set to 1 by any block that puts text in the description layout; read at the end to show
        // or hide the layout.
        var showDescLayout = 0

        // The stripped description may still hold markup, so it goes through fromHtml.
        if (!feed.strippedDesc.isNullOrEmpty()) {
            showDescLayout = 1
            val quizDescText =
                binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_desc_text)
            quizDescText.show()
            quizDescText.text = KUtility.fromHtml(feed.strippedDesc)
        } else {
            val quizDescText =
                binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_desc_text)
            quizDescText.hide()
        }

        // With an end date, a disabled item counts as closed. An enabled one shows the closes text
        // plus expireOn formatted as a timestamp; toLong throws on a non-numeric value.
        if (feed.isEndDateEnabled && !feed.expireOn.isNullOrEmpty()) {
            showDescLayout = 1

            val endDateTextView =
                binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_end_date_text)

            endDateTextView.show()

            val endDateText: String
            if (!feed.isQuizEnabled) { // for expired quiz
                endDateText = "<font color='0xFF3B30'><i>" + java.lang.String.format(
                    context.getString(R.string.quiz_closed),
                    typeForFormat
                ) + "</font></i>"
            } else {
                endDateText =
                    "<i>" + java.lang.String.format(
                        context.getString(R.string.quiz_closes),
                        type
                    ) + "</i> " + TimeUtility.formatTimeOfFeedToString(
                        feed.expireOn.toLong()
                    )
            }
            endDateTextView.text = KUtility.fromHtml(endDateText)
        } else {
            // Without an end date, an enabled item hides the date line. A disabled item still
            // shows the closed text, with the view's colour set to alert_red.
            if (feed.isQuizEnabled) {
                val endDateTextView =
                    binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_end_date_text)
                endDateTextView.hide()
            } else {
                binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_end_date_text)
                    .show()

                val endDateText =
                    "<font color='0xff1d1d'><i>" + java.lang.String.format(
                        context.getString(R.string.quiz_closed),
                        typeForFormat
                    ) + "</font></i>"

                binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_end_date_text)
                    .setTextColor(ContextCompat.getColor(context, R.color.alert_red))
                binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_end_date_text)
                    .text = KUtility.fromHtml(endDateText)

                showDescLayout = 1
            }
        }

        // The status line follows the button state. State 1 gives not yet taken. State 2 gives
        // answered over total, for example "3/10" plus str_questions_answered. State 3 gives the
        // date taken.
        if (binding.smContentView.quizActionButton.visibility == View.VISIBLE) {
            binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_status_text).show()
            var mystatusText = "<i>" + context.getString(R.string.str_your_status) + " "
            //            NotStarted,  ->1 ,
            if (feed.isQuizCompleted == -1 && intQuizButtonVisibility == 1) {
                mystatusText += (context.getString(R.string.str_not_yet_taken) + " " + typeForFormat + "</i>")
            } else  // Partial Completion   -> 2,
                if (intQuizButtonVisibility == 2) {
                    mystatusText += (feed.answeredCount.toString() + "/" + feed.noOfQuestions.toString() + " " + context.getString(
                        R.string.str_questions_answered
                    ) + "</i>")
                } else if (intQuizButtonVisibility == 3) {
                    // With no takenOn value, only the "your status" prefix is shown.
                    if (!feed.takenOn.isNullOrEmpty()) {
                        mystatusText += (context.getString(R.string.str_you_took) + " " + typeForFormat + " " + context.getString(
                            R.string.str_on
                        ) + " " + TimeUtility.formatTimeOfFeedToString(feed.takenOn.toLong()) + "</i>")
                    }
                }

            binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_status_text).text =
                KUtility.fromHtml(mystatusText)
            showDescLayout = 1
        } else {
            binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_status_text).hide()
        }

        // Completed surveys get their own status line even though no button is shown. This
        // overrides the hide above, and the line stays empty apart from the prefix when takenOn is
        // missing.
        if (feed.intCategory == 20 && (feed.isQuizCompleted == 1)) {
            binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_status_text).show()
            var mystatusText = "<i>" + context.getString(R.string.str_your_status) + " "
            if (feed.takenOn != null && !feed.takenOn.isEmpty()) {
                mystatusText += (context.getString(R.string.str_you_took) + " " + typeForFormat + " " + context.getString(
                    R.string.str_on
                ) + " " + TimeUtility.formatTimeOfFeedToString(feed.takenOn.toLong()) + "</i>")
            }

            binding.smContentView.quizDescLayout.findViewById<TextView>(R.id.quiz_status_text).text =
                KUtility.fromHtml(
                    mystatusText
                )
            showDescLayout = 1
        }

        // The layout shows if any of the description, end date or status blocks set the flag;
        // otherwise the whole block is hidden.
        if (showDescLayout == 1) {
            binding.smContentView.quizDescLayout.show()
        } else {
            binding.smContentView.quizDescLayout.hide()
        }
    }

    /**
     * Opens the quiz or survey for the feed id stored in the clicked view's tag; the cast throws
     * if the tag is not a String. Category 19 opens QuizActivity and any other category opens
     * SurveyActivity. showResults tells the screen to open the result view.
     */
    fun launchQuizActivity(view: View, category: Int, showResults: Boolean) {
        val quizFeedId = view.tag as String
        val intent: Intent
        if (category == 19) {
            intent = Intent(activity, QuizActivity::class.java)
        } else {
            intent = Intent(activity, SurveyActivity::class.java)
        }
        intent.putExtra("quizFeedID", quizFeedId)
        intent.putExtra("showResults", showResults)

        // Before launching, marks the host screen as having had activity. The checks run in order
        // and only the first match applies: a colleague profile also refreshes its wall tab, a
        // project wall uses its own method, and any other BaseActivity just sets the flag.
        if (activity is ColleagueProfileView) {
            activity.isActivityPerformed = true
            activity.updateWallTabDetails()
        } else if (isProjectWall) {
            (activity as ProjectWallScreen).makeActivityPerformed()
        } else if (activity is BaseActivity) {
            activity.isActivityPerformed = true
        }

        // Started for a result with request code 13, so the host activity receives the outcome in
        // its result callback.
        activity.startActivityForResult(intent, 13)
    }
}
