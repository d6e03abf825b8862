package com.ms.engage.ui.trackers

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.databinding.TrackerEditableFieldLayoutBinding
import com.ms.engage.databinding.TrackerEditorLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FlowLayout
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.widget.LinkifyWithMangoApps
import kotlin.jvm.internal.Ref

// The listeners, watchers and adapters the tracker form's field views are built with
// (TrackerFormUtility.getTrackerFormTypeView and its helpers).

/** The date picker's callback, under the name the form's date listener extends. */
typealias OnDateTimeSetListener = com.ms.engage.datetimepicker.SlideDateTimeListener

/** A translation of a form text: the translated string, or an error. */
interface TranslationListener : TranslationCallBack {
    fun onSuccess(translatedString: String)

    fun onError(error: String?)

    override fun onTranslationSuccess(translationModelObject: TranslationModel) =
        onSuccess(translationModelObject.translatedMessage)

    override fun onTranslationFailure(translationModelObject: TranslationModel) = onError(null)
}

/** The result of a label translation. */
data class Translate(val translatedText: String)

/** A translation of a form label, answered with a [Translate]. */
interface TranslationController : TranslationCallBack {
    fun onResponse(translate: Translate)

    fun onError(message: String)

    override fun onTranslationSuccess(translationModelObject: TranslationModel) =
        onResponse(Translate(translationModelObject.translatedMessage))

    override fun onTranslationFailure(translationModelObject: TranslationModel) = onError("")
}

/** Shows the translation of a short answer's default text in its field; the answer keeps the original. */
class TranslationCallback(private val editorlayout: TrackerEditorLayoutBinding) : TranslationCallBack {
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        if (translationModelObject.translatedMessage.isNotEmpty()) {
            editorlayout.plainEdtOption.setText(translationModelObject.translatedMessage)
        }
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
    }
}

/** Base of the field watchers: only afterTextChanged does work. */
abstract class FieldTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

/** Stores an answer typed into a field and marks the form edited. */
private fun storeAnswer(model: BaseTrackerFormModel, answer: String) {
    model.answerType = answer
    TrackerFormUtility.modelsById[model.id] = model
    TrackerFormUtility.isFormEdited = true
}

/** Rich text ("RT"): the editor's HTML is the answer. */
class EditorTextWatcher(
    private val model: TrackerEditableTypeModel,
    private val editorlayout: TrackerEditorLayoutBinding,
    private val context: Context
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        val html = editorlayout.richEditor.html ?: ""
        storeAnswer(model, if (s.isNullOrBlank()) "" else html)
        editorlayout.errorText.visibility = View.GONE
        TrackerFormUtility.setWhiteOutline(editorlayout.editorLayout)
        if (context is Activity) TrackerFormUtility.checkQuestionRule(context, model, true)
    }
}

/** Short answer ("S"): the trimmed text is the answer; an error shown for it is cleared. */
class EditorPlainTextWatcher(
    private val model: TrackerEditableTypeModel,
    private val editorlayout: TrackerEditorLayoutBinding
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        storeAnswer(model, s?.toString()?.trim() ?: "")
        editorlayout.plainEdtTextInputLayout.isErrorEnabled = false
        val context = editorlayout.root.context
        if (context is Activity) TrackerFormUtility.checkQuestionRule(context, model, true)
    }
}

/** Clears a number field's error, stores the answer and recalculates the formulas that read it. */
private fun numberChanged(
    model: BaseTrackerFormModel,
    finallayout: TrackerEditableFieldLayoutBinding,
    activity: Activity?,
    text: String
) {
    storeAnswer(model, text)
    finallayout.edtTextInputlayout.isErrorEnabled = false
    finallayout.edtTextInputlayout.error = null
    if (activity != null) {
        TrackerFormUtility.checkFormulaFields(activity)
        TrackerFormUtility.checkQuestionRule(activity, model, true)
    }
}

/** Currency ("P"): the number typed, without grouping commas. */
class CurrencyFieldTextWatcher(
    private val model: BaseTrackerFormModel,
    private val finallayout: TrackerEditableFieldLayoutBinding,
    private val activity: Activity
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        numberChanged(model, finallayout, activity, s?.toString()?.replace(",", "")?.trim() ?: "")
    }
}

