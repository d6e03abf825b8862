package com.ms.engage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.utils.RequestUtility
import org.json.JSONObject

/**
 * The mood form a tracker automation asks for (argument "moodId", the automation id): the
 * questions of the form in Cache.currentFormData, each in a row tagged with its id inside
 * binding.moodParentLayout, a submit button and, when the form allows it, skip. Lookup fields
 * report here which field the picker answers (currentLoookupModel), as on the tracker form screen.
 */
class MoodFeedBackDialogFragmentDialog : DialogFragment() {

    /** The dialog's views: the scrolling root and the column holding the questions. */
    class MoodFeedBackBinding(val root: NestedScrollView, val moodParentLayout: LinearLayout)

    lateinit var binding: MoodFeedBackBinding
    var trackerFormModel: TrackerFormModel? = null
    var moodId: String = ""
    var currentSelectionView: FlowLayout? = null
    var currentEditText: TextView? = null
    var currentLoookupModel: TrackerLookupsTypeModel? = null
    var currentAnswerKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        moodId = arguments?.getString("moodId") ?: ""
        trackerFormModel = Cache.currentFormData
        val context = requireContext()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        binding = MoodFeedBackBinding(NestedScrollView(context).apply { addView(column) }, column)
        val formModel = trackerFormModel
        val activity = requireActivity()
        if (formModel == null) {
            dismissAllowingStateLoss()
            activity.finish()
            return binding.root
        }
        isCancelable = false
        column.addView(TextView(context).apply { text = formModel.trackerTitle })
        for (model in formModel.trackerFormTypeList) {
            TrackerFormUtility.answerHashmap[model.id] = model
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                tag = model.id
            }
            row.addView(TrackerFormUtility.getTrackerFormTypeLabel(model, activity))
            row.addView(TrackerFormUtility.getTrackerFormTypeView(model, activity, activity) { flowLayout, textView, lookupModel ->
                currentSelectionView = flowLayout
                currentEditText = textView
                currentLoookupModel = lookupModel
                currentAnswerKey = lookupModel.id
            })
            column.addView(row)
        }
        checkQuesRule()
        for (model in formModel.trackerFormTypeList) {
            if (model.isRuleApply) TrackerFormUtility.checkQuestionRule(activity, model)
        }
        removeAllErrorOutline()
        column.addView(Button(context).apply {
            text = formModel.buttonText.ifEmpty { getString(R.string.str_submit) }
            setOnClickListener { submit() }
        })
        if (formModel.moodCanSkip) {
            column.addView(Button(context).apply {
                text = getString(R.string.str_skip)
                setOnClickListener { skip() }
            })
        }
        return binding.root
    }

    /** Sends the visible answers once every mandatory question is answered. */
    fun submit() {
        val formModel = trackerFormModel ?: return
        val activity = activity as? MoodFormActivity ?: return
        if (!TrackerFormUtility.checkMandatoryQuestionAnswered(activity, formModel, binding.moodParentLayout, binding.root, activity)) return
        for ((tag, editor) in TrackerFormUtility.richTextEditors) {
            TrackerFormUtility.answerHashmap[tag]?.answerType = editor.html ?: ""
        }
        // Choice and rating answers are JSON already; the others are strings.
        val answers = ArrayList<String>()
        for ((key, value) in TrackerFormUtility.answerHashmap) {
            if (!value.isVisible) continue
            val answer = if ((value.columnType == "C" || value.columnType == "R") && value.answerType.isNotEmpty())
                value.answerType else JSONObject.quote(value.answerType)
            answers.add(JSONObject.quote(key) + ":" + answer)
        }
        ProgressDialogHandler.show(activity, "", true, false, "1")
        RequestUtility.addMoodFeedBackOption(activity, formModel.trackerId.toInt(), formModel.trackerViewId.toInt(),
            answers.joinToString(","), null, formModel.trackerDataRowId, formModel.stepID, formModel.dtUpdated)
    }

    /** Puts the form off: the automation is told and the screen closes. */
    fun skip() {
        val activity = activity as? MoodFormActivity ?: return
        RequestUtility.skipMoodFeedBackOption(activity, moodId)
        Cache.moodFeedBackId = ""
        Cache.moodFeedBackDetails.clear()
        dismissAllowingStateLoss()
        activity.isActivityPerformed = true
        activity.finish()
    }

    fun createChip(name: String?, isFirstChild: Boolean) {
        currentEditText?.visibility = View.GONE
        currentSelectionView?.visibility = View.VISIBLE
        TrackerFormUtility.createChip(name, currentSelectionView, isFirstChild)
    }

    fun removeChip() {
        currentEditText?.visibility = View.VISIBLE
        currentSelectionView?.visibility = View.GONE
        currentSelectionView?.removeAllViews()
    }

    /** Keeps the picked values (comma separated) as the current lookup field's answer. */
    fun addAnswerFromHashmap(answerList: ArrayList<String?>) {
        val model = currentLoookupModel ?: return
        model.answerType = answerList.filterNotNull().joinToString(",")
        TrackerFormUtility.answerHashmap[currentAnswerKey ?: model.id] = model
    }

    fun removeAnswerFromHashmap() {
        val model = currentLoookupModel ?: return
        model.answerType = ""
        TrackerFormUtility.answerHashmap[currentAnswerKey ?: model.id] = model
    }

    /** Checks the rules of the current lookup field after its answer changed. */
    fun checkQuesRule() {
        val model = currentLoookupModel ?: return
        val activity = activity ?: return
        if (model.isRuleApply) TrackerFormUtility.checkQuestionRule(activity, model)
    }

    fun removeAllErrorOutline() {
        trackerFormModel?.let { TrackerFormUtility.removeAllErrorOutlines(it, binding.moodParentLayout) }
    }

    /** Hides the questions the rules of [model] hide and shows again the others it had hidden. */
    fun setValueVisibility(model: BaseTrackerFormModel, trackerFormModel: TrackerFormModel) {
        for (question in trackerFormModel.trackerFormTypeList) {
            if (question.id == model.id) continue
            if (model.invisibleModelIds.contains(question.id)) {
                setViewVisibility(question, View.GONE)
            } else if (!question.isVisible) {
                setViewVisibility(question, View.VISIBLE)
            }
        }
    }

    /** Applies again the rules of the question with this id. */
    fun reloadRulesQuestion(id: String) {
        val formModel = trackerFormModel ?: return
        val model = formModel.trackerFormTypeList.firstOrNull { it.id == id } ?: return
        setValueVisibility(model, formModel)
    }

    fun setViewVisibility(model: BaseTrackerFormModel, visibility: Int) {
        model.isVisible = visibility == View.VISIBLE
        binding.moodParentLayout.findViewWithTag<View>(model.id)?.visibility = visibility
    }
}
