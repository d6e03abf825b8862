package com.ms.engage.ui.uac.viewmodel

/**
 * One row of an action center module (approvals, courses, events, polls, posts, quizzes,
 * surveys, tasks or to-dos): the common texts, and the part of its own module (only one of the
 * uac...Model fields is set). closeDate is epoch milliseconds.
 */
data class UACModuleModel(
    val id: String = "",
    val title: String = "",
    val subTitle: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val iconProperty: String = "",
    val countDescription: String = "",
    val objectType: String = "",
    val closeDate: String = "",
    val closeDays: String = "",
    val btnTxt: String = "",
    val uacTaskModel: UACTaskModel? = null,
    val uacEventModel: UACEventModel? = null,
    val uacLearnModel: UACLearnModel? = null,
    val uacPostModel: UACPostModel? = null,
    val uacToDosModel: UACToDosModel? = null
) {
    companion object {
        /** A row of the modules_details.json answer. */
        fun from(map: Map<*, *>): UACModuleModel = UACModuleModel(
            id = map.text("id"),
            title = map.text("title"),
            subTitle = map.text("sub_title"),
            description = map.text("description"),
            imageUrl = map.text("image_url"),
            iconProperty = map.text("icon_property"),
            countDescription = map.text("count_description"),
            objectType = map.text("object_type"),
            closeDate = map.text("close_date"),
            closeDays = map.text("close_days"),
            btnTxt = map.text("btn_txt"),
            uacTaskModel = map.child("task")?.let { UACTaskModel.from(it) },
            uacEventModel = map.child("event")?.let { UACEventModel.from(it) },
            uacLearnModel = map.child("course")?.let { UACLearnModel.from(it) },
            uacPostModel = map.child("post")?.let { UACPostModel.from(it) },
            uacToDosModel = map.child("todo")?.let { UACToDosModel.from(it) }
        )
    }
}
