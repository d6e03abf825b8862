package com.ms.engage.model

/**
 * A transcript template model, with the properties its callers read.
 */
class TranscriptTemplateModel {

    var answerType: String = ""
    var id: String = ""
    var name: String = ""

    constructor()
}
