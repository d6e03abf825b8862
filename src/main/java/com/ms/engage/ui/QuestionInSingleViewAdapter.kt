/*
 * Shows every question of one survey in a single scrolling list, with one row layout per question
 * kind, and keeps each answer in the quiz's shared answer maps. getItemViewType maps each
 * question's type to a view type constant, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder fills the common header and then the body for that kind, restoring answers from
 * quiz.singlePageAnswers first and from the question's own saved answer otherwise. When an answer
 * changes, it is written to singlePageAnswers (and removed from allSinglePageAnswers when
 * cleared), and then applyRuleCheck and updateSubmitButton run, which may redraw the whole list
 * and which call the hosting SurveyActivity. State shared between rows: the running question
 * number, which resets when position 0 binds, and the activity's selected colleague and team
 * lists, which each user or team bind rewrites. The context must be a SurveyActivity, because
 * parentActivity and several handlers cast it.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.DescriptiveQuestionFragmentBinding
import com.ms.engage.databinding.LikertQuestionFragmentBinding
import com.ms.engage.databinding.MultichoiceQuestionFragmentBinding
import com.ms.engage.databinding.NpsbarQuestionFragmentBinding
import com.ms.engage.databinding.RankingQuestionFragmentBinding
import com.ms.engage.databinding.RatingbarQuestionFragmentBinding
import com.ms.engage.databinding.SingleAnswerQuestionFragmentBinding
import com.ms.engage.datetimepicker.SlideDateTimeListener
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.CustomSeekBar
import com.ms.engage.widget.TextAwesome
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Rule checks and translation results redraw the whole list with notifyDataSetChanged. Because the
 * adapter is also a TranslationCallBack, the translations it requests for question headers come
 * back to onTranslationSuccess.
 */
