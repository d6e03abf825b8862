package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.Formula
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.ui.picker.SelectDropDownDialog
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.widget.MAPDFActivity
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.exoplyer2.StreamingView
import ms.imfusion.comm.ICacheModifiedListener

@SuppressLint("NotifyDataSetChanged")
class TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {

    companion object {
        var resultMap: HashMap<String, Any> = HashMap()

        var activityResultLauncher: ActivityResultLauncher<Intent>? = null

        var dateFormatReady = false

        var modelsById: HashMap<String, Any> = HashMap()
        var richTextEditors: HashMap<String, Any> = HashMap()
        var attachmentItemsByQuestion: HashMap<String, Any> = HashMap()
        var attachmentBinding: TrackerAttachmentLayoutBinding? = null

        fun applyFormulas(formulaQuestions: ArrayList<Formula>, trackerQuestions: ArrayList<Any>, formulaResultMap: HashMap<String, Any>, activity: Activity) {
            try {
                var operator: String?
                var operationResult: String?
                var operation: String
                var trueValue: String?
                var falseValue: String?
                for (formulaQuestion in formulaQuestions) {
                    // Reset for each formula, so a formula without an operation is stored with an
                    // empty operation name rather than the previous one.
                    operation = ""
                    val operands = formulaQuestion.operands
                    // Missing true and false values fall back to "-" so that each of the five
                    // joined fields is non-empty.
                    operator = if (formulaQuestion.operator.isNullOrEmpty()) "" else formulaQuestion.operator
                    trueValue = if (formulaQuestion.trueValue.isNullOrEmpty()) "-" else formulaQuestion.trueValue
                    falseValue = if (formulaQuestion.falseValue.isNullOrEmpty()) "-" else formulaQuestion.falseValue
                    // There are three sources for a result: an expression built over the operands,
                    // a constant arithmetic value, or another question's current answer looked up
                    // by id. A null result means nothing is stored for this formula.
                    operationResult = if (formulaQuestion.operation != null) {
                        buildOperandExpression(formulaQuestion.operation!!, operator!!, operands!!, trackerQuestions)
                    } else if (formulaQuestion.isConstant) {
                        if (!formulaQuestion.value.isNullOrEmpty()) {
                            evaluateArithmetic(formulaQuestion.value!!.trim()).toString()
                        } else {
                            ""
                        }
                    } else {
                        if (!formulaQuestion.value.isNullOrEmpty()) {
                            val key = formulaQuestion.value!!.trim()
                            if (modelsById.containsKey(key)) {
                                // A key mapped to no model leaves the result unset
                                val trackerFormModel = modelsById[key] as BaseTrackerFormModel?
                                trackerFormModel?.answerType
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                    }

                    // Only formulas that produced a result are recorded. Columns left out are
                    // cleared by the second pass.
                    if (operationResult != null) {
                        if (!formulaQuestion.operation.isNullOrEmpty()) {
                            operation = formulaQuestion.operation!!
                        }
                        // Stored as operation::::result::::trueValue::::falseValue::::operator
                        formulaResultMap[formulaQuestion.formulaResultColumn!!] = operation + "::::" + operationResult + "::::" +
                                trueValue + "::::" + falseValue + "::::" + operator
                    }
                }
            } catch (e: Exception) {
                // Any failure while building results skips the display pass entirely, so no
                // formula field is touched.
                e.toString()
                return
            }

            try {
                var dt: String
                var preFormula: String
                var operation: String
                var ifExpr: String
                for (trackerFormQuestion in trackerQuestions) {
                    preFormula = ""
                    operation = ""
                    ifExpr = ""
                    // Only formula columns ("F") are recalculated. Every other question is left
                    // unchanged.
                    if ((trackerFormQuestion as BaseTrackerFormModel).columnType != "F") {
                        continue
                    }
                    // A formula column with no computed result has its text and stored answer
                    // cleared, so a stale value never stays on screen. Unlike the update path
                    // below, this expects the tagged view to exist.
                    if (!formulaResultMap.containsKey(trackerFormQuestion.id)) {
                        val view: View = if (activity is MoodFormActivity) {
                            activity.getMoodFragment().requireView().findViewById<ViewGroup>(R.id.formLinearLayout).findViewWithTag<View>(trackerFormQuestion.id)
                        } else {
                            (activity as TrackerFormActivity).getBinding().formLinearLayout.findViewWithTag<View>(trackerFormQuestion.id)
                        }
                        val editText: TextInputEditText = view.findViewById(R.id.edtOption)
                        editText.setText("")
                        val formQuestion = modelsById[trackerFormQuestion.id]!! as BaseTrackerFormModel
                        formQuestion.answerType = ""
                        continue
                    }
                    // Splits the record written in the first pass: index 0 is the operation name,
                    // 1 the computed result, 2 the true value, 3 the false value and 4 the
                    // operator. A result that itself contained "::::" would shift every later
                    // field.
                    val result = (formulaResultMap[trackerFormQuestion.id] as String).split("::::")
                    preFormula = result[0]
                    operation = result[1]
                    ifExpr = result[4]

                    // DATETIME_DIFF results are rounded to whole numbers, for example "3.6"
                    // becomes "4". An empty or unparseable result becomes empty, so the field is
                    // left unchanged below.
                    if (preFormula == "DATETIME_DIFF") {
                        operation = try {
                            if (operation.isNotEmpty()) {
                                String.format("%.0f", operation.toDouble())
                            } else {
                                ""
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    } else if (preFormula == "IF") {
                        // For IF formulas the result string "0.1" selects the true branch and
                        // anything else the false branch. A branch that names a known question id
                        // shows that question's current answer, otherwise the branch text is shown
                        // as written.
                        if (operation == "0.1") {
                            operation = if (modelsById.containsKey(result[2])) {
                                (modelsById[result[2]] as BaseTrackerFormModel).answerType
                            } else {
                                result[2]
                            }
                        } else {
                            operation = if (modelsById.containsKey(result[3])) {
                                (modelsById[result[3]] as BaseTrackerFormModel).answerType
                            } else {
                                result[3]
                            }
                        }
                    } else if (preFormula.isNotEmpty()) {
                        // The display precision depends on the field format. With precision 1,
                        // "2.345" becomes "2.3" for decimal, currency or percentage fields, "2"
                        // for integer fields, and "2.35" for any other format. A non-numeric
                        // result throws here and stops the whole second pass.
                        when ((trackerFormQuestion as TrackerEditableTypeModel).fieldFormat) {
                            "percentage", "currency", "decimal" -> operation = String.format("%." + trackerFormQuestion.precision + "f", operation.toDouble())
                            "integer" -> operation = String.format("%.0f", operation.toDouble())
                            else -> operation = String.format("%.2f", operation.toDouble())
                        }
                    }

                    // An empty result leaves both the stored answer and the visible text as they
                    // were.
                    if (operation.isNotEmpty()) {
                        (modelsById[trackerFormQuestion.id]!! as BaseTrackerFormModel).answerType = operation

                        val view: View? = if (activity is MoodFormActivity) {
                            activity.getMoodFragment().requireView().findViewById<ViewGroup>(R.id.formLinearLayout).findViewWithTag<View>(trackerFormQuestion.id)
                        } else {
                            (activity as TrackerFormActivity).getBinding().formLinearLayout.findViewWithTag<View>(trackerFormQuestion.id)
                        }

                        // Date differences carry their unit after the value
                        dt = if (preFormula.isNotEmpty() && preFormula == "DATETIME_DIFF" && ifExpr.isNotEmpty()) {
                            " $ifExpr"
                        } else {
                            ""
                        }

                        // The view may not be found, for example when no view carries this tag.
                        // The stored answer is updated even then.
                        if (view != null) {
                            val trackerEditText: TextInputEditText = view.findViewById(R.id.edtOption)
                            trackerEditText.setText(operation + dt)
                        }
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }

        fun openAttachment(activity: Activity, trackerAttachment: MFile) {
            // Every viewer here needs external storage mounted. Otherwise only a toast is shown.
            if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals("mounted", ignoreCase = true)) {
                var content_type: String? = trackerAttachment.contentType
                // When the content type is missing it is derived from the file name and written
                // back onto the attachment for later calls.
                if (content_type.isNullOrEmpty()) {
                    content_type = FileUtility.getMimeType(trackerAttachment.name)
                    trackerAttachment.contentType = content_type
                }
                // Video and audio are checked before the content type, so they always open in the
                // streaming view. Audio is also flagged, even though the content type is passed as
                // video/mp4.
                if (FileUtility.isVideoFile(trackerAttachment) || FileUtility.isAudio(trackerAttachment.name)) {
                    val intentProvideURL = Intent(activity, StreamingView::class.java)
                    intentProvideURL.putExtra("url", trackerAttachment.documentUrl)
                    intentProvideURL.putExtra("streamingUrl", trackerAttachment.mobileStreamingUrl)
                    intentProvideURL.putExtra("videoURL", trackerAttachment.videoUrl)
                    intentProvideURL.putExtra("content_type", "video/mp4")
                    intentProvideURL.putExtra("file_name", trackerAttachment.name)
                    intentProvideURL.putExtra("docID", trackerAttachment.id)
                    if (FileUtility.isAudio(trackerAttachment.name)) {
                        intentProvideURL.putExtra("isAudio", true)
                    }
                    // The flag is set before launching so the form screen can tell that a child
                    // screen was opened on purpose.
                    if (activity is MoodFormActivity) {
                        activity.isActivityPerformed = true
                        activity.startActivity(intentProvideURL)
                    } else {
                        (activity as TrackerFormActivity).isActivityPerformed = true
                        activity.startActivity(intentProvideURL)
                    }
                } else if (content_type == "4"
                    || content_type!!.startsWith("image/")
                ) {
                    val intent_req = Intent(activity, ImagePageViewerActivity::class.java)
                    intent_req.putExtra("name", trackerAttachment.name)
                    intent_req.putExtra("docID", trackerAttachment.id)
                    intent_req.putExtra("image_url", trackerAttachment.documentUrl)
                    intent_req.putExtra("fromChat", true)
                    if (activity is MoodFormActivity) {
                        activity.isActivityPerformed = true
                        activity.startActivity(intent_req)
                    } else {
                        (activity as TrackerFormActivity).isActivityPerformed = true
                        activity.startActivity(intent_req)
                    }
                } else if (content_type == "8"
                    || content_type.startsWith("application/pdf")
                    || content_type.contains("pdf")
                ) {
                    val iMAPDF = Intent(activity, MAPDFActivity::class.java)
                    iMAPDF.putExtra("DownloadUrl", trackerAttachment.documentUrl)
                    iMAPDF.putExtra("filename", trackerAttachment.name)
                    iMAPDF.putExtra("docID", trackerAttachment.id)
                    if (activity is MoodFormActivity) {
                        activity.isActivityPerformed = true
                        activity.startActivity(iMAPDF)
                    } else {
                        (activity as TrackerFormActivity).isActivityPerformed = true
                        activity.startActivity(iMAPDF)
                    }
                } else {
                    // Other file types are downloaded rather than viewed. The hosting form
                    // activity must implement IFileDownloadListener to receive the result.
                    val formActivity = if (activity is MoodFormActivity) activity else activity as TrackerFormActivity
                    // Without storage permission the code only requests it. The user has to open
                    // the attachment again afterwards.
                    if (!PermissionUtil.checkStoragePermission(activity)) {
                        PermissionUtil.askStorageStatePermission(formActivity as BaseActivity)
                        return
                    }

                    // Skip files that are already downloaded or downloading
                    if (trackerAttachment.fileDownloadStatus != 1 && trackerAttachment.fileDownloadStatus != 0) {
                        trackerAttachment.isSavedOnly = false
                        val trxn = DownloadTransaction(
                            284,
                            arrayOf<String?>(null, null),
                            formActivity as IFileDownloadListener,
                            trackerAttachment,
                            booleanArrayOf(true, false, false, false)
                        )
                        TransactionQManager.getInstance().addDownloadAttToQueue(trxn, trackerAttachment)
                    }
                }
            } else {
                MAToast.makeText(activity, activity.getString(R.string.sdcard_not_mounted_str), 1)
            }
        }


        fun showLookupDialog(lookupModel: TrackerLookupsTypeModel, activity: Activity) {
            if (activity !is MoodFormActivity) {
                activity as TrackerFormActivity
            }
            // The single or multiple choice setting comes from the stored model registered under
            // this id, while the choices come from the passed model. The id must be present in
            // modelsById.
            var lookupQuestion: TrackerLookupsTypeModel = modelsById[lookupModel.id] as TrackerLookupsTypeModel

            // The dialog reads its choices from this shared cache field, so it has to be set
            // before the dialog is shown.
            Cache.trackerChoiceModelArrayList = lookupModel.getChoiceArraylist()
            var dropDownDialog = SelectDropDownDialog()
            var bundle = Bundle();
            bundle.putBoolean("singleChoice", !lookupQuestion.isMultiChoice)
            dropDownDialog.setArguments(bundle)
            dropDownDialog.show((activity as FragmentActivity).supportFragmentManager, "SelectDropDownDialog")
        }
    }

}
