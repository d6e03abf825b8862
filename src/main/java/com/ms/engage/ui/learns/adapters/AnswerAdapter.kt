/*
 * Binds a list of AnswersModel entries into RecyclerView rows. Each row shows the translated
 * answer text, an author-and-time line, an accepted-answer tick, the viewer's own vote state and
 * the vote counts. onBindViewHolder wires the row views to listener objects and passes them the
 * adapter itself, so they can call back into updateVoteCounts, showAlertDialog,
 * handleFlagThisAnswer and openUpvoteDownvoteActivity. MyMenuItemClickListener sends the accept,
 * edit, flag and delete choices either to the EditClickListener given at construction or to
 * dialogs built here. The context must be a BaseActivity, because the adapter casts it when it is
 * constructed.
 */
package com.ms.engage.ui.learns.adapters

import dialogs.ButtonClickListener
import flags.FlagSubmitListener
import listeners.AnswerActionListener
import listeners.AnswerDialogClickListener
import listeners.DismissOrKeyboardListener
import listeners.FlagDoneKeyListener
import listeners.FeedActionListener
import listeners.SessionDetailsClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.R
import com.ms.engage.databinding.AnwserItemBinding
import com.ms.engage.model.AnswersModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.learns.UpvoteDownvoteActivity
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import java.util.ArrayList
import java.util.Locale