@SuppressLint("NotifyDataSetChanged")
class QuestionInSingleViewAdapter(
    val quiz: QuizSurveyModel,
    val isSinglePageView: Boolean,
    var dataList: java.util.ArrayList<QuestionsModel>,
    var context: Context,
    private val questionItemClickListener: QuestionItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TranslationCallBack {

    /**
     * Set during seekbar binding to the display width in pixels minus 5 dp.
     */
    var screenWidth = 0
    /**
     * Set when a UserTeamDateQuestionHolder is created: it is true when
     * ConfigurationCache.fontAwesomeIconStyle is not -1. It picks which icon strings the date and
     * team fields use.
     */
    var isFontAwsome5 = false
    /**
     * Counts visible questions bound so far. It is reset when position 0 binds and raised in
     * bindQuestionHeader, so a row's number comes from the binds that ran before it, not from its
     * position.
     */
    private var questionNumber = 0
    /**
     * Replaced by a new instance each time a ranking row binds. It holds the adapter of the
     * ranking row bound most recently.
     */
    private var rankingAdapter: RankingQuestionAdapter? = null
    /**
     * sdf2 is day-first and sdf is month-first. bindUserTeamDate uses them to show a saved date,
     * and showDatePicker uses them to read that text back.
     */
    var sdf2 = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    var sdf = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)

    fun updateProgressView(progress: String, progressTxtView: TextView) {
        progressTxtView.text = progress
    }

    /**
     * Every bound question kind calls this, so no mandatory label ever shows in this list.
     */
    private fun hideMandatoryLabel(txtMandatoryQuestion: TextView) {
        txtMandatoryQuestion.visibility = View.GONE
    }

    /**
     * Turns saved answer strings into index positions in m.answerList and gives both the positions
     * and the strings to the answer adapter. For example, with answerList
     * [{content:"Red"},{content:"Blue"}] and list ["Blue"], list1 becomes ["1"]. A saved string
     * that matches no answer adds nothing.
     */
    private fun preselectAnswers(list: java.util.ArrayList<String?>, m: QuestionsModel, adapter: QuestionsAdapter) {
        val list1 = java.util.ArrayList<String>()
        for (i in list.indices) {
            // When the quiz has question pages, a saved answer can match either the answer's
            // content_key or its display content. Otherwise only content is compared.
            if (quiz.questionPagesList != null && quiz.questionPagesList.isNotEmpty()) {
                for (am in m.answerList) {
                    if (am["content_key"].equals(list[i])) {
                        // indexOf returns the first equal map, so two identical answer maps both
                        // resolve to the first one's index. The else-if stops one answer from
                        // being added twice when both content_key and content match.
                        list1.add(m.answerList.indexOf(am).toString() + "")
                    } else if (am["content"].equals(list[i])) {
                        list1.add(m.answerList.indexOf(am).toString() + "")
                    }
                }
            } else {
                for (am in m.answerList) {
                    if (am["content"].equals(list[i])) {
                        list1.add(m.answerList.indexOf(am).toString() + "")
                    }
                }
            }
        }
        // The positions are set before the answer strings, and the strings go in as a fresh copy
        // of the list.
        adapter.setSelectedAnswerPostion(list1)
        adapter.setSelectedAnswer(ArrayList(list))
    }

    /**
     * Throws ClassCastException if the adapter was built with any context other than a
     * SurveyActivity.
     */
    val parentActivity: SurveyActivity
        get() = context as SurveyActivity

    /**
     * Runs only for questions that have rules. The first callback given to
     * KUtility.checkRuleSatisfied does nothing. The second one redraws every row, so
     * getItemViewType is asked again and reads each question's isVisible.
     */
    fun applyRuleCheck(model: QuestionsModel) {
        if (model.isRuleApply) {
            KUtility.checkRuleSatisfied(quiz, model,
                {

                }) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Chooses which mandatory-answer check the activity runs. With no page list or a single page
     * it is the finish check. When currentPage is the last index it is the submit check. Otherwise
     * it is the next check. For example, with 3 pages, page 2 checks submit and page 0 checks
     * next.
     */
    fun updateSubmitButton() {
        when {
            quiz.questionPagesList == null || quiz.questionPagesList.size == 1 -> {
                parentActivity.checkMandatoryQuestionsFinishButton()
            }
            quiz.questionPagesList.size - 1 == parentActivity.currentPage -> {
                parentActivity.checkMandatoryQuestionsSubmitButton()
            }
            else -> {
                parentActivity.checkMandatoryQuestionsNextButton()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createChip(name: String?, edtAnswer: EditText?) {
        if (edtAnswer != null && name != null && name.isNotEmpty()) {
            edtAnswer.setText(name)
            edtAnswer.setTextColor(context.resources.getColor(R.color.black_dark))
            edtAnswer.setBackgroundResource(R.drawable.light_grey_round_rect_bg)
            edtAnswer.hint = ""
        }
    }

    /**
     * Clears the checked button and returns every child RadioButton to the default NPS background
     * with black text. Children that are not RadioButtons are skipped by the as? cast.
     */
    fun resetNpsRadioButtons(radioGroup: RadioGroup) {
        radioGroup.clearCheck()
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i) as? RadioButton
            radioButton?.setBackgroundResource(R.drawable.round_rect_doc_nps)
            radioButton?.setTextColor(context.resources.getColor(R.color.black))
        }
    }

    /**
     * The picker returns a date that is set as ISO text. When the field already has text, the
     * initial date is read back as ISO text, or else with sdf or sdf2, matching how
     * bindUserTeamDate formats it. Any parse failure is caught, and then no picker is shown.
     */
    private fun showDatePicker(text : EditText, model: QuestionsModel) {
        try {
            // This format comes from the question and reads yourAnswerText, the stored page answer
            // and the min and max bounds. Any parse failure it raises ends at the outer catch.
            val sd = SimpleDateFormat(model.dateFormat, Locale.ENGLISH)
            SlideDateTimePicker.Builder((context as SurveyActivity).supportFragmentManager)
                .setListener(object : SlideDateTimeListener() {
                    override fun onDateTimeSet(date: Date, cleared: Boolean) {
                        // Clearing the picker empties the field and drops the saved date answer.
                        if(cleared) {
                            text.setText("")
                            text.setHint(R.string.select_date_str)
                            quiz.singlePageAnswers.remove(model.questionID)
                            quiz.allSinglePageAnswers.remove(model.questionID)
                            parentActivity.clearAnswer(model.questionID)
                            updateSubmitButton()
                            applyRuleCheck(model)
                        } else {
                            // The quoted 'Z' is literal text, so the stored string is the device's
                            // local time followed by Z. This ISO text is what the field shows and
                            // what the field-text branch below parses.
                            val mDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(date)

                            text.setText("$mDate")

                            // setUser only shows the text and runs the submit and rule checks. It
                            // does not write the date into singlePageAnswers.
                            setUser(mDate, text, model)
                        }
                    }
                })
                .setInitialDate(Date(Calendar.getInstance(TimeZone.getDefault()).timeInMillis))
                .setShowDateOnly(true)
                .apply {
                    // Picks the initial date in this order: text already in the field, then
                    // yourAnswerText (unless it is the skipped marker), then the stored page
                    // answer. Only the field-text case offers the Clear button.
                    if (text.text.isNotEmpty()) {
                        setShowClear(true)
                        val fieldDate = try {
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(text.text.toString())
                        } catch (e: Exception) {
                            null
                        }
                        if (fieldDate != null) {
                            setInitialDate(fieldDate)
                        } else if(model.dateFormat != null && model.dateFormat.equals("mm/dd/yyyy",true)){
                            setInitialDate(sdf.parse("" + text.text.toString()))
                        } else {
                            setInitialDate(sdf2.parse("" + text.text.toString()))
                        }
                    } else if (!model.yourAnswerText.isNullOrEmpty() && model.yourAnswerText.isNotEmpty() && !model.yourAnswerText.equals("::skipped::",true)) {
                        setInitialDate(sd.parse(model.yourAnswerText))
                    } else if (quiz.singlePageAnswers.containsKey(model.questionID)) {
                        // A non-String value here would throw ClassCastException, which the outer
                        // catch turns into no picker.
                        val date = quiz.singlePageAnswers[model.questionID] as String
                        setInitialDate(sd.parse(date))
                    }
                }
                .also {
                    // Bounds are parsed with the question's own format. The minimum is passed in
                    // milliseconds and the maximum as a Date. An unparsable bound stops the whole
                    // picker.
                    if (!model.minLength.isNullOrEmpty() && model.minLength.isNotEmpty()) {
                        val m = sd.parse(model.minLength)
                        it.setMinDate(m.time)
                    }
                    if (!model.maxLength.isNullOrEmpty() && model.maxLength.isNotEmpty()) {
                        val m = sd.parse(model.maxLength)
                        it.setMaxDate(m)
                    }
                }
                .build()
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows "value - label" (or only the label), translated when a translation is available
    private fun setRatingBarRangeLabel(labelView: TextView, value: Int, label: String?, isRange: Boolean) {
        if (!label.isNullOrEmpty()) {
            // An untranslated label is translated asynchronously and the text is set in the
            // callback. Until then the view keeps its current text but is already shown. A cached
            // translation is applied at once. For example, value 0 and label "Poor" with isRange
            // give "0 - Poor".
            if (!Utility.checkTranslatedStringIfAvailable(label)) {
                TranslationUtility.getTranslationText(TranslationModel(label, context, label, "", object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        val translatedText = Utility.getTranslatedStringIfAvailable(translationModelObject.translationObject as String)
                        labelView.text = if (isRange) "$value - $translatedText" else translatedText
                    }
                }))
            } else {
                val translatedText = Utility.getTranslatedStringIfAvailable(label)
                labelView.text = if (isRange) "$value - $translatedText" else translatedText
            }
            labelView.show()
        } else {
            labelView.hide()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = dataList[position]
        // Visibility is checked before the type, so a hidden question of any kind gets the empty
        // placeholder row.
        if (!model.isVisible) {
            return HIDDEN_QUESTION_ITEM
        }

        return when {
            // Types 0 and 1 share the choice-list layout, and so does any type not listed below.
            model.questionType == 1 || model.questionType == 0 -> {
                MULTI_SINGLE_ITEM
            }
            model.questionType == Constants.DESCRIPTIVE -> {
                DESCRIPTIVE_ITEM
            }
            model.questionType == Constants.RATING_STAR || model.questionType == Constants.SEEKBAR -> {
                RATING_SEEKBAR_ITEM
            }
            // User, team and date questions share one single-field layout, which bindUserTeamDate
            // splits by type.
            model.questionType == Constants.USER_LIST_TYPE || model.questionType == Constants.TEAM_LIST_TYPE ||
                    model.questionType == Constants.DATE_TYPE -> {
                USER_TEAM_DATE_ITEM
            }
            model.questionType == Constants.LIKERT_TYPE -> {
                LIKERT_ITEM
            }
            model.questionType == Constants.NPS_TYPE -> {
                NPS_BAR_ITEM
            }
            model.questionType == Constants.RANKING_TYPE -> {
                RANKING_QUESTION_ITEM
            }
            else -> {
                MULTI_SINGLE_ITEM
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun bindQuestionHeader(txtQuizCount: TextView, txtQuestion : TextView, txtQuestionNo: TextView, questionImgCard: CardView, questionImg: SimpleDraweeView,  position: Int, model: QuestionsModel) {
        // Only visible questions raise the counter. Hidden rows return in onBindViewHolder before
        // reaching here, so they are never numbered.
        if (model.isVisible) {
            questionNumber++
        }

        txtQuestionNo.text = "$questionNumber."

        txtQuizCount.visibility = View.GONE

        // Both branches show the same text. The difference is that an untranslated question asks
        // for a translation when Google translation is enabled. onTranslationSuccess then sets
        // isShowingTranslatedText and redraws the list, so the request is not repeated on the next
        // bind.
        if (model.isShowingTranslatedText) {
            txtQuestion.text = UiUtility.getQuestionTextWithPosition(position, model)
        }else{
            txtQuestion.text = UiUtility.getQuestionTextWithPosition(position, model)
            if (ConfigurationCache.googleTranslationEnabled) {
                TranslationUtility.getTranslationText(TranslationModel(model, context, model.questinName, "", this))
            }
        }
        // Lets links inside the question text be tapped.
        txtQuestion.linksClickable = true
        txtQuestion.movementMethod = LinkMovementMethod.getInstance()

        // The image card shows only when preview_url is present and non-empty. Missing
        // original_url or filename values are passed as empty strings.
        var urlPreview = model.attachmentDetails["preview_url"] ?: ""
        if (urlPreview.isNotEmpty()) {
            questionImgCard.show()
            KUtility.openImageViewForSurvey(model.attachmentDetails["original_url"] ?: "", urlPreview, model.attachmentDetails["filename"] ?: "", questionImg.context, questionImgCard, questionImg)
        } else {
            questionImgCard.hide()
        }
    }

    private fun bindUserTeamDate(holder: UserTeamDateQuestionHolder, model: QuestionsModel) {
        // One EditText serves all three kinds. Each branch below sets its text, hint, icon and tap
        // action again, because the same layout is used for dates, colleagues and teams.
        val text: EditText = holder.itemView.findViewById(R.id.edt_answer)
        text.visibility = View.VISIBLE
        text.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        if (model.questionType == Constants.DATE_TYPE) {
            if(isFontAwsome5)
                holder.itemView.findViewById<TextAwesome>(R.id.icon).setText(R.string.far_fa_calendar_alt)
            else
                holder.itemView.findViewById<TextAwesome>(R.id.icon).setText(R.string.fa_calendar)
            holder.itemView.findViewById<TextAwesome>(R.id.icon).visibility = View.VISIBLE
            // A stored page answer is the picker's ISO text and is shown as it is. A server answer
            // is reformatted below.
            if (quiz.singlePageAnswers != null && quiz.singlePageAnswers.containsKey(model.questionID)) {
                text.setText(quiz.singlePageAnswers[model.questionID] as String)
            } else {
                if (model.yourAnswerText.isNullOrEmpty() || model.yourAnswerText.isEmpty() || model.yourAnswerText.equals("::skipped::",true)) {
                    text.setText("")
                    text.setHint(R.string.select_date_str)
                } else {
                    try {
                        var date = model.yourAnswerText
                        // A saved date wrapped in double quotes has them removed before parsing
                        // with the question's format. It is then shown month-first when the format
                        // is mm/dd/yyyy (ignoring case) and day-first otherwise. On a parse
                        // failure the field keeps its text.
                        if (date.startsWith("\"") && date.endsWith("\"")) {
                            date = date.removePrefix("\"").removeSuffix("\"")
                        }
                        val d: Date = SimpleDateFormat(model.dateFormat, Locale.ENGLISH).parse(date)
                        if(model.dateFormat != null && model.dateFormat.equals("mm/dd/yyyy", true)){
                            text.setText(sdf.format(d))
                        } else {
                            text.setText(sdf2.format(d))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            text.isEnabled = true
            text.minLines = 1
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            text.setBackgroundColor(Color.TRANSPARENT)
            text.alpha = 1F
            text.setTextColor(context.resources.getColor(R.color.dark_gray))
            // Tapping either the surrounding row or the field opens the date picker, after
            // focusing the field and showing the keyboard.
            holder.itemView.findViewById<View>(R.id.edt_answer_parent).setOnClickListener {
                text.requestFocus()
                Utility.showKeyboard(context)
                showDatePicker(text, model)
            }
            text.setOnClickListener {
                text.requestFocus()
                Utility.showKeyboard(context)
                showDatePicker(text, model)
            }
        } else if (model.questionType == Constants.USER_LIST_TYPE) {
            // These activity fields are shared by all user questions. Each bind empties them, and
            // only a server answer of the form "value:name" fills them again, so they reflect the
            // user question bound most recently.
            parentActivity.colleagueList.clear()
            parentActivity.userSelectedAnswer = ""
            if (quiz.singlePageAnswers != null && quiz.singlePageAnswers.containsKey(model.questionID)) {
                // The text after the first colon is shown. For example, "42:Name" shows "Name",
                // and in the server-answer branch "42" is added to colleagueList.
                val selectedUser =  quiz.singlePageAnswers[model.questionID] as String
                // Stored as "<value>:<name>": [0] --> value  [1] --> name
                createChip(selectedUser.split(":")[1], text)
            } else {
                if (model.yourAnswerText.isNullOrEmpty() || model.yourAnswerText.isEmpty() || model.yourAnswerText.equals("::skipped::",true)) {
                    text.setText("")
                    text.setHint(R.string.select_a_colleague)
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    text.setBackgroundColor(Color.TRANSPARENT)
                    text.setTextColor(context.resources.getColor(R.color.dark_gray))
                    text.alpha = 1F
                } else if(model.yourAnswerText.split(":").size > 1) {
                    holder.itemView.findViewById<View>(R.id.right_arrow).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextAwesome>(R.id.icon).visibility = View.VISIBLE
                    createChip(model.yourAnswerText.split(":")[1], text)
                    parentActivity.userSelectedAnswer = model.yourAnswerText
                    parentActivity.colleagueList.add(model.yourAnswerText.split(":")[0])
                } else {
                    text.setText("")
                    text.setHint(R.string.select_a_colleague)
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    text.setBackgroundColor(Color.TRANSPARENT)
                    text.setTextColor(context.resources.getColor(R.color.dark_gray))
                    text.alpha = 1F
                }
            }

            text.minLines = 1
            holder.itemView.findViewById<TextAwesome>(R.id.icon).setText(R.string.fa_user)
            holder.itemView.findViewById<TextAwesome>(R.id.icon).visibility = View.VISIBLE

            text.isEnabled = true
            holder.itemView.findViewById<View>(R.id.edt_answer_parent).setOnClickListener {
                text.requestFocus()
                Utility.showKeyboard(context)
                // Picking a colleague is left to the listener, which receives the field and the
                // question.
                questionItemClickListener.colleagueItemClick(text, model)
            }
            text.setOnClickListener {
                text.requestFocus()
                Utility.showKeyboard(context)
                questionItemClickListener.colleagueItemClick(text, model)
            }

        } else if (model.questionType == Constants.TEAM_LIST_TYPE) {
            // Like the colleague branch: the shared selectedProjectId is emptied on every bind and
            // refilled only from a "value:name" server answer, where the part before the colon is
            // added.
            parentActivity.selectedProjectId.clear()
            parentActivity.userSelectedAnswer = ""
            if (quiz.singlePageAnswers != null && quiz.singlePageAnswers.containsKey(model.questionID)) {
                val selectedTeam = quiz.singlePageAnswers[model.questionID] as String
                createChip(selectedTeam.split(":")[1], text)
            } else {
                if (model.yourAnswerText.isNullOrEmpty() || model.yourAnswerText.isEmpty() || model.yourAnswerText.equals("::skipped::",true)) {
                    text.setText("")
                    text.setHint(R.string.mangoprojects_display_name)
                    parentActivity.selectedProjectId.clear()
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    text.setBackgroundColor(Color.TRANSPARENT)
                    text.setTextColor(context.resources.getColor(R.color.dark_gray))
                    text.alpha = 1F
                } else if(model.yourAnswerText.split(":").size > 1) {
                    createChip(model.yourAnswerText.split(":")[1], text)
                    parentActivity.userSelectedAnswer = model.yourAnswerText
                    parentActivity.selectedProjectId.add(model.yourAnswerText.split(":")[0])
                } else {
                    text.setText("")
                    text.setHint(R.string.mangoprojects_display_name)
                    parentActivity.selectedProjectId.clear()
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    text.setBackgroundColor(Color.TRANSPARENT)
                    text.setTextColor(context.resources.getColor(R.color.dark_gray))
                    text.alpha = 1F
                }
            }

            text.minLines = 1
            // The team icon depends on isFontAwsome5. The right arrow and the icon are always
            // shown for team questions.
            if(isFontAwsome5)
                holder.itemView.findViewById<TextAwesome>(R.id.icon).setText(R.string.far_fa_users)
            else
                holder.itemView.findViewById<TextAwesome>(R.id.icon).setText(R.string.fa_group)

            holder.itemView.findViewById<View>(R.id.right_arrow).visibility = View.VISIBLE
            holder.itemView.findViewById<TextAwesome>(R.id.icon).visibility = View.VISIBLE

            text.isEnabled = true
            holder.itemView.findViewById<View>(R.id.edt_answer_parent).setOnClickListener {
                text.requestFocus()
                Utility.showKeyboard(context)
                // Picking a team is left to the listener, which receives the field and the
                // question.
                questionItemClickListener.projectListItemClick(text, model)
            }
            text.setOnClickListener {
                text.requestFocus()
                Utility.showKeyboard(context)
                questionItemClickListener.projectListItemClick(text, model)
            }

        } else {
            if (!model.yourAnswerText.isNullOrEmpty() && model.yourAnswerText.isNotEmpty()) {
                text.setText(model.yourAnswerText)
            }
            text.isEnabled = false
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val qMData = quiz
        // Binding position 0 restarts the visible question count, so the numbers start at 1 from
        // the top of the list.
        if (position == 0) {
            questionNumber = 0
        }

        val model = dataList[position]
        // Keeps every holder out of the recycled pool, so a view that already has text watchers,
        // seekbar listeners or added radio buttons is never handed to another question.
        holder.setIsRecyclable(false)

        // Hidden questions bind nothing and do not raise the question number.
        if (holder is HideVide) {
            return
        }

        if (holder is MultiChoiceQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)
            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)

            // A new answer adapter is built on each bind and given this adapter, the full dataList
            // and this question's position.
            val adapter = QuestionsAdapter(context, dataList, position, this)

            adapter.setIsSinglePageView(isSinglePageView)
            adapter.setQuiz(qMData)

            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            holder.binding.answerList.layoutManager = layoutManager

            adapter.setIsResultLayout(false)

            // A stored page answer is either one String, which is wrapped in a one-element list,
            // or a list of answer strings. Without a stored answer, the server's yourAnswerList is
            // used.
            if (qMData.singlePageAnswers.containsKey(model.questionID)) {
                if(qMData.singlePageAnswers[model.questionID] is String) {
                    val selectedAnswers = qMData.singlePageAnswers[model.questionID] as String
                    val selectedAnswersList = java.util.ArrayList<String?>()
                    selectedAnswersList.add(selectedAnswers)

                    preselectAnswers(selectedAnswersList, model, adapter)
                } else {
                    val selectedAnswers = qMData.singlePageAnswers[model.questionID]
                    preselectAnswers(selectedAnswers as java.util.ArrayList<String?>, model, adapter)
                }

            } else if (model.yourAnswerList != null && model.yourAnswerList.isNotEmpty()) {

                preselectAnswers(model.yourAnswerList, model, adapter)
            }
            holder.binding.answerList.adapter = adapter

        } else if (holder is DescriptiveQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)
            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)

            val textInputEditText = holder.itemView.findViewById<EditText>(R.id.edt_answer)
            textInputEditText.visibility = View.VISIBLE

            holder.itemView.findViewById<View>(R.id.lyt_answer).visibility = View.GONE

            // Restores typed text from the page answers, which must be a String for descriptive
            // questions.
            if (qMData.singlePageAnswers.containsKey(model.questionID)) {
                val date = qMData.singlePageAnswers[model.questionID] as String
                textInputEditText.setText(date)
            }

            var totalCount = ""
            // Bounds such as "5.0" are read as Double and cut to Int, giving 5. Only the maximum
            // also limits how many characters can be typed.
            if (model.minLength != null && model.minLength.isNotEmpty()) {
                val minCount: Int = model.minLength.toDouble().toInt()

                totalCount = context.getString(R.string.str_min) + " " + minCount
            }

            val maxCount: Int
            if (model.maxLength != null && model.maxLength.isNotEmpty()) {
                maxCount = model.maxLength.toDouble().toInt()

                // The joining word is chosen by whether the min text contains the literal "Min:".
                // For example, min 5 and max 100 give the min text, then the "and" string, then
                // the max text, when the str_min resource includes "Min:".
                totalCount = if (totalCount.contains("Min:")) {
                    totalCount + " " + context.getString(R.string.str_and) + " " + context.getString(
                        R.string.str_max)+" "+maxCount
                } else {
                    totalCount + context.getString(R.string.str_max) + " " + maxCount
                }

                // Setting filters replaces any filters the field already had. setEmojiFilter then
                // runs on the field with this length filter in place.
                textInputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCount))
            }

            Utility.setEmojiFilter(textInputEditText)

            if (!totalCount.isNullOrEmpty() && totalCount.isNotEmpty()) {
                holder.binding.txtMinMax.text = totalCount
                holder.binding.txtMinMax.show()
            } else {
                holder.binding.txtMinMax.hide()
            }

            // This only shows a note. Whether numbers are rejected is left to the text watcher
            // below.
            if(!model.isNumericAllowed){
                holder.binding.txtNumericVal.text = context.getString(R.string.str_numeric_values_are_not_allowed)
                holder.binding.txtNumericVal.setTextColor(ContextCompat.getColor(context,R.color.tracker_info_icon_color))
                holder.binding.txtNumericVal.show()
            } else {
                holder.binding.txtNumericVal.hide()
            }

            // The watcher gets the adapter, the question, the holder and the position, so it can
            // save the text and update this row.
            textInputEditText.addTextChangedListener(DescriptiveTextWatcher(this, model, holder, position))

        } else if (holder is RatingSeekbarQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)

            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)
            val leftImageView: ImageView
            val rightImageView: ImageView
            // Star questions hide the seekbar and the classic rating bar and draw stars with
            // Compose instead.
            if (model.questionType == Constants.RATING_STAR) {

                holder.itemView.findViewById<View>(R.id.lyt_seekbar).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.lyt_rating).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.composeRatingBar).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.ratingBar).visibility = View.GONE

                var maxCount = 0
                if (model.maxLength != null && model.maxLength.isNotEmpty()) {
                    // maxLength such as "5.0" gives 5 stars. A missing value gives 0.
                    maxCount = model.maxLength.toFloat().toInt()
                }

                var selectedRating = 0
                // A stored page answer wins over the server answer. "4" and "4.0" both give 4
                // selected stars.
                if (quiz.singlePageAnswers.containsKey(model.questionID)) {
                    val date = quiz.singlePageAnswers[model.questionID] as String
                    selectedRating = date.toFloat().toInt()
                } else if (!model.yourAnswerText.isNullOrEmpty() && model.yourAnswerText.isNotEmpty() && !model.yourAnswerText.equals("::skipped::",true)) {
                    selectedRating =  model.yourAnswerText.toFloat().toInt()
                }

                val composeView = holder.itemView.findViewById<ComposeView>(R.id.composeRatingBar)
                // A rating of 0 empties yourAnswerText and removes the page answer. Only a rating above 0 is written to
                // singlePageAnswers. Every change runs the rule check and refreshes the submit
                // button state.
                composeView.setContent {
                    RatingComposable(estrell =maxCount, selRating = selectedRating) {
                            rate ->
                        model.attemptCompleted = false
                        if(rate == 0) {
                            model.yourAnswerText = ""
                            quiz.singlePageAnswers.remove(model.questionID)
                            quiz.allSinglePageAnswers.remove(model.questionID)
                        } else {
                            model.yourAnswerText = "$rate"
                            quiz.singlePageAnswers[model.questionID] = "$rate"
                        }
                        applyRuleCheck(model)
                        updateSubmitButton()
                    }
                }

            } else if (model.questionType == Constants.SEEKBAR) {
                holder.itemView.findViewById<View>(R.id.lyt_rating).visibility = View.GONE

                val seekbar: CustomSeekBar = holder.itemView.findViewById(R.id.seekbar)
                val progressTxtView: TextView = holder.itemView.findViewById(R.id.progress_text_view)

                // Tints the seekbar track with the app's theme colour.
                seekbar.progressDrawable.setColorFilter(MAThemeUtil.getThemeColor(context), PorterDuff.Mode.SRC_IN)

                seekbar.visibility = View.VISIBLE
                // The listener gets the question, this adapter and the value label, so it can
                // report the value as the user drags.
                seekbar.setOnSeekBarChangeListener(SeekBarListener(model, this, progressTxtView))

                if (model.answerList != null && model.answerList.isNotEmpty()) {
                    var lminCount = 0
                    if (model.minLength != null && model.minLength.isNotEmpty()) {
                        lminCount = model.minLength.toFloat().toInt()
                        progressTxtView.text = "" + model.minLength.toFloat().toInt()
                    }
                    // In a paged quiz the loop only decides whether the entries use "content" or
                    // "leftLabel". Each matching entry rewrites the left label from entry 0. A
                    // missing key is interpolated as the text "null", which counts as non-empty.
                    val lableView: TextView = holder.itemView.findViewById(R.id.l_label)
                    if (parentActivity.isPagedQuiz) {
                        for (answerModel in model.answerList) {
                            if (answerModel.containsKey("content")) {
                                val answerVal = "${model.answerList[0]["content"]}"
                                lableView.text = if(answerVal.isNotEmpty()) "$lminCount - $answerVal" else "$lminCount"
                                if("${model.answerList[0]["content"]}".isNotEmpty())
                                    setRatingBarRangeLabel(lableView,lminCount,model.answerList[0]["content"],true)
                            } else if (answerModel.containsKey("leftLabel")) {
                                val answerVal = "${model.answerList[0]["leftLabel"]}"
                                lableView.text = if(answerVal.isNotEmpty()) "$lminCount - $answerVal" else "$lminCount"
                                if("${model.answerList[0]["leftLabel"]}".isNotEmpty())
                                    setRatingBarRangeLabel(lableView,lminCount,model.answerList[0]["leftLabel"],true)
                            }
                        }
                    } else {
                        val answerVal = "${model.answerList[0]["content"]}"
                        lableView.text = if(answerVal.isNotEmpty()) "$lminCount - $answerVal" else "$lminCount"
                        if(answerVal.isNotEmpty())
                            setRatingBarRangeLabel(lableView,lminCount,model.answerList[0]["content"],true)
                    }

                }
                if (model.answerList != null && model.answerList.isNotEmpty()) {
                    var maxCount = 0
                    if (model.maxLength != null && model.maxLength.isNotEmpty()) {
                        maxCount = model.maxLength.toFloat().toInt()
                        // The seekbar works from 0, so its max is the span of the range. For
                        // example, min 1 and max 10 give seekbar.max 9, and value 7 is drawn at
                        // progress 6.
                        val maxvalue = (model.maxLength.toFloat() - model.minLength.toFloat()) / 1

                        seekbar.max = maxvalue.toInt()
                    }

                    // In a paged quiz with "content" entries, the right label comes from the
                    // second entry, so answerList needs at least two entries there. "rightLabel"
                    // entries read it from entry 0.
                    val lableView: TextView = holder.itemView.findViewById(R.id.r_label)

                    if (parentActivity.isPagedQuiz) {
                        for (answerModel in model.answerList) {
                            if (answerModel.containsKey("content")) {
                                val answerVal = "${model.answerList[1]["content"]}"

                                lableView.text = if(answerVal.isNotEmpty()) "$maxCount - $answerVal" else "$maxCount"
                                if("${model.answerList[1]["content"]}".isNotEmpty())
                                    setRatingBarRangeLabel(lableView,maxCount,model.answerList[1]["content"],true)
                            } else if (answerModel.containsKey("rightLabel")) {
                                val answerVal = "${model.answerList[0]["rightLabel"]}"

                                lableView.text = if(answerVal.isNotEmpty()) "$maxCount - $answerVal" else "$maxCount"

                                if(answerVal.isNotEmpty())
                                    setRatingBarRangeLabel(lableView,maxCount,model.answerList[0]["rightLabel"],true)
                            }
                        }
                    } else {
                        val answerVal = "${model.answerList[0]["content"]}"

                        lableView.text = if(answerVal.isNotEmpty()) "$maxCount - $answerVal" else "$maxCount"

                        if(answerVal.isNotEmpty())
                            setRatingBarRangeLabel(lableView,maxCount,model.answerList[0]["content"],true)
                    }
                }

                // An image id of -1 means no image, and the image view is hidden.
                if (model.leftImage != -1) {
                    leftImageView = holder.itemView.findViewById(R.id.l_image)
                    leftImageView.setImageDrawable(ContextCompat.getDrawable(context, model.leftImage))
                    holder.itemView.findViewById<View>(R.id.l_image).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<View>(R.id.l_image).visibility = View.GONE
                }
                if (model.rightImage != -1) {
                    rightImageView = holder.itemView.findViewById(R.id.r_image)
                    rightImageView.setImageDrawable(ContextCompat.getDrawable(context, model.rightImage))
                    holder.itemView.findViewById<View>(R.id.r_image).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<View>(R.id.r_image).visibility = View.GONE
                }
                screenWidth = UiUtility.getDisplayPixelWidth(context) - UiUtility.dpToPx(context, 5f)

                // A stored page answer is used only in single-page view. Next comes the server
                // answer, unless skipped, and then the question's default. The shown number is the
                // real value, and the progress is that value minus the minimum.
                if (isSinglePageView && quiz.singlePageAnswers.containsKey(model.questionID)) {
                    val date = quiz.singlePageAnswers[model.questionID] as String
                    val progInt = date.toInt()
                    seekbar.progress = (progInt - model.minLength.toFloat()).toInt()
                    progressTxtView.text = "" + progInt

                } else if (!model.yourAnswerText.isNullOrEmpty() && model.yourAnswerText.isNotEmpty() && !model.yourAnswerText.equals("::skipped::",true)) {
                    val progress = model.yourAnswerText.toInt().toFloat()
                    seekbar.progress = (progress - model.minLength.toFloat()).toInt()
                    progressTxtView.text = "" + model.yourAnswerText.toInt()
                } else if (!model.mdefault.isNullOrEmpty() && model.mdefault.isNotEmpty()) {
                    val progress = model.mdefault.toInt().toFloat()
                    seekbar.progress = (progress - model.minLength.toFloat()).toInt()
                    progressTxtView.text = "" + model.mdefault
                }
            }

        } else if (holder is UserTeamDateQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)
            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)
            bindUserTeamDate(holder, model)

        } else if (holder is RankingQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)
            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)
            // setup adapter
            rankingAdapter = RankingQuestionAdapter(context, quiz, dataList, position)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            holder.binding.rankingList.layoutManager = layoutManager

            // The list is tagged with the question id, so code that looks at the list can tell
            // which question it belongs to.
            holder.binding.rankingList.tag = model.questionID
            val itemTouchHelper = ItemTouchHelper(RankingOrderCallback(this, model))
            itemTouchHelper.attachToRecyclerView(holder.binding.rankingList)
            holder.binding.rankingList.adapter = rankingAdapter

        } else if (holder is NPSBarQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)
            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)

            var btnRating = ""
            val radioGroup = holder.itemView.findViewById<RadioGroup>(R.id.radioGroup)

            // One button is built per entry in nps_rating_array. Its id is its index j, so button
            // ids run 0, 1, 2 and so on.
            val ratingArray = context.resources.getStringArray(R.array.nps_rating_array)

            val buttonWidth = UiUtility.dpToPx(context, 28f)
            val marginPadding = UiUtility.dpToPx(context, 5f)
            val paddingTopBottom = UiUtility.dpToPx(context, 3f)
            var j = 0
            var rBtn: RadioButton
            var param: RelativeLayout.LayoutParams
            val length = ratingArray.size
            while (j < length) {
                rBtn = RadioButton(context)
                param = RelativeLayout.LayoutParams(buttonWidth, buttonWidth)
                rBtn.layoutParams = param
                rBtn.setPadding(marginPadding, paddingTopBottom, marginPadding, paddingTopBottom)
                rBtn.setButtonDrawable(R.drawable.transparent_bg)

                // The end labels are set again on every pass of the loop with the same values.
                // They use isRange false, so only the label text shows, without the minimum value.
                if (model.answerList != null && model.answerList.isNotEmpty()) {
                    val minValue = model.minLength.toDouble().toInt()
                    val lValue = "${model.answerList[0]["leftLabel"]}"

                    if (lValue.isNotEmpty()) {
                        holder.binding.lValue.text = lValue
                        setRatingBarRangeLabel(holder.binding.lValue,minValue,lValue,false)
                        holder.binding.lValue.show()
                    }else {
                        holder.binding.lValue.hide()
                    }

                    val rValue = "${model.answerList[0]["rightLabel"]}"
                    if (rValue.isNotEmpty()) {
                        holder.binding.rValue.text = rValue
                        setRatingBarRangeLabel(holder.binding.rValue,minValue,rValue,false)
                        holder.binding.rValue.show()
                    } else {
                        holder.binding.rValue.hide()
                    }
                }

                rBtn.gravity = Gravity.CENTER
                rBtn.text = ratingArray[j]
                rBtn.id = j
                radioGroup.addView(rBtn)

                // Highlight a previously saved NPS Bar selection if any
                val addedQuestion = quiz.singlePageAnswers[model.questionID]
                if (addedQuestion != null && addedQuestion == j.toString()) {
                    val radioBtn = radioGroup.getChildAt(j) as RadioButton
                    radioBtn.setTextColor(context.resources.getColor(R.color.white))
                    radioBtn.setBackgroundResource(R.drawable.npsbar_outline_bg)
                    val shape = radioBtn.background as GradientDrawable
                    shape.setColor(MAThemeUtil.getThemeColor(context))
                }

                // The same kind of listener is set on every pass, and the one set last stays. It
                // gets the ratings, the group and the question, so it can store and restyle the
                // choice.
                radioGroup.setOnCheckedChangeListener(NpsCheckedListener(ratingArray,radioGroup,btnRating,this,model))

                j++
            }

        } else if (holder is LikertQuestionHolder) {
            bindQuestionHeader(holder.binding.questionLayout.txtQuizCount, holder.binding.questionLayout.txtQuestion, holder.binding.questionLayout.txtQuestionNo, holder.binding.questionLayout.questionImgCard, holder.binding.questionLayout.questionImg, position, model)
            hideMandatoryLabel(holder.binding.questionLayout.txtMandatoryQuestion)

            val answerList = java.util.ArrayList<String>()
            // The saved Likert answer can be a list of maps (from an earlier bind or answer) or a
            // string from the server.
            val likertAnswr = qMData.singlePageAnswers.get(model.questionID)

            var selectedStatements = java.util.ArrayList<Any>()

            val likertList = model.answerList

            /*selectedStatements are stored back as the page answers
            answerList holds the positions of the matching like_scale values
             */
            if (likertAnswr != null) {
                try {
                    if (likertAnswr !is String) { // saved as a list of maps
                        selectedStatements = likertAnswr as java.util.ArrayList<Any>
                    } else { // saved as a "key=>value" string
                        val d = likertAnswr
                        var jS = ""
                        if(d.contains("=>")){
                            // A saved string such as {"a"=>"x"} becomes {"data":{"a":"x"}}, which
                            // parses into one map per statement, here [{a=x}]. A value that is not
                            // a string throws ClassCastException and falls to the catch.
                            jS = "{\"data\":"+d.replace("=>", ":")+"}"
                        } else {
                            jS = "{\"data\":$d}"
                        }
                        val jobJ = JSONObject(jS)
                        val keysItr: Iterator<String> = (jobJ.get("data") as JSONObject).keys()

                        while (keysItr.hasNext()) {
                            val key = keysItr.next()
                            val value = (jobJ.get("data") as JSONObject).get(key) as String
                            val ourJsonString = LinkedHashMap<String, String>()
                            ourJsonString[key] = value
                            selectedStatements.add(ourJsonString)
                        }
                    }
                    // Each statement gets the position of its saved scale item ("" when it is not
                    // rated) at its own index, so an unrated statement does not shift the later ones.
                    val statements = LikertStatementAdapter(context, dataList, position)
                    for (i in model.likertStatementsList.indices) {
                        val chosen = selectedStatements.firstNotNullOfOrNull { (it as? Map<*, *>)?.get(statements.statementKey(i)) }
                        answerList.add(likertList.indexOfFirst { chosen != null && it["content_key"] == chosen }.takeIf { it >= 0 }?.toString() ?: "")
                    }

                    // Writing the parsed list back means later binds take the list branch instead
                    // of parsing the string again.
                    if(!selectedStatements.isNullOrEmpty()) {
                        qMData.singlePageAnswers[model.questionID] = selectedStatements
                        qMData.allSinglePageAnswers[model.questionID] = selectedStatements
                    }

                } catch (ex: Exception) {
                    // an unreadable saved answer leaves the question unanswered
                }
            }

            // Each pass builds an adapter and installs it on the same likertLayout, so only the
            // one installed last stays. The saved positions are passed only when some were found.
            if (model.likertStatementsList != null && model.likertStatementsList.isNotEmpty()) {
                for (ratingModel in model.likertStatementsList) {

                    val adapter = LikertStatementAdapter(context, dataList, position)
                    adapter.setQuiz(qMData)
                    if (!answerList.isEmpty()) {
                        adapter.setAnswerList(answerList)
                    }
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    holder.binding.likertLayout.layoutManager = layoutManager
                    holder.binding.likertLayout.adapter = adapter
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        when (viewType) {
            // Hidden questions get a bare View as their row, with no content.
            HIDDEN_QUESTION_ITEM -> {
                holder = HideVide(View(parent.context))
            }
            DESCRIPTIVE_ITEM -> {
                // Every layout is inflated with the adapter's own context into the parent without
                // being attached, as RecyclerView requires.
                val binding = DescriptiveQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = DescriptiveQuestionHolder(binding)

            }
            RATING_SEEKBAR_ITEM -> {
                val binding = RatingbarQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = RatingSeekbarQuestionHolder(binding)
            }
            USER_TEAM_DATE_ITEM -> {
                val binding = SingleAnswerQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = UserTeamDateQuestionHolder(binding)
            }
            NPS_BAR_ITEM -> {
                val binding = NpsbarQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = NPSBarQuestionHolder(binding)
            }
            LIKERT_ITEM -> {
                val binding = LikertQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = LikertQuestionHolder(binding)
            }
            RANKING_QUESTION_ITEM -> {
                val binding = RankingQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = RankingQuestionHolder(binding)
            }
            else -> {
                val binding = MultichoiceQuestionFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = MultiChoiceQuestionHolder(binding)
            }
        }
        return holder
    }

    /**
     * Only translations of whole questions arrive here, because range labels use their own
     * callback. Setting the flag stops bindQuestionHeader from asking again, and the full redraw
     * shows the translated text.
     */
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        try {
            if (translationModelObject.translationObject is QuestionsModel) {
                val model: QuestionsModel = translationModelObject.translationObject
                model.isShowingTranslatedText = true
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The flag tells which selection to clear: true for a team and false for a colleague. The rule
     * check runs after the field is emptied.
     */
    fun resetUserTeam(isSingleViewTeam: Boolean, userTeamEditText : EditText, userTeamQuestion : QuestionsModel) {
        if(isSingleViewTeam) {
            parentActivity.selectedProjectId.clear()
            userTeamEditText.setHint(R.string.mangoprojects_display_name)

        } else {
            parentActivity.colleagueList.clear()
           userTeamEditText.setHint(R.string.select_a_colleague)
        }
        updateSubmitButton()
        // The field is emptied after the submit check runs. The stored answers are not removed
        // here; setTeam does that when a team is cleared.
        userTeamEditText.setText("")
        userTeamEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        userTeamEditText.setBackgroundColor(Color.TRANSPARENT)
        userTeamEditText.alpha = 1F
        // Removes any touch handling set on the field, so the emptied field goes back to plain tap
        // handling.
        userTeamEditText.setOnTouchListener(null)
        applyRuleCheck(userTeamQuestion)
    }

    fun setTeam(team : String?, userTeamEditText : EditText, userTeamQuestion : QuestionsModel) {
        // A team name shows in the field. A null team clears the field and removes the stored
        // answer from both maps and from the activity.
        if(team != null)
            createChip(team, userTeamEditText)
        else {
            resetUserTeam(true, userTeamEditText, userTeamQuestion)
            if (quiz.singlePageAnswers.containsKey(userTeamQuestion.questionID)) {
                quiz.singlePageAnswers.remove(userTeamQuestion.questionID)
                quiz.allSinglePageAnswers.remove(userTeamQuestion.questionID)
                parentActivity.clearAnswer(userTeamQuestion.questionID)
            }
        }
        // On the null path, resetUserTeam has already run both checks before the answers were
        // removed. This second run sees the cleared state.
        updateSubmitButton()
       applyRuleCheck(userTeamQuestion)
    }

    /**
     * Shows the value in the field when a field is given, refreshes the submit button, runs the
     * rule check and hides the keyboard. It does not store an answer; the date picker also uses it
     * to show the ISO text.
     */
    fun setUser(user : String, userTeamEditText : EditText?, userTeamQuestion : QuestionsModel) {
        if(userTeamEditText != null)
            createChip(user, userTeamEditText)
        updateSubmitButton()
        applyRuleCheck(userTeamQuestion)
        Utility.hideKeyboard(context as SurveyActivity)
    }

    inner class RatingSeekbarQuestionHolder(val binding: RatingbarQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root)

    inner class UserTeamDateQuestionHolder(val binding: SingleAnswerQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets the adapter-wide icon style as soon as the first user, team or date holder is
         * created, which is before that holder is bound.
         */
        init {
            isFontAwsome5 = ConfigurationCache.fontAwesomeIconStyle != -1
        }
    }

    inner class DescriptiveQuestionHolder(val binding: DescriptiveQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root)

    class MultiChoiceQuestionHolder(val binding: MultichoiceQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root)

    class RankingQuestionHolder(val binding: RankingQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root)

    class NPSBarQuestionHolder(val binding: NpsbarQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root)

    class LikertQuestionHolder(val binding: LikertQuestionFragmentBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Row holder for hidden questions, bound with nothing.
     */
    class HideVide(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Implemented by the host. It receives the answer field and the question when a colleague or
     * team field is tapped.
     */
    interface QuestionItemClickListener {
        fun colleagueItemClick(editText : EditText, question: QuestionsModel)
        fun projectListItemClick(editText : EditText, question: QuestionsModel)
    }

    companion object {
        /**
         * View type ids returned by getItemViewType. They must stay distinct, because
         * onCreateViewHolder matches them exactly, and any id it does not list gets the
         * choice-list layout.
         */
        const val MULTI_SINGLE_ITEM = 1
        const val DESCRIPTIVE_ITEM = 2
        const val RATING_SEEKBAR_ITEM = 3
        const val USER_TEAM_DATE_ITEM = 4
        const val NPS_BAR_ITEM = 5
        const val LIKERT_ITEM = 6
        const val RANKING_QUESTION_ITEM = 7
        const val HIDDEN_QUESTION_ITEM = 8
    }
}
