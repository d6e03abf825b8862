package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.AREditText
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.databinding.TrackerMultichoiceLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.Operand
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerSingleMultipleTypeModel
import com.ms.engage.ui.MoodFeedBackDialogFragmentDialog
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.upload.MAUploadModelQManager
import com.ms.engage.utils.hideKeyboard
import java.text.SimpleDateFormat
import ms.imfusion.comm.ICacheModifiedListener

@SuppressLint("NotifyDataSetChanged")
class TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {


    override fun onUploadSuccess(
        uploadCategoryType: String,
        attachment: CustomGalleryItem,
        originalAttachmentName: String,
    ) {
        // The serial executor runs uploaded-attachment submissions one at a time, in the order the
        // uploads finished.
        CallAttachmentFormOfflineAPI().executeOnExecutor(
            AsyncTask.SERIAL_EXECUTOR, uploadCategoryType,
            attachment, originalAttachmentName
        )
    }

    override fun onUploadFailed(attachment: CustomGalleryItem) {
        TODO("Not yet implemented")
    }

    override fun onCacheLoaded(cacheFor: CacheController?) {

    }

    override fun onNewCacheBlockReceived(cacheFor: CacheController?) {

    }

    override fun onCacheModified(cacheFor: CacheController?) {

    }

    companion object {


        /**
         * Shared across every form on screen and keyed by question id. Stale entries stay until
         * the maps are cleared.
         */
        val modelsById = HashMap<String, TrackerSingleMultipleTypeModel>()


        val richTextEditors = HashMap<String, AREditText>()


        val choiceAdaptersById = HashMap<String, TrackerSingleMultipleChoiceAdapter>()


        val attachmentItemsByQuestion =
            HashMap<String, ArrayList<CustomGalleryItem>>()


        var currentFormId: String = ""


        var selectedTimeZonePosition = 0


        lateinit var dateFormat: SimpleDateFormat

        var dateFormatReady: Boolean = false

        lateinit var uploadModel: MAUploadModel
        var attachmentBinding: TrackerAttachmentLayoutBinding? = null


        fun createMultipleChoiceView(
            context: Context, model: BaseTrackerFormModel,
            act: Activity
        ): LinearLayout {

            val modelLocal = model as TrackerSingleMultipleTypeModel
            val binding = TrackerMultichoiceLayoutBinding.inflate(
                LayoutInflater.from(context), null,
                false
            )
            val linearLayout = binding.root

            // The field's id is the view tag, and clearFieldFocus uses that tag to find the view
            // again.
            linearLayout.tag = modelLocal.id
            val choiceContainerLayout =
                linearLayout.rootView.findViewById<View>(R.id.choiceLayout)
            setWhiteOutline(choiceContainerLayout)
            val multipleChoiceSelectionRecyclerView =
                linearLayout.rootView.findViewById<RecyclerView>(R.id.trackerChoiceList)
            var multiChoiceCheckBoxAdapter: TrackerSingleMultipleChoiceAdapter
            // choiceArraylist must be non-null for a choice question, or this throws.
            val choiceArraylist = modelLocal.choiceArraylist!!
            val isMultipleChoice = modelLocal.isMultiChoice
            val isReadOnly = modelLocal.readOnly

            multiChoiceCheckBoxAdapter =
                TrackerSingleMultipleChoiceAdapter(
                    context, choiceArraylist, isMultipleChoice,
                    isReadOnly
                ) { answerType ->

                    modelLocal.run { this.answerType = answerType }
                    // Each selection change replaces the shared entry for this question id, so
                    // only the latest answer per question is kept.
                    modelsById[modelLocal.id] = modelLocal
                }

            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            multipleChoiceSelectionRecyclerView.layoutManager = mLayoutManager


            val defaultValue = modelLocal.defaultValue
            if (defaultValue.isNotEmpty()) {
                // Converts the stored default into the answer format the adapter callback also
                // writes. "a___b" becomes ["a","b"] and a single "a" becomes "a", with the quotes
                // kept.
                val newQuestionDefaultValue = if (defaultValue.contains("___")) {
                    val defaultIds =
                        defaultValue.split("___")
                    var columnIds = ""
                    for (i in defaultIds.indices) {
                        columnIds += "\"" + defaultIds[i] + "\","
                    }
                    // Drops the trailing comma left by the loop before wrapping the ids in
                    // brackets.
                    columnIds = "[" + columnIds.substring(0, columnIds.length - 1) + "]"
                    columnIds
                } else {
                    "\"${defaultValue}\""
                }

                modelLocal.run { answerType = newQuestionDefaultValue }
                modelsById[modelLocal.id] = modelLocal

                // Pre-selects matching choices in the adapter. Positions are stored as index
                // strings and selectedAnswerIds receives the choice name, not its id. Ids in the
                // default that match no choice are ignored.
                if (defaultValue.contains("___")) {
                    val defaultIds =
                        defaultValue.split("___")
                    for (j in defaultIds.indices) {
                        for (singleData in modelLocal.choiceArraylist!!) {
                            if (singleData.id == defaultIds[j]) {
                                multiChoiceCheckBoxAdapter.selectedAnswerPostion.add(
                                    modelLocal.choiceArraylist!!.indexOf(
                                        singleData
                                    ).toString()
                                )
                                multiChoiceCheckBoxAdapter.selectedAnswerIds.add(
                                    singleData.name
                                )
                            }
                        }
                    }
                } else {
                    for (singleData in modelLocal.choiceArraylist!!) {
                        if (singleData.id == modelLocal.defaultValue) {
                            multiChoiceCheckBoxAdapter.selectedAnswerPostion.add(
                                modelLocal.choiceArraylist!!.indexOf(
                                    singleData
                                ).toString()
                            )
                            multiChoiceCheckBoxAdapter.selectedAnswerIds.add(
                                singleData.name
                            )

                        }
                    }
                }
            }
            multipleChoiceSelectionRecyclerView.adapter = multiChoiceCheckBoxAdapter
            return linearLayout
        }

        fun buildOperandExpression(
            operator: String,
            operation: String?,
            operands: ArrayList<Operand>,
            datamodel: ArrayList<Operand>,
        ): String? {
            // Each collected entry is encoded as "value::::isConstant" so evaluateFormula can tell
            // constants apart from field values.
            val dependentValue = ArrayList<String>()
            try {
                var isDatamodel = false
                for (i in operands) {
                    // Nested operand groups are evaluated recursively first. Their string result
                    // joins the list like a plain value, and any nesting marks the expression as a
                    // datamodel one.
                    if (i.operands != null && (i.operands!!.size) > 0) {

                        val result = buildOperandExpression(
                            i.operation!!, i.operator, i.operands!!,
                            datamodel
                        ).toString()
                        // A null result from the nested call turns into the text "null" through
                        // toString, so it is checked as a string here.
                        if (result != "null")
                            dependentValue.add(result + "::::" + i.isConstant)
                        isDatamodel = true
                    } else {
                        val operandValue = i.value
                        // Empty values and the literal text "null" are skipped, so the list can
                        // end up shorter than operands.
                        if (!operandValue.isNullOrEmpty() && operandValue != "null")
                            dependentValue.add("$operandValue::::" + i.isConstant)
                    }
                }
                return evaluateFormula(
                    operator,
                    operation,
                    dependentValue,
                    datamodel,
                    isDatamodel
                )
            } catch (e: Exception) {
                // Any failure while building or evaluating yields null.
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun evaluateArithmetic(expr: String): Double {
            return try {
                // Tokenize keeping operators using regex lookarounds
                val tokens = expr.split("(?=[+*/-])|(?<=[+*/-])".toRegex())
                evaluateInfixTokens(tokens)
            } catch (e: Exception) {
                e.printStackTrace()
                0.0
            }
        }

        // Handles + - * / with the usual operator precedence
        fun evaluateInfixTokens(tokens: List<String>): Double {
            val values = ArrayList<Double>()
            val operators = ArrayList<Char>()

            fun precedence(op: Char): Int {
                return when (op) {
                    '+', '-' -> 1
                    '*', '/' -> 2
                    else -> 0
                }
            }

            for (token in tokens) {
                val trimmedToken = token.trim()
                if (trimmedToken.matches("[+*/-]".toRegex())) {
                    // Using >= rather than > makes operators of equal rank apply left to right, so
                    // 8-3-2 gives 3, not 7.
                    while (operators.isNotEmpty() &&
                        precedence(operators.last()) >= precedence(trimmedToken[0])
                    ) {
                        val b = values.removeAt(values.size - 1)
                        val a = values.removeAt(values.size - 1)
                        val operator = operators.removeAt(operators.size - 1)
                        values.add(applyOperator(a, b, operator))
                    }
                    operators.add(trimmedToken[0])
                } else {
                    // Any token that is neither an operator nor a number throws here. Blank
                    // tokens, such as those from doubled operators, also throw, and the exception
                    // reaches evaluateArithmetic's catch.
                    values.add(trimmedToken.toDouble())
                }
            }

            // Applies the remaining operators from the top of the stack down. Each one takes the
            // last two values, with the right operand popped first.
            while (operators.isNotEmpty()) {
                val b = values.removeAt(values.size - 1)
                val a = values.removeAt(values.size - 1)
                val operator = operators.removeAt(operators.size - 1)
                values.add(applyOperator(a, b, operator))
            }

            // A single number with no operators is returned unchanged.
            return values[0]
        }

        fun validateFieldValue(
            context: Context, model: BaseTrackerFormModel,
            mTILMinMaxValue: TextInputLayout,
            edtTextMinMaxValue: TextInputEditText, act: Activity
        ): Boolean {

            var result = false
            if (model.columnType == "P" || model.columnType == "I") {
                // An answer equal to the form's masked-value identifier is a hidden stored value,
                // so it passes without any range or length check.
                if (act is TrackerFormActivity && model.answerType == act.trackerFormModel!!.maskedValueIdentifier)
                    return true
                if (act is MoodFormActivity && model.answerType == (act.moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel?.maskedValueIdentifier)
                    return true

                val editTrackerIntNumberModelLocal = model as TrackerEditableTypeModel
                if (model.answerType.isNotEmpty() && editTrackerIntNumberModelLocal.minValue.isNotEmpty() && model.answerType.toDouble() < editTrackerIntNumberModelLocal.minValue.toDouble()) {
                    showValidationError(
                        context, mTILMinMaxValue, context.getString(
                            R.string.str_field_minValue_error
                        ).format(
                            editTrackerIntNumberModelLocal.minValue
                                .substring(0, editTrackerIntNumberModelLocal.minValue.length - 2)
                        )
                    )

                    edtTextMinMaxValue.requestFocus()
                } else if (model.answerType.isNotEmpty() && editTrackerIntNumberModelLocal.maxValue.isNotEmpty() && model.answerType.toDouble() > editTrackerIntNumberModelLocal.maxValue.toDouble()) {
                    showValidationError(
                        context, mTILMinMaxValue,
                        context.getString(R.string.str_field_maxValue_error).format(
                            editTrackerIntNumberModelLocal.maxValue
                                .substring(0, editTrackerIntNumberModelLocal.maxValue.length - 2)
                        )
                    )
                    edtTextMinMaxValue.requestFocus()
                } else {
                    result = true
                }

            } else if (model.columnType == "S") {
                val maskedValue = model.answerType
                // For plain text, minValue is a minimum character count. "5.0" is trimmed to 5,
                // and an answer of 3 characters fails.
                val minLocal = (model as TrackerEditableTypeModel).minValue
                if (act is TrackerFormActivity && model.answerType == act.trackerFormModel!!.maskedValueIdentifier)
                    return true
                if (maskedValue.isNotEmpty() && minLocal.isNotEmpty()) {
                    val minValue = minLocal.substring(0, minLocal.length - 2)
                    if (maskedValue.length < minValue.toInt()) {
                        showValidationError(
                            context, mTILMinMaxValue, context.getString(
                                R.string.str_field_textMinValue_Error
                            ).format(minValue)
                        )
                        edtTextMinMaxValue.requestFocus()
                    } else {
                        result = true
                    }
                } else {
                    result = true
                }
            }
            return result

        }

        /**
         * Only S, I, M, P and RT fields hold editable text. Other column types, and fields with no
         * view carrying their tag, are skipped.
         */
        fun clearFieldFocus(act: Activity) {
            if (act is TrackerFormActivity) {
                for (model in act.trackerFormModel!!.trackerFormTypeList) {
                    val fieldLinearLayout = act.binding.formLinearLayout
                        .findViewWithTag<View>(model.id)
                    fieldLinearLayout?.let {
                        when (model.columnType) {
                            "S" -> {
                                val editTextFocus =
                                    it.findViewById<TextInputEditText>(R.id.plainEdtOption)
                                editTextFocus.clearFocus()
                                hideKeyboard(editTextFocus)
                            }

                            "I", "M", "P" -> {
                                val editTextFocus =
                                    it.findViewById<TextInputEditText>(R.id.edtOption)
                                editTextFocus.clearFocus()
                                hideKeyboard(editTextFocus)
                            }

                            "RT" -> {
                                val editTextFocus =
                                    it.findViewById<AREditText>(R.id.richEditor)
                                editTextFocus.clearFocus()
                                hideKeyboard(editTextFocus)
                            }
                        }
                    }
                }
            } else if (act is MoodFormActivity) {
                // Looking up fragments on a destroyed manager would fail, so the method stops
                // there.
                if (act.supportFragmentManager.isDestroyed) return
                val moodFragment =
                    act.supportFragmentManager.findFragmentByTag("MoodFeedBackDialog")
                if (moodFragment != null) {
                    val trackerFormTypeList =
                        (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel!!.trackerFormTypeList
                    for (model in trackerFormTypeList) {
                        val fieldLinearLayout =
                            moodFragment.binding.moodParentLayout
                                .findViewWithTag<View>(model.id)
                        fieldLinearLayout?.let {
                            when (model.columnType) {
                                "S" -> {
                                    val editTextFocus =
                                        it.findViewById<TextInputEditText>(R.id.plainEdtOption)
                                    editTextFocus.clearFocus()
                                    hideKeyboard(editTextFocus)
                                }

                                "I", "M", "P" -> {
                                    val editTextFocus =
                                        it.findViewById<TextInputEditText>(R.id.edtOption)
                                    editTextFocus.clearFocus()
                                    hideKeyboard(editTextFocus)
                                }

                                "RT" -> {
                                    val editTextFocus =
                                        it.findViewById<AREditText>(R.id.richEditor)
                                    editTextFocus.clearFocus()
                                    hideKeyboard(editTextFocus)
                                }
                            }
                        }
                    }
                }
            }

        }


        /**
         * The tag goes both into the upload model, as text, and onto the item, so the finished
         * upload can be matched back to its question. uploadModel always holds only the most
         * recent upload.
         */
        fun queueAttachmentUpload(ga_temp: CustomGalleryItem, tag: Int) {
            uploadModel = MAUploadModel(
                null,
                ga_temp, tag.toString(), "FORM_ATTACHMENTS", ""
            )
            ga_temp.tag = tag
            MAUploadModelQManager.getInstance().addModelToQueue(uploadModel)
        }

        @JvmStatic
        fun parseCountryCode(plusDialCodeNumber: String): Int {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var countryCode = -1
            try {
                // With an empty default region, only numbers written in international form with a
                // leading + can be parsed. Parse failures are logged and return -1.
                val numberProto = phoneUtil.parse(plusDialCodeNumber, "")
                countryCode = numberProto.countryCode
            } catch (e: NumberParseException) {
                System.err.println("NumberParseException was thrown: $e")
            }
            return countryCode
        }

        @JvmStatic
        fun parseNationalNumber(plusDialCodeNumber: String): Long {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var nationalNumber = -1L
            try {
                // Returns the national part without the country code, for example 2025550123 for
                // "+1 202-555-0123". It returns -1 when parsing fails.
                val numberProto = phoneUtil.parse(plusDialCodeNumber, "")
                nationalNumber = numberProto.nationalNumber
            } catch (e: NumberParseException) {
                System.err.println("NumberParseException was thrown: $e")
            }
            return nationalNumber
        }
    }
}
