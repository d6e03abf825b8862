package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.Transaction
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.ui.TaskMediaUploadAdapter
import com.ms.engage.ui.feed.CancelClickListener
import com.ms.engage.utils.UiUtility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MTransaction

@SuppressLint("NotifyDataSetChanged")
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {

    /** Maps a format code to the SimpleDateFormat pattern used to parse stored values. */
    fun convertDateFormat(format: String): String =
        when {
            // Format codes match regardless of case; anything unknown falls back to dd/MM/yyyy.
            format.equals("DD/MM/YYYY", true)                -> "dd/MM/yyyy"
            format.equals("MM/YYYY", true)                   -> "MM/yyyy"
            format.equals("MM/DD/YYYY", true)                -> "MM/dd/yyyy"
            format.equals("MM/DD/YYYY HH:MM [AM|PM] Z", true)    -> "MM/dd/yyyy hh:mm a Z"
            format.equals("MM/DD/YYYY HH:MM:SS [AM|PM] Z", true) -> "MM/dd/yyyy hh:mm:ss a Z"
            format.equals("DD/MM/YYYY HH:MM [AM|PM] Z", true)    -> "dd/MM/yyyy hh:mm a Z"
            format.equals("DD/MM/YYYY HH:MM:SS [AM|PM] Z", true) -> "dd/MM/yyyy hh:mm:ss a Z"
            else -> "dd/MM/yyyy"
        }

    // region Attachment Delete Dialog

    fun showDeleteAttachmentDialog(
        position: Int,
        customGalleryItem: CustomGalleryItem,
        activity: Activity,
        buildType: String,
    ) {
        // Only MoodFormActivity or TrackerFormActivity hosts are accepted. Any other activity
        // makes this cast throw ClassCastException.
        @Suppress("NAME_SHADOWING") val activity = (activity as? MoodFormActivity
            ?: activity as TrackerFormActivity) as com.ms.engage.ui.BaseActivity

        val dialogMsg = "${activity.resources.getString(R.string.delete_alert_are_you_sure_you)} " +
            "${activity.resources.getString(R.string.str_attachment)}?"
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(R.string.str_delete)
        builder.setMessage(dialogMsg)
        builder.setPositiveButton(
            activity.resources.getString(R.string.ok),
            DeleteAttachmentListener(
                customGalleryItem, position,
                activity as EngageBaseActivity, buildType
            ),
        )
        builder.setNegativeButton(
            activity.resources.getString(android.R.string.cancel),
            CancelClickListener(13)
        )
        builder.setCancelable(true)
        val dialog: AlertDialog = builder.create()
        // Hides the system title bar, since the themed helper supplies its own heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(
            dialog,
            activity,
            activity.resources.getString(R.string.str_delete)
        )
    }

    // endregion

    // region Formula Evaluation

    @JvmField
    var modelsById = HashMap<String, BaseTrackerFormModel>()
    @JvmField
    var choiceAdaptersById = HashMap<String, TaskMediaUploadAdapter>()
    @JvmField
    var formAdapters = HashMap<String, com.ms.engage.ui.trackers.FormAttachmentAdapter>()
    @JvmField
    var attachmentItemsByQuestion = HashMap<String, ArrayList<CustomGalleryItem>>()
    @JvmField
    var attachmentItemsByKey = HashMap<String, ArrayList<CustomGalleryItem>>()

    fun evaluateFormula(
        formulaType: String,
        formulaParam: String?,
        dependentParamsToFormula: ArrayList<String>,
        models: ArrayList<BaseTrackerFormModel>,
        isShowAlert: Boolean,
    ): String? {
        var preResult = 0.0

        val dependentParamsIds = ArrayList<String>()
        for (model in models) {
            dependentParamsIds.add(model.id)
        }

        var attachmentsDependentcount = 0

        for (formulaCode in dependentParamsToFormula) {
            // Each code is "<id or literal>::::<isNumber>". A code without the separator throws
            // here; this loop sits outside the try, so that exception leaves the method.
            val questionID = formulaCode.substring(0, formulaCode.lastIndexOf("::::"))
            // An operand counts when it is a literal, not one of the given models, or a model with
            // a non-empty answer.
            if (!dependentParamsIds.contains(questionID) || modelsById[questionID]?.answerType?.isNotEmpty() == true) {
                attachmentsDependentcount++
            }
        }

        // At least two usable operands are required; otherwise the result is null.
        if (attachmentsDependentcount >= 2) {
            try {

                var count = 0
                for ((index, formulaCode) in dependentParamsToFormula.withIndex()) {
                    val questionID = formulaCode.substring(0, formulaCode.lastIndexOf("::::"))
                    val isNumber = formulaCode.substring(formulaCode.lastIndexOf("::::") + 4)

                    var answerType: Double
                    if (isNumber.equals("true", ignoreCase = true)) {
                        answerType = evaluateArithmetic(questionID.trim())
                    } else {
                        // A non-number operand is read as a literal value; text that does not
                        // parse becomes 0.0.
                        answerType = questionID.trim().toDoubleOrNull() ?: 0.0
                    }

                    for (model in models) {
                        if (model.id == questionID) {
                            val trackerModel = modelsById[questionID]
                            if (trackerModel != null) {
                                if (trackerModel.columnType != "D") {
                                    val answerTypeValue = trackerModel.answerType.takeIf { it.isNotEmpty() }
                                    // A non-empty answer that is not numeric throws here, which
                                    // turns the whole result into null.
                                    answerType = answerTypeValue?.toDouble() ?: 0.0
                                } else {
                                    val answerValue = trackerModel.answerType.takeIf { it.isNotEmpty() }
                                    if (answerValue != null) {
                                        try {
                                            val dateFormat = model as TrackerEditableTypeModel
                                            val newdataFormat = convertDateFormat(dateFormat.dateFormat)
                                            if (newdataFormat != "dd/MM/yyyy") {
                                                val originalParser = SimpleDateFormat(newdataFormat, Locale.ENGLISH)
                                                val convertedDate = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                                                // Re-formatting through dd/MM/yyyy drops the time of
                                                // day and zone, so only the calendar date feeds the
                                                // formula.
                                                val originalDate = originalParser.parse(answerValue)!!
                                                val milliseconds = convertedDate.parse(convertedDate.format(originalDate))?.time
                                                var millisStr = milliseconds.toString()
                                                // A 10-digit value is taken as seconds and padded to
                                                // milliseconds by appending three zeros.
                                                if (millisStr.length == 10) millisStr += "000"
                                                answerType = millisStr.toDouble()
                                            } else {
                                                val df = SimpleDateFormat(newdataFormat, Locale.ENGLISH).parse(answerValue)?.time
                                                var dfStr = df.toString()
                                                   if(dfStr.length == 10){
                                                    dfStr = dfStr + "000"
                                                }
                                                answerType = dfStr.toDouble()
                                            }
                                        } catch (e: Exception) {
                                            // An unparseable date contributes 0.0 rather than
                                            // aborting the whole formula.
                                            e.printStackTrace()
                                            answerType = 0.0
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each dependent value is folded into preResult in list order. A running total
                    // of exactly 0.0 counts as "nothing seen yet", so the next value replaces it
                    // instead of combining. For SUM over 0, 5, 3 that gives 8, but for SUBTRACT
                    // over 5, 5, 2 the 0 after the first step is replaced by 2.
                    when (formulaType) {
                        "SUM" -> if (preResult == 0.0) preResult = answerType else preResult += answerType
                        "SUBTRACT" -> if (preResult == 0.0) preResult = answerType else preResult -= answerType
                        "DATETIME_DIFF" -> {
                            if (preResult == 0.0) {
                                preResult = answerType
                            } else if (answerType != 0.0 && (formulaParam.equals("year", true) || formulaParam.equals("years", true))) {
                                // Years are whole days divided by 365, truncated, with no
                                // leap-year adjustment. A 730-day gap gives 2.0; a 729-day gap
                                // gives 1.0.
                                preResult = (TimeUnit.MILLISECONDS.toDays(preResult.toLong() - answerType.toLong()) / 365).toDouble()
                            } else if (answerType != 0.0 && (formulaParam.equals("month", true) || formulaParam.equals("months", true))) {
                                val firstDate = Calendar.getInstance()
                                val secondDate = Calendar.getInstance()
                                firstDate.timeInMillis = preResult.toLong()
                                secondDate.timeInMillis = answerType.toLong()
                                val firstDateYear = firstDate.get(Calendar.YEAR)
                                val secondDateYear = secondDate.get(Calendar.YEAR)
                                // Months are compared within the year only; the year values read
                                // above do not enter the result. A day shortfall borrows one month
                                // and wraps a negative count by 12. For Mar 10 against Jan 20: 2 −
                                // 1 = 1.
                                val monthsDifference = firstDate.get(Calendar.MONTH) - secondDate.get(Calendar.MONTH)
                                val dayDifference = firstDate.get(Calendar.DAY_OF_MONTH) - secondDate.get(Calendar.DAY_OF_MONTH)
                                var calculatedMonthsDifference = monthsDifference
                                if (dayDifference < 0) {
                                    val endDate = firstDate.clone() as Calendar
                                    endDate.add(Calendar.MONTH, -1)
                                    calculatedMonthsDifference--
                                    calculatedMonthsDifference += if (calculatedMonthsDifference < 0) 12 else 0
                                }
                                preResult = calculatedMonthsDifference.toDouble()
                            } else {
                                // Later operand minus the earlier; with no matching unit,
                                // preResult keeps its previous value.
                                var milliSecondsDiff = preResult.toLong() - answerType.toLong()
                                val difference = when {
                                    formulaParam.equals("days", true) || formulaParam.equals("day", true) -> TimeUnit.MILLISECONDS.toDays(milliSecondsDiff)
                                    formulaParam.equals("hours", true) || formulaParam.equals("hour", true) -> TimeUnit.MILLISECONDS.toHours(milliSecondsDiff)
                                    formulaParam.equals("mins", true) || formulaParam.equals("min", true) || formulaParam.equals("minutes", true) || formulaParam.equals("minute", true) -> TimeUnit.MILLISECONDS.toMinutes(milliSecondsDiff)
                                    formulaParam.equals("secs", true) || formulaParam.equals("sec", true) || formulaParam.equals("seconds", true) || formulaParam.equals("second", true) -> TimeUnit.MILLISECONDS.toSeconds(milliSecondsDiff)
                                    else -> null
                                }
                                if (difference != null) preResult = difference.toDouble()
                            }
                        }
                        "MULTIPLY" -> if (preResult == 0.0) preResult = answerType else preResult *= answerType
                        "DIVIDE" -> if (answerType == 0.0) preResult = 0.0 else if (preResult == 0.0 && index == 0) preResult = answerType else preResult /= answerType
                        "IF" -> {
                            if (preResult == 0.0) preResult = answerType else {
                                val isValid = when (formulaParam) {
                                    ">" -> preResult > answerType
                                    "<" -> preResult < answerType
                                    "==" -> preResult == answerType
                                    "!=" -> preResult != answerType
                                    else -> false
                                }
                                // The comparison result is encoded as 0.1 for true and 0.2 for
                                // false. A left-hand value of 0.0 never reaches here, because it
                                // is treated as unset and replaced.
                                preResult = if (preResult != 0.0 && isValid) 0.1 else 0.2
                            }
                        }
                        "MIN" -> if (preResult == 0.0 || answerType < preResult) preResult = answerType
                        "MAX" -> if (preResult == 0.0 || answerType > preResult) preResult = answerType
                        "PERCENTAGE" -> if (preResult == 0.0) preResult = answerType else if (answerType != 0.0) preResult = preResult / answerType * 100
                        "AVERAGE" -> { ++count; preResult += answerType }
                    }

                    // A non-numeric id whose value stayed zero makes the whole evaluation fail
                    if (isShowAlert && questionID != null && questionID != "null" && answerType == 0.0) {
                        // This throws NumberFormatException for a non-numeric id with a zero
                        // value. The outer catch then makes the method return null, and that null
                        // is how missing input is signalled when alerts are wanted.
                        questionID.toDouble()
                    }
                }

                // AVERAGE divides by the number of operands folded, including zeros.
                if (formulaType == "AVERAGE" && count > 0) preResult /= count

                dependentParamsToFormula.toString()
                val result = preResult
                // Returned as Double.toString, so whole numbers read as "8.0".
                return result.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            dependentParamsToFormula.toString()
        }
        return null
    }

    // endregion


    /**
     * Passes the view's attachment to queueAttachmentUpload with a new transaction id
     * and refreshes every attachment adapter.
     */
    fun deleteAttachmentFromView(view: View) {
        // A fresh transaction only supplies an id for the queued request.
        val transaction: MTransaction = Transaction(1, emptyArray(), ArrayList())
        // The view's tag must hold a CustomGalleryItem, or this cast throws.
        val customGalleryItem = view.tag as CustomGalleryItem
        queueAttachmentUpload(customGalleryItem, transaction.id)
        // Every registered adapter is redrawn, because the item may appear in any of them.
        choiceAdaptersById.values.forEach { it.notifyDataSetChanged() }
        formAdapters.values.forEach { it.notifyDataSetChanged() }
    }
}
