package com.ms.engage.model

/**
 * A tracker lookups type model, with the properties its callers read.
 */
class TrackerLookupsTypeModel : BaseTrackerFormModel {

    var folderID: String = ""
    var isMultiChoice: Boolean = false
    var signAttachmentId: String = ""
    var signAttachmentPreviewUrl: String = ""

    constructor() : super()
}
