package com.ms.engage.model

/**
 * A question pages model, with the properties its callers read.
 */
class QuestionPagesModel {

    var pageId: String = ""
    var questions: ArrayList<QuestionsModel> = arrayListOf()
    var skipToPage: String = ""

    constructor()
}
