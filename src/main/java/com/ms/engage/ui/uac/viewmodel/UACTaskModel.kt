/*
 * Holds the task fields of an action center row, read by from out of the decoded task object;
 * actions holds the labels UacActionContent shows by index.
 */
package com.ms.engage.ui.uac.viewmodel

/** The task part of an action center row of the Tasks module. */
data class UACTaskModel(
    var dueOn: String = "",
    var status: String = "",
    var priorityColor: String = "",
    var startedDate: String = "",
    var whenToStartTheTask: String = "",
    var ctaEnable: Boolean = false,
    var ctaLabel: String = "",
    var ctaActionUrl: String = "",
    var actions: ArrayList<String>? = null,
    var isCompletionProofReq: Boolean = false
) {
    companion object {
        /**
         * actions stays null when the key is absent or not a list, and each element becomes its
         * toString, so 3 gives "3"; the proof flag accepts true, 1 or "true".
         */
        fun from(map: Map<*, *>): UACTaskModel = UACTaskModel(
            dueOn = map.text("due_on"),
            status = map.text("status"),
            priorityColor = map.text("priority_color"),
            startedDate = map.text("started_date"),
            whenToStartTheTask = map.text("when_to_start_the_task"),
            ctaEnable = map.flag("cta_enable"),
            ctaLabel = map.text("cta_label"),
            ctaActionUrl = map.text("cta_action_url"),
            actions = (map["actions"] as? List<*>)?.mapTo(ArrayList()) { it.toString() },
            isCompletionProofReq = map.flag("require_completion_proof")
        )
    }
}
