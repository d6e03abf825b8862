/*
 * Holds one quiz or survey: its texts and colours, its questions both as one flat list and split
 * into pages, its rule lists and two answer maps. Every field is mutable and starts empty, zero or
 * false.
 */
package com.ms.engage.model

/**
 * A quiz survey model, with the properties its callers read.
 */
class QuizSurveyModel {

    /**
     * Both answer maps hold untyped values under string keys, so readers must cast what they take
     * out.
     */
    var allSinglePageAnswers: HashMap<String, Any> = hashMapOf()
    var confirmationPageRules: ArrayList<TrackerRule> = arrayListOf()
    @JvmField
    var featuredImage: String = ""
    var fieldRules: ArrayList<TrackerRule> = arrayListOf()
    @JvmField
    var iconProperties: String = ""
    @JvmField
    var id: String = ""
    @JvmField
    var imageBgColor: String = ""
    @JvmField
    var isQuestionMovement: Boolean = false
    var level: String = ""
    var messageRules: ArrayList<TrackerRule> = arrayListOf()
    var optionList: ArrayList<Any> = arrayListOf()
    var pageRules: ArrayList<TrackerRule> = arrayListOf()
    /**
     * The paged list and the flat questions list are filled independently, and nothing here keeps
     * them in step.
     */
    var questionPagesList: ArrayList<QuestionPagesModel> = arrayListOf()
    @JvmField
    var questions: ArrayList<QuestionsModel> = arrayListOf()
    @JvmField
    var quizDesc: String = ""
    @JvmField
    var quizEndTime: Int = 0
    @JvmField
    var quizTitle: String = ""
    var singlePageAnswers: HashMap<String, Any> = hashMapOf()
    @JvmField
    var successMsg: String = ""
    @JvmField
    var titleColor: String = ""
    /**
     * Kept as text and not derived from questions.size, so it may differ from the list's length.
     */
    @JvmField
    var totalQuestions: String = ""

    constructor()
}
