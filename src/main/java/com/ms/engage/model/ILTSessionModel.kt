package com.ms.engage.model

/**
 * An iltsession model, with the properties its callers read.
 */
class ILTSessionModel {

    var iltSessionId: String = ""
    var iltSessionTitle: String = ""
    var questions: ArrayList<Any> = arrayListOf()
    var sessionEnrolled: Boolean = false
    var totalQuestions: String = ""

    constructor()
}
