/*
 * Holds one ILT session: its id, title, place, link, description, start and end dates as text,
 * enrolment and completion flags, questions and linked users. It is Serializable, so every list
 * element must be serializable as well.
 */
package com.ms.engage.model

/**
 * An iltsession model, with the properties its callers read.
 */
class ILTSessionModel : java.io.Serializable {

    var iltSessionId: String = ""
    var iltSessionTitle: String = ""
    /**
     * The list is typed Any, so readers cast each question.
     */
    var questions: ArrayList<Any> = arrayListOf()
    var sessionEnrolled: Boolean = false
    var totalQuestions: String = ""
    var isSessionCompleted: Boolean = false
    var iltSessionAddress: String = ""
    var iltSessionLocation: String = ""
    var iltSessionUrl: String = ""
    var iltSessionDesc: String = ""
    var iltStartDate: String = ""
    var iltEndDate: String = ""
    var iltSessionByUserModel: ArrayList<LearnUserModel> = arrayListOf()

    constructor()
}