/** Number ("I"). */
class NumberTextWatcher(
    private val model: BaseTrackerFormModel,
    private val finallayout: TrackerEditableFieldLayoutBinding,
    private val activity: Activity
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        numberChanged(model, finallayout, activity, s?.toString()?.trim() ?: "")
    }
}

/** Formatted number ("F", currency or percentage format): the number typed, without grouping commas. */
class FormattedNumberTextWatcher(
    private val model: BaseTrackerFormModel,
    private val finallayout: TrackerEditableFieldLayoutBinding
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        numberChanged(model, finallayout, finallayout.root.context as? Activity, s?.toString()?.replace(",", "")?.trim() ?: "")
    }
}

/** Email ("M"): the answer is kept as typed; an address that is not valid shows an error. */
class EmailTextWatcher(
    private val model: BaseTrackerFormModel,
    private val finallayout: TrackerEditableFieldLayoutBinding
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        val email = s?.toString()?.trim() ?: ""
        storeAnswer(model, email)
        val inputLayout = finallayout.edtTextInputlayout
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayout.isErrorEnabled = true
            inputLayout.error = inputLayout.context.getString(R.string.str_enter_valid_email)
        } else {
            inputLayout.isErrorEnabled = false
            inputLayout.error = null
        }
    }
}

/**
 * Setup of a number field once it is laid out: kind 0 currency ("P") and 2 formatted number ("F")
 * take decimals, kind 1 number ("I") takes decimals only when the column does not ask for integers.
 * The cursor goes to the end of a pre-filled value.
 */
class EditableFieldRunnable(
    private val model: BaseTrackerFormModel,
    private val finallayout: TrackerEditableFieldLayoutBinding,
    private val activity: Activity,
    private val editableModel: TrackerEditableTypeModel,
    private val kind: Int
) : Runnable {
    override fun run() {
        val decimal = kind != 1 || !editableModel.allowInteger
        var type = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        if (decimal) type = type or InputType.TYPE_NUMBER_FLAG_DECIMAL
        finallayout.edtOption.inputType = type
        val text = finallayout.edtOption.text
        if (text != null) finallayout.edtOption.setSelection(text.length)
        TrackerFormUtility.modelsById[model.id] = TrackerFormUtility.modelsById[model.id] ?: model
    }
}

/** Taps on a date field (the row, kind 0, or its text, kind 1) open the date picker. */
class DateFieldClickListener(
    private val model: TrackerEditableTypeModel,
    private val finallayout: TrackerEditableFieldLayoutBinding,
    private val activity: Activity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        TrackerFormUtility.showDatePicker(model, finallayout.root, finallayout.edtOption, activity)
    }
}

/**
 * Taps on a lookup field: kinds 0 and 1 office locations (the location picker), 2 and 3 colleagues
 * and 4 and 5 tracker lists (the choice list), 6 and 7 tracker items (the tracker picker). The
 * field's chips and hint are handed to postProjectSelection first, so the host puts the picked
 * values there.
 */
class LookupClickListener private constructor(
    private val lookupModel: TrackerLookupsTypeModel,
    private val activity: Activity,
    private val model: BaseTrackerFormModel,
    private val postProjectSelection: Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit>,
    private val binding: TrackerEditableFieldLayoutBinding,
    private val kind: Int,
    @Suppress("UNUSED_PARAMETER") marker: Unit
) : View.OnClickListener {
    constructor(
        lookupModel: TrackerLookupsTypeModel, activity: Activity, model: BaseTrackerFormModel,
        postProjectSelection: Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit>,
        binding: TrackerEditableFieldLayoutBinding, kind: Int
    ) : this(lookupModel, activity, model, postProjectSelection, binding, kind, Unit)

    constructor(
        model: BaseTrackerFormModel, activity: Activity,
        postProjectSelection: Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit>,
        binding: TrackerEditableFieldLayoutBinding, lookupModel: TrackerLookupsTypeModel, kind: Int
    ) : this(lookupModel, activity, model, postProjectSelection, binding, kind, Unit)

    override fun onClick(v: View?) {
        postProjectSelection(binding.lookupOption as FlowLayout, binding.hintTextView, lookupModel)
        when (kind) {
            0, 1 -> TrackerFormUtility.launchLocationSelection(model, activity)
            2, 3, 4, 5 -> TrackerFormUtility.showLookupDialog(lookupModel, activity)
            else -> TrackerFormUtility.showSelectTrackerDialog(
                lookupModel, activity, lookupModel.defaultValue, lookupModel.isMultiChoice, kind
            )
        }
    }
}

