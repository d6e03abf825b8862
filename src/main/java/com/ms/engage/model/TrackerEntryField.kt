package com.ms.engage.model

/**
 * A tracker entry field, with the properties its callers read.
 */
class TrackerEntryField {

    var name: String = ""
    var value: String = ""
    var description: String = ""
    var required: Boolean = false
    var dataType: String = ""
    var signAttachmentPreivewUrl: String = ""
    var isRichTextWithContent: Boolean = false

    constructor()
}
