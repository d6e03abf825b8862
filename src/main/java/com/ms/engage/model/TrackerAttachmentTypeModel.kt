package com.ms.engage.model

/**
 * A tracker attachment type model, with the properties its callers read.
 */
class TrackerAttachmentTypeModel : BaseTrackerFormModel {

    var attachmentList: ArrayList<TrackerAttachmentFile> = arrayListOf()
    var folderId: String = ""

    constructor() : super()
}
