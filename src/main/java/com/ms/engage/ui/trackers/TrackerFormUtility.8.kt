package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.AREditText
import com.facebook.drawee.drawable.ScalingUtils
import com.google.android.material.textfield.TextInputLayout
import com.ms.engage.AppResources
import com.ms.engage.R
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.databinding.TrackerEditableFieldLayoutBinding
import com.ms.engage.databinding.TrackerEditorLayoutBinding
import com.ms.engage.databinding.TrackerMultichoiceLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.model.TrackerSingleMultipleTypeModel
import com.ms.engage.ui.FlowLayout
import com.ms.engage.ui.MoodFeedBackDialogFragmentDialog
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.MoodOptionAdapter
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.ui.learns.StaffCourseBranchLambda
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import java.util.Locale
import kotlin.jvm.internal.Ref
import listeners.TouchConsumeListener
import ms.imfusion.comm.ICacheModifiedListener

@SuppressLint("NotifyDataSetChanged")
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {
    @JvmField
    var uploadFlag = false

    @JvmField
    var uploadModel: MAUploadModel? = null

    @JvmField
    var attachmentBinding: TrackerAttachmentLayoutBinding? = null

    @JvmField
    var modelsById = HashMap<String, BaseTrackerFormModel>()

    @JvmField
    var richTextEditors = HashMap<String, AREditText>()

    @JvmField
    var fieldValueMap = HashMap<String, Any>()

    @JvmField
    var fieldOptionMap = HashMap<String, Any>()

    @JvmField
    var pendingItems = ArrayList<String>()

    /**
     * Builds the input view for one form field, chosen by the model's column type. Each returned
     * root is tagged with the field id so it can be found later. Defaults are written into the
     * model's answer as the view is built, so a prefilled form submits its defaults even if the
     * user never touches them. Unknown column types fall back to the choice view.
     */
    fun getTrackerFormTypeView(
        model: BaseTrackerFormModel, context: Context,
        activity: Activity,
        postProjectSelection: Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit>
    ): View {
        when (model.columnType) {
            "A" -> {
                return createAttachmentView(
                    context,
                    model,
                    activity
                )
            }

            "C",  // Checkbox list : Multiple choices
            "R" -> {   // Radio list : Single choice
                return createChoiceView(
                    context,
                    model,
                    activity
                )
            }

            "S",  // Short Answer (with Mask support)
            "DF",
            "RT" -> {  // Rich text area
                // Every type in this branch must be backed by a TrackerEditableTypeModel, or the
                // cast throws.
                val editableModel = model as TrackerEditableTypeModel
                val editorlayout =
                    TrackerEditorLayoutBinding.inflate(LayoutInflater.from(context), null, false)
                styleFieldLayout(editorlayout.editorLayout)
                editorlayout.root.tag = editableModel.id
                if (editableModel.columnType == "RT") {
                    // Rich text with existing content goes through the shared setup also used by
                    // "DF"; only empty rich text fields get the inline editor built below.
                    if (editableModel.isRichTextWithContent) {
                        setupRichTextEditor(editorlayout, editableModel, activity, context)
                    } else {
                        // The editor is registered by field id so its content can be read back
                        // when the form is collected.
                        richTextEditors[editableModel.id] = editorlayout.richEditor
                        val darkModeColor = ContextCompat.getColor(context, AppResources.color.whiteDark)
                        editorlayout.richEditor.setBackgroundColor(darkModeColor)

                        editorlayout.richEditor.show()

                        editorlayout.webViewLayout.hide()

                        editorlayout.richEditor.setHint(R.string.enter_your_msg_here)
                        Utility.setEmojiFilter(editorlayout.richEditor)

                        if (editableModel.defaultValue.length > 0) {
                            val htmlValue = editableModel.defaultValue
                            editorlayout.richEditor
                                .setText(
                                    KUtility.convertHtmlTextUsingARELib(
                                        editorlayout.richEditor.context,
                                        htmlValue
                                    )
                                )
                            // The model must already be registered in modelsById under this id;
                            // the !! throws otherwise. The stored answer is the raw HTML default,
                            // not the text rendered into the editor.
                            modelsById[editableModel.id]!!.answerType = htmlValue
                        }
                        editorlayout.plainEdtTextInputLayout.hide()
                        if (editableModel.readOnly) {
                            editorlayout.richEditor.isEnabled = false
                        } else {
                            editorlayout.richEditor.isEnabled = true
                            editorlayout.richEditor.addTextChangedListener(
                                EditorTextWatcher(editableModel, editorlayout, context)
                            )
                            editorlayout.richEditor.onFocusChangeListener =
                                ActivityLayoutListener(editorlayout, activity)
                            // Touches on the rich editor are consumed so the editor can scroll its
                            // own content inside the scrolling form.
                            editorlayout.richEditor.setOnTouchListener(TouchConsumeListener(7))
                        }
                    }
                } else if (editableModel.columnType == "DF") {
                    setupRichTextEditor(editorlayout, editableModel, activity, context)
                } else if (editableModel.columnType == "S") { //Short Answer
                    editorlayout.richEditor.hide()

                    editorlayout.areToolbar.hide()

                    editorlayout.plainEdtTextInputLayout.show()

                    editorlayout.plainEdtOption.setHint(R.string.enter_your_msg_here)
                    Utility.setEmojiFilter(editorlayout.plainEdtOption)
                    // A non-zero row count turns the short answer into a text area of exactly that
                    // many lines; zero keeps it single line.
                    if (editableModel.multiRows != 0) { //TEXTAREA
                        editorlayout.plainEdtOption.setSingleLine(false)
                        editorlayout.plainEdtOption.setLines(editableModel.multiRows)
                        editorlayout.plainEdtOption.maxLines = editableModel.multiRows
                        if (editableModel.isMaskField) {
                            // Mask applied: enable the toggle for visible-on-demand viewing.
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
                            // Multi-line masked input needs the password variation together with
                            // the multi-line flag so the text is hidden yet may wrap across the
                            // configured rows.
                            editorlayout.plainEdtOption.inputType = InputType.TYPE_CLASS_TEXT.or(
                                InputType.TYPE_TEXT_VARIATION_PASSWORD
                            ).or(
                                InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            )
                            val passwordTransformationMethod =
                                AsteriskPasswordTransformationMethod()
                            editorlayout.plainEdtOption.transformationMethod =
                                passwordTransformationMethod

                            val isPasswordVisible = Ref.BooleanRef()
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconOnClickListener(PasswordToggleListener(isPasswordVisible, editorlayout, 0))

                            /*
                             * if the stored value is the masked identifier,
                             * the field is not editable
                             */
                            val checkMaskedValue = Ref.ObjectRef<TrackerFormModel?>()
                            // The form model that holds the masked identifier comes from whichever
                            // host screen built this view; for any other activity it stays null
                            // and neither the lock nor the focus listener is applied.
                            if (activity is TrackerFormActivity) {
                                checkMaskedValue.element = activity.trackerFormModel
                            } else if (activity is MoodFormActivity) {
                                val moodFragment = activity.moodFragment
                                if (moodFragment != null) {
                                    checkMaskedValue.element =
                                        (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                                }
                            }
                            // The stored default is compared first; only when it is empty does the
                            // current field text decide whether the field is locked.
                            var dateAnswerType = editableModel.defaultValue
                            if (dateAnswerType.length == 0) {
                                dateAnswerType =
                                    editorlayout.plainEdtOption.text.toString().trim()
                            }

                            val maskedFormModel = checkMaskedValue.element
                            if (maskedFormModel != null) {
                                // A field whose value equals the form's masked-value identifier is
                                // locked, because that placeholder stands for a hidden value and
                                // must not be edited or resubmitted as the real answer.
                                if (dateAnswerType == maskedFormModel.maskedValueIdentifier) {
                                    editorlayout.plainEdtTextInputLayout.isEnabled = false
                                    editorlayout.plainEdtTextInputLayout.isFocusable = false
                                }
                                editorlayout.plainEdtOption.onFocusChangeListener =
                                    ActivityLayoutListener(
                                        checkMaskedValue, editorlayout, 0
                                    )
                            }
                        } else { //No Masking: multiline regular text.
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_NONE)
                            editorlayout.plainEdtOption.inputType = InputType
                                .TYPE_TEXT_FLAG_MULTI_LINE
                        }
                    } else {    //Short answer: single line
                        editorlayout.plainEdtOption.setSingleLine(true)
                        editorlayout.plainEdtOption.setLines(1)
                        editorlayout.plainEdtOption.maxLines = 1
                        if (editableModel.isMaskField) { // Mask applied: enable the toggle for visible-on-demand viewing.
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
                            editorlayout.plainEdtOption.inputType = InputType
                                .TYPE_TEXT_VARIATION_PASSWORD
                                .or(InputType.TYPE_CLASS_TEXT)
                            val passwordTransformationMethod =
                                AsteriskPasswordTransformationMethod()
                            editorlayout.plainEdtOption.transformationMethod =
                                passwordTransformationMethod

                            val isPasswordVisible = Ref.BooleanRef()
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconOnClickListener(PasswordToggleListener(isPasswordVisible, editorlayout, 1))

                            /*
                             * if the stored value is the masked identifier,
                             * the field is not editable
                             */
                            val checkMaskedValue = Ref.ObjectRef<TrackerFormModel?>()
                            // The host screen is checked the same way as for the multi-line case;
                            // other activities get no masked-value handling.
                            if (activity is TrackerFormActivity) {
                                checkMaskedValue.element = activity.trackerFormModel
                            } else if (activity is MoodFormActivity) {
                                val moodFragment = activity.moodFragment
                                if (moodFragment != null) {
                                    checkMaskedValue.element =
                                        (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                                }
                            }
                            var dateAnswerType = editableModel.defaultValue
                            if (dateAnswerType.length == 0) {
                                dateAnswerType =
                                    editorlayout.plainEdtOption.text.toString().trim()
                            }

                            val maskedFormModel = checkMaskedValue.element
                            if (maskedFormModel != null) {
                                // Same lock rule as the multi-line masked field: the placeholder
                                // identifier disables the field.
                                if (dateAnswerType == maskedFormModel.maskedValueIdentifier) {
                                    editorlayout.plainEdtTextInputLayout.isEnabled = false
                                    editorlayout.plainEdtTextInputLayout.isFocusable = false
                                }
                                editorlayout.plainEdtOption.onFocusChangeListener =
                                    ActivityLayoutListener(
                                        checkMaskedValue, editorlayout, 1
                                    )
                            }
                        } else {
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_NONE)
                            editorlayout.plainEdtOption.inputType = InputType.TYPE_CLASS_TEXT
                        }
                    }

                    if (editableModel.defaultValue.length > 0) {
                        var defaultValue = editableModel.defaultValue
                        if (editableModel.isMaskField) {
                            // Masked values are never sent for translation, so their content stays
                            // on the device and is shown as stored.
                            editorlayout.plainEdtOption.setText(defaultValue)
                        } else {
                            if (Utility.checkTranslatedStringIfAvailable(defaultValue)) {
                                defaultValue = Utility.getTranslatedStringIfAvailable(defaultValue)
                                editorlayout.plainEdtOption.setText(defaultValue)
                            } else {
                                editorlayout.plainEdtOption.setText(defaultValue)
                                val translationModel = TranslationModel(
                                    defaultValue,
                                    context,
                                    defaultValue,
                                    "",
                                    TranslationCallback(editorlayout)
                                )
                                TranslationUtility.getTranslationText(translationModel)
                            }
                        }
                        // The answer keeps the untranslated default even when a translated string
                        // is displayed, so the submitted value does not depend on the viewer's
                        // language.
                        modelsById[editableModel.id]!!.answerType = editableModel.defaultValue
                    }
                    if (editableModel.maxValue.length > 0) {
                        val maxValue =
                            editableModel.maxValue.substring(0, editableModel.maxValue.length - 2)
                        editorlayout.plainEdtTextInputLayout
                            .setCounterMaxLength(maxValue.toInt())
                    }

                    setMinMaxValue(context, editableModel, editorlayout.minMaxValue)
                    if (editableModel.readOnly) {
                        val greyAbout = ContextCompat.getColor(context, AppResources.color.grey_about)
                        editorlayout.plainEdtOption.setHintTextColor(greyAbout)
                        editorlayout.plainEdtOption.setTextColor(greyAbout)
                        editorlayout.plainEdtOption.isEnabled = false
                    } else {
                        editorlayout.plainEdtOption.isEnabled = true
                        editorlayout.plainEdtOption.addTextChangedListener(
                            EditorPlainTextWatcher(editableModel, editorlayout)
                        )
                    }
                }
                return editorlayout.root
            }

            "TL",  // Tracker List lookup
            "OL",  // Office Locations
            "O",  // Authentication factor
            "UL",  // User list
            "SIG",  // Signature
            "TCL" -> {
                val lookupLayoutBinding = TrackerEditableFieldLayoutBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )
                lookupLayoutBinding.edtTextInputlayout.hide()
                lookupLayoutBinding.lookHeadLayout.show()
                lookupLayoutBinding.icon.show()
                styleFieldLayout(lookupLayoutBinding.insideLookHeadLayout)
                lookupLayoutBinding.root.tag = model.id
                // Lookup column types must be backed by a TrackerLookupsTypeModel, or the cast
                // throws.
                val lookupModel = model as TrackerLookupsTypeModel
                when (model.columnType) {
                    "TCL" -> {
                        lookupLayoutBinding.icon.setCompoundDrawablesWithIntrinsicBounds(
                            KUtility.getFormCurrencyIcon("", context, lookupModel.columnType),
                            null, null, null
                        )
                        val hintFormat = context.getString(R.string.str_select_a_tracker)
                        val trackerLabel =
                            context.getString(R.string.str_tracker_lookahead).lowercase(Locale.ROOT)
                        lookupLayoutBinding.hintTextView.hint = String.format(hintFormat, trackerLabel)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            lookupLayoutBinding.arrow.hide()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 6)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 7)
                            )
                        }
                    }

                    "SIG", "UL" -> {
                        if (lookupModel.columnType == "SIG") {
                            lookupLayoutBinding.signatureLayout.show()
                            // An existing signature preview is shown and opens the signer when
                            // tapped; without one, a tap on the hint opens it.
                            if (lookupModel.signAttachmentPreviewUrl.length > 0) {
                                lookupLayoutBinding.signDraweeView.show()
                                lookupLayoutBinding.hintSignatureLayout.hide()
                                lookupLayoutBinding.signDraweeView.hierarchy
                                    .setPlaceholderImage(AppResources.drawable.transparent_bg)
                                lookupLayoutBinding.signDraweeView.hierarchy
                                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                lookupLayoutBinding.signDraweeView.setImageURI(lookupModel.signAttachmentPreviewUrl)
                                lookupLayoutBinding.signDraweeView.setOnClickListener(
                                    SignatureClickListener(activity, lookupModel, model, 0)
                                )
                            } else {
                                lookupLayoutBinding.hintSignatureLayout.show()
                                lookupLayoutBinding.signDraweeView.hide()
                                lookupLayoutBinding.hintSignatureLayout.setOnClickListener(
                                    SignatureClickListener(activity, lookupModel, model, 1)
                                )
                            }
                        } else {
                            lookupLayoutBinding.signatureLayout.hide()
                        }
                        lookupLayoutBinding.icon.setCompoundDrawablesWithIntrinsicBounds(
                            KUtility.getFormCurrencyIcon("", context, lookupModel.columnType),
                            null, null, null
                        )
                        lookupLayoutBinding.hintTextView.hint = context.getString(R.string.select_a_colleague)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                            lookupLayoutBinding.arrow.hide()
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 2)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 3)
                            )
                        }
                    }

                    "TL" -> {
                        lookupLayoutBinding.icon.setCompoundDrawablesWithIntrinsicBounds(
                            KUtility.getFormCurrencyIcon("", context, lookupModel.columnType),
                            null, null, null
                        )
                        lookupLayoutBinding.hintTextView.hint =
                            context.getString(R.string.mangoprojects_display_name)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            lookupLayoutBinding.arrow.hide()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 4)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 5)
                            )
                        }
                    }

                    "OL" -> {
                        lookupLayoutBinding.icon.hide()
                        lookupLayoutBinding.hintTextView.hint =
                            context.getString(R.string.str_select_office_location)
                        if (model.defaultValue.length > 0) {
                            val lookupOption = lookupLayoutBinding.lookupOption
                            val hintTextView = lookupLayoutBinding.hintTextView
                            // Default value is "id:name"
                            createChip(lookupModel.defaultValue.split(":")[1], lookupOption, true)
                            pendingItems.add(lookupModel.defaultValue.split(":")[0])
                            lookupModel.answerType = lookupModel.defaultValue
                            modelsById[lookupModel.id] = lookupModel
                            lookupOption.show()
                            hintTextView.hide()
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            lookupLayoutBinding.arrow.hide()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(model, activity, postProjectSelection, lookupLayoutBinding, lookupModel, 0)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(model, activity, postProjectSelection, lookupLayoutBinding, lookupModel, 1)
                            )
                        }
                    }

                    "O" -> {
                        lookupLayoutBinding.icon.hide()
                        lookupLayoutBinding.hintTextView.hint =
                            context.getString(R.string.select_authentication_factor)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                            lookupLayoutBinding.arrow.hide()
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupOptionClickListener(lookupModel, activity, postProjectSelection, lookupLayoutBinding, 1)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupOptionClickListener(lookupModel, activity, postProjectSelection, lookupLayoutBinding, 0)
                            )
                        }
                    }
                }
                return lookupLayoutBinding.root
            }

            "FE" -> { // Feedback choices
                // Feedback choices must be backed by a TrackerSingleMultipleTypeModel whose choice
                // list is non-null, or this throws.
                val choiceModel = model as TrackerSingleMultipleTypeModel
                val itemMultichoiceLayoutBinding =
                    TrackerMultichoiceLayoutBinding.inflate(LayoutInflater.from(context), null, false)
                itemMultichoiceLayoutBinding.root.tag = choiceModel.id
                val choiceLayout =
                    itemMultichoiceLayoutBinding.root.rootView.findViewById<View>(
                        AppResources.ViewIds.choiceLayout
                    )
                styleFieldLayout(choiceLayout)
                val moodOptionAdapter =
                    Ref.ObjectRef<MoodOptionAdapter>()
                val rvRemarksChoiceView =
                    itemMultichoiceLayoutBinding.root.rootView.findViewById<RecyclerView>(
                        AppResources.ViewIds.trackerChoiceList
                    )
                val choiceLayoutManager = ChoiceLayoutManager(activity)
                val arrayList: ArrayList<TrackerChoiceModel> = choiceModel.choiceArraylist!!

                if (choiceModel.defaultValue.length > 0) {
                    choiceModel.answerType = choiceModel.defaultValue
                    modelsById[choiceModel.id] = choiceModel
                    // Only the first choice whose id equals the default is marked selected; a
                    // default that matches no choice leaves all unselected while still being
                    // stored as the answer.
                    for (i in 0 until arrayList.size) {
                        if (arrayList[i].id == choiceModel.defaultValue) {
                            arrayList[i].selected = true
                            break
                        }
                    }
                }
                // The adapter is held in a reference so the selection callback, built before the
                // adapter exists, can reach it later.
                moodOptionAdapter.element = MoodOptionAdapter(
                    context,
                    arrayList,
                    choiceModel.readOnly,
                    StaffCourseBranchLambda(
                        1,
                        arrayList,
                        moodOptionAdapter,
                        choiceModel,
                        activity
                    )
                )

                rvRemarksChoiceView.layoutManager = choiceLayoutManager
                rvRemarksChoiceView.adapter = moodOptionAdapter.element

                return itemMultichoiceLayoutBinding.root
            }

            "D",  // Date picker
            "F",  // Number (currency / percentage format)
            "I",  // Numbers
            "M",  // Email Address field
            "P",
            "PH",  // Phone number field
            "URL" -> {
                // Web URL
                val editableModel = model as TrackerEditableTypeModel
                val finallayout =
                    TrackerEditableFieldLayoutBinding.inflate(LayoutInflater.from(context), null, false)
                styleFieldLayout(finallayout.edtAnswerParent)
                finallayout.edtTextInputlayout.show()
                finallayout.lookHeadLayout.hide()
                finallayout.root.tag = model.id
                when (model.columnType) {
                    "URL" -> {
                        finallayout.edtOption.hint = context.getString(R.string.str_enter_url_display_text)
                        // URL and phone fields are not typed into directly; focus is disabled so a
                        // tap goes to the click listener, which supplies the value.
                        finallayout.edtOption.isFocusable = false
                        finallayout.edtOption.isFocusableInTouchMode = false
                        val content = Ref.ObjectRef<String>()
                        content.element = ""
                        val displayText = Ref.ObjectRef<String>()
                        displayText.element = ""
                        if (editableModel.defaultValue.length > 0) {
                            content.element = editableModel.defaultValue
                            if (content.element.contains("::::")) { //It also has display text
                                displayText.element =
                                    content.element.substring(0, content.element.lastIndexOf("::::"))
                                displayText.element = Utility.decodeTags(displayText.element)
                                content.element =
                                    content.element.substring(content.element.lastIndexOf("::::") + 4)
                            }
                            finallayout.edtOption.setText(
                                if (content.element.length == 0) displayText.element else content.element
                            )
                            // The raw default, separator included, is kept as the answer rather
                            // than the split parts.
                            editableModel.answerType = editableModel.defaultValue
                            modelsById[editableModel.id] = editableModel
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.arrow.hide()
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.arrow.show()
                            finallayout.edtOption.isEnabled = true
                            finallayout.root.setOnClickListener(
                                EditableFieldClickListener(editableModel, content, displayText, finallayout, activity, 0)
                            )
                            finallayout.edtOption.setOnClickListener(
                                EditableFieldClickListener(editableModel, content, displayText, finallayout, activity, 1)
                            )
                        }
                    }

                    "PH" -> {
                        finallayout.edtOption.hint = context.getString(R.string.str_enter_phone_number)
                        finallayout.edtOption.isFocusable = false
                        finallayout.edtOption.isFocusableInTouchMode = false
                        // These references start unset, unlike the URL case, and are handed to the
                        // listener without being filled here.
                        val content = Ref.ObjectRef<String>()
                        val displayText = Ref.ObjectRef<String>()
                        if (editableModel.defaultValue.length > 0) {
                            val defaultValue = editableModel.defaultValue
                            finallayout.edtOption.setText(defaultValue)
                            modelsById[editableModel.id]!!.answerType = defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.root.setOnClickListener(
                                EditableFieldClickListener(editableModel, content, displayText, activity, finallayout, 2)
                            )
                            finallayout.edtOption.setOnClickListener(
                                EditableFieldClickListener(editableModel, content, displayText, activity, finallayout, 3)
                            )
                        }
                    }

                    "P" -> {
                        finallayout.edtTextInputlayout.setStartIconDrawable(
                            KUtility.getFormCurrencyIcon(editableModel.currencyType, context, editableModel.columnType)
                        )
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            // Setup that needs the laid-out field is posted so it runs after the
                            // view is attached.
                            finallayout.edtOption.post(EditableFieldRunnable(model, finallayout, activity, editableModel, 0))
                            setMinMaxValue(context, editableModel, finallayout.minMaxValue)
                            finallayout.edtOption.addTextChangedListener(
                                CurrencyFieldTextWatcher(model, finallayout, activity)
                            )
                        }
                    }

                    "M" -> {
                        finallayout.edtOption.hint = context.getString(R.string.str_enter_email_id)
                        finallayout.edtOption.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.edtOption.addTextChangedListener(
                                EmailTextWatcher(model, finallayout)
                            )
                        }
                    }

                    "I" -> {
                        setMinMaxValue(context, editableModel, finallayout.minMaxValue)
                        // Unlike the currency and formatted number fields, this post runs even
                        // when the field is read-only.
                        finallayout.edtOption.post(EditableFieldRunnable(model, finallayout, activity, editableModel, 1))
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.edtOption.addTextChangedListener(
                                NumberTextWatcher(model, finallayout, activity)
                            )
                        }
                    }

                    "F" -> {
                        // A currency or percentage icon is shown only when the format is one of
                        // those two and a currency type is set; otherwise any start icon is
                        // cleared.
                        if (editableModel.fieldFormat.length > 0
                            && (editableModel.fieldFormat == "currency" || editableModel.fieldFormat == "percentage")
                            && editableModel.currencyType.length > 0
                        ) {
                            if (editableModel.fieldFormat == "percentage") {
                                finallayout.edtTextInputlayout.setStartIconDrawable(
                                    KUtility.getFormCurrencyIcon("%", context, editableModel.columnType)
                                )
                            } else {
                                finallayout.edtTextInputlayout.setStartIconDrawable(
                                    KUtility.getFormCurrencyIcon(editableModel.currencyType, context, editableModel.columnType)
                                )
                            }
                        } else {
                            finallayout.edtTextInputlayout.setStartIconDrawable(null)
                        }
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.post(EditableFieldRunnable(model, finallayout, activity, editableModel, 2))
                            setMinMaxValue(context, editableModel, finallayout.minMaxValue)
                            finallayout.edtOption.addTextChangedListener(
                                FormattedNumberTextWatcher(model, finallayout)
                            )
                        }
                    }

                    "D" -> {
                        finallayout.edtOption.hint = context.getString(R.string.select_date_str)
                        // Dates are picked, not typed, so focus is disabled and taps go to the
                        // date listener.
                        finallayout.edtOption.isFocusable = false
                        finallayout.edtOption.isFocusableInTouchMode = false
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, AppResources.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.root.setOnClickListener(DateFieldClickListener(editableModel, finallayout, activity, 0))
                            finallayout.edtOption.setOnClickListener(DateFieldClickListener(editableModel, finallayout, activity, 1))
                        }
                    }
                }
                return finallayout.root
            }

            else -> return createChoiceView(
                context,
                model,
                activity
            )
        }
    }


    /**
     * Masks input with asterisks instead of the platform's default mask character.
     */
    class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return AsteriskCharSequence(source)
        }

        /**
         * A CharSequence that replaces every character from another
         * CharSequence with asterisks (*).
         */
        internal inner class AsteriskCharSequence(private val mSource: CharSequence) : CharSequence {
            override fun get(index: Int): Char {
                return '*'
            }

            override val length: Int
                get() = mSource.length

            /**
             * Sub-sequences return the real characters, not asterisks; only single-character reads
             * are masked.
             */
            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }
        }
    }

}