/** Taps on an authentication factor field ("O"): its choice list (kind 0 the chips, 1 the row). */
class LookupOptionClickListener(
    private val lookupModel: TrackerLookupsTypeModel,
    private val activity: Activity,
    private val postProjectSelection: Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit>,
    private val binding: TrackerEditableFieldLayoutBinding,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        postProjectSelection(binding.lookupOption as FlowLayout, binding.hintTextView, lookupModel)
        TrackerFormUtility.showLookupDialog(lookupModel, activity)
    }
}

/** Taps on a signature field (kind 0 the signed preview, 1 the hint): the signing pad. */
class SignatureClickListener(
    private val activity: Activity,
    private val lookupModel: TrackerLookupsTypeModel,
    private val model: BaseTrackerFormModel,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        TrackerFormUtility.currentFormId = model.id
        SignPadBottomSheet(lookupModel.id, TrackerFormUtility)
            .show((activity as FragmentActivity).supportFragmentManager, "SignPadBottomSheet")
    }
}

/** Shows (kind 0, multi-line) or hides (kind 1, single line) a masked field's text, toggling on each tap. */
class PasswordToggleListener(
    private val isPasswordVisible: Ref.BooleanRef,
    private val editorlayout: TrackerEditorLayoutBinding,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val editText = editorlayout.plainEdtOption
        isPasswordVisible.element = !isPasswordVisible.element
        var type = if (isPasswordVisible.element) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        if (kind == 0) type = type or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        editText.inputType = type
        editText.transformationMethod =
            if (isPasswordVisible.element) null else TrackerFormUtility.AsteriskPasswordTransformationMethod()
        editText.setSelection(editText.text?.length ?: 0)
    }
}

/**
 * Focus changes of a form field. The rich editor (built with the editor layout and activity)
 * shows its toolbar while focused. A masked field (kinds 0 and 1) validates its text when it loses
 * focus, unless it holds the form's masked-value identifier.
 */
class ActivityLayoutListener private constructor(
    private val editorlayout: TrackerEditorLayoutBinding,
    private val activity: Activity?,
    private val maskedModel: Ref.ObjectRef<TrackerFormModel?>?,
    private val kind: Int
) : View.OnFocusChangeListener {
    constructor(editorlayout: TrackerEditorLayoutBinding, activity: Activity) : this(editorlayout, activity, null, -1)

    constructor(maskedModel: Ref.ObjectRef<TrackerFormModel?>, editorlayout: TrackerEditorLayoutBinding, kind: Int) :
        this(editorlayout, null, maskedModel, kind)

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (maskedModel == null) {
            editorlayout.areToolbar.visibility = if (hasFocus) View.VISIBLE else View.GONE
            return
        }
        if (hasFocus) return
        val text = editorlayout.plainEdtOption.text?.toString()?.trim() ?: ""
        val identifier = maskedModel.element?.maskedValueIdentifier ?: ""
        if (text.isNotEmpty() && text == identifier) return
        val model = TrackerFormUtility.modelsById[editorlayout.root.tag as? String ?: ""] ?: return
        val context = editorlayout.root.context
        if (context is Activity) {
            TrackerFormUtility.validateFieldValue(
                context, model, editorlayout.plainEdtTextInputLayout, editorlayout.plainEdtOption, context
            )
        }
    }
}

/**
 * A protocol typed or pasted at the start of the link field ("https://site") moves to the
 * protocol field, so the link field holds the address alone.
 */
