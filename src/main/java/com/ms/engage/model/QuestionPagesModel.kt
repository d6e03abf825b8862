package com.ms.engage.model

/**
 * A question pages model, with the properties its callers read.
 */
class QuestionPagesModel {

    var skipToPage: String = ""

    constructor()
}
