package com.ms.engage.ui.trackers

import com.ms.engage.Cache.Cache
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerAttachmentTypeModel
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.model.TrackerSingleMultipleTypeModel
import ms.imfusion.comm.MTransaction

/**
 * Reading of the tracker replies the screens take from the cache: the bell check's mood and
 * priority flags (517), a tracker view's form (request
 * 739, v2/tracker_views/{id} or an entry's edit.json; and the mood automation's form, 733) into
 * Cache.currentFormData, and the mood automation's own details into Cache.moodFeedBackDetails.
 * A form is data.tracker (or data itself): the TrackerFormModel's values under snake_case names
 * and its questions under "columns", each with its column_type and, for choices, "choices".
 */
object TrackerReplies {

    private fun data(transaction: MTransaction): Map<*, *> =
        transaction.mResponse.response["data"] as? Map<*, *> ?: transaction.mResponse.response

    private fun text(map: Map<*, *>, key: String): String = map[key]?.toString() ?: ""

    private fun flag(map: Map<*, *>, key: String, default: Boolean = false): Boolean =
        map[key]?.toString()?.toBoolean() ?: default

    /** Reads a successful reply of the request types above into the cache. */
    fun read(transaction: MTransaction) {
        when (transaction.requestType) {
            739, 733 -> readForm(transaction)
            517 -> readBellFlags(transaction)
        }
    }

    /**
     * 517, the bell check after sign-in: a mood automation waiting for the user's answer
     * (mood_feedback_id, which BaseActivity.showRRAndMoodFeedBackDialog asks the form of) and
     * whether the priority items popup is due (show_my_priority_popup).
     */
    fun readBellFlags(transaction: MTransaction) {
        val data = data(transaction)
        if (data.containsKey("mood_feedback_id")) Cache.moodFeedBackId = text(data, "mood_feedback_id")
        if (data.containsKey("show_my_priority_popup")) Cache.showMyPriorityItemPopup = flag(data, "show_my_priority_popup")
    }

    /** 739 and 733: the form the tracker or mood screen builds its questions from. */
    fun readForm(transaction: MTransaction) {
        val data = data(transaction)
        val form = data["tracker"] as? Map<*, *> ?: data
        Cache.currentFormData = form(form)
        if (transaction.requestType == 733) {
            Cache.moodFeedBackDetails.clear()
            (data["automation"] as? Map<*, *>)?.forEach { (key, value) -> Cache.moodFeedBackDetails[key.toString()] = value?.toString() ?: "" }
        }
    }

    fun form(map: Map<*, *>): TrackerFormModel {
        val questions = ArrayList<BaseTrackerFormModel>()
        for (column in map["columns"] as? List<*> ?: emptyList<Any>()) {
            if (column is Map<*, *>) questions.add(question(column))
        }
        return TrackerFormModel(
            text(map, "id"), text(map, "tracker_view_id"), text(map, "view_type"), text(map, "name"),
            text(map, "description"), text(map, "image_url"), text(map, "icon_properties"),
            flag(map, "is_modern_style"), text(map, "modern_style_bg_color"), questions, text(map, "success_msg"),
            text(map, "button_text"), text(map, "button_color"), flag(map, "mood_can_skip"), text(map, "redirect_url")
        ).apply {
            stepApproved = flag(map, "step_approved")
            dtUpdated = text(map, "DT_updated")
            enableSuccessMsg = flag(map, "enable_success_msg", true)
            canshare = flag(map, "can_share", true)
            trackerDataRowId = text(map, "tracker_datarow_id")
            stepID = text(map, "step_id")
        }
    }

    /** A question, as the model its column type is built with (see TrackerFormUtility.getTrackerFormTypeView). */
    private fun question(map: Map<*, *>): BaseTrackerFormModel {
        val type = text(map, "column_type")
        val model: BaseTrackerFormModel = when (type) {
            "A" -> TrackerAttachmentTypeModel()
            "C", "R", "FE" -> TrackerSingleMultipleTypeModel().apply { isMultiChoice = type == "C" }
            "TCL", "SIG", "UL", "TL", "OL", "O" -> TrackerLookupsTypeModel().apply { isMultiChoice = flag(map, "is_multi_choice") }
            else -> TrackerEditableTypeModel().apply {
                minValue = text(map, "min_value")
                maxValue = text(map, "max_value")
                multiRows = text(map, "multi_rows").toIntOrNull() ?: 0
            }
        }
        model.id = text(map, "id")
        model.name = text(map, "name")
        model.label = text(map, "label").ifEmpty { model.name }
        model.description = text(map, "description")
        model.columnType = type
        model.defaultValue = text(map, "default_value")
        model.isMandatory = flag(map, "is_mandatory")
        model.isVisible = flag(map, "is_visible", true)
        model.readOnly = flag(map, "read_only")
        model.showLabel = flag(map, "show_label", true)
        for (choice in map["choices"] as? List<*> ?: emptyList<Any>()) {
            if (choice is Map<*, *>) model.choiceArraylist.add(TrackerChoiceModel().apply {
                id = text(choice, "id")
                name = text(choice, "name")
            })
        }
        return model
    }
}