class HandlePasteEventTextWatcher(
    private val etUrl: EditText,
    private val dropDown: EditText
) : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val index = text.indexOf("://")
        if (index <= 0) return
        val protocol = text.substring(0, index + 3)
        if (protocol.any { it.isWhitespace() }) return
        dropDown.setText(protocol)
        val rest = text.substring(index + 3)
        etUrl.setText(rest)
        etUrl.setSelection(rest.length)
    }
}

/** The link field's text selection menu: a paste is marked so the watcher sees the pasted link. */
class HandlePasteEventActionCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = true

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = true

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.paste) TrackerFormUtility.dateFormatReady = true
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
    }
}

/** Once the user edits the link, it is no longer the url the dialog was opened with. */
class OpenLinkDialogTextWatcher : FieldTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        TrackerFormUtility.dateFormatReady = false
    }
}

/** Feedback choices ("FE") lie in one row. */
class ChoiceLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

/**
 * The choices of a checkbox ("C", multiple) or radio ("R", single) question. Picked rows are kept
 * as index strings in selectedAnswerPostion (and their names in selectedAnswerIds); each change
 * hands the answer to onAnswerChanged: ["id1","id2"] for multiple choice, "id" for single, "" for
 * none.
 */
class TrackerSingleMultipleChoiceAdapter(
    private val context: Context,
    private val choices: ArrayList<TrackerChoiceModel>,
    private val isMultipleChoice: Boolean,
    private val isReadOnly: Boolean,
    private val onAnswerChanged: (String) -> Unit
) : RecyclerView.Adapter<TrackerSingleMultipleChoiceAdapter.ChoiceHolder>() {

    val selectedAnswerPostion = ArrayList<String>()
    val selectedAnswerIds = ArrayList<String>()

    class ChoiceHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
        val button: CompoundButton = if (isMultipleChoice) CheckBox(context) else RadioButton(context)
        button.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ChoiceHolder(button)
    }

    override fun getItemCount(): Int = choices.size

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        val choice = choices[position]
        holder.button.setOnCheckedChangeListener(null)
        holder.button.text = choice.name
        holder.button.isChecked = selectedAnswerPostion.contains(position.toString())
        holder.button.isEnabled = !isReadOnly
        holder.button.setOnCheckedChangeListener { _, isChecked ->
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) select(index, isChecked)
        }
    }

    private fun select(position: Int, isChecked: Boolean) {
        val key = position.toString()
        if (isChecked) {
            if (!isMultipleChoice) {
                selectedAnswerPostion.clear()
                selectedAnswerIds.clear()
            }
            if (!selectedAnswerPostion.contains(key)) {
                selectedAnswerPostion.add(key)
                selectedAnswerIds.add(choices[position].name)
            }
        } else {
            val index = selectedAnswerPostion.indexOf(key)
            if (index >= 0) {
                selectedAnswerPostion.removeAt(index)
                selectedAnswerIds.removeAt(index)
            }
        }
        val ids = selectedAnswerPostion.map { choices[it.toInt()].id }
        val answer = when {
            ids.isEmpty() -> ""
            isMultipleChoice -> ids.joinToString(",", "[", "]") { "\"$it\"" }
            else -> "\"${ids[0]}\""
        }
        onAnswerChanged(answer)
        if (!isMultipleChoice) notifyDataSetChanged()
    }
}

/** Confirms removing an attachment of the question buildType: it leaves the lists and the answer. */
class DeleteAttachmentListener(
    private val customGalleryItem: CustomGalleryItem,
    private val position: Int,
    private val activity: EngageBaseActivity,
    private val buildType: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        TrackerFormUtility.attachmentModels[buildType]?.remove(customGalleryItem)
        TrackerFormUtility.attachmentNewModels[buildType]?.remove(customGalleryItem)
        TrackerFormUtility.attachmentItemsByQuestion[buildType]?.remove(customGalleryItem)
        TrackerFormUtility.attachmentItemsByKey[buildType]?.remove(customGalleryItem)
        val id = customGalleryItem.attachmemt?.id ?: ""
        TrackerFormUtility.attachmentIdsByQuestion[buildType]?.remove(id)
        TrackerFormUtility.resultMap[buildType]?.remove(id)
        TrackerFormUtility.modelsById[buildType]?.let { model ->
            model.answerType = model.answerType.split(",").filter { it.isNotEmpty() && it != id }.joinToString(",")
        }
        TrackerFormUtility.formAdapters[buildType]?.notifyDataSetChanged()
        TrackerFormUtility.updateAttachmentAnswers()
        TrackerFormUtility.isFormEdited = true
        activity.isActivityPerformed = true
        dialog?.dismiss()
    }
}

