/*
 * Holds a question and its answers; Java serialization of it also requires every AnswersModel in
 * answers to be serializable.
 */
package com.ms.engage.model

data class CourseQuestionsModel(
    var id: String,
    var msgComment: String,
    var createdAt: String,
    var quesAuthorID: String,
    var quesAuthor: String,
    var ansCount: Int,
    var answers: ArrayList<AnswersModel>,
) : java.io.Serializable
