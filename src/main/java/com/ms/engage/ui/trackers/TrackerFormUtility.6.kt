package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import callbacks.FormRuleCallback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.MoodFeedBackDialogFragmentDialog
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import java.text.SimpleDateFormat
import java.util.regex.Pattern
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

@SuppressLint("NotifyDataSetChanged")
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {
    var dateFormat: SimpleDateFormat? = null
    var attachmentsReady = false
    var uploadModel: MAUploadModel? = null
    var modelsById = HashMap<String, BaseTrackerFormModel>()
    var attachmentItemsByQuestion = HashMap<String, ArrayList<CustomGalleryItem>>()
    var resultMap = HashMap<String, ArrayList<String>>()
    var attachmentIdsByQuestion = HashMap<String, ArrayList<String>>()
    var attachmentBinding: TrackerAttachmentLayoutBinding? = null
    var attachmentItemsByKey = HashMap<String, ArrayList<CustomGalleryItem>>()
    var allQuestionsValid = true
    var keyedAttachmentsReady = false
    var attachmentsUploadComplete = true

    var currentFormId: String = ""



    /**
     * Merges uploaded attachment ids into the question answers. It returns early, without touching
     * any answer, as soon as one item in either map has a status other than 1. This means it must
     * be called again after each upload finishes.
     */
    fun updateAttachmentAnswers() {
        if (!attachmentItemsByQuestion.isEmpty()) {
            for ((key, value) in attachmentItemsByQuestion) {
                for (customGalleryItem in value) {
                    // A status of 1 is treated as "uploaded". Any other value leaves
                    // attachmentsReady false and skips the keyed map entirely.
                    if (customGalleryItem.attachmemt.status != 1) {
                        attachmentsReady = false
                        return
                    } else {
                        if (attachmentIdsByQuestion[key] == null) {
                            attachmentIdsByQuestion[key] = ArrayList()
                        }
                        // The contains check keeps ids unique. Repeated calls, one per finished
                        // upload, therefore do not append the same id twice.
                        if (!attachmentIdsByQuestion[key]!!.contains(customGalleryItem.attachmemt.id)) {
                            attachmentIdsByQuestion[key]!!.add(customGalleryItem.attachmemt.id)
                        }
                    }
                }
            }
            attachmentsReady = true
        } else {
            // An empty map means there is nothing to wait for, so it counts as ready.
            attachmentsReady = true
        }
        if (!attachmentItemsByKey.isEmpty()) {
            for ((key2, value2) in attachmentItemsByKey) {
                for (customGalleryItem2 in value2) {
                    // Same early exit for the keyed map. attachmentsReady may already be true at
                    // this point while the answers stay unchanged.
                    if (customGalleryItem2.attachmemt.status != 1) {
                        keyedAttachmentsReady = false
                        return
                    } else {
                        if (resultMap[key2] == null) {
                            resultMap[key2] = ArrayList()
                        }
                        if (!resultMap[key2]!!.contains(customGalleryItem2.attachmemt.id)) {
                            resultMap[key2]!!.add(customGalleryItem2.attachmemt.id)
                        }
                    }
                }
            }
            keyedAttachmentsReady = true
        } else {
            keyedAttachmentsReady = true
        }
        // Answers are written only when both maps are fully uploaded, so a model never holds a
        // partial id list.
        if (attachmentsReady && keyedAttachmentsReady) {
            if (!attachmentIdsByQuestion.isEmpty()) {
                for (k in attachmentIdsByQuestion.keys) {
                    val result = attachmentIdsByQuestion[k]!!

                    // The ids are joined with commas. For example, ids ["a1","b2"] give the answer
                    // "a1,b2".
                    val `val` = TextUtils.join(",", result)

                    val mModel = modelsById[k]
                    if (mModel != null) {
                        // This overwrites the whole answer with the id list. Ids whose key has no
                        // model in modelsById are dropped.
                        mModel.answerType = `val`
                    }
                }
            }
            if (!resultMap.isEmpty()) {
                for (key in resultMap.keys) {
                    val result = resultMap[key]!!
                    val `val` = TextUtils.join(",", result)
                    val model = modelsById[key]
                    if (model != null) {
                        // Unlike the loop above, this one appends to an existing answer. For
                        // example, existing "a1" plus ids ["c3"] gives "a1,c3". If both maps hold
                        // the same key, its ids follow the question ids.
                        if (model.answerType == null || model.answerType.isEmpty()) {
                            model.answerType = `val`
                        } else {
                            model.answerType = model.answerType + "," + `val`
                        }
                    }
                }
            }
            // Setting this flag lets the "A" check in checkMandatoryQuestionAnswered pass again.
            attachmentsUploadComplete = true

            // all complete
            refreshSubmitButton.invoke()
        }
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        // This throws if the transaction is null. It also throws at the return below if the
        // transaction has no response.
        val response = transaction!!.mResponse
        // Only request type 368 is handled here; every other type just returns its response.
        if (transaction.requestType == 368) {
            ProgressDialogHandler.dismiss(
                UiHelper.getBaseActivityInstance() as FragmentActivity,
                "1"
            )
            // extraInfo is expected to be a String shaped like "id:number". A non-String value
            // throws a ClassCastException, and a missing ":" part is swallowed by the catch below.
            val attachmentId = (transaction.extraInfo as String).split(":")[0]
            val further: Int
            try {
                further =
                    (transaction.extraInfo as String).split(
                        ":"
                    )[1].toInt()
            } catch (_: Exception) {
            }
        }
        return response!!
    }

    /**
     * Validates the form fields in list order and stops at the first failing question, showing its
     * error. Returns false on the first failure and true only if every question passes. The result
     * is also kept in allQuestionsValid.
     */
    fun checkMandatoryQuestionAnswered(context: Context, trackerFormModel: TrackerFormModel,
                                       formLinearLayout: LinearLayout, nestedScrollView: NestedScrollView, activity: Activity): Boolean {

        allQuestionsValid = true
        for (formModel in trackerFormModel.trackerFormTypeList) {
            // Views are looked up by tag. The tag "id::columnType" marks the outer row used for
            // scrolling, and the plain id marks the inner view that holds the inputs.
            val childLayoutView = formLinearLayout.findViewWithTag<View>(formModel.id + "::" + formModel.columnType)
            val view = formLinearLayout.findViewWithTag<View>(formModel.id)

            // Error handlers shared by several column types
            val handleInsideLook = {
                if (view != null) {
                    val headelayout = view.findViewById<RelativeLayout>(R.id.insideLookHeadLayout)
                    setErrorStroke(headelayout)
                    val edt = view.findViewById<TextView>(R.id.errorText)
                    edt.text = String.format(
                        context.getString(R.string.is_mandetory),
                        context.getString(R.string.str_this_field)
                    )
                    edt.show()
                }
            }
            val handleChoice = {
                if (view != null) {
                    val headelayout = view.findViewById<View>(R.id.choiceLayout)
                    setErrorStroke(headelayout)
                    val edt = view.findViewById<TextView>(R.id.errorText)
                    edt.text = String.format(
                        context.getString(R.string.is_mandetory),
                        context.getString(R.string.str_this_field)
                    )
                    edt.show()
                }
            }
            val handleInt = {
                if (view != null) {
                    val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                    val edt = view.findViewById<TextInputEditText>(R.id.edtOption)
                    showValidationError(context, edtlayout, "")
                    edt.requestFocus()
                }
            }

            val handleEmail = {
                if (view != null) {
                    val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                    val edt = view.findViewById<TextInputEditText>(R.id.edtOption)
                    showValidationError(context, edtlayout, "")
                    edt.requestFocus()
                }
            }

            // Mandatory, visible and empty questions are handled here. Hidden questions are never
            // reported as missing, even when they are mandatory.
            if (formModel.isMandatory && formModel.answerType.isEmpty() && formModel.isVisible) {
                if (view != null) {
                    when (formModel.columnType) {
                        "A" -> { // Attachment
                            val headelayout =
                                view.findViewById<View>(R.id.attachmentLayout)
                            setErrorStroke(headelayout)
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            edt.text = String.format(
                                context.getString(R.string.is_mandetory),
                                context.getString(R.string.str_this_field)
                            )
                            edt.show()
                        }

                        "C", "R", "FE" -> handleChoice()

                        "D" -> {
                            if (view != null) {
                                val edtlayout =
                                    view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                                showValidationError(context, edtlayout, "")
                            }
                        }

                        "I", "P" -> handleInt()

                        "M" -> handleEmail()
                        "O", "OL", "TL", "UL", "TCL" -> handleInsideLook()

                        "S" -> {
                            if (view != null) {
                                val edtlayout =
                                    view.findViewById<TextInputLayout>(
                                        R.id.plainEdtTextInputLayout
                                    )
                                val edt = view.findViewById<TextInputEditText>(
                                    R.id.plainEdtOption
                                )
                                showValidationError(context, edtlayout, "")
                                edt.requestFocus()
                            }
                        }

                        "RT" -> {
                            val editorlayout =
                                view.findViewById<RelativeLayout>(R.id.editorLayout)
                            val gd = GradientDrawable()
                            gd.setStroke(
                                3,
                                ContextCompat.getColor(
                                    context,
                                    R.color.red
                                )
                            )
                            editorlayout.background = gd
                            editorlayout.requestFocus()
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            edt.text = String.format(
                                context.getString(R.string.is_mandetory),
                                context.getString(R.string.str_this_field)
                            )
                            edt.show()
                        }

                        "SIG" -> {
                            val headelayout =
                                view.findViewById<RelativeLayout>(R.id.lookHeadLayout)
                            setErrorStroke(headelayout)
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            // When no signature image is attached yet, the generic mandatory
                            // message is shown. When an image exists but the answer is empty, the
                            // missing-signer message is shown instead.
                            if ((formModel as TrackerLookupsTypeModel).signAttachmentId.isEmpty())
                                edt.text = String.format(
                                    context.getString(R.string.is_mandetory),
                                    context.getString(R.string.str_this_field)
                                )
                            else
                                edt.text = context.getString(R.string.str_signature_user_missing)
                            edt.show()
                        }

                        "URL", "PH" -> {
                            if (view != null) {
                                val edtlayout =
                                    view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                                showValidationError(context, edtlayout, "")
                            }
                        }
                    }
                    // childLayoutView is dereferenced without a null check, so every mandatory
                    // question with an inner view must also have a view tagged "id::columnType".
                    nestedScrollView.smoothScrollTo(0, childLayoutView.y.toInt())
                    allQuestionsValid = false
                    break
                } else {
                    // A mandatory question with no view on screen is skipped, not failed.
                    continue
                }
            } else if (view != null) { // answered or optional question: validate its value
                when (formModel.columnType) {
                    "S" -> {
                        val edtlayout =
                            view.findViewById<TextInputLayout>(R.id.plainEdtTextInputLayout)
                        val edt = view.findViewById<TextInputEditText>(R.id.plainEdtOption)
                        allQuestionsValid =
                            validateFieldValue(
                                context,
                                formModel,
                                edtlayout,
                                edt,
                                activity
                            )
                        // a value equal to the form's masked value identifier is not checked for digits
                        val isValueEdited = when {
                            // Skips the digit check when the answer equals the form's masked value
                            // identifier. For example, a masked stored value left unchanged is not
                            // rejected for containing digits.
                            activity is TrackerFormActivity &&
                                formModel.answerType.trim() != activity.trackerFormModel!!.maskedValueIdentifier -> true
                            activity is MoodFormActivity -> {
                                val moodFragment = activity.moodFragment
                                moodFragment != null && formModel.answerType.trim() !=
                                    (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel!!.maskedValueIdentifier
                            }
                            else -> false
                        }
                        if (!(formModel as TrackerEditableTypeModel).allowInteger && isValueEdited) {
                            // Any single digit anywhere in the answer fails the check. For
                            // example, "abc1" is rejected when allowInteger is false.
                            val matcher = Pattern.compile("([0-9])").matcher(formModel.answerType)
                            if (matcher.find()) {
                                // This can turn a result that validateFieldValue accepted into a
                                // failure. It never turns a failure into a pass.
                                allQuestionsValid = false
                                val errorMsg =
                                    context.getString(R.string.str_numeric_values_npt_allowed)
                                showValidationError(context, edtlayout, errorMsg)
                                edt.requestFocus()
                            }
                        }
                    }

                    "M" -> {
                        // Defensive validation of email entered by user on client side on the
                        // tracker form
                        val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                        val edt = view.findViewById<TextInputEditText>(R.id.edtOption)
                        // An empty email is accepted here because the mandatory case was already
                        // handled above. Only non-empty text must be a valid address.
                        if (formModel.answerType.isEmpty() || Utility.isValidEmail(formModel.answerType))
                            allQuestionsValid = true
                        else {
                            allQuestionsValid = false
                            val errorMsg =
                                context.getString(R.string.str_enter_valid_email)
                            showValidationError(context, edtlayout, errorMsg)
                            edt.requestFocus()
                        }
                    }

                    "P","I" -> {
                        // Defensive validation of number entered by user on client side on the
                        // tracker form
                        val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                        val edt = view.findViewById<TextInputEditText>(R.id.edtOption)

                        allQuestionsValid = validateFieldValue(
                            context,
                            formModel,
                            edtlayout,
                            edt,
                            activity
                        )
                    }

                    "SIG" -> {
                        // A signature passes only when both the answer and the sign attachment id
                        // are set. A non-mandatory signature with neither also fails here.
                        if (!formModel.answerType.isEmpty() &&
                            !(formModel as TrackerLookupsTypeModel).signAttachmentId.isEmpty())
                            allQuestionsValid = true
                        else {
                            val headelayout = view.findViewById<RelativeLayout>(R.id.lookHeadLayout)
                            setErrorStroke(headelayout)
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            edt.text = context.getString(R.string.str_signature_user_missing)
                            edt.show()
                            allQuestionsValid = false
                        }
                    }

                    "A" ->   // block moving out of tracker when an attachment is still
                        // uploading
                        allQuestionsValid  =
                            if (attachmentsUploadComplete)
                                true
                            else {
                                // The toast is built here but show() is not called in this code.
                                MAToast.makeText(
                                    context,
                                    context.getString(R.string.str_attachments_uploading_error),
                                    Toast.LENGTH_SHORT,
                                )
                                false
                            }
                }
                if (!allQuestionsValid)
                    break
            }
        }
        return allQuestionsValid
    }

    /**
     * Re-evaluates the form rules after a change to the answer of model. Any activity that is not
     * a TrackerFormActivity is cast to MoodFormActivity, so passing another activity type throws a
     * ClassCastException.
     */
    fun checkQuestionRule(activity: Activity, model: BaseTrackerFormModel?, shouldNotify: Boolean) {
        if (activity is TrackerFormActivity && model != null) {
            val formModel = activity.trackerFormModel!!
            KUtility.checkFormRuleSatisfied(formModel, model, FormRuleCallback(2, activity, shouldNotify))
        } else {
            // A TrackerFormActivity with a null model also reaches this branch and fails the cast.
            val fragmentManager = (activity as MoodFormActivity).supportFragmentManager
            // Looking up fragments on a destroyed manager is avoided. In that case the rules are
            // simply not checked.
            if (!fragmentManager.isDestroyed) {
                val fragment = fragmentManager.findFragmentByTag("MoodFeedBackDialog")
                if (fragment != null && model != null) {
                    val formModel = (fragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                    KUtility.checkFormRuleSatisfied(formModel!!, model,
                        object : KUtility.OnFormRuleChangeListener {
                            override fun onFormRuleChangeListener(
                                trackerFormModel: TrackerFormModel?
                            ) {
                                if (trackerFormModel != null) {
                                    // This copies the invisible ids computed by the rule check
                                    // onto the changed model.
                                    model.invisibleModelIds =
                                        trackerFormModel.invisibleModelIds.ifEmpty {
                                            ArrayList()
                                        }
                                    if (model.isVisible) {
                                        // Without notification, only the changed model's value and
                                        // visibility are refreshed. With notification, the
                                        // questions tied to its rules are reloaded.
                                        if (!shouldNotify)
                                            fragment.setValueVisibility(model,trackerFormModel)
                                        else
                                            fragment.reloadRulesQuestion(model.id)
                                    } else
                                        fragment.setViewVisibility(model, View.GONE)
                                }
                            }
                        })
                }
            }
        }
    }

}