class AnswerAdapter(
  var context: Context?,
  var courseId: String?,
  var questionId: String?,
  var dataList: ArrayList<AnswersModel>,
  var listener: EditClickListener
) : RecyclerView.Adapter<AnswerAdapter.AnswerHolder>() {

  /**
   * The cast runs at construction, so a null context or one that is not a BaseActivity throws
   * here; later changes to the context var do not update this field.
   */
  private val activity: BaseActivity = context as BaseActivity

  /**
   * The holder keeps the generated binding, so bind code reaches the row views directly without
   * lookups.
   */
  inner class AnswerHolder(val binding: AnwserItemBinding) : RecyclerView.ViewHolder(binding.getRoot())

  // Shows the vote counts; the icons stay grey while there are no votes at all.
  fun updateVoteCounts(holder: AnswerHolder, likeCount: Int, dislikeCount: Int) {
    holder.binding.likeCountTxt.text = likeCount.toString()
    holder.binding.dislikeCountTxt.text = dislikeCount.toString()
    if (likeCount == 0 && dislikeCount == 0) {
      holder.binding.likeImg.setTextColor(ContextCompat.getColor(context!!, R.color.grey_company_news))
      holder.binding.dislikeImg.setTextColor(ContextCompat.getColor(context!!, R.color.grey_company_news))
    } else {
      holder.binding.likeImg.setTextColor(ContextCompat.getColor(context!!, R.color.rsvp_attending_normal))
      holder.binding.dislikeImg.setTextColor(ContextCompat.getColor(context!!, R.color.rsvp_not_attending_border_selected))
    }
  }

  /**
   * Being inner lets it reach the adapter's listener and showAlertDialog; its own context
   * parameter shadows the adapter's context inside.
   */
  inner class MyMenuItemClickListener(private val context: Context, private val model: AnswersModel) : PopupMenu.OnMenuItemClickListener {

    @SuppressLint("DefaultLocale")
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
      when (menuItem.itemId) {

        R.id.acceptAnswer -> {
          val message = context.getString(R.string.accept_ans_msg)
          val title = context.getString(R.string.str_accept_answer)
          // The title also works as the action key that showAlertDialog compares, which is why it
          // must be the same str_accept_answer resource text.
          showAlertDialog(message, model, title)
        }

        R.id.edit -> {
          listener.editListener(model)
        }
        R.id.flagAnswer -> {
          handleFlagThisAnswer(context, model.id)
        }

        R.id.delete -> {
          // The message joins the localized confirmation text, a space, the lowercased answer word
          // in the default locale, and a question mark.
          val message = context.getString(R.string.delete_alert_are_you_sure_you) + " " + context.getString(R.string.str_one_answer).lowercase(Locale.getDefault()) + "?"
          val delete = context.getString(R.string.str_delete)
          showAlertDialog(message, model, delete)
        }

      }
      // Returning false reports the click as not consumed, even though the chosen action has
      // already started.
      return false
    }
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  /**
   * Builds and shows a flag dialog for one answer; answerID goes to both the submit button
   * listener and the keyboard Done listener, along with the comment field and the radio group.
   */
  fun handleFlagThisAnswer(context: Context, answerID: String?) {
    val dialog = AppCompatDialog(context, R.style.AppCompatAlertDialogStyle)
    dialog.setTitle(context.getString(R.string.str_flag_content))
    dialog.setContentView(R.layout.flag_this_feed_layout)

    val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group)
    val edComment = dialog.findViewById<AppCompatEditText>(R.id.ed_comment)
    val textCount = dialog.findViewById<TextView>(R.id.count_text_view)
    val cancelBtn = dialog.findViewById<AppCompatButton>(R.id.cancel_btn)
    val submitBtn = dialog.findViewById<AppCompatButton>(R.id.submit_btn)
    dialog.setCanceledOnTouchOutside(true)
    cancelBtn!!.setOnClickListener(FeedActionListener(dialog, 1))
    // The non-null assertions here and below throw if the inflated layout lacks these ids.
    submitBtn!!.setOnClickListener(FlagSubmitListener(dialog, this, context, edComment, radioGroup, answerID, 3))
    Utility.setEmojiFilter(edComment)
    edComment!!.onFocusChangeListener = DismissOrKeyboardListener(edComment, 1)
    edComment.setHorizontallyScrolling(false)
    // Together with turning horizontal scrolling off, this lets the comment wrap onto as many
    // lines as it needs instead of scrolling on one line.
    edComment.maxLines = Integer.MAX_VALUE
    edComment.setOnEditorActionListener(FlagDoneKeyListener(dialog, this, context, edComment, radioGroup, answerID, 1))
    edComment.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        // Shows the current length after every edit, so typing twelve characters shows 12; nothing
        // here limits the length.
        textCount?.text = s?.length?.toString()
      }
    })
    dialog.show()

    val span = SpannableString(context.getString(R.string.str_flag_content))
    span.setSpan(
      ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_color)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // Replaces the plain title set earlier with the same text, coloured in the theme colour from
    // index 0 to its full length.
    dialog.setTitle(span)
    val inappropriate = radioGroup!!.findViewById<RadioButton>(R.id.inappropriate)
    MAThemeUtil.setRadioColor(inappropriate)

    val againstPolicy = radioGroup.findViewById<RadioButton>(R.id.againstPolicy)
    MAThemeUtil.setRadioColor(againstPolicy)

    cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
    submitBtn.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
    // SRC_IN recolours the input's background drawable with the theme colour while keeping its
    // shape.
    edComment.background.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.theme_color), PorterDuff.Mode.SRC_IN)
  }

  /**
   * The action text picks the buttons by comparing it with the localized str_delete and
   * str_accept_answer strings; any other text leaves the dialog with only its message.
   */
  internal fun showAlertDialog(msg: String, model: AnswersModel, action: String) {
    val builder = AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle)
    builder.setMessage(msg)
    // The comparison is by string value, so callers must pass the exact resource text, as
    // MyMenuItemClickListener does.
    if (action == context!!.getString(R.string.str_delete)) {
      builder.setPositiveButton(context!!.getString(R.string.yes_txt), AnswerDialogClickListener(this, model, 1))
      builder.setNegativeButton(context!!.getString(R.string.no_txt), ButtonClickListener(3))
    } else if (action == context!!.getString(R.string.str_accept_answer)) {
      val title = context!!.getString(R.string.str_confirm)
      val spannableStr = SpannableString(title)
      spannableStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.theme_color)), 0, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

      builder.setTitle(spannableStr)
      builder.setPositiveButton(context!!.getString(R.string.str_accept), AnswerDialogClickListener(this, model, 0))
      builder.setNegativeButton(context!!.getString(R.string.cancel_txt), ButtonClickListener(4))
    }
    val mAlertDialog = builder.create()

    // The built dialog is shown through UiUtility, with the adapter's context, rather than by
    // calling show directly.
    UiUtility.showThemeAlertDialog(mAlertDialog, context, null)
  }

  /**
   * Rows are recycled, so every visible state below is set in both branches; otherwise a previous
   * answer's tick or vote style would carry over.
   */
  override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
    val model = dataList[position]
    val msg = model.msgComment
    TranslationUtility.setTranslationText(msg, holder.binding.answerText, context)
    // createdAt.toLong() throws on a non-numeric value, and a bad format string also throws.
    // Either failure is swallowed, and the time line is cleared.
    try {
      holder.binding.timeBy.text = String.format(
        context!!.getString(R.string.str_format_by),
        model.ansAuthor + " " + TimeUtility.formatMessegeTime(model.createdAt.toLong())
      )
    } catch (ignored: Exception) {
      holder.binding.timeBy.text = ""
    }

    if (model.isAcceptedAns) {
      holder.binding.tickIcon.show()
    } else {
      holder.binding.tickIcon.hide()
    }

    // Only the exact value "upvote" counts; any other value, null included, shows the default
    // label and colour.
    if (model.selfVote == "upvote") {
      holder.binding.upvoteTxt.text = context!!.getString(R.string.str_upvoted)
      holder.binding.upvoteTxt.setTextColor(ContextCompat.getColor(context!!, R.color.grey))
    } else {
      holder.binding.upvoteTxt.text = context!!.getString(R.string.str_upvote)
      holder.binding.upvoteTxt.setTextColor(ContextCompat.getColor(context!!, R.color.list_item_text_selector))
    }

    // This check is separate from the upvote check, so each label reflects only its own vote
    // value.
    if (model.selfVote == "downvote") {
      holder.binding.downvoteTxt.text = context!!.getString(R.string.str_downvoted)
      holder.binding.downvoteTxt.setTextColor(ContextCompat.getColor(context!!, R.color.grey))
    } else {
      holder.binding.downvoteTxt.text = context!!.getString(R.string.str_downvote)
      holder.binding.downvoteTxt.setTextColor(ContextCompat.getColor(context!!, R.color.list_item_text_selector))
    }
    // New listeners are made on each bind and hold this model and holder; the trailing 0 and 1 are
    // the only difference between the upvote and downvote listeners.
    val likeListener = AnswerActionListener(model, this, holder, 0)
    holder.binding.upvoteTxt.setOnClickListener(likeListener)
    val disLikeListener = AnswerActionListener(model, this, holder, 1)
    holder.binding.downvoteTxt.setOnClickListener(disLikeListener)
    // With counts of 0 and 0, updateVoteCounts greys both icons; any nonzero count gives them
    // their vote colours.
    updateVoteCounts(holder, model.upvoteCount, model.downvoteCount)
    holder.binding.likeCountLayout.setOnClickListener(SessionDetailsClickListener(this, model, 0))
    holder.binding.dislikeCountLayout.setOnClickListener(SessionDetailsClickListener(this, model, 1))

    // The more-actions area uses the other AnswerActionListener constructor, which takes no
    // integer.
    holder.binding.llMoreAction.setOnClickListener(AnswerActionListener(this, holder,model))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
    // attachToParent is false because RecyclerView adds the row to the parent itself.
    val binding = AnwserItemBinding.inflate(LayoutInflater.from(context), parent, false)
    return AnswerHolder(binding)
  }

  /**
   * Starts UpvoteDownvoteActivity with the answer id under the key "answerID"; a null id is still
   * put.
   */
  fun openUpvoteDownvoteActivity(id: String?) {
    val intent = Intent(context, UpvoteDownvoteActivity::class.java)
    intent.putExtra("answerID", id)
    // The flag is set on the activity cast at construction, but the check tests the current
    // context var.
    if (context is BaseActivity) {
      activity.isActivityPerformed = true
    }
    // This throws if context has been set to null after construction.
    context!!.startActivity(intent)
  }
}