/** Plays full-screen web content (a video) of a rich text field over the activity, restoring its orientation after. */
class RichTextChromeClient(
    private val activity: Activity,
    private val customView: Ref.ObjectRef<Any>,
    private val originalOrientation: Ref.IntRef
) : WebChromeClient() {
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (customView.element != null || view == null) {
            callback?.onCustomViewHidden()
            return
        }
        customView.element = view
        originalOrientation.element = activity.requestedOrientation
        (activity.window.decorView as FrameLayout).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onHideCustomView() {
        val view = customView.element as? View ?: return
        (activity.window.decorView as FrameLayout).removeView(view)
        customView.element = null
        if (originalOrientation.element != -1) activity.requestedOrientation = originalOrientation.element
    }
}

/** Links in a rich text field open in the app, as any link of the app does. */
class RichTextWebViewClient(private val activity: Activity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        LinkifyWithMangoApps(activity, Intent(Intent.ACTION_VIEW, uri)).handleLinkifyText()
        return true
    }
}

/**
 * Attaches an uploaded signature to the signature question being signed (currentFormId): its
 * attachment id becomes the answer and its preview is kept for the field.
 */
@Suppress("DEPRECATION")
class CallAttachmentFormOfflineAPI : AsyncTask<Any, Void, BaseTrackerFormModel?>() {
    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Any?): BaseTrackerFormModel? {
        val attachment = params.getOrNull(1) as? CustomGalleryItem ?: return null
        val model = TrackerFormUtility.modelsById[TrackerFormUtility.currentFormId] ?: return null
        val id = attachment.attachmemt?.id ?: attachment.id
        if (model is TrackerLookupsTypeModel) {
            model.signAttachmentId = id
            model.signAttachmentPreviewUrl = attachment.attachmemt?.previewURL ?: ""
        }
        model.answerType = id
        return model
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: BaseTrackerFormModel?) {
        if (result == null) return
        TrackerFormUtility.isFormEdited = true
        try {
            TrackerFormUtility.refreshSubmitButton.invoke()
        } catch (e: UninitializedPropertyAccessException) {
            // No form has registered its submit button yet.
        }
    }
}

/** A question's info icon: its description in a dialog. */
class ComposeTitleWatcher(
    private val model: BaseTrackerFormModel,
    private val activity: TrackerFormActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
            .setTitle(com.ms.engage.utils.KUtility.fromHtml(model.label))
            .setMessage(com.ms.engage.utils.KUtility.fromHtml(model.description))
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}

/**
 * The form's lookup fields report here which field is being picked for (kind 0): its chips, its
 * hint and its model, where the activity puts the picked values when the picker answers.
 */
class TrackerFormTypeSelectionListener(
    private val activity: TrackerFormActivity,
    private val kind: Int
) : Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit> {
    override fun invoke(flowLayout: FlowLayout, textView: TextView, model: TrackerLookupsTypeModel) {
        activity.currentSelectionView = flowLayout
        activity.currentEditText = textView
        activity.currentLoookupModel = model
        activity.currentAnswerKey = model.id
    }
}

/** A tap on an attachment row opens it (TrackerFormUtility.handleViewClick reads the row's tags). */
class ItemClickListener private constructor(
    private val adapter: FormAttachmentAdapter,
    private val position: Int,
    @Suppress("UNUSED_PARAMETER") marker: Unit
) : View.OnClickListener {
    constructor(position: Int, adapter: FormAttachmentAdapter) : this(adapter, position, Unit)

    constructor(adapter: FormAttachmentAdapter, position: Int) : this(adapter, position, Unit)

    override fun onClick(v: View?) {
        v ?: return
        v.setTag(R.id.text, adapter.questionId)
        v.setTag(R.id.position, position)
        adapter.clickListener.onClick(v)
    }
}
