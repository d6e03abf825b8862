package com.ms.engage.model

/** A file already attached to a tracker form's attachment field: its id, name and preview link. */
class TrackerAttachmentFile {

    var fileID: String = ""
    var fileName: String = ""
    var filePreviewLink: String = ""

    constructor()
}
